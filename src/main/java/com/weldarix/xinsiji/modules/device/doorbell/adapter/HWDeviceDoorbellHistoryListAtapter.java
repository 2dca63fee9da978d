/*
 * Shows a paged list of doorbell visit history records in a RecyclerView with three row kinds: a
 * single empty-state row when the list is empty, one content row per record, and a trailing
 * load-more footer after the records. The constructor adds a scroll listener that calls the
 * OnLoadMoreListener once the last visible position nears the item count. A loading flag, set
 * through setLoading and cleared through setLoaded, keeps that call from repeating. Display flags
 * for pictures, selection marks, footer progress and the empty hint are changed through setters
 * that rebind every row. Each content row stores its position as its view tag, so the shared click
 * handlers can report which record was touched. When a record's first picture is not on disk,
 * binding asks HWMessageManager to fetch it.
 */
package com.weldarix.xinsiji.modules.device.doorbell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.widget.LoadMoreViewHolder;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.message.model.HWDeviceDoorbellHistoryItem;
import com.weldarix.xinsiji.modules.device.doorbell.widget.HWCornersTransform;
import com.weldarix.xinsiji.modules.message.widget.EmptyViewHolder;
import com.weldarix.xinsiji.modules.message.widget.OnLoadMoreListener;
import com.weldarix.xinsiji.utils.HWScreenUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.File;
import java.util.List;

/**
 * The adapter is the click and long-click listener for every content row, so one instance of each
 * handler serves all rows and tells them apart by view tag.
 */
public class HWDeviceDoorbellHistoryListAtapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private List<HWDeviceDoorbellHistoryItem> listItems;
    private Context context;
    private LayoutInflater mLayoutInflater;

    /**
     * Refreshed on every scroll event and read only inside the scroll listener.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * While true, scroll events near the end do not call onLoadMore, so repeated scrolling cannot
     * start a second request before setLoaded clears it.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * With 20 records the item count is 21, so onLoadMore fires once the last visible position
     * reaches 20, which is the footer row.
     */
    private int visibleThreshold = 1;

    /**
     * View type codes are returned by getItemViewType and matched in onCreateViewHolder, so the
     * three values must stay distinct.
     */
    public int ITEM_TYPE_CONTENT = 3;
    public int ITEM_TYPE_BOTTOM = 2;
    private final int EMPTY_VIEW = 1;
    /**
     * Number of footer rows added after the records when the list is not empty; 0 would drop the
     * footer from both the count and the type check.
     */
    private int mBottomCount = 1;
    private boolean showPic;
    private boolean showProgress = false;
    private boolean showSelect = false;
    /**
     * Starts true, so the empty row shows nothing until setEmpeyView is called.
     */
    private boolean emptyViewGone = true;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;
    RelativeLayout.LayoutParams lp;

    /**
     * The RecyclerView must already have its layout manager when this runs; otherwise no scroll
     * listener is added and load-more never fires. The list is held by reference, so callers
     * change it and then notify the adapter.
     */
    public HWDeviceDoorbellHistoryListAtapter(Context context, List<HWDeviceDoorbellHistoryItem> listItems, RecyclerView mRecyclerView) {
        this.listItems = listItems;
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        showPic = true;
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: total 21, last visible 20, threshold 1 gives 21 <= 21, so more is
                    // requested unless a load is already in progress.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }

            });
        }
    }

    /**
     * Callers should call this before starting a fetch and setLoaded when it ends, or load-more
     * stays blocked.
     */
    public void setLoading() {
        loading = true;
    }

    public void setLoaded() {
        loading = false;
    }

    /**
     * showProgress is read only when the footer is bound, but the whole data set is rebound to
     * refresh it.
     */
    public void setShowProgressTrue() {
        showProgress = true;
        notifyDataSetChanged();
    }

    public void setShowProgressNo() {
        showProgress = false;
        notifyDataSetChanged();
    }

    public void setShowPic(boolean showPic) {
        this.showPic = showPic;
        notifyDataSetChanged();
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        // Example: no records gives 1 (the empty row); 5 records give 6 (5 rows plus the footer).
        return listItems.size() > 0 ? listItems.size() + mBottomCount : 1;

    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the only position getItemCount allows is 0, and it becomes the empty
        // row.
        if (this.listItems.size() == 0) {
            return EMPTY_VIEW;
        }
        int realCount = listItems.size();
        // With 5 records, position 5 is the footer and positions 0 to 4 are content.
        if ((this.mBottomCount != 0) && (position >= realCount)) {
            return ITEM_TYPE_BOTTOM;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            return new EmptyViewHolder(mLayoutInflater.inflate(R.layout.hw_message_empty_view, parent, false));
        } else if (viewType == ITEM_TYPE_BOTTOM) {
            return new LoadMoreViewHolder(mLayoutInflater.inflate(R.layout.hw_load_more_foot, parent, false));
        }
        // Only content rows get click listeners, so the tag casts in onClick and onLongClick only
        // see views tagged during binding.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.hw_device_doorbell_history_list_item, parent, false);
        ItemViewHolder vh = new ItemViewHolder(inflate);
        inflate.setOnClickListener(this);
        inflate.setOnLongClickListener(this);
        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Holders are recycled, so both branches are needed; otherwise a holder hidden for row
            // 0 would stay hidden when reused further down.
            if (position == 0) {
                ((ItemViewHolder) holder).itemV1.setVisibility(View.INVISIBLE);
            } else {
                ((ItemViewHolder) holder).itemV1.setVisibility(View.VISIBLE);
            }
            // The last record gets a 20dp bottom margin. Other rows reset it to 0, so a recycled
            // holder that was once last loses the extra space.
            if (position == listItems.size() - 1) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((ItemViewHolder) holder).itmeLin.getLayoutParams();
                lp.setMargins(HWUIUtils.dip2px(30), HWUIUtils.dip2px(0), HWUIUtils.dip2px(30), HWUIUtils.dip2px(20));
                ((ItemViewHolder) holder).itmeLin.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((ItemViewHolder) holder).itmeLin.getLayoutParams();
                lp.setMargins(HWUIUtils.dip2px(30), HWUIUtils.dip2px(0), HWUIUtils.dip2px(30), 0);
                ((ItemViewHolder) holder).itmeLin.setLayoutParams(lp);
            }
            // Only shows or hides the image view; picture fetching below also checks showPic.
            if (showPic) {
                ((ItemViewHolder) holder).itemImageView.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).itemImageView.setVisibility(View.GONE);
            }
            if (showSelect) {
                ((ItemViewHolder) holder).selectImg.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).selectImg.setVisibility(View.GONE);
            }
            // The select icon is set even when hidden, so it is already correct when selection
            // mode is turned on.
            if (listItems.get(position).isSelect()) {
                ((ItemViewHolder) holder).selectImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.hw_device_doorbell_history_list_item_select_2));
            } else {
                ((ItemViewHolder) holder).selectImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.hw_device_doorbell_history_list_item_select_1));
            }


            ((ItemViewHolder) holder).timeText.setText(listItems.get(position).getAlertorTime());
            // A value of 1 picks the answered text and icon; any other value picks the
            // not-answered pair.
            if (listItems.get(position).getHandUp() == 1) {
                ((ItemViewHolder) holder).typeText.setText(context.getResources().getString(R.string.hw_device_dbell_visit_type_answered));
                ((ItemViewHolder) holder).hangUpImg.setImageResource(R.mipmap.hw_device_doorbell_history_list_item_take_call_pic);
            } else {
                ((ItemViewHolder) holder).typeText.setText(context.getResources().getString(R.string.hw_device_dbell_visit_type_not_answered));
                ((ItemViewHolder) holder).hangUpImg.setImageResource(R.mipmap.hw_device_doorbell_history_list_item_hang_up_pic);
            }


            ((ItemViewHolder) holder).nullPicText.setVisibility(View.GONE);
            ((ItemViewHolder) holder).nullPic.setVisibility(View.VISIBLE);

            // Blank image with "no picture" text when the record has no pictures. If the record
            // has pictures but no path data, a blank image plus a request for the record's images.
            // If the first path is a file on disk, that file is loaded and the placeholder hidden.
            // If it is not on disk, a blank image plus a request for the first picture at this
            // position.
            if (listItems.get(position).getPictures() != null && !listItems.get(position).getPictures().equals("")) {

                if (listItems.get(position).getPicturePaths() != null && !listItems.get(position).getPicturePaths().equals("")
                            && listItems.get(position).getPictureArray() != null && !listItems.get(position).getPictureArray().equals("")) {
                    if (listItems.get(position).getPicturePathArray() != null && !listItems.get(position).getPicturePathArray().equals("")) {

                        // Only the first picture path is checked and shown in the row.
                        File file = new File(listItems.get(position).getPicturePathArray().get(0));
                        if (file.exists()) {
                            // The picture is loaded with 5dp rounded corners, and a placeholder
                            // colour is shown if the load fails.
                            Glide.with(context)
                                    .load(listItems.get(position).getPicturePathArray().get(0))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new HWCornersTransform(context, HWUIUtils.dip2px(5)))
                                    .error(R.color.kt_placeholder_color)
                                    .crossFade()
                                    .into(((ItemViewHolder) holder).itemImageView);
                            ((ItemViewHolder) holder).nullPic.setVisibility(View.GONE);
                        } else {
                            // Loading an empty path clears any image left in a recycled holder
                            // while the picture is being fetched.
                            Glide.with(context)
                                    .load("")
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new HWCornersTransform(context, HWUIUtils.dip2px(5)))
                                    .crossFade()
                                    .into(((ItemViewHolder) holder).itemImageView);
                            // No fetch is started while pictures are hidden, so hidden rows do not
                            // trigger image requests.
                            if (showPic)
                                HWMessageManager.getInstance().requestAlertorImg(listItems.get(position), listItems.get(position).getPictureArray().get(0), position);
                        }

                    }
                } else {
                    Glide.with(context)
                            .load("")
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new HWCornersTransform(context, HWUIUtils.dip2px(5)))
                            .crossFade()
                            .into(((ItemViewHolder) holder).itemImageView);
                    if (showPic)
                        HWMessageManager.getInstance().requestAlertorImg(listItems.get(position));
                }

            } else {
                Glide.with(context)
                        .load("")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new HWCornersTransform(context, HWUIUtils.dip2px(5)))
                        .crossFade()
                        .into(((ItemViewHolder) holder).itemImageView);
                ((ItemViewHolder) holder).nullPicText.setVisibility(View.VISIBLE);
            }
            ((ItemViewHolder) holder).itemView.setTag(position);

        } else if (holder instanceof LoadMoreViewHolder) {
            // State 1 is passed while showProgress is set, otherwise 0.
            if (showProgress) {
                ((LoadMoreViewHolder) holder).setState(1, null);
            } else {
                ((LoadMoreViewHolder) holder).setState(0, null);
            }

        } else if (holder instanceof EmptyViewHolder) {
            // The hint text is set only in the visible branch, because the gone branch shows
            // nothing.
            if (emptyViewGone) {
                ((EmptyViewHolder) holder).emptyView.setVisibility(View.GONE);
            } else {
                ((EmptyViewHolder) holder).emptyView.setVisibility(View.VISIBLE);
                ((EmptyViewHolder) holder).mTextView.setText(R.string.hw_device_dbel_un_exist_hint);
            }
        }
    }

    /**
     * Turns the empty row into a visible hint and rebinds so the current empty row picks it up.
     */
    public void setEmpeyView() {
        emptyViewGone = false;
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    @Override
    public boolean onLongClick(View v) {
        // The tag is the Integer stored in onBindViewHolder, so the position reported is the one
        // from the row's last binding.
        if (mOnItemLongClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemLongClickListener.onItemLongClick(v, (int) v.getTag());
        }
        // Returning true consumes the long press, so onClick is not also called for the same
        // touch.
        return true;
    }

    public interface OnRecyclerViewItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }

    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);

    }

    /**
     * Non-static because the constructor uses the adapter's context and assigns the adapter's lp
     * field.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemImageView;
        private TextView itemDetailText;
        private View itemV1;
        private LinearLayout itmeLin;
        private ImageView selectImg;
        private ImageView hangUpImg;
        private TextView timeText;
        private TextView typeText;
        private TextView nullPicText;
        private ImageView nullPic;

        public ItemViewHolder(View view) {
            super(view);
            itemImageView = (ImageView) view.findViewById(R.id.hw_device_doorbell_history_list_item_img);
            RelativeLayout.LayoutParams lpp = (RelativeLayout.LayoutParams) itemImageView.getLayoutParams();
            // The image width is the screen width minus 80dp, and the height gives a 16:9 ratio.
            lpp.width = HWScreenUtil.getScreenWidth(context) - HWUIUtils.dip2px(80);
            // Integer division happens before the multiply: if the width is 840px, 840 / 16 = 52,
            // giving a height of 468px, not 472.5.
            lpp.height = (HWScreenUtil.getScreenWidth(context) - HWUIUtils.dip2px(80)) / 16 * 9;
            itemImageView.setLayoutParams(lpp);
            itemDetailText = (TextView) view.findViewById(R.id.hw_device_doorbell_history_list_item_detail_text);
            itemV1 = view.findViewById(R.id.hw_device_doorbell_history_list_item_type_v1);
            itmeLin = (LinearLayout) view.findViewById(R.id.hw_device_doorbell_history_list_item_lin);
            // Each new holder replaces the adapter-level lp; binding uses its own local layout
            // params, not this field.
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            selectImg = (ImageView) view.findViewById(R.id.hw_device_doorbell_history_list_item_select);
            timeText = (TextView) view.findViewById(R.id.hw_device_doorbell_history_list_item_time);
            typeText = (TextView) view.findViewById(R.id.hw_device_doorbell_history_list_item_type_txt);
            nullPicText = (TextView) view.findViewById(R.id.item_pic_null_text);
            nullPic = (ImageView) view.findViewById(R.id.hw_device_doorbell_history_list_item_img_null);
            hangUpImg = (ImageView) view.findViewById(R.id.hw_device_doorbell_history_list_item_type_img);

        }
    }

}
