/*
 * Declares one no-argument callback, onLoadMore, for implementers to run when more content is
 * requested.
 */
package com.weldarix.xinsiji.modules.message.widget;

// 加载更多的监听器
public interface OnLoadMoreListener {

    public void onLoadMore();
}
