/*
 * Runs the app's main three-tab screen, where a NestRadioGroup switches a NoScrollViewPager
 * through HWIndexActivityAdapter, which also handles auto-login, permission requests and the
 * one-time auto-start prompt. onCreate wires the views, asks the server for an address to repoint
 * RetrofitHelper, and registers for doorbell calls. It then passes any push content from the
 * launching intent to initPushData. initPushData parses push JSON into HWPushBean and opens either
 * the doorbell call screen (only for recent pushes) or the generic push viewer, then handles any
 * pending HWBaseApplication.HUAWEI_PUSH_MSG. The doorbell-call and online-status listeners on
 * HWAPIManeger feed the same routing and the live-play screen, and the status listener is held
 * only between onResume and onPause.
 */
package com.weldarix.xinsiji.modules.index;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.base.HWBaseApplication;
import com.weldarix.xinsiji.common.widget.radiogroup.NestRadioGroup;
import com.weldarix.xinsiji.common.widget.viewpager.NoScrollViewPager;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.modules.cloud.base.BaseObserver;
import com.weldarix.xinsiji.modules.cloud.base.RetrofitHelper;
import com.weldarix.xinsiji.modules.cloud.base.UKServerHttpFactory;
import com.weldarix.xinsiji.modules.cloud.entity.UKServerIpRspEntity;
import com.weldarix.xinsiji.modules.device.doorbell.HWDeviceDoorBellLivePlayActivity;
import com.weldarix.xinsiji.modules.device.doorbell.HWDeviceDoorbellPushActivity;
import com.weldarix.xinsiji.modules.index.factory.HWIndexFragmentFactory;
import com.weldarix.xinsiji.modules.message.HWPushViewActivity;
import com.weldarix.xinsiji.modules.message.bean.HWPushBean;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWIntentUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.utils.StatusBarUtils;
import com.weldarix.xinsiji.widget.SuspendedView.SuspendedViewManager;

import java.util.ArrayList;

