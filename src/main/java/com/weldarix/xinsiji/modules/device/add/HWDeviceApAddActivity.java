/*
 * Runs the add-device flow. It hosts a series of step fragments in one container and delivers the
 * Wi-Fi credentials to the device, either through smart-link SDK calls or by playing generated
 * sound-wave audio. It then polls the server for the bind result until the device is found, until
 * timeOut stops the loop, or until the activity is destroyed. Results reach the UI as UIHandler
 * messages, which open the result dialogs, start audio playback or repeat the poll.
 * addDeviceOnline lets only the first success report, from the SDK search callback or from the
 * bind poll, move on to the connecting step. The music stream volume is changed for playback and
 * set back to the level read in onCreate.
 */
package com.weldarix.xinsiji.modules.device.add;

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
import android.text.TextUtils;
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
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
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

public class HWDeviceApAddActivity extends HWBaseActivity implements HWShrinkBackImageView.ClickListener, HWAPIManeger.SearchWifiResultListener {

    /**
     * Values for Message.what, handled by the switch in UIHandler. An ADD_DEVICE_FAIL message may
     * carry an error-code string in obj, and that string is shown in the failure dialog.
     */
    private final int ADD_DEVICE_SUCCEED = 1;
    private final int ADD_DEVICE_FAIL = 2;
    private final int START_PLAY_SOUNDWAVE = 4;
    private final int RESENT_SEARCH = 5;
    private final int RE_PLAY_SOUND = 6;

    private TextView mTitleTxt;
    private View mTitleBar;
    /**
     * Set from outside through setQrCodeString. It is handed to the connecting fragment's
     * gotoAddDevice together with the device address.
     */
    private String qrCodeString;
    private UIHandler uiHandler;
    /**
     * Public and set from outside. getDeviceConnnectType and startSoundwave split it on hyphens,
     * so it must be non-null before either runs, or split throws NullPointerException.
     */
    public String devType;
    /**
     * Starts empty. It is replaced by whatever the user types into the re-add dialog when they
     * confirm.
     */
    private String wifiPassword = "";
    private AudioManager mAudioManager;
    private int maxVolume;
    /**
     * Music stream volume captured in onCreate before playback raises it. onDestroy and
     * stopPlaySound write it back.
     */
    private int currentVolume;
    private String wifiName = "";
    private HWAddDeviceNetChangeReceiver hwAddDeviceNetChangeReceiver;
    private boolean secondFailDialog = false;
    /**
     * Paths of the two generated WAV files. They are filled only when sound-data generation
     * reports 0, and the START_PLAY_SOUNDWAVE case reads them when it builds the players.
     */
    private String filePath = "";
    private String filePath2 = "";
    /**
     * mediaPlayer plays the first clip several times in a row, and mediaPlayer2 plays the second
     * clip once after that. Both are created in the START_PLAY_SOUNDWAVE case.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    public static final String SoundWaveSendFragmentNextBtn = "SoundWaveSendFragmentNextBtn";
    public String wifiOnlineName = "";
    private boolean getOnLineStatus = false;
    /**
     * Set to true by the first success report, whether from SearchWifiResultCB or from the bind
     * poll. Both paths return early once it is true, so the connecting step is reached only once.
     * Nothing in this class sets it back to false.
     */
    public boolean addDeviceOnline = false;
    private boolean timeOut = false;
    /**
     * True while the two-code step opened by reAdd waits for the re-add dialog. Confirming the
     * dialog sets it back to false.
     */
    public boolean gotoHelpDialogShow = false;
    private EditText reAddDialogPwdEdt;
    /**
     * Stays null until reAddDialog runs. The network receiver does nothing while it is null.
     */
    private TextView reAddDialogWiFiName;
    private Dialog hwCustomProgress;
    /**
     * The timer and its task drive the sound-progress bar. startTimer creates them, and stopTimer
     * cancels both and sets them to null so that the next start builds fresh ones.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Counts plays of the first clip and sets the playback rhythm. startSoundwave raises it to 1.
     * The completion listener replays the clip while playCount % 3 != 0, so plays happen at counts
     * 1, 2 and 3, and at 3 the second clip starts.
     */
    private int playCount = 0;
    /**
     * Number of 50 ms timer ticks since playback started or restarted. It is reset to 0 when the
     * second clip ends or on a replay.
     */
    private int playingInterval = 0;
    /**
     * Planned total playback time in ms, used as the maximum of the progress bar. See the formula
     * in the START_PLAY_SOUNDWAVE case.
     */
    private int playLenght = 0;

