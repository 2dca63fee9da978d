package com.weldarix.xinsiji.modules.message.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.utils.HWLogUtils;

/**
 * LinearLayoutManager for lists whose data may change between a notify and the next layout:
 * the "inconsistency detected" IndexOutOfBoundsException of such a layout pass is logged
 * instead of crashing; the next notify lays the list out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            HWLogUtils.e("WrapContentLinearLayoutManager " + e.getMessage());
        }
    }
}
