/*
 * Binds album entries to list cells, one `ViewHolder` per cell, showing the time or duration text,
 * a Glide thumbnail, an optional play icon and a selection mark. The mode passed to the
 * constructor picks between them: 0 means pictures, and any other value means videos with a play
 * icon and duration text. A click flips the entry's `is_select` flag only while the hosting
 * `HWMyAlbumActivity` has `is_show_all` set, then always calls the click listener. Each thumbnail
 * view is tagged with the path it last requested, so a rebind to the same path does not start a
 * new load.
 */
package com.weldarix.xinsiji.modules.my.album.adapter;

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
import com.weldarix.xinsiji.db.dao.bean.HWAlbumItem;
import com.weldarix.xinsiji.modules.my.album.HWMyAlbumActivity;
import com.weldarix.xinsiji.utils.HWLogUtils;

import java.util.List;

public class HWMyAlbumRecyclerViewListItemAdapter extends RecyclerView.Adapter<HWMyAlbumRecyclerViewListItemAdapter.ViewHolder> {
    private List<HWAlbumItem> mList;
    private Context context;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;
    /**
     * Display mode from the constructor: 0 shows pictures with the time; any other value shows
     * videos with the play icon and `getTimeLeng()` text.
     */
    private int Index;

    interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    interface OnRecyclerViewItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The list is kept by reference, so the caller's later changes show on the next bind.
     * `context` must be an `HWMyAlbumActivity`, because the click handler casts it to read
     * `is_show_all`.
     */
    HWMyAlbumRecyclerViewListItemAdapter(Context context, List<HWAlbumItem> mList, int index) {
        this.mList = mList;
        this.Index = index;
        this.context = context;
    }

    /**
     * Replaces the list, then reports a change only at each position of the new list. An empty or
     * null list, or one whose size differs from the previous list, falls back to a full refresh.
     */
    void setDatas(List<HWAlbumItem> lists) {
        // The old size is taken before `mList` is replaced so the two can be compared. For
        // example, 5 entries replaced by 5 give five `notifyItemChanged` calls, while 5 replaced
        // by 4 give one full refresh.
        int oldSize = mList == null ? 0 : mList.size();
        mList = lists;
        if (mList == null || mList.size() == 0 || mList.size() != oldSize)
            notifyDataSetChanged();
        else {
            for (int i = 0; i < mList.size(); i++) {
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hw_my_album_recyclerview_list_item_adapter, viewGroup, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
        // In video mode this text is overwritten a few lines below with the duration.
        holder.mTextView.setText(mList.get(i).getTime());
        if (Index == 0) {
            holder.playBtn.setVisibility(View.GONE);
            loadPictureThumbnail(holder, mList.get(i).getPath());
        } else {
            holder.playBtn.setVisibility(View.VISIBLE);
            holder.mTextView.setText(mList.get(i).getTimeLeng());
            loadVideoThumbnail(holder, mList.get(i).getPath());
        }
        // The mark appears only while the entry's `is_show` is true, and its selected state
        // mirrors `is_select`.
        if (mList.get(i).is_show()) {
            holder.imageViewSelect.setVisibility(View.VISIBLE);
            holder.imageViewSelect.setSelected(mList.get(i).is_select);
        } else {
            holder.imageViewSelect.setVisibility(View.GONE);
        }

        // The position is read through `getLayoutPosition()` at click time, not from the bound
        // `i`, so the click acts on the row the cell shows at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection flips, in the model and on the mark together, only while the
                // activity's `is_show_all` is true. In either case the click listener is called
                // next, so it must be set before the first click.
                if (mList.get(holder.getLayoutPosition()).is_select()) {
                    if (((HWMyAlbumActivity) (context)).is_show_all) {
                        mList.get(holder.getLayoutPosition()).setIs_select(false);
                        holder.imageViewSelect.setSelected(false);
                    }
                } else {
                    if (((HWMyAlbumActivity) (context)).is_show_all) {
                        mList.get(holder.getLayoutPosition()).setIs_select(true);
                        holder.imageViewSelect.setSelected(true);
                    }
                }
                mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick(v, holder.getLayoutPosition());
                }
                // Returning true consumes the long press, so a plain click does not also fire and
                // flip the selection.
                return true;
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void loadPictureThumbnail(ViewHolder holder, String thumbnailPath) {
        if (holder == null) {
            return;
        }

        // The tag holds the last requested path, so a rebind with the same path skips Glide. The
        // current drawable serves as placeholder, which keeps the old image on screen while a new
        // one loads.
        if (holder.imageViewThum.getTag() == null || !TextUtils.equals(holder.imageViewThum.getTag().toString(), thumbnailPath)) {
            // `DiskCacheStrategy.ALL` keeps both the source and the resized image on disk for
            // later binds.
            Glide.with(context).load(thumbnailPath).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().placeholder(holder.imageViewThum.getDrawable()).into(holder.imageViewThum);
            holder.imageViewThum.setTag(thumbnailPath);
        }
    }

    private void loadVideoThumbnail(ViewHolder holder, String thumbnailPath) {
        if (holder == null) {
            return;
        }

        // Uses the same tag check as pictures; unlike the picture path, this load sets no disk
        // cache strategy and logs the old tag against the new path.
        if (holder.imageViewThum.getTag() == null || !TextUtils.equals(holder.imageViewThum.getTag().toString(), thumbnailPath)) {
            HWLogUtils.i("loadThumbnail->" + "tag::thumbnailPath == " + (holder.imageViewThum.getTag() == null ? null : holder.imageViewThum.getTag().toString()) + "::" + thumbnailPath);

            Glide.with(context).load(thumbnailPath).dontAnimate().placeholder(holder.imageViewThum.getDrawable()).into(holder.imageViewThum);
            holder.imageViewThum.setTag(thumbnailPath);
        }
    }

    /**
     * Looks up the four child views once per inflated cell so binding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTextView;

        ImageView imageViewThum, imageViewSelect,playBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.album_date);
            imageViewThum = itemView.findViewById(R.id.image_thum);
            imageViewSelect = itemView.findViewById(R.id.image_select);
            playBtn = itemView.findViewById(R.id.hw_image_play);
        }
    }
}
