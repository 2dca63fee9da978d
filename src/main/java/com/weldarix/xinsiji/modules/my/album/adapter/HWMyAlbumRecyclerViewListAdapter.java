/*
 * Shows a list of dated groups for an album screen, one row per AlbumDate, each with a date
 * header, a select toggle and a nested three-column grid run by
 * HWMyAlbumRecyclerViewListItemAdapter. The index field picks photo mode (0) or video mode
 * (anything else). It decides the inner adapter's mode, which long-press callback fires, and
 * whether a tap opens HWMyAlbumShowPicActivity or KtPlayVideoActivity. Selection state lives in
 * the shared dates list (the is_show and is_select flags on each AlbumDate and HWAlbumItem) and in
 * fields of the host HWMyAlbumActivity. That is why the context is cast to that class throughout.
 * Every bind installs fresh listeners that capture the row position, and each selection change
 * posts UPDATEDELETENUMBER to the activity's handler.
 */
package com.weldarix.xinsiji.modules.my.album.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.db.dao.bean.HWAlbumItem;
import com.weldarix.xinsiji.modules.my.album.HWMyAlbumActivity;
import com.weldarix.xinsiji.modules.my.album.HWMyAlbumShowPicActivity;
import com.weldarix.xinsiji.modules.my.album.KtPlayVideoActivity;
import com.weldarix.xinsiji.modules.my.album.bean.AlbumDate;
import com.weldarix.xinsiji.modules.my.album.bean.VideoInfo;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;

import java.util.ArrayList;
import java.util.List;

public class HWMyAlbumRecyclerViewListAdapter extends RecyclerView.Adapter<HWMyAlbumRecyclerViewListAdapter.ViewHolder> {

    /**
     * Used for resources, date formatting and starting viewer activities, and cast to
     * HWMyAlbumActivity inside every listener, so passing any other Activity makes those casts
     * throw ClassCastException.
     */
    private Activity context;

    /**
     * Overwritten with each grid layout manager created during a bind, so it only ever holds the
     * most recently created one.
     */
    private GridLayoutManager mLayoutManager;

    /**
     * Held by reference and mutated in place by the listeners; setDate swaps in a new list, and
     * listeners read this field at event time so they see the new list.
     */
    private ArrayList<AlbumDate> dates;
    /**
     * 0 selects photo behaviour; any other value selects video behaviour in binding, clicks and
     * long presses.
     */
    private int index;

    /**
     * Reassigned on every bind to the inner adapter of the holder being bound, so outside a bind
     * it points at whichever row was bound last.
     */
    private HWMyAlbumRecyclerViewListItemAdapter mAdapter;

    /**
     * Optional callbacks; while null, the long-press path simply skips notifying anyone.
     */
    private AlbumLongClickListener albumLongClickListener = null;
    private VideoLongClickListener videoLongClickListener = null;

    /**
     * The list is stored as given, not copied, so changes made by the caller and by this adapter
     * are shared.
     */
    public HWMyAlbumRecyclerViewListAdapter(Activity context, int index, ArrayList<AlbumDate> dates) {
        this.context = context;
        this.index = index;
        this.dates = dates;
    }

