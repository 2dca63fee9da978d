/*
 * Runs the screen that connects a doorbell to Wi-Fi, either to add it or to change the Wi-Fi of an
 * existing device, by swapping fragments in one container that starts with
 * HWDeviceAddPrepareFragment. The hosted fragments call back into the public methods here to start
 * SmartLink, play the sound-wave files, open the re-add QR flow, begin polling or report a
 * timeout. Success reaches the activity either through SearchWifiResultCB or through the
 * gotoCheckOnline poll. Both paths share the addDeviceOnline latch, so only the first success
 * moves on to HWDeviceAddConnectingFragment. UIHandler runs outcomes, sound playback and poll
 * retries on the main thread. The timeOut flag and the saved music volume are shared state that
 * must be reset when the flow stops.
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
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWDevSdk;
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
import com.weldarix.xinsiji.manager.user.HWUserManager;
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

public class UKDoorbellAddActivity extends HWBaseActivity implements HWShrinkBackImageView.ClickListener, HWAPIManeger.SearchWifiResultListener {
	/**
	 * Replaced by a new SDK instance on every doorbellSmart call.
	 */
	HWDevSdk hwDevSdk;
	/**
	 * Values of Message.what that UIHandler.handleMessage switches on.
	 */
	private final int ADD_DEVICE_SUCCEED = 1;
	private final int ADD_DEVICE_FAIL = 2;
	private final int START_PLAY_SOUNDWAVE = 4;
	private final int RESENT_SEARCH = 5;
	private final int RE_PLAY_SOUND = 6;

	/**
	 * wifi密码
	 */
	private String wifiPassword = "";
	/**
	 * Prefilled into the re-add dialog and overwritten when its positive button is pressed. On
	 * success in the isFromWifi flow it is the key under which wifiPassword is cached.
	 */
	private String wifiName = "";

	private boolean secondFailDialog = false;

	/**
	 * Created once in onCreate and shown by showDialog. Every message that reaches UIHandler
	 * dismisses it.
	 */
	private Dialog hwCustomProgress;

	public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

	/**
	 * Both are assigned when reAddDialog first runs and stay non-null after that.
	 * HWAddDeviceNetChangeReceiver checks reAddDialogWiFiName for null so it only touches the
	 * dialog once it exists.
	 */
	private EditText reAddDialogWiFiName;
	private EditText reAddDialogPwdEdt;
	private UIHandler uiHandler;

	private TextView mTitleTxt;
	private View mTitleBar;
	private HWAddDeviceNetChangeReceiver hwAddDeviceNetChangeReceiver;

	private AudioManager mAudioManager;// 音频管理器
	/**
	 * currentVolume is read once in onCreate, before any change, and written back in onDestroy and
	 * in stopPlaySound.
	 */
	private int maxVolume, currentVolume;// 最大音量和当前音量
	private MediaPlayer mediaPlayer;
	private MediaPlayer mediaPlayer2;

	/**
	 * Files that START_PLAY_SOUNDWAVE loads: the first is the repeated sound, the second plays
	 * after the repeats.
	 */
	private String filePath = "";
	private String filePath2 = "";

	/**
	 * Read from the "SettingWifi" extra. It selects where back navigation goes and which success
	 * or failure text is shown.
	 */
	public boolean isFromWifi;
	/**
	 * 重新设置wifi，在线的wifi名称
	 */
	public String wifiOnlineName = "";
	/**
	 * True only when isFromWifi is set and the current device reports online status 1. It picks
	 * the success message in addSucceedDialog.
	 */
	private boolean getOnLineStatus = false;
	/**
	 * One-way latch set by the first success from either the SDK listener or the bind poll, so
	 * later successes are ignored.
	 */
	public boolean addDeviceOnline = false;
	/**
	 * When true, gotoCheckOnline stops scheduling RESENT_SEARCH. It is set by onDestroy, by the
	 * stop confirmation and by connectTimeout, and cleared only by the re-add dialog's positive
	 * button.
	 */
	private boolean timeOut = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uk_doorbell_add_activity);
		// Both callbacks are empty, so the screen carries on whether or not the location
		// permissions are granted.
		PermissionsChecker
				.requestEachPermission(UKDoorbellAddActivity.this,
						new PermissionsChecker.OnPermissionsCheckedCallback() {

							@Override
							public void onNotAllGranted() {

							}

							@Override
							public void onAllGranted() {

							}
						}, Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION);

		wifiOnlineName = getIntent().getStringExtra("SettingWifiName");
		isFromWifi = getIntent().getBooleanExtra("SettingWifi", false);

		hwCustomProgress = HWDialogUtils.creatSmallDialog(this, getString(R.string.hw_loading), true);

		mTitleTxt = (TextView) findViewById(R.id.device_add_smartlink_title_txt);
		mTitleBar = findViewById(R.id.device_add_smartlink_title_bar);

		RelativeLayout.LayoutParams titleBarParams = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
		// Offsets the title bar by the status bar height so it is not drawn under the status bar.
		titleBarParams.topMargin = HWUIUtils.getStatusBarHeight();
		mTitleBar.setLayoutParams(titleBarParams);

		// The no-argument Handler constructor binds to the current thread's Looper, so creating it
		// here in onCreate ties it to the main thread.
		uiHandler = new UIHandler();

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Paired with addDevicesUnregisterReceiver in onDestroy.
		addDevicesRegisterReceiver();

		HWShrinkBackImageView backBtn = (HWShrinkBackImageView) findViewById(R.id.device_add_smartlink_back_btn);
		backBtn.setImageRes(R.mipmap.hw_add_device_back, R.mipmap.hw_add_device_back_full);
		backBtn.setClickListener(UKDoorbellAddActivity.this);

		// Every branch ends by showing HWDeviceAddPrepareFragment. The only effect that differs is
		// that an online current device (status 1) sets getOnLineStatus.
		if (isFromWifi) {
			if (HWDevicesManager.getInstance().currentDeviceItem() != null) {
				if (HWDevicesManager.getInstance().currentDeviceItem().getOnLineStatus() == 1) {
					getOnLineStatus = true;
					HWDeviceAddWifiFragment hwAddDeviceFragment = new HWDeviceAddWifiFragment();

					Bundle bundleWifi = new Bundle();
					bundleWifi.putBoolean("isSmartLink", false);
					bundleWifi.putString("SettingWifiName", wifiOnlineName);
					hwAddDeviceFragment.setArguments(bundleWifi);
					getFragmentManager().beginTransaction().replace(R.id.device_add_smartlink_fragment, new HWDeviceAddPrepareFragment(), HWDeviceAddPrepareFragment.class.getSimpleName()).commit();
				} else {
					getFragmentManager().beginTransaction().replace(R.id.device_add_smartlink_fragment, new HWDeviceAddPrepareFragment(), HWDeviceAddPrepareFragment.class.getSimpleName()).commit();
				}
			} else {
				getFragmentManager().beginTransaction().replace(R.id.device_add_smartlink_fragment, new HWDeviceAddPrepareFragment(), HWDeviceAddPrepareFragment.class.getSimpleName()).commit();
			}
		} else {
			getFragmentManager().beginTransaction().replace(R.id.device_add_smartlink_fragment, new HWDeviceAddPrepareFragment(), HWDeviceAddPrepareFragment.class.getSimpleName()).commit();
		}

		// Registers this activity as the static receiver of SearchWifiResultCB.
		HWAPIManeger.setSearchWifiResultListener(this);
	}

	public void addDevicesRegisterReceiver() {
		hwAddDeviceNetChangeReceiver = new HWAddDeviceNetChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(hwAddDeviceNetChangeReceiver, filter);
	}

	public void addDevicesUnregisterReceiver() {
		if (hwAddDeviceNetChangeReceiver != null)
			unregisterReceiver(hwAddDeviceNetChangeReceiver);
	}

	@Override
	protected void onDestroy() {
		// Set before teardown so a poll callback that is still pending does not post RESENT_SEARCH
		// again.
		timeOut = true;
		addDevicesUnregisterReceiver();
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);// 使用完后，将音量设置为进入应用时的音量。

		super.onDestroy();
	}

	/**
	 * Builds the credential dialog for the QR re-add flow. The positive button saves the SSID and
	 * password, regenerates the QR image if the two-code fragment is present, and starts polling
	 * after 1000 ms. The exit button runs the normal back handling.
	 */
	private void reAddDialog() {
		HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
		View layout = View.inflate(this, R.layout.hw_add_device_re_add_dialog, null);
		reAddDialogWiFiName = (EditText) layout.findViewById(R.id.hw_add_re_add_dialog_ssid_txt);
		reAddDialogWiFiName.setText(getWifiName());
		reAddDialogPwdEdt = (EditText) layout.findViewById(R.id.hw_add_re_add_dialog_password_edt);
		builder.setContentView(layout);

		builder.setPositiveButton(R.string.hw_device_add_device_failed_begin_connect, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setWifiName(reAddDialogWiFiName.getText().toString());
				setWifiPassword(reAddDialogPwdEdt.getText().toString());
				dialog.dismiss();
				gotoHelpDialogShow = false;
				HWDeviceAddTwoCodePrepareFragment fragment = (HWDeviceAddTwoCodePrepareFragment) getFragmentManager().findFragmentByTag(HWDeviceAddTwoCodePrepareFragment.class.getSimpleName());
				if (fragment != null) {
					fragment.createQRImage();
				}

				// Cleared before the first RESENT_SEARCH so that gotoCheckOnline keeps retrying
				// every 4000 ms after a non-final result.
				timeOut = false;
				Message msg = Message.obtain();
				msg.what = RESENT_SEARCH;
				uiHandler.sendMessageDelayed(msg, 1000);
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
		// Attached after the dialog is shown. When getLimitSubstring(temp, 64) returns a shorter
		// string, the field is rewritten and the cursor moved to its end. That setText fires the
		// watcher again, but the text now equals its own limited substring, so it does not loop.
		reAddDialogPwdEdt.addTextChangedListener(new TextWatcher() {
			private String temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the full current text so afterTextChanged can compare it with the limited
				// version.
				temp = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!HWStringUtils.isEmpty(temp)) {

					String subTemp = HWStringUtils.getLimitSubstring(temp, 64);
					if (!HWStringUtils.isEmpty(subTemp) && !subTemp.equals(temp)) {
						reAddDialogPwdEdt.setText(subTemp);
						reAddDialogPwdEdt.setSelection(subTemp.length());
					}
				}
			}
		});
	}

	/**
	 * Only when both storage permissions are granted does it push the QR prepare fragment onto the
	 * back stack and open the credential dialog. gotoHelpDialogShow stays true until that dialog
	 * is confirmed.
	 */
	public void reAdd() {

		PermissionsChecker.requestEachPermission(this,
				new PermissionsChecker.OnAllPermissionsGrantedCallback() {

					@Override
					public void onAllGranted() {
						gotoHelpDialogShow = true;
						FragmentTransaction transaction = getFragmentManager().beginTransaction();
						transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
						transaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddTwoCodePrepareFragment(),
								HWDeviceAddTwoCodePrepareFragment.class.getSimpleName());
						transaction.addToBackStack(null);
						transaction.commit();
						reAddDialog();
					}
				}, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static final String SoundWaveSendFragmentNextBtn = "SoundWaveSendFragmentNextBtn";

	/**
	 * The hardware back key and the title back button (onClick) both route through backBtnClick.
	 */
	@Override
	public void onBackPressed() {
		backBtnClick();
	}

	/**
	 * Checks the fragments in a fixed priority order. Connecting or sound-wave: asks before
	 * stopping. Fail help: opens the index screen. Wi-Fi fragment: finishes, but in the isFromWifi
	 * flow only when no reset fragment exists. Reset: finishes when isFromWifi, otherwise pops.
	 * Anything else pops one back-stack entry.
	 */
	private void backBtnClick() {
		Fragment hwAddPrepareFragment = getFragmentManager().findFragmentByTag(HWDeviceAddPrepareFragment.class.getSimpleName());

		Fragment hwAddConnectingFragment = getFragmentManager().findFragmentByTag(HWDeviceAddConnectingFragment.class.getSimpleName());
		Fragment hwAddSoundWaveSendFragment = getFragmentManager().findFragmentByTag(HWDeviceAddSoundWaveSendFragment.class.getSimpleName());
		Fragment hwDeviceAddConnectFailHelpFragment = getFragmentManager().findFragmentByTag(HWDeviceAddConnectFailHelpFragment.class.getSimpleName());
		Fragment hwAddDeviceResetFragment = getFragmentManager().findFragmentByTag(HWDeviceAddResetFragment.class.getSimpleName());
		Fragment hwDeviceAddWifiFragment = getFragmentManager().findFragmentByTag(HWDeviceAddWifiFragment.class.getSimpleName());

		if (hwAddConnectingFragment != null && hwAddConnectingFragment.isVisible()) {
			stopConnectingDialog();
		} else if (hwDeviceAddConnectFailHelpFragment != null && hwDeviceAddConnectFailHelpFragment.isVisible()) {
			startActivity(new Intent(UKDoorbellAddActivity.this, HWIndexActivity.class));
		} else if (hwAddSoundWaveSendFragment != null && hwAddSoundWaveSendFragment.isVisible()) {
			stopConnectingDialog();
		} else if (isFromWifi && hwAddDeviceResetFragment == null && hwDeviceAddWifiFragment != null && hwDeviceAddWifiFragment.isVisible()) {
			finish();
		} else if (!isFromWifi && hwDeviceAddWifiFragment != null && hwDeviceAddWifiFragment.isVisible()) {
			finish();
		} else if (hwAddDeviceResetFragment != null && hwAddDeviceResetFragment.isVisible()) {
			if (isFromWifi) {
				finish();
			} else {
				getFragmentManager().popBackStack();
			}
		} else {
			getFragmentManager().popBackStack();
		}
	}

	/**
	 * On confirm it stops the SmartLink seek, sets timeOut so polling ends, and stops the sound.
	 * It then either finishes (isFromWifi) or opens the index screen. Cancel leaves the flow
	 * running.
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
					startActivity(new Intent(UKDoorbellAddActivity.this, HWIndexActivity.class));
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
		backBtnClick();
	}

	public void setTitleTxt(int res) {
		mTitleTxt.setText(res);
	}

	public void setWifiPassword(String wifiPassword) {
		this.wifiPassword = wifiPassword;
	}

	public String getWifiPassword() {
		return wifiPassword;
	}

	@Override
	public void SearchWifiResultCB(byte code, String para) {

		if (code == 0) {
			if (addDeviceOnline) {
				return;
			}
			HWLogUtils.e("444444444444smartlink接口的回来成功");
			addDeviceOnline = true;
			if (!isFinishing())
				gotoConntingFragment(para);
		}
	}

	/**
	 * If the connecting fragment is already visible, para goes straight to gotoAddDevice.
	 * Otherwise the container is replaced with a new connecting fragment and the sound is stopped.
	 * Because the committed fragment is not visible right away, delivery is tried again after 2000
	 * ms when addDeviceOnline is set, which both callers here ensure. If the fragment is still not
	 * visible by then, para is dropped.
	 */
	public void gotoConntingFragment(final String para) {
		HWDeviceAddConnectingFragment connectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag(HWDeviceAddConnectingFragment.class.getSimpleName());

		if (connectingFragment != null && connectingFragment.isVisible()) {
			HWLogUtils.e("4444444444444444444442222倒计时之后的添加");
			connectingFragment.gotoAddDevice(para, "");
			return;
		}

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		transaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddConnectingFragment(), HWDeviceAddConnectingFragment.class.getSimpleName());
		transaction.addToBackStack(null);
		transaction.commit();

		stopPlaySound();
		if (addDeviceOnline) {
			// This is reached from SDK or HWCallBack callbacks, whose thread may have no Looper,
			// so the 2000 ms post goes to the main thread's Looper.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					HWLogUtils.e("4444444444444444444442222生成立马添加");
					final HWDeviceAddConnectingFragment connectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag(HWDeviceAddConnectingFragment.class.getSimpleName());

					if (connectingFragment != null && connectingFragment.isVisible()) {
						connectingFragment.gotoAddDevice(para, "");
						return;
					}
				}
			}, 2000);
		}
	}

	/**
	 * The SDK callback can arrive off the main thread, so the outcome is passed through uiHandler.
	 * Code 0 posts ADD_DEVICE_SUCCEED and sets the current device's local online status to 0; any
	 * other code posts ADD_DEVICE_FAIL without a description. The callback casts code to Integer.
	 */
	public void setWifiFromDeviceOnLine(int nType, String pSsid, String pPasswd) {
		HWDeviceSettingsManager.getInstance().setWifiFromDeviceOnLine(nType, pSsid, pPasswd, new HWCallBack() {
			@Override
			public void callback(final Object code, Object obj2) {
				HWLogUtils.e("setWifiFromDeviceOnLine,code=" + code + ", 0=");
				if ((Integer) code == 0) { // 修改成功
					uiHandler.sendEmptyMessage(ADD_DEVICE_SUCCEED);

					HWBaseDeviceItem item = HWDevicesManager.getInstance().currentDeviceItem();
					if (item != null) {
						HWDevicesManager.getInstance().setDeviceOnLineStatus(item.getnDevID(), 0);
					}
				} else {
					uiHandler.sendEmptyMessage(ADD_DEVICE_FAIL);
				}
			}
		});
	}

	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return null;
	}

	/**
	 * The dialog stays up until the next UIHandler message dismisses it.
	 */
	public void showDialog() {
		hwCustomProgress.show();
	}

	/**
	 * The SDK return code is only logged, so a failed start is not reported to the user here.
	 */
	public void doorbellSmart(String ssid, String pwd, String sendAddress) {
		hwDevSdk = new HWDevSdk();
		int code = hwDevSdk.HwsdkDevDoorBellSmartLinkStart(ssid, pwd, sendAddress);
		HWLogUtils.e("doorbellStartSmartlinkCode=" + code + ",ssid=" + ssid + ",wifiAddrs=" + sendAddress);
	}

	/**
	 * Routed through uiHandler so the restart runs on the main thread even when called from
	 * elsewhere.
	 */
	public void rePlaySound() {
		uiHandler.sendEmptyMessage(RE_PLAY_SOUND);
	}

	/**
	 * Reuses an existing timer and task, but stopTimer nulls both, so each start after a stop
	 * builds new ones. A cancelled Timer or TimerTask cannot be scheduled again. The task runs on
	 * the timer thread every 50 ms.
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {

					if (mediaPlayer == null) {
						return;
					} else {
						if (isFinishing()) {
							return;
						}

						HWDeviceAddSoundWaveSendFragment soundFragment = (HWDeviceAddSoundWaveSendFragment) getFragmentManager().findFragmentByTag(HWDeviceAddSoundWaveSendFragment.class.getSimpleName());

						// Each 50 ms tick adds 49 to the progress, which roughly tracks elapsed
						// milliseconds against the max of playLenght. For example, after 20 ticks
						// (about 1 s) the progress is 980.
						playingInterval++;
						soundFragment.setSoundProgress(playingInterval * 49);
					}
				}
			};
		}
		timer.schedule(task, 1, 50);
	}

	/**
	 * Cancels and nulls both objects so the next startTimer creates a fresh pair.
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
	 * Callers can be on any thread. The handler takes the message to the main thread.
	 */
	public void addSucces() {
		Message message = uiHandler.obtainMessage();
		message.what = ADD_DEVICE_SUCCEED;
		uiHandler.sendMessage(message);
	}

	/**
	 * desc rides in msg.obj, and the handler turns a null into an empty string.
	 */
	public void addFail(String desc) {
		Message message = uiHandler.obtainMessage();
		message.what = ADD_DEVICE_FAIL;
		message.obj = desc;
		uiHandler.sendMessage(message);
	}

	/**
	 * Main-thread dispatcher for outcomes, sound playback and poll retries. Each message first
	 * dismisses the progress dialog.
	 */
	class UIHandler extends Handler {

		public UIHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			HWDeviceAddConnectingFragment connectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag(HWDeviceAddConnectingFragment.class.getSimpleName());

			hwCustomProgress.dismiss();
			switch (msg.what) {
				// Both outcomes stop the connecting fragment's countdown before showing the result
				// dialog.
				case ADD_DEVICE_SUCCEED:
					if (connectingFragment != null) {
						connectingFragment.removeTimeHandler();
					}
					addSucceedDialog();
					break;
				case ADD_DEVICE_FAIL:
					if (connectingFragment != null) {
						connectingFragment.removeTimeHandler();
					}
					String desc = msg.obj == null ? "" : msg.obj.toString();
					addFailDialog(desc);
					break;

				case START_PLAY_SOUNDWAVE:
					HWLogUtils.e("4444444444启动声波播放");

					// Integer half of the maximum: for a maximum of 15 the volume becomes 7.
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, 0);// 音量设置为最大音量的一半
					// The first player replays itself with 500 ms gaps and then hands over to the
					// second. Each player's setup is in its own try block, so a failure to load
					// one file does not stop the other from being prepared.
					mediaPlayer = new MediaPlayer();
					mediaPlayer2 = new MediaPlayer();
					try {
						File file = new File(filePath);
						FileInputStream fis = new FileInputStream(file);
						mediaPlayer.setDataSource(fis.getFD());
						mediaPlayer.prepare();
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// Trace: with playCount 0, the second file follows the first play
								// straight away. After RE_PLAY_SOUND raises playCount to 1,
								// completions at 1 and 2 each add one and replay, and at 3, 3 % 3
								// == 0 hands over to the second file, so the first file plays
								// three times.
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
						FileInputStream fis = new FileInputStream(file);
						mediaPlayer2.setDataSource(fis.getFD());
						mediaPlayer2.prepare();
						mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {

								// At the end of the second file the bar is set to full and the
								// tick count is reset. Replay is enabled 200 ms later and the
								// timer is stopped. If the activity is finishing, only the timer
								// is stopped.
								final HWDeviceAddSoundWaveSendFragment soundFragment = (HWDeviceAddSoundWaveSendFragment) getFragmentManager().findFragmentByTag(HWDeviceAddSoundWaveSendFragment.class.getSimpleName());
								if (isFinishing()) {
									stopTimer();
									return;
								}
								soundFragment.setSoundProgress(playLenght);
								playingInterval = 0;
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										soundFragment.canRePlay();
									}
								}, 200);

								stopTimer();
							}
						});
						// Total in ms: three plays of the first file, two 500 ms gaps between them
						// (1000), the second file, and the 500 ms gap before it. For example, 2000
						// and 1500 ms files give 6000 + 1000 + 1500 + 500 = 9000.
						playLenght = mediaPlayer.getDuration() * 3 + 1000 + mediaPlayer2.getDuration() + 500;
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The progress max is set and reset to zero, and ticking starts before the
					// first file begins, so the bar starts together with the sound.
					HWDeviceAddSoundWaveSendFragment soundFragment = (HWDeviceAddSoundWaveSendFragment) getFragmentManager().findFragmentByTag(HWDeviceAddSoundWaveSendFragment.class.getSimpleName());

					soundFragment.setMax(playLenght);
					soundFragment.setSoundProgress(0);
					soundFragment.Playing();
					startTimer();
					mediaPlayer.start();
					break;
				case RESENT_SEARCH:
					gotoCheckOnline();
					break;
				// Does nothing until a player exists. It resets the tick count and adds one to
				// playCount so the three-play cycle applies, then restarts from the beginning with
				// a fresh timer.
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
	 * On a connectivity change or an unlock, and only once the re-add dialog exists, fills its
	 * SSID field with the current Wi-Fi name. If Wi-Fi is not connected it shows the input hint
	 * instead.
	 */
	public class HWAddDeviceNetChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (reAddDialogWiFiName != null && (mWifi != null && mWifi.isConnected())) {
				reAddDialogWiFiName.setText(HWNetUtil.getWifiSSID());
			} else if (reAddDialogWiFiName != null) {
				reAddDialogWiFiName.setHint(R.string.hw_device_add_wifi_name_input);
			}
		}

	}

	/**
	 * Set when the re-add flow opens its dialog and cleared when the user confirms it.
	 */
	public boolean gotoHelpDialogShow = false;

	private Timer timer;
	private TimerTask task;
	/**
	 * Only its value modulo 3 affects playback, and it keeps growing across replays.
	 */
	private int playCount = 0;
	private int playingInterval = 0;
	/**
	 * Expected total playback time in ms, used as the progress bar maximum and as the final
	 * progress value.
	 */
	private int playLenght = 0;

	/**
	 * Asks the device manager to stop the Wi-Fi seek. The callback result is ignored.
	 */
	private void StopSendSmartLink() {
		HWDevicesManager.getInstance().HwsdkDevStopSeekWifi(new HWCallBack() {
			@Override
			public void callback(Object obj, Object obj2) {

			}
		});
	}

	/**
	 * Polls the bind result with the stored account credentials. Code 0 sets the latch and opens
	 * the connecting fragment with an empty para. Code 2 forwards the description and stops
	 * polling. Any other code retries after 4000 ms unless timeOut is set, so a run of non-final
	 * results polls at 0, 4 s, 8 s and so on.
	 */
	private void gotoCheckOnline() {
		HWAPIManeger.HwsdkGetResultOfDevBind(HWUserManager.getInstance().getAccount(), HWUserManager.getInstance().getPassword(), new HWCallBack() {
			@Override
			public void callback(final Object code, final Object desc) {
				if ((Integer) code == 0) {
					if (addDeviceOnline) {
						return;
					}
					addDeviceOnline = true;
					if (!isFinishing())
						gotoConntingFragment("");
				} else if ((Integer) code == 2) {
					gotoDeviceConnectByOther(2, desc.toString());
				} else {
					if (timeOut) {
						return;
					}
					Message msg = Message.obtain();
					msg.what = RESENT_SEARCH;
					uiHandler.sendMessageDelayed(msg, 4000);
				}
			}
		});
	}

	/**
	 * Delivered only while the connecting fragment is visible; otherwise the result is dropped.
	 */
	private void gotoDeviceConnectByOther(int code, String desc) {
		HWDeviceAddConnectingFragment connectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag(HWDeviceAddConnectingFragment.class.getSimpleName());

		if (connectingFragment != null && connectingFragment.isVisible()) {
			HWLogUtils.e("4444444444444444444442222倒计时之后的添加");
			connectingFragment.gotoDeviceConnectByOther(code, desc);
			return;
		}
	}

	/**
	 * Public entry for fragments to start polling. It leaves timeOut as it is.
	 */
	public void qrCodeCheckOnline() {
		gotoCheckOnline();
	}

	/**
	 * All steps share one try block, so the first exception ends the method and the steps after
	 * it, including the volume restore, do not run.
	 */
	private void stopPlaySound() {
		try {
			stopTimer();
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer2.stop();
			mediaPlayer2.release();
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);// 使用完后，将音量设置为进入应用时的音量。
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
	 * Setting timeOut ends the poll chain. The fail-help fragment goes on the back stack, and back
	 * from it opens the index screen.
	 */
	public void connectTimeout() {
		timeOut = true;
		HWDevicesManager.getInstance().HwsdkDevStopSeekWifi(new HWCallBack() {
			@Override
			public void callback(Object onject, Object obj2) {
				HWLogUtils.e("444444444444444444444444444smartlink这里是超时的回调百分比ratio:code:" + onject);
			}
		});
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		transaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddConnectFailHelpFragment(), HWDeviceAddConnectFailHelpFragment.class.getSimpleName());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * In the isFromWifi flow the password is cached under wifiName and the text depends on
	 * getOnLineStatus. The close button and a 3000 ms auto-close both stop the seek and open the
	 * index screen; the auto-close is skipped if the activity is already finishing.
	 */
	private void addSucceedDialog() {
		if (isFinishing())
			return;

		HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(this);
		builder.setTitle(R.string.hw_prompt);
		builder.setCloseImg(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				StopSendSmartLink();
				startActivity(new Intent(UKDoorbellAddActivity.this, HWIndexActivity.class));
			}
		});
		builder.create().show();
		if (isFromWifi) {
			HWCacheUtil.putString(getApplicationContext(), wifiName, wifiPassword);
			if (getOnLineStatus) {
				builder.updateSuccess(this.getResources().getString(R.string.hw_device_add_wifi_send_succeed));
			} else {
				builder.updateSuccess(this.getResources().getString(R.string.hw_device_set_device_wifi_succeed));
			}

		} else {
			builder.updateSuccess(this.getResources().getString(R.string.hw_device_add_succeed_hint));
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					StopSendSmartLink();
					startActivity(new Intent(UKDoorbellAddActivity.this, HWIndexActivity.class));
				}
			}
		}, 3000);
	}

	/**
	 * Requests a refresh of the device list before showing the failure. Outside the isFromWifi
	 * flow the text is the failure string, a comma, then desc, so an empty desc leaves a trailing
	 * comma. The dialog stays until it is closed.
	 */
	private void addFailDialog(String desc) {
		if (isFinishing()) {
			return;
		} else {
			HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
		}

		HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(this);
		builder.setTitle(R.string.hw_prompt);
		builder.setCloseImg(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				StopSendSmartLink();
				startActivity(new Intent(UKDoorbellAddActivity.this, HWIndexActivity.class));
			}
		});
		builder.create().show();
		if (isFromWifi) {
			builder.updateFail(this.getResources().getString(R.string.hw_device_add_wifi_send_fail));
		} else {
			builder.updateFail(this.getResources().getString(R.string.hw_device_add_smartlink_add_device_fail) + "," + desc);
		}
	}

	/**
	 * Its only button dismisses the dialog and opens the index screen.
	 */
	private void netErrorDialog() {
		HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
		builder.setTitle(R.string.hw_prompt);
		String title = this.getResources().getString(R.string.hw_device_add_smartlink_net_error);
		builder.setMessage(title);
		builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(UKDoorbellAddActivity.this, HWIndexActivity.class));
			}
		});
		builder.create().show();
	}

	/**
	 * The two image backgrounds are cast to AnimationDrawable and started before the dialog is
	 * shown, so the light patterns are already animating when it appears.
	 */
	public void showLightStateDialog() {
		HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
		View lightContentView = View.inflate(this, R.layout.hw_add_device_light_state_layout, null);
		ImageView imageView2 = (ImageView) lightContentView.findViewById(R.id.hw_device_add_device_prepare_connect_text_green_flash_img);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView2.getBackground();
		animationDrawable.start();

		ImageView imageView3 = (ImageView) lightContentView.findViewById(R.id.hw_add_device_sending_light_state_explain_blue_light_flash_ing);
		AnimationDrawable animationDrawable2 = (AnimationDrawable) imageView3.getBackground();
		animationDrawable2.start();

		builder.setContentView(lightContentView);
		builder.setPositiveButton(R.string.hw_know, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
