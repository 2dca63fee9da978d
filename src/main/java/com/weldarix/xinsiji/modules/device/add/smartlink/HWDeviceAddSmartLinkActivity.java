/*
 * Runs the add-device flow for one device. It reads the scanned QR string, device type and Wi-Fi
 * extras from the launching intent, then swaps fragments in one container: Wi-Fi entry, reset,
 * two-code prepare, connecting, sound-wave send and failure help. A device can be found three
 * ways: the smartlink result callback, a LAN-then-internet lookup polled once a second, or a
 * direct credential push to a device that is already online. Results are posted as UIHandler
 * messages, which show the success or failure dialogs or play two sound-wave files in a timed
 * loop. The flags addDeviceOnline and timeOut make discovery act once and stop the polling, and
 * the music volume saved in onCreate is written back when sound stops and on destroy.
 */
package com.weldarix.xinsiji.modules.device.add.smartlink;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomSpecialDialog;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.modules.device.add.HWDeviceAddConnectFailHelpFragment;
import com.weldarix.xinsiji.modules.device.add.HWDeviceAddConnectingFragment;
import com.weldarix.xinsiji.modules.device.add.HWDeviceAddResetFragment;
import com.weldarix.xinsiji.modules.device.add.HWDeviceAddWifiFragment;
import com.weldarix.xinsiji.modules.device.add.smartlink.scanner.HWDeviceAddQrCodeScannerActivity;
import com.weldarix.xinsiji.modules.device.add.soundwave.HWDeviceAddSoundWaveSendFragment;
import com.weldarix.xinsiji.modules.device.add.twocode.HWDeviceAddTwoCodePrepareFragment;
import com.weldarix.xinsiji.modules.device.add.weight.HWShrinkBackImageView;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发现设备操作界面 (smartlink和声波两种类型)
 */
