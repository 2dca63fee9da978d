/*
 * Binds HWCloudVideoInfo items to the shared row layout through BaseQuickAdapter, which holds the
 * data list and creates the holders.
 */
package com.weldarix.xinsiji.modules.cloud.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.cloud.widget.HWCloudVideoInfo;

import java.util.List;

/**
 * Cloud video list: file name and date folder per row; rows can be swiped away.
 */
public class HWCloudVideoAdapter extends BaseQuickAdapter<HWCloudVideoInfo, BaseViewHolder> {

    public HWCloudVideoAdapter(Context context, List<HWCloudVideoInfo> data) {
        // Every row inflates hw_cloud_list_item, the layout the other cloud lists use.
        super(R.layout.hw_cloud_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HWCloudVideoInfo item) {
        helper.setText(R.id.hw_cloud_item_title, item.getName());
        // getData holds the date folder, the same value getLocalFile uses as the middle path
        // segment.
        helper.setText(R.id.hw_cloud_item_detail, item.getData());
    }
}
