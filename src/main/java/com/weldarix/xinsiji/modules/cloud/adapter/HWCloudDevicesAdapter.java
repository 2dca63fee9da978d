/*
 * Shows HWBaseDeviceItem rows in the shared hw_cloud_list_item layout and reports taps through an
 * optional OnItemClickListener. Each bind fills the title and serial, picks the background from
 * the item's state and attaches a click handler that looks up the row position when tapped.
 */
package com.weldarix.xinsiji.modules.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.utils.HWStringUtils;

import java.util.ArrayList;

/**
 * Devices that cloud storage can be bought for; the shop marks chosen ones with isOpenState, and
 * those rows are highlighted.
 */
public class HWCloudDevicesAdapter extends RecyclerView.Adapter<HWCloudItemViewHolder> {
    /**
     * The caller's list itself is kept, so later changes to it show only after a notify call on
     * this adapter.
     */
    private final ArrayList<HWBaseDeviceItem> mDeviceList;
    private final Context mContext;
    private OnItemClickListener mItemClick;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public HWCloudDevicesAdapter(ArrayList<HWBaseDeviceItem> deviceList, Context context) {
        this.mDeviceList = deviceList;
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
        HWBaseDeviceItem device = mDeviceList.get(position);
        String name = device.getStrChanName();
        // When HWStringUtils.isEmpty reports the name as empty, the serial is used as the title
        // too, so the row shows it twice.
        holder.titleTv.setText(HWStringUtils.isEmpty(name) ? device.getnDevSN() : name);
        holder.detailTv.setText(device.getnDevSN());
        // Both branches set a color, so a recycled row never keeps the highlight of the item it
        // showed before.
        holder.itemView.setBackgroundColor(device.isOpenState() ? Color.rgb(0xBB, 0xDE, 0xFB) : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind time, so inserts or
                // removals since binding do not misdirect the tap; NO_POSITION rows are ignored.
                int p = holder.getAdapterPosition();
                if (mItemClick != null && p != RecyclerView.NO_POSITION) {
                    mItemClick.onItemClick(v, p);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDeviceList == null ? 0 : mDeviceList.size();
    }
}