public class HWIndexActivity extends HWBaseActivity
        implements HWAPIManeger.HwsdkSomeoneCallDoorBellListener, HWAPIManeger.HwsdkDeviceOnlineStatusChangedListener {
    public RadioButton messageRbtn;
    private NestRadioGroup radioGroup;
    /**
     * Holds the most recently created instance; onDestroy compares against it so that destroying
     * an older instance does not clear the doorbell listener a newer one has registered.
     */
    public static Activity mActivity;
    private NoScrollViewPager viewPager;
    /**
     * The order fixes the page_index mapping: 0 is the device tab, 1 the message tab and 2 the my
     * tab, matching the pager positions the adapter's onCheckedChanged selects for the same ids.
     */
    private int[] checkIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_index_activity);

        // The cast works because getActivityAdapter below returns an HWIndexActivityAdapter for
        // the base class to hold.
        HWIndexActivityAdapter mAdapter = (HWIndexActivityAdapter) super.mAdapter;
        mActivity = this;
        radioGroup = (NestRadioGroup) findViewById(R.id.index_radiogroup);
        checkIds = new int[]{R.id.index_device_rbtn, R.id.index_message_rbtn, R.id.index_my_rbtn};
        viewPager = (NoScrollViewPager) findViewById(R.id.index_viewpager);
        // Must run before any radioGroup.check call: init installs the checked-change listener and
        // the pager adapter, so a later check (as with page_index 1 below) also moves the pager.
        mAdapter.init(HWIndexActivity.this, radioGroup, viewPager);
        resetRadioBtnLayoutParams();
        mAdapter.autoLogin();

        // The floating view is created only when the cached flag equals 1; a missing key reads as
        // 0 and nothing is shown.
        int showSuspendedViewInfo = HWCacheUtil.getInt(HWAppUtils.getContext(), "HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_KEY", 0);
        if (showSuspendedViewInfo == 1) {
            SuspendedViewManager.getInstance().create(this);
        }

        //自动启动
        mAdapter.autoOpenPermisSetting();

        UKServerHttpFactory.requestServerIp(new BaseObserver<UKServerIpRspEntity>() {
            @Override
            public void onSuccess(UKServerIpRspEntity data) {
                if (data.getMngs_ip() != null && !"".equals(data.getMngs_ip())){
                    String url = "http://" + data.getMngs_ip() + ":" + data.getMngs_port() + "/";
                    HWUIUtils.showToast(HWIndexActivity.this,"Base Url -> " + url);
                    RetrofitHelper.setUkitCloudRequestUrl(url);
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });

        HWAPIManeger.setmHwsdkSomeoneCallDoorBellListener(this);

        // Here only value 1 (message tab) changes the selection; every other value keeps the
        // device tab that init checked, whereas onNewIntent accepts 0 to 2.
        int intentType = this.getIntent().getIntExtra("page_index", -1);
        if (intentType == 1) {
            radioGroup.check(checkIds[intentType]);
        }
        HWLogUtils.d("TAG", "intentUri:" + intentType);
        HWLogUtils.d("TAG", "d:" + this.getIntent().getStringExtra("d"));
        // A push that started the app (HWWelcomeActivity, isPush) hands its content on here.
        initPushData(getIntent().getStringExtra("pushContent"));
    }

    /**
     * Makes the status bar translucent and sets the light-status-bar flag so its icons draw dark;
     * that flag needs API 23, hence the annotation.
     */
    @RequiresApi(api = 23)
    @Override
    public void setStatusBgColor() {
        StatusBarUtils.setTranslucentStatus(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return;
    }

    /**
     * Called by the adapter on every tab change: true for the device tab, false for the message
     * and my tabs.
     */
    public void setBackgroundDrawable(boolean isColorBg) {
        if (isColorBg) {
            getWindow().setBackgroundDrawableResource(R.drawable.device_window_background);
        } else {
            getWindow().setBackgroundDrawableResource(R.drawable.msg_window_background);
        }
    }

    /**
     * Nothing is routed while the doorbell push screen, the live-play screen or the welcome screen
     * is in front (checked by class name); that early return also leaves passWelcome and any
     * HUAWEI_PUSH_MSG untouched for a later call.
     */
    public void initPushData(String pushContent) {
        boolean doorbellRunning = HWIntentUtil.isForeground(getApplicationContext(), "com.weldarix.xinsiji.modules.device.doorbell.HWDeviceDoorbellPushActivity");
        boolean livePlayRuning = HWIntentUtil.isForeground(getApplicationContext(), "com.weldarix.xinsiji.modules.device.doorbell.HWDeviceDoorBellLivePlayActivity");
        boolean welcomeRuning = HWIntentUtil.isForeground(getApplicationContext(), "com.weldarix.xinsiji.modules.guide.HWWelcomeActivity");
        if (doorbellRunning || livePlayRuning || welcomeRuning) {
            return;
        }

        Gson gson = new Gson();
        Bundle bundle = null;
        HWPushBean pushBean = null;
        // A null pushContent skips straight to the HUAWEI_PUSH_MSG check; JSON that fails to parse
        // is logged and ends the whole method, skipping that check and the passWelcome reset.
        if (pushContent != null) {
            bundle = new Bundle();
            bundle.putString("pushContent", pushContent);
            try {
                pushBean = gson.fromJson(pushContent, HWPushBean.class);
            } catch (Exception e) {
                HWLogUtils.e("json解析异常:\n" + pushContent);
                e.printStackTrace();
                return;
            }
        }
        if (pushBean != null) {
            Intent pushIntent = new Intent();
            // These four a_type values go to the doorbell call screen; any other a_type, null
            // included, goes to HWPushViewActivity with the raw JSON in the "pushContent" extra.
            if ("203".equals(pushBean.getA_type()) || "kswitch_doorbellbtn".equals(pushBean.getA_type()) || "206".equals(pushBean.getA_type()) || "205".equals(pushBean.getA_type())) {
                HWLogUtils.eT("doorbell push");
                pushIntent.putExtra("pushContent", pushContent);
                String timeStr = pushBean.getTime();

                // time is taken as epoch seconds and compared with the current seconds, e.g. time
                // 1000 and now 1025 give 25, under 30, so the call screen opens; at 30 or more the
                // doorbell push is dropped with no screen shown.
                long pushTime = Long.parseLong(timeStr);
                long elapsedSeconds = System.currentTimeMillis() / 1000 - pushTime;
                if (elapsedSeconds < 30) {
                    pushIntent.setClass(HWIndexActivity.this, HWDeviceDoorbellPushActivity.class);
                    pushIntent.putExtras(bundle);
                    startActivity(pushIntent);
                }
            } else {
                pushIntent.setClass(HWIndexActivity.this, HWPushViewActivity.class);
                pushIntent.putExtras(bundle);
                startActivity(pushIntent);
            }
        }

        // Second pass for a message parked in HWBaseApplication.HUAWEI_PUSH_MSG, handled only once
        // passWelcome is set; it runs after the parameter's push, so both can open screens in one
        // call.
        if (HWBaseApplication.HUAWEI_PUSH_MSG != null && HWBaseApplication.passWelcome) {
            HWLogUtils.eT("huawei doorbell push");
            bundle = new Bundle();
            bundle.putString("pushContent", HWBaseApplication.HUAWEI_PUSH_MSG);
            try {
                if (HWBaseApplication.HUAWEI_PUSH_MSG != null) {
                    pushBean = gson.fromJson(HWBaseApplication.HUAWEI_PUSH_MSG, HWPushBean.class);
                }
            } catch (Exception e) {
                HWLogUtils.e("json解析异常:\n" + pushContent);
                e.printStackTrace();
                return;
            }
            Intent pushIntent = new Intent();
            if ("203".equals(pushBean.getA_type()) || "kswitch_doorbellbtn".equals(pushBean.getA_type()) || "206".equals(pushBean.getA_type()) || "205".equals(pushBean.getA_type())) {

                // putExtras(bundle) below writes the same "pushContent" key afterwards, so the
                // intent ends up carrying HUAWEI_PUSH_MSG rather than the parameter.
                pushIntent.putExtra("pushContent", pushContent);

                String timeStr = pushBean.getTime();

                long pushTime = Long.parseLong(timeStr);
                long elapsedSeconds = System.currentTimeMillis() / 1000 - pushTime;
                if (elapsedSeconds < 30) {
                    pushIntent.setClass(HWIndexActivity.this, HWDeviceDoorbellPushActivity.class);
                    pushIntent.putExtras(bundle);
                    startActivity(pushIntent);
                }
            } else {
                pushIntent.setClass(HWIndexActivity.this, HWPushViewActivity.class);
                pushIntent.putExtras(bundle);
                startActivity(pushIntent);
            }
            // Cleared after routing so the same stored message is not opened again on a later
            // call.
            HWBaseApplication.HUAWEI_PUSH_MSG = null;
        }
        // Reset on every call that gets past the foreground check and the first parse, whether or
        // not a stored message was handled.
        HWBaseApplication.passWelcome = false;
    }

    /**
     * Switches tabs for page_index 0 to 2 and ignores anything else; it does not call setIntent,
     * so getIntent in onResume still returns the intent that created the activity, and push extras
     * on a new intent are not routed here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            int intentType = intent.getIntExtra("page_index", -1);

            HWLogUtils.d("TAG", "intentUri:" + intentType);
            if (intentType >= 0 && intentType < checkIds.length) {
                radioGroup.check(checkIds[intentType]);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Status changes are delivered only while this screen is resumed; onPause removes the
        // listener again.
        HWAPIManeger.setHwsdkDeviceOnlineStatusChangedListener(this);

        int intentType = this.getIntent().getIntExtra("page_index", -1);
        HWLogUtils.d("TAG", "intentUri:" + intentType);
    }

    @Override
    public void onPause() {
        super.onPause();

        HWAPIManeger.setHwsdkDeviceOnlineStatusChangedListener(null);
    }

    /**
     * setCompoundDrawables draws with each drawable's own bounds, so every icon gets explicit 24dp
     * square bounds first; messageRbtn is kept in a public field while the other two buttons are
     * local.
     */
    public void resetRadioBtnLayoutParams() {
        Drawable drawable = ContextCompat.getDrawable(HWIndexActivity.this, R.drawable.hw_index_actionbar_device_seleor);
        drawable.setBounds(0, 0, HWUIUtils.dip2px(24), HWUIUtils.dip2px(24));
        RadioButton deviceRbtn = (RadioButton) findViewById(R.id.index_device_rbtn);
        deviceRbtn.setCompoundDrawables(null, drawable, null, null);

        drawable = ContextCompat.getDrawable(HWIndexActivity.this, R.drawable.hw_index_actionbar_message_seleor);
        drawable.setBounds(0, 0, HWUIUtils.dip2px(24), HWUIUtils.dip2px(24));
        messageRbtn = (RadioButton) findViewById(R.id.index_message_rbtn);
        messageRbtn.setCompoundDrawables(null, drawable, null, null);

        drawable = ContextCompat.getDrawable(HWIndexActivity.this, R.drawable.hw_index_actionbar_my_seleor);
        drawable.setBounds(0, 0, HWUIUtils.dip2px(24), HWUIUtils.dip2px(24));
        RadioButton myRbtn = (RadioButton) findViewById(R.id.index_my_rbtn);
        myRbtn.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Back sends the user to the home screen instead of finishing, so this activity and its task
     * stay alive.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Unregisters the adapter's receiver and empties the fragment factory's cache so a new
     * instance builds fresh pages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivity == this) {
            HWAPIManeger.setmHwsdkSomeoneCallDoorBellListener(null);
        }
        ((HWIndexActivityAdapter) mAdapter).unregisterBroadcast();
        HWIndexFragmentFactory.clearAllFragment();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWIndexActivityAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requests 11 and 12 are forwarded to SuspendedViewManager; other results are ignored
        // here.
        switch (requestCode){
            case 11:
            case 12:
                SuspendedViewManager.getInstance().onActivityResult(this,requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The callback may arrive off the main thread, so the work is posted to the UI thread before
     * starting activities.
     */
    @Override
    public void onDoorBellCalled(final int devID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("com.yunkaiwulian.ukit.push.cilick");

                // Only a camera device whose id matches devID produces a doorbell push; its JSON
                // uses the current epoch seconds, so the under-30-seconds check in initPushData
                // passes, and unknown ids are ignored.
                ArrayList<HWBaseDeviceItem> allCameraDevices = HWDevicesManager.getInstance().getAllCameraDevices();
                for (int i = 0; i < allCameraDevices.size(); i++) {
                    if (allCameraDevices.get(i).getnDevID() == devID) {
                        long currentTimeMillis = System.currentTimeMillis();
                        String cameraPushJson = HWStringUtils.toDoorbellJsonString(String.valueOf(devID), String.valueOf(currentTimeMillis / 1000), allCameraDevices.get(i).getnDevSN());
                        initPushData(cameraPushJson);
                        break;
                    }
                }
            }
        });

    }

    /**
     * Acts only when the device is the one recorded in doorbellTestWakeIndex and nState is 1;
     * other devices and states return at once without touching the UI thread.
     */
    @Override
    public void onDeviceOnlineStatusChanged(final int devID, final int nState) {
        if (devID != HWBaseApplication.doorbellTestWakeIndex){
            return;
        }
        if (nState != 1){
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long nowTime = System.currentTimeMillis();
                // Checked again on the UI thread because the shared fields may change before the
                // runnable runs, and a doorbellTestWakeTime of 0 also cancels the jump.
                if (devID != HWBaseApplication.doorbellTestWakeIndex || HWBaseApplication.doorbellTestWakeTime == 0){
                    return;
                }

                Intent intent = new Intent(HWIndexActivity.this,HWDeviceDoorBellLivePlayActivity.class);
                // The live-play screen gets HWDevicesManager's current device item, not an item
                // looked up by devID.
                intent.putExtra("intent_key_device",HWDevicesManager.getInstance().currentDeviceItem());
                startActivity(intent);
            }
        });
    }

}
