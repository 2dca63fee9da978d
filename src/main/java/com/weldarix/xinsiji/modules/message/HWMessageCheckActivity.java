/*
 * Shows the alarm messages of one message group, passed in the launching intent as "groupItems",
 * as a paged list with pull-to-refresh, load-more, a single-day filter and multi-select deletion.
 * Fetches go to the network through HWMessageManager. Their callbacks do not touch listItems; they
 * only post a what-code to the activity's handler. The handler then reads the matching page from
 * the local database and merges it into listItems, which the adapter renders from the same list
 * object. Most handler branches end by posting MSG_SELECT_CHECK, which recounts the selected rows
 * and redraws the list. Deletion ends when the manager's delete-finish broadcast arrives. Shaking
 * the device scrolls back to the top, and pinch gestures from the zoom view switch picture display
 * on or off.
 */
package com.weldarix.xinsiji.modules.message;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.message.HWMessageCallBack;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.message.model.HWMessageAlertorGroupItem;
import com.weldarix.xinsiji.manager.message.model.HWMessageAlertorInfoItem;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.message.adapter.HWMessageCheckActivityListAdapter;
import com.weldarix.xinsiji.modules.message.widget.HWMessageCheckSelectTimePopup;
import com.weldarix.xinsiji.modules.message.widget.HWMultitouchView;
import com.weldarix.xinsiji.modules.message.widget.OnLoadMoreListener;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.widget.DatePicker;
import com.weldarix.xinsiji.widget.DatePickerDialog;
import com.weldarix.xinsiji.widget.KtPtrHeader;
import com.weldarix.xinsiji.widget.PinnedHeader.RecyclerPinnedHeaderDecoration;
import com.orm.SugarRecord;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HWMessageCheckActivity extends HWBaseActivity implements View.OnClickListener, HWMultitouchView.ZoomListener {
    /**
     * Kept so onDestroy can unregister the receiver. It stays null until the delayed setup in
     * onCreate has run.
     */
    private MessageManagerReceiverCheckActivity messageManagerReceiverCheckActivity;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter in setAdapter, so it is only ever changed in
     * place. Newer pages are inserted at index 0 and older pages are appended at the tail. The
     * first item's msg index therefore anchors refresh queries, and the last item's msg index
     * anchors load-more queries.
     */
    private List<HWMessageAlertorInfoItem> listItems;

    /**
     * Holds the items sent to the manager for deletion until the delete-finish broadcast removes
     * them from listItems and clears this list.
     */
    private ArrayList<HWMessageAlertorInfoItem> delItems;

    private HWMessageCheckActivityListAdapter activityListAdapter;

    private PtrFrameLayout refreshLayout;

    private RecyclerView.LayoutManager mLayoutManager;


    /**
     * Count of selected rows. MSG_SELECT_CHECK recomputes it, and the select-all button sets it
     * directly. del_prompt shows no dialog while it is 0.
     */
    private int del_number = 0;
    /**
     * Records the last zoom direction: true after a zoom-in, false after a zoom-out.
     */
    private boolean showPic = true;
    /**
     * Starts at 0, so the first onRefresh performs an entry fetch with no date range and then
     * increments it. Every later refresh takes the date-range branch instead.
     */
    private int openIn = 0;
    /**
     * True while a load-more is in flight and false after a refresh or a day selection.
     * noMoreDateToast uses it to choose between flagging the footer and showing a toast.
     */
    private boolean actionPull = false;
    /**
     * True between onResume and onPause. Both the sensor listener and the shake message check it.
     */
    private boolean currentActivity = true;
    /**
     * Debounce flag for full adapter refreshes triggered by image broadcasts. It stays set from
     * the first request until MSG_REFRSH runs.
     */
    private boolean mRefreshFlag = false;
    /**
     * Empty until a date is picked from the calendar dialog; after that it holds a yyyy-MM-dd
     * string. While it is non-empty, onRefresh takes the day branch.
     */
    private String selectOneDay = "";
    /**
     * Position of the row opened in the detail screen, or -1 when none. onActivityResult removes
     * that row when the detail screen returns result code 120.
     */
    private int detailDelPosition = -1;

    /**
     * The same object as mLayoutManager, cast so the sensor listener can ask for the first visible
     * position.
     */
    LinearLayoutManager linearLayoutManager;


    /**
     * What-codes handled by the handler's switch. Whichever code runs, the handler afterwards
     * completes any pull-to-refresh still in progress.
     */
    private static final int MSG_SELECT_CHECK = 0;
    private static final int MSG_SELECT_ALL = 1;
    private static final int MSG_SENSOR_SHAKE = 2;
    private static final int MSG_ZOOM_IN = 3;
    private static final int MSG_ZOOM_OUT = 4;
    private static final int MSG_ENTRY = 5;
    private static final int MSG_PULL_REFRESH = 6;
    private static final int MSG_LOAD_MORE = 7;
    private static final int MSG_QUERY_DAY = 8;
    private static final int MSG_QUERY_DAYS = 9;
    private static final int MSG_ERROR = 10;
    private static final int MSG_NONE = 11;
    private static final int MSG_REFRSH = 12;
    /**
     * Set by noMoreDateToast during a load-more. While it is true, the adapter observer keeps the
     * footer in load state 2.
     */
    private boolean isNoMorePending;


    private View deleteLayout;


    /**
     * Read from the intent in the delayed setup. init and every fetch dereference it, so the
     * launching intent must carry this extra.
     */
    private HWMessageAlertorGroupItem groupItem;
    /**
     * Created and shown in init. It is dismissed by most handler branches once data has been
     * merged.
     */
    private HWCustomProgress hwCustomProgress;

    private HWMultitouchView hwMultitouchView;

    private HWMessageCheckSelectTimePopup popup;

    /**
     * Static, so the selection mode is shared by every instance. onCreate, Back and cancel_event()
     * reset it.
     */
    public static boolean is_show_all = false;
    /**
     * Select-all state. The select_all button toggles it, MSG_SELECT_CHECK sets it whenever the
     * selected count equals the list size, and MSG_SELECT_ALL applies it to every item.
     */
    private boolean is_select_all = false;

    private SensorManager sensorManager;
    private Vibrator vibrator;
    private PopupWindow showPicPopup;

    private TextView selectTitle;
    private View selectLayout;

    private ImageView selectClose;
    private TextView selectAll;
    private ImageView delIcon;
    private TextView delText;
    private TextView textViewDel;


    /**
     * All setup is deferred by 50 ms through the handler, so listItems, groupItem and the views
     * are still null during that gap. onDestroy removes handler callbacks, which drops this
     * runnable if the activity is destroyed first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_message_check_activity);
        // The flag is static and can still be true from an earlier instance, so it is cleared
        // before anything reads it.
        is_show_all = false;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Registered before the first fetch so image-refresh and delete-finish broadcasts
                // are received from then on.
                NewsRegisterReceiver();
                groupItem = (HWMessageAlertorGroupItem) getIntent().getSerializableExtra("groupItems");

                // Both lists must exist before init, because setAdapter passes listItems to the
                // adapter constructor.
                listItems = new ArrayList<HWMessageAlertorInfoItem>();
                delItems = new ArrayList<HWMessageAlertorInfoItem>();
                init();

                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (sensorManager != null) {
                    // The accelerometer is registered at normal delay, and only when the sensor
                    // service is available.
                    sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_NORMAL);
                }
                // Runs after init so the adapter and progress dialog exist when results reach the
                // handler. openIn is 0 here, so this is the entry fetch.
                onRefresh();
            }
        }, 50);
    }

    /**
     * Binds the views and shows the progress dialog. For channel type 3 it rewrites the stored
     * system messages, then sets the title, the pull-to-refresh header, the layout manager, the
     * adapter and its listeners, and requests storage permissions.
     */
    private void init() {
        delText = (TextView) findViewById(R.id.hw_message_check_activity_del);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.calendar).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);

        hwCustomProgress = HWCustomProgress.create(this, getString(R.string.kt_loading), true, null);
        hwCustomProgress.show();

        hwMultitouchView = (HWMultitouchView) findViewById(R.id.test1);
        delIcon = (ImageView) findViewById(R.id.hw_message_check_activity_del_icon);

        hwMultitouchView = (HWMultitouchView) findViewById(R.id.news_check_activit_zoom_rel);
        // Pinch gestures on this view call Narrow or Enlarge, which post the zoom messages.
        hwMultitouchView.setZoomListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        // Channel type 3 rows are collected per device, matching device index against each
        // device's ID. Every type 3 row whose PARAM1 equals the current account is then deleted,
        // and the collected rows are saved back in one transaction. Because the rows are read into
        // memory before deleteAll, the matched rows survive; the other type 3 rows of this account
        // are removed.
        if (groupItem.getChannalType() == 3) {
            title.setText(R.string.hw_message_from_system);

            List<HWBaseDeviceItem> allDeviceList = HWDevicesManager.getInstance().getAllDeviceList();
            List<HWMessageAlertorInfoItem> temp = new ArrayList<>();
            for (HWBaseDeviceItem hwBaseDeviceItem : allDeviceList) {
                List<HWMessageAlertorInfoItem> alertorInfoItems = SugarRecord.find(HWMessageAlertorInfoItem.class, " CHANNAL_TYPE=? and DEVICE_INDEX=?", "3", String.valueOf(hwBaseDeviceItem.getnDevID()));
                if (alertorInfoItems != null && alertorInfoItems.size() > 0) {
                    temp.addAll(alertorInfoItems);
                }
            }
            SugarRecord.deleteAll(HWMessageAlertorInfoItem.class, "CHANNAL_TYPE=? and PARAM1=?", "3", HWUserManager.getInstance().getAccount());
            SugarRecord.saveInTx(temp);
        } else {
            // Falls back to the group's device id when the channel name is empty.
            title.setText(HWStringUtils.isEmpty(groupItem.getChannalName())?groupItem.getDeviceId():groupItem.getChannalName());
        }
        selectTitle = (TextView) findViewById(R.id.select_title);
        // Starts with the main title. MSG_SELECT_CHECK later replaces it with the selected-count
        // text.
        selectTitle.setText(title.getText());
        selectLayout = findViewById(R.id.select_layout);
        selectClose = ((ImageView) findViewById(R.id.select_close));
        selectClose.setOnClickListener(this);

        selectAll = ((TextView) findViewById(R.id.select_all));
        selectAll.setOnClickListener(this);

        deleteLayout = findViewById(R.id.hw_message_check_activity_bottom);
        deleteLayout.setOnClickListener(this);

        refreshLayout = (PtrFrameLayout) findViewById(R.id.news_check_refreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.news_check_activity_recyclerview);
        KtPtrHeader ptrPios = new KtPtrHeader(this);
        refreshLayout.setHeaderView(ptrPios);
        refreshLayout.addPtrUIHandler(ptrPios);
        // A pull is allowed only when the content cannot scroll further up, per the library's
        // default check. Starting a refresh calls onRefresh, and the handler tail or the adapter
        // observer completes it.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
        //create layout manager
        mLayoutManager = new LinearLayoutManager(HWMessageCheckActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Stored for the sensor listener; linearLayoutManager and mLayoutManager are the same
        // object.
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Must come after the layout manager is set and after listItems exists.
        setAdapter();
        PicOnItemLongClickListener picOnItemLongClickListener = new PicOnItemLongClickListener();
        activityListAdapter.setOnItemLongClickListener(picOnItemLongClickListener);

        PicOnItemClickListener onItemClickListener = new PicOnItemClickListener();
        activityListAdapter.setOnItemClickListener(onItemClickListener);
        // The granted callback is empty, so the permission result gates nothing in this activity.
        initPermissions();

    }

    private void initPermissions() {
        PermissionsChecker.requestEachPermission(this,
                new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                    @Override
                    public void onAllGranted() {

                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentActivity = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = true;
    }

    /**
     * Called when a load-more database read returns nothing. During a load-more it only sets
     * isNoMorePending, so the footer shows the end state instead of a toast. It also warns when
     * the network is unavailable, and it always dismisses the progress dialog.
     */
    private void noMoreDateToast() {
        if (listItems.size() <= mLayoutManager.getItemCount()) {
            if (actionPull) {
                isNoMorePending = true;
            } else {
                if (openIn != 1) {
                    HWUIUtils.showToast(this, getResources().getString(R.string.hw_message_not_new_hint));
                }
            }
        }
        if (!HWNetUtil.isNetworkAvailable(this)) {
            HWUIUtils.showToast(this, getResources().getString(R.string.hw_invalid_net_hint));
        }
        hwCustomProgress.dismiss();
    }

    /**
     * Chooses among three fetches. After a day has been picked, it fetches newer items for
     * groupItem's date range and routes both outcomes to MSG_QUERY_DAYS. On the first call (openIn
     * 0), it performs the entry fetch with no range and routes both outcomes to MSG_ENTRY.
     * Otherwise it fetches newer items anchored at the first row, and the result decides the
     * handler message.
     */
    public void onRefresh() {
        //pull down the data
        actionPull = false;
        isNoMorePending = false;
        if (!TextUtils.isEmpty(selectOneDay)) {
            //选择日期刷新
            String stD = groupItem.getDateStr() + " 00:00:00";
            String edD = groupItem.getDateStr() + " 23:59:59";

            String startDate = stD;
            if (groupItem.getDate() == 3) {
                startDate = HWDateUtil.getMessageStringDate((HWDateUtil.getTimeMillis(stD) - 2246400000L)) + " 00:00:00";
            }

            HWMessageManager.getMsgItemFromNet(0, listItems.size() > 0 ? listItems.get(0).getMsgIndex() : 0, 0, groupItem, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_DOWN, startDate, edD,
                    new HWMessageCallBack() {
                        @Override
                        public void finish(Object object) {
                            handler.sendEmptyMessage(MSG_QUERY_DAYS);
                        }

                        @Override
                        public void error(String error) {
                            Message message = Message.obtain();
                            message.what = MSG_ERROR;
                            message.obj = error;
                            handler.sendMessage(message);
                            // MSG_ERROR is queued before MSG_QUERY_DAYS on the same handler, so
                            // the error toast appears first and the database is still read
                            // afterwards.
                            handler.sendEmptyMessage(MSG_QUERY_DAYS);
                        }
                    });

        } else {
            String stD = groupItem.getDateStr() + " 00:00:00";
            String edD = groupItem.getDateStr() + " 23:59:59";
            String startDay = stD;
            if (groupItem.getDate() == 3) {
                startDay = HWDateUtil.getMessageStringDate(HWDateUtil.getTimeMillis(stD) - 2246400000L) + " 00:00:00";
            }

            if (openIn == 0) {
                HWMessageManager.getMsgItemFromNet(0, 0,
                        0, groupItem, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_EN, "", "", new HWMessageCallBack() {//进入页面
                            @Override
                            public void finish(Object object) {
                                handler.sendEmptyMessage(MSG_ENTRY);
                            }

                            @Override
                            public void error(String error) {
                                handler.sendEmptyMessage(MSG_ENTRY);

                            }
                        });
                // Runs once, so every later refresh takes the date-range branch.
                openIn++;
            } else {
                int index = 0;
                HWMessageManager.HWMessageActionType messageActionType = HWMessageManager.HWMessageActionType.MESSAGE_ACTION_EN;
                // With an empty list there is no anchor, so the refresh falls back to the entry
                // action with index 0 and behaves like a first load.
                if (listItems.size() > 0) {
                    index = listItems.get(0).getMsgIndex();
                    messageActionType = HWMessageManager.HWMessageActionType.MESSAGE_ACTION_DOWN;
                }
                final int finalMsgIndex = index;
                HWMessageManager.getMsgItemFromNet(0, index,
                        0, groupItem, messageActionType, startDay, edD, new HWMessageCallBack() {//正常刷新下拉
                            @Override
                            public void finish(Object object) {
                                String messageNumber = object.toString();
                                // Finding the fixed marker text in the result means nothing new
                                // was fetched. If the list had no anchor (index 0), it reloads
                                // through MSG_ENTRY. Otherwise it posts MSG_NONE carrying the
                                // no-new-messages hint. Any other result prepends the new rows
                                // through MSG_PULL_REFRESH.
                                if (messageNumber.contains("没有")) {
                                    if (finalMsgIndex == 0) {
                                        handler.sendEmptyMessage(MSG_ENTRY);
                                    } else {
                                        Message message = Message.obtain();
                                        message.what = MSG_NONE;
                                        message.obj = getResources().getString(R.string.hw_message_not_new_hint);
                                        handler.sendMessage(message);
                                    }
                                } else {
                                    handler.sendEmptyMessage(MSG_PULL_REFRESH);
                                }
                            }

                            @Override
                            public void error(String error) {
                                Message message = Message.obtain();
                                message.what = MSG_ERROR;
                                message.obj = error;
                                handler.sendMessage(message);
                                handler.sendEmptyMessage(MSG_QUERY_DAYS);
                            }
                        });

            }
        }
    }


    /**
     * Wraps listItems in the adapter, adds the pinned-header decoration built from the adapter,
     * wires load-more, and observes data changes so the refresh state and footer state stay in
     * step with each redraw.
     */
    private void setAdapter() {
        activityListAdapter = new HWMessageCheckActivityListAdapter(this, listItems, recyclerView, groupItem);
        recyclerView.setAdapter(activityListAdapter);
        recyclerView.addItemDecoration(new RecyclerPinnedHeaderDecoration(activityListAdapter));
        activityListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Moves the footer to load state 1 before fetching. actionPull makes an empty
                // database read flag the footer instead of showing a toast.
                activityListAdapter.setLoadState(1);
                actionPull = true;

                String stD = groupItem.getDateStr() + " 00:00:00";
                String edD = groupItem.getDateStr() + " 23:59:59";
                String startDay = stD;
                if (groupItem.getDate() == 3) {
                    startDay = HWDateUtil.getMessageStringDate(HWDateUtil.getTimeMillis(stD) - 2246400000L) + " 00:00:00";
                }

                // Relies on listItems holding at least one item, because the last row's msg index
                // is the anchor passed with the UP action.
                HWMessageManager.getMsgItemFromNet(0, 0,
                        listItems.get(listItems.size() - 1).getMsgIndex(), groupItem, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_UP, startDay, edD,
                        new HWMessageCallBack() {
                            @Override
                            public void finish(Object object) {
                                // Both outcomes post MSG_LOAD_MORE, so the database is read even
                                // after a network failure.
                                handler.sendEmptyMessage(MSG_LOAD_MORE);
                            }

                            @Override
                            public void error(String error) {
                                handler.sendEmptyMessage(MSG_LOAD_MORE);
                            }
                        });
            }
        });//加载更多的监听
        // On every onChanged notification, it completes any running pull-to-refresh. It then puts
        // the footer in state 2 when no more data is pending, or resets it to state 0 otherwise.
        activityListAdapter.registerAdapterDataObserver(new SimpleAdapterObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                if (isNoMorePending) {
                    // Until a refresh or day query clears isNoMorePending, each full data change
                    // puts the footer in load state 2. Otherwise the footer returns to state 0.
                    isNoMorePending = true;
                    activityListAdapter.setLoadState(2);
                } else {
                    activityListAdapter.setLoadState(0);
                }
            }
        });
    }


    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }


    /**
     * Unregisters the receiver and the sensor. It also removes every handler callback and message,
     * including the 50 ms setup runnable and a pending MSG_REFRSH, so none of them run against a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NewsUnRegisterReceiver();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives the message manager's broadcasts on this fixed action;
     * MessageManagerReceiverCheckActivity reads the type extra from each one.
     */
    public void NewsRegisterReceiver() {
        messageManagerReceiverCheckActivity = new MessageManagerReceiverCheckActivity();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yunkaiwulian.ukit.HWMessageManagerBroadcast");
        registerReceiver(messageManagerReceiverCheckActivity, intentFilter);
    }

    public void NewsUnRegisterReceiver() {
        // The receiver is created only in the delayed setup, so it can still be null when the
        // activity is destroyed early.
        if (messageManagerReceiverCheckActivity != null)
            unregisterReceiver(messageManagerReceiverCheckActivity);
    }

    /**
     * The detail screen is started with request 110; result 120 removes the remembered row. If
     * fewer rows remain than the visible child count minus one, a refresh runs to refill the list.
     * For example, with 5 children on screen and 4 rows left, 4 <= 4 triggers onRefresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == 120) {
            if (detailDelPosition != -1) {
                listItems.remove(detailDelPosition);
                activityListAdapter.refreshDataSet();
            }
            // Reset on every matching result, so a later result cannot remove a row twice.
            detailDelPosition = -1;
            if(listItems.size() <= mLayoutManager.getChildCount() - 1){
                onRefresh();
            }
        }

    }

    /**
     * Handles two broadcast types: an image refresh for one row or for the whole list, and the
     * completion of a delete started by gotoDel.
     */
    public class MessageManagerReceiverCheckActivity extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Expects the intent to carry extras with a "type" entry; other types fall through the
            // switch untouched.
            HWMessageManager.HWMessageManagerBroadcastType type = (HWMessageManager.HWMessageManagerBroadcastType) bundle.get("type");
            if (type != null) {
                switch (type) {
                    case HWMessageManagerBroadcastTypeAlarmInfoAnotherImageRefresh:
                        int position = intent.getIntExtra("code", -1);
                        // With a "code" position only that row is redrawn. Without one, the full
                        // refresh goes through the 2-second debounce in refreshAdapter.
                        if (position != -1) {
                            activityListAdapter.notifyItemChanged(position);
                        } else {
                            refreshAdapter();
                        }
                        break;
                    case HWMessageManagerBroadcastTypeItemDeleteFinish:
                        String deleteResult = context.getResources().getString(R.string.hw_delete_succeed_hint);
                        HWUIUtils.showToast(context, deleteResult);
                        // The success toast is always shown first. With nothing pending in
                        // delItems, the receiver then returns without touching the list or the
                        // progress dialog.
                        if (delItems.size() == 0) {
                            return;
                        }
                        listItems.removeAll(delItems);
                        hwCustomProgress.dismiss();
                        activityListAdapter.refreshDataSet();
                        delItems.clear();
                        // If the remaining rows no longer reach the visible child count minus one,
                        // the progress dialog is shown again and a refresh pulls more rows.
                        if(listItems.size() <= mLayoutManager.getChildCount() - 1){
                            hwCustomProgress.show();
                            onRefresh();
                        }
                        // Recounts the selection after the removal, so the delete controls disable
                        // when nothing selected remains.
                        Message message = Message.obtain();
                        message.what = MSG_SELECT_CHECK;
                        handler.sendMessage(message);
                        break;
                }
            }
        }
    }

    /**
     * Collapses bursts of full-refresh requests. The first request schedules MSG_REFRSH 2000 ms
     * later and sets the flag, and requests that arrive before it fires are dropped. For example,
     * ten broadcasts within one second produce a single refresh.
     */
    private void refreshAdapter() {
        if (!mRefreshFlag) {
            mRefreshFlag = true;
            handler.sendEmptyMessageDelayed(MSG_REFRSH, 2000);
        }
    }


    /**
     * Zoom-out from the multitouch view is posted to the handler rather than applied in the
     * callback.
     */
    @Override
    public void Narrow() {
        Message message = Message.obtain();
        message.what = MSG_ZOOM_OUT;
        handler.sendMessage(message);
    }

    @Override
    public void Enlarge() {
        Message message = Message.obtain();
        message.what = MSG_ZOOM_IN;
        handler.sendMessage(message);
    }


    // Handler根据收到的消息，更新界面
    private Handler handler = new Handler() {
        // Runs every what-code on the handler's looper. Data branches merge database pages into
        // listItems and then post MSG_SELECT_CHECK, which is the common redraw step.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SELECT_CHECK:
                    // Counts the selected rows; del_number mirrors the same count for del_prompt.
                    int checkNumber = 0;
                    del_number = 0;
                    for (int i = 0; i < listItems.size(); i++) {
                        if (listItems.get(i).isSelect()) {
                            checkNumber++;
                            del_number++;
                        }
                    }

                    // The delete bar, icon and text are enabled only when at least one row is
                    // selected.
                    boolean enable = (checkNumber > 0);
                    deleteLayout.setEnabled(enable);
                    delIcon.setEnabled(enable);
                    delText.setEnabled(enable);
                    // When every row is selected, the label switches to unselect-all. An empty
                    // list also matches, because 0 selected equals 0 rows.
                    if (checkNumber == listItems.size()) {
                        is_select_all = true;
                        selectAll.setText(getResources().getString(R.string.hw_un_select_all));
                    } else {
                        is_select_all = false;
                        selectAll.setText(getResources().getString(R.string.hw_select_all));
                    }
                    activityListAdapter.refreshDataSet();
                    // Only MSG_QUERY_DAY attaches a ScrollToPosition, to jump to the top after
                    // replacing the list.
                    if (msg.obj != null && msg.obj instanceof ScrollToPosition) {
                        recyclerView.scrollToPosition(((ScrollToPosition) msg.obj).getScrollPosition());
                    }
                    // title_right_pic_even hides these two views synchronously, but it queues this
                    // message first, and this message runs afterwards and shows them again.
                    delText.setVisibility(View.VISIBLE);
                    delIcon.setVisibility(View.VISIBLE);
                    selectTitle.setText(getResources().getQuantityString(R.plurals.kt_msg_select,checkNumber, checkNumber));//选择多少条信息

                    break;
                case MSG_SELECT_ALL:
                    // Applies is_select_all to every row, then queues MSG_SELECT_CHECK to recount
                    // and redraw.
                    for (int i = 0; i < listItems.size(); i++) {
                        if (is_select_all) {
                            listItems.get(i).setSelect(true);
                        } else {
                            listItems.get(i).setSelect(false);
                        }
                    }
                    Message message = Message.obtain();
                    message.what = MSG_SELECT_CHECK;
                    handler.sendMessage(message);
                    break;
                case MSG_SENSOR_SHAKE:
                    // Ignored unless the activity is resumed.
                    if (currentActivity) {
                        gotoTop();
                    }
                    break;
                case MSG_ZOOM_IN:
                    showPic = true;
                    GotoHidePic(true);
                    break;
                case MSG_ZOOM_OUT:
                    showPic = false;
                    GotoHidePic(false);
                    break;
                case MSG_ENTRY:
                    // Replaces the whole list with the first database page for the group. A null
                    // result shows the empty view and leaves select mode if it was on.
                    listItems.clear();
                    List<HWMessageAlertorInfoItem> list = HWMessageManager.getMsgItemFromDB(0, groupItem, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_EN, 0);

                    if (list != null) {
                        listItems.addAll(list);
                        handler.sendEmptyMessage(MSG_SELECT_CHECK);
                    } else {
                        activityListAdapter.setEmptyView();

                        if (is_show_all) {
                            cancel_event();
                        }
                    }
                    hwCustomProgress.dismiss();
                    break;
                case MSG_PULL_REFRESH:
                    // Anchored at the current first row. Each returned item is inserted at index 0
                    // in returned order, so a result of a, b, c leaves the list starting c, b, a.
                    // The row that was previously first, now at position alertorItems.size(), is
                    // then redrawn.
                    int index = 0;
                    if (listItems.size() > 0) {
                        index = listItems.get(0).getMsgIndex();
                    }
                    List<HWMessageAlertorInfoItem> alertorItems = HWMessageManager.getMsgItemFromDB(0, groupItem, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_DOWN, index);
                    if (alertorItems != null) {
                        for (int i = 0; i < alertorItems.size(); i++) {
                            listItems.add(0, alertorItems.get(i));
                            activityListAdapter.notifyItemInserted(i);
                        }
                        activityListAdapter.notifyItemChanged(alertorItems.size());
                        handler.sendEmptyMessage(MSG_SELECT_CHECK);
                    } else {
                        HWUIUtils.showToast(HWMessageCheckActivity.this, getResources().getString(R.string.hw_message_not_new_hint));
                    }
                    hwCustomProgress.dismiss();
                    break;
                case MSG_LOAD_MORE:
                    HWLogUtils.i("visible handler 10");
                    // Anchored at the last row, so it needs a non-empty list. Older rows are
                    // appended. A null result goes to noMoreDateToast. MSG_SELECT_CHECK always
                    // follows, and its refreshDataSet lets the adapter observer settle the footer
                    // state.
                    List<HWMessageAlertorInfoItem> olderItems = HWMessageManager.getMsgItemFromDB(listItems.get(listItems.size() - 1).getMsgIndex(), groupItem, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_UP, 0);

                    if (olderItems != null) {
                        HWLogUtils.i("visible list10 != null");
                        listItems.addAll(olderItems);
                    } else {
                        HWLogUtils.i("visible list10 == null");
                        noMoreDateToast();
                    }
                    handler.sendEmptyMessage(MSG_SELECT_CHECK);
                    break;
                case MSG_QUERY_DAY:
                    // Replaces the list with the rows stored for selectOneDay and scrolls to
                    // position 0. If none exist, a toast names the day and the current list is
                    // kept.
                    List<HWMessageAlertorInfoItem> dayItems = HWMessageManager.getDayMsgItemFromDB(groupItem, selectOneDay);
                    hwCustomProgress.dismiss();
                    if (dayItems != null) {
                        listItems.clear();
                        listItems.addAll(dayItems);
                        ScrollToPosition scrollToPosition = new ScrollToPosition();
                        scrollToPosition.setScrollPosition(0);
                        handler.obtainMessage(MSG_SELECT_CHECK, scrollToPosition).sendToTarget();
                    } else {
                        HWUIUtils.showToast(HWMessageCheckActivity.this, String.format(getResources().getString(R.string.hw_message_check_un_exist_android), HWDateUtil.formatPrettyTime(HWMessageCheckActivity.this, selectOneDay)));
                    }
                    break;
                // Prepends newer rows exactly like MSG_PULL_REFRESH, then scrolls up by 35 dp
                // converted to pixels.
                case MSG_QUERY_DAYS:
                    int index1 = 0;
                    if (listItems.size() > 0) {
                        index1 = listItems.get(0).getMsgIndex();
                    }
                    List<HWMessageAlertorInfoItem> temp = HWMessageManager.getMsgItemFromDB(0, groupItem, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_DOWN, index1);
                    if (temp != null) {
                        for (int i = 0; i < temp.size(); i++) {
                            listItems.add(0, temp.get(i));
                            activityListAdapter.notifyItemInserted(i);
                        }
                        activityListAdapter.notifyItemChanged(temp.size());
                        recyclerView.smoothScrollBy(0, -HWUIUtils.dip2px(35));
                        handler.sendEmptyMessage(MSG_SELECT_CHECK);
                    } else {
                        HWUIUtils.showToast(HWMessageCheckActivity.this, getResources().getString(R.string.hw_message_not_new_hint));
                    }
                    hwCustomProgress.dismiss();
                    break;

                case MSG_ERROR:
                    // When online, the toast shows the error text in parentheses; when offline, it
                    // shows the network hint instead.
                    if (HWNetUtil.isNetworkAvailable(HWMessageCheckActivity.this)) {
                        HWUIUtils.showToast(HWMessageCheckActivity.this, getResources().getString(R.string.hw_global_error_code) + "(" + msg.obj + ")");
                    } else {
                        HWUIUtils.showToast(HWMessageCheckActivity.this, getResources().getString(R.string.hw_invalid_net_hint));
                    }
                    break;
                case MSG_REFRSH:
                    // Ends the debounce window opened by refreshAdapter, so the next image
                    // broadcast can schedule another refresh.
                    mRefreshFlag = false;
                    activityListAdapter.refreshDataSet();
                    hwCustomProgress.dismiss();
                    break;

                // Redraws, dismisses the progress dialog and shows the text carried in msg.obj.
                case MSG_NONE:
                    int index11 = 0;
                    if (listItems.size() > 0) {
                        index11 = listItems.get(0).getMsgIndex();
                    }
                    handler.sendEmptyMessage(MSG_SELECT_CHECK);
                    hwCustomProgress.dismiss();
                    HWUIUtils.showToast(HWMessageCheckActivity.this, "" + msg.obj);
                    break;

            }
            // Applies after every what-code, so a pull-to-refresh cannot stay open whichever
            // branch ran.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
        }
    };

    /**
     * Acceleration above 15 on any axis counts as a shake; accelerometer values are in m/s². It
     * returns early before init has set the adapter, which also guards linearLayoutManager, and
     * when the first row is already visible. Otherwise it vibrates for 200 ms and posts
     * MSG_SENSOR_SHAKE.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            if (currentActivity) {
                if (activityListAdapter == null) {
                    return;
                }
                if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                    return;
                }
                int number = 15;
                if (Math.abs(x) > number || Math.abs(y) > number || Math.abs(z) > number) {
                    vibrator.vibrate(200);
                    Message msg = new Message();
                    msg.what = MSG_SENSOR_SHAKE;
                    handler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    };


    /**
     * A long press selects the pressed row and enters select mode.
     */
    private class PicOnItemLongClickListener implements HWMessageCheckActivityListAdapter.OnRecyclerViewItemLongClickListener {
        @Override
        public void onItemLongClick(View view, int position) {
            listItems.get(position).setSelect(true);
            title_right_pic_even();
        }
    }


    /**
     * In select mode a tap toggles the row's selection and recounts. Otherwise the tap opens the
     * detail screen, but only when the alarm input type is not 4 and the pictures string is
     * non-null and non-empty. The position is remembered for onActivityResult.
     */
    private class PicOnItemClickListener implements HWMessageCheckActivityListAdapter.OnRecyclerViewItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            if (is_show_all) {
                if (listItems.get(position).isSelect()) {//如果被勾选
                    listItems.get(position).setSelect(false);//反选
                } else {
                    listItems.get(position).setSelect(true);
                }

                Message message = Message.obtain();
                message.what = MSG_SELECT_CHECK;
                handler.sendMessage(message);
            } else {
                if (listItems.get(position).getAlmInputType() != 4
                        && listItems.get(position).getPictures() != null
                        && !listItems.get(position).getPictures().equals("")) {//如果有图片就能进入详情
                    Intent intent = new Intent(HWMessageCheckActivity.this, HWMessageDetailActivity.class);
                    // The item is passed as a Serializable extra, so the item class must be
                    // serializable.
                    intent.putExtra("infoItems", (Serializable) listItems.get(position));
                    HWLogUtils.d("waitUntilFinished", listItems.get(position).toString());
                    detailDelPosition = position;
                    intent.putExtra("image_index", position);
                    intent.putExtra("groupItems", groupItem);
                    startActivityForResult(intent, 110);
                }
            }
        }
    }

    /**
     * The back button and the hardware Back key share the same exit steps. They clear the static
     * select flag and the manager's check-activity list before finishing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                is_show_all = false;
                HWMessageManager.getInstance().clearCheckActivityList();
                finish();
                break;

            case R.id.select_close:
                cancel_event();
                break;

            case R.id.select_all://勾选全部
                // Toggles the label and del_number immediately. MSG_SELECT_ALL then applies the
                // flag to every row and recounts.
                if (is_select_all) {
                    is_select_all = false;
                    selectAll.setText(getResources().getString(R.string.hw_select_all));
                    del_number = 0;
                } else {
                    is_select_all = true;
                    selectAll.setText(getResources().getString(R.string.hw_un_select_all));
                    del_number = listItems.size();
                }

                Message message = Message.obtain();
                message.what = MSG_SELECT_ALL;
                handler.sendMessage(message);
                break;

            case R.id.calendar:
                //初始化日期类
                Calendar cal = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, getString(R.string.kt_select_msg_time), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, hence month + 1. Month 0 and day 5
                        // become "-01-05" in the yyyy-MM-dd string.
                        String s = String.format("%04d-%02d-%02d", year, (month + 1), dayOfMonth);
                        gotoSelectDay(s);
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.hw_message_check_activity_bottom:
                del_prompt();
                break;

            case R.id.more:
                showPopupWinShouwPic(view);
                break;
        }
    }

    /**
     * The parameter hides the static is_show_all field, so the selection flag is neither read nor
     * changed here. The value is only passed to the adapter's picture setting.
     */
    private void GotoHidePic(boolean is_show_all) {
        activityListAdapter.showPic(is_show_all);
        activityListAdapter.refreshDataSet();
    }

    /**
     * Enters select mode by showing the select bar and the delete bar and setting the static flag.
     * It queues a recount, then redraws the list with the new mode.
     */
    private void title_right_pic_even() {
        selectLayout.setVisibility(View.VISIBLE);
        selectAll.setText(getResources().getString(R.string.hw_select_all));//全部选择
        is_show_all = true;
        Message message = Message.obtain();
        message.what = MSG_SELECT_CHECK;
        handler.sendMessage(message);
        deleteLayout.setVisibility(View.VISIBLE);
        delText.setVisibility(View.GONE);
        delIcon.setVisibility(View.GONE);
        activityListAdapter.refreshDataSet();//刷新适配器
    }

    /**
     * Builds a new focusable popup each time, dims the window to 0.5 alpha and anchors the popup
     * 156 dp left and 17 dp below the button. The dismiss listener restores full alpha.
     */
    private void showPopupWinShouwPic(View view) {
        View popView = LayoutInflater.from(this).inflate(R.layout.hw_message_check_show_pic_popup, null);
        showPicPopup = new PopupWindow(popView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        showPicPopup.setContentView(popView);

        showPicPopup.setFocusable(true);
        showPicPopup.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.5f);
        showPicPopup.setOnDismissListener(new poponDismissListener());

        View edit_btn = popView.findViewById(R.id.hw_message_check_edit_btn);

        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_right_pic_even();
                showPicPopup.dismiss();
            }
        });
        showPicPopup.showAsDropDown(view, -HWUIUtils.dip2px(156), HWUIUtils.dip2px(17));
    }

    /**
     * Undoes the dimming applied when the popup opened.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    public void backgroundAlpha(float bgAlpha) {
        // Applies the alpha to the whole activity window through its layout attributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    /**
     * Stores the day so later refreshes take the day branch, clears the manager's check-activity
     * list and resets the load-more flags. It then fetches the full day range with the entry
     * action. Both outcomes post MSG_QUERY_DAY; an error also queues MSG_ERROR first.
     */
    private void gotoSelectDay(final String selectDay) {
        HWLogUtils.e("selectDay:" + selectDay);
        this.selectOneDay = selectDay;
        hwCustomProgress.show();
        HWMessageManager.getInstance().clearCheckActivityList();
        actionPull = false;
        isNoMorePending = false;
        String stD = selectDay.trim() + " 00:00:00";
        String edD = selectDay.trim() + " 23:59:59";

        String startDay = stD;
        if (groupItem.getDate() == 3) {
            startDay = HWDateUtil.getMessageStringDate(HWDateUtil.getTimeMillis(stD) - 2246400000L) + " 00:00:00";
        }

        HWMessageManager.getMsgItemFromNet(0, 0, 0, groupItem, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_EN, startDay, edD, new HWMessageCallBack() {
            @Override
            public void finish(Object object) {
                handler.sendEmptyMessage(MSG_QUERY_DAY);
            }

            @Override
            public void error(String error) {
                Message message = Message.obtain();
                message.what = MSG_ERROR;
                message.obj = error;
                handler.sendMessage(message);
                handler.sendEmptyMessage(MSG_QUERY_DAY);
            }
        });
    }

    /**
     * Handles only the first Back event, not auto-repeats. In select mode Back leaves select mode
     * instead of closing the activity, and in both cases the event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (is_show_all) {
                cancel_event();
            } else {
                is_show_all = false;
                HWMessageManager.getInstance().clearCheckActivityList();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides both bars and clears both select flags. It then queues MSG_SELECT_ALL, which, with
     * is_select_all false, unselects every row and recounts.
     */
    private void cancel_event() {
        del_number = 0;
        selectLayout.setVisibility(View.GONE);
        is_show_all = false;
        deleteLayout.setVisibility(View.GONE);
        is_select_all = false;

        Message message = Message.obtain();
        message.what = MSG_SELECT_ALL;
        handler.sendMessage(message);//初始化
    }

    private void gotoTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Collects the selected rows into delItems and asks the manager to delete them. The list
     * itself changes only when the delete-finish broadcast arrives.
     */
    private void gotoDel() {
        hwCustomProgress.show();
        delItems.clear();
        for (int i = 0; i < listItems.size(); i++) {
            if (listItems.get(i).isSelect()) {
                delItems.add(listItems.get(i));
            }
        }
            hwCustomProgress.show();
            HWMessageManager.getInstance().deleteMessageInfoItems(groupItem,delItems);
    }

    /**
     * Does nothing while del_number is 0. The red negative button starts the delete, and the
     * positive button only cancels.
     */
    private void del_prompt() {
        if (del_number == 0) {
            return;
        }
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWMessageCheckActivity.this);
        builder.setTitle(getResources().getQuantityString(R.plurals.kt_msg_delete,del_number, del_number));
        builder.setNegativeButton(getResources().getString(R.string.hw_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gotoDel();
            }
        });
        builder.setNegativeButtonTextColorRes(R.color.kt_red_color);
        builder.setPositiveButton(HWMessageCheckActivity.this.getResources().getString
                (R.string.hw_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Carried in msg.obj of MSG_SELECT_CHECK. The handler checks the object's type before
     * scrolling to the stored position.
     */
    private class ScrollToPosition {
        private int scrollPosition;

        int getScrollPosition() {
            return scrollPosition;
        }

        void setScrollPosition(int scrollPosition) {
            this.scrollPosition = scrollPosition;
        }
    }
}
