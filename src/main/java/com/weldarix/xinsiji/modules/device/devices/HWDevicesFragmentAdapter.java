/*
 * Drives the device list screen inside the index activity. It binds views from the fragment's
 * root, starts a background device-list load, and keeps the list in step with three broadcast
 * receivers: device-manager events, sense-setting results, and connectivity or screen events. Row
 * taps are routed by device kind and state to live view, doorbell live play, recording playback,
 * settings, wake-up or shared-device removal. Slow requests show the shared loading dialog
 * mDialog, and the receiver that gets the result dismisses it, while LoadDataHandler carries
 * delayed UI steps such as debounced list redraws and doorbell wake-up polling. initData must run
 * first, and the three unregister methods release the receivers it registers.
 */
package com.weldarix.xinsiji.modules.device.devices;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseApplication;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.swith.SwitchButton;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWDeviceTeamItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.modules.device.add.HWDeviceQrCodeAddActivity;
import com.weldarix.xinsiji.modules.device.devices.adapter.HWDevicesListAdapter;
import com.weldarix.xinsiji.modules.device.devices.team.HWDevicesTeamPopupMenuLayout;
import com.weldarix.xinsiji.modules.device.doorbell.HWDeviceDoorBellLivePlayActivity;
import com.weldarix.xinsiji.modules.device.doorbell.HWDeviceDoorBellSettingsActivity;
import com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.weldarix.xinsiji.modules.device.record.HWDeviceRecordActivity;
import com.weldarix.xinsiji.modules.device.settings.HWDeviceSettingsActivity;
import com.weldarix.xinsiji.modules.device.settings.SettingCallback;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.my.devicegroup.HWDeviceSplitTeamManagerAddDeviceActivity;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWFirmwareUpgradeUtil;
import com.weldarix.xinsiji.utils.HWHandler;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as both the XListView pull-refresh listener and the row click listener of
 * HWDevicesListAdapter, so the list widget and its adapter both call back into this object.
 */
class HWDevicesFragmentAdapter extends HWBaseFragmentAdapter implements XListView.IXListViewListener, HWDevicesListAdapter.OnItemClickListener {

    private HWDevicesFragment mDevicesFragment;
    private View rootView;
    /**
     * The hosting activity. initData casts it to HWIndexActivity, so the fragment must live there;
     * push content and add-device launches go through it.
     */
    private HWIndexActivity mAcitivity;

    private Context mContext;
    private XListView mListView;

    private HWDeviceAddWifiNetStateChangeReceiver mNetStateChangeReceiver;
    private DevicesManagerReceiver devicesManagerReceiver;

    private HWDevicesListAdapter mListAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ImageView mLoadImg;
    /**
     * True when the team list exists and holds at most one team; showTeamMenu then returns at
     * once.
     */
    private boolean isOneTeamOnly;

    private View mNetErrorView;
    private LinearLayout mNotDataLayout;
    private Button mNoDataBtn;
    private TextView mNotDataHintTxt, mTeamNameTxt;
    private ImageView mNotDataHitImg;
    /**
     * Cleared on the first Refresh broadcast, so push content from the activity's intent is handed
     * to initPushData once per adapter.
     */
    private boolean isFirstGetDevList = true;

    /**
     * Starts doorbell live play for whatever item HWDevicesManager currently has open, so a caller
     * must have opened one with openDeviceItem first. onItemClick's doorbell path passes the
     * tapped item instead.
     */
    public void jumpDoorBell(){
        Intent intent = new Intent(mContext, HWDeviceDoorBellLivePlayActivity.class);
        intent.putExtra("intent_key_device", HWDevicesManager.getInstance().currentDeviceItem());
        mContext.startActivity(intent);
    }


