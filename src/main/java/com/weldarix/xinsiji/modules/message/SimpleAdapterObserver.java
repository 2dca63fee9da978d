/*
 * Turns every range notification from a RecyclerView adapter into one call to onChanged(), after
 * first passing it to the base class. A subclass that overrides onChanged() therefore reacts to
 * changes, inserts, removals and moves alike, without positions or counts.
 */
package com.weldarix.xinsiji.modules.message;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 类描述：适配器的观察类，将各类范围变化统一转为onChanged
 */
public class SimpleAdapterObserver extends RecyclerView.AdapterDataObserver {
    @Override
    public void onChanged() {
        super.onChanged();
    }

    //适配器有一段范围的item数据内容被刷新了
    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        onChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        onChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        onChanged();
    }

}
