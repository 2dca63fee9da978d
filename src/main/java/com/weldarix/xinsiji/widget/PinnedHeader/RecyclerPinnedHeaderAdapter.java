package com.weldarix.xinsiji.widget.PinnedHeader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter side of RecyclerPinnedHeaderDecoration: rows with the same header id share one header,
 * drawn above the first of them and pinned to the top while they scroll by.
 */
public interface RecyclerPinnedHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    /** Header id of the row, or a negative value for a row without a header. */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH viewholder, int position);
}
