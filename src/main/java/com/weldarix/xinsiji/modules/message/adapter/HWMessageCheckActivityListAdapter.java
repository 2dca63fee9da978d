/*
 * Shows one group's alarm messages in a RecyclerView as alarm rows, grouped under pinned date
 * headers, with a load-more footer and an empty-state view. The constructor hooks a scroll
 * listener onto the list that calls the load-more listener near the bottom, and it asks the cloud
 * manager for an OSS token. When a row is bound, its title and icon come from the item's input
 * type and alarm type. Its picture is a placeholder, a local file loaded through Glide, or an OSS
 * download request. Rows share the list, loadState, showPic, the click-timing fields and the
 * activity's static is_show_all flag, so changes to any of them show only after the rows are bound
 * again.
 */
package com.weldarix.xinsiji.modules.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galnovik.fivesmart.hwsdk.HWOssFileInfo;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.constant.LoadState;
import com.weldarix.xinsiji.common.widget.LoadMoreViewHolder;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.message.model.HWMessageAlertorGroupItem;
import com.weldarix.xinsiji.manager.message.model.HWMessageAlertorInfoItem;
import com.weldarix.xinsiji.modules.cloud.CloudApiManager;
import com.weldarix.xinsiji.modules.message.HWMessageCheckActivity;
import com.weldarix.xinsiji.modules.message.widget.EmptyViewHolder;
import com.weldarix.xinsiji.modules.message.widget.OnLoadMoreListener;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.widget.PinnedHeader.RecyclerPinnedHeaderAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Class: HWMessageCheckActivityListAdapter
 * Description: 消息查看视图
 */

public class HWMessageCheckActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CloudApiManager.CloudOssResult, RecyclerPinnedHeaderAdapter<HWMessageCheckActivityListAdapter.CategoryViewHolder> {

    /**
     * Null until setOnItemClickListener is called; clicks are dropped while it is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;

    private final LayoutInflater mLayoutInflater;

    private final int EMPTY_VIEW = 1;// 空布局的 type
    private final int VIEW_PROG = 2; // 加载更多的 type

    private List<HWMessageAlertorInfoItem> listItems;

    private int mHeaderCount = 0;//头部View个数
    private int mBottomCount = 1;//底部View个数

    /**
     * Header type 0 is never returned while mHeaderCount is 0. Bottom type 2 has the same value as
     * VIEW_PROG, which is why the grid span lookup gives the footer a full row. Content type 5
     * differs from EMPTY_VIEW, so all four types stay apart.
     */
    private int ITEM_TYPE_HEADER = 0;
    private int ITEM_TYPE_CONTENT = 5;
    private int ITEM_TYPE_BOTTOM = 2;

    private Context context;

    /**
     * Shared with HWMessageManager for the OSS picture requests made during binding.
     */
    private CloudApiManager mCloudManager;

    /**
     * Read by the scroll listener, where only 0 lets load-more fire, and by the footer holder on
     * bind.
     */
    @LoadState
    private int loadState ;
    /**
     * Both written only by the scroll listener, on each scroll event.
     */
    private int lastVisibleItem;
    private int totalItemCount; // 总数量
    private int visibleThreshold = 2;   //  距离底部多少项时触发加载更多
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Starts true, so the empty layout stays hidden until setEmptyView is called.
     */
    private boolean emptyViewGone = true;

    // 是否加载预览图
    private boolean showPic;

    /**
     * Must not be null: binding reads its channel type, and the constructor reads its device ID
     * when a RecyclerView is passed.
     */
    private HWMessageAlertorGroupItem groupItem;

