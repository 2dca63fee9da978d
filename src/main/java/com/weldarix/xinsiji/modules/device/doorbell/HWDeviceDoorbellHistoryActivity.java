/*
 * Shows one device's doorbell visitor history for the last 30 days as a paged list, with a
 * multi-select mode for batch deletion and a detail screen for entries that carry pictures.
 * Network fetches through HWMessageManager report back by posting codes to uiHandler, and the
 * handler then reads the rows from the local database into listItems. The same handler recounts
 * the selected rows to update the delete bar and the select-all button. Delete requests go to
 * HWMessageManager, and the outcome arrives through the registered broadcast receiver, which
 * removes the rows and may reload. onCreate must register the receiver and run init before
 * onRefresh, because every callback uses uiHandler and the adapter.
 */
package com.weldarix.xinsiji.modules.device.doorbell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.message.HWMessageCallBack;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.message.model.HWDeviceDoorbellHistoryItem;
import com.weldarix.xinsiji.modules.device.doorbell.adapter.HWDeviceDoorbellHistoryListAtapter;
import com.weldarix.xinsiji.modules.message.widget.HWMultitouchView;
import com.weldarix.xinsiji.modules.message.widget.OnLoadMoreListener;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click, pull-to-refresh, zoom and load-more listener for its own views; the two
 * zoom callbacks do nothing.
 */
public class HWDeviceDoorbellHistoryActivity extends HWBaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, HWMultitouchView.ZoomListener,OnLoadMoreListener {

    /**
     * Device whose history is listed, read from the "intent_key_device" extra and required, since
     * onCreate finishes without it. Its serial number, channel type and channel feed the network
     * requests, and its device id keys the database reads.
     */
    private HWBaseDeviceItem hwBaseDeviceItem;

    private ImageView backImg;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HWDeviceDoorbellHistoryListAtapter hwDeviceDoorbellHistoryListAtapter;
    /**
     * Shared by reference with the adapter, so any change must be followed by a notify call. Each
     * item carries its own selected flag, which the whole selection logic reads.
     */
    private List<HWDeviceDoorbellHistoryItem> listItems;
    private RecyclerView.LayoutManager mLayoutManager;
    private boolean showPic = true;
    /**
     * True while the list is in multi-select mode; it decides whether the back key and row taps
     * leave the mode or toggle a row, or instead close the screen or open the detail screen.
     */
    private boolean showSelect = false;

    /**
     * Codes for uiHandler. Code 1000, which the handler also accepts, is the delayed redraw
     * scheduled by refreshAdapter.
     */
    private final int DEL_NUMBER_BUTTOM = 0;
    private final int SELECT_ALL = 1;
    private final int RE_FRESH = 3;
    private final int ERROE_MESSAGE = 4;
    private final int ON_LOAD_MORE_RE_FRESH = 5;

    LinearLayoutManager linearLayoutManager;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Number of selected rows. The DEL_NUMBER_BUTTOM pass recomputes it, the select-all button
     * sets it directly, and delPrompt does nothing while it is zero.
     */
    private int del_number = 0;
    /**
     * Set while a delayed redraw from refreshAdapter is pending, so that only one is queued at a
     * time.
     */
    private boolean mRefreshFlag = false;
    /**
     * Whether every row is meant to be selected; the SELECT_ALL pass copies it onto each item, and
     * the recount sets it again from the actual flags.
     */
    private boolean isSelectAll = false;
    private PopupWindow showPicPopup;
    /**
     * Row opened in the detail screen, or -1 when there is none; onActivityResult removes that row
     * when the detail screen reports a deletion.
     */
    private int detailDelPosition = -1;
    private Button titleRightButton;
    private ImageView titleRightImage;
    private Button titleLeftButton;
    private ImageView titleLeftImage;
    private LinearLayout buttom;
    private TextView delText;
    private ImageView delIcon;
    private Handler uiHandler;

    private ReceiverHWDeviceDoorbellHistoryActivity receiverHWDeviceDoorbellHistoryActivity;

