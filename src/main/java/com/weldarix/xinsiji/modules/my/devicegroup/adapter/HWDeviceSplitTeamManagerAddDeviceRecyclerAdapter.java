/*
 * Shows a grid of devices, each with a preview image and a checkbox, and gathers the ones the user
 * ticks into tempDeviceItems. The selection is kept apart from the views, so it survives row
 * recycling, and each bind restores the checkbox from that list. Tapping anywhere on a row toggles
 * its checkbox, and the checkbox listener then updates the selection. The listener also reports
 * the selected and total counts to the registered DeviceTeamManagerCheckedChange.
 */
package com.weldarix.xinsiji.modules.my.devicegroup.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;

import java.util.ArrayList;

public class HWDeviceSplitTeamManagerAddDeviceRecyclerAdapter extends RecyclerView.Adapter<HWDeviceSplitTeamManagerAddDeviceRecyclerAdapter.SplitTeamManagerAddDeviceRecyclerViewHolder> {

    private ArrayList<HWBaseDeviceItem> mDeviceItems;
    /**
     * Holds the devices the user has ticked, in the order they were ticked, and is matched through
     * equals via contains and remove.
     */
    private ArrayList<HWBaseDeviceItem> tempDeviceItems;
    DeviceTeamManagerCheckedChange mDeviceTeamManagerCheckedChange;

    private Activity mActivity;

    public HWDeviceSplitTeamManagerAddDeviceRecyclerAdapter(ArrayList<HWBaseDeviceItem> mDeviceItems, Activity mActivity) {
        this.mDeviceItems = mDeviceItems;
        tempDeviceItems = new ArrayList<>();
        this.mActivity=mActivity;
    }

    public void setDeviceTeamManagerCheckedChange(DeviceTeamManagerCheckedChange mDeviceTeamManagerCheckedChange) {
        this.mDeviceTeamManagerCheckedChange = mDeviceTeamManagerCheckedChange;
    }

    /**
     * Returns the live selection list itself, so later ticks still change what the caller holds.
     */
    public ArrayList<HWBaseDeviceItem> getSelectDeviceItems() {
        return tempDeviceItems;
    }

    @Override
    public SplitTeamManagerAddDeviceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hw_device_split_team_manager_add_device_recycler_item, parent,
                        false);
        return new SplitTeamManagerAddDeviceRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SplitTeamManagerAddDeviceRecyclerViewHolder holder, final int position) {
        holder.mTeamNameTxt.setText(mDeviceItems.get(position).getStrChanName());
        holder.mDeviceNameTxt.setText(mDeviceItems.get(position).getGroupName());
        // A fixed image is set before the Glide request so a recycled row never briefly shows the
        // previous device's preview.
        holder.mImageView.setImageResource(R.mipmap.hw_img_liang10);

        // Caching is off, so each bind fetches the preview afresh. Both listener methods return
        // false, which leaves Glide's default handling of errors and results in place.
        Glide.with(mActivity)
                .load(mDeviceItems.get(position).getPreviewPath())
                .fitCenter()
                .thumbnail(0.5f)
                .placeholder(R.mipmap.hw_device_split_team_add_item)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .dontAnimate()
                .into(holder.mImageView);

        holder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only flips the checkbox; adding and removing happen in the
                // checked-change listener below.
                holder.mRadioButton.setChecked(!holder.mRadioButton.isChecked());
            }
        });

        // The old listener is cleared first so that restoring the state of a recycled holder does
        // not fire it. Otherwise the restore would add or remove the device this holder showed
        // earlier.
        holder.mRadioButton.setOnCheckedChangeListener(null);
        holder.mRadioButton.setChecked(tempDeviceItems.contains(mDeviceItems.get(position)));

        holder.mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tempDeviceItems.add(mDeviceItems.get(position));
                } else {
                    tempDeviceItems.remove(mDeviceItems.get(position));
                }

                // The callback must be set through setDeviceTeamManagerCheckedChange before the
                // user toggles a box, because it is called without a null check.
                mDeviceTeamManagerCheckedChange.itemCountChange(tempDeviceItems.size(), mDeviceItems.size());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDeviceItems.size();
    }

    public class SplitTeamManagerAddDeviceRecyclerViewHolder extends RecyclerView.ViewHolder {
        public View mContentView;
        public ImageView mImageView;
        public CheckBox mRadioButton;
        public TextView mTeamNameTxt;
        public TextView mDeviceNameTxt;

        public SplitTeamManagerAddDeviceRecyclerViewHolder(View view) {
            super(view);
            mContentView = view;
            mImageView = (ImageView) view.findViewById(R.id.hw_device_split_team_manager_add_device_recycler_item_img);
            mTeamNameTxt = (TextView) view.findViewById(R.id.hw_device_split_team_manager_add_device_recycler_item_team_name_txt);
            mDeviceNameTxt = (TextView) view.findViewById(R.id.hw_device_split_team_manager_add_device_recycler_item_device_name_txt);
            mRadioButton = (CheckBox) view.findViewById(R.id.hw_device_split_team_manager_add_device_recycler_item_rb);
        }
    }

    /**
     * Receives how many devices are selected out of all devices, for example 2 and 5, after every
     * toggle.
     */
    public interface DeviceTeamManagerCheckedChange {
        public void itemCountChange(int selectSize, int allSize);
    }
}
