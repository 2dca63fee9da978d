/*
 * Binds a list of alert groups to rows inflated from hw_message_fragment_list_item, one row per
 * element in list order. Each bind picks the icon and name from the channel type, fills in the
 * date and the new-message badge, and loads the first stored picture with Glide when that file is
 * on disk. The list is held by reference, so a caller that changes it in place must notify the
 * adapter itself; setDatas notifies only for a whole new list. Row clicks go to the single
 * listener with the row's current position.
 */
package com.weldarix.xinsiji.modules.message.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.message.model.HWMessageAlertorGroupItem;
import com.weldarix.xinsiji.utils.HWStringUtils;

import java.io.File;
import java.util.List;

/**
 * Message tab list: one row per alert group with its name, last date, latest picture and the
 * count of new messages.
 */
public class HWMessageFragmentListAdapter extends RecyclerView.Adapter<HWMessageFragmentListAdapter.GroupViewHolder> {

    private List<HWMessageAlertorGroupItem> mDatas;
    private final Activity mActivity;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public HWMessageFragmentListAdapter(List<HWMessageAlertorGroupItem> datas, Activity activity) {
        this.mDatas = datas;
        this.mActivity = activity;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The list is kept, not copied; null shows an empty list.
     */
    public void setDatas(List<HWMessageAlertorGroupItem> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.hw_message_fragment_list_item, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, int position) {
        // Only reached when getItemCount is above zero, so a null list never gets here.
        HWMessageAlertorGroupItem item = mDatas.get(position);
        // Channel type 3 is the system group; the others are named after the channel, or the
        // device id when the channel has no name.
        if (item.getChannalType() == 3) {
            holder.iconImg.setImageResource(R.mipmap.hw_message_check_message_system_pic);
            holder.nameText.setText(R.string.hw_message_from_system);
        } else {
            holder.iconImg.setImageResource(R.drawable.kt_camera_icon);
            holder.nameText.setText(HWStringUtils.isEmpty(item.getChannalName()) ? item.getDeviceId() : item.getChannalName());
        }
        holder.dateText.setText(item.getDateStr());
        int count = item.getNewMessageCount();
        // The badge hides at zero or below, but its text is still set. For example, 150 new
        // messages show "99+" and 99 shows "99".
        holder.countText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        holder.countText.setText(count > 99 ? "99+" : String.valueOf(count));

        List<String> pictures = item.getLastPicturePathArray();
        // Only the first path counts, and a null or empty array hides the picture.
        String picture = (pictures == null || pictures.isEmpty()) ? null : pictures.get(0);
        // A path whose file no longer exists also hides the view. Both branches set visibility
        // because a recycled row keeps the previous row's visibility.
        if (picture != null && new File(picture).exists()) {
            holder.pictureImg.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(new File(picture)).into(holder.pictureImg);
        } else {
            holder.pictureImg.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, because items
                // inserted or removed above this row shift it without a rebind. NO_POSITION means
                // the row was removed, and the click is dropped.
                int p = holder.getAdapterPosition();
                if (mOnItemClickListener != null && p != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, p);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImg;
        ImageView pictureImg;
        TextView nameText;
        TextView dateText;
        TextView countText;

        GroupViewHolder(View itemView) {
            super(itemView);
            iconImg = itemView.findViewById(R.id.hw_message_group_icon);
            pictureImg = itemView.findViewById(R.id.hw_message_group_picture);
            nameText = itemView.findViewById(R.id.hw_message_group_name);
            dateText = itemView.findViewById(R.id.hw_message_group_date);
            countText = itemView.findViewById(R.id.hw_message_group_count);
        }
    }
}