    /**
     * Wires the screen once the fragment's view exists. mHandler is built before the receivers are
     * registered because their cases and devicesUnregisterReceiver use it. refreshData(0) starts
     * the background load whose outcome arrives later as a Refresh or RefreshError broadcast.
     */
    protected void initData(HWDevicesFragment activity, View rootView) {
        mContext = activity.getActivity();
        mAcitivity = (HWIndexActivity) activity.getActivity();
        mDevicesFragment = activity;
        this.rootView = rootView;

        mNetErrorView = this.rootView.findViewById(R.id.device_fragment_net_error_hint_layout);
        mListView = (XListView) this.rootView.findViewById(R.id.device_fragment_device_list_recycler);
        mLoadImg = (ImageView) this.rootView.findViewById(R.id.device_fragment_title_loading_device_img);
        mNotDataHintTxt = (TextView) this.rootView.findViewById(R.id.hw_device_fragment_not_data_hint_txt);
        mNotDataLayout = (LinearLayout) this.rootView.findViewById(R.id.hw_device_fragment_load_layout);
        mNotDataHitImg = (ImageView) this.rootView.findViewById(R.id.hw_devices_fragment_hint_img);
        mNoDataBtn = (Button) this.rootView.findViewById(R.id.btn_my_device_add_device);
        mTeamNameTxt = (TextView) this.rootView.findViewById(R.id.device_fragment_title_team_name_txt);
        ((AnimationDrawable) mLoadImg.getDrawable()).start();

        mHandler = new LoadDataHandler(mDevicesFragment);
        devicesRegisterReceiver();//挂载观察页面
        senseRegisterReceiver();//挂载设置页面
        registerReceiverFromNetState();//挂载网络状态
        refreshData(0);
        mListAdapter = new HWDevicesListAdapter(mContext);
        mListAdapter.setOnItemClickListener(this);
        mListView.setAdapter(mListAdapter);
        // Pull-to-refresh calls onRefresh; the footer is turned off, so load-more is not offered.
        mListView.setPullRefreshEnable(true);
        mListView.setFootViewEnable(false);
        mListView.setXListViewListener(this);

        HWDevicesManager.getInstance().openDeviceTeamItem(HWDevicesManager.getInstance().currentDeviceTeamItem());
        resetTeamData();
        // A single loading dialog, reused by the sense switch and by shared-device removal; the
        // broadcast receivers dismiss it when a result arrives.
        mDialog = HWDialogUtils.creatSmallDialog(mContext,
                mContext.getResources().getString(R.string.hw_loading), false);

        // Initial action only; changeEmptyUi replaces this listener with a team-aware or
        // Wi-Fi-settings action whenever checkEmptyUiStatus runs.
        mNoDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAcitivity.startActivity(new Intent(mAcitivity, HWDeviceQrCodeAddActivity.class));
            }
        });
    }


    @Override
    public void onLoadMore() {

    }


    /**
     * Listens for HWDevicesManager events (refresh, removal, team change, online, sleep and
     * wake-up); paired with devicesUnregisterReceiver.
     */
    public void devicesRegisterReceiver() {
        devicesManagerReceiver = new DevicesManagerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yunkaiwulian.ukit.HWDeviceItemManagerBroadcast");
        mContext.registerReceiver(devicesManagerReceiver, filter);
    }

    private HWDeviceSettingsSenseReceiver mHWDeviceSettingsSenseReceiver;

    private void senseRegisterReceiver() {
        mHWDeviceSettingsSenseReceiver = new HWDeviceSettingsSenseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yunkaiwulian.ukit.HWDeviceSettingsManagerBroadcast");
        mContext.registerReceiver(mHWDeviceSettingsSenseReceiver, filter);
    }

    /**
     * Android throws IllegalArgumentException when a receiver is unregistered twice, so this
     * should run once per initData. Removing message 222 stops any doorbell wake-up polling still
     * queued.
     */
    protected void devicesUnregisterReceiver() {
        if (devicesManagerReceiver != null)
            mContext.unregisterReceiver(devicesManagerReceiver);
        mHandler.removeMessages(222);
    }

    /**
     * Pairs with senseRegisterReceiver and has the same once-only rule for unregistering.
     */
    void senseUnregisterReceiver() {
        if (mHWDeviceSettingsSenseReceiver != null)
            mContext.unregisterReceiver(mHWDeviceSettingsSenseReceiver);
    }


    /**
     * Recomputes isOneTeamOnly from the manager's team list. A null list leaves the flag false, so
     * showTeamMenu carries on and then stops at its own null check.
     */
    private void resetTeamData() {
        ArrayList<HWDeviceTeamItem> allTeamList = HWDevicesManager.getInstance().getAllTeamList();
        isOneTeamOnly = allTeamList != null && allTeamList.size() <= 1;
        rootView.findViewById(R.id.device_fragment_title_arrows_img);
    }


    /**
     * Updates the empty and no-network views for the current state first, then reloads with type
     * 1. Type 1 skips the extra delayed reload that type 0 adds.
     */
    @Override
    public void onRefresh() {
        checkEmptyUiStatus();
        refreshData(1);
    }

    /**
     * Ends the list's refresh indicators at once, then runs HwsdkMngGetDevList on a new thread so
     * the caller is not blocked; DevicesManagerReceiver handles the results. With type 0, a Timer
     * fires 1000 ms later and calls refreshData(1) again.
     */
    private void refreshData(final int refreshType) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HWLogUtils.d("lisi getDeviceList");
                HWDevicesManager.getInstance().HwsdkMngGetDevList(refreshType);

                //首次加载后延时1秒再强制刷新一次
                if (refreshType == 0) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            // The repeat uses type 1, which schedules nothing further, so the
                            // first load produces exactly one extra reload. The task cancels
                            // itself and its timer after that single run.
                            refreshData(1);
                            this.cancel();
                            timer.cancel();
                        }
                    }, 1000);
                }
            }
        }).start();
    }


    /**
     * Routes a tapped row, doing nothing without network. Codes starting with "D" are treated as
     * HWCamareDeviceItem and open the four-frame live view only at online status 1 with a true
     * channel status. Doorbells are handled by status. Other devices proceed only at status 1, go
     * through the forced-firmware check, and are woken first when their sleep status is 1.
     */
    @Override
    public void onItemClick(HWBaseDeviceItem item) {
        if (!HWNetUtil.isNetworkAvailable(mContext)) {
            HWUIUtils.showToast(mContext, R.string.hw_invalid_net_hint);
            return;
        }
        if (item.getDevCode().startsWith("D")) {
            // The cast assumes every row with a "D" code is a HWCamareDeviceItem; any other type
            // would throw ClassCastException here.
            HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) item;
            if (deviceItem.getOnLineStatus() == 1 && deviceItem.getChannelStatus()) {
                HWDevicesManager.getInstance().openDeviceItem(item);
                mContext.startActivity(new Intent(mContext, HWDeviceFourLayoutActivity.class));
            } else {
                HWUIUtils.showToast(mContext, R.string.hw_device_fragment_device_un_line_channel);
            }
        } else {

            if (HWDevicesManager.isDoorBellDevice(item)){

                // Status 0 and 3 only show a toast. This method sets 3 itself while a wake-up
                // request is out, so repeated taps do not send a second request.
                if (item.getOnLineStatus()==0){
                    HWUIUtils.showToast(mContext,R.string.hw_device_video_offline);
                }else if (item.getOnLineStatus()==3){
                    HWUIUtils.showToast(mContext,R.string.is_awakening_device);
                }else {
                    // Opening the item here matters for polling: the 222 case of LoadDataHandler
                    // reads currentDeviceItem() to decide whether the wake-up timed out.
                    HWDevicesManager.getInstance().openDeviceItem(item);
                    if (item.getOnLineStatus()==2){
                        // If the manager reports the device cannot be woken, the tap ends with a
                        // toast and no request is sent.
                        boolean deviceCanWakeUpStatus = HWDevicesManager.getInstance().getDeviceCanWakeUpStatus(item.getnDevID());
                        if (!deviceCanWakeUpStatus){
                            HWUIUtils.showToast(mContext,R.string.hw_device_going_to_sleep);
                            return;
                        }
                        HWAPIManeger.HwsdkDevWakeupDoorbell(item.getnDevID(), new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
                            @Override
                            public void onSuccess(Integer integer) {
                                super.onSuccess(integer);
                                // Starts status polling: message 111 is handled 2000 ms later,
                                // resets the poll counter and begins the 222 sequence.
                                mHandler.sendEmptyMessageDelayed(111,2000);
                            }

                            @Override
                            public void onFailure(HWSimpleResponse<Integer> integerHWSimpleResponse) {
                                super.onFailure(integerHWSimpleResponse);
                                HWLogUtils.d("door_bellawakenDoorBellIfSlept failed code::info"+integerHWSimpleResponse.getCode()
                                        +"::"+integerHWSimpleResponse.getInfo());
                                // The reset to status 2 and the list redraw go through mHandler's
                                // queue rather than running inside the callback itself.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        item.setOnLineStatus(2);
                                        HWDevicesManager.getInstance().setDeviceOnLineStatus(item.getnDevID(), 2);
                                        mListAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                        // These lines run right after the request is sent, before any callback.
                        // The wake time and device id go to the application statics, and the row
                        // shows status 3 at once. A failure callback later puts it back to 2;
                        // otherwise polling may move it to 4.
                        HWBaseApplication.doorbellTestWakeTime = System.currentTimeMillis();
                        HWBaseApplication.doorbellTestWakeIndex = item.getnDevID();
                        item.setOnLineStatus(3);
                        HWDevicesManager.getInstance().setDeviceOnLineStatus(item.getnDevID(),3);
                        mListAdapter.notifyDataSetChanged();
                        HWLogUtils.d("door_bellawakenDoorBellIfSlept succeed");
                    }else {
                        // Opening directly clears the wake time and index left by an earlier
                        // wake-up.
                        HWBaseApplication.doorbellTestWakeTime = 0;
                        HWBaseApplication.doorbellTestWakeIndex = 0;
                        Intent intent = new Intent(mContext,HWDeviceDoorBellLivePlayActivity.class);
                        intent.putExtra("intent_key_device", item);
                        mContext.startActivity(intent);
                    }


                }
            }else {
                if (item.getOnLineStatus() == 1) {
                    // Needs mContext to be an Activity, as it is when initData takes it from the
                    // fragment.
                    HWFirmwareUpgradeUtil firmwareUpgradeUtil = new HWFirmwareUpgradeUtil(((Activity) mContext), item);
                    if (firmwareUpgradeUtil.isFirmwareForcedUpgradeNeeded()) {
                        // With no upgrade text, the newer firmware info is requested and the live
                        // view still opens. With text, only the confirm dialog is shown and no
                        // live view starts.
                        if (HWStringUtils.isEmpty(item.getFirmwareUpgradeContent())) {
                            HWDevicesManager.getInstance().getNewFirmwareInfo(item);
                            HWDevicesManager.getInstance().openDeviceItem(item);
                            mContext.startActivity(new Intent(mContext, HWDeviceFourLayoutActivity.class));
                        } else {
                            firmwareUpgradeUtil.updateFirmwareConfirmDialog(item.getFirmwareUpgradeContent(), item.getDevSoftVersion());
                        }
                    } else {
                        // A sleep status of 1 leads to a setDeviceSleep(false) request instead of
                        // the live view. MSG_WAKE_PENDING, posted 500 ms out, marks the current
                        // item with sleep status 3; the callback removes it, so a reply within 500
                        // ms never shows that state.
                        if(item.getEnSleepStatus()==1){
                            mHandler.sendEmptyMessageDelayed(LoadDataHandler.MSG_WAKE_PENDING, 500);
                            // Must come before the request, because the pending message edits
                            // whatever item is current when it fires.
                            HWDevicesManager.getInstance().openDeviceItem(item);
                            HWDeviceSettingsManager.getInstance().setDeviceSleep(this, false, new SettingCallback() {
                                @Override
                                public void onDone(Object result, boolean succeed) {
                                    mHandler.removeMessages(LoadDataHandler.MSG_WAKE_PENDING);
                                    if (succeed) {
                                        item.setEnSleepStatus(0);
                                        // DevicesManagerReceiver catches this Wakeup broadcast.
                                        // Success queues a debounced redraw; failure logs and
                                        // shows a toast.
                                        HWDevicesManager.getInstance().sendBroadcast(HWDevicesManager.HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDeviceWakeup,
                                                HWDevicesManager.HWDevicesManagerWakeupOpCode.HWDeviceManagerWakeupOpSuccess.value(),
                                                "");
                                    } else {
                                        item.setEnSleepStatus(1);
                                        HWDevicesManager.getInstance().sendBroadcast(HWDevicesManager.HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDeviceWakeup,
                                                HWDevicesManager.HWDevicesManagerWakeupOpCode.HWDeviceManagerWakeupOpFailure.value(),
                                                "");
                                    }
                                }
                            });
                        }else {
                            HWDevicesManager.getInstance().openDeviceItem(item);
                            mContext.startActivity(new Intent(mContext, HWDeviceFourLayoutActivity.class));
                        }
                    }
                }
            }

        }
        HWLogUtils.e("rts_speed["+item.getStrChanName()+"]=====================准备进入设备查看实时视频=====================");
    }

    /**
     * Opens recording playback, passing isOssExpired true, for a row whose online status is 1. The
     * forced-upgrade rule matches onItemClick: with empty upgrade text the firmware info is
     * fetched and playback still opens; otherwise only the confirm dialog appears.
     */
    @Override
    public void onItemClickVideo(HWBaseDeviceItem item) {
        if (item.getOnLineStatus() != 1)
            HWUIUtils.showToast(mContext, R.string.hw_device_video_offline);
        else {
            HWFirmwareUpgradeUtil firmwareUpgradeUtil = new HWFirmwareUpgradeUtil(((Activity) mContext), item);
            if (firmwareUpgradeUtil.isFirmwareForcedUpgradeNeeded()) {
                if (HWStringUtils.isEmpty(item.getFirmwareUpgradeContent())) {
                    HWDevicesManager.getInstance().getNewFirmwareInfo(item);
                    HWDevicesManager.getInstance().openDeviceItem(item);
                    Intent intent = new Intent(mContext, HWDeviceRecordActivity.class);
                    intent.putExtra("isOssExpired", true);
                    mContext.startActivity(intent);
                } else {
                    firmwareUpgradeUtil.updateFirmwareConfirmDialog(item.getFirmwareUpgradeContent(), item.getDevSoftVersion());
                }
            } else {
                HWDevicesManager.getInstance().openDeviceItem(item);
                Intent intent = new Intent(mContext, HWDeviceRecordActivity.class);
                intent.putExtra("isOssExpired", true);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * The item is opened before the network check, so it becomes current even when the offline
     * toast stops the tap. A camera item with add-from value 1 gets the share-removal dialog.
     * Doorbells get their own settings screen with the item as an extra. Others use
     * HWDeviceSettingsActivity, which gets no extra and relies on the opened item.
     */
    @Override
    public void onItemClickSetting(HWBaseDeviceItem item) {
        // 打开需要跳转的设备
        HWDevicesManager.getInstance().openDeviceItem(item);
        if (!HWNetUtil.isNetworkAvailable(mContext)) {
            HWUIUtils.showToast(mContext, mContext.getResources().getString(R.string.hw_invalid_net_hint));
        } else {
            if (item instanceof HWCamareDeviceItem && item.getnAddFrom() == 1) {
                removeConfrimDialog(item);
            } else if (HWDevicesManager.isDoorBellDevice(item)){
                Intent intent = new Intent(mContext, HWDeviceDoorBellSettingsActivity.class);
                intent.putExtra("intent_key_device", item);
                mContext.startActivity(intent);
            } else {
                mContext.startActivity(new Intent(mContext, HWDeviceSettingsActivity.class));
            }
        }
    }

    @Override
    public void onItemCloudClick(HWBaseDeviceItem item) {

    }

    /**
     * Same playback screen as onItemClickVideo, but with isOssExpired false and with no online,
     * network or firmware checks.
     */
    @Override
    public void onItemCloudPlayClick(HWBaseDeviceItem item){
        HWDevicesManager.getInstance().openDeviceItem(item);
        Intent intent = new Intent(mContext, HWDeviceRecordActivity.class);
        intent.putExtra("isOssExpired", false);
        mContext.startActivity(intent);
    }

    /**
     * Loading dialog shared by the sense switch and shared-device removal; receivers dismiss it
     * when their result comes in.
     */
    private Dialog mDialog;
    /**
     * The switch whose change is waiting for a sense-setting result; HWDeviceSettingsSenseReceiver
     * acts only while it is non-null and clears it afterwards.
     */
    private SwitchButton mClickSwitchButton;

    /**
     * Arming is sent straight away; disarming asks first. The cached sense level is read from the
     * opened item, so the request keeps the current level and changes only the arm byte. The
     * outcome arrives as a HWDeviceSettingsSenseReceiver broadcast.
     */
    @Override
    public void onItemSwitchButtonCheckedChanged(final HWBaseDeviceItem item, CompoundButton view, final boolean armFlag) {
        mClickSwitchButton = (SwitchButton) view;
        HWDevicesManager.getInstance().openDeviceItem(item);
        // Assumes the switch belongs to a HWCamareDeviceItem row; other item types would fail this
        // cast.
        final int senseLevel = ((HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem()).getCacheSenseLevel();
        HWLogUtils.d("sense onItemSwitchButtonCheckedChanged (strChanName, armFlag, senseLevel)==(" + HWDevicesManager.getInstance().currentDeviceItem().getStrChanName() + ", " + armFlag + ", " + senseLevel + ")");

        if (armFlag) {
            if (mDialog != null)
                mDialog.show();
            // armFlag is true on this branch, so the byte sent is 0x01. The item's flag and level
            // are set locally before the result comes back.
            HWDeviceSettingsManager.getInstance().alterSenseLevel(armFlag ? (byte) 0x01 : (byte) 0x00, senseLevel);
            ((HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem()).setArmFlag(true);
            ((HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem()).setSenseLevel(senseLevel);
        } else {
            HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.hw_prompt)).setMessage(mContext.getResources().getString(R.string.hw_device_setting_sense_close_hint));
            builder.setPositiveButton(mContext.getResources().getString(R.string.hw_continue), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mDialog != null)
                        mDialog.show();
                    // armFlag is false in this branch, so the byte sent is 0x00, and the local
                    // flag is cleared only after the user continues.
                    HWDeviceSettingsManager.getInstance().alterSenseLevel((byte) (armFlag ? 0x01 : 0x00), senseLevel);
                    ((HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem()).setArmFlag(false);
                }
            });
            builder.setNegativeButton(mContext.getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancel puts the switch back on, since the user's tap had turned it off and
                    // nothing was sent.
                    mClickSwitchButton.setChecked(true, false);
                }
            });
            builder.create().show();
        }


    }


    /**
     * Asks before removing a shared device. The confirm action sits on the builder's negative
     * button, coloured red, and cancel sits on the positive one. Confirming calls
     * HwsdkMngDelBeshareDevs and shows the loading dialog, which the Remove or RemoveError
     * broadcast later dismisses.
     */
    @SuppressLint("StringFormatInvalid")
    private void removeConfrimDialog(final HWBaseDeviceItem item) {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mContext);
        builder.setMessage(HWAppUtils.getContext().getString(R.string.kt_remove_share_confirm, item.getSharedFrom()));
        builder.setNegativeButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HWDevicesManager.getInstance().HwsdkMngDelBeshareDevs(item);
                dialog.dismiss();
                if (mDialog != null)
                    mDialog.show();
            }
        });
        builder.setNegativeButtonTextColorRes(R.color.kt_red_color);
        builder.setPositiveButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows a drop-down of teams under the title button. The arrow points up while the popup is
     * open and back down on dismiss, or at once when there is no team list. Picking a team calls
     * openDeviceTeamItem and closes the popup; the list and title are updated in the
     * ChangeCurrentTeam case of DevicesManagerReceiver.
     */
    void showTeamMenu() {
        if (isOneTeamOnly)
            return;
        final ImageView arrowsView = (ImageView) rootView.findViewById(R.id.device_fragment_title_arrows_img);
        arrowsView.setImageResource(R.mipmap.hw_arrows_up);
        ArrayList<HWDeviceTeamItem> list = HWDevicesManager.getInstance().getAllTeamList();
        if (list == null) {
            arrowsView.setImageResource(R.mipmap.hw_arrows_down);
            return;
        }
        HWDevicesTeamPopupMenuLayout teamLayout = new HWDevicesTeamPopupMenuLayout(mContext, list);
        teamLayout.measure(0, 0); // 这步必须要写，不然获取不到组件的宽高
        // With focusable true and a background drawable set, a touch outside the popup dismisses
        // it and fires the listener that resets the arrow.
        final PopupWindow popupWindow = new PopupWindow(teamLayout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.hw_transparency_bg));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowsView.setImageResource(R.mipmap.hw_arrows_down);
            }
        });

        final View v = rootView.findViewById(R.id.device_fragment_title_team_btn);
        // The x offset is half the anchor width minus dip2px(75). With a 300 px anchor and
        // dip2px(75) returning 225, the popup starts 75 px left of the anchor's left edge; the y
        // offset is dip2px(5) below it.
        popupWindow.showAsDropDown(v, (v.getWidth() / 2) - (HWUIUtils.dip2px(75)), HWUIUtils.dip2px(5));

        teamLayout.setDeviceTeamOnItemClickListener(new HWDevicesTeamPopupMenuLayout.HWDeviceTeamOnItemClickListener() {
            @Override
            public void onClick(HWDeviceTeamItem item) {
                HWDevicesManager.getInstance().openDeviceTeamItem(item);
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Runs delayed UI steps keyed by the message's what value against the fragment that HWHandler
     * passes to handleMessage. Each case reaches this adapter through devicesFragment.mAdapter,
     * which must be a HWDevicesFragmentAdapter. 0 re-enables pull refresh, 1 completes
     * refreshAdapter's debounce, 4 and 5 set the current camera item's sleep status to 2 or 3, and
     * 111 and 222 drive doorbell wake-up polling.
     */
    private static class LoadDataHandler extends HWHandler<HWDevicesFragment> {
        private static final int MSG_SLEEP_PENDING = 4;
        private static final int MSG_WAKE_PENDING = 5;

        LoadDataHandler(HWDevicesFragment object) {
            super((object));
        }

        @Override
        public void handleMessage(HWDevicesFragment devicesFragment, Message msg) {
            switch (msg.what) {
                case 0:
                    ((HWDevicesFragmentAdapter) devicesFragment.mAdapter).mListView.setPullRefreshEnable(true);
                    break;
                case 1: {
                    ((HWDevicesFragmentAdapter) devicesFragment.mAdapter).mListAdapter.notifyDataSetChanged();
                    ((HWDevicesFragmentAdapter) devicesFragment.mAdapter).mRefreshFlag = false;
                    break;
                }

                case MSG_SLEEP_PENDING:
                    ((HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem()).setEnSleepStatus(2);
                    ((HWDevicesFragmentAdapter) devicesFragment.mAdapter).mListAdapter.notifyDataSetChanged();
                    break;
                case MSG_WAKE_PENDING:
                    ((HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem()).setEnSleepStatus(3);
                    ((HWDevicesFragmentAdapter) devicesFragment.mAdapter).mListAdapter.notifyDataSetChanged();
                    break;
                // Resets count so a new wake-up starts the schedule over; the first 222 is handled
                // 2000 ms later.
                case 111:
                    count=0;
                    ((HWDevicesFragmentAdapter) devicesFragment.mAdapter).mHandler.sendEmptyMessageDelayed(222, 2000);
                    //轮询唤醒状态，超过16次仍未唤醒则判定为失败
                    break;
                // Counts 1 to 7 re-post after 500 ms and counts 8 to 15 after 1000 ms, so run 16
                // comes 2000 + 7×500 + 8×1000 = 13500 ms after 111. If the current item is still
                // at online status 3 then, it is set to 4 and the debounce flag is cleared. The
                // chain ends at count 16 or when devicesUnregisterReceiver removes 222.
                case 222:
                    count++;
                    if (count<8){
                        ((HWDevicesFragmentAdapter) devicesFragment.mAdapter).mHandler.sendEmptyMessageDelayed(222, 500);
                    }else if (count<16){
                        ((HWDevicesFragmentAdapter) devicesFragment.mAdapter).mHandler.sendEmptyMessageDelayed(222,1000);
                    }else {
                        if (HWDevicesManager.getInstance().currentDeviceItem().getOnLineStatus()==3){
                            HWDevicesManager.getInstance().setDeviceOnLineStatus(HWDevicesManager.getInstance().currentDeviceItem().getnDevID(),4);
                            ((HWDevicesFragmentAdapter) devicesFragment.mAdapter).mListAdapter.notifyDataSetChanged();
                            ((HWDevicesFragmentAdapter) devicesFragment.mAdapter).mRefreshFlag = false;
                        }
                    }
                    break;
            }
        }
        /**
         * Poll counter for messages 111 and 222; the code here touches it only inside
         * handleMessage.
         */
        int count = 0;


    }

    /**
     * Applies HWDevicesManager events to this screen. The event kind comes from the "type" extra,
     * and an absent type is ignored. Cases that change the list replace the adapter data with
     * getCurrentTeamDevices() and re-run checkEmptyUiStatus; status-only cases go through
     * refreshAdapter's 1000 ms debounce.
     */
    public class DevicesManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            HWDevicesManager.HWDevicesManagerBroadcastType type = (HWDevicesManager.HWDevicesManagerBroadcastType) intent.getExtras().get("type");
            if (type == null)
                return;
            switch (type) {
                case HWDeviceManagerBroadcastTypeRemove:
                    ArrayList<HWBaseDeviceItem> currentTeamDevices = HWDevicesManager.getInstance().getCurrentTeamDevices();
                    mListAdapter.setDatas(currentTeamDevices);
                    mListAdapter.notifyDataSetChanged();
                    // A removal flagged with share=true skips the "removed" toast.
                    boolean isShare = intent.getBooleanExtra("share", false);

                    if (!isShare) {
                        HWUIUtils.showToast(mContext, R.string.hw_device_setting_camera_remove_finish);
                    }
                    if (mDialog != null)
                        mDialog.dismiss();
                    checkEmptyUiStatus();
                    break;
                case HWDeviceManagerBroadcastTypeRemoveError:
                    HWUIUtils.showToast(mContext, R.string.hw_device_settings_remove_fail);
                    if (mDialog != null)
                        mDialog.dismiss();
                    break;

                case HWDeviceManagerBroadcastTypeChangeCurrentTeam:
                    HWDeviceTeamItem currentTeamItem = HWDevicesManager.getInstance().currentDeviceTeamItem();
                    ArrayList<HWBaseDeviceItem> devices = HWDevicesManager.getInstance().getCurrentTeamDevices();
                    // Without a current team nothing changes, not even the list data.
                    if (currentTeamItem == null) {
                        break;
                    }
                    mTeamNameTxt.setText(currentTeamItem.getName());
                    mListAdapter.setDatas(devices);
                    mListAdapter.notifyDataSetChanged();
                    checkEmptyUiStatus();
                    break;

                // Full reload of list data, team flag, title and loading image; a null current
                // team shows the generic list title instead of a team name.
                case HWDeviceManagerBroadcastTypeRefresh:
                    ArrayList<HWBaseDeviceItem> allDevices = HWDevicesManager.getInstance().getCurrentTeamDevices();
                    mListAdapter.setDatas(allDevices);
                    mListAdapter.notifyDataSetChanged();
                    resetTeamData();
                    mLoadImg.setVisibility(View.GONE);
                    HWDeviceTeamItem currentItem = HWDevicesManager.getInstance().currentDeviceTeamItem();
                    if (currentItem == null) {
                        mTeamNameTxt.setText(R.string.hw_device_list_title);
                    } else {
                        mTeamNameTxt.setText(currentItem.getName());
                    }


                    // Message 0 re-enables pull refresh through the handler's queue.
                    mHandler.sendMessage(mHandler.obtainMessage(0));
                    //发送消息刷新未读消息数量
                    Intent intent1  = new Intent();
                    intent1.setAction("com.yunkaiwulian.ukit.HWMessageManagerBroadcast");
                    intent1.putExtra("type", HWMessageManager.HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewInfoRefresh);
                    intent1.putExtra("deviceRresh", 0);
                    mContext.sendBroadcast(intent1);

                    // Delivers push content from the launching intent once, after the first device
                    // list has arrived.
                    if (isFirstGetDevList){
                        String pushData = mAcitivity.getIntent().getStringExtra("pushContent");
                        mAcitivity.initPushData(pushData);
                        isFirstGetDevList = false;
                    }
                    checkEmptyUiStatus();
                    break;

                case HWDeviceManagerBroadcastTypeRefreshError:
                    mHandler.sendMessage(mHandler.obtainMessage(0));
                    mLoadImg.setVisibility(View.GONE);
                    //发送消息更新设备未读消息状态
                    Intent messageIntent  = new Intent();
                    messageIntent.setAction("com.yunkaiwulian.ukit.HWMessageManagerBroadcast");
                    messageIntent.putExtra("type", HWMessageManager.HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewInfoRefresh);
                    messageIntent.putExtra("deviceRresh", -1);
                    mContext.sendBroadcast(messageIntent);
                    break;

                // Online changes swap in fresh data but leave the redraw to refreshAdapter.
                case HWDeviceManagerBroadcastTypeDeviceOnline:
                    mListAdapter.setDatas(HWDevicesManager.getInstance().getCurrentTeamDevices());
                    refreshAdapter();
                    break;

                case HWDeviceManagerBroadcastTypeDevicePreviewRefresh:
                    refreshAdapter();
                    break;

                case HWDeviceManagerBroadcastTypeDeviceAlter:
                    refreshAdapter();
                    break;

                case HWDeviceManagerBroadcastTypeDeviceSleep:
                    // Expects both extras; a missing "code" would fail the Integer unboxing.
                    int code = (Integer) (intent.getExtras().get("code"));
                    String errorInfo = (String) (intent.getExtras().get("errorInfo"));
                    // A new sleep broadcast cancels any pending marker from an earlier one.
                    // Offline shows a toast. Pending schedules MSG_SLEEP_PENDING in 500 ms, which
                    // sets the current item's sleep status to 2. Failure logs and toasts, and any
                    // other code just queues the debounced redraw.
                    mHandler.removeMessages(LoadDataHandler.MSG_SLEEP_PENDING);
                    if (code == HWDevicesManager.HWDevicesManagerSleepOpCode.HWDeviceManagerSleepOpOffline.value()) {
                        HWUIUtils.showToast(mContext, R.string.hw_camera_un_line_hint);
                    } else if (code == HWDevicesManager.HWDevicesManagerSleepOpCode.HWDeviceManagerSleepOpPending.value()) {
                        mHandler.sendEmptyMessageDelayed(LoadDataHandler.MSG_SLEEP_PENDING, 500);
                    } else if (code == HWDevicesManager.HWDevicesManagerSleepOpCode.HWDeviceManagerSleepOpFailure.value()) {
                        HWLogUtils.e(errorInfo);
                        HWUIUtils.showToast(mContext, R.string.hw_operation_failed);
                        refreshAdapter();
                    } else {
                        refreshAdapter();
                    }
                    break;
                case HWDeviceManagerBroadcastTypeDeviceWakeup:
                    // onItemClick's wake-up callback sends this broadcast; success redraws through
                    // refreshAdapter, and any other code logs errorInfo and shows a toast.
                    int code1 = (Integer) (intent.getExtras().get("code"));
                    String errorInfo1 = (String) (intent.getExtras().get("errorInfo"));
                    if (code1 == HWDevicesManager.HWDevicesManagerWakeupOpCode.HWDeviceManagerWakeupOpSuccess.value()) {
                        refreshAdapter();
                    } else {
                        HWLogUtils.e(errorInfo1);
                        HWUIUtils.showToast(mContext, R.string.hw_operation_failed);
                    }
                    break;
                default:
                    break;

            }
        }
    }


    /**
     * Completes a sense switch change started in onItemSwitchButtonCheckedChanged. Both outcomes
     * dismiss the loading dialog and clear mClickSwitchButton, and a broadcast with no pending
     * switch is ignored. On success the manager's notifyDeviceState is called. On error the switch
     * is set back to the current item's stored arm flag.
     */
    class HWDeviceSettingsSenseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intentinfo) {

            HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType type = (HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType) intentinfo.getExtras().get("type");
            if (type == null)
                return;
            switch (type) {
                case HWDeviceSettingsManagerBroadcastTypeSenseAlterFinish:
                    if (mClickSwitchButton != null) {
                        if (mDialog != null)
                            mDialog.dismiss();
                        HWUIUtils.showToast(mContext, R.string.hw_modification_succeed_hint);
                        HWDevicesManager.getInstance().notifyDeviceState();
                        mClickSwitchButton = null;
                    }
                    break;
                case HWDeviceSettingsManagerBroadcastTypeSenseAlterError:
                    if (mClickSwitchButton != null) {
                        if (mDialog != null)
                            mDialog.dismiss();
                        HWUIUtils.showToast(mContext, R.string.hw_device_setting_alter_fail);
                        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
                        if (deviceItem != null) {
                            boolean armFlag = deviceItem.getArmFlag();
                            mClickSwitchButton.setChecked(armFlag, false);
                        }
                        mClickSwitchButton = null;
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Created in initData and used by the receivers, the click callbacks and
     * devicesUnregisterReceiver.
     */
    private LoadDataHandler mHandler;
    /**
     * True while a debounced list redraw is queued as message 1.
     */
    private boolean mRefreshFlag = false;

    /**
     * The first call queues message 1 for 1000 ms, and calls made before it runs are dropped; the
     * handler clears the flag after notifyDataSetChanged. For example, broadcasts at 0, 200 and
     * 700 ms give one redraw at 1000 ms.
     */
    private void refreshAdapter() {
        if (!mRefreshFlag) {
            mRefreshFlag = true;
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Listens for connectivity change, unlock and screen-on so the empty or no-network view
     * follows the current state.
     */
    private void registerReceiverFromNetState() {
        mNetStateChangeReceiver = new HWDeviceAddWifiNetStateChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mContext.registerReceiver(mNetStateChangeReceiver, intentFilter);
    }

    void unRegisterReceiverFromNetState() {
        if (mNetStateChangeReceiver != null)
            mContext.unregisterReceiver(mNetStateChangeReceiver);
    }

    /**
     * Re-checks 1000 ms after each event, posting the check to the main looper so the view changes
     * run on the UI thread.
     */
    public class HWDeviceAddWifiNetStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkEmptyUiStatus();
                }
            }, 1000);
        }
    }

    /**
     * Picks what the list area shows. Online with at least one device, the list is shown and the
     * empty layout hidden. Online with a null or empty list, both are visible and the empty layout
     * offers adding a device. Offline, the list is hidden and the empty layout shows the
     * no-network content.
     */
    public void checkEmptyUiStatus() {
        boolean netWorkAvailable = HWNetUtil.isNetworkAvailable(mContext);
        if (netWorkAvailable) {
            mListView.setVisibility(View.VISIBLE);
            ArrayList<HWBaseDeviceItem> currentTeamDevices = HWDevicesManager.getInstance().getCurrentTeamDevices();
            if (currentTeamDevices != null && currentTeamDevices.size() > 0) {
                mNotDataLayout.setVisibility(View.GONE);
            } else {
                mNotDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mListView.setVisibility(View.GONE);
            mNotDataLayout.setVisibility(View.VISIBLE);
        }
        mListAdapter.setNetAvailable(netWorkAvailable);
        changeEmptyUi(netWorkAvailable);
    }

    /**
     * 网络可用状态 不可用状态 变更状态
     *
     * @param hasNet 网络是否可用
     */
    private void changeEmptyUi(final boolean hasNet) {
        if (hasNet) {
            mNotDataHitImg.setImageResource(R.drawable.kt_empty_device_img);
            mNotDataHintTxt.setText(R.string.kt_device_team_not_find_device_hint1);
            mNoDataBtn.setText(R.string.hw_add_add_device);
            // The team is read when this runs, not at click time, so the button targets the team
            // that was current at the last checkEmptyUiStatus call. With no team it goes to
            // QR-code adding; otherwise it opens the team's add-device screen with the team number
            // as groupPosition.
            final HWDeviceTeamItem deviceTeamItem = HWDevicesManager.getInstance().currentDeviceTeamItem();
            mNoDataBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceTeamItem == null) {
                        mAcitivity.startActivity(new Intent(mAcitivity, HWDeviceQrCodeAddActivity.class));
                        return;
                    }
                    Intent intent = new Intent(mAcitivity, HWDeviceSplitTeamManagerAddDeviceActivity.class);
                    intent.putExtra("groupPosition", deviceTeamItem.getNumber());
                    mAcitivity.startActivity(intent);
                }
            });
        } else {
            mNotDataHitImg.setImageResource(R.drawable.kt_empty_no_network_img);
            mNotDataHintTxt.setText(R.string.kt_empty_no_network_hint);
            mNoDataBtn.setText(R.string.kt_empty_no_network_btn_text);
            mNoDataBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The offline action opens the system Wi-Fi settings screen.
                    mAcitivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
        }
    }
}
