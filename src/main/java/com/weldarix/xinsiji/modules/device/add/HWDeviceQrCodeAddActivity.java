/*
 * Runs the add-device flow, in which a device is joined to Wi-Fi by a QR code or a sound wave, by
 * swapping a chain of fragments inside one container that starts at the reset page. The fragments
 * pass in the Wi-Fi name, password, QR string and device type through setters, and they call back
 * into startSoundwave, gotoConntingFragment, addSucces, addFail and connectTimeout. Whether the
 * device is bound yet is polled through HWAPIManeger with the signed-in account and re-posted on
 * UIHandler while timeOut is false. A bind success or a Wi-Fi search reply sets addDeviceOnline,
 * so whichever of the two comes second returns early. Sound-wave sending plays two generated WAV
 * files on two MediaPlayers while a Timer moves the progress bar, and the saved music volume is
 * put back when sound stops or the activity is destroyed.
 */
package com.weldarix.xinsiji.modules.device.add;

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
import android.util.Log;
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
import com.weldarix.xinsiji.manager.api.HWCallBack2;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.device.add.soundwave.HWDeviceAddSoundWaveSendFragment;
import com.weldarix.xinsiji.modules.device.add.twocode.HWDeviceAddTwoCodePrepareFragment;
import com.weldarix.xinsiji.modules.device.add.weight.HWShrinkBackImageView;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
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
 * The back button reports through HWShrinkBackImageView.ClickListener, and the Wi-Fi search reply
 * arrives through SearchWifiResultListener once onCreate has registered this activity with
 * HWAPIManeger.
 */
public class HWDeviceQrCodeAddActivity extends HWBaseActivity implements HWShrinkBackImageView.ClickListener, HWAPIManeger.SearchWifiResultListener {

    private final String TAG = "QrCode";

    /**
     * onCreate sets this button's listener twice, and the later lambda wins, so a tap opens the
     * stop-connecting dialog instead of running onClick.
     */
    private HWShrinkBackImageView smartlinkClose;//关闭按钮

    private TextView mTitleTxt;
    private View mTitleBar;

    private HWAddDeviceNetChangeReceiver hwAddDeviceNetChangeReceiver;

    /**
     * Created once in onCreate and shown by showDialog; every message handled by UIHandler
     * dismisses it first, whatever the message is.
     */
    private Dialog hwCustomProgress;

    /**
     * Message codes that UIHandler switches on; each one is posted from a method of this class.
     */
    private final int ADD_DEVICE_SUCCEED = 1;
    private final int ADD_DEVICE_FAIL = 2;
    private final int START_PLAY_SOUNDWAVE = 4;
    private final int RESENT_SEARCH = 5;
    private final int RE_PLAY_SOUND = 6;

    public static final String SoundWaveSendFragmentNextBtn = "SoundWaveSendFragmentNextBtn";

    /**
     * A fresh instance is made on each doorbellSmart call and kept here.
     */
    HWDevSdk hwDevSdk;
    /**
     * Set by a fragment and used by gotoConntingFragment as the value to add with when no other
     * mode string is given.
     */
    private String qrCodeString;
    /**
     * A dash-separated type string read by getDeviceConnnectType and startSoundwave. The empty
     * default splits into one part, so both methods keep their default values.
     */
    public String devType = "";

    private String wifiPassword = "";

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    /**
     * Filled by a fragment and replaced by whatever the re-add dialog holds when it is confirmed.
     */
    private String wifiName = "";

    public void setQrCodeString(String qrCodeString) {
        this.qrCodeString = qrCodeString;
    }

    private boolean secondFailDialog = false;
    /**
     * Stays null until reAddDialog builds the dialog, and HWAddDeviceNetChangeReceiver only writes
     * the SSID into it once it is non-null.
     */
    private TextView reAddDialogWiFiName;
    private EditText reAddDialogPwdEdt;
    /**
     * Both paths are set only after sound generation returns code 0, and START_PLAY_SOUNDWAVE
     * reads the two files from them.
     */
    private String filePath = "";
    private String filePath2 = "";
    public String wifiOnlineName = "";