    private HWMultitouchView hwMultitouchView;
    /**
     * Selected rows sent for deletion. They are kept until the delete-finished broadcast so the
     * same objects can be removed from listItems; while it is empty, that broadcast is ignored.
     */
    private ArrayList<HWDeviceDoorbellHistoryItem> delItems;
    private HWCustomProgress hwCustomProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The method returns before setContentView when the intent or the device extra is missing,
        // so no view or handler is ever touched on that path.
        Intent intent = getIntent();
        if(intent == null)
        {
            finish();
            return;
        }else {
            hwBaseDeviceItem = (HWBaseDeviceItem) intent.getSerializableExtra("intent_key_device");
            if(hwBaseDeviceItem == null)
            {
                finish();
                return;
            }
        }

        setContentView(R.layout.hw_device_doorbell_history_activity);

        listItems = new ArrayList<>();

        HWDeviceDoorbellHistoryRegisterReceiver();

        init();

        // Runs last because its callbacks post to uiHandler and the adapter, both built in init.
        onRefresh();

    }

    @Override
    protected void onDestroy() {
        // The receiver is still null when onCreate finished early, and the null check in the
        // unregister method covers that case.
        HWDeviceDoorbellHistoryUnRegisterReceiver();
        super.onDestroy();
    }

    /**
     * Listens for the message manager's broadcast action only; the receiver reads the "type" extra
     * to decide what to do.
     */
    public void HWDeviceDoorbellHistoryRegisterReceiver() {
        receiverHWDeviceDoorbellHistoryActivity = new ReceiverHWDeviceDoorbellHistoryActivity();
        IntentFilter filter = new IntentFilter();
        HWMessageManager.getInstance();
        filter.addAction("com.yunkaiwulian.ukit.HWMessageManagerBroadcast");
        registerReceiver(receiverHWDeviceDoorbellHistoryActivity, filter);
    }

    public void HWDeviceDoorbellHistoryUnRegisterReceiver() {
        if (receiverHWDeviceDoorbellHistoryActivity != null)
            unregisterReceiver(receiverHWDeviceDoorbellHistoryActivity);
    }

    /**
     * Merges bursts of picture-refresh broadcasts. The first call schedules code 1000 after 2000
     * ms, and calls made before it runs are ignored. For example, three broadcasts within two
     * seconds give a single full redraw, after which the flag is cleared.
     */
    private void refreshAdapter() {
        if (!mRefreshFlag) {
            mRefreshFlag = true;
            uiHandler.sendEmptyMessageDelayed(1000, 2000);
        }
    }


    /**
     * Builds the views, listeners and handler. The progress dialog shown here is dismissed by the
     * handler once a load finishes or fails.
     */
    private void init()
    {
        delItems = new ArrayList<>();

        hwCustomProgress = HWCustomProgress.create(this,"",true,null);
        hwCustomProgress.show();

        backImg = (ImageView)findViewById(R.id.title_left_image);
        backImg.setOnClickListener(this);

        TextView title = (TextView)findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.hw_device_dbell_visitors_record));

        hwMultitouchView = (HWMultitouchView) findViewById(R.id.hw_device_doorbell_history_zoom_rel);
        hwMultitouchView.setZoomListener(this);

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.hw_device_doorbell_history_swiperefreshlayout);
        recyclerView = (RecyclerView)findViewById(R.id.hw_device_doorbell_history_recyclerview);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.hw_main_color));
        refreshLayout.setOnRefreshListener(this);

        // mLayoutManager and linearLayoutManager end up as the same instance; the child count used
        // in the paging checks comes from it.
        mLayoutManager =  new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Kept so the bottom margin can switch between 0 and 46 dp when the delete bar is hidden
        // or shown.
        layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();

        // The adapter receives the same listItems instance, so the handler's clear and addAll
        // calls change what it displays.
        hwDeviceDoorbellHistoryListAtapter = new HWDeviceDoorbellHistoryListAtapter(this,listItems,recyclerView);
        recyclerView.setAdapter(hwDeviceDoorbellHistoryListAtapter);
        hwDeviceDoorbellHistoryListAtapter.setOnLoadMoreListener(this);

        ItemOnLongClickListener itemOnLongClickListener = new ItemOnLongClickListener();
        hwDeviceDoorbellHistoryListAtapter.setOnItemLongClickListener(itemOnLongClickListener);
        ItemOnClickListener itemOnClickListener = new ItemOnClickListener();
        hwDeviceDoorbellHistoryListAtapter.setOnItemClickListener(itemOnClickListener);
        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setImageResource(R.mipmap.hw_doorbell_history_edt_pic);
        titleRightButton = (Button) findViewById(R.id.title_right_button);
        titleRightButton.setOnClickListener(this);
        titleRightImage.setOnClickListener(this);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        titleLeftButton = (Button) findViewById(R.id.title_left_button);
        titleLeftButton.setOnClickListener(this);

        buttom = (LinearLayout) findViewById(R.id.hw_device_doorbell_history_activity_bottom);
        buttom.setOnClickListener(this);
        delText = (TextView) findViewById(R.id.hw_device_doorbell_history_activity_del);
        delIcon = (ImageView) findViewById(R.id.hw_device_doorbell_history_activity_del_icon);

        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so network callbacks that post to it get their UI work done on that thread.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int del = 0;
                switch (msg.what) {
                    // Counts the selected rows into both del and del_number. For example, with 3
                    // of 5 selected, the delete icon and text switch to the active style, the text
                    // reads delete plus "(3)", and the button offers select all. An empty list
                    // gives del 0 equal to size 0, so isSelectAll becomes true and the button
                    // shows the unselect label.
                    case DEL_NUMBER_BUTTOM:
                        del_number = 0;
                        for (int i = 0; i < listItems.size(); i++) {
                            if (listItems.get(i).isSelect()) {
                                del++;
                                del_number++;
                            }
                        }
                        if (del > 0) {
                            delIcon.setImageResource(R.mipmap.hw_album_pic_del_icon);
                            delText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
                        } else {
                            delIcon.setImageResource(R.mipmap.hw_album_pic_del_icon_un);
                            delText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
                        }
                        if (del == listItems.size()) {
                            isSelectAll = true;
                            titleRightButton.setText(getResources().getString(R.string.hw_un_select_all));
                        } else {
                            isSelectAll = false;
                            titleRightButton.setText(getResources().getString(R.string.hw_select_all));
                        }
                        hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
                        delText.setVisibility(View.VISIBLE);
                        delIcon.setVisibility(View.VISIBLE);
                        delText.setText(getResources().getString(R.string.hw_delete) + "(" + del + ")");
                        break;
                    // Writes isSelectAll onto every item and then queues a recount, which
                    // refreshes the bar and sets isSelectAll again from the real flags.
                    case SELECT_ALL:
                        HWLogUtils.e("33333333333333111111111111");
                        for (int i = 0; i < listItems.size(); i++) {
                            if (isSelectAll) {
                                listItems.get(i).setIsSelect(true);
                            } else {
                                listItems.get(i).setIsSelect(false);
                            }
                        }
                        uiHandler.sendEmptyMessage(DEL_NUMBER_BUTTOM);
                        break;
                    // Replaces the list with the first page read from the database (anchor 0,
                    // action EN), whether or not the network call succeeded. A null result shows
                    // the empty view instead. The loading footer is shown only when the list has
                    // at least as many items as there are laid-out children; for example, 3 items
                    // against 8 children hides it.
                    case RE_FRESH:
                        hwCustomProgress.dismiss();
                        hwDeviceDoorbellHistoryListAtapter.setLoaded();
                        listItems.clear();
                        List<HWDeviceDoorbellHistoryItem> last_Doorbell_History_Items_un = new ArrayList<>();
                        List<HWDeviceDoorbellHistoryItem> last_Doorbell_History_Items_temp = HWMessageManager.getDoorbellHistoryFromDB(hwBaseDeviceItem.getnDevID(),0, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_EN,0);
                        if(last_Doorbell_History_Items_temp!=null) {
                            listItems.addAll(last_Doorbell_History_Items_temp);
                            hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
                        }else {
                            hwDeviceDoorbellHistoryListAtapter.setEmpeyView();
                        }
                        if (listItems.size() < mLayoutManager.getChildCount()) {
                            hwDeviceDoorbellHistoryListAtapter.setShowProgressNo();
                        } else {
                            hwDeviceDoorbellHistoryListAtapter.setShowProgressTrue();
                        }
                        uiHandler.sendEmptyMessage(DEL_NUMBER_BUTTOM);
                        refreshLayout.setRefreshing(false);
                        break;
                    case ERROE_MESSAGE:
                        hwCustomProgress.dismiss();
                        if (HWNetUtil.isNetworkAvailable(HWDeviceDoorbellHistoryActivity.this)) {
                            HWUIUtils.showToast(HWDeviceDoorbellHistoryActivity.this,  getResources().getString(R.string.hw_global_error_code) + "(" + msg.obj + ")");
                        } else {
                            HWUIUtils.showToast(HWDeviceDoorbellHistoryActivity.this, getResources().getString(R.string.hw_invalid_net_hint));
                        }
                        break;
                    // Appends the next database page after the last item's msgIndex with action
                    // UP; a null result goes to noMoreDateToast. The request behind this code is
                    // only sent when the list had at least one item.
                    case ON_LOAD_MORE_RE_FRESH:

                        hwCustomProgress.dismiss();
                        hwDeviceDoorbellHistoryListAtapter.setLoaded();
                        List<HWDeviceDoorbellHistoryItem> items = new ArrayList<>();
                        List<HWDeviceDoorbellHistoryItem> temp_list_items = HWMessageManager.getDoorbellHistoryFromDB(hwBaseDeviceItem.getnDevID(),listItems.get(listItems.size() - 1).getMsgIndex(), HWMessageManager.HWMessageActionType.MESSAGE_ACTION_UP,0);
                        if (temp_list_items != null) {
                            listItems.addAll(temp_list_items);
                            hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
                        } else {
                            noMoreDateToast();
                        }
                        uiHandler.sendEmptyMessage(DEL_NUMBER_BUTTOM);

                        break;
                    // Delayed redraw scheduled by refreshAdapter: it clears the pending flag so a
                    // later broadcast can schedule another.
                    case 1000:
                        mRefreshFlag = false;
                        hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
                        hwCustomProgress.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * When the list already fills the visible rows, shows the no-more toast and, 2 s later, marks
     * the adapter loaded with the footer visible again. Until then the footer is hidden and the
     * adapter is held in the loading state. A second toast explains the empty result when the
     * network is down.
     */
    private void noMoreDateToast() {
        if (listItems.size() >= mLayoutManager.getChildCount()) {
            HWUIUtils.showToast(this, getResources().getString(R.string.hw_message_un_more_hint));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    hwDeviceDoorbellHistoryListAtapter.setLoaded();
                    hwDeviceDoorbellHistoryListAtapter.setShowProgressTrue();
                    hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
                }
            }, 2000);
        }
        hwDeviceDoorbellHistoryListAtapter.setShowProgressNo();
        if (!HWNetUtil.isNetworkAvailable(this)) {
            HWUIUtils.showToast(this, getResources().getString(R.string.hw_invalid_net_hint));
        }
        hwDeviceDoorbellHistoryListAtapter.setLoading();
        hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
        hwCustomProgress.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first press, not key repeats. In select mode it leaves that mode
        // instead of closing; otherwise it clears the manager's check-activity list and finishes.
        // The key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (showSelect) {
                cancelEvent();
            } else {
                showSelect = false;
                HWMessageManager.getInstance().clearCheckActivityList();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 110 is the detail screen, and result 120 means the item shown there was deleted.
        // After the row is removed, a reload runs once the list no longer fills the screen; for
        // example, with 6 children and 5 items left, 5 ≤ 5 triggers onRefresh.
        if(requestCode == 110&&resultCode == 120)
        {
            if(detailDelPosition!=-1)
            {
                listItems.remove(detailDelPosition);
                hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
            }
            detailDelPosition = -1;


            HWLogUtils.e("onActivityResult777777777777777"+"listItems.size()="+listItems.size()+",mLayoutManager.getChildCount() - 1="+(mLayoutManager.getChildCount() - 1));

            if(listItems.size()<=mLayoutManager.getChildCount() - 1) {
                onRefresh();
            }else{
                HWLogUtils.e("777777777777777"+"这里不刷新");
            }
        }
    }

    @Override
    public void onRefresh() {
        // The query window runs from the date 30 days back at 00:00:00 to today at 23:59:59, with
        // both dates formatted by HWDateUtil.
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        int beforDay = -30;
        String beforDayStr = HWDateUtil.beforNumDay(date, beforDay);
        String beginTime = beforDayStr + " 00:00:00";
        String endTime = HWDateUtil.getCurrentDate() + " 23:59:59";

        // Asks for the first page (anchor 0, action EN). Success and failure both post RE_FRESH,
        // so the list is always re-read from the database and the refresh spinner is stopped.
        HWMessageManager.getDoorbellHistoryFromNet(1,0,0,hwBaseDeviceItem.getnDevSN(),hwBaseDeviceItem.getChnType(),hwBaseDeviceItem.getnChannal(), HWMessageManager.HWMessageActionType.MESSAGE_ACTION_EN, beginTime, endTime, new HWMessageCallBack() {
            @Override
            public void finish(Object result) {
                uiHandler.sendEmptyMessage(RE_FRESH);
            }

            @Override
            public void error(String desc) {
                // The error toast is posted before RE_FRESH on the same queue, so it shows before
                // the list is rebuilt.
                Message message = Message.obtain();
                message.what = ERROE_MESSAGE;
                message.obj = desc;
                uiHandler.sendMessage(message);
                uiHandler.sendEmptyMessage(RE_FRESH);
            }
        });

    }

    @Override
    public void onLoadMore() {

        // Marks the adapter as loading and sets the footer by the same rule as RE_FRESH: shown
        // only when the items cover at least the laid-out children.
        hwDeviceDoorbellHistoryListAtapter.setLoading();
        if (listItems.size() < mLayoutManager.getChildCount()) {
            hwDeviceDoorbellHistoryListAtapter.setShowProgressNo();
        } else {
            hwDeviceDoorbellHistoryListAtapter.setShowProgressTrue();
        }

        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        int beforDay = -30;
        String beforDayStr = HWDateUtil.beforNumDay(date, beforDay);
        String beginTime = beforDayStr + " 00:00:00";
        String endTime = HWDateUtil.getCurrentDate() + " 23:59:59";

        // With no item there is no anchor to page from, so no request is sent. The
        // adapter stays in the loading state set above until the next refresh.
        if(listItems.size()<1)
            return;
        // Pages with the last item's msgIndex as anchor, action UP and the same 30-day window.
        // Both outcomes post ON_LOAD_MORE_RE_FRESH, so only the database read decides whether rows
        // are appended.
        HWMessageManager.getDoorbellHistoryFromNet(1,0,listItems.get(listItems.size()-1).getMsgIndex(),hwBaseDeviceItem.getnDevSN(),hwBaseDeviceItem.getChnType(),hwBaseDeviceItem.getnChannal(), HWMessageManager.HWMessageActionType.MESSAGE_ACTION_UP, beginTime, endTime, new HWMessageCallBack() {
            @Override
            public void finish(Object result) {
                HWLogUtils.e("7777777777777777"+"加载更多的请求网络成功了");
                uiHandler.sendEmptyMessage(ON_LOAD_MORE_RE_FRESH);
            }

            @Override
            public void error(String desc) {
                HWLogUtils.e("7777777777777777" + "加载更多的请求网络error了");
                uiHandler.sendEmptyMessage(ON_LOAD_MORE_RE_FRESH);
            }
        });
    }

    /**
     * The left title image only finishes the screen; unlike the back key, it does not clear the
     * manager's check-activity list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_left_button:
                cancelEvent();
                break;
            case R.id.title_right_image:
                titleRightPicEven();
                break;
            case R.id.title_right_button:
                // del_number is set right away so the delete prompt has the count; SELECT_ALL then
                // applies the choice to the items, and its recount sets the count again.
                if (isSelectAll) {
                    isSelectAll = false;
                    titleRightButton.setText(getResources().getString(R.string.hw_select_all));
                    del_number = 0;
                } else {
                    isSelectAll = true;
                    titleRightButton.setText(getResources().getString(R.string.hw_un_select_all));
                    del_number = listItems.size();
                }
                uiHandler.sendEmptyMessage(SELECT_ALL);
                break;
            case R.id.hw_device_doorbell_history_activity_bottom:
                delPrompt();
                break;
        }
    }

    /**
     * Snapshots the selected rows and sends them for deletion with the progress dialog up. The
     * rows stay in the list until the delete-finished broadcast arrives.
     */
    private void gotoDel(){
        delItems.clear();
        hwCustomProgress.show();
        for (int i = 0; i < listItems.size(); i++) {
            if (listItems.get(i).isSelect()) {
                delItems.add(listItems.get(i));
            }
        }
        HWMessageManager.getInstance().delDoorbellHistoryItem(delItems);
    }

    /**
     * Does nothing while nothing is selected. Otherwise it asks for confirmation, formatting the
     * count into the message as a string, and only the confirm button starts gotoDel.
     */
    private void delPrompt() {
        if(del_number == 0)
            return;
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hw_prompt));
        builder.setMessage(String.format(getResources().getString(R.string.hw_message_check_del_more_android), del_number + ""));
        builder.setPositiveButton(getResources().getString(R.string.hw_confirm), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
                gotoDel();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.hw_cancel), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Leaves select mode by clearing every selection through SELECT_ALL with isSelectAll false,
     * restoring the title images and hiding the delete bar and its margin.
     */
    private void cancelEvent() {
        isSelectAll = false;
        uiHandler.sendEmptyMessage(SELECT_ALL);
        showSelect = false;
        hwDeviceDoorbellHistoryListAtapter.setShowSelect(false);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftButton.setVisibility(View.GONE);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightButton.setVisibility(View.GONE);
        buttom.setVisibility(View.GONE);
        layoutParams.bottomMargin = HWUIUtils.dip2px(0);
        refreshLayout.setLayoutParams(layoutParams);
    }

    /**
     * Enters select mode: the title shows cancel and select-all buttons, and the bottom bar
     * appears with a 46 dp margin reserved below the refresh layout so the bar does not cover the
     * last rows. Existing selection flags are left as they are.
     */
    private void titleRightPicEven() {
        titleLeftImage.setVisibility(View.GONE);
        titleLeftButton.setVisibility(View.VISIBLE);
        titleLeftButton.setText(getResources().getString(R.string.hw_cancel));
        titleRightImage.setVisibility(View.GONE);
        titleRightButton.setVisibility(View.VISIBLE);
        titleRightButton.setText(getResources().getString(R.string.hw_select_all));
        buttom.setVisibility(View.VISIBLE);
        showSelect = true;
        hwDeviceDoorbellHistoryListAtapter.setShowSelect(true);
        layoutParams.bottomMargin = HWUIUtils.dip2px(46);
        refreshLayout.setLayoutParams(layoutParams);
    }

    /**
     * Passes the show or hide choice to the adapter and redraws the whole list.
     */
    private void GotoHidePic(boolean hideOrShow) {
        if(hideOrShow)
        {
            hwDeviceDoorbellHistoryListAtapter.setShowPic(true);
            hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
        }else
        {
            hwDeviceDoorbellHistoryListAtapter.setShowPic(false);
            hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
        }

    }

    /**
     * Pops a menu 90 dp to the left of the anchor view and dims the window to half opacity until
     * it is dismissed; its edit entry enters select mode.
     */
    private void showPopupWinShouwPic(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.hw_message_check_show_pic_popup, null);
        showPicPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        showPicPopup.setContentView(view);
        showPicPopup.setFocusable(true);
        showPicPopup.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.5f);      //透明度
        showPicPopup.setOnDismissListener(new poponDismissListener());
        LinearLayout edit = (LinearLayout) view.findViewById(R.id.hw_message_check_edit_btn);
        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleRightPicEven();
                showPicPopup.dismiss();
            }
        });
        showPicPopup.showAsDropDown(v, -HWUIUtils.dip2px(90), 0);
    }


    /**
     * A long press on any row enters select mode but does not select that row.
     */
    class ItemOnLongClickListener implements HWDeviceDoorbellHistoryListAtapter.OnRecyclerViewItemLongClickListener {
        @Override
        public void onItemLongClick(View view, int position) {
            titleRightPicEven();
        }
    }

    /**
     * In select mode a tap toggles the row and recounts. Otherwise it opens the detail screen only
     * for rows whose almInputType is not 4 and whose pictures string is neither null nor empty,
     * and it records the position for onActivityResult.
     */
    class ItemOnClickListener implements HWDeviceDoorbellHistoryListAtapter.OnRecyclerViewItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            if (showSelect) {
                if (listItems.get(position).isSelect()) {
                    listItems.get(position).setIsSelect(false);
                } else {
                    listItems.get(position).setIsSelect(true);
                }
                uiHandler.sendEmptyMessage(DEL_NUMBER_BUTTOM);
            } else {
                if(listItems.get(position).getAlmInputType() != 4) {
                    if(listItems.get(position).getPictures()!=null&&!listItems.get(position).getPictures().equals(""))
                    {
                        Intent intent = new Intent(HWDeviceDoorbellHistoryActivity.this, HWDeviceDoorbellHistoryDetailActivity.class);
                        intent.putExtra("infoItems",(Serializable)listItems.get(position));
                        detailDelPosition = position;
                        intent.putExtra("image_index",position);
                        startActivityForResult(intent, 110);
                    }
                }
            }
        }
    }

    /**
     * Restores full opacity, undoing the 0.5 dimming set when the popup opened.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    // 设置屏幕透明度
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void Enlarge() {

    }

    @Override
    public void Narrow() {

    }



    /**
     * Supplies no activity adapter to the base class.
     */
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }



    public class ReceiverHWDeviceDoorbellHistoryActivity extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast type comes from the "type" extra; types without a case here are
            // ignored.
            HWMessageManager.HWMessageManagerBroadcastType type = (HWMessageManager.HWMessageManagerBroadcastType) intent.getExtras().get("type");
            switch (type) {

                // With a "code" position, only that row is redrawn. Without one, the request goes
                // to refreshAdapter for a single delayed full redraw.
                case HWMessageManagerBroadcastTypeAlarmInfoAnotherImageRefresh: {
                    HWLogUtils.e("HWMessageManagerBroadcastTypeAlarmInfoAnotherImageRefresh=");
                    HWLogUtils.e("NewsCheckActivityReceiver123图片刷新广播=");
                    int position = intent.getIntExtra("code", -1);
                    if (position != -1) {
                        HWLogUtils.e("NewsCheckActivityReceiver123图片刷新广播="+"position="+position);
                        hwDeviceDoorbellHistoryListAtapter.notifyItemChanged(position);
                    } else {
                        HWLogUtils.e("NewsCheckActivityReceiver123图片刷新广播="+"position=读不到");
                        refreshAdapter();
                    }
                    break;
                }

                // Dismisses the progress dialog and returns early when no delete is pending.
                // Otherwise it removes the pending rows from listItems, reloads once the list no
                // longer fills the screen (the same rule as onActivityResult), and recounts the
                // selection.
                case HWMessageManagerBroadcastTypeItemDeleteFinish: {
                    hwCustomProgress.dismiss();
                    if(delItems.size() == 0)
                        return;
                    listItems.removeAll(delItems);
                    hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
                    delItems.clear();

                    HWLogUtils.e("777777777777777"+"listItems.size()="+listItems.size()+",mLayoutManager.getChildCount() - 1="+(mLayoutManager.getChildCount() - 1));

                    if(listItems.size()<=mLayoutManager.getChildCount() - 1) {
                        onRefresh();
                    }else{
                        HWLogUtils.e("777777777777777"+"这里不刷新");
                    }
                    uiHandler.sendEmptyMessage(DEL_NUMBER_BUTTOM);
                    break;
                }
            }
        }
    }

}