    @Override
    public HWMyAlbumRecyclerViewListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hw_my_album_recyclerview_list_adapter, parent, false);
        HWMyAlbumRecyclerViewListAdapter.ViewHolder vh = new HWMyAlbumRecyclerViewListAdapter.ViewHolder(rootView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final HWMyAlbumRecyclerViewListAdapter.ViewHolder holder, final int position) {
        // The header shows a prettified date; the choice button is visible only while the date's
        // is_show flag is set, and its text reads cancel when the date is selected and select
        // otherwise.
        if (index == 0) {

            holder.mTextViewDate.setText(HWDateUtil.formatPrettyTime(context, dates.get(position).getDate()));
            if (dates.get(position).is_show()) {
                holder.choiceBtn.setVisibility(View.VISIBLE);
                if (dates.get(position).is_select()) {
                    holder.choiceBtn.setText(context.getResources().getString(R.string.hw_select_cancel));
                } else {
                    holder.choiceBtn.setText(context.getResources().getString(R.string.hw_select));
                }
            } else {
                holder.choiceBtn.setVisibility(View.GONE);
            }
        } else {
            holder.mTextViewDate.setText(HWDateUtil.formatPrettyTime(context, dates.get(position).getDate()));

            if (dates.get(position).is_show()) {
                holder.choiceBtn.setVisibility(View.VISIBLE);
                if (dates.get(position).is_select()) {
                    holder.choiceBtn.setText(context.getResources().getString(R.string.hw_select_cancel));
                } else {
                    holder.choiceBtn.setText(context.getResources().getString(R.string.hw_select));
                }
            } else {
                holder.choiceBtn.setVisibility(View.GONE);
            }

        }


        // The layout manager and inner adapter are created only the first time a holder is bound;
        // a recycled holder keeps both and only receives new items through setDatas.
        if (holder.mRecyclerView.getLayoutManager() == null) {
            mLayoutManager = new GridLayoutManager(context, 3);
            holder.mRecyclerView.setLayoutManager(mLayoutManager);
        }

        // Declares the inner list's size independent of its content, so item changes do not
        // trigger a re-measure of the grid.
        holder.mRecyclerView.setHasFixedSize(true); //内部RecyclerView尺寸固定

        //关闭Item刷新时的变化动画
        ((SimpleItemAnimator) holder.mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mAdapter = (HWMyAlbumRecyclerViewListItemAdapter) holder.mRecyclerView.getAdapter();

        if (mAdapter == null) {
            // Photo rows get inner mode 0 and every other mode gets 1.
            mAdapter = new HWMyAlbumRecyclerViewListItemAdapter(context, dates.get(position).getAlbumItems(), index == 0 ? 0 : 1);
            holder.mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setDatas(dates.get(position).getAlbumItems());
        }


        /*------------------CheckBox选择按钮监听器------------------*/
        SelectBtnOnClickListener selectBtnOnClickListener = new SelectBtnOnClickListener();
        // A new listener is created on every bind and replaces the old one, so a recycled holder
        // always acts on the position it was last bound to.
        holder.choiceBtn.setOnClickListener(selectBtnOnClickListener);
        selectBtnOnClickListener.setPosition(position);
        selectBtnOnClickListener.setHolder(holder);
        selectBtnOnClickListener.setItemAdapter(mAdapter);

        /*------------------RecyclerView监听器------------------*/

        //长按监听器调用
        PicOnItemLongClickListener onItemLongClickListener = new PicOnItemLongClickListener();
        // The inner adapter keeps one long-click and one click listener, so these replace whatever
        // the previous binding of this holder installed.
        mAdapter.setOnItemLongClickListener(onItemLongClickListener);
        onItemLongClickListener.setPosition(position);

        //点击监听器调用
        PicOnItemClickListener picOnItemClickListener = new PicOnItemClickListener();
        mAdapter.setOnItemClickListener(picOnItemClickListener);
        picOnItemClickListener.setPosition(position);
        picOnItemClickListener.setViewHolder(holder);
    }


    //选择按钮相关的点击监听器
    private class SelectBtnOnClickListener implements View.OnClickListener {

        private int m_iPostion;

        private ViewHolder m_viewHolder;

        private HWMyAlbumRecyclerViewListItemAdapter mAdapter;

        private void setPosition(int pos) {
            this.m_iPostion = pos;
        }
        private void setHolder(ViewHolder holder) {
            this.m_viewHolder = holder;
        }
        private void setItemAdapter(HWMyAlbumRecyclerViewListItemAdapter itemAdapter) {
            this.mAdapter = itemAdapter;
        }

        /**
         * Flips the tapped date's is_select, counts how many dates are now selected, and copies
         * the new state onto every item of that date. If every date is selected, the activity's
         * label becomes un-select-all and is_select_all turns true; deselecting resets both. For
         * example, with 3 dates of which 2 are selected, selecting the third gives a count of 3,
         * which equals the size. The label is updated inside the item loop, so a date with no
         * items changes neither items nor label.
         */
        @Override
        public void onClick(View v) {
            if (index == 0) {
                dates.get(m_iPostion).setIs_select(!dates.get(m_iPostion).is_select());
                // Counted after the toggle above, so it includes the date just tapped.
                int is_select_count = 0;
                for (int i = 0; i < dates.size(); i++) {
                    if (dates.get(i).is_select) {
                        is_select_count ++;
                    }
                }
                // Only the iteration where i equals the tapped position does any work.
                for (int i = 0; i < dates.size(); i++) {
                    if (m_iPostion == i) {
                        for (int j = 0; j < dates.get(i).getAlbumItems().size(); j++) {
                            if (dates.get(i).is_select()) {

                                dates.get(i).getAlbumItems().get(j).setIs_select(true);

                                if (is_select_count == dates.size()) {
                                    if (!((HWMyAlbumActivity)context).is_select_all) {
                                        ((HWMyAlbumActivity)context).selectAll.setText(context.getResources().getString(R.string.hw_un_select_all));
                                        ((HWMyAlbumActivity)context).is_select_all = true;
                                    } else {
                                        ((HWMyAlbumActivity)context).selectAll.setText(context.getResources().getString(R.string.hw_un_select_all));
                                    }
                                }

                            } else {
                                dates.get(i).getAlbumItems().get(j).setIs_select(false);
                                ((HWMyAlbumActivity)context).selectAll.setText(context.getResources().getString(R.string.hw_select_all));
                                ((HWMyAlbumActivity)context).is_select_all = false;
                            }
                        }
                    }
                }
            } else {
                // Video mode also updates the button text immediately, before the shared refresh
                // in setSelectAll below.
                dates.get(m_iPostion).setIs_select(!dates.get(m_iPostion).is_select());
                if (dates.get(m_iPostion).is_select()) {
                    m_viewHolder.choiceBtn.setText(context.getResources().getString(R.string.hw_select_cancel));
                } else {
                    m_viewHolder.choiceBtn.setText(context.getResources().getString(R.string.hw_select));
                }

                int is_select_count = 0;
                for (int i = 0; i < dates.size(); i++) {
                    if (dates.get(i).is_select) {
                        is_select_count ++;
                    }
                }
                for (int i = 0; i < dates.size(); i++) {
                    if (m_iPostion == i) {
                        for (int j = 0; j < dates.get(i).getAlbumItems().size(); j++) {
                            if (dates.get(i).is_select()) {

                                dates.get(i).getAlbumItems().get(j).setIs_select(true);

                                if (is_select_count == dates.size()) {
                                    if (!((HWMyAlbumActivity)context).is_select_all) {
                                        ((HWMyAlbumActivity)context).selectAll.setText(context.getResources().getString(R.string.hw_un_select_all));
                                        ((HWMyAlbumActivity)context).is_select_all = true;
                                    } else {
                                        ((HWMyAlbumActivity)context).selectAll.setText(context.getResources().getString(R.string.hw_un_select_all));
                                    }
                                }

                            } else {
                                dates.get(i).getAlbumItems().get(j).setIs_select(false);
                                ((HWMyAlbumActivity)context).selectAll.setText(context.getResources().getString(R.string.hw_select_all));
                                ((HWMyAlbumActivity)context).is_select_all = false;
                            }
                        }
                    }
                }
            }

            // Tells the activity to recount the selected items shown in its delete control.
            Message message = Message.obtain();
            message.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
            ((HWMyAlbumActivity)context).handler.sendMessage(message);

            // Re-renders this row's choice button from the updated date flags.
            setSelectAll(m_iPostion, m_viewHolder);

            // Refreshes each grid item of this date through the inner adapter captured at bind
            // time, so the item checkboxes reflect the state just copied onto them.
            for (int h = 0; h < dates.get(m_iPostion).getAlbumItems().size(); h++) {
                mAdapter.notifyItemChanged(h);
            }
        }
    }



    //图片长按的监听器
    private class PicOnItemLongClickListener implements HWMyAlbumRecyclerViewListItemAdapter.OnRecyclerViewItemLongClickListener {

        private int m_iPostion;

        private void setPosition(int pos) {
            this.m_iPostion = pos;
        }

        @Override
        public void onItemLongClick(View holder, int position) {
            ((HWMyAlbumActivity)context).is_show_all = true;

            Message message = Message.obtain();
            // Posted with what set to 1, separately from the UPDATEDELETENUMBER message sent after
            // the flags change.
            message.what = 1;
            ((HWMyAlbumActivity)context).handler.sendMessage(message);


            if (index == 0) {
                for (int i = 0; i < dates.size(); i++) {
                    dates.get(i).setIs_show(true);
                    for (int j = 0; j < dates.get(i).getAlbumItems().size(); j++) {
                        dates.get(i).getAlbumItems().get(j).setIs_show(true);
                        if (m_iPostion == i && j == position) {
                            dates.get(i).getAlbumItems().get(j).setIs_select(true);

                            if (dates.get(i).getAlbumItems().size() == 1) {
                                dates.get(i).setIs_select(true);
                                if (albumLongClickListener != null) {
                                    albumLongClickListener.AlbumLongClick(position);
                                }
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < dates.size(); i++) {
                    dates.get(i).setIs_show(true);
                    for (int j = 0; j < dates.get(i).getAlbumItems().size(); j++) {
                        dates.get(i).getAlbumItems().get(j).setIs_show(true);
                        if (m_iPostion == i && j == position) {
                            dates.get(i).getAlbumItems().get(j).setIs_select(true);

                            if (dates.get(i).getAlbumItems().size() == 1) {
                                dates.get(i).setIs_select(true);
                                if (videoLongClickListener != null) {
                                    videoLongClickListener.VideoLongClick(position);
                                }
                            }
                        }
                    }
                }
            }
            Message message2 = Message.obtain();
            message2.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
            ((HWMyAlbumActivity)context).handler.sendMessage(message2);

            // Rebinds every date row, which shows the choice buttons now that is_show is set
            // everywhere.
            notifyDataSetChanged();

        }
    }



    //图片点击的监听器
    private class PicOnItemClickListener implements HWMyAlbumRecyclerViewListItemAdapter.OnRecyclerViewItemClickListener {

        private int m_iPostion;

        private ViewHolder mViewHolder;

        private void setViewHolder(ViewHolder holder) {
            this.mViewHolder = holder;
        }
        private void setPosition(int m_iPostion) {
            this.m_iPostion = m_iPostion;
        }

        @Override
        public void onItemClick(View holder, int position) {
            if (index == 0) {

                if (!((HWMyAlbumActivity)context).is_show_all) {
                    Intent intent = new Intent(context, HWMyAlbumShowPicActivity.class);
                    ArrayList<HWAlbumItem> items = new ArrayList<>();
                    // Counts the tapped item's position in the flattened list across all dates.
                    // For example, if date 0 has 4 items and the user taps position 1 of date 1,
                    // the counter reaches 6 at that item and image_index becomes 5.
                    int image_index = 0;
                    // This local shadows the adapter's index field, so inside these loops index is
                    // only the running counter.
                    int index = 0;
                    for (int i = 0; i < dates.size(); i++) {
                        for (int j = 0; j < dates.get(i).getAlbumItems().size(); j++) {
                            items.add(dates.get(i).getAlbumItems().get(j));
                            index ++;
                            if (j == position && m_iPostion == i) {
                                image_index = index - 1;
                            }
                        }
                    }

                    intent.putExtra("image_urls", items);
                    intent.putExtra("image_index", image_index);
                    // Request code 110 routes the viewer's result back to the activity's
                    // onActivityResult.
                    context.startActivityForResult(intent, 110);

                } else {
                    /*显示CheckBox的情况下，
                     * 根据选中数量更新本日期的选择状态*/
                    Message message = Message.obtain();
                    message.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
                    ((HWMyAlbumActivity)context).handler.sendMessage(message);
                    // Counts the selected items of the tapped date; the date is selected only when
                    // all of them are. For example, 3 of 3 selects it, while 2 of 3 clears it.
                    int is_select = 0;
                    for (int i = 0; i < dates.get(m_iPostion).getAlbumItems().size(); i++) {
                        if (dates.get(m_iPostion).getAlbumItems().get(i).is_select()) {
                            is_select ++;
                        }
                    }

                    if (is_select == dates.get(m_iPostion).getAlbumItems().size()) {
                        dates.get(m_iPostion).setIs_select(true);
                        // Both branches refresh the row's button text through setSelectAll after
                        // the date flag is set.
                        setSelectAll(m_iPostion, mViewHolder);
                    } else {
                        dates.get(m_iPostion).setIs_select(false);
                        setSelectAll(m_iPostion, mViewHolder);
                    }
                }

            } else {

                //视频播放列表中点击的处理办法
                if (!((HWMyAlbumActivity)context).is_show_all) {
                    HWLogUtils.e("这里是点击播放视频");
                    Intent intent = new Intent();
                    ArrayList<VideoInfo> videoInfos = new ArrayList<>();
                    int image_index = 0;
                    int index = 0;
                    for (int i = 0; i < dates.size(); i++) {
                        List<HWAlbumItem> albumItems = dates.get(i).getAlbumItems();
                        // Uses the same flattened counting as the photo branch, so the index extra
                        // points into videoInfos.
                        int count = albumItems.size();
                        for (int j = 0; j < count; j++) {
                            HWAlbumItem hwAlbumItem = albumItems.get(j);
                            // Each album item becomes a VideoInfo carrying only its path, date and
                            // time.
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.setVideoPath(hwAlbumItem.getPath());
                            videoInfo.setDate(hwAlbumItem.getDate());
                            videoInfo.setTime(hwAlbumItem.getTime());
                            videoInfos.add(videoInfo);
                            index ++;
                            if (j == position && m_iPostion == i) {
                                image_index = index - 1;
                            }
                        }
                    }

                    intent.putExtra("videoInfos", videoInfos);
                    intent.putExtra("index", image_index);
                    intent.setClass(context, KtPlayVideoActivity.class);
                    // Request code 220 distinguishes the video player's result from the photo
                    // viewer's 110.
                    context.startActivityForResult(intent, 220);
                } else {
                    Message message = Message.obtain();
                    message.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
                    ((HWMyAlbumActivity)context).handler.sendMessage(message);
                    int is_select = 0;
                    for (int i = 0; i < dates.get(m_iPostion).getAlbumItems().size(); i++) {
                        if (dates.get(m_iPostion).getAlbumItems().get(i).is_select()) {
                            is_select ++;
                        }
                    }

                    if (is_select == dates.get(m_iPostion).getAlbumItems().size()) {
                        dates.get(m_iPostion).setIs_select(true);
                        setSelectAll(m_iPostion, mViewHolder);
                    } else {
                        dates.get(m_iPostion).setIs_select(false);
                        setSelectAll(m_iPostion, mViewHolder);
                    }
                }
            }
        }
    }

    public void setSelectAll(int position, ViewHolder holder) {
        // Applies the same button rules as onBindViewHolder to one holder without a rebind. It
        // does not touch the activity's select-all label.
        if (dates.get(position).is_show()) {
            holder.choiceBtn.setVisibility(View.VISIBLE);
            if (dates.get(position).is_select()) {
                holder.choiceBtn.setText(context.getResources().getString(R.string.hw_select_cancel));
            } else {
                holder.choiceBtn.setText(context.getResources().getString(R.string.hw_select));
            }
        } else {
            holder.choiceBtn.setVisibility(View.GONE);
        }
    }

    //相册列表的长按监听器
    public interface AlbumLongClickListener {
        /**
         * Called only when the long-pressed photo is the sole item of its date, so the index
         * passed is always 0.
         */
        void AlbumLongClick(int index);
        void selectAlbumItemClick(int index);
    }

    //视频列表的长按监听器
    public interface VideoLongClickListener {
        /**
         * Video-mode counterpart, called under the same sole-item condition with index 0.
         */
        void VideoLongClick(int index);
        void selectVideoItemClick(int index);
    }

    //相册图片长按监听器
    public void setAlbumLongClickListener(AlbumLongClickListener albumLongClickListener){
        // Passing null turns the photo long-press callback off.
        this.albumLongClickListener = albumLongClickListener;
    }

    //视频长按监听器
    public void setVideoLongClickListener(VideoLongClickListener videoLongClickListener){
        this.videoLongClickListener = videoLongClickListener;
    }

    /**
     * Replaces the shared list and rebinds every row; listeners installed earlier read the field
     * at event time and therefore see the new list.
     */
    public void setDate(ArrayList<AlbumDate> dates) {
        this.dates = dates;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row per date in either mode; items within a date are counted by the inner adapter.
        if (index == 0) {
            return dates.size();
        } else {
            return dates.size();
        }

    }

    /**
     * Holds the date header, the nested grid and the choice button of one row. The grid keeps its
     * layout manager and adapter across rebinds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTextViewDate;
        RecyclerView mRecyclerView;
        CheckBox choiceBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = itemView.findViewById(R.id.recyclerview_list_item);
            mTextViewDate = itemView.findViewById(R.id.album_list_text_date);
            choiceBtn = itemView.findViewById(R.id.hw_my_album_choice_btn);
        }
    }
}