    /**
     * The list is kept by reference, so the caller and the adapter see the same items. Passing a
     * null RecyclerView skips both the load-more hookup and the OSS token request.
     */
    public HWMessageCheckActivityListAdapter(Context context, List<HWMessageAlertorInfoItem> listItems, RecyclerView recyclerView, HWMessageAlertorGroupItem groupItem) {
        this.listItems = listItems;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.showPic = true;
        this.groupItem = groupItem;
        mCloudManager = new CloudApiManager(context);

        if (recyclerView != null) {
            // GridLayoutManager extends LinearLayoutManager, so grids get this listener too; other
            // layout managers get no load-more.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        //加载更多(在滑动过程中进行判断)
                        if (dy > 0 && loadState == 0 && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // The check passes on every downward scroll event while near the end,
                            // so the caller must move loadState away from 0 while a load runs, or
                            // onLoadMore is called repeatedly. Example: 20 items plus footer gives
                            // a total of 21; with the last visible position at 19, 21 <= 19 + 2
                            // and loading starts.
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }

                        }
                    }
                });
            }

            HWLogUtils.d("OSS", "获取OSS 配置信息");
            // Uses channel type "5", 0, 0 and "pic"; both result callbacks below have empty
            // bodies.
            mCloudManager.requestOssToken(groupItem.getDeviceId(), "5", 0, 0, "pic", HWMessageCheckActivityListAdapter.this);
        }
    }

    /**
     * Parses the alert time with the pattern "yyyy-MM-dd HH:mm:ss" and passes the millis to
     * HWDateUtil.getDatesByStamp; rows that produce the same value share one pinned header.
     * Positions outside the list, such as the footer, get -1.
     */
    @Override
    public long getHeaderId(int position) {
        if (position >= 0 && position < listItems.size()) {
            long alertTimeMillis = HWDateUtil.getTimeMillis(listItems.get(position).getAlertorTime(), "yyyy-MM-dd HH:mm:ss");
            return HWDateUtil.getDatesByStamp(alertTimeMillis);
        }
        return -1;
    }

    /**
     * Inflates its own LayoutInflater from the parent rather than using mLayoutInflater.
     */
    @Override
    public HWMessageCheckActivityListAdapter.CategoryViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kt_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * Header text is the alert time passed to HWDateUtil.formatPrettyTime; out-of-range positions
     * leave the header text unchanged.
     */
    @Override
    public void onBindHeaderViewHolder(HWMessageCheckActivityListAdapter.CategoryViewHolder viewholder, int position) {
        if (position >= 0 && position < listItems.size()) {
            viewholder.textView.setText(HWDateUtil.formatPrettyTime(context, listItems.get(position).getAlertorTime(), "yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * 添加长按监听
     */
    public interface OnRecyclerViewItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * 自定义 view 点击监听
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 添加长按监听
     *
     * @param listener
     */
    public void setOnItemLongClickListener(
            OnRecyclerViewItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    /**
     * 添加 item 点击监听
     *
     * @param listener
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Replaces the list reference and redraws every row, headers and footer included.
     */
    public void setDate(List<HWMessageAlertorInfoItem> list) {
        listItems = list;
        notifyDataSetChanged();
    }

    /**
     * Makes the empty layout visible on its next bind; nothing sets emptyViewGone back to true.
     */
    public void setEmptyView() {
        emptyViewGone = false;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each of the three view types gets its own holder; anything else, including type 5,
        // becomes an alarm row.
        if (viewType == EMPTY_VIEW) {
            //空数据页面(自己定义)
            View emptyView = mLayoutInflater.inflate(R.layout.hw_message_empty_view, parent, false);
            return new EmptyViewHolder(emptyView);
        }

        if (viewType == ITEM_TYPE_BOTTOM) {
            //加载更多(自己定义)
            View bootView = mLayoutInflater.inflate(R.layout.hw_load_more_foot, parent, false);
            return new LoadMoreViewHolder(bootView);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hw_message_check_activity_list_adapter, parent, false);

        return new ItemViewHolder(view);
    }

    /**
     * Only affects binds after the call, since nothing is refreshed here; false stops new OSS
     * picture requests but still draws placeholders.
     */
    public void showPic(boolean b) {
        this.showPic = b;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // With mHeaderCount at 0, p equals position and indexes listItems directly.
        int p = position - mHeaderCount;

        // item view 绑定自定义数据
        if (holder instanceof ItemViewHolder) {
            // The icon set next from the channel type is a default; the alarm branches below
            // override it only for motion, stolen, person, face and sound alarms. The checkbox
            // shows only while HWMessageCheckActivity.is_show_all is set, and its selected state
            // follows item.isSelect().
            HWMessageAlertorInfoItem item = listItems.get(p);

            // 根据不同的通道类型加载图片相关内容

            if (groupItem.getChannalType() == 3) {
                ((ItemViewHolder) holder).systemIcon.setImageResource(R.mipmap.hw_message_check_message_system_pic);
            } else {
                ((ItemViewHolder) holder).systemIcon.setImageResource(R.drawable.kt_camera_icon);
            }

            // 是否显示选择框
            if (HWMessageCheckActivity.is_show_all) {
                ((ItemViewHolder) holder).checkImg.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).checkImg.setVisibility(View.GONE);
            }

            ((ItemViewHolder) holder).checkImg.setSelected(item.isSelect());
            ((ItemViewHolder) holder).timeText.setText(HWDateUtil.getHMS(item.getAlertorTime()));

            // 根据不同的警告类型加载图片
            switch (item.getAlmInputType()) {
                // Input types 1 and 2 share one path: a title from the alarm type, then a picture
                // choice.
                case 1:
                case 2:

                    // Types 101 and 201 share the motion title and icon.
                    if (item.getAlmType() == 101 || item.getAlmType() == 201) {
                        ((ItemViewHolder) holder).alterTitle.setMaxEms(8);
                        ((ItemViewHolder) holder).alterTitle.setText(R.string.kt_motion_detect);
                        ((ItemViewHolder) holder).systemIcon.setImageResource(R.drawable.kt_object_move);

                    } else if(item.getAlmType() == 206){
                        ((ItemViewHolder) holder).alterTitle.setText(R.string.hw_device_stolen_alarm);
                        ((ItemViewHolder) holder).alterTitle.setMaxEms(10);
                        ((ItemViewHolder) holder).systemIcon.setImageResource(R.drawable.kt_object_move);
                    }else if(item.getAlmType() == 205){
                        ((ItemViewHolder) holder).alterTitle.setText(R.string.hw_device_one_key_call);
                        ((ItemViewHolder) holder).alterTitle.setMaxEms(10);
                    }else if(item.getAlmType() == 203){
                        ((ItemViewHolder) holder).alterTitle.setText(R.string.hw_device_dbell_visiting_tip_text);
                        ((ItemViewHolder) holder).alterTitle.setMaxEms(10);
                    } else if (item.getAlmType() == 102) {// 视频丢失
                        ((ItemViewHolder) holder).alterTitle.setText(R.string.hw_message_type_videolost);
                        ((ItemViewHolder) holder).alterTitle.setMaxEms(8);
                    } else if (item.getAlmType() == 103) { // 视频遮蔽
                        ((ItemViewHolder) holder).alterTitle.setText(R.string.hw_message_type_videocover);
                        ((ItemViewHolder) holder).alterTitle.setMaxEms(8);

                    } else if (item.getAlmType() == 106) { // 人体检测
                        ((ItemViewHolder) holder).alterTitle.setText(R.string.kt_people_detect);
                        ((ItemViewHolder) holder).alterTitle.setMaxEms(8);
                        ((ItemViewHolder) holder).systemIcon.setImageResource(R.drawable.kt_people_move);
                    } else if (item.getAlmType() == 108) { // 人脸检测
                        ((ItemViewHolder) holder).alterTitle.setText(R.string.kt_face_detect);
                        ((ItemViewHolder) holder).alterTitle.setMaxEms(8);
                        ((ItemViewHolder) holder).systemIcon.setImageResource(R.drawable.kt_camera_icon);
                    } else if (item.getAlmType() == 107) { // 音频检测
                        ((ItemViewHolder) holder).alterTitle.setText(R.string.kt_sound_detect);
                        ((ItemViewHolder) holder).alterTitle.setMaxEms(8);
                        ((ItemViewHolder) holder).systemIcon.setImageResource(R.drawable.kt_abnormal_sound);
                    } else if (item.getAlmType() == 109) {
                        // 109 不修改标题
                    } else if (item.getAlmType() == 104) {
                        ((ItemViewHolder) holder).alterTitle.setText(R.string.hw_message_type_behavior);
                        ((ItemViewHolder) holder).alterTitle.setMaxEms(8);
                    } else if (item.getAlmType() == 105) {
                        ((ItemViewHolder) holder).alterTitle.setText(R.string.hw_message_type_swiping_card);
                    } else {
                        ((ItemViewHolder) holder).alterTitle.setText(R.string.hw_message_sense_check);
                    }

                    // Picture choice: with no picture names, show the placeholder. With names but
                    // no local paths or no picture array, request the pictures from OSS (when
                    // showPic is set) and show the placeholder. With local paths, use the first
                    // one if its file exists; otherwise fall back to the OSS request for that one
                    // picture.
                    if (item.getPictures() == null || item.getPictures().equals("")) {
                        loadPreviewPicture(((ItemViewHolder) holder));

                    } else if (item.getPicturePaths() == null || item.getPicturePaths().equals("") ||
                            item.getPictureArray() == null || item.getPictureArray().size() <= 0) {

                        // The request goes through HWMessageManager with the whole item; how its
                        // result reaches this row is not handled here.
                        if (showPic) {
                            // 从云端获取预览图
                            HWMessageManager.getInstance().requestAlertorImgByOSS(item, mCloudManager);
                        }
                        loadPreviewPicture(((ItemViewHolder) holder));
                    } else if (item.getPicturePathArray() != null && item.getPicturePathArray().size() > 0) {

                        // 查看是否存在本地图片， 如果存在在加载预览图
                        if (new File(item.getPicturePathArray().get(0)).exists()) {
                            // The path becomes the ImageView tag, so binding the same row again
                            // does not reload it.
                            loadSpecificPicture(((ItemViewHolder) holder), item.getPicturePathArray().get(0));

                            // Only the first row (p == 0) with a local picture sends the refresh
                            // broadcast, so redrawing that row sends it again.
                            if (p == 0) {
                                ArrayList<String> list = new ArrayList<>();
                                list.add(item.getPicturePathArray().get(0));

                                HWLogUtils.d("groupItem.setPicturePaths(" + list + ") 3");

                                // Broadcast on the app context with the action string and a "type"
                                // extra of HWMessageManagerBroadcastTypeRequestNewInfoRefresh, for
                                // whatever receiver registers that action.
                                Intent intent = new Intent();
                                intent.setAction("com.yunkaiwulian.ukit.HWMessageManagerBroadcast");
                                intent.putExtra("type", HWMessageManager.HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewInfoRefresh);
                                HWAppUtils.getContext().sendBroadcast(intent);

                            }
                        } else {
                            // The placeholder is shown at once; the request carries the first
                            // picture name and the row index p.
                            loadPreviewPicture(((ItemViewHolder) holder));
                            if (showPic) {
                                // 本地图片不存在， 从云端获取预览图
                                HWMessageManager.getInstance().requestAlertorImgByOSS(item, item.getPictureArray().get(0), p, mCloudManager);
                            }
                        }
                    }

                    break;

                // Input type 4 is the system group: the placeholder picture is always used, and
                // types 402 to 409 go to systemError for a device-specific title.
                case 4:
                    loadPreviewPicture(((ItemViewHolder) holder));
                    if (item.getAlmType() == 401) {
                        ((ItemViewHolder) holder).alterTitle.setText(R.string.hw_message_sense_check);
                    } else if (item.getAlmType() == 402) {
                        systemError(p, 402, (ItemViewHolder) holder);
                    } else if (item.getAlmType() == 403) {
                        systemError(p, 403, (ItemViewHolder) holder);
                    } else if (item.getAlmType() == 404) {
                        systemError(p, 404, (ItemViewHolder) holder);
                    } else if (item.getAlmType() == 405) {
                        systemError(p, 405, (ItemViewHolder) holder);
                    } else if (item.getAlmType() == 406) {
                        systemError(p, 406, (ItemViewHolder) holder);
                    } else if (item.getAlmType() == 407) {
                        systemError(p, 407, (ItemViewHolder) holder);
                    } else if (item.getAlmType() == 408) {
                        systemError(p, 408, (ItemViewHolder) holder);
                    } else if (item.getAlmType() == 409) {
                        systemError(p, 409, (ItemViewHolder) holder);
                    } else {
                        ((ItemViewHolder) holder).alterTitle.setText(R.string.hw_message_sense_check);
                    }
                    break;
                // Input type 5 gets the generic title and the placeholder picture.
                case 5:
                    ((ItemViewHolder) holder).alterTitle.setText(R.string.hw_message_sense_check);
                    loadPreviewPicture(((ItemViewHolder) holder));
                    break;

            }

            // 设置点击事件, 1秒内的重复点击忽略
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // st and ost are adapter fields, so the one-second window is shared by every
                    // row. The very first click compares against st = 0 and always passes.
                    ost = st;
                    st = System.currentTimeMillis();

                    // st is updated even when a click is ignored. Example: clicks at 5000, 5600
                    // and 6300 ms give gaps of 600 and 700, so neither of the later two fires; a
                    // steady stream faster than one second only fires the first.
                    if (( st - ost) > 1000) {
                        if (mOnItemClickListener != null) {
                            // getLayoutPosition is read at click time, so the index stays right
                            // after rows move without a rebind.
                            mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
                        }
                    }

                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onItemLongClick(v,
                                holder.getLayoutPosition());
                    }
                    // Returning true consumes the long press, so the normal click listener does
                    // not also run.
                    return true;
                }
            });
        } else if (holder instanceof LoadMoreViewHolder) {

            // An empty list shows state 0 in the footer; otherwise it shows the current loadState.
            if (listItems == null || listItems.size() == 0) {
                ((LoadMoreViewHolder) holder).setState(0, null);
                return;
            } else {
                ((LoadMoreViewHolder) holder).setState(loadState, null);
            }
        } else if (holder instanceof EmptyViewHolder) {
            // The empty holder stays in the layout and is only hidden or shown, following
            // emptyViewGone.
            holder.itemView.setVisibility(emptyViewGone ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Time of the click before the latest one, used only for the one-second gap.
     */
    private long ost;

    /**
     * Time of the latest click on any row, in milliseconds; it starts at 0.
     */
    private long st = 0;

    /**
     * 消息列表项
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        /**
         * Selection marker; shown only while the activity's is_show_all flag is set.
         */
        private ImageView checkImg;
        private TextView timeText;
        private TextView alterTitle;
        /**
         * Picture target; its tag records the last path or placeholder key loaded, so a rebind can
         * skip reloading.
         */
        private ImageView alterImg;
        /**
         * Device or alarm icon; binding resets it from the channel type first.
         */
        private ImageView systemIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);

            checkImg = ((ImageView) itemView.findViewById(R.id.hw_message_check_show_pic));
            timeText = ((TextView) itemView.findViewById(R.id.hw_message_check_activity_list_time_text));
            alterTitle = ((TextView) itemView.findViewById(R.id.hw_message_check_activity_list_adapter_alter_title));
            alterImg = ((ImageView) itemView.findViewById(R.id.hw_message_check_message_alter_img));
            systemIcon = ((ImageView) itemView.findViewById(R.id.hw_message_check_message_device_pic));

        }
    }

    /**
     * A new spinner drawable is made on each call and used as the Glide placeholder. The listener
     * stops its animation on both success and failure, and returning false lets Glide still set
     * the image or the error itself.
     */
    private void loadSpecificPicture(final ItemViewHolder holder, String path) {
        if (holder == null) return;

        LayerDrawable layerDrawable = ((LayerDrawable) ContextCompat.getDrawable(context, R.drawable.spinner_img));
        final AnimationDrawable animationDrawable = (AnimationDrawable) layerDrawable.findDrawableByLayerId(R.id.layer_animation);
        animationDrawable.start();

        // Loads only when the tag differs from this path. A row that last showed the placeholder
        // key, or another path, loads again.
        if (holder.alterImg.getTag() == null || !TextUtils.equals(holder.alterImg.getTag().toString(), path)) {
            Glide.with(context)
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(layerDrawable)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            animationDrawable.stop();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            animationDrawable.stop();
                            return false;
                        }
                    })
                    .into(holder.alterImg);
            // The tag is set right after the request starts, not when the image arrives.
            holder.alterImg.setTag(path);
        }
    }

    /**
     * Loads the placeholder colour resource into the picture view, with a started spinner as
     * Glide's placeholder.
     */
    private void loadPreviewPicture(final ItemViewHolder holder) {
        if (holder == null) return;

        LayerDrawable layerDrawable = ((LayerDrawable) ContextCompat.getDrawable(context, R.drawable.spinner_img));
        AnimationDrawable animationDrawable = (AnimationDrawable) layerDrawable.findDrawableByLayerId(R.id.layer_animation);
        animationDrawable.start();

        // The fixed key "hw_message_check_preview" shares the tag with loadSpecificPicture, so
        // moving between a real path and the placeholder always reloads.
        if (holder.alterImg.getTag() == null || !TextUtils.equals(holder.alterImg.getTag().toString(), "hw_message_check_preview")) {
            Glide.with(context).load(R.color.kt_placeholder_color).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(layerDrawable).into(holder.alterImg);
            holder.alterImg.setTag("hw_message_check_preview");
        }
    }

    /**
     * Sets the generic title first, then looks for the device whose ID and channel match the item.
     * If none match, or its channel count is 0 or less, the generic title stays. The loop does not
     * break, so when several devices match, the last one decides the title.
     */
    private void systemError(int position, int type, ItemViewHolder viewholder) {


        final HWMessageAlertorInfoItem alertorInfoItem = listItems.get(position);

        viewholder.alterTitle.setText(context.getResources().getString(R.string.hw_message_sense_check));

        String strNickName = "";

        // A null or empty device list leaves the generic title in place.
        ArrayList<HWBaseDeviceItem> devlist = HWDevicesManager.getInstance().getAllDeviceList();

        if (devlist != null && devlist.size() > 0) {
            for (HWBaseDeviceItem item : devlist) {
                if (item.getnDevID() == alertorInfoItem.getDeviceIndex() && item.getnChannal() == alertorInfoItem.getChannal()) {
                    strNickName = item.getStrChanName();

                    // 判断nchn数量， 如果数量为1， 是SD卡 如果数量大于1， 是硬盘
                    int nCChn = item.getnChanCount();

                    // A channel count of 1 picks the SD-card strings, which take only the channel
                    // name. Above 1 picks the disk strings, which also take the device SN as text.
                    if (nCChn == 1) {
                        // sd卡的异常
                        if (type == 403) {

                            // Types 402 and 403 use the same SD error string.
                            viewholder.alterTitle.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_sd_error_android), strNickName));

                        } else if (type == 401) {

                        } else if (type == 402) {
                            viewholder.alterTitle.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_sd_error_android), strNickName));

                        } else if (type == 404) {
                            viewholder.alterTitle.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_no_sd_android), strNickName));

                        } else if (type == 405) {
                            // 磁盘加载失败
                            viewholder.alterTitle.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_sd_load_error_android), strNickName));

                        } else if (type == 406) {
                            // 需要格式化
                            viewholder.alterTitle.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_sd_need_format_android), strNickName));

                        } else if (type == 407) {
                            // 磁盘被拔出
                            viewholder.alterTitle.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_sd_removed_android), strNickName));

                        } else if (type == 408) {
                            // Type 408 reuses the need-format string of type 406.
                            viewholder.alterTitle.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_sd_need_format_android), strNickName));

                        } else if (type == 409) {
                            // 电池电量过低
                            viewholder.alterTitle.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_battery_low_android), strNickName));

                        }

                    } else if (nCChn > 1) {
                        // 硬盘的异常

                        if (type == 403) {

                            // The SN is turned into a String by appending "", to fill the second
                            // placeholder of the disk strings.
                            viewholder.alterTitle.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_disc_error_android), strNickName, item.getnDevSN() + ""));

                        } else if (type == 401) {

                        } else if (type == 402) {
                            viewholder.alterTitle.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_disc_error_android), strNickName, item.getnDevSN() + ""));

                        } else if (type == 404) {
                            viewholder.alterTitle.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_no_disc_android), strNickName, item.getnDevSN() + ""));

                        } else if (type == 405) {
                            // 磁盘加载失败
                            viewholder.alterTitle.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_disc_load_error_android), strNickName, item.getnDevSN() + ""));

                        } else if (type == 406) {
                            // 需要格式化
                            viewholder.alterTitle.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_disc_need_format_android), strNickName, item.getnDevSN() + ""));

                        } else if (type == 407) {
                            // 磁盘被拔出
                            viewholder.alterTitle.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_disc_removed_android), strNickName, item.getnDevSN() + ""));

                        } else if (type == 408) {
                            // As with SD cards, 408 reuses the 406 need-format string; 409 uses
                            // the battery string with the name only, in both branches.
                            viewholder.alterTitle.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_disc_need_format_android), strNickName, item.getnDevSN() + ""));

                        } else if (type == 409) {
                            // 电池电量过低
                            viewholder.alterTitle.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_battery_low_android), strNickName));

                        }
                    }
                }
            }
        }
    }

    /**
     * Example with 3 items, no header and one footer: positions 0 to 2 are content and position 3
     * is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        //判断是否是空布局

        if (listItems.size() == 0) {
            // An empty list turns position 0 into the single empty-view slot, whatever the footer
            // count.
            return EMPTY_VIEW;
        }

        int viewSize = listItems.size();
        if (mHeaderCount != 0 && position < mHeaderCount) {
            //头部View
            return ITEM_TYPE_HEADER;
        } else if (mBottomCount != 0 && position >= (mHeaderCount + viewSize)) {
            //底部View
            return ITEM_TYPE_BOTTOM;
        } else {
            //内容
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public int getItemCount() {

        // 有数据时包含头部和底部, 无数据时只显示空布局
        if (listItems != null && listItems.size() > 0) {
            // Non-empty: items plus the header and footer counts, for example 3 + 0 + 1 = 4.
            return mHeaderCount + listItems.size() + mBottomCount;
        } else {
            // Null or empty lists give one slot, filled by the empty view.
            return 1;
        }
    }

    /**
     * Holder for the pinned date header; its only view is the TextView with ID text.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * 刷新数据
     */
    public void refreshDataSet() {
        // Redraws every row, for example after setLoadState, setDate's list has changed in place,
        // showPic or the activity's is_show_all flag changes.
        notifyDataSetChanged();
    }

    /**
     * Only grids are changed: the footer type (equal to VIEW_PROG) spans the full row, and every
     * other position takes one column.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == VIEW_PROG) ? gridManager.getSpanCount() : 1;
                }
            });

        }
    }

    /**
     * Called only by the scroll listener set up in the constructor.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * Does not redraw anything; the footer shows the new state on its next bind, and the scroll
     * listener sees it at once.
     */
    public void setLoadState(@LoadState int loadState) {
        this.loadState = loadState;
    }

    /**
     * Callback of CloudApiManager.CloudOssResult; the body is empty, so search results are not
     * used here.
     */
    @Override
    public void onSearchResult(String progress, CloudApiManager.OBJ_TYPE obj_type, String bucket, GetObjectResult result) {

    }

    /**
     * Callback for the token requested in the constructor; the body is empty, so the token list is
     * not kept here.
     */
    @Override
    public void onTokenResult(List<HWOssFileInfo> list, String s) {

    }
}