public class HWDeviceAddSmartLinkActivity extends HWBaseActivity
        implements HWShrinkBackImageView.ClickListener, HWAPIManeger.SearchWifiResultListener {

    private TextView mTitleTxt;
    private View mTitleBar;
    private UIHandler uiHandler;
    /**
     * What-codes for UIHandler messages. Each must differ from the others, including RE_PLAY_SOUND
     * below, because handleMessage switches on them.
     */
    private final int ADD_DEVICE_SUCCEED = 1;//添加设备成功
    private final int ADD_DEVICE_FAIL = 2;//添加设备失败
    private final int START_PLAY_SOUNDWAVE = 4;//播放声波
    private final int RESENT_SEARCH = 5;//重新查询设备
    private Handler wifiInfoHandler;
    private HWAddDeviceNetChangeReceiver hwAddDeviceNetChangeReceiver;
    private Dialog hwCustomProgress;
    /**
     * Scanned QR payload from the intent. It is passed to both lookup calls and to the connecting
     * fragment's gotoAddDevice.
     */
    private String qrCodeString;
    private String wifiPassword = "";
    private boolean secondFailDialog = false;
    private Timer timer;
    private TimerTask task;
    /**
     * Set only once the re-add dialog has been built. The network receiver writes the current SSID
     * into reAddDialogWiFiName and does nothing while that field is null.
     */
    private EditText reAddDialogWiFiName, reAddDialogPwdEdt;
    public static final String SoundWaveSendFragmentNextBtn = "SoundWaveSendFragmentNextBtn";
    /**
     * Music-stream range and level read in onCreate. Playback sets half of maxVolume, and
     * currentVolume is written back when sound stops and in onDestroy.
     */
    private int maxVolume;
    private int currentVolume;
    private AudioManager mAudioManager;
    /**
     * mediaPlayer holds soundwave.wav, which repeats; mediaPlayer2 holds soundwave2.wav, which
     * plays once after each run of repeats.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private final int RE_PLAY_SOUND = 6;//声波播放复位
    /**
     * Filled only after HwsdkGenWtoswSoundData reports success, just before START_PLAY_SOUNDWAVE
     * is posted.
     */
    private String filePath = "", filePath2 = "";
    public String wifiOnlineName = "";
    private boolean isDeviceOnline = false;
    /**
     * Latch set by the first successful discovery on any path. Later successes return early, so
     * the connecting fragment is opened only once. This class only ever sets it to true.
     */
    public boolean addDeviceOnline = false;
    /**
     * When true, a failed internet lookup does not schedule another RESENT_SEARCH. It is set by
     * onDestroy, the stop dialog and connectTimeout, and cleared before a re-add search.
     */
    private boolean timeOut = false;

    /**
     * Taken from the SettingWifi extra. It picks the first fragment, the back behavior and the
     * texts in the result dialogs.
     */
    public boolean isFromWifi;
    public String devType;
    private String deviceWifiSsid;

    /**
     * Tests only the first character of devType, so "B…" or "H…" gives true. It requires devType
     * to have been read from the intent in onCreate.
     */
    public boolean Doorbell() {
        return devType.startsWith("B") || devType.startsWith("H");
    }

    /**
     * Delegates to the device manager's PTZ support check for the current device item.
     */
    public boolean isHeadMachine() {//是否为云台机，
        if (HWDevicesManager.getInstance().isDeviceSupportPtzCtl(HWDevicesManager.getInstance().currentDeviceItem()))
            return true;
        else
            return false;
    }


    /**
     * (0是普通的大模型,1是智能对讲模型)
     *
     * @return
     */
    public int getDeviceConnnectType() {
        // Example: for devType "A1-23-45-6", split gives [A1, 23, 45, 6]; the second-to-last
        // segment "45" starts with '4', so the result is 1. A leading '2' or any other character
        // gives 0, and a value without '-' has one segment and also gives 0.
        String[] segments = devType.split("-");
        int deviceConnectType = 0;//0是普通类型,1是智能对讲类型
        if (segments.length > 1) {
            String thirdNumStr = segments[segments.length - 2].substring(0, 1);
            if (thirdNumStr.equals("2")) {
                deviceConnectType = 0;
            } else if (thirdNumStr.equals("4")) {
                deviceConnectType = 1;
            }
        }
        return deviceConnectType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_add_smartlink_activity);
        //请求定位权限
        PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnPermissionsCheckedCallback() {
            @Override
            public void onNotAllGranted() {
                // Leaving through onBackPressed runs backBtnClick, so where the user lands depends
                // on which fragment is visible at that moment.
                onBackPressed();

            }

            @Override
            public void onAllGranted() {

            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // All five values come from extras. Missing string extras are null and a missing
        // SettingWifi is false.
        qrCodeString = getIntent().getStringExtra("qrCodeString");
        wifiOnlineName = getIntent().getStringExtra("SettingWifiName");
        isFromWifi = getIntent().getBooleanExtra("SettingWifi", false);
        devType = getIntent().getStringExtra("devType");
        deviceWifiSsid = getIntent().getStringExtra("deviceWifiSsid");
        // finish() only schedules closing; the setup below still runs in this call.
        if (HWStringUtils.isEmpty(qrCodeString)) {
            HWUIUtils.showToast(this, "二维码扫描的数据出现异常，请重新扫描。");
            finish();
        }
        // Loading dialog shown by showDialog. Every UIHandler message dismisses it first.
        hwCustomProgress = HWDialogUtils.creatSmallDialog(this, getString(R.string.hw_loading), true);
        mTitleTxt = findViewById(R.id.device_add_smartlink_title_txt);

        mTitleBar = findViewById(R.id.device_add_smartlink_title_bar);
        RelativeLayout.LayoutParams titleBarParams = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
        // Pushes the title bar down by the status bar height so it sits below the status bar.
        titleBarParams.topMargin = HWUIUtils.getStatusBarHeight();
        mTitleBar.setLayoutParams(titleBarParams);
        uiHandler = new UIHandler();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The receiver stays registered until onDestroy, so the SSID field of the re-add dialog
        // keeps updating for the whole session.
        addDevicesRegisterReceiver();
        HWShrinkBackImageView back = (HWShrinkBackImageView) findViewById(R.id.device_add_smartlink_back_btn);
        back.setImageRes(R.mipmap.hw_all_title_back_ing, R.mipmap.hw_all_title_back_ing);
        back.setClickListener(this);

        // Picks the first fragment. On the settings Wi-Fi path this is the Wi-Fi fragment for an
        // online device or the reset fragment otherwise; on any other launch it is the plain Wi-Fi
        // fragment.
        if (isFromWifi) {
            // An online status of 1 skips the reset step. isDeviceOnline later picks the success
            // text.
            if (HWDevicesManager.getInstance().currentDeviceItem() != null && HWDevicesManager.getInstance().currentDeviceItem().getOnLineStatus() == 1) {//设备在线的情况,就直接去连接wifi

                isDeviceOnline = true;
                Fragment hwDeviceAddWifiFragment = new HWDeviceAddWifiFragment();
                Bundle data = new Bundle();
                // Only this branch passes arguments: isSmartLink false plus both SSID values. The
                // other branches create the fragments with no bundle.
                data.putBoolean("isSmartLink", false);
                data.putString("SettingWifiName", wifiOnlineName);
                data.putString("deviceWifiSsid", deviceWifiSsid);
                hwDeviceAddWifiFragment.setArguments(data);
                // Fragment tags are later looked up by findFragmentByTag in backBtnClick and
                // elsewhere, so each string must match exactly.
                getFragmentManager().beginTransaction().replace(R.id.device_add_smartlink_fragment, hwDeviceAddWifiFragment, "HWDeviceAddWifiFragment").commit();

            } else {
                getFragmentManager().beginTransaction().replace(R.id.device_add_smartlink_fragment, new HWDeviceAddResetFragment(), "HWDeviceAddResetFragment").commit();
            }
        } else {
            getFragmentManager().beginTransaction().replace(R.id.device_add_smartlink_fragment, new HWDeviceAddWifiFragment(), "HWDeviceAddWifiFragment").commit();
        }

        // Registers this activity to receive SearchWifiResultCB for smartlink results.
        HWAPIManeger.setSearchWifiResultListener(this);
    }


    /**
     * 每个页面用于监听网络变化
     */
    public void addDevicesRegisterReceiver() {
        // Listens for connectivity changes and USER_PRESENT, which is sent when the user unlocks
        // the device, so the re-add dialog's SSID field is refreshed.
        hwAddDeviceNetChangeReceiver = new HWAddDeviceNetChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.intent.action.USER_PRESENT");
        registerReceiver(hwAddDeviceNetChangeReceiver, filter);

    }

    /**
     * 注销广播监听
     */
    public void addDevicesUnregisterReceiver() {
        if (hwAddDeviceNetChangeReceiver != null) {
            unregisterReceiver(hwAddDeviceNetChangeReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // timeOut is raised first so that a lookup callback arriving during teardown does not post
        // another RESENT_SEARCH.
        timeOut = true;
        addDevicesUnregisterReceiver();
        stopPlaySound();
        mAudioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC, currentVolume, 0);
        super.onDestroy();
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    /**
     * SSID chosen by the user. After a successful add on the settings path it is the cache key
     * under which wifiPassword is stored.
     */
    private String wifiName = "";

    /**
     * Set true when reAdd opens the two-code prepare fragment, and set false once the re-add
     * dialog is confirmed.
     */
    public boolean gotoHelpDialogShow = false;

    /**
     * Builds the retry dialog that collects SSID and password. Confirming stores both values, asks
     * the two-code prepare fragment to redraw its QR image, clears timeOut and starts the lookup
     * loop after one second.
     */
    private void reAddDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        View materialDialogView = View.inflate(this, R.layout.hw_add_device_re_add_dialog, null);
        reAddDialogWiFiName = materialDialogView.findViewById(R.id.hw_add_re_add_dialog_ssid_txt);
        reAddDialogWiFiName.setText(getWifiName());
        reAddDialogPwdEdt = materialDialogView.findViewById(R.id.hw_add_re_add_dialog_password_edt);
        builder.setContentView(materialDialogView);
        builder.setPositiveButton(R.string.hw_device_add_device_failed_begin_connect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setWifiName(reAddDialogWiFiName.getText().toString());
                setWifiPassword(reAddDialogPwdEdt.getText().toString());
                dialog.dismiss();
                gotoHelpDialogShow = false;
                // The fragment is looked up by tag at click time; if it is not present, the QR
                // redraw is skipped.
                HWDeviceAddTwoCodePrepareFragment fragment = (HWDeviceAddTwoCodePrepareFragment) getFragmentManager().findFragmentByTag("HWDeviceAddTwoCodePrepareFragment");
                if (fragment != null) {
                    fragment.createQRImage();
                }
                // Must be cleared before the search is scheduled. Otherwise the first failed
                // internet lookup would see timeOut still true from an earlier stop and end the
                // loop at once.
                timeOut = false;
                Message message = Message.obtain();
                message.what = RESENT_SEARCH;
                uiHandler.sendMessageDelayed(message, 1000);
            }
        });
        builder.setNegativeButton(R.string.hw_prompt_exit, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Exit goes through the normal back handling rather than finishing directly.
                HWDeviceAddSmartLinkActivity.this.onBackPressed();

            }

        });
        builder.create().show();
        // Caps the password through HWStringUtils.getLimitSubstring with a limit of 64. When the
        // text is cut, the field is rewritten and the cursor is moved to the end.
        reAddDialogPwdEdt.addTextChangedListener(new TextWatcher() {
            /**
             * 记录输入的字符
             */
            private String temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty input is left alone, so clearing the field never triggers a rewrite.
                if (!HWStringUtils.isEmpty(temp)) {

                    String limitedText = HWStringUtils.getLimitSubstring(temp, 64);
                    if (!HWStringUtils.isEmpty(limitedText) && !limitedText.equals(temp)) {

                        reAddDialogPwdEdt.setText(limitedText);
                        reAddDialogPwdEdt.setSelection(limitedText.length());
                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * Asks for both storage permissions. Once they are granted, it shows the two-code prepare
     * fragment and opens the re-add dialog on top of it.
     */
    public void reAdd() {
        PermissionsChecker.requestEachPermission(this
                , new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                    @Override
                    public void onAllGranted() {
                        gotoHelpDialogShow = true;
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                        fragmentTransaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddTwoCodePrepareFragment(), "HWDeviceAddTwoCodePrepareFragment");
                        // Adding to the back stack lets the later popBackStack in backBtnClick
                        // return to the previous fragment.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        reAddDialog();
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }


    @Override
    public void onBackPressed() {
        backBtnClick();
    }

    /**
     * Checks tagged fragments in a fixed order and acts on the first visible one. Prepare reopens
     * the scanner (except for type 1) and finishes; connecting or sound-wave send asks whether to
     * stop; failure help opens the index screen. Otherwise the Wi-Fi and reset rules choose
     * between finish and popBackStack.
     */
    private void backBtnClick() {
        Fragment mHWDeviceAddPrepareFragment = getFragmentManager().findFragmentByTag("HWDeviceAddPrepareFragment");
        Fragment mHWDeviceAddConnectingFragment = getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
        Fragment mHWDeviceAddSoundWaveSendFragment = getFragmentManager().findFragmentByTag("HWDeviceAddSoundWaveSendFragment");
        Fragment mHWDeviceAddConnectFailHelpFragment = getFragmentManager().findFragmentByTag("HWDeviceAddConnectFailHelpFragment");

        if (mHWDeviceAddPrepareFragment != null && mHWDeviceAddPrepareFragment.isVisible()) {
            // Type 1 devices, as computed by getDeviceConnnectType, do not go back to the QR
            // scanner; they only finish.
            if (getDeviceConnnectType() != 1) {
                Intent intent = new Intent(this, HWDeviceAddQrCodeScannerActivity.class);
                startActivity(intent);
            }
            finish();
        } else if (mHWDeviceAddConnectingFragment != null && mHWDeviceAddConnectingFragment.isVisible()) {
            stopConnectingDialog();

        } else if (mHWDeviceAddConnectFailHelpFragment != null && mHWDeviceAddConnectFailHelpFragment.isVisible()) {
            // Opens the index screen without calling finish() here.
            startActivity(new Intent(HWDeviceAddSmartLinkActivity.this, HWIndexActivity.class));

        } else if (mHWDeviceAddSoundWaveSendFragment != null && mHWDeviceAddSoundWaveSendFragment.isVisible()) {
            stopConnectingDialog();

        } else {
            Fragment mHWDeviceAddResetFragment = getFragmentManager().findFragmentByTag("HWDeviceAddResetFragment");
            Fragment mHWDeviceAddWifiFragment = getFragmentManager().findFragmentByTag("HWDeviceAddWifiFragment");

            // On the settings path with no reset fragment, the Wi-Fi fragment was the first
            // screen, so back closes the activity.
            if (isFromWifi && mHWDeviceAddResetFragment == null && mHWDeviceAddWifiFragment != null && mHWDeviceAddWifiFragment.isVisible()) {
                finish();
            } else if (!isFromWifi && mHWDeviceAddWifiFragment != null && mHWDeviceAddWifiFragment.isVisible()) {
                finish();
            } else if (mHWDeviceAddResetFragment != null && mHWDeviceAddResetFragment.isVisible()) {
                if (isFromWifi) {//处理点击添加wifi的时候点击后退
                    finish();
                } else {
                    // Outside the settings path the reset fragment was reached from an earlier
                    // fragment, so back returns to it.
                    getFragmentManager().popBackStack();
                }
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Confirm dialog for leaving a running connection. OK stops the smartlink seek, raises timeOut
     * to end polling and stops the sound; the settings path then finishes, while other launches
     * open the index screen.
     */
    private void stopConnectingDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(R.string.hw_device_add_stop_connecting);
        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StopSendSmartLink();
                timeOut = true;
                stopPlaySound();
                dialog.dismiss();
                if (isFromWifi) {
                    finish();
                } else {
                    startActivity(new Intent(HWDeviceAddSmartLinkActivity.this, HWIndexActivity.class));
                }


            }
        });
        builder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    @Override
    public void onClick() {
        // Title-bar back button from HWShrinkBackImageView; it behaves the same as the system back
        // key.
        backBtnClick();

    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // No adapter is supplied to the base activity.
        return null;
    }


    /**
     * 设置标题内容
     *
     * @param txtId
     */
    public void setTitleTxt(int txtId) {
        mTitleTxt.setText(txtId);
    }

    public String getQrCodeString() {
        return qrCodeString;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    @Override
    public void SearchWifiResultCB(byte nResult, String sDevIP) {//smartlink返回的情况

        // Only result 0 is acted on. The addDeviceOnline latch keeps a second success from opening
        // the connecting step again, and isFinishing skips the fragment transaction while the
        // activity is closing.
        if (nResult == 0) {//成功
            if (addDeviceOnline) {
                return;
            }
            HWLogUtils.e("444444444444smartlink接口的回来成功");

            addDeviceOnline = true;
            if (!isFinishing()) {
                gotoConntingFragment(sDevIP);
            }
        }
    }

    /**
     * If the connecting fragment is already visible, it gets the device IP and QR string at once.
     * Otherwise the fragment is committed, and when a device was found the call waits 2000 ms,
     * because commit is asynchronous and the fragment cannot be found or seen right away. The
     * lookup paths pass an empty IP.
     */
    public void gotoConntingFragment(String sDevIP) {
        HWDeviceAddConnectingFragment deviceAddConnectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
        if (deviceAddConnectingFragment != null && deviceAddConnectingFragment.isVisible()) {
            HWLogUtils.e("4444444444444444444442222倒计时之后的添加");
            deviceAddConnectingFragment.gotoAddDevice(sDevIP, qrCodeString);
        } else {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            fragmentTransaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddConnectingFragment(), "HWDeviceAddConnectingFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            // Any sound-wave playback is stopped once the flow moves to the connecting step.
            stopPlaySound();
            if (addDeviceOnline) {
                uiHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                HWLogUtils.e("4444444444444444444442222生成立马添加");
                                HWDeviceAddConnectingFragment deviceAddConnectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
                                if (deviceAddConnectingFragment != null && deviceAddConnectingFragment.isVisible()) {
                                    // If the fragment is still not visible after 2000 ms,
                                    // gotoAddDevice is not called from here.
                                    deviceAddConnectingFragment.gotoAddDevice(sDevIP, qrCodeString);
                                }
                            }
                        }, 2000);
            }
        }
    }

    public void setWifiFromDeviceOnLine(int devId, String ssid, String password) {
        // Pushes new credentials to a device that is already online. Result 0 posts success and
        // sets the current device item's online status to 0; any other result posts a failure that
        // carries no message.
        HWDeviceSettingsManager.getInstance().setWifiFromDeviceOnLine(devId, ssid, password, new HWCallBack() {
            @Override
            public void callback(Object code, Object arg1) {
                // code is cast without a check, so the callback must pass an Integer.
                Integer nResult = (Integer) code;
                HWLogUtils.e("setWifiFromDeviceOnLine,code=" + nResult.intValue() + ", 0=");
                if (nResult.intValue() == 0) {
                    uiHandler.sendEmptyMessage(ADD_DEVICE_SUCCEED);
                    HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
                    if (deviceItem != null) {
                        HWDevicesManager.getInstance().setDeviceOnLineStatus(deviceItem.getnDevID(), 0);
                    }
                } else {
                    uiHandler.sendEmptyMessage(ADD_DEVICE_FAIL);
                }
            }
        });
    }


    /**
     * Created in onCreate, so it runs on the main thread's looper. All dialog, fragment and
     * MediaPlayer work from callbacks is funneled through it.
     */
    class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Looked up before the switch; only the failure case uses it, to stop that fragment's
            // countdown.
            HWDeviceAddConnectingFragment deviceAddConnectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
            hwCustomProgress.dismiss();
            switch (msg.what) {

                case ADD_DEVICE_SUCCEED:// 添加设备成功的操作
                    addSucceedDialog();

                    break;

                case ADD_DEVICE_FAIL://添加设备失败的操作
                    if (deviceAddConnectingFragment != null) {
                        deviceAddConnectingFragment.removeTimeHandler();
                    }
                    // A failure posted without an object, such as from setWifiFromDeviceOnLine,
                    // gives an empty message here.
                    String errorMsg = msg.obj == null ? "" : msg.obj.toString();
                    addFailDialog(errorMsg);

                    break;
                // Sets the volume to half of maxVolume and prepares both clips. On each
                // completion, the first clip restarts after 500 ms, and when playCount is a
                // multiple of 3 the second clip plays instead. New players are created each time
                // this message arrives.
                case START_PLAY_SOUNDWAVE://播放声波
                    HWLogUtils.e("4444444444启动声波播放");
                    mAudioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC, maxVolume / 2, 0);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer2 = new MediaPlayer();
                    try {
                        File file = new File(filePath);
                        // Closing the stream once setDataSource has returned is allowed, because
                        // the player has already taken the descriptor.
                        try (FileInputStream fis = new FileInputStream(file)) {
                            mediaPlayer.setDataSource(fis.getFD());
                        }
                        mediaPlayer.prepare();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Trace: startSoundwave leaves playCount at 1. Completion 1 plays
                                // again and counts to 2; completion 2 counts to 3; at completion
                                // 3, 3 % 3 == 0, so the second clip plays. The first clip
                                // therefore plays three times.
                                if (playCount % 3 == 0) {//每播放三次后播放第二段声波
                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        mediaPlayer2.start();

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, 500);

                                } else {
                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The count is raised inside the delayed runnable,
                                                    // just before the replay, so the check above sees
                                                    // the number of plays finished so far.
                                                    playCount++;
                                                    try {
                                                        if (mediaPlayer != null) {
                                                            mediaPlayer.seekTo(0);
                                                            mediaPlayer.start();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, 500);

                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        File file = new File(filePath2);
                        try (FileInputStream fis = new FileInputStream(file)) {
                            mediaPlayer2.setDataSource(fis.getFD());
                        }
                        mediaPlayer2.prepare();

                        mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // After the second clip, the progress bar is filled to playLenght,
                                // the tick counter is reset, replay is enabled after 200 ms and
                                // the timer is stopped. The timer is stopped on both branches.
                                HWDeviceAddSoundWaveSendFragment deviceAddSoundWaveSendFragment = (HWDeviceAddSoundWaveSendFragment) getFragmentManager().findFragmentByTag("HWDeviceAddSoundWaveSendFragment");

                                if (!isFinishing()) {
                                    deviceAddSoundWaveSendFragment.setSoundProgress(playLenght);
                                    playingInterval = 0;
                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    deviceAddSoundWaveSendFragment.canRePlay();
                                                }
                                            }, 200);

                                    stopTimer();
                                } else {
                                    stopTimer();
                                }
                            }
                        });
                        // Total run: three plays of clip one, two 500 ms gaps, a 500 ms gap and
                        // clip two. Example: with a 2000 ms and a 3000 ms clip, 6000 + 1000 + 3000
                        // + 500 = 10500 ms. If preparing fails, playLenght keeps its earlier
                        // value.
                        playLenght = mediaPlayer.getDuration() * 3 + 1000 + mediaPlayer2.getDuration() + 500;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HWDeviceAddSoundWaveSendFragment deviceAddSoundWaveSendFragment = (HWDeviceAddSoundWaveSendFragment) getFragmentManager().findFragmentByTag("HWDeviceAddSoundWaveSendFragment");
                    // The progress max is playLenght in milliseconds. The timer adds 49 about
                    // every 50 ms, so progress tracks elapsed time; after 100 ticks it reads 4900.
                    deviceAddSoundWaveSendFragment.setMax(playLenght);
                    deviceAddSoundWaveSendFragment.setSoundProgress(0);
                    deviceAddSoundWaveSendFragment.Playing();
                    startTimer();
                    // Playback starts after the timer so the progress ticks begin with the sound.
                    mediaPlayer.start();
                    break;
                case RESENT_SEARCH://重新查询

                    // One lookup round; on failure gotoCheckOnline posts this message again after
                    // a second.
                    gotoCheckOnline(qrCodeString);
                    break;
                case RE_PLAY_SOUND:
                    if (mediaPlayer != null) {
                        // stopTimer must run before startTimer. A TimerTask cannot be scheduled
                        // twice, and stopTimer nulls both the timer and the task so fresh ones are
                        // made.
                        stopTimer();
                        playingInterval = 0;
                        // Starting from 3 after a full run, this makes the count 4; completions at
                        // 4 and 5 replay, and at 6 the second clip plays. A replay therefore again
                        // gives three plays of clip one.
                        playCount++;
                        try {
                            mediaPlayer.seekTo(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mediaPlayer.start();
                        startTimer();
                    }
                    break;
            }

        }
    }

    public void showDialog() {
        // Dismissed by the next UIHandler message, whatever its code.
        hwCustomProgress.show();

    }

    public void doorbellSmart(String ssid, String password, String ipAddr) {

        // A new SDK object is made on every call. The start code is only logged, so a failure does
        // not change the flow.
        hwDevSdk = new HWDevSdk();
        int doorbellStartSmartlinkCode = hwDevSdk.HwsdkDevDoorBellSmartLinkStart(ssid, password, ipAddr);
        HWLogUtils.e("doorbellStartSmartlinkCode=" + doorbellStartSmartlinkCode + ",ssid=" + ssid + ",wifiAddrs=" + ipAddr);
    }

    public void rePlaySound() {
        // Posted so the playback restart runs on the handler's thread.
        uiHandler.sendEmptyMessage(RE_PLAY_SOUND);
    }


    /**
     * Timer and task are created only when null, so a running pair must be stopped first. The task
     * runs on the Timer thread, starting after 1 ms and repeating every 50 ms; each tick adds one
     * to playingInterval and updates the progress bar.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    if (mediaPlayer != null) {
                        if (isFinishing()) {
                            return;
                        }
                        HWDeviceAddSoundWaveSendFragment deviceAddSoundWaveSendFragment = (HWDeviceAddSoundWaveSendFragment) getFragmentManager().findFragmentByTag("HWDeviceAddSoundWaveSendFragment");
                        playingInterval++;
                        deviceAddSoundWaveSendFragment.setSoundProgress(playingInterval * 49);
                    }
                }
            };
        }


        timer.schedule(task, 1, 50);
    }

    /**
     * A cancelled Timer cannot be reused, so both references are nulled and the next startTimer
     * builds new ones.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }


    /**
     * Public entry points for the flow's fragments; they route the result through UIHandler so the
     * dialog is shown on its thread.
     */
    public void addSucces() {
        Message msg = uiHandler.obtainMessage();
        msg.what = ADD_DEVICE_SUCCEED;
        uiHandler.sendMessage(msg);
    }

    public void addFail(String errorMag) {
        Message msg = uiHandler.obtainMessage();
        msg.what = ADD_DEVICE_FAIL;
        msg.obj = errorMag;
        uiHandler.sendMessage(msg);
    }

    /**
     * playCount drives the every-third-play switch, playingInterval counts 50 ms ticks, and
     * playLenght is the full run length in milliseconds.
     */
    private int playCount = 0;
    private int playingInterval = 0;
    private int playLenght = 0;
    /**
     * Set only by doorbellSmart.
     */
    HWDevSdk hwDevSdk;

    private void StopSendSmartLink() {
        // Stops the smartlink Wi-Fi seek. The result is ignored.
        HWDevicesManager.getInstance().HwsdkDevStopSeekWifi(new HWCallBack() {
            @Override
            public void callback(Object arg0, Object arg1) {
            }
        });
    }

    /**
     * Looks for the device on the LAN first and on the internet only if that fails. If both fail
     * and timeOut is not set, RESENT_SEARCH is posted again after 1000 ms, so this polls once a
     * second until a device is found, connectTimeout or the stop dialog runs, or the activity is
     * destroyed.
     */
    private void gotoCheckOnline(String qrCodeString) {//二维码查询设备的方式

        HWAPIManeger.HwsdkMulticastFindDev(qrCodeString, new HWCallBack() {
            @Override
            public void callback(Object code, Object arg1) {
                // The result must be an Integer; unboxing fails on anything else.
                int nResult = (int) code;
                if (nResult == 0) {//局域网查询的方式
                    if (addDeviceOnline) {
                        return;
                    }
                    addDeviceOnline = true;
                    if (!isFinishing()) {
                        gotoConntingFragment("");
                    }

                } else {
                    //广域网查询
                    HWAPIManeger.HwsdkInternetFindDev(qrCodeString, new HWCallBack() {
                        @Override
                        public void callback(Object code, Object arg1) {
                            int nResult = (int) code;
                            if (nResult == 0) {//广域网查询的方式
                                if (addDeviceOnline) {
                                    return;
                                }

                                addDeviceOnline = true;
                                if (!isFinishing()) {
                                    gotoConntingFragment("");
                                }
                            } else {
                                // This is the only exit from the polling loop other than success.
                                if (timeOut) {
                                    return;
                                }
                                //继续查询
                                Message msg = Message.obtain();
                                msg.what = RESENT_SEARCH;
                                uiHandler.sendMessageDelayed(msg, 1000);
                            }

                        }
                    });
                }

            }
        });
    }

    //启动声波配网
    public void startSoundwave(String ssid, String password) {
        HWLogUtils.e("4444444444启动声波");
        HWLogUtils.e("44444444444444444444devType=" + devType);

        // Platform comes from the third character of the first segment: 'A' gives 1, 'D' gives 2
        // and any other character gives 1. A devType without '-' keeps the default 2. Example:
        // "XYD-2-1" gives 2.
        String[] segments = devType.split("-");
        int platform = 2;
        if (segments.length > 1) {
            String fourthNUmStr = segments[0].substring(2, 3);
            if (fourthNUmStr.equals("A")) {
                platform = 1;
            } else if (fourthNUmStr.equals("D")) {
                platform = 2;
            } else {
                platform = 1;

            }
        }
        HWLogUtils.e("44444444444444444444platform=" + platform);
        // Raised before playback, so the first completion sees 1 and the every-third-play switch
        // lands on the third play.
        playCount++;

        HWAPIManeger.HwsdkGenWtoswSoundData(ssid, password, platform, new HWCallBack() {
            @Override
            public void callback(Object nResult, Object pData) {
                // Playback starts only on result 0; otherwise no sound plays, but the lookup below
                // still runs.
                if ((Integer) nResult == 0) {

                    filePath = HWConstant.DEVICE_ADD_SOUNDWAVE_PATH + File.separator + "soundwave.wav";
                    filePath2 = HWConstant.DEVICE_ADD_SOUNDWAVE_PATH + File.separator + "soundwave2.wav";
                    uiHandler.sendEmptyMessage(START_PLAY_SOUNDWAVE);
                }

            }
        });
        // The lookup starts at once, in parallel with sound generation, without waiting for its
        // callback.
        gotoCheckOnline(qrCodeString);
    }

    public void qrCodeCheckOnline() {
        // Public entry that starts the lookup loop without any sound.
        gotoCheckOnline(qrCodeString);
    }


    /**
     * All steps share one try block, so an exception at any step skips the rest, including the
     * volume restore. onDestroy writes the volume back again on its own.
     */
    private void stopPlaySound() {
        try {
            stopTimer();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mAudioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC, currentVolume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消失标题栏
     */
    public void goneTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    /**
     * 显示标题栏
     */
    public void showTitleBar() {
        mTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * 所有方式连接都超时了
     */
    public void connectTimeout() {
        // timeOut is raised first so that pending lookups stop rescheduling. The smartlink seek is
        // then stopped and the failure help fragment is shown, where back opens the index screen.
        timeOut = true;
        HWDevicesManager.getInstance().HwsdkDevStopSeekWifi(new HWCallBack() {
            @Override
            public void callback(Object code, Object arg1) {
                HWLogUtils.e("444444444444444444444444444smartlink这里是超时的回调百分比ratio:code:" + code);
            }
        });
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        fragmentTransaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddConnectFailHelpFragment(), "HWDeviceAddConnectFailHelpFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    /**
     * Shows the success dialog unless the activity is finishing. The text depends on isFromWifi
     * and isDeviceOnline. After 3000 ms it stops the seek and opens the index screen, unless the
     * close button already did so.
     */
    private void addSucceedDialog() {
        if (isFinishing()) {
            return;
        }
        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StopSendSmartLink();
                startActivity(new Intent(HWDeviceAddSmartLinkActivity.this, HWIndexActivity.class));
            }
        });
        builder.create().show();
        if (isFromWifi) {
            // Caches the password under the SSID as the key, and only on the settings path.
            HWCacheUtil.putString(getApplicationContext(), wifiName, wifiPassword);
            if (isDeviceOnline) {
                builder.updateSuccess(getResources().getString(R.string.hw_device_add_wifi_send_succeed));
            } else {
                builder.updateSuccess(getResources().getString(R.string.hw_device_set_device_wifi_succeed));
            }
        } else {
            builder.updateSuccess(getResources().getString(R.string.hw_device_add_succeed_hint));
        }
        // Called from UIHandler, so this Handler is bound to the main looper.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            StopSendSmartLink();
                            startActivity(new Intent(HWDeviceAddSmartLinkActivity.this, HWIndexActivity.class));
                        }
                    }
                }, 3000);
    }

    private void addFailDialog(String msgString) {
        if (isFinishing()) {
            return;
        }
        // Requests a device list refresh before showing the failure.
        HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StopSendSmartLink();
                startActivity(new Intent(HWDeviceAddSmartLinkActivity.this, HWIndexActivity.class));
            }
        });
        builder.create().show();
        if (isFromWifi) {
            builder.updateFail(getResources().getString(R.string.hw_device_add_wifi_send_fail));
        } else {
            // Outside the settings path, the error text from addFail is appended after a comma.
            builder.updateFail(getResources().getString(R.string.hw_device_add_smartlink_add_device_fail) + "," + msgString);
        }
    }

    /**
     * 知道 net error 情况的处理
     */
    private void netErrorDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(getResources().getString(R.string.hw_device_add_smartlink_net_error));
        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                startActivity(new Intent(HWDeviceAddSmartLinkActivity.this, HWIndexActivity.class));

            }
        });
        builder.create().show();
    }


    /**
     * 显示灯的状态图片
     */
    public void showLightStateDialog() {
        // Shows the light-state guide with two frame animations. Both image backgrounds in the
        // layout must be AnimationDrawable, or the casts fail.
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        View materialDialogView = View.inflate(this, R.layout.hw_add_device_light_state_layout, null);

        ImageView imageView = materialDialogView.findViewById(R.id.hw_device_add_device_prepare_connect_text_green_flash_img);
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
        ImageView imageBlue = materialDialogView.findViewById(R.id.hw_add_device_sending_light_state_explain_blue_light_flash_ing);
        final AnimationDrawable animationBlue = (AnimationDrawable) imageBlue.getBackground();
        animationBlue.start();
        builder.setContentView(materialDialogView);
        builder.setPositiveButton(R.string.hw_know, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }

        });
        builder.create().show();

    }


    /**
     * Reads the Wi-Fi NetworkInfo on each broadcast. When Wi-Fi is connected, it fills the re-add
     * SSID field with HWNetUtil.getWifiSSID(); otherwise it shows the input hint. The field is
     * only touched once the re-add dialog exists.
     */
    public class HWAddDeviceNetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (reAddDialogWiFiName != null) {
                if (networkInfo != null && networkInfo.isConnected()) {
                    reAddDialogWiFiName.setText(HWNetUtil.getWifiSSID());
                } else {
                    reAddDialogWiFiName.setHint(R.string.hw_device_add_wifi_name_input);
                }
            }
        }

    }
}
