/*
 * Shows HWCloudChargeRecord entries in the shared row layout, read-only: rows get no click
 * listener and are bound by joining fields into text.
 */
package com.weldarix.xinsiji.modules.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.hwsdk.HWCloudChargeRecord;
import com.weldarix.xinsiji.R;

import java.util.List;

/**
 * Cloud storage payment records: date and amount, then device, plan and expiry.
 */
public class HWCloudPayHistoryAdapter extends RecyclerView.Adapter<HWCloudItemViewHolder> {
    /**
     * Kept as given; a null list gives an empty view through getItemCount.
     */
    private final List<HWCloudChargeRecord> mRecordList;
    private final Context mContext;

    public HWCloudPayHistoryAdapter(List<HWCloudChargeRecord> recordList, Context context) {
        this.mRecordList = recordList;
        this.mContext = context;
    }

    @Override
    public HWCloudItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hw_cloud_list_item, parent, false);
        return new HWCloudItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HWCloudItemViewHolder holder, int position) {
        HWCloudChargeRecord record = mRecordList.get(position);
        // Date, two spaces, then amount and currency joined with no gap.
        holder.titleTv.setText(record.payDate + "  " + record.payAmount + record.payCurrencyType);
        // Device id, plan type and expiry, each separated by two spaces; a null field appears as
        // the text null.
        holder.detailTv.setText(record.dev_id + "  " + record.priceType + "  " + record.storage_expire);
    }

    @Override
    public int getItemCount() {
        return mRecordList == null ? 0 : mRecordList.size();
    }
}