    /**
     * Splits devType on '-' and reads the first character of the second-to-last part. For
     * "AB-4x-C" that part is "4x", so the result is 1; for "AB-2x-C" it is 0. A string without a
     * dash, or any other leading character, also gives 0.
     */
    public int getDeviceConnnectType() {
        String[] split = devType.split("-");
        int connectType = 0;
        if (split.length > 1) {
            switch (split[split.length - 2].substring(0, 1)) {
                case "2":   //有线设备
                    connectType = 0;
                    break;
                case "4":   //无线WI-FI设备
                    connectType = 1;
                    break;
            }
        }
        return connectType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ukglass_device_connect);

        // Location permission is asked for first; if any part is refused, backBtnClick runs just
        // as the back key would.
        PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnPermissionsCheckedCallback() {
            @Override
            public void onNotAllGranted() {   //权限未全部同意  就直接回退
                backBtnClick();
            }

            @Override
            public void onAllGranted() {

            }
        }, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);   //定位权限

        hwCustomProgress = HWDialogUtils.creatSmallDialog(this, getString(R.string.hw_loading), true);
        mTitleTxt = findViewById(R.id.device_add_smartlink_title_txt);
        mTitleBar = findViewById(R.id.device_add_smartlink_title_bar);

        // The cast needs the title bar's parent to be a RelativeLayout. Moving the top margin down
        // by the status-bar height keeps the bar from sitting under the status bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
        layoutParams.topMargin = HWUIUtils.getStatusBarHeight();
        mTitleBar.setLayoutParams(layoutParams);

        // Built on the main thread, so every message posted to it is handled on the main thread,
        // even when the post comes from an SDK callback.
        uiHandler = new UIHandler();
        //拿到系统分配给应用程序的音量
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // currentVolume is the level restored by stopPlaySound and onDestroy, and maxVolume / 2 is
        // the level used while the sound wave plays.
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Paired with addDevicesUnregisterReceiver in onDestroy.
        addDevicesRegisterReceiver();   //注册广播接收器

        HWShrinkBackImageView smartlinkBack = findViewById(R.id.device_add_smartlink_back_btn);
        smartlinkClose = findViewById(R.id.device_add_smartlink_back_close_btn);
        // Both buttons get this activity as their listener here, but the close button is given a
        // new listener at the end of onCreate.
        smartlinkBack.setClickListener(this);
        smartlinkClose.setClickListener(this);
        //第一页
        getFragmentManager().beginTransaction().replace(R.id.device_add_smartlink_fragment, new HWDeviceAddResetFragment(), "HWDeviceAddResetFragment").commit();

        //注册回调
        HWAPIManeger.setSearchWifiResultListener(this);

        // Replaces the listener set a few lines above for the close button.
        smartlinkClose.setClickListener(() -> stopConnectingDialog());
    }

    /**
     * Connectivity changes and ACTION_USER_PRESENT both refresh the SSID shown in the re-add
     * dialog, so the name follows the phone if it switches networks.
     */
    public void addDevicesRegisterReceiver() {
        hwAddDeviceNetChangeReceiver = new HWAddDeviceNetChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(hwAddDeviceNetChangeReceiver, intentFilter);
    }

    /**
     * The null check covers the case where registration never ran.
     */
    public void addDevicesUnregisterReceiver() {
        if (hwAddDeviceNetChangeReceiver != null) {
            unregisterReceiver(hwAddDeviceNetChangeReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Setting this first means a poll that is already queued still runs once, but its code 1
        // reply no longer posts another one.
        timeOut = true;
        addDevicesUnregisterReceiver();
        stopPlaySound();
        // If no player exists, stopPlaySound drops into its catch before its own volume reset, so
        // the saved volume is restored here as well.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,//音量类型
                currentVolume,//刚才设置的音量值
                0);//标记


        super.onDestroy();
    }

    /**
     * Shows the current SSID and an empty password box. Confirming stores both values, rebuilds
     * the QR image and restarts bind polling after 1 s; exiting runs onBackPressed.
     */
    private void reAddDialog() {
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        final View reAddLayout = View.inflate(this, R.layout.hw_add_device_re_add_dialog, null);
        reAddDialogWiFiName = reAddLayout.findViewById(R.id.hw_add_re_add_dialog_ssid_txt);
        reAddDialogWiFiName.setText(getWifiName());
        reAddDialogPwdEdt = reAddLayout.findViewById(R.id.hw_add_re_add_dialog_password_edt);
        builder.setContentView(reAddLayout);

        builder.setPositiveButton(R.string.hw_device_add_device_failed_begin_connect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name and password are stored before createQRImage runs below, so the rebuilt
                // image comes after the new values.
                setWifiName(reAddDialogWiFiName.getText().toString());
                setWifiPassword(reAddDialogPwdEdt.getText().toString());
                dialog.dismiss();

                gotoHelpDialogShow = false;
                // Looked up by tag, so the QR image is only rebuilt if reAdd's fragment
                // transaction has attached the prepare page.
                HWDeviceAddTwoCodePrepareFragment fragment = (HWDeviceAddTwoCodePrepareFragment) getFragmentManager().findFragmentByTag("HWDeviceAddTwoCodePrepareFragment");
                if (fragment != null) {
                    fragment.createQRImage();
                }

                // Clearing the flag lets code 1 replies post the next poll again; the first poll
                // is delayed 1 s through RESENT_SEARCH.
                timeOut = false;
                Message msg = Message.obtain();
                msg.what = RESENT_SEARCH;
                uiHandler.sendMessageDelayed(msg, 1000L);
            }
        });

        builder.setNegativeButton(R.string.hw_prompt_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        builder.create().show();

        // Added after the dialog is shown; it trims the password with a limit of 64. Replacing the
        // text fires the watcher again, but then temp equals the trimmed string, so it does not
        // loop.
        reAddDialogPwdEdt.addTextChangedListener(new TextWatcher() {
            private String temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (HWStringUtils.isEmpty(temp)) {
                    return;
                }
                // When the limited string differs from the typed one, the text is replaced and the
                // cursor moves to its end; an empty result leaves the text as typed.
                String str = HWStringUtils.getLimitSubstring(temp, 64);
                if (!HWStringUtils.isEmpty(str) && !str.equals(temp)) {
                    reAddDialogPwdEdt.setText(str);
                    reAddDialogPwdEdt.setSelection(str.length());
                }
            }
        });
    }

    /**
     * Nothing happens unless both storage permissions are granted. After that, the QR prepare page
     * is pushed onto the back stack and the re-add dialog is shown over it.
     */
    public void reAdd() {
        PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnAllPermissionsGrantedCallback() {
            @Override
            public void onAllGranted() {

                // Stays true until the re-add dialog is confirmed, which clears it again.
                gotoHelpDialogShow = true;
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();   //开启一个事务
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                fragmentTransaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddTwoCodePrepareFragment(), "HWDeviceAddTwoCodePrepareFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                reAddDialog();
            }
        }, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The system back key goes through the same checks as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        backBtnClick();
    }

    /**
     * The checks run in this order: prepare page or connect-failure help page visible finishes the
     * activity, sound-wave page visible asks before stopping, and reset page visible finishes. Any
     * other page pops one back-stack entry.
     */
    private void backBtnClick() {
        Fragment deviceAddPrepareFragment = getFragmentManager().findFragmentByTag("HWDeviceAddPrepareFragment");
        Fragment deviceAddConnectingFragment = getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
        Fragment deviceAddSoundWaveSendFragment = getFragmentManager().findFragmentByTag("HWDeviceAddSoundWaveSendFragment");
        Fragment deviceAddConnectFailHelpFragment = getFragmentManager().findFragmentByTag("HWDeviceAddConnectFailHelpFragment");

        if (deviceAddPrepareFragment != null && deviceAddPrepareFragment.isVisible()) {
            finish();
        } else if (deviceAddConnectFailHelpFragment != null && deviceAddConnectFailHelpFragment.isVisible()) {
            finish();
        } else if (deviceAddSoundWaveSendFragment != null && deviceAddSoundWaveSendFragment.isVisible()) {
            stopConnectingDialog();
        } else {
            Fragment softApResetFragment = getFragmentManager().findFragmentByTag("HWDeviceAddResetFragment");//添加设备第一页
            Fragment deviceAddWifiFragment = getFragmentManager().findFragmentByTag("HWDeviceAddWifiFragment");
            if (softApResetFragment != null && softApResetFragment.isVisible()) {
                finish();
            } else {
                // The first reset page is added without addToBackStack in onCreate, so it is
                // caught by the finish branch above rather than popped.
                getFragmentManager().popBackStack();
            }

        }
    }

    /**
     * Cancel only closes the dialog. OK stops the Wi-Fi seek, sets timeOut so bind polling ends,
     * stops sound playback and opens the index page.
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
                startActivity(new Intent(HWDeviceQrCodeAddActivity.this, HWIndexActivity.class));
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


    /**
     * Only the back button still reaches this method, because the close button's listener is
     * replaced in onCreate.
     */
    @Override
    public void onClick() {
        backBtnClick();
    }

    /**
     * No adapter is given to the base class.
     */
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setTitleTxt(int txt) {
        mTitleTxt.setText(txt);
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

    /**
     * startTimer creates these when they are null, and stopTimer cancels them and sets them back
     * to null.
     */
    private TimerTask task;
    private Timer timer;
    /**
     * The first player plays soundwave.wav and the second plays soundwave2.wav; stopPlaySound
     * releases both.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private boolean getOnLineStatus = false;
    private AudioManager mAudioManager;
    private int maxVolume;   //记录程序所能控制的最大音量
    private int currentVolume;   //当前音量
    private UIHandler uiHandler;

    /**
     * Counts the 50 ms timer ticks since playback began. Each tick adds 49 to the shown progress,
     * and the count is reset to 0 when a replay starts or the second track ends.
     */
    private int playingInterval = 0;
    /**
     * Set by the first Wi-Fi search success or the first bind success, and checked by both paths
     * so the later one returns early.
     */
    public boolean addDeviceOnline = false;

    /**
     * Total play time in milliseconds, computed when playback starts and used as the progress
     * bar's maximum.
     */
    private int playLenght = 0;//播放总长度

    //搜索wifi结果返回值
    @Override
    public void SearchWifiResultCB(byte enmCHnet, String wifiName) {
        // Any value other than 0 is ignored; once addDeviceOnline is set, later replies are
        // ignored too.
        if (enmCHnet == 0) {
            if (addDeviceOnline) {
                return;
            }
            HWLogUtils.e("444444444444smartlink接口的回来成功");
            addDeviceOnline = true;
            if (!isFinishing()) {
                // A null mode string makes gotoConntingFragment fall back to qrCodeString.
                gotoConntingFragment(wifiName, null);
            }
        }
    }


    /**
     * If the connecting page is already visible, the device is added at once with enModeStr or, if
     * that is null, qrCodeString. Otherwise the page is pushed, sound stops, the add is delayed 2
     * s if the device is online, and bind polling starts.
     */
    public void gotoConntingFragment(String wifiName, String enModeStr) {
        HWDeviceAddConnectingFragment deviceAddConnectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
        if (deviceAddConnectingFragment != null && deviceAddConnectingFragment.isVisible()) {
            Log.e("QrCode", "4444444444444444444442222倒计时之后的添加");
            deviceAddConnectingFragment.gotoAddDevice(wifiName, enModeStr == null ? qrCodeString : enModeStr);
        } else {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();   //开启一个事务
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            fragmentTransaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddConnectingFragment(), "HWDeviceAddConnectingFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

            // Leaving the sound-wave page, so the players and the progress timer are released
            // here.
            stopPlaySound();
            if (addDeviceOnline) {
                //立马添加
                // A fragment commit is asynchronous, so the connecting page cannot be found as
                // visible right away. The 2 s delay gives it time to attach before the lookup.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Log.e("QrCode", "4444444444444444444442222生成立马添加");
                        HWDeviceAddConnectingFragment deviceAddConnectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
                        if (deviceAddConnectingFragment != null && deviceAddConnectingFragment.isVisible()) {
                            deviceAddConnectingFragment.gotoAddDevice(wifiName, enModeStr == null ? qrCodeString : enModeStr);
                        }
                    }
                }, 2000L);
            }
            // Starts a fresh round of bind polling from the connecting page.
            gotoCheckOnline(qrCodeString);
        }
    }

    /**
     * The reply code must be an Integer for the cast. Code 0 posts success and sets the current
     * device's online status to 0 if there is a current device; any other code posts failure.
     */
    public void setWifiFromDeviceOnLine(int authMode, String wifiName, String wifiPwd) {
        HWDeviceSettingsManager.getInstance().setWifiFromDeviceOnLine(authMode, wifiName, wifiPwd, new HWCallBack() {

            @Override
            public void callback(Object code, Object errorMessage) {
                int result = (int) code;
                HWLogUtils.e("setWifiFromDeviceOnLine," + "code=" + result + ", 0=");
                if (result == 0) {
                    uiHandler.sendEmptyMessage(ADD_DEVICE_SUCCEED);
                    HWBaseDeviceItem HWDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
                    if (HWDeviceItem != null)
                        HWDevicesManager.getInstance().setDeviceOnLineStatus(HWDeviceItem.getnDevID(), 0);
                } else {
                    uiHandler.sendEmptyMessage(ADD_DEVICE_FAIL);
                }
            }
        });
    }

    /**
     * The dialog is hidden again by the next message UIHandler handles.
     */
    public void showDialog() {
        hwCustomProgress.show();
    }


    /**
     * The SDK return code is only logged, so a failed start goes unreported to the caller.
     */
    public void doorbellSmart(String SSID, String pwd, String devTyoeStr) {
        hwDevSdk = new HWDevSdk();
        int code = hwDevSdk.HwsdkDevDoorBellSmartLinkStart(SSID, pwd, devTyoeStr);
        HWLogUtils.e("doorbellStartSmartlinkCode=" + code + ",ssid=" + SSID + ",wifiAddrs=" + devTyoeStr);
    }


    /**
     * Posting the replay keeps the player and timer work on the main thread no matter which thread
     * calls this.
     */
    public void rePlaySound() {
        uiHandler.sendEmptyMessage(RE_PLAY_SOUND);
    }

    /**
     * 开始计时器
     */
    private void startTimer() {
        // A Java TimerTask cannot be scheduled twice, so stopTimer must run before this is called
        // again; RE_PLAY_SOUND does so.
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread every 50 ms and only advances while the first
                    // player exists and the activity is not finishing.
                    if (mediaPlayer != null) {
                        if (isFinishing()) {
                            return;
                        }
                        HWDeviceAddSoundWaveSendFragment deviceAddSoundWaveSendFragment
                                = (HWDeviceAddSoundWaveSendFragment) getFragmentManager().
                                findFragmentByTag("HWDeviceAddSoundWaveSendFragment");
                        playingInterval = playingInterval + 1;
                        // After 20 ticks, about 1 s, the progress is 20 * 49 = 980, close to the
                        // elapsed milliseconds, so the bar follows playLenght.
                        deviceAddSoundWaveSendFragment.setSoundProgress(playingInterval * 49);
                    }

                }
            };
        }
        timer.schedule(task, 1L, 50L);
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        // A cancelled Timer cannot take new tasks, so both objects are set to null and startTimer
        // builds new ones.
        if (timer != null) {
            timer.cancel();   //退出计时器
            timer.purge();
            timer = null;
        }
        if (task != null) {
            task.cancel();   //退出计时器任务
            task = null;
        }
    }

    /**
     * Success handling goes through the handler so the navigation runs on the main thread.
     */
    public void addSucces() {
        Message msg = uiHandler.obtainMessage();
        msg.what = ADD_DEVICE_SUCCEED;
        uiHandler.sendMessage(msg);
    }

    /**
     * The code travels as msg.obj; UIHandler turns a null code into an empty string.
     */
    public void addFail(String errancode) {
        Message msg = uiHandler.obtainMessage();
        msg.what = ADD_DEVICE_FAIL;
        msg.obj=errancode;
        uiHandler.sendMessage(msg);
    }

    /**
     * The callback's result is ignored.
     */
    private void StopSendSmartLink() {
        HWDevicesManager.getInstance().HwsdkDevStopSeekWifi(new HWCallBack() {
            @Override
            public void callback(Object param1, Object param2) {
            }
        });
    }

    /**
     * Each reply either ends the round, hands off to the connecting page, or posts the next
     * RESENT_SEARCH.
     */
    private void gotoCheckOnline(String enModeStr) {
        Log.e(TAG, "HwsdkGetResultOfDevBind");
        // The bind result is asked for with the signed-in account. Code 0 is bound, code 1 is not
        // yet bound, and code 2 or any other value goes to the connect-failure handling with
        // the message passed on.
        HWAPIManeger.HwsdkGetResultOfDevBind2(HWUserManager.getInstance().getAccount(), HWUserManager.getInstance().getPassword(), new HWCallBack2() {
            @Override
            public void callback(Object result, Object devId, Object message) {
                // The result must be an Integer for this cast.
                int code = (int) result;
                if (code == 0) {//绑定成功
                    Log.e(TAG, "bind success");
                    // A Wi-Fi search reply may already have started the connecting step; if so,
                    // this success is dropped.
                    if (addDeviceOnline) {
                        Log.e(TAG, "addDeviceOnline: " + addDeviceOnline);
                        return;
                    }
                    addDeviceOnline = true;
                    Log.e(TAG, "isFinishing: " + isFinishing());
                    if (!isFinishing()) {
                        // The device id returned by the bind check takes the place of
                        // qrCodeString, and the Wi-Fi name is passed as empty.
                        gotoConntingFragment("", (String) devId);
                    }
                } else if (code == 2) {//添加失败，code为2 跳转到连接失败的页面
                    Log.e(TAG, "bind failed, code: 2");
                    // The message must be non-null here, since toString is called on it.
                    gotoDeviceConnectByOther(2, message.toString());
                } else if (code == 1) {
                    Log.e(TAG, "bind failed, continue search device.....");//添加失败，继续搜索

                    // Code 1 means the device is not bound yet, so the bind result is polled again
                    // every 4 s. Setting timeOut (close, timeout, destroy) ends the loop, and
                    // reAddDialog or qrCodeCheckOnline clears it to start polling again.
                    if (timeOut) {
                        return;
                    }
                    Message msg = Message.obtain();
                    msg.what = RESENT_SEARCH;
                    uiHandler.sendMessageDelayed(msg, 4000L);
                } else {
                    Log.e(TAG, "bind failed, code: code");
                    gotoDeviceConnectByOther(code, message.toString());
                }
            }
        });
    }

    /**
     * The error only reaches the connecting page when that page is visible; otherwise it is
     * dropped.
     */
    private void gotoDeviceConnectByOther(int errorCode, String errorMessage) {
        HWDeviceAddConnectingFragment deviceAddConnectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
        if (deviceAddConnectingFragment != null && deviceAddConnectingFragment.isVisible()) {
            HWLogUtils.e("4444444444444444444442222倒计时之后的添加");
            deviceAddConnectingFragment.gotoDeviceConnectByOther(errorCode, errorMessage);
        }
    }

    /**
     * Set by reAdd and cleared when the re-add dialog is confirmed.
     */
    public boolean gotoHelpDialogShow = false;//第二个二维码界面添加失败时候

    /**
     * 启动声波发送
     */
    public void startSoundwave(String SSID, String pwd) {
        // The platform starts at 2 and stays 2 when devType has no dash. Otherwise it becomes 1
        // unless the third character of the first part is 'D'; "XYD1-4a" keeps 2, and "XYA1-4a"
        // gives 1.
        HWLogUtils.e("4444444444启动声波");
        HWLogUtils.e("44444444444444444444devType=" + devType);
        int platform = 2;
        String[] split = devType.split("-");
        if (split.length > 1) {
            switch (split[0].substring(2, 3)) {
                case "D":
                    break;
                default:
                    platform = 1;
                    break;
            }

        }

        HWLogUtils.e("44444444444444444444platform=" + platform);
        // Counted before generation, so the first call sets playCount to 1, which begins the
        // three-play cycle handled in the first player's completion.
        playCount++;
        // Only code 0 sets the two file paths and posts START_PLAY_SOUNDWAVE; any other code plays
        // nothing.
        HWAPIManeger.HwsdkGenWtoswSoundData(SSID, pwd, platform, new HWCallBack() {
            @Override
            public void callback(Object result, Object param2) {
                int code = (int) result;
                if (code == 0) {
                    //生成声音成功 启动声波传输，播放音乐

                    filePath = HWConstant.DEVICE_ADD_SOUNDWAVE_PATH
                            + File.separator + "soundwave.wav";
                    filePath2 = HWConstant.DEVICE_ADD_SOUNDWAVE_PATH
                            + File.separator + "soundwave2.wav";
                    uiHandler.sendEmptyMessage(START_PLAY_SOUNDWAVE);
                }

            }
        });
        // Bind polling starts right away, whatever the sound generation result turns out to be.
        gotoCheckOnline(qrCodeString);

    }

    public void qrCodeCheckOnline() {
        // a new round after a timeout sent the user back to the reset step polls again
        timeOut = false;
        gotoCheckOnline(qrCodeString);
    }

    /**
     * After the first track ends, a count divisible by 3 starts the second track; any other count
     * adds one and replays the first. Starting from 1, the first track plays at counts 1, 2 and 3,
     * then the second track follows.
     */
    private int playCount = 0;

    /**
     * The whole body shares one try, so an exception at any step, for example a null player, skips
     * every later step and is only printed. The timer is stopped first so no ticks arrive after
     * release.
     */
    private void stopPlaySound() {
        try {
            stopTimer();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,//音量类型
                    currentVolume,//刚才设置的音量值
                    0);//标记
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void goneTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        mTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * Starts false so the first polling round keeps re-posting. It is set by onDestroy, the stop
     * dialog and connectTimeout.
     */
    private boolean timeOut = false;

    /**
     * Setting the flag ends bind polling, and the reset page is pushed onto the back stack so the
     * user can start the round again.
     */
    public void connectTimeout() {
        timeOut = true;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        fragmentTransaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddResetFragment(), "HWDeviceAddResetFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Every message dismisses the progress dialog and looks up the connecting page before the
     * switch, even if that message does not use them.
     */
    class UIHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            HWDeviceAddConnectingFragment deviceAddConnectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
            hwCustomProgress.dismiss();

            switch (msg.what) {
                case ADD_DEVICE_SUCCEED:
                    addSucceedDialog();
                    break;
                case ADD_DEVICE_FAIL:
                    // The connecting page is told to remove its time handler before the failure
                    // dialog appears.
                    if (deviceAddConnectingFragment != null)
                        deviceAddConnectingFragment.removeTimeHandler();

                    String errorcode = msg.obj==null?"":msg.obj.toString();

                    addFailDialog(errorcode);
                    break;

                case START_PLAY_SOUNDWAVE://启动声波
                    HWLogUtils.e("4444444444启动声波播放");
                    // Integer division sets half the maximum, so a maximum of 15 gives 7. The
                    // level saved in onCreate is restored later.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,//音量类型
                            maxVolume / 2,//获取的音量值
                            0);//标记
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer2 = new MediaPlayer();
                    try {
                        File file = new File(filePath);
                        // The stream is closed right after setDataSource, and prepare still works
                        // because the player keeps its own copy of the descriptor.
                        FileInputStream fis = new FileInputStream(file);
                        try {
                            mediaPlayer.setDataSource(fis.getFD());
                        } finally {
                            fis.close();
                        }
                        mediaPlayer.prepare();
                        // The parameter shadows the mediaPlayer field. The replay branch therefore
                        // names the field through the outer class and checks it for null, because
                        // stopPlaySound may release it during the 500 ms wait.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                if (playCount % 3 == 0) {
                                    new Handler().postDelayed(new Runnable() {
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
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            playCount++;
                                            try {
                                                if (HWDeviceQrCodeAddActivity.this.mediaPlayer != null) {
                                                    HWDeviceQrCodeAddActivity.this.mediaPlayer.seekTo(0);
                                                    HWDeviceQrCodeAddActivity.this.mediaPlayer.start();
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
                        FileInputStream fis = new FileInputStream(file);
                        try {
                            mediaPlayer2.setDataSource(fis.getFD());
                        } finally {
                            fis.close();
                        }
                        mediaPlayer2.prepare();
                        // When the second track ends, the bar jumps to playLenght, the tick count
                        // resets and the fragment may replay after 200 ms. If the activity is
                        // finishing, only the timer is stopped.
                        mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                HWDeviceAddSoundWaveSendFragment deviceAddSoundWaveSendFragment
                                        = (HWDeviceAddSoundWaveSendFragment) getFragmentManager().
                                        findFragmentByTag("HWDeviceAddSoundWaveSendFragment");
                                if (isFinishing()) {
                                    stopTimer();
                                    return;
                                } else {
                                    deviceAddSoundWaveSendFragment.setSoundProgress(playLenght);
                                    playingInterval = 0;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            deviceAddSoundWaveSendFragment.canRePlay();
                                        }

                                    }, 200);
                                }
                                stopTimer();
                            }

                        });
                        // The first track plays three times with 500 ms gaps, and the second track
                        // follows 500 ms later. With tracks of 2000 ms and 3000 ms, this gives
                        // 6000 + 1000 + 3000 + 500 = 10500 ms.
                        playLenght = mediaPlayer.getDuration() * 3 + 1000 + mediaPlayer2.getDuration() + 500;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The fragment is set up before the timer starts, so the first tick already
                    // has the right maximum and a zero starting point.
                    HWDeviceAddSoundWaveSendFragment deviceAddSoundWaveSendFragment
                            = (HWDeviceAddSoundWaveSendFragment) getFragmentManager().
                            findFragmentByTag("HWDeviceAddSoundWaveSendFragment");
                    deviceAddSoundWaveSendFragment.setMax(playLenght);
                    deviceAddSoundWaveSendFragment.setSoundProgress(0);
                    deviceAddSoundWaveSendFragment.Playing();
                    startTimer();
                    mediaPlayer.start();
                    break;
                // Posted by a code 1 reply every 4 s, or 1 s after the re-add dialog is confirmed.
                case RESENT_SEARCH:   //重新查询绑定结果
                    gotoCheckOnline(qrCodeString);
                    break;
                // Does nothing if the player was released. stopTimer must come before startTimer
                // because a TimerTask cannot be scheduled twice, and adding one to playCount
                // restarts the three-play cycle if the last cycle ended on a multiple of 3.
                case RE_PLAY_SOUND:
                    if (mediaPlayer != null) {
                        stopTimer();
                        playingInterval = 0;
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

    /**
     * 添加成功后回到首页
     */
    private void addSucceedDialog() {
        // Posting with 0 delay runs the step after the current message, and isFinishing is checked
        // again at that point.
        if (isFinishing()) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    StopSendSmartLink();

                    startActivity(new Intent(HWDeviceQrCodeAddActivity.this, HWIndexActivity.class));
                }
            }
        }, 0);
    }

    /**
     * The device list is refreshed with argument 1 before the dialog is built. The close image
     * stops the Wi-Fi seek and opens the index page.
     */
    public void addFailDialog(String errorcode) {
        if (isFinishing()) {
            return;
        }
        HWDevicesManager.getInstance().HwsdkMngGetDevList(1);

        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(this);
        builder.setVersion(null).setTitle(R.string.hw_device_add_ap_reset_network_configuration);

        builder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StopSendSmartLink();
                startActivity(new Intent(HWDeviceQrCodeAddActivity.this, HWIndexActivity.class));
            }
        });

        builder.create().show();
        // A non-empty code is appended after a comma, so "E12" shows as the failure text followed
        // by ",E12"; an empty code adds nothing.
        errorcode = HWStringUtils.isEmpty(errorcode)?"":","+errorcode;
        builder.updateFail(getResources().getString(R.string.hw_device_add_smartlink_add_device_fail) + errorcode);
    }


    /**
     * 网络及密码错误Dialog
     */
    public void netErrorDialog() {

        // Its only button opens the index page.
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(getResources().getString(R.string.hw_device_add_smartlink_net_error));

        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(HWDeviceQrCodeAddActivity.this, HWIndexActivity.class));
            }
        });


        builder.create().show();
    }

    /**
     * 灯光状态说明
     */
    public void showLightStateDialog() {
        // Both views must have an AnimationDrawable background for these casts; the two animations
        // start before the dialog is shown.
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        View view = View.inflate(this, R.layout.hw_add_device_light_state_layout, null);
        AnimationDrawable greenFlashImgBackgroud
                = (AnimationDrawable) ((ImageView) view.findViewById(R.id.hw_device_add_device_prepare_connect_text_green_flash_img)).getBackground();
        greenFlashImgBackgroud.start();

        AnimationDrawable blueFlashImgBackgroud
                = (AnimationDrawable) ((ImageView) view.findViewById(R.id.hw_add_device_sending_light_state_explain_blue_light_flash_ing)).getBackground();
        blueFlashImgBackgroud.start();


        builder.setContentView(view);
        builder.setPositiveButton(R.string.hw_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Reads only the Wi-Fi network state. While connected, the current SSID is written into the
     * re-add dialog; otherwise only the hint changes, and text already typed stays.
     */
    public class HWAddDeviceNetChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
