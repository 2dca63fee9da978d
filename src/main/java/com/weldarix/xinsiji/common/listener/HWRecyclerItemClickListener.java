package com.weldarix.xinsiji.common.listener;

import android.view.View;

/**
 * Has a single method, so implementations can be written as lambdas.
 */
public interface HWRecyclerItemClickListener {
    /**
     * RecyclerView 点击事件接口回调
     *
     * @param view 点击的控件
     * @param position 点击的控件索引
     */
    void onItemClick(View view, int position);
}