    public String getWifiName() {
        return wifiName;
    }


    public void setWifiName(String name) {
        this.wifiName = name;
    }

    public void setQrCodeString(String qrCodeString) {
        this.qrCodeString = qrCodeString;
    }

    /**
     * Returns the device manager's PTZ-support check for the current device item, unchanged.
     */
    public boolean isHeadMachine() {
        if (HWDevicesManager.getInstance().isDeviceSupportPtzCtl(HWDevicesManager.getInstance().currentDeviceItem())) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Takes the second-to-last hyphen segment of devType and looks at its first character: "4"
	 * gives 1, anything else gives 0. For example, "a-4b-c" splits into [a, 4b, c], the segment is
	 * "4b", and the result is 1. A value with no hyphen has one segment, so the result is 0. An
	 * empty segment, as in "a--b", makes substring throw.
	 */
	public int getDeviceConnnectType(){

		int connectType = 0;

		String[] devTypeStr = devType.split("-");
		if (devTypeStr.length>1&&devTypeStr != null) {

			String chanCountStr = devTypeStr[devTypeStr.length-2];

			String chanCount = chanCountStr.substring(0,1);
			if (chanCount.equals("2")) {

			} else if (chanCount.equals("4")) {
				connectType = 1;

			} else {

			}
		}

		return connectType;
	}


    /**
     * The order of steps matters here. Volumes are read before anything changes them, the receiver
     * is registered before any dialog needs it, and the first step is placed last. If the location
     * permissions are refused, onBackPressed runs, so the back logic decides whether the activity
     * finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwdevice_ap_add);

        PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnPermissionsCheckedCallback() {
            @Override
            public void onAllGranted() {

            }

            @Override
            public void onNotAllGranted() {
                onBackPressed();
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);


        // A single progress dialog reused throughout the flow. showDialog shows it, and every
        // UIHandler message dismisses it.
        hwCustomProgress = HWDialogUtils.creatSmallDialog(HWDeviceApAddActivity.this, getString(R.string.hw_loading), true);
        mTitleTxt = (TextView) findViewById(R.id.device_add_smartlink_title_txt);
        mTitleBar = findViewById(R.id.device_add_smartlink_title_bar);
        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
        // Pushes the title bar below the status bar by that bar's height.
        titleLp.topMargin = HWUIUtils.getStatusBarHeight();
        mTitleBar.setLayoutParams(titleLp);
        uiHandler = new UIHandler();
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        addDevicesRegisterReceiver();
        HWShrinkBackImageView backBtn = (HWShrinkBackImageView) findViewById(R.id.device_add_smartlink_back_btn);
        backBtn.setImageRes(R.mipmap.hw_add_device_back, R.mipmap.hw_add_device_back_full);
        backBtn.setClickListener(this);
        // The prepare fragment is added under the tag "HWDeviceApResetFragment", so backBtnClick
        // recognises it by that tag and finishes the activity.
        getFragmentManager().beginTransaction().replace(R.id.device_add_smartlink_fragment, new HWDeviceAddPrepareFragment(), "HWDeviceApResetFragment").commit();
        // Makes SearchWifiResultCB receive the results of the smart-link device search.
        HWAPIManeger.setSearchWifiResultListener(this);
    }

    /**
     * Listens for connectivity changes and for the user unlocking the device. The receiver's only
     * effect is to refresh the SSID label in the re-add dialog. The receiver is registered once,
     * from onCreate.
     */
    public void addDevicesRegisterReceiver() {

        hwAddDeviceNetChangeReceiver = new HWAddDeviceNetChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(hwAddDeviceNetChangeReceiver, intentFilter);
    }


    public void addDevicesUnregisterReceiver() {

        if (hwAddDeviceNetChangeReceiver != null) {
            unregisterReceiver(hwAddDeviceNetChangeReceiver);
        }
    }

    /**
     * timeOut is set first, so a bind-poll reply that arrives after this point schedules no
     * further RESENT_SEARCH. Both players are released and the volume captured at creation is
     * restored.
     */
    @Override
    protected void onDestroy() {

        timeOut = true;
        addDevicesUnregisterReceiver();
        stopTimer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (mediaPlayer2 != null) {
            mediaPlayer2.release();
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        super.onDestroy();
    }


    /**
     * Builds the retry dialog, which shows the current SSID and takes a new password. Confirming
     * stores the password and regenerates the QR image if the two-code fragment is present. It
     * then clears timeOut and queues RESENT_SEARCH after 1000 ms, which restarts the bind poll.
     * Exiting goes through onBackPressed, so the visible step decides what happens next.
     */
    private void reAddDialog() {

        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWDeviceApAddActivity.this);
        View v = View.inflate(HWDeviceApAddActivity.this, R.layout.hw_add_device_re_add_dialog, null);
        reAddDialogWiFiName = (TextView) v.findViewById(R.id.hw_add_re_add_dialog_ssid_txt);
        reAddDialogWiFiName.setText(HWNetUtil.getWifiSSID());
        reAddDialogPwdEdt = (EditText) v.findViewById(R.id.hw_add_re_add_dialog_password_edt);

        builder.setContentView(v);
        builder.setPositiveButton(R.string.hw_device_add_device_failed_begin_connect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                setWifiPassword(reAddDialogPwdEdt.getText().toString());
                dialog.dismiss();
                gotoHelpDialogShow = false;
                HWDeviceAddTwoCodePrepareFragment hwDeviceAddTwoCodePrepareFragment = (HWDeviceAddTwoCodePrepareFragment) getFragmentManager().findFragmentByTag("HWDeviceAddTwoCodePrepareFragment");
                if (hwDeviceAddTwoCodePrepareFragment != null) {
                    hwDeviceAddTwoCodePrepareFragment.createQRImage();
                }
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
                HWDeviceApAddActivity.this.onBackPressed();
            }
        });
        builder.create().show();

