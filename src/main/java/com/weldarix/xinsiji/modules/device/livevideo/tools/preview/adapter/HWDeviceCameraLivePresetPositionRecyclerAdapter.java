/*
 * Shows camera preset positions in a RecyclerView, with an optional trailing "add" row, and passes
 * taps back through OnDeviceLivePreviewPositionItemClickListener. setData replaces the list and
 * redraws it, while getItemCount and getItemViewType together decide whether the add row follows
 * the presets. A long press switches the shared isDeleteMode flag, which shows delete icons, hides
 * the add row and sends later taps to deleteItemClick instead of onItemClick. A listener must be
 * set before any row is tapped.
 */
package com.weldarix.xinsiji.modules.device.livevideo.tools.preview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.device.livevideo.tools.preview.HWDeviceCameraLivePresetPositionFragmentAdapter;
import com.weldarix.xinsiji.modules.device.livevideo.tools.preview.entity.HWPresetPosition;

import java.util.ArrayList;

public class HWDeviceCameraLivePresetPositionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;
    /**
     * While true, each preset row shows its delete icon, the add row is left out of the count, and
     * taps on a row go to deleteItemClick.
     */
    private boolean isDeleteMode;
    private Context mContext;
    private ArrayList<HWPresetPosition> mPresetPositions;
    private OnDeviceLivePreviewPositionItemClickListener mItemClickListener;

    public HWDeviceCameraLivePresetPositionRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
        mPresetPositions = new ArrayList<>();
    }

    /**
     * A null list is ignored, so the old data stays. Otherwise the list is kept by reference, not
     * copied.
     */
    public void setData(ArrayList<HWPresetPosition> presetPositions) {
        if (presetPositions == null)
            return;
        mPresetPositions = presetPositions;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemType) {
        // View type 0 builds a preset row. Every other type builds the add row.
        if (itemType == TYPE_ITEM) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hw_device_camare_live_preview_recycler_item, viewGroup, false);
            return new PresetPositionsRecyclerHolder(view);
        } else {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hw_device_camare_live_preview_recycler_add_item, viewGroup, false);
            return new PresetPositionRecyclerFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PresetPositionRecyclerFooterHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.addItemClick(v);
                }
            });
        } else {
            PresetPositionsRecyclerHolder mHolder = (PresetPositionsRecyclerHolder) holder;
            // This runs on every bind, but loadSpecificPicture skips the load when the view
            // already shows this path.
            loadSpecificPicture(mHolder, mPresetPositions.get(position).getPicturePath());

            mHolder.deleteIcon.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
            mHolder.hintTxt.setText(mPresetPositions.get(position).getName());
            mHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only the first long press enters delete mode and tells the listener. The
                    // full redraw still runs each time, so every row shows its icon and the add
                    // row drops out of the count.
                    if (!isDeleteMode) {
                        isDeleteMode = true;
                        mItemClickListener.onDeleteMode(isDeleteMode);
                    }
                    notifyDataSetChanged();
                    return true;
                }
            });

            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so it stays correct after rows shift.
                    int positon = mHolder.getLayoutPosition();
                    if (isDeleteMode) {
                        mItemClickListener.deleteItemClick(v, positon);
                    } else {
                        mItemClickListener.onItemClick(v, positon);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no presets, every position is the add row, so a single add button is shown.
        if (mPresetPositions == null || mPresetPositions.size() == 0)
            return 1;

        if (mPresetPositions.size() < HWDeviceCameraLivePresetPositionFragmentAdapter.MAX_PRESET_POSITION_NUMBER) {
            // For example, with 3 presets under the limit, positions 0 to 2 are presets and
            // position 3 is the add row.
            return position != mPresetPositions.size() ? 0 : 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // In delete mode the count is just the presets, so the add row is dropped.
        if (isDeleteMode) {
            return mPresetPositions.size();
        }
        if (mPresetPositions == null) {
            return 0;
        }
        // Below the limit, one extra row holds the add button. At or above the limit, no add row
        // appears.
        if (mPresetPositions.size() < HWDeviceCameraLivePresetPositionFragmentAdapter.MAX_PRESET_POSITION_NUMBER) {
            return mPresetPositions.size() + 1;
        }
        return mPresetPositions.size();
    }

    public boolean getDeleteMode() {
        return isDeleteMode;
    }

    /**
     * This does not redraw the list or call onDeleteMode, so the caller must refresh the adapter
     * for the change to show.
     */
    public void setDeleteMode(boolean enable) {
        isDeleteMode = enable;
    }

    public void setItemClickListener(OnDeviceLivePreviewPositionItemClickListener callBack) {
        this.mItemClickListener = callBack;
    }

    public interface OnDeviceLivePreviewPositionItemClickListener {

        void onItemClick(View view, int position);
        void addItemClick(View view);
        void deleteItemClick(View view, int position);
        void onDeleteMode(boolean isDeleteMode);
    }

    private class PresetPositionRecyclerFooterHolder extends RecyclerView.ViewHolder {

        PresetPositionRecyclerFooterHolder(View itemView) {
            super(itemView);
        }
    }

    private class PresetPositionsRecyclerHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private TextView hintTxt;
        private View deleteIcon;

        PresetPositionsRecyclerHolder(View itemView) {
            super(itemView);
            this.mImageView = itemView.findViewById(R.id.device_camare_live_preview_recycler_item_img);
            this.deleteIcon = itemView.findViewById(R.id.device_camare_live_preview_recycler_item_delete_img);
            this.hintTxt = itemView.findViewById(R.id.device_camare_live_preview_recycler_item_txt);
        }
    }

    private void loadSpecificPicture(PresetPositionsRecyclerHolder holder, String url) {
        if (holder == null) {
            return;
        }
        // The tag holds the last path loaded into this ImageView, so a recycled view reloads only
        // when the path differs. The current drawable is used as the placeholder, so the old
        // picture stays until the new one arrives.
        if ((holder.mImageView.getTag() == null || !TextUtils.equals(holder.mImageView.getTag().toString(), url))) {
            Glide.with(mContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .placeholder(holder.mImageView.getDrawable())
                    .into(holder.mImageView);
            holder.mImageView.setTag(url);
        }
    }
}
