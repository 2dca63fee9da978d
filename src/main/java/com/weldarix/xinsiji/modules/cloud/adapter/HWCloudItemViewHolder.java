package com.weldarix.xinsiji.modules.cloud.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.R;

/**
 * Row of the cloud lists (hw_cloud_list_item): a title line and a detail line.
 */
class HWCloudItemViewHolder extends RecyclerView.ViewHolder {
    final TextView titleTv;
    final TextView detailTv;

    HWCloudItemViewHolder(View itemView) {
        super(itemView);
        titleTv = itemView.findViewById(R.id.hw_cloud_item_title);
        detailTv = itemView.findViewById(R.id.hw_cloud_item_detail);
    }
}
