/*
 * Lists HWCloudPrice plans in the shared row layout, with the same bind, highlight and click
 * scheme as the device list, reading the price fields directly.
 */
package com.weldarix.xinsiji.modules.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.hwsdk.HWCloudPrice;
import com.weldarix.xinsiji.R;

import java.util.List;

/**
 * Price plans of the chosen day tab; the plan whose select flag is set is highlighted.
 */
public class HWCloudMonthAdapter extends RecyclerView.Adapter<HWCloudItemViewHolder> {
    /**
     * The caller's list itself; a change to a plan's select flag shows only after the caller
     * notifies this adapter.
     */
    private final List<HWCloudPrice> mPriceList;
    private final Context mContext;
    private OnItemClickListener mItemClick;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public HWCloudMonthAdapter(List<HWCloudPrice> priceList, Context context) {
        this.mPriceList = priceList;
        this.mContext = context;
    }

    public void setItemClick(OnItemClickListener itemClick) {
        this.mItemClick = itemClick;
    }

    @Override
    public HWCloudItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hw_cloud_list_item, parent, false);
        return new HWCloudItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HWCloudItemViewHolder holder, int position) {
        HWCloudPrice price = mPriceList.get(position);
        // The selling price is followed directly by the currency, with no space between.
        holder.titleTv.setText(price.sellPrice + price.currency);
        // Price type, two spaces, a fixed label, then the unit price with its currency.
        holder.detailTv.setText(price.priceType + "  原价" + price.unitPrice + price.currency);
        // Each bind sets one of the two colors, so recycled rows drop old highlights.
        holder.itemView.setBackgroundColor(price.select ? Color.rgb(0xBB, 0xDE, 0xFB) : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position looked up at tap time; a tap on a row that was already removed reports
                // nothing.
                int p = holder.getAdapterPosition();
                if (mItemClick != null && p != RecyclerView.NO_POSITION) {
                    mItemClick.onItemClick(v, p);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPriceList == null ? 0 : mPriceList.size();
    }
}