        // The watcher is attached after show() and refers to the EditText inflated above, whose
        // field was set before the dialog was built.
        reAddDialogPwdEdt.addTextChangedListener(new TextWatcher() {
            private String temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s.toString();
            }

            // temp holds the text captured in onTextChanged. When the limit helper returns a
            // different non-empty string, that string is written back and the cursor is moved to
            // the end. setText re-enters this watcher with the shorter text, and the equality
            // check stops further rewrites once the helper returns the text unchanged.
            @Override
            public void afterTextChanged(Editable s) {
                // Limit the password to 64 characters
                if (!HWStringUtils.isEmpty(temp)) {
                    String result = HWStringUtils.getLimitSubstring(temp, 64);
                    if (!HWStringUtils.isEmpty(result) && !result.equals(temp)) {
                        reAddDialogPwdEdt.setText(result);
                        reAddDialogPwdEdt.setSelection(result.length());
                    }
                }
            }
        });
    }


    /**
     * Continues only when both storage permissions are granted. It pushes the two-code prepare
     * step onto the back stack and opens the re-add dialog on top of it, so Back from that step
     * pops it through backBtnClick.
     */
    public void reAdd() {
        PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnAllPermissionsGrantedCallback() {
            @Override
            public void onAllGranted() {
                gotoHelpDialogShow = true;
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                fragmentTransaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddTwoCodePrepareFragment(), "HWDeviceAddTwoCodePrepareFragment");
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
     * Looks at the visible step to decide what Back means. The prepare, fail-help, Wi-Fi and
     * AP-reset steps finish the activity. The connecting and sound-wave steps ask for confirmation
     * before stopping. Any other step pops the fragment back stack.
     */
    private void backBtnClick() {

        Fragment fragPre = getFragmentManager().findFragmentByTag("HWDeviceAddPrepareFragment");
        Fragment fragAP = getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
        Fragment fragSound = getFragmentManager().findFragmentByTag("HWDeviceAddSoundWaveSendFragment");
        Fragment fragFail = getFragmentManager().findFragmentByTag("HWDeviceAddConnectFailHelpFragment");
        getFragmentManager().findFragmentByTag("HWDeviceAddResetFragment");
        Fragment fragWiFi = getFragmentManager().findFragmentByTag("HWDeviceAddWifiFragment");
        Fragment fragApRest = getFragmentManager().findFragmentByTag("HWDeviceApResetFragment");

        if (fragPre != null && fragPre.isVisible()) {
            finish();
        } else if (fragAP != null && fragAP.isVisible()) {
            stopConnectingDialog();
        } else if (fragFail != null && fragFail.isVisible()) {
            finish();
        } else if (fragSound != null && fragSound.isVisible()) {
            stopConnectingDialog();
        } else if (fragWiFi != null && fragWiFi.isVisible()) {
            finish();
        } else if (fragPre != null && fragPre.isVisible()) {
            finish();
        } else if (fragApRest != null && fragApRest.isVisible()) {
            finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }


    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }


    /**
     * On confirm it stops the SDK Wi-Fi search, sets timeOut so the poll loop ends, stops the
     * audio, then starts the index activity. This method does not call finish itself. Cancel only
     * closes the dialog.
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
                startActivity(new Intent(HWDeviceApAddActivity.this, HWIndexActivity.class));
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
     * Called by the shrink-back image button. It runs the same step-dependent logic as the system
     * Back key.
     */
    @Override
    public void onClick() {
        backBtnClick();
    }


    public void setTitleTxt(int res) {
        mTitleTxt.setText(res);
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
     * Only status 0 counts as a found device, and every other status is ignored. devName is passed
     * on as the address argument of gotoConntingFragment.
     */
    @Override
    public void SearchWifiResultCB(byte status, String devName) {

        if (status == 0) {
            if (addDeviceOnline) {
                return;
            }
            HWLogUtils.e("444444444444smartlink接口的回来成功");
            addDeviceOnline = true;
            if (!isFinishing()) {
                gotoConntingFragment(devName);
            }
        }
    }


    /**
     * Called with the device name from the search callback, or with "" from the bind poll. If the
     * connecting step is already visible, the address and QR string go straight to it. Otherwise
     * it pushes a new connecting step, stops the audio and queues the hand-off, and then starts
     * another bind poll.
     */
    public void gotoConntingFragment(final String ip) {

        HWDeviceAddConnectingFragment hwDeviceAddConnectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
        if (hwDeviceAddConnectingFragment != null && hwDeviceAddConnectingFragment.isVisible()) {
            HWLogUtils.e("4444444444444444444442222倒计时之后的添加");
            hwDeviceAddConnectingFragment.gotoAddDevice(ip, qrCodeString);
        } else {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            fragmentTransaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddConnectingFragment(), "HWDeviceAddConnectingFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            stopPlaySound();

            if (addDeviceOnline) {
                // The delayed Runnable is posted to uiHandler, so it runs on the main thread and
                // the calling thread returns at once.
                // The 2000 ms delay gives the committed transaction time to attach the connecting
                // fragment, since the lookup below only proceeds once that fragment is visible.
                uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        HWLogUtils.e("4444444444444444444442222生成立马添加");
                        HWDeviceAddConnectingFragment hwDeviceAddConnectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
                        if (hwDeviceAddConnectingFragment != null && hwDeviceAddConnectingFragment.isVisible()) {
                            hwDeviceAddConnectingFragment.gotoAddDevice(ip, qrCodeString);
                        }
                    }
                }, 2000);
            }
            gotoCheckOnline(qrCodeString);
        }
    }


    /**
     * Sends the credentials to the device through the settings manager. A result of 0 queues the
     * success dialog and sets the manager's online-status value to 0 for the current device, if
     * there is one. Any other result queues a failure message with no obj, so the dialog shows an
     * empty error code.
     */
    public void setWifiFromDeviceOnLine(int wifiId, String ssid, String password) {

        HWDeviceSettingsManager.getInstance().setWifiFromDeviceOnLine(wifiId, ssid, password, new HWCallBack() {
            @Override
            public void callback(Object data1, Object data2) {
                // Unboxing data1 for the comparison below means a null result would throw
                // NullPointerException.
                Integer result = (Integer) data1;
                HWLogUtils.e("setWifiFromDeviceOnLine,code=" + result + ", 0=");
                if (result == 0) {
                    uiHandler.sendEmptyMessage(ADD_DEVICE_SUCCEED);
                    HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
                    if (null != deviceItem) {
                        HWDevicesManager.getInstance().setDeviceOnLineStatus(deviceItem.getnDevID(), 0);
                    }
                } else {
                    uiHandler.sendEmptyMessage(ADD_DEVICE_FAIL);
                }
            }
        });
    }


    /**
     * Created in onCreate on the main thread, so it handles messages on the main looper. That is
     * why the fragment calls and dialog calls made below run on the UI thread.
     */
    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            HWDeviceAddConnectingFragment hwDeviceAddConnectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
            // Runs before the switch, so any message, including a routine RESENT_SEARCH, closes
            // the loading dialog.
            hwCustomProgress.dismiss();
            switch (msg.what) {
                case ADD_DEVICE_SUCCEED:
                    addSucceedDialog();
                    break;
                case ADD_DEVICE_FAIL:
                    if (hwDeviceAddConnectingFragment != null) {
                        hwDeviceAddConnectingFragment.removeTimeHandler();
                    }
                    // A fail message without obj, such as one sent from setWifiFromDeviceOnLine,
                    // shows an empty code.
                    addFailDialog(msg.obj == null ? "" : msg.obj.toString());
                    break;
                case START_PLAY_SOUNDWAVE:
                    HWLogUtils.e("4444444444启动声波播放");
                    // Sets music playback to half of the maximum using integer division. For
                    // example, a maximum of 15 gives 7.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, 0);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer2 = new MediaPlayer();
                    try {
                        File file = new File(filePath);
                        FileInputStream fs = new FileInputStream(file);
                        try {
                            mediaPlayer.setDataSource(fs.getFD());
                        } finally {
                            fs.close();
                        }
                        mediaPlayer.prepare();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // The count decides whether to replay or to switch clips. With
                                // playCount 1 the count goes to 2 and the clip replays, and at 2
                                // it goes to 3 and replays again. At 3 the remainder is 0, so the
                                // second clip starts 500 ms later. The first clip therefore plays
                                // three times, with a 500 ms gap before each following play.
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
                                            playCount += 1;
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
                        File file2 = new File(filePath2);
                        FileInputStream fs2 = new FileInputStream(file2);
                        try {
                            mediaPlayer2.setDataSource(fs2.getFD());
                        } finally {
                            fs2.close();
                        }
                        mediaPlayer2.prepare();
                        mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // The end of the second clip ends the round. The bar is set to
                                // full length, the tick count is reset and the timer is stopped.
                                // After 200 ms the fragment is allowed to offer a replay. If the
                                // activity is finishing, only the timer is stopped.
                                final HWDeviceAddSoundWaveSendFragment deviceAddSoundWaveSendFragment = (HWDeviceAddSoundWaveSendFragment) getFragmentManager().findFragmentByTag("HWDeviceAddSoundWaveSendFragment");

                                if (isFinishing()) {
                                    stopTimer();
                                    return;
                                }
                                deviceAddSoundWaveSendFragment.setSoundProgress(playLenght);
                                playingInterval = 0;

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        deviceAddSoundWaveSendFragment.canRePlay();
                                    }
                                }, 200);
                                stopTimer();
                            }
                        });

                        // Three plays of the first clip, plus two 500 ms gaps, plus the 500 ms gap
                        // before the second clip, plus the second clip. For example, durations of
                        // 2000 ms and 3000 ms give 2000*3+1000+3000+500 = 10500 ms.
                        playLenght = (mediaPlayer.getDuration() * 3 + 1000) + mediaPlayer2.getDuration() + 500;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The progress maximum and the starting state are set on the sound-wave step
                    // before the timer and the first clip start, so the first tick already has a
                    // valid maximum.
                    HWDeviceAddSoundWaveSendFragment fr = (HWDeviceAddSoundWaveSendFragment) getFragmentManager().findFragmentByTag("HWDeviceAddSoundWaveSendFragment");
                    fr.setMax(playLenght);
                    fr.setSoundProgress(0);
                    fr.Playing();
                    startTimer();
                    mediaPlayer.start();
                    break;

                case RESENT_SEARCH:
                    gotoCheckOnline(qrCodeString);
                    break;
                // Restarts the first clip from the start and advances playCount, which keeps the
                // three-play rhythm. After a full round the count is 3. Replay makes it 4, the
                // completions move it to 5 and then 6, and at 6 the second clip follows.
                case RE_PLAY_SOUND:
                    if (mediaPlayer != null) {
                        stopTimer();
                        playingInterval = 0;
                        playCount += 1;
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
     * Shows the shared loading dialog. The next message that UIHandler handles, whatever its code,
     * hides it again.
     */
    public void showDialog() {
        hwCustomProgress.show();
    }

    HWDevSdk hwDevSdk;

    /**
     * Creates a new SDK instance on every call and starts the doorbell smart link with the given
     * SSID, password and address. The return code is only written to the log.
     */
    public void doorbellSmart(String ssid, String pwd, String wifiAddrs) {
        hwDevSdk = new HWDevSdk();
        int doorbeelResult = hwDevSdk.HwsdkDevDoorBellSmartLinkStart(ssid, pwd, wifiAddrs);
        HWLogUtils.e("doorbellStartSmartlinkCode=" + doorbeelResult + ",ssid=" + ssid + ",wifiAddrs=" + wifiAddrs);
    }

    /**
     * Routes the replay through the handler so that the players and the timer are touched on the
     * main thread, whatever thread the caller is on.
     */
    public void rePlaySound() {
        uiHandler.sendEmptyMessage(RE_PLAY_SOUND);
    }

    /**
     * Reuses any timer or task that is not null, and otherwise creates new ones. The task runs on
     * the Timer's own thread. Each tick adds one to playingInterval and sets the progress to
     * playingInterval*49, so 20 ticks, about one second, show 980.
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
                        final HWDeviceAddSoundWaveSendFragment deviceAddSoundWaveSendFragment = (HWDeviceAddSoundWaveSendFragment) getFragmentManager().findFragmentByTag("HWDeviceAddSoundWaveSendFragment");
                        playingInterval += 1;
                        deviceAddSoundWaveSendFragment.setSoundProgress(playingInterval * 49);
                    }
                }
            };
        }

        if (timer != null && task != null) {
            timer.schedule(task, 1, 50); // start after 1 ms, then update the progress every 50 ms
        }
    }

    /**
     * Cancels and purges the timer, cancels the task, and sets both to null. A cancelled
     * java.util.Timer cannot schedule again, so without the null startTimer would reuse a dead
     * timer.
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
     * Lets callers on any thread trigger the success dialog, which is then shown from the handler.
     */
    public void addSucces() {
        Message msg = uiHandler.obtainMessage();
        msg.what = ADD_DEVICE_SUCCEED;
        uiHandler.sendMessage(msg);
    }

    /**
     * The error code travels in msg.obj. A null code becomes "" in the dialog text.
     */
    public void addFail(String errCode) {

        Message msg = uiHandler.obtainMessage();
        msg.what = ADD_DEVICE_FAIL;
        msg.obj = errCode;
        uiHandler.sendMessage(msg);
    }

    /**
     * Asks the device manager to stop the Wi-Fi seek. The callback's result is ignored.
     */
    private void StopSendSmartLink() {

        HWDevicesManager.getInstance().HwsdkDevStopSeekWifi(new HWCallBack() {
            @Override
            public void callback(Object data1, Object data2) {

            }
        });
    }

    /**
     * One round of the bind poll. Status 0 first refreshes the login when a token exists, then
     * moves to the connecting step once. Status 2 hands the string from data2 to the
     * connected-by-other path. Any other status queues the next round after 4000 ms unless timeOut
     * is set.
     */
    private void gotoCheckOnline(String qrCodeString) {
        HWAPIManeger.HwsdkGetResultOfDevBind(HWUserManager.getInstance().getAccount(),HWUserManager.getInstance().getPassword(), new HWCallBack() {
            @Override
            public void callback(Object data1, Object data2) {
                // data1 is unboxed for the comparisons below, so a null status would throw
                // NullPointerException.
                Integer bindStatus = (Integer) data1;
                if (bindStatus == 0) {
                    if (!TextUtils.isEmpty(HWUserManager.getInstance().getUserToken())) {
                        HWUserManager.getInstance().autoLogin(new HWUserCallBack() {
                            @Override
                            public void finish(Object data) {
                                HWLogUtils.e("登陆成功。");
                            }

                            @Override
                            public void error(Object data) {
                                HWLogUtils.e("登陆失败。" + data);
                            }
                        });
                    }
                    if (addDeviceOnline) {
                        return;
                    }
                    addDeviceOnline = true;
                    if (!isFinishing()) {
                        gotoConntingFragment("");
                    }
                } else if (bindStatus == 2) {
                    // With status 2, data2 must be non-null, because toString is called on it.
                    gotoDeviceConnectByOther(bindStatus, data2.toString());
                } else {

                    //继续查询
                    if (timeOut) {
                        return;
                    }
                    // timeOut is set by onDestroy, the stop dialog and connectTimeout, and is
                    // cleared when the re-add dialog is confirmed or a new round starts. It is the
                    // one switch that ends this loop.
                    Message message = Message.obtain();
                    message.what = RESENT_SEARCH;
                    uiHandler.sendMessageDelayed(message, 4000);
                }
            }
        });
    }

    /**
     * Acts only when the connecting step is visible. Otherwise the status-2 result is dropped.
     */
    private void gotoDeviceConnectByOther(int bindStatus, String ip) {

        HWDeviceAddConnectingFragment hwDeviceAddConnectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
        if (hwDeviceAddConnectingFragment != null && hwDeviceAddConnectingFragment.isVisible()) {
            HWLogUtils.e("4444444444444444444442222倒计时之后的添加");
            hwDeviceAddConnectingFragment.gotoDeviceConnectByOther(bindStatus, ip);
        } else {

        }
    }

    /**
     * Picks the platform value from the third character of devType's first hyphen segment: "A"
     * gives 1, "D" gives 2, and any other character gives 1. For example, "abD-1" has the first
     * segment "abD", so the platform is 2. With no hyphen the default of 2 stays. A first segment
     * shorter than three characters makes substring throw.
     */
    public void startSoundwave(String ssid, String password) {
        HWLogUtils.e("4444444444启动声波");

        HWLogUtils.e("44444444444444444444devType=" + devType);
        int platform = 2;
        String[] devTypeStr = devType.split("-");
        if (devTypeStr.length > 1 && devTypeStr != null) {

            String platformStr = devTypeStr[0].substring(2, 3);
            if (platformStr.equals("A")) {
                platform = 1;
            } else if (platformStr.equals("D")) {
                platform = 2;
            } else {
                platform = 1;
            }
        }
        HWLogUtils.e("44444444444444444444platform=" + platform);
        // Counts this first play, so the completion rhythm starts at 1 and the first clip plays
        // three times.
        playCount += 1;
        HWAPIManeger.HwsdkGenWtoswSoundData(ssid, password, platform, new HWCallBack() {
            @Override
            public void callback(Object data1, Object data2) {
                int result = (int) data1;
                if (result == 0) {

                    filePath = HWConstant.DEVICE_ADD_SOUNDWAVE_PATH + File.separator + "soundwave.wav";
                    filePath2 = HWConstant.DEVICE_ADD_SOUNDWAVE_PATH + File.separator + "soundwave2.wav";
                    // Playback is queued only when generation succeeds. On any other result, no
                    // audio plays.
                    uiHandler.sendEmptyMessage(START_PLAY_SOUNDWAVE);
                }
            }
        });

        // The poll starts at once and runs alongside sound generation and playback, whatever the
        // generation result.
        gotoCheckOnline(qrCodeString);
    }

    public void qrCodeCheckOnline() {
        // a new round after a timeout sent the user back to the reset step polls again
        timeOut = false;
        gotoCheckOnline(qrCodeString);
    }

    /**
     * Stops the timer, stops and releases both players, and restores the volume. If any step
     * throws, for example on a player that was never created, the exception is printed and the
     * remaining steps, the volume restore among them, are skipped.
     */
    private void stopPlaySound() {

        try {
            stopTimer();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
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
     * Ends the poll loop and pushes the reset step onto the back stack. A later qrCodeCheckOnline
     * call clears the flag and polls again.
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
     * Shows the success dialog. Closing it, or 3000 ms passing while the activity is not
     * finishing, stops the SDK search and opens the index activity.
     */
    private void addSucceedDialog() {
        if (isFinishing()) {
            return;
        }

        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(HWDeviceApAddActivity.this);
        builder.setTitle(R.string.hw_prompt);
        builder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StopSendSmartLink();
                startActivity(new Intent(HWDeviceApAddActivity.this,HWIndexActivity.class));
            }
        });
        builder.create().show();
        builder.updateSuccess(getResources().getString(R.string.hw_device_add_succeed_hint));
        new Handler().postDelayed(new Runnable() {
            public void run() {
				if(!isFinishing()){
					StopSendSmartLink();

					startActivity(new Intent(HWDeviceApAddActivity.this,HWIndexActivity.class));
				}
            }
        }, 3000);
    }


    /**
     * Asks the device manager to fetch the device list, then shows the failure text followed by
     * "," and the code. An empty code leaves the text ending in a comma.
     */
    private void addFailDialog(String errCode) {

        if (isFinishing()) {
            return;
        }

        HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(HWDeviceApAddActivity.this);
        builder.setTitle(R.string.hw_prompt);
        builder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StopSendSmartLink();
                startActivity(new Intent(HWDeviceApAddActivity.this,HWIndexActivity.class));
            }
        });
        builder.create().show();
        builder.updateFail(getResources().getString(R.string.hw_device_add_smartlink_add_device_fail) + "," + errCode);

    }

    /**
     * Shows a network error prompt. Its OK button opens the index activity.
     */
    private void netErrorDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWDeviceApAddActivity.this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(getResources().getString(R.string.hw_device_add_smartlink_net_error));
        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(HWDeviceApAddActivity.this, HWIndexActivity.class));
            }
        });
        builder.create().show();
    }

    /**
     * On each broadcast it reads the Wi-Fi network state. A connected network shows the current
     * SSID in the re-add dialog, and anything else shows the not-connected text.
     */
    public class HWAddDeviceNetChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (reAddDialogWiFiName == null) {
                return;
            }
            if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                reAddDialogWiFiName.setText(HWNetUtil.getWifiSSID());
            } else {
                reAddDialogWiFiName.setText(R.string.hw_device_add_wifi_not_connect);
            }
        }
    }

    /**
     * Shows an explanation of the device light states. Both image backgrounds must be
     * AnimationDrawable, otherwise the casts throw ClassCastException before the dialog is shown.
     */
    public void showLightStateDialog() {

        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWDeviceApAddActivity.this);
        View v = View.inflate(HWDeviceApAddActivity.this, R.layout.hw_add_device_light_state_layout, null);
        ImageView greenFlashImg = (ImageView) v.findViewById(R.id.hw_device_add_device_prepare_connect_text_green_flash_img);
        ((AnimationDrawable) greenFlashImg.getBackground()).start();
        ImageView blueLightImg = (ImageView) v.findViewById(R.id.hw_add_device_sending_light_state_explain_blue_light_flash_ing);
        ((AnimationDrawable) blueLightImg.getBackground()).start();
        builder.setContentView(v);
        builder.setPositiveButton(R.string.hw_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Returns true unconditionally.
     */
    public boolean Doorbell() {
        return true;
    }

}
