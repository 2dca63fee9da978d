/*
 * Runs a device playback screen. It finds the views, passes them to an
 * HWDeviceRecordActivityAdapter that does the playing, recording and snapshot work, and lays the
 * same views out again for portrait or landscape when the configuration changes. onCreate forces
 * portrait while the lookup guide has not yet been dismissed, a flag kept by HWCacheUtil under
 * PREF_KEY, and onResume shows that guide over the time bar. A single onClick switch routes every
 * tap, with one- and two-second windows that ignore repeated taps. A receiver registered in
 * onCreate and removed in onDestroy adds a network hint strip to the root layout when connectivity
 * changes.
 */
package com.weldarix.xinsiji.modules.device.record;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.modules.device.livevideo.frames.HWMediaVoiceUtil;
import com.weldarix.xinsiji.modules.device.livevideo.weight.HWLiveToolCircleBtn;
import com.weldarix.xinsiji.modules.device.record.weight.HWDeviceRecordPlayLayout;
import com.weldarix.xinsiji.modules.device.record.weight.HWDeviceRecordRulerView;
import com.weldarix.xinsiji.modules.guide.KtLookupGuide;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWScreenUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.widget.ScreenshotNotifyView;

/**
 * 设备回看
 */
public class HWDeviceRecordActivity extends HWBaseActivity implements
		View.OnClickListener {

	private static final String HWDeviceRecordActivityTAG = "HWDeviceRecordActivity";
	/**
	 * Static and public, so every instance shares it and any class can read it. onCreate and
	 * onConfigurationChanged write it. Back handling, click handling, the hint strip and the
	 * snapshot preview all branch on it.
	 */
	public static boolean isPortScreen;
	/**
	 * HWCacheUtil key for whether the lookup guide has been dismissed. onCreate reads it with a
	 * default of false, so the guide shows until it is closed once.
	 */
	private static final String PREF_KEY = "guide_show";

	/**
	 * Cached in onCreate so onConfigurationChanged can add or clear FLAG_FULLSCREEN on the same
	 * window.
	 */
	Window mWindow;
	RelativeLayout mTitleBarLayout;
	ImageView mBackBtn;
	TextView mTitleTxt;
	private ImageView mLandTitlePhotoBtn;
	/**
	 * Landscape counterpart of videoCircleBtn. Its click flips videoCircleBtn too, so both buttons
	 * stay in the same checked state.
	 */
	private HWLiveToolCircleBtn mLandTitleRecordBtn;
	View mResolutionBtn;
	TextView mResolutionTxt;
	ImageView mResolutionArrowImg;
	ImageView mLeftArrow;
	ImageView mRightArrow;

	/**
	 * Sized in code, not only in the layout: full screen width at 16:9 in portrait, and filling
	 * the parent in landscape.
	 */
	HWDeviceRecordPlayLayout mRecordPlayLayout;

	RelativeLayout mTimeBarLayout;
	HWDeviceRecordRulerView mRecordRulerView;
	/**
	 * Is given the same LayoutParams object as mRecordPlayLayout each time the player is resized,
	 * so it always covers the player's area.
	 */
	private ImageView alamIv;

	TextView mTimeHintTxt;


	/**
	 * 横屏全屏按钮
	 **/
	View mFullScreenBtn;

	/**
	 * Visible only in portrait. initLandLayoutParams hides it.
	 */
	View mToolsLayout;
	HWLiveToolCircleBtn videoCircleBtn;
	ImageView photoCircleBtn;
	private ImageView mRecordPlayImg;

	/**
	 * Shown in portrait and hidden in landscape. mLandRightToolLayout is toggled the opposite way.
	 */
	private View mPortToolLayout;

	// 移除wifi切换提示
	private Handler wifiChangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Removes the network hint strip only if it is currently attached. A failed lookup,
			// such as a null root, throws; the exception is printed and swallowed here, so a
			// message never crashes the activity.
			try {
				RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.device_camera_record_root_layout);
				if (rootLayout.findViewById(R.id.hw_device_play_wifi_change_layout) != null) {
					rootLayout.removeView(rootLayout
							.findViewById(R.id.hw_device_play_wifi_change_layout));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Order matters here. Window flags are set before setContentView. Views are found before the
	 * adapter's init, which receives them. The resolution text is looked up before setResolution
	 * writes to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("HELLO", "applicationId:" + getPackageName());
		// 设置窗口常量亮
		if (mWindow == null) {
			// Reused later by onConfigurationChanged. Only the first onCreate on this instance
			// fetches it.
			mWindow = getWindow();
		}
		mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// If the activity starts in landscape, it goes full screen right away and isPortScreen is
		// cleared. Every other orientation counts as portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			isPortScreen = false;
		} else {
			isPortScreen = true;
		}
		// Defaults to true when the intent has no extra. The value is handed to the adapter's init
		// below.
		isOssExpired = getIntent().getBooleanExtra("isOssExpired", true);
		setContentView(R.layout.hw_device_record_activity);
		// mAdapter is inherited from HWBaseActivity. It is cast to the type that
		// getActivityAdapter in this class returns.
		mActivityAdapter = (HWDeviceRecordActivityAdapter) mAdapter;
		findViewAndClick();
		mResolutionArrowImg.setImageResource(R.mipmap.hw_arrows_white_down);
		// Found here rather than in findViewAndClick, so a rebind after a configuration change
		// leaves this reference as it is.
		mResolutionTxt = (TextView) findViewById(R.id.device_record_resolution_txt);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecordPlayLayout
				.getLayoutParams();
		params.width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
		// Height is width × 9 / 16 in integer pixels. For a 1080 px wide screen: 1080 × 9 = 9720,
		// and 9720 / 16 = 607 after truncation.
		params.height = HWScreenUtil
				.getScreenWidth(HWAppUtils.getContext()) * 9 / 16;
		mRecordPlayLayout.setLayoutParams(params);
		// The same params object is shared with the player, so later edits to one affect the
		// layout of the other.
		alamIv.setLayoutParams(params);
		View timeArrowsImg = findViewById(R.id.device_record_time_arrows_img);
		// The adapter keeps these views and drives the ruler, the time texts, the record button
		// and the alarm image from here on.
		mActivityAdapter.init(this, mTitleBarLayout, mRecordRulerView,
				mTimeHintTxt, mTimeLabel, timeArrowsImg, mRecordPlayLayout, videoCircleBtn,
				alamIv, mLandRightToolLayout,mTimeBarLayout,isOssExpired);
		mActivityAdapter.setLandRecordAndPhotoBtn(mLandTitleRecordBtn,
				mLandTitlePhotoBtn);
		mActivityAdapter.initPlayBeep();

		registerReceiverFromNetState();

		// With no current device the title keeps its text from the layout, and setResolution below
		// logs and returns.
		if (HWDevicesManager.getInstance().currentDeviceItem() != null)
			mTitleTxt.setText(HWDevicesManager.getInstance()
					.currentDeviceItem().getStrChanName());

		setResolution();

		isGuideShown = HWCacheUtil.getBoolean(this, PREF_KEY, false);
		// Once the guide has been dismissed, the current requested orientation is kept and the
		// scan animation starts on the scan image.
		if (isGuideShown) {
			mActivityAdapter.setPortScreen(isPortScreen,
					getRequestedOrientation());
			mActivityAdapter.startScan((ImageView) findViewById(R.id.device_record_scan_img));
		} else {
			// Before the guide has been dismissed, the screen is locked to portrait and the scan
			// image is not started here.
			isPortScreen = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mActivityAdapter.setPortScreen(true,
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


		}
		mCutOutImgLand = findViewById(R.id.record_picture_shot_img_land);
		mCutOutImgPort = findViewById(R.id.record_picture_shot_img_port);

		// Restores the audio choice kept in HWDevicesManager to both the volume icon and the
		// player.
		boolean isVoiceOpen = HWDevicesManager.getInstance().isRecordOpenAudio();
		if (isVoiceOpen) {
			voiceBtn.setImageResource(R.drawable.kt_volume_open);
		} else {
			voiceBtn.setImageResource(R.drawable.kt_volume_close);
		}
		mRecordPlayLayout.setOpenAudio(isVoiceOpen);
		mActivityAdapter.initPlayBeep();
	}

	/**
	 * Last accepted tap on either photo button. The two buttons share a two-second window.
	 */
	private long mPhotoClickTime;
	private TextView mTimeLabel;
	private ScreenshotNotifyView mCutOutImgPort;
	private ScreenshotNotifyView mCutOutImgLand;
	private View mLandRightToolLayout;
	private MediaPlayer mShootMP;
	private ImageView voiceBtn;
	/**
	 * Last accepted tap on the portrait video button. The voice button reads and writes this same
	 * field, so a tap on one within a second of an accepted tap on the other is ignored.
	 */
	private long mVideoClickTime;

	/**
	 * Besides gating the guide, this decides whether onConfigurationChanged honours landscape at
	 * all.
	 */
	private boolean isGuideShown = false;

	/**
	 * Anchors a KtLookupGuide at the ruler's hit rect, which is its bounds in parent coordinates,
	 * and shows it over the time bar. The flag is set and stored only in the dismiss listener, so
	 * leaving before dismissing shows the guide again next time. onResume posts this call to the
	 * decor view because before layout the rect would be empty.
	 */
	private void showGuideIfNeeded() {
		if (!isGuideShown) {
			Rect spotRect = new Rect();
			mRecordRulerView.getHitRect(spotRect);
			final KtLookupGuide guideImg = new KtLookupGuide(this, spotRect);
			guideImg.show(mTimeBarLayout, new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					isGuideShown = true;
					HWCacheUtil.putBoolean(HWDeviceRecordActivity.this,
							PREF_KEY, true);
				}
			});
		}
	}

	/**
	 * Finds the views and sets this activity as their click listener. It runs from onCreate and
	 * again after every configuration change, after the resolution button has been moved to a new
	 * parent.
	 */
	private void findViewAndClick() {
		// title bar:
		mTitleBarLayout = (RelativeLayout) findViewById(R.id.device_record_title_bar);
		mBackBtn = (ImageView) findViewById(R.id.device_record_back_btn);
		mBackBtn.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.device_record_title_txt);
		mTitleTxt.setOnClickListener(this);
		mLandTitlePhotoBtn = (ImageView) findViewById(R.id.kt_record_screen_cut_bt);
		mLandTitlePhotoBtn.setOnClickListener(this);
		mLandTitleRecordBtn = (HWLiveToolCircleBtn) findViewById(R.id.hw_device_record_land_record_btn);
		mLandTitleRecordBtn.setOnClickListener(this);
		mLandTitlePhotoBtn = (ImageView) findViewById(R.id.hw_device_record_land_photo_btn);
		mLandTitlePhotoBtn.setOnClickListener(this);

		mLandRightToolLayout = findViewById(R.id.control_icon_layout_land);
		mPortToolLayout = findViewById(R.id.control_icon_layout_port);

		// time info bar:
		mTimeBarLayout = (RelativeLayout) findViewById(R.id.device_record_time_bar);


		mResolutionBtn = findViewById(R.id.device_record_resolution_btn);
		mResolutionBtn.setOnClickListener(this);
		mResolutionArrowImg = (ImageView) findViewById(R.id.device_record_resolution_arrows_img);
		mTimeHintTxt = (TextView) findViewById(R.id.device_record_time_txt);

		mFullScreenBtn = findViewById(R.id.kt_device_record_full_screen_btn);
		mFullScreenBtn.setOnClickListener(this);

		mToolsLayout = findViewById(R.id.device_record_tools_layout);
		mRecordRulerView = (HWDeviceRecordRulerView) findViewById(R.id.device_record_ruler_view);
		// tools:
		videoCircleBtn = (HWLiveToolCircleBtn) findViewById(R.id.device_record_tools_video_btn);
		// Video button taps are handled in onClick under device_record_tools_video_btn.
		videoCircleBtn.setBtnType(1);
		videoCircleBtn.setOnClickListener(this);

		voiceBtn = (ImageView) findViewById(R.id.kt_volumn_img_bt);
		voiceBtn.setOnClickListener(this);

		photoCircleBtn = findViewById(R.id.kt_record_screen_cut_bt);
		photoCircleBtn.setOnClickListener(this);

		// play content:
		mRecordPlayLayout = (HWDeviceRecordPlayLayout) findViewById(R.id.device_record_play);
		mRecordPlayImg = (ImageView) findViewById(R.id.kt_record_img_play);
		// A tap on the video area either toggles the landscape mask or retries playback; see the
		// device_record_play case in onClick.
		mRecordPlayLayout.setOnClickListener(this);
		alamIv = (ImageView) findViewById(R.id.record_alam_iv);

		mTimeLabel = (TextView) findViewById(R.id.tv_device_record_time);
	}

	/**
	 * Assigned in onCreate from mAdapter. Every lifecycle and click path below calls into it.
	 */
	HWDeviceRecordActivityAdapter mActivityAdapter;

	/**
	 * Chooses the resolution label and whether the button works, based on the current device code.
	 * The ZXXM suffix test runs first, so a code that both starts with D and ends with ZXXM gets
	 * the auto label. Fixed-label devices also reset the record stream type to 0 in
	 * HWDevicesManager.
	 */
	private void setResolution() {
		HWBaseDeviceItem curDevice = HWDevicesManager.getInstance()
				.currentDeviceItem();
		// Leaves the label and button as the layout defines them.
		if (curDevice == null) {
			Log.e(HWDeviceRecordActivityTAG, "currentDeviceItem is null !!!");
			return;
		}
		if (curDevice.getDevCode().endsWith("ZXXM")) {
			mResolutionTxt.setText(R.string.hw_resolution_auto_unit);
			mResolutionBtn.setEnabled(false);
			mResolutionArrowImg.setVisibility(View.GONE);
			HWDevicesManager.getInstance().setRecordStreamType(0);
		} else {

			if (curDevice.getDevCode().startsWith("D")) {
				mResolutionTxt.setText(R.string.hw_resolution_hd_unit);
				mResolutionBtn.setEnabled(false);
				mResolutionArrowImg.setVisibility(View.GONE);
				HWDevicesManager.getInstance().setRecordStreamType(0);
			} else {
				// Other devices show the stored stream type: 2 maps to hw_resolution_bd_unit and
				// any other value, 0 included, to hw_resolution_hd_unit. The button stays enabled
				// so the popup can change it.
				int AVRes = HWDevicesManager.getInstance()
						.getRecordStreamType();
				int tipRes = R.string.hw_resolution_hd_unit;

				switch (AVRes) {
				case 2:
					tipRes = R.string.hw_resolution_bd_unit;
					break;
				default:
					break;
				}

				mResolutionTxt.setText(tipRes);
				mResolutionBtn.setEnabled(true);
				mResolutionArrowImg.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Portrait layout, applied from onConfigurationChanged. It restores the status bar spacer and
	 * puts the player at full width and 16:9 below the status bar plus a 48 dp title. It stacks
	 * the time bar below the player and the ruler below the time bar, moves the resolution button
	 * to the left of the time bar, and swaps the landscape controls for the portrait ones.
	 */
	public void initPortLayoutParams() {
		// 设置沉浸式状态栏
		{
			View statusBar = findViewById(R.id.hw_statebar);
			ViewGroup.LayoutParams abLayoutParams = statusBar.getLayoutParams();
			abLayoutParams.height = HWUIUtils.getStatusBarHeight();
			statusBar.setLayoutParams(abLayoutParams);
		}
		// 播放窗口
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecordPlayLayout
					.getLayoutParams();
			params.width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
			params.height = HWScreenUtil
					.getScreenWidth(HWAppUtils.getContext()) * 9 / 16;
			// The top margin leaves room for the status bar spacer and the 48 dp title bar, which
			// sit above the player in portrait.
			params.topMargin = HWUIUtils.getStatusBarHeight()
					+ HWUIUtils.dip2px(48);
			mRecordPlayLayout.setLayoutParams(params);
			alamIv.setLayoutParams(params);
			mActivityAdapter.cancelAnimation();
		}
		// title bar:
		{
			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitleBarLayout
					.getLayoutParams();
			titleParams.height = HWUIUtils.dip2px(48);
			titleParams.topMargin = 0;
			mTimeBarLayout.setLayoutParams(titleParams);
			mTitleBarLayout.setBackgroundColor(getResources().getColor(
					R.color.white));
			mBackBtn.setImageResource(R.mipmap.hw_all_title_back_ing);
			mBackBtn.setBackgroundResource(R.drawable.hw_main_btn_click_seleor);
			int backMargin = HWUIUtils.dip2px(13);
			mBackBtn.setPadding(backMargin, backMargin, backMargin, backMargin);
			ViewGroup.LayoutParams backLayoutParams = mBackBtn
					.getLayoutParams();
			backLayoutParams.width = HWUIUtils.dip2px(48);
			mBackBtn.setLayoutParams(backLayoutParams);
		}

		mLandTitlePhotoBtn.setVisibility(View.GONE);
		mLandTitleRecordBtn.setVisibility(View.GONE);
		mLandRightToolLayout.setVisibility(View.GONE);
		mPortToolLayout.setVisibility(View.VISIBLE);

		mTitleTxt.setGravity(Gravity.CENTER);
		mTitleTxt.setTextColor(getResources().getColor(R.color.black_text));

		mTimeBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
		RelativeLayout.LayoutParams timeBarParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				HWUIUtils.dip2px(45));
		// RELATIVE rules resolve by view id, so the player and time bar must keep the ids given in
		// the layout for this stacking to work.
		timeBarParams.addRule(RelativeLayout.BELOW, mRecordPlayLayout.getId());
		mTimeBarLayout.setLayoutParams(timeBarParams);

		// 码流按钮:
		{
			// A view can have only one parent, so the button is detached first. Adding it while
			// still attached would throw IllegalStateException.
			ViewGroup resoPar = (ViewGroup) mResolutionBtn.getParent();
			if (resoPar != null)
				resoPar.removeView(mResolutionBtn);
			mResolutionBtn
					.setBackgroundResource(R.drawable.hw_gray_btn_click_seleor);
			RelativeLayout.LayoutParams tdParams = new RelativeLayout.LayoutParams(
					HWUIUtils.dip2px(70),
					RelativeLayout.LayoutParams.MATCH_PARENT);
			tdParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mTimeBarLayout.addView(mResolutionBtn, tdParams);
		}

		mTimeHintTxt.setPadding(0, 0, 0, 0);
		mTimeHintTxt.setTextColor(getResources().getColor(R.color.hw_black));


		// 全屏按钮:
		mFullScreenBtn.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams rulerParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				HWUIUtils.dip2px(96));
		// The ruler is 96 dp tall and sits directly under the time bar, which sits under the
		// player.
		rulerParam.addRule(RelativeLayout.BELOW, mTimeBarLayout.getId());
		mRecordRulerView.setLayoutParams(rulerParam);
		// 菜单按钮:
		mToolsLayout.setVisibility(View.VISIBLE);
		// wifi提示:
		RelativeLayout rootLayout = (RelativeLayout) this
				.findViewById(R.id.device_camera_record_root_layout);
		View wifiTipLayout = rootLayout
				.findViewById(R.id.hw_device_play_wifi_change_layout);
		// Only a strip that is attached and visible is laid out again: full width and 35 dp, above
		// the time bar. These are the values wifiChangeHint uses in portrait.
		if (wifiTipLayout != null) {
			if (wifiTipLayout.getVisibility() == View.VISIBLE) {
				RelativeLayout.LayoutParams tipTxtParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						HWUIUtils.dip2px(35));
				tipTxtParams.addRule(RelativeLayout.ABOVE,R.id.device_record_time_bar);
				wifiTipLayout.setBackgroundColor(0xe6ffffff);
				wifiTipLayout.setLayoutParams(tipTxtParams);
			}
		}

	}

	/**
	 * Landscape layout, the counterpart of initPortLayoutParams. It hides the status bar spacer
	 * and stretches the player to fill the parent. The title bar becomes a transparent overlay
	 * that carries the resolution button on the right. The ruler is pinned to the bottom with the
	 * time bar above it. The landscape record, photo and right-side controls are shown, and the
	 * portrait tools and full-screen button are hidden.
	 */
	public void initLandLayoutParams() {
		mActivityAdapter.startAutoHintMaskAnimationHandler();
		// 设置沉浸式状态栏
		{
			View statusBar = findViewById(R.id.hw_statebar);
			ViewGroup.LayoutParams abLayoutParams = statusBar.getLayoutParams();
			abLayoutParams.height = 0;
			statusBar.setLayoutParams(abLayoutParams);
		}
		// 播放窗口
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecordPlayLayout
					.getLayoutParams();
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.topMargin = 0;
			mRecordPlayLayout.setLayoutParams(params);
			alamIv.setLayoutParams(params);
			mActivityAdapter.cancelAnimation();
			mActivityAdapter.startAutoHintMaskAnimationHandler();
		}
		// title bar:
		{
			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitleBarLayout
					.getLayoutParams();
			titleParams.height = HWUIUtils.dip2px(64);
			titleParams.topMargin = 0;
			mTimeBarLayout.setLayoutParams(titleParams);

			mTitleBarLayout.setBackgroundColor(getResources().getColor(
					R.color.transparency));
			mBackBtn.setImageResource(R.drawable.kt_back_white);
			mBackBtn.setBackgroundResource(R.drawable.hw_deepen_color_click);
			int backMargin = HWUIUtils.dip2px(15);
			int backPadding = HWUIUtils.dip2px(10);
			mBackBtn.setPadding(backMargin, backPadding, backMargin,
					backPadding);
			ViewGroup.LayoutParams backLayoutParams = mBackBtn
					.getLayoutParams();
			mBackBtn.setLayoutParams(backLayoutParams);
		}
		int gravity = Gravity.LEFT;
		gravity |= Gravity.CENTER_VERTICAL;
		mTitleTxt.setGravity(gravity);
		mTitleTxt.setTextColor(getResources().getColor(R.color.white));

		// 尺子
		RelativeLayout.LayoutParams rulerParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, HWUIUtils
				.dip2px(HWScreenUtil
						.getScreenHeight(this) * 96 / 1080));
		// The ruler height is screen height × 96 / 1080 with integer division, and the result is
		// then passed through dip2px. For a screen 720 px high: 720 × 96 = 69120, and 69120 / 1080
		// = 64 before dip2px.
		rulerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mRecordRulerView.setLayoutParams(rulerParam);
		
		// time bar layout
		mTimeBarLayout.setBackgroundColor(getResources().getColor(R.color.hw_black));
		RelativeLayout.LayoutParams tdParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, HWUIUtils.dip2px(45));
		// The time bar now sits just above the bottom-pinned ruler instead of below the player.
		tdParam.addRule(RelativeLayout.ABOVE, mRecordRulerView.getId());
		mTimeBarLayout.setLayoutParams(tdParam);

		// 码流按钮:
		{
			// The same detach is needed as in portrait. Here the button moves into the title bar
			// instead of the time bar.
			ViewGroup resoPar = (ViewGroup) mResolutionBtn.getParent();
			if (resoPar != null)
				resoPar.removeView(mResolutionBtn);
			mResolutionBtn
					.setBackgroundResource(R.drawable.hw_deepen_color_click);
			RelativeLayout.LayoutParams tdParams = new RelativeLayout.LayoutParams(
					HWUIUtils.dip2px(70), ViewGroup.LayoutParams.MATCH_PARENT);
			tdParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tdParams.rightMargin = HWUIUtils.dip2px(15);
			// Right-aligned with a 15 dp margin, so it lands at the far side of the transparent
			// title overlay.
			mTitleBarLayout.addView(mResolutionBtn, tdParams);
		}

		mTimeHintTxt.setTextColor(getResources().getColor(R.color.white));


		// 录像按钮_横屏
		{
			LinearLayout.LayoutParams recLlParams = (LinearLayout.LayoutParams) mLandTitlePhotoBtn
					.getLayoutParams();
			mLandTitlePhotoBtn.setLayoutParams(recLlParams);
			mLandTitlePhotoBtn.setVisibility(View.VISIBLE);
			mLandTitleRecordBtn.setVisibility(View.VISIBLE);

		}
		mLandRightToolLayout.setVisibility(View.VISIBLE);
		mPortToolLayout.setVisibility(View.GONE);
		// 全屏按钮：
		mFullScreenBtn.setVisibility(View.GONE);
		// 菜单按钮:
		mToolsLayout.setVisibility(View.GONE);

		// 清晰度btn
		mResolutionArrowImg
				.setImageResource(R.mipmap.hw_arrows_white_down);

		// wifi提示:
		RelativeLayout rootLayout = (RelativeLayout) this
				.findViewById(R.id.device_camera_record_root_layout);
		View wifiTipLayout = rootLayout
				.findViewById(R.id.hw_device_play_wifi_change_layout);
		// A visible strip becomes a 294 × 35 dp box centred in the root with the hint drawable.
		// This matches the landscape branch of wifiChangeHint.
		if (wifiTipLayout != null) {
			if (wifiTipLayout.getVisibility() == View.VISIBLE) {
				RelativeLayout.LayoutParams tipTxtParams = new RelativeLayout.LayoutParams(
						HWUIUtils.dip2px(294), HWUIUtils.dip2px(35));
				tipTxtParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				wifiTipLayout
						.setBackgroundResource(R.drawable.hw_device_play_wifi_goto_4g_hint_bg);
				wifiTipLayout.setLayoutParams(tipTxtParams);
			}
		}
	}

	/**
	 * Resumes the adapter first. The guide is posted so that it is measured against laid-out
	 * views.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mActivityAdapter.activityResume();
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				showGuideIfNeeded();
			}
		});

	}

	/**
	 * Read only by onStop. Nothing in this class sets it back to false.
	 */
	public boolean isBack;

	@Override
	public void onBackPressed() {
		// Set only when back leaves the activity, so a later onStop skips activityStop. A back
		// that only switches landscape to portrait leaves it unset.
		Log.d(HWDeviceRecordActivityTAG, "onBackPressed isPortScreen="
				+ isPortScreen);
		// In landscape, back asks the adapter to switch the screen instead of finishing.
		if (!isPortScreen) {
			mActivityAdapter.toggleScreen();
		} else {
			isBack = true;
			super.onBackPressed();
		}

	}

	/**
	 * Applies the status bar spacer height for the current orientation on every start: zero in
	 * landscape and the status bar height otherwise. These are the same values the two layout
	 * methods use.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(HWDeviceRecordActivityTAG, "onStart()");
		// 设置沉浸式状态栏

		{
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				View statusBar = findViewById(R.id.hw_statebar);
				ViewGroup.LayoutParams abLayoutParams = statusBar
						.getLayoutParams();
				abLayoutParams.height = 0;
				statusBar.setLayoutParams(abLayoutParams);
			} else {
				View statusBar = findViewById(R.id.hw_statebar);
				ViewGroup.LayoutParams abLayoutParams = statusBar
						.getLayoutParams();
				abLayoutParams.height = HWUIUtils.getStatusBarHeight();
				statusBar.setLayoutParams(abLayoutParams);

			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(HWDeviceRecordActivityTAG, "onPause()");
	}

	/**
	 * activityStop runs for any stop other than one caused by back, such as going home or another
	 * screen covering this one. After back, only onDestroy's release calls follow.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (!isBack) {
			mActivityAdapter.activityStop();
		}
	}

	/**
	 * Releases what onCreate and shootSound acquired: the adapter's search and online receiver,
	 * the network receiver and the click sound player.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(HWDeviceRecordActivityTAG, " onDestroy()");
		mRecordPlayLayout = null;
		mActivityAdapter.releaseSearchRecord();
		mActivityAdapter.unregisterDeviceOnlineReceiver();
		unRegisterReceiverFromNetState();
		if (mShootMP != null) {
			mShootMP.release();
			mShootMP = null;
		}
	}

	/**
	 * First closes any open resolution popup, since its anchor is about to move. Then it picks a
	 * layout. Until the guide is dismissed, orientation stays
	 * ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, which equals Configuration.ORIENTATION_PORTRAIT
	 * (both 1), so the portrait branch runs whatever the device reports.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mActivityAdapter.removeResolutionPopupWindow();

		int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		if (isGuideShown) {
			orientation = getResources().getConfiguration().orientation;
		}
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			isPortScreen = false;
			initLandLayoutParams();
		} else {
			isPortScreen = true;
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			initPortLayoutParams();
		}
		// Finds the views and sets the listeners again after they have been moved. It must run
		// after the layout method.
		findViewAndClick();
		mActivityAdapter.setPortScreen(isPortScreen,
				orientation);
		
	}

	/**
	 * Returns a new HWDeviceRecordActivityAdapter on every call.
	 */
	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return new HWDeviceRecordActivityAdapter();
	}

	@Override
	public void onClick(View v) {
		Log.d(HWDeviceRecordActivityTAG, "onClick() v.getId() =" + v.getId());
		switch (v.getId()) {

		// In portrait a title tap does nothing. In landscape the missing break falls through to
		// the back case, so a tap on the title acts as back, which rotates to portrait.
		case R.id.device_record_title_txt:
			if (isPortScreen) {
				break;
			}
		case R.id.device_record_back_btn:
			onBackPressed();
			break;
		// In landscape the tap also toggles the overlay mask. In either orientation, when nothing
		// is playing or loading, the adapter requests playback again.
		case R.id.device_record_play:
			if (!isPortScreen) {
				mActivityAdapter.changeMaskState();
			}
			if (mRecordPlayLayout.isPlaying() || mRecordPlayLayout.isPlayLoading()) {
				break;
			}
			mActivityAdapter.recordRequestPlayAgain();
			break;
		case R.id.device_record_resolution_btn:
			mActivityAdapter.showResolutionPopupWindow(
					findViewById(R.id.device_record_resolution_btn),
					mResolutionTxt, mResolutionArrowImg);
			break;

		case R.id.device_record_tools_video_btn:
			// 录像
			long currentTimeMillis = System.currentTimeMillis();
			// One-second window. The field starts at 0, so the first tap passes. Taps at 0 ms and
			// 600 ms accept only the first, and a tap at 1200 ms is accepted. The not-playing
			// toast leaves the timestamp unchanged, so the next tap is not blocked.
			if (currentTimeMillis - mVideoClickTime > 1000) {
				if (!mRecordPlayLayout.isPlaying()) {
					HWUIUtils.showToast(this,
							R.string.hw_device_record_video_not_open);
					break;
				}

				// The checked state decides both the adapter call and the icon: checked means a
				// recording is under way.
				if(videoCircleBtn.isChecked()){
					videoCircleBtn.setIsChecked(false);
					mActivityAdapter.stopRecord();
					videoCircleBtn.getImageView().setImageResource(R.drawable.kt_record_video);
				} else{
					videoCircleBtn.setIsChecked(true);
					mActivityAdapter.startRecord();
					videoCircleBtn.getImageView().setImageResource(R.drawable.kt_record_video_red);
				}
				mVideoClickTime = currentTimeMillis;
			}
			break;

		// There is no time window here. videoCircleBtn is flipped to mirror the landscape button,
		// and the adapter's own running state picks start or stop.
		case R.id.hw_device_record_land_record_btn:
			videoCircleBtn.check();
			// 回调是否正在录像
			if (mActivityAdapter.isRecordRunning()) {
				mActivityAdapter.stopRecord();
			} else {
				mActivityAdapter.startRecord();
			}
			break;
		// Two-second window. The timestamp is updated as soon as the permission request is made,
		// whether or not permission is granted. Playback is checked inside the callback, at the
		// moment of grant.
		case R.id.hw_device_record_land_photo_btn:
			long currentTime2 = System.currentTimeMillis();
			if (currentTime2 - mPhotoClickTime > 2000) {
				PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnAllPermissionsGrantedCallback() {
					@Override
					public void onAllGranted() {
						if (!mRecordPlayLayout.isPlaying()) {
							HWUIUtils.showToast(HWDeviceRecordActivity.this,
									R.string.hw_device_record_video_not_open);
							return;
						}
						mActivityAdapter
								.cutOutPlayPhoto(new HWDeviceRecordActivityAdapter.RecordCutOutCallBack() {
									@Override
									public void onCutOutSuccess(String path) {
										showScreenCutPreview(path);
									}
								});
					}
				}, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				mPhotoClickTime = currentTime2;
			}
			break;
		case R.id.kt_device_record_full_screen_btn:
			// 全屏
			mActivityAdapter.toggleScreen();
			break;

		// Reads and writes mVideoClickTime, so it shares the video button's one-second window. It
		// returns early when nothing is playing. Otherwise it flips the stored audio flag, the
		// player and the icon. Opening calls openMediaState and closing calls saveMediaState.
		case R.id.kt_volumn_img_bt:
			// 声音
			long currentTime = System.currentTimeMillis();
			if (currentTime - mVideoClickTime > 1000) {
				if (!mRecordPlayLayout.isPlaying()) {
					return;
				}
				boolean isOppenVoice = HWDevicesManager.getInstance()
						.isRecordOpenAudio();
				HWDevicesManager.getInstance().setRecordOpenAudio(!isOppenVoice);
				mRecordPlayLayout.setOpenAudio(!isOppenVoice);
				if (!isOppenVoice) {
					voiceBtn.setImageResource(R.drawable.kt_volume_open);
					HWMediaVoiceUtil.openMediaState();
				} else {
					voiceBtn.setImageResource(R.drawable.kt_volume_close);
					HWMediaVoiceUtil.saveMediaState();
				}
				mVideoClickTime = currentTime;
			}
			break;
		case R.id.kt_record_screen_cut_bt:
			// 截图
			long currentTime3 = System.currentTimeMillis();
			// Same flow as the landscape photo button and the same shared two-second window, for
			// the portrait screenshot button.
			if (currentTime3 - mPhotoClickTime > 2000) {
				PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnAllPermissionsGrantedCallback() {
					@Override
					public void onAllGranted() {
						if (!mRecordPlayLayout.isPlaying()) {
							HWUIUtils.showToast(HWDeviceRecordActivity.this,
									R.string.hw_device_record_video_not_open);
							return;
						}
						mActivityAdapter
								.cutOutPlayPhoto(new HWDeviceRecordActivityAdapter.RecordCutOutCallBack() {
									@Override
									public void onCutOutSuccess(String path) {
										showScreenCutPreview(path);
									}
								});
					}
				}, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				mPhotoClickTime = currentTime3;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Plays only when the notification stream volume is above zero. The player is created lazily,
	 * reused, and released in onDestroy. MediaPlayer.create returns null on failure, in which case
	 * no sound plays.
	 */
	public void shootSound() {
		AudioManager audioManager = (AudioManager) getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

		if (volume != 0) {
			if (mShootMP == null)
				mShootMP = MediaPlayer.create(
						getApplicationContext(),
						Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
			if (mShootMP != null)
				mShootMP.start();
		}
	}

	/**
	 * Plays the click sound, then shows the preview view that matches isPortScreen and hides the
	 * other. The view receives the player's current size along with the image path.
	 */
	private void showScreenCutPreview(String path) {
		shootSound();
		ScreenshotNotifyView imageView;
		if (isPortScreen) {
			mCutOutImgPort.setVisibility(View.VISIBLE);
			mCutOutImgLand.setVisibility(View.GONE);
			imageView = mCutOutImgPort;
		} else {
			mCutOutImgPort.setVisibility(View.GONE);
			mCutOutImgLand.setVisibility(View.VISIBLE);
			imageView = mCutOutImgLand;
		}
		imageView.setPath(path, mRecordPlayLayout.getWidth(),
				mRecordPlayLayout.getHeight(), true);
	}

	/**
	 * Null until registerReceiverFromNetState runs in onCreate. unRegisterReceiverFromNetState
	 * relies on that null check.
	 */
	private HWDeviceLiveNetStateChangeReceiver mNetStateChangeReceiver;

	/**
	 * A connectivity change, a user unlock or the screen turning on each make the receiver call
	 * wifiChangeHint.
	 */
	public void registerReceiverFromNetState() {
		mNetStateChangeReceiver = new HWDeviceLiveNetStateChangeReceiver();
		IntentFilter intentToReceiveFilter = new IntentFilter();
		intentToReceiveFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		intentToReceiveFilter.addAction(Intent.ACTION_USER_PRESENT);
		intentToReceiveFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mNetStateChangeReceiver, intentToReceiveFilter);
	}

	public void unRegisterReceiverFromNetState() {
		if (mNetStateChangeReceiver != null) {
			unregisterReceiver(mNetStateChangeReceiver);
		}
	}

	/**
	 * An inner class so it can call the activity's wifiChangeHint. Registered without a Handler,
	 * so onReceive runs on the main thread.
	 */
	public class HWDeviceLiveNetStateChangeReceiver extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			wifiChangeHint();
		}
	}

	// 网络状态变化时的提示
	public synchronized void wifiChangeHint() {
		// Synchronized on the activity. When a network is up, it returns if a strip with the hint
		// id is already attached, so repeated broadcasts never stack strips. With no network it
		// only shows a toast.
		boolean net = HWNetUtil.isNetworkAvailable(HWAppUtils.getContext());
		if (net) {
			final LayoutInflater inflater = LayoutInflater.from(this);
			final RelativeLayout rootLayout = (RelativeLayout) this.findViewById(R.id.device_camera_record_root_layout);
			View gotoTipLayout = rootLayout
					.findViewById(R.id.hw_device_play_wifi_change_layout);
			if (gotoTipLayout != null) {
				return;
			}
			final View notWifiHintLayout = inflater.inflate(R.layout.hw_device_play_wifi_goto_4g_hint_layout,
					null);
			View cancelTipTxt = notWifiHintLayout
					.findViewById(R.id.device_play_wifi_goto_4g_hint_close_btn);
			// The close button detaches the strip, so a later broadcast can add it again.
			cancelTipTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rootLayout.removeView(notWifiHintLayout);
				}
			});
			TextView tipTxt = (TextView) notWifiHintLayout
					.findViewById(R.id.device_play_wifi_change_hint_text);
			RelativeLayout.LayoutParams tipTxtParams;
			tipTxtParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					HWUIUtils.dip2px(35));
			if (isPortScreen) {
				tipTxtParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						HWUIUtils.dip2px(35));
				notWifiHintLayout.setBackgroundColor(0xe6ffffff);
			} else {
				tipTxtParams = new RelativeLayout.LayoutParams(
						HWUIUtils.dip2px(294),
						HWUIUtils.dip2px(35));
				tipTxtParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				notWifiHintLayout
						.setBackgroundResource(R.drawable.hw_device_play_wifi_goto_4g_hint_bg);

			}
			// Only the portrait strip is anchored above the time bar. The landscape strip is
			// centred instead.
			if (isPortScreen) {
				tipTxtParams.addRule(RelativeLayout.ABOVE,
						R.id.device_record_time_bar);
			}
			// This id is how the duplicate check above, wifiChangeHandler and both layout methods
			// find the strip.
			notWifiHintLayout
					.setId(R.id.hw_device_play_wifi_change_layout);
			notWifiHintLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						View view = rootLayout
								.findViewById(R.id.hw_device_play_wifi_change_layout);
						if (view != null) {
							view = rootLayout
									.findViewById(R.id.hw_device_play_wifi_change_layout);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// The strip and the extra toast are shown whenever the network is up but not on Wi-Fi.
			if (!HWNetUtil.isWifiConnected()) {
				rootLayout.addView(notWifiHintLayout, tipTxtParams);
				HWUIUtils.showToast(this, R.string.hw_sink_money_hint);
			}
		} else {
			HWUIUtils.showToast(this, R.string.hw_invalid_net_hint);
		}
	}
	   /**
	    * The initializer is overwritten in onCreate from the intent extra, with the same default
	    * of true.
	    */
	   private boolean isOssExpired = true;
	
}
