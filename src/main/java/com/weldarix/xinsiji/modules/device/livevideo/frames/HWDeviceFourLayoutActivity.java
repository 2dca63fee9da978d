/*
 * Runs the four-pane live video screen. A tagged fragment holding the play panes sits in a frame
 * that is screen width × WH_RITAO in portrait and fills the window in landscape. Orientation
 * drives most state: onStart and onConfigurationChanged rebuild the portrait or landscape chrome,
 * and the static isPortScreen flag records which one is active. Pane callbacks for select, touch
 * and drag drive the title, settings button and PTZ overlay, while a main-thread handler schedules
 * toolbar slide-in/out and post-rotation resets. Two broadcast receivers feed network changes and
 * record, snapshot and talk-back events, and an accelerometer listener can request rotation, at
 * most once per 500 ms and never during a pane drag.
 */
package com.weldarix.xinsiji.modules.device.livevideo.frames;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.common.widget.circleIndicator.CircleIndicator;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSingleSetting;
import com.weldarix.xinsiji.modules.device.livevideo.adapter.HWDeviceCamareLiveViewPagerAdapter;
import com.weldarix.xinsiji.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.weldarix.xinsiji.modules.device.livevideo.tools.tool.HWDeviceCameraLiveToolScreenLandFragment;
import com.weldarix.xinsiji.modules.device.livevideo.weight.HWCircleRollView;
import com.weldarix.xinsiji.modules.device.record.HWDeviceRecordActivity;
import com.weldarix.xinsiji.modules.device.settings.HWDeviceSettingsActivity;
import com.weldarix.xinsiji.modules.device.widget.HWDevPlayLayout;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWScreenUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.widget.ScreenshotNotifyView;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 四画面实时视频播放界面，以Fragment的形式展现
 */
public class HWDeviceFourLayoutActivity extends HWBaseActivity implements OnClickListener, HWDeviceFourPlayLayout.OnMutliFramesListener, HWAPIManeger.HwsdkChannelSwitchedListener, HWDeviceCamareLiveViewPagerAdapter.OnRefreshListener, HWCircleRollView.OnDeviceLiveControllerChangeListener {
    
    private static final String TAG = "HWDeviceFourLayout";

    /**
     * Height-to-width ratio of the video frame in portrait: height = (int)(screen width × 0.5625),
     * so a 1080 px wide screen gives 607 px (607.5 truncated). The field is public, static and not
     * final, so any class can read or change it, and a change affects every later layout pass.
     */
    public static float WH_RITAO = 0.5625f;

    /**
     * Tag under which the four-pane fragment is added and later found again; every lookup made
     * while mFourLayoutFragment is null goes through this tag.
     */
    private static final String FRAGMENT_TAG = "HWDeviceFourLayoutFragment";

    /**
     * Written by itemMove and reset to false by screenChanged; the guards in onClick, toggleScreen
     * and the sensor handler all read this field.
     */
    private boolean fingerMove; // 多画面滑动
    /**
     * 自动隐藏状态栏
     */
    private static final int AUTO_HIDE_TOOL_BAR_HANDLER = 0x7D1;
    /**
     * Codes posted to orientationHandler: the show code 200 ms after startAutoShowToolBar, the
     * screen-change code from onConfigurationChanged; the handler's switch decides what each one
     * does.
     */
    private static final int AUTO_SHOW_TOOL_BAR_HANDLER = 0x7D2;
    private static final int SCREEN_CHANGE_HANDLER = 0xBB9;
    private static final int REGISTER_ORIENTATION_HANDLER = 0xBBA;
    private static final int NET_STATUS_CHANGED_HANDLER = 0xFA1;

    /**
     * Cached device item, rewritten from HWDevicesManager.currentDeviceItem() in many methods;
     * onChannelSwitched instead stores the item for the switched SDK channel, so read it fresh
     * rather than relying on its value between calls.
     */
    HWBaseDeviceItem deviceItem;

    private Sensor sensor;
    private SensorManager sm;
    /**
     * Snapshot of isToolbarShowing taken at each landscape touch; itemMove uses it to bring the
     * toolbar back after a drag, and the auto-hide message clears it to false.
     */
    private boolean isToolbarShowed;
    /**
     * Static, so every instance of this activity shares it and other classes can read it; set from
     * the window configuration in initActivity and onConfigurationChanged, and again at the end of
     * initPortLayout and initLandLayout.
     */
    public static boolean isPortScreen;//是竖屏
    /**
     * Limits the audio-on notice toast to the first time sound is switched on in this activity
     * instance.
     */
    private boolean mHasShowOpenNotice;
    /**
     * True between the talk-back start and stop broadcasts; hides the settings button and is
     * passed into a newly built landscape tool fragment.
     */
    private boolean isTalkBack;

    private RelativeLayout mTitleLayout;
    private ImageButton mBackBtn;
    private TextView mTitleName;
    private ImageButton mSettingBtn;//设备设置
    private LinearLayout functionLayout;
    private ImageView mResolutionBtn;//设备分辨率
    private TextView mResolutionTxt;//设备分辨率
    private ImageView mResolutionArrows;//设备分辨率
    private ImageView mSlientBtn;//静音
    private ImageButton mPlaybackBtn;//回放
    private ImageButton mMutliFramesBtn;//全屏、多屏
    private ImageView mLandScreenBtn;//横竖屏切换
    private View mCameraLiveToolsLayout;
    private RelativeLayout mToolsLayout;//视频工具条
    private FrameLayout mFrameLayout;
    private RelativeLayout mControlLayout;
    HWCircleRollView mHWCircleRollView;
    private ViewPager mToolsViewPager;//竖屏视频工具条
    private CircleIndicator mToolsIndicator;//竖屏视频工具条指示器
    private ImageView mToolsLeftBtn;//竖屏视频工具条
    private ImageView mToolsRightBtn;//竖屏视频工具条
    private FrameLayout mToolsLandFrameLayout;//横屏视频工具条
    private FrameLayout mToolsRightToolbar; //横屏右侧视频品质工具条
    private View mStatusBar;
    private Window mWindow;

    /**
     * Page count reported by the tool pager adapter at view setup; initPortLayout hides the page
     * dots when it is exactly 1.
     */
    private int fragmentCount = 0;

    Handler mHandler = new Handler();

    /**
     * Main-thread handler for delayed toolbar show/hide and for work that must follow a rotation;
     * its messages are queued, so onConfigurationChanged has returned before the SCREEN_CHANGE
     * case runs.
     */
    private Handler orientationHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Fires 3000 ms after the last startAutoHideToolBar call; hideToolBar(false) also
                // clears isToolbarShowed, so a later drag end does not bring the bar back.
                case AUTO_HIDE_TOOL_BAR_HANDLER:
                    hideToolBar(false);
                    break;
                // Fires 200 ms after startAutoShowToolBar; itemTouch removes it when a second
                // touch arrives within 300 ms.
                case AUTO_SHOW_TOOL_BAR_HANDLER: {
                    showToolBar();
                    return;
                }
                // Runs after a rotation. The fragment is looked up by tag if the field is still
                // null and must exist by now; the pager adapter re-lays out the panes for the
                // requested orientation and auto rotation is re-evaluated. In portrait the pager
                // switch buttons are shown and the PTZ overlay hidden; in landscape
                // setPtzControlViewVisibility decides, showing it only for a supporting device in
                // full-screen mode.
                case SCREEN_CHANGE_HANDLER:
                    if (mFourLayoutFragment == null) {
                        mFourLayoutFragment = (HWDeviceFourLayoutFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                    }
                    /** 重置布局结构*/
                    mFourLayoutFragment.getViewPagerAdapter().resetPortLayoutParams(getRequestedOrientation());
                    setAutoChangeScreen();
                    if (isPortScreen) {
                        mFourLayoutFragment.showPagerChangeBtn(true);
                        setPtzControlViewVisibility(HWDevicesManager.getInstance().currentDeviceItem(), false);
                    } else {
                        setPtzControlViewVisibility(HWDevicesManager.getInstance().currentDeviceItem(), true);
                    }
                    break;
                // The only place in this class that calls startOrientationSensor.
                case REGISTER_ORIENTATION_HANDLER:
                    startOrientationSensor();
                    break;
                case NET_STATUS_CHANGED_HANDLER:
                    //整个布局
                    RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.hw_device_four_layout_activity);
                    //如果存在隐藏这个提示
                    if (mainLayout.findViewById(R.id.hw_device_play_wifi_change_layout) != null) {
                        mainLayout.removeView(mainLayout.findViewById(R.id.hw_device_play_wifi_change_layout));
                    }

                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Order matters: initActivity inflates the layout and looks up the views that initData's
     * callback later touches through initResolutionBar. Hardware volume keys are then pointed at
     * the voice-call stream, and a new DevEventListener is handed to the SDK for device events.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity(savedInstanceState);

        /** 初始化数据 */
        initData();

        /** 判断权限 */
        initPermissions();

        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);



        HWAPIManeger.setSDKDevEventListener(new DevEventListener(this));
    }

    /**
     * Re-runs setup with a null bundle, so the existing fragment is found by tag and its adapter
     * refreshed instead of a second one being added. onActivityStart is called directly because
     * onNewIntent is followed by onResume but not by onStart when the activity was only paused.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        /** 重新初始化界面*/
        initActivity(null);

        /** 初始化数据*/
        initData();

        onActivityStart();
    }

    /**
     * Walks fragment, then pager adapter, then the current four-pane layout, and returns false as
     * soon as any link is null; otherwise returns that layout's play status.
     */
    public boolean getCurrentIsPlaying() {
        if (mFourLayoutFragment == null) {
            return false;
        }
        if (mFourLayoutFragment.getViewPagerAdapter() == null) {
            return false;
        }
        if (mFourLayoutFragment.getViewPagerAdapter().getmCurrentFourLayout() == null) {
            return false;
        }
        return mFourLayoutFragment.getViewPagerAdapter().getmCurrentFourLayout().getCurrentPlayStatus();
    }

    /**
     * Re-reads the current item on every resume and updates the title; a null item leaves the
     * previous title in place.
     */
    @Override
    protected void onResume() {
        super.onResume();

        deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        if (null != deviceItem) {
            mTitleName.setText(deviceItem.getStrChanName());
        }
    }

    /**
     * Shared by onCreate (with the saved bundle) and onNewIntent (with null). Keep-screen-on is
     * always set, full-screen only when starting in landscape. The content view and view lookups
     * run only while no fragment is known, so a second call reuses the existing views. With no
     * current item the activity shows a toast and finishes before any view is filled.
     */
    private void initActivity(Bundle savedInstanceState) {
        if (mWindow == null) {
            mWindow = getWindow();
        }
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isPortScreen = false;
        } else {//竖屏状态
            isPortScreen = true;
        }
        // Every entry starts with the full-screen pane flag set; the frames button and
        // screenChanged change it later.
        isFullScreen = true;

        if (null == mFourLayoutFragment) {
            setContentView(R.layout.hw_device_four_layout_activity);
            /** 初始化应用程序标题栏 */
            initViews();
        }

        // Registered once per instance through the receiver manager and released in onDestroy.
        if (null == mPlayReceiver) {
            mPlayReceiver = new HWDeviceLiveActivityReceiver();
            HWDeviceLiveReceiverManager.getInstance().registerLiveReceiver(mPlayReceiver);
        }

        deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        HWLogUtils.e("HWDeviceFourLayoutActivity::::打开设备["
                + (null == deviceItem ? null : deviceItem.getStrChanName())
                + "]");
        HWLogUtils.e("rts_speed["
                + (null == deviceItem ? null : deviceItem.getStrChanName())
                + "]"
                + "=====================进入设备查看实时视频=====================");
        if (null == deviceItem) {
            HWUIUtils.showToast(this, R.string.hw_device_video_offline);
            finish();
            return;
        }
        mTitleName.setText(deviceItem.getStrChanName());
        // Device codes ending in "ZXXM" disable the resolution button and hide its arrow; see
        // setResolutionBtnStatus.
        setResolutionBtnStatus(deviceItem.getDevCode().endsWith("ZXXM"));
        // Visible only when the item's nAddFrom is 1 and the screen is landscape; onStart then
        // re-applies visibility through initPortLayout's setSettingBtn call or initLandLayout.
        mSettingBtn.setVisibility(deviceItem.getnAddFrom() != 1 || isPortScreen ? View.GONE : View.VISIBLE);
        mFrameLayout = (FrameLayout) findViewById(R.id.hw_four_layout_frame);
        // The same params object is set on the frame and the control overlay: width = screen
        // width, height = width × WH_RITAO, top margin = status-bar height + 48 dp. A 1080 px wide
        // screen gives 1080 × 607 px.
        LayoutParams layoutParams = (LayoutParams) mFrameLayout.getLayoutParams();
        layoutParams.width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
        layoutParams.height = (int) (HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) * WH_RITAO);
        layoutParams.topMargin = HWUIUtils.getStatusBarHeight() + HWUIUtils.dip2px(48);
        mFrameLayout.setLayoutParams(layoutParams);
        mControlLayout = (RelativeLayout) findViewById(R.id.hw_control_rv);
        mControlLayout.setLayoutParams(layoutParams);


        // Only a fresh start looks up or adds the fragment. After a restore the fragment manager
        // recreates it, and the field stays null until a later lookup by FRAGMENT_TAG.
        // commitAllowingStateLoss lets the add proceed even after state was saved, though the add
        // is then missing from that saved state.
        if (null == savedInstanceState) {
            mFourLayoutFragment = (HWDeviceFourLayoutFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (null == mFourLayoutFragment) {
                mFourLayoutFragment = new HWDeviceFourLayoutFragment();
                FragmentManager manager = getFragmentManager();
                FragmentTransaction tx = manager.beginTransaction();
                tx.add(R.id.hw_four_layout_frame, mFourLayoutFragment, FRAGMENT_TAG).commitAllowingStateLoss();
            } else {
                HWDeviceFourLayoutFragmentAdapter mAdapter = (HWDeviceFourLayoutFragmentAdapter) mFourLayoutFragment.getFragmentAdapter();
                mAdapter.updatePagerAdapter();

                // Reused fragment in landscape: the 3 s auto-hide countdown starts right away.
                if (!isPortScreen) {
                    startAutoHideToolBar();
                }
            }
        }

        // Guarded so repeated initActivity calls do not register a second network receiver.
        if (null == mNetStateChangeReceiver) {
            registerReceiverFromNetState();
        }

        wifiChangeHint();

        // The SDK reports connection-path changes to onChannelSwitched.
        HWAPIManeger.setHwsdkChannelSwitchedListener(this);

        mCutOutImgLand = (ScreenshotNotifyView) findViewById(R.id.picture_shot_img_land);
        mCutOutImgPort = (ScreenshotNotifyView) findViewById(R.id.picture_shot_img_port);
    }


    /**
     * 更新分辨率切换按钮栏
     */
    private void updateResolutionBar() {
        // Stream type 0 sets the HD label and icon and any other value the BD ones. The
        // two-argument overload then sets the selection marks, but only for 0 or 1, so type 2 ends
        // with the BD label and the marks left as they were.
        ImageView bdSelectedImg = (ImageView) findViewById(R.id.device_live_resolution_bd);
        ImageView hdSelectedImg = (ImageView) findViewById(R.id.device_live_resolution_hd);
        if (HWDevicesManager.getInstance().getRealStreamType() == 0) {
            mResolutionTxt.setText(R.string.hw_resolution_hd_unit);
            mResolutionBtn.setImageResource(R.drawable.kt_dest_high);
        } else {
            mResolutionTxt.setText(R.string.hw_resolution_bd_unit);
            mResolutionBtn.setImageResource(R.drawable.kt_dest_bd);
        }
        updateResolutionBar(bdSelectedImg, hdSelectedImg);
    }

    /**
     * Shows the selected quality with its green icon and the other in plain form, and resets the
     * label and main button to match; values other than 0 and 1 change nothing.
     */
    private void updateResolutionBar(ImageView bdSelectedImg, ImageView hdSelectedImg) {
        switch (HWDevicesManager.getInstance().getRealStreamType()) {
            case 0://高清
                bdSelectedImg.setImageResource(R.drawable.kt_dest_bd);
                hdSelectedImg.setImageResource(R.drawable.kt_dest_high_green);
                mResolutionTxt.setText(R.string.hw_resolution_hd_unit);
                mResolutionBtn.setImageResource(R.drawable.kt_dest_high);
                break;
            case 1://标清
                bdSelectedImg.setImageResource(R.drawable.kt_dest_bd_green);
                hdSelectedImg.setImageResource(R.drawable.kt_dest_high);
                mResolutionTxt.setText(R.string.hw_resolution_bd_unit);
                mResolutionBtn.setImageResource(R.drawable.kt_dest_bd);
                break;
        }
    }

    /**
     * 初始化分辨率切换按钮栏
     */
    private void initResolutionBar() {
        // Called after the video-quality callback and on every orientation layout pass; each call
        // replaces the click listeners. Choosing an entry asks the pager adapter to switch stream
        // type (1 for the BD mark, 0 for HD), which needs the fragment to be set, and slides the
        // side bar out if it is open.
        ImageView bdSelectedImg = (ImageView) findViewById(R.id.device_live_resolution_bd);
        ImageView hdSelectedImg = (ImageView) findViewById(R.id.device_live_resolution_hd);
        updateResolutionBar(bdSelectedImg, hdSelectedImg);

        //标清
        bdSelectedImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFourLayoutFragment.getViewPagerAdapter().resetStreamType(1);
                if (isRightToolbarShowing) {
                    hideResolutionBar();
                }
            }
        });
        //高清
        hdSelectedImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFourLayoutFragment.getViewPagerAdapter().resetStreamType(0);
                if (isRightToolbarShowing) {
                    hideResolutionBar();
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        /** 通知sdk打开设备*/
        sdkOpenDev();

        /**
         * 获取视频画质
         */
        HWDeviceSingleSetting.getInstance().getVideoQuality(new HWCallBack() {
            // The callback only logs the value, cast to byte, and then rebuilds the resolution bar
            // through runOnUiThread so the views are touched on the main thread; the rebuild
            // happens even when data is null.
            @Override
            public void callback(Object methodName, Object data) {
                if (data != null) {
                    Log.e(TAG, "videoQuality: " + ((byte) data));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initResolutionBar();
                    }
                });
            }
        });
    }

    /**
     * Gives other classes the portrait tool-button container.
     */
    public View getCameraLiveToolsLayout() {
        return mCameraLiveToolsLayout;
    }

    /**
     * 初始化所有UI View
     */
    private void initViews() {
        // Looks up every view once; initActivity calls this only while no fragment is known. It
        // also links the PTZ roll view to the tool pager and to this activity as its listener, and
        // builds the tool pager adapter, whose refresh results arrive in onRefreshFinish.
        mStatusBar = findViewById(R.id.hw_statebar);
        mCameraLiveToolsLayout = findViewById(R.id.rl_device_camare_live_tools_buttons_layout);
        mTitleLayout = (RelativeLayout) findViewById(R.id.hw_four_layout_title_layout);
        mBackBtn = (ImageButton) findViewById(R.id.hw_four_layout_title_back);
        mTitleName = (TextView) findViewById(R.id.hw_four_layout_title_name);
        mSettingBtn = (ImageButton) findViewById(R.id.hw_four_layout_title_setting);
        functionLayout = (LinearLayout) findViewById(R.id.hw_four_layout_function_layout);
        mResolutionBtn = (ImageView) findViewById(R.id.kt_dest_img_bt);
        mResolutionTxt = (TextView) findViewById(R.id.hw_four_layout_function_resolution_txt);
        mResolutionArrows = (ImageView) findViewById(R.id.hw_four_layout_function_resolution_arrows);
        mSlientBtn = (ImageView) findViewById(R.id.kt_volumn_img_bt);
        mPlaybackBtn = (ImageButton) findViewById(R.id.hw_four_layout_function_playback);
        mMutliFramesBtn = (ImageButton) findViewById(R.id.hw_four_layout_function_frames);
        mLandScreenBtn = (ImageView) findViewById(R.id.kt_full_screen_img_bt);
        mToolsLayout = (RelativeLayout) findViewById(R.id.hw_four_layout_tools_layout);
        mToolsViewPager = (ViewPager) findViewById(R.id.hw_four_layout_tools_viewpager);
        mToolsIndicator = (CircleIndicator) findViewById(R.id.hw_four_layout_tools_indicator);
        mToolsLeftBtn = (ImageView) findViewById(R.id.hw_four_layout_tools_left_img);
        mToolsRightBtn = (ImageView) findViewById(R.id.hw_four_layout_tools_right_img);
        mToolsLandFrameLayout = (FrameLayout) findViewById(R.id.hw_four_layout_tools_land_fragment);
        mToolsRightToolbar = (FrameLayout) findViewById(R.id.kt_right_toolbar_layout);
        mHWCircleRollView = (HWCircleRollView) findViewById(R.id.device_live_ptz_controller_roll_view);
        mHWCircleRollView.setGroupViewPager(mToolsViewPager);
        mHWCircleRollView.setControllerChangeListener(this);
        tv_view_channel_switch_status = (EditText) findViewById(R.id.tv_view_channel_switch_status);

        mToolsLeftBtn.setOnClickListener(this);
        mToolsRightBtn.setOnClickListener(this);
        HWDeviceCamareLiveViewPagerAdapter pagerViewAdapter = new HWDeviceCamareLiveViewPagerAdapter(getFragmentManager());
        pagerViewAdapter.setOnRefreshListener(this);
        mToolsViewPager.setAdapter(pagerViewAdapter);
        // Asks the pager's parents not to intercept its touch stream.
        mToolsViewPager.requestDisallowInterceptTouchEvent(true);
        mToolsIndicator.setViewPager(mToolsViewPager);
        mToolsIndicator.setIndicatorMode(CircleIndicator.Mode.OUTSIDE);
        //工具页的数量大于1才判断
        fragmentCount = pagerViewAdapter.getFragmentCount();
        // With more than one tool page the right arrow starts hidden.
        if (fragmentCount > 1) {
            mToolsRightBtn.setVisibility(View.GONE);
        }
        // Page changes only hide arrows: page 0 hides the left, page 1 both, page 2 the right.
        mToolsIndicator.setOnPageViewChangeListsner(new CircleIndicator.OnPageViewChangeListsner() {
            @Override
            public void onPageChange(int position) {
                switch (position) {
                    case 0:
                        mToolsLeftBtn.setVisibility(View.GONE);
                        break;
                    case 1:
                        mToolsLeftBtn.setVisibility(View.GONE);
                        mToolsRightBtn.setVisibility(View.GONE);
                        break;
                    case 2:
                        mToolsRightBtn.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // The speaker icon follows the manager's shared audio flag rather than any per-activity
        // state.
        if (HWDevicesManager.getInstance().isOpenAudio()) {
            mSlientBtn.setImageResource(R.drawable.kt_volume_open);
        } else {
            mSlientBtn.setImageResource(R.drawable.kt_volume_close);
        }

        deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        // The resolution button shows only for items whose nAddFrom is 0.
        mResolutionBtn.setVisibility(null != deviceItem && deviceItem.getnAddFrom() == 0 ? View.VISIBLE : View.GONE);

        mBackBtn.setOnClickListener(this);
        mTitleName.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);
        mResolutionBtn.setOnClickListener(this);
        mSlientBtn.setOnClickListener(this);
        mPlaybackBtn.setOnClickListener(this);
        mMutliFramesBtn.setOnClickListener(this);
        mLandScreenBtn.setOnClickListener(this);
    }

    /**
     * 判断权限
     */
    private void initPermissions() {
        // Requests storage read and write only when not both are already granted; both callbacks
        // are empty, so the screen carries on whatever the user answers.
        RxPermissions rxPermission = new RxPermissions(this);
        if (!PermissionsChecker.isAllRequestedPermissionsGranted(rxPermission,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionsChecker.requestEachPermission(this,new PermissionsChecker.OnPermissionsCheckedCallback() {
                @Override
                public void onAllGranted() {
                }

                @Override
                public void onNotAllGranted() {
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Picks the layout pass from isPortScreen. Landscape collapses the status-bar spacer to 0
     * height and builds the landscape chrome; portrait sizes the spacer to the status-bar height
     * and builds the portrait chrome. Called from onStart and onNewIntent.
     */
    private void onActivityStart() {
        if (!isPortScreen) {
            View statusbar = findViewById(R.id.hw_statebar);
            ViewGroup.LayoutParams layoutParams = statusbar.getLayoutParams();
            layoutParams.height = 0;
            statusbar.setLayoutParams(layoutParams);

            initLandLayout();

        } else {
            // 改变为非沉浸式模式
            View statusbar = findViewById(R.id.hw_statebar);
            ViewGroup.LayoutParams layoutParams = statusbar.getLayoutParams();
            layoutParams.height = HWUIUtils.getStatusBarHeight();
            statusbar.setLayoutParams(layoutParams);

            initPortLayout();
        }
    }

    /**
     * 设置分辨率按钮状态
     */
    public void setResolutionBtnStatus(boolean isCubic) {
        // The label defaults to HD and changes only for stream type 1; other types keep the HD
        // label and leave the icon as it was. isCubic, which every caller here derives from a
        // device code ending in "ZXXM", disables the button and hides its arrow.
        int resolutionResId = R.string.hw_resolution_hd_unit;
        switch (HWDevicesManager.getInstance().getRealStreamType()) {
            case 0: {
                mResolutionBtn.setImageResource(R.drawable.kt_dest_high);
                break;
            }
            case 1: {
                resolutionResId = R.string.hw_resolution_bd_unit;
                mResolutionBtn.setImageResource(R.drawable.kt_dest_bd);
                break;
            }
            default:
                break;
        }
        mResolutionTxt.setText(resolutionResId);
        mResolutionBtn.setEnabled(!isCubic);
        mResolutionArrows.setVisibility(isCubic ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start rebuilds the chrome for the current isPortScreen, so it matches the
        // orientation every time the activity becomes visible.
        onActivityStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Falls back to the tagged fragment if the field is unset; the fragment must exist here,
        // since its adapter's savePiecPrv is called without a null check.
        if (mFourLayoutFragment == null) {
            mFourLayoutFragment = (HWDeviceFourLayoutFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
        HWDeviceFourLayoutFragmentAdapter mAdapter = (HWDeviceFourLayoutFragmentAdapter) mFourLayoutFragment.getFragmentAdapter();
        mAdapter.savePiecPrv();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // Turns talk-back off on the fragment if it was active, then unregisters the network
        // receiver and the live-event receiver set up in initActivity.
        super.onDestroy();

        if (isTalkBack) {
            isTalkBack = false;
            mFourLayoutFragment.setTalkBack(false);
        }

        unRegisterReceiverFromNetState();

        HWDeviceLiveReceiverManager.getInstance().unRegisterLiveReceiver(mPlayReceiver);

    }

    @Override
    public void onBackPressed() {
        if (isPortScreen) {//如果单击返回键，是竖屏，直接finish该应用程序。
            super.onBackPressed();
        } else {//如果不是竖屏，单击返回，转换成竖屏。
            // toggleScreen returns early while fingerMove is true, so Back during a landscape pane
            // drag neither rotates nor leaves.
            toggleScreen();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Sets the full-screen window flag and builds the chrome for the new orientation before
        // updating isPortScreen. An open resolution popup is dismissed and dropped, since its
        // placement offsets depend on orientation.
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//当前横屏
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            initLandLayout();
            isPortScreen = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//当前竖屏
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            initPortLayout();
            isPortScreen = true;
        }

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        // Queued rather than run inline, so the pane re-layout and the auto-rotation check happen
        // after this method and the new chrome have finished.
        orientationHandler.sendEmptyMessage(SCREEN_CHANGE_HANDLER);
    }

    /**
     * Portrait chrome: clears animations and the pending auto-hide, sizes the video frame and
     * control overlay to width × WH_RITAO under the status bar plus 48 dp, restores the white
     * title bar, and moves the frames button back into the bottom function bar.
     */
    private void initPortLayout() {
        cancelAnimation();

        initResolutionBar();

        mHWCircleRollView.setStyle(false);

        LayoutParams layoutParams = (LayoutParams) mFrameLayout.getLayoutParams();
        layoutParams.width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
        layoutParams.height = (int) (HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) * WH_RITAO);
        layoutParams.topMargin = HWUIUtils.getStatusBarHeight() + HWUIUtils.dip2px(48);
        mFrameLayout.setLayoutParams(layoutParams);

        // 初始化状态栏
        ViewGroup.LayoutParams layoutParamsStatusBar = mStatusBar.getLayoutParams();
        layoutParamsStatusBar.height = HWUIUtils.getStatusBarHeight();
        mStatusBar.setLayoutParams(layoutParamsStatusBar);

        mTitleLayout.setBackgroundColor(getResources().getColor(R.color.white));
        mBackBtn.setImageResource(R.drawable.kt_back);
        mBackBtn.setBackgroundResource(R.color.white);
        int padding = HWUIUtils.dip2px(13);
        mBackBtn.setPadding(padding, padding, padding, padding);
        ViewGroup.LayoutParams backLayoutparams = mBackBtn.getLayoutParams();
        backLayoutparams.width = HWUIUtils.dip2px(48);
        mBackBtn.setLayoutParams(backLayoutparams);

        // setWidth takes pixels, so the title is a fixed 700 px wide whatever the density, with
        // long names ellipsized in the middle.
        mTitleName.setWidth(700);
        mTitleName.setTextColor(getResources().getColor(R.color.hw_black));
        mTitleName.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));

        deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        boolean isCubic = null != deviceItem && deviceItem.getDevCode().endsWith("ZXXM");

        setResolutionBtnStatus(isCubic);
        mPlaybackBtn.setVisibility(View.VISIBLE);

        //全屏、多屏
        if (mMutliFramesBtn.getParent() != null) {
            ((ViewGroup) mMutliFramesBtn.getParent()).removeView(mMutliFramesBtn);
        }
        // The button is first detached from whatever parent holds it, since a view can have only
        // one parent. It is then inserted at child index 6 with weight 1, which requires the
        // function bar to already hold at least six children.
        mMutliFramesBtn.setBackgroundResource(R.drawable.hw_white_btn_click_seleor);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        functionLayout.addView(mMutliFramesBtn, 6, params);

        mLandScreenBtn.setVisibility(View.VISIBLE);

        // The landscape tool frame and the right quality bar are hidden in portrait.
        LayoutParams landTollsLayoutParams = (LayoutParams) mToolsLandFrameLayout.getLayoutParams();
        landTollsLayoutParams.bottomMargin = 0;
        mToolsLandFrameLayout.setLayoutParams(landTollsLayoutParams);
        mToolsLandFrameLayout.setVisibility(View.GONE);

        LayoutParams rightToolsLayoutParams = (LayoutParams) mToolsRightToolbar.getLayoutParams();
        landTollsLayoutParams.rightMargin = 0;
        mToolsRightToolbar.setLayoutParams(rightToolsLayoutParams);
        mToolsRightToolbar.setVisibility(View.GONE);

        mResolutionArrows.setImageResource(R.mipmap.hw_arrows_gray_up);

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.hw_device_four_layout_activity);

        //如果存在,切换视频源
        View view = mainLayout.findViewById(R.id.hw_device_play_wifi_change_layout);
        // A visible network hint is restyled for portrait: full width, 35 dp tall, placed just
        // above the function bar.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, HWUIUtils.dip2px(35));
            params1.addRule(RelativeLayout.ABOVE, R.id.hw_four_layout_function_layout);
            view.setBackgroundColor(0xE6FFFFFF);
            view.setLayoutParams(params1);
        }

        // The control overlay moves from the title bar (its landscape parent) back to the root
        // layout; it must be removed from its old parent before addView.
        if (mControlLayout.getParent() != null) {
            ((ViewGroup) mControlLayout.getParent()).removeView(mControlLayout);
        }
        LayoutParams mControlLayoutParams = (LayoutParams) mControlLayout.getLayoutParams();
        mControlLayoutParams.width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
        mControlLayoutParams.height = (int) (HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) * WH_RITAO);
        mControlLayoutParams.topMargin = HWUIUtils.getStatusBarHeight() + HWUIUtils.dip2px(48);
        mControlLayout.setLayoutParams(mControlLayoutParams);

        mainLayout.addView(mControlLayout);


        if (tv_view_channel_switch_status != null) {
            // The connection-path log is shown only when the cached value under this key is
            // non-zero; a missing key reads as 0 and keeps it hidden.
            int enable = HWCacheUtil.getInt(HWAppUtils.getContext(), "HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_KEY", 0);
            tv_view_channel_switch_status.setVisibility(enable == 0 ? View.GONE : View.VISIBLE);
        }

        if (fragmentCount == 1) {
            // 如果只有一页隐藏底部的圆点
            mToolsIndicator.setVisibility(View.GONE);
        } else {
            // 底部圆点
            mToolsIndicator.setVisibility(View.VISIBLE);
        }


        // Set here as well as in onConfigurationChanged so that setSettingBtn below sees portrait.
        isPortScreen = true;
        setSettingBtn();
    }

    /**
     * Items with nAddFrom 1 never show settings; others show it only in portrait while neither
     * talk-back nor recording is active.
     */
    private void setSettingBtn() {
        if (deviceItem != null && deviceItem.getnAddFrom() == 1) {
            mSettingBtn.setVisibility(View.GONE);
        } else {
            if (isTalkBack || isRecording || !isPortScreen) {//正在对讲或录像时隐藏设置
                mSettingBtn.setVisibility(View.GONE);
            } else {
                mSettingBtn.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Landscape chrome: the PTZ roll view in landscape style, bars reset and a 3 s auto-hide
     * started, the video frame filling the window, a translucent dark title bar, the settings,
     * playback and rotate buttons hidden, and the control overlay moved into the title bar,
     * filling it.
     */
    private void initLandLayout() {

        mHWCircleRollView.setStyle(true);

        cancelAnimation();

        // cancelAnimation just removed any pending hide message, so the countdown has to start
        // after it.
        startAutoHideToolBar();

        initResolutionBar();

        LayoutParams layoutParams = (LayoutParams) mFrameLayout.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = 0;
        mFrameLayout.setLayoutParams(layoutParams);

        // 初始化状态栏
        LayoutParams layoutParamsStatusBar = (LayoutParams) mStatusBar.getLayoutParams();
        layoutParamsStatusBar.height = 0;
        mStatusBar.setLayoutParams(layoutParamsStatusBar);

        mTitleLayout.setBackgroundColor(getResources().getColor(R.color.hw_few_80_333));//加透明度
        mBackBtn.setImageResource(R.drawable.kt_back_white);
        mBackBtn.setBackgroundResource(R.color.transparency);
        int backpadding = HWUIUtils.dip2px(10);
        mBackBtn.setPadding(backpadding, backpadding, backpadding, backpadding);

        mTitleName.setTextColor(getResources().getColor(R.color.white));
        mTitleName.setEllipsize(null);
        // A fixed 1200 px width with no ellipsizing in landscape.
        mTitleName.setWidth(1200);

        mSettingBtn.setVisibility(View.GONE);


        deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        boolean isCubic = null != deviceItem && deviceItem.getDevCode().endsWith("ZXXM");
        setResolutionBtnStatus(isCubic);

        mPlaybackBtn.setVisibility(View.GONE);

        mLandScreenBtn.setVisibility(View.GONE);

        if (mControlLayout.getParent() != null) {
            ((ViewGroup) mControlLayout.getParent()).removeView(mControlLayout);
        }
        LayoutParams mControlLayoutParams = (LayoutParams) mControlLayout.getLayoutParams();
        mControlLayoutParams.width = LayoutParams.MATCH_PARENT;
        mControlLayoutParams.height = LayoutParams.MATCH_PARENT;
        mControlLayout.setLayoutParams(mControlLayoutParams);
        mTitleLayout.addView(mControlLayout);


        // The landscape tool fragment is reused by tag when present and otherwise built with the
        // current recording and talk-back flags; replace() puts it into the landscape tool frame
        // on every pass.
        HWDeviceCameraLiveToolScreenLandFragment cameraLiveToolScreenLandFragment = (HWDeviceCameraLiveToolScreenLandFragment) getFragmentManager().findFragmentByTag("HWDeviceCameraLiveToolScreenLandFragment");
        if (cameraLiveToolScreenLandFragment == null) {
            cameraLiveToolScreenLandFragment = new HWDeviceCameraLiveToolScreenLandFragment(isRecording, isTalkBack);
        }
        FragmentManager fragmentManager2 = getFragmentManager();
        FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
        transaction2.replace(R.id.hw_four_layout_tools_land_fragment, cameraLiveToolScreenLandFragment, "HWDeviceCameraLiveToolScreenLandFragment").commitAllowingStateLoss();
        findViewById(R.id.hw_four_layout_tools_land_fragment).setVisibility(View.VISIBLE);
        mToolsRightToolbar.setVisibility(View.VISIBLE);

        mResolutionArrows.setImageResource(R.mipmap.hw_arrows_white_down);

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.hw_device_four_layout_activity);

        //如果存在,切换视频源
        View view = mainLayout.findViewById(R.id.hw_device_play_wifi_change_layout);
        // A visible network hint becomes a 294 × 35 dp banner centred on the screen.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(HWUIUtils.dip2px(294), HWUIUtils.dip2px(35));
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setBackgroundResource(R.drawable.hw_device_play_wifi_goto_4g_hint_bg);
            view.setLayoutParams(params1);
        }

        if (tv_view_channel_switch_status != null) {
            tv_view_channel_switch_status.setVisibility(View.GONE);
        }
        mToolsIndicator.setVisibility(View.GONE);


        isPortScreen = false;
    }

    @Override
    public void onClick(View view) {
        // Every click is dropped during a pane drag. The fragment is looked up by tag if unset;
        // the frames and volume cases use it without a further check.
        if (fingerMove) {
            return;
        }

        if (mFourLayoutFragment == null) {
            mFourLayoutFragment = (HWDeviceFourLayoutFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
        switch (view.getId()) {
            case R.id.hw_four_layout_title_back:
                onBackPressed();
                break;
            case R.id.hw_four_layout_title_name://如果是竖屏，过滤掉这个单击事件
                if (!isPortScreen)
                    onBackPressed();
                break;
            case R.id.hw_four_layout_title_setting:
                Intent intent = new Intent(HWDeviceFourLayoutActivity.this, HWDeviceSettingsActivity.class);
                startActivity(intent);

                break;
            case R.id.hw_four_layout_function_playback:
                // Playback opens only when the current item's online status is 1; otherwise a
                // toast is shown.
                deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
                if (null != deviceItem && deviceItem.getOnLineStatus() == 1) {
                    Intent intent_record = new Intent(this, HWDeviceRecordActivity.class);
                    startActivity(intent_record);
                } else {
                    HWUIUtils.showToast(this, R.string.hw_camera_un_line_hint);
                }
                break;
            case R.id.hw_four_layout_function_frames:
                // In landscape each tap on this or the volume control restarts the 3 s auto-hide
                // countdown.
                if (!isPortScreen) {
                    startAutoHideToolBar();
                }
                // Flips the full-screen pane flag, passes it to the pager adapter, and
                // re-evaluates the PTZ overlay with the new value.
                isFullScreen = !isFullScreen;
                mFourLayoutFragment.getViewPagerAdapter().screenChanged(isFullScreen);
                setPtzControlViewVisibility(HWDevicesManager.getInstance().currentDeviceItem(), isFullScreen);
                break;
            case R.id.kt_full_screen_img_bt:
                toggleScreen();
                break;
            case R.id.kt_volumn_img_bt:
                if (!isPortScreen) {
                    startAutoHideToolBar();
                }
                // Flips the manager's shared audio flag and applies it to the current pane.
                // Turning sound on shows a one-time notice and calls
                // HWMediaVoiceUtil.openMediaState; turning it off calls saveMediaState.
                HWDevicesManager.getInstance().setOpenAudio(!HWDevicesManager.getInstance().isOpenAudio());
                mFourLayoutFragment.getViewPagerAdapter().getmCurrentFourLayout().getCurrentPlayLayout().setOpenAudio(HWDevicesManager.getInstance().isOpenAudio());
                if (HWDevicesManager.getInstance().isOpenAudio()) {
                    if (!mHasShowOpenNotice) {
                        HWUIUtils.showToast(this, R.string.hw_device_talk_open_notice);
                        mHasShowOpenNotice = true;
                    }
                    mSlientBtn.setImageResource(isPortScreen ? R.drawable.kt_volume_open : R.drawable.kt_volume_open);
                    HWMediaVoiceUtil.openMediaState();
                } else {
                    mSlientBtn.setImageResource(isPortScreen ? R.drawable.kt_volume_close : R.drawable.kt_volume_close);
                    HWMediaVoiceUtil.saveMediaState();
                }
                break;
            case R.id.kt_dest_img_bt:
                // Portrait uses a drop-down popup under the button; landscape slides in the
                // right-hand quality bar.
                if (isPortScreen) {
                    showResolutionPopupWindow();
                } else {
                    showResolutionBar();
                }
                break;
            case R.id.hw_four_layout_tools_left_img:
                // The arrow buttons step the tool pager one page at a time; left stops at index 0
                // and right at index 2.
                if (mToolsViewPager != null && mToolsViewPager.getCurrentItem() > 0) {
                    mToolsViewPager.setCurrentItem(mToolsViewPager.getCurrentItem() - 1, true);
                }
                break;
            case R.id.hw_four_layout_tools_right_img:
                if (mToolsViewPager != null && mToolsViewPager.getCurrentItem() < 2) {
                    mToolsViewPager.setCurrentItem(mToolsViewPager.getCurrentItem() + 1, true);
                }
                break;
        }
    }

    @Override
    public void itemSelect(HWDevPlayLayout playLayout) {
        // Panes with no device are ignored. Otherwise the selected pane's item drives the title,
        // the resolution button, the settings button (portrait with nAddFrom 0 only), the tool
        // pages and the PTZ overlay, and the pane's recording state is broadcast through the
        // receiver manager.
        if (playLayout.isNotDevice()) {
            return;
        }

        mTitleName.setText(playLayout.getDeviceItem().getStrChanName());
        setResolutionBtnStatus(playLayout.getDeviceItem().getDevCode().endsWith("ZXXM"));
        mSettingBtn.setVisibility((playLayout.getDeviceItem().getnAddFrom() == 0 && isPortScreen) ? View.VISIBLE : View.GONE);

        resetToolsViewPager(playLayout.getDeviceItem());
        setPtzControlViewVisibility(playLayout.getDeviceItem(), isToolbarShowing);

        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(
                HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLiveSelectItemChangeRecord, playLayout.isRecording());

    }

    /**
     * Refreshes the tool pages for the given item only when the pager holds an
     * HWDeviceCamareLiveViewPagerAdapter; a missing pager or adapter, or any other adapter type,
     * leaves it unchanged.
     */
    private void resetToolsViewPager(HWBaseDeviceItem deviceItem) {
        if (mToolsViewPager == null || mToolsViewPager.getAdapter() == null) {
            return;
        }
        if (mToolsViewPager.getAdapter() instanceof HWDeviceCamareLiveViewPagerAdapter) {
            HWDeviceCamareLiveViewPagerAdapter camareLiveViewPagerAdapter = (HWDeviceCamareLiveViewPagerAdapter) mToolsViewPager.getAdapter();
            camareLiveViewPagerAdapter.refresh(deviceItem);
        }
    }

    /**
     * Time in ms of the last counted touch; reset to 0 after a second touch within 300 ms, so a
     * third touch starts a new pair.
     */
    private long touchTime;

    @Override
    public void itemTouch(HWDevPlayLayout playLayout, boolean move) {
        // A touch within 300 ms of the previous one cancels any pending toolbar show and consumes
        // the pair. Touches at t=1000 and t=1150 ms leave touchTime at 0 and remove the show
        // scheduled by the first touch, which was not due until t=1200.
        if (touchTime > (System.currentTimeMillis() - 300)) {
            touchTime = 0;
            if (orientationHandler.hasMessages(AUTO_SHOW_TOOL_BAR_HANDLER)) {
                orientationHandler.removeMessages(AUTO_SHOW_TOOL_BAR_HANDLER);
            }
            return;
        }

        touchTime = System.currentTimeMillis();
        // Landscape only. With the toolbar visible, a touch in full-screen mode or during a move
        // hides it at once; otherwise the toolbar is scheduled to show 200 ms later.
        if (!isPortScreen) {
            isToolbarShowed = isToolbarShowing;
            if (isToolbarShowed && (isFullScreen || move)) {
                if (orientationHandler.hasMessages(AUTO_SHOW_TOOL_BAR_HANDLER)) {
                    orientationHandler.removeMessages(AUTO_SHOW_TOOL_BAR_HANDLER);
                }
                hideToolBar();
            } else {
                startAutoShowToolBar();
            }

        }
    }

    @Override
    public void itemMove(boolean isMoving) {
        HWLogUtils.e("HWDevPlayLayout::::move=" + isMoving + "; isToolbarShowed=" + isToolbarShowed);

        // While isMoving is true, a pane is being dragged. Clicks in onClick, toggleScreen and
        // sensor rotation are all ignored until it turns false.
        fingerMove = isMoving;

        // Auto rotation and the rotate button stay disabled for the length of the drag.
        setAutoChangeScreen(!fingerMove);

        mLandScreenBtn.setEnabled(!fingerMove);
        // Landscape drag start: drop any pending show and hide the toolbar if it is visible.
        if (!isPortScreen) {
            if (fingerMove) {
                if (orientationHandler.hasMessages(AUTO_SHOW_TOOL_BAR_HANDLER)) {
                    orientationHandler.removeMessages(AUTO_SHOW_TOOL_BAR_HANDLER);
                }

                if (isToolbarShowing) {
                    hideToolBar();
                }
            }
        }

        // Landscape drag end: show the toolbar again after 200 ms if it was visible at the last
        // touch, else drop any pending show.
        if (!isPortScreen) {
            if (!fingerMove) {
                if (isToolbarShowed) {
                    startAutoShowToolBar();
                } else {
                    if (orientationHandler.hasMessages(AUTO_SHOW_TOOL_BAR_HANDLER)) {//如果之前隐藏了状态栏，移除这个消息
                        orientationHandler.removeMessages(AUTO_SHOW_TOOL_BAR_HANDLER);
                    }
                }
            }
        }


    }

    public boolean getFingerMove() {
        return fingerMove;
    }

    /**
     * Full-screen pane flag: set true in initActivity, flipped by the frames button and assigned
     * by screenChanged; PTZ visibility and auto rotation both depend on it.
     */
    private boolean isFullScreen;

    /**
     * Receives the pane layout mode and clears fingerMove. Portrait swaps the frames icon and
     * shows the pager switch buttons only when not full-screen. Landscape uses the landscape icons
     * and hides the switch buttons, except that leaving full-screen with the toolbar visible only
     * restarts the auto-hide countdown. Auto rotation and the PTZ overlay are then re-evaluated.
     */
    public void screenChanged(boolean isFullScreen) {
        // 全屏标识
        fingerMove = false;

        this.isFullScreen = isFullScreen;
        if (isPortScreen) {
            mMutliFramesBtn.setImageResource(this.isFullScreen ? R.mipmap.hw_device_live_four_frames : R.mipmap.hw_device_live_one_frames);
            mFourLayoutFragment.showPagerChangeBtn(!this.isFullScreen);

        } else {
            mMutliFramesBtn.setImageResource(this.isFullScreen ? R.mipmap.hw_device_live_four_frames_land : R.mipmap.hw_device_live_one_frames_land);
            if (!this.isFullScreen) {
                //如果状态栏是显示，需要执行隐藏状态栏操作
                if (isToolbarShowing) {
                    startAutoHideToolBar();
                } else {
                    mFourLayoutFragment.showPagerChangeBtn(false);
                }
            } else {
                mFourLayoutFragment.showPagerChangeBtn(false);
            }
        }

        setAutoChangeScreen();

        setPtzControlViewVisibility(HWDevicesManager.getInstance().currentDeviceItem(), this.isFullScreen);

    }

    /**
     * Builds a new focusable popup on each call, replacing the mPopupWindow reference. The current
     * stream type (0 or 1) picks which entry gets the main colour and the visible check mark.
     * Tapping an entry switches the stream type and dismisses the popup; dismissal restores the
     * arrow icon and, in landscape, restarts auto-hide.
     */
    private void showResolutionPopupWindow() {
        //得到view视图对象
        View contentView = View.inflate(this, R.layout.hw_device_live_resolution_popupwindow_layout, null);
        //显示popupWindow
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);

        TextView bdSelectedItem = (TextView) contentView.findViewById(R.id.device_live_resolution_bd);
        TextView hdSelectedItem = (TextView) contentView.findViewById(R.id.device_live_resolution_hd);
        ImageView bdSelectedImg = (ImageView) contentView.findViewById(R.id.device_live_resolution_bd_mark);
        ImageView hdSelectedImg = (ImageView) contentView.findViewById(R.id.device_live_resolution_hd_mark);
        switch (HWDevicesManager.getInstance().getRealStreamType()) {
            case 0: { //高清
                bdSelectedItem.setTextColor(this.getResources().getColor(R.color.hw_black));
                hdSelectedItem.setTextColor(this.getResources().getColor(R.color.kt_main_color));

                bdSelectedImg.setVisibility(View.INVISIBLE);
                hdSelectedImg.setVisibility(View.VISIBLE);
                break;
            }
            case 1: { //标清
                bdSelectedItem.setTextColor(this.getResources().getColor(R.color.kt_main_color));
                hdSelectedItem.setTextColor(this.getResources().getColor(R.color.hw_black));

                bdSelectedImg.setVisibility(View.VISIBLE);
                hdSelectedImg.setVisibility(View.INVISIBLE);

                break;
            }

        }
        mPopupWindow.setTouchable(true);

        bdSelectedItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFourLayoutFragment.getViewPagerAdapter().resetStreamType(1);
                mPopupWindow.dismiss();
            }
        });

        hdSelectedItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFourLayoutFragment.getViewPagerAdapter().resetStreamType(0);
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isPortScreen) {
                    mResolutionArrows.setImageResource(R.mipmap.hw_arrows_gray_up);
                } else {
                    startAutoHideToolBar();
                    mResolutionArrows.setImageResource(R.mipmap.hw_arrows_white_down);
                }
            }
        });

        // The arrow icon points the other way while the popup is open.
        if (isPortScreen) {
            mResolutionArrows.setImageResource(R.mipmap.hw_arrows_gray_down);
        } else {
            mResolutionArrows.setImageResource(R.mipmap.hw_arrows_white_up);
        }

        //显示PopupWindow
        if (isPortScreen) {
            // In portrait the popup is shifted 100 dp left and one button height further down than
            // the default drop-down spot.
            mPopupWindow.showAsDropDown(mResolutionBtn, -HWUIUtils.dip2px(100), mResolutionBtn.getHeight());
        } else {
            mPopupWindow.showAsDropDown(mResolutionBtn, 0, 0);
        }
    }

    /**
     * Last popup shown; onConfigurationChanged dismisses and clears it, while hideToolBar only
     * dismisses it.
     */
    private PopupWindow mPopupWindow;

    /**
     * 网络状态监听
     */
    public class HWDeviceLiveNetStateChangeReceiver extends BroadcastReceiver {

        /**
         * On each connectivity change or ACTION_USER_PRESENT broadcast, shows the network hint
         * toast and asks the SDK to open the current device again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            wifiChangeHint();
            sdkOpenDev();
        }

    }

    private HWDeviceLiveNetStateChangeReceiver mNetStateChangeReceiver;

    /**
     * Creates and registers a new receiver on every call; initActivity calls it only while the
     * field is null.
     */
    public void registerReceiverFromNetState() {
        mNetStateChangeReceiver = new HWDeviceLiveNetStateChangeReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

        registerReceiver(mNetStateChangeReceiver, intentFilter);
    }

    /**
     * Unregisters the receiver if one was created; the field keeps its reference afterwards.
     */
    public void unRegisterReceiverFromNetState() {
        if (mNetStateChangeReceiver != null) {
            unregisterReceiver(mNetStateChangeReceiver);
        }
    }

    /**
     * 接受Broadcast消息
     */
    private HWDeviceLiveActivityReceiver mPlayReceiver;

    /**
     * Handles live-view events sent through HWDeviceLiveReceiverManager, taking the event type
     * from the "type" extra and ignoring intents whose type is null. Recording and talk-back
     * events update the flags that setSettingBtn reads before refreshing the settings button; in
     * landscape most events also restart auto-hide.
     */
    private class HWDeviceLiveActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType receiverType =
                    (HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType) intent.getExtras().get("type");
            if (receiverType == null) {
                return;
            }

            if (mFourLayoutFragment == null) {
                mFourLayoutFragment = (HWDeviceFourLayoutFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            }

            switch (receiverType) {
                // Start and stop are forwarded to the fragment adapter; success and failure only
                // clear the flag and refresh the settings button.
                case HWDeviceLiveRecordStart: {
                    if (!isPortScreen) {
                        startAutoHideToolBar();
                    }

                    isRecording = true;
                    setSettingBtn();
                    ((HWDeviceFourLayoutFragmentAdapter) mFourLayoutFragment.getFragmentAdapter()).startRecord();
                    break;
                }
                case HWDeviceLiveRecordStop: {
                    if (!isPortScreen) {
                        startAutoHideToolBar();
                    }

                    isRecording = false;
                    setSettingBtn();
                    ((HWDeviceFourLayoutFragmentAdapter) mFourLayoutFragment.getFragmentAdapter()).stopRecord();
                    break;
                }
                case HWDeviceLiveRecordSucceed: {
                    isRecording = false;
                    setSettingBtn();
                    break;
                }
                case HWDeviceLiveRecordFail: {
                    isRecording = false;
                    setSettingBtn();
                    break;
                }
                // Snapshot: the adapter captures the current pane and, on success, the notify view
                // for the current orientation shows the saved file sized against the frame's
                // current width and height, with the other view hidden.
                case HWDeviceLivePhotoPlayCutOut: {
                    if (!isPortScreen) {
                        startAutoHideToolBar();
                    }
                    ((HWDeviceFourLayoutFragmentAdapter) mFourLayoutFragment.getFragmentAdapter()).cutOutPlayScreen(new CutOutCallBack() {
                        @Override
                        public void onCutOutSuccess(String path) {
                            ScreenshotNotifyView view = null;
                            if (isPortScreen) {
                                mCutOutImgPort.setVisibility(View.VISIBLE);
                                mCutOutImgLand.setVisibility(View.GONE);
                                view = mCutOutImgPort;
                            } else {
                                mCutOutImgPort.setVisibility(View.GONE);
                                mCutOutImgLand.setVisibility(View.VISIBLE);
                                view = mCutOutImgLand;
                            }

                            view.setPath(path, mFrameLayout.getWidth(), mFrameLayout.getHeight(), true);

                        }
                    });
                    break;
                }
                case HWDeviceLivePlayTalkBackStart: {
                    isTalkBack = true;
                    setSettingBtn();

                    // Talk-back state is pushed into the fragment as well as kept here.
                    mFourLayoutFragment.setTalkBack(true);

                    if (!isPortScreen) {
                        startAutoHideToolBar();
                    }

                    break;
                }
                case HWDeviceLivePlayTalkBackStop: {
                    isTalkBack = false;
                    setSettingBtn();

                    mFourLayoutFragment.setTalkBack(false);

                    // After talk-back stops, the speaker icon is reset from the manager's audio
                    // flag.
                    if (HWDevicesManager.getInstance().isOpenAudio()) {
                        mSlientBtn.setImageResource(isPortScreen ? R.drawable.kt_volume_open : R.drawable.kt_volume_open);
                    } else {
                        mSlientBtn.setImageResource(isPortScreen ? R.drawable.kt_volume_close : R.drawable.kt_volume_close);
                    }

                    if (!isPortScreen) {
                        startAutoHideToolBar();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Ignores channels with no known item. Otherwise builds a time-stamped line naming the device
     * id, its name and its new connection path, and prepends it to the log through runOnUiThread,
     * because the view must be touched on the main thread; the newest entry therefore comes first.
     */
    @Override
    public void onChannelSwitched(int dwSDKChannel, int kind) {
        //0：表示P2P  1：表示转发，  其他：表示局域网
        deviceItem = HWDevicesManager.getInstance().getDeviceItemById(dwSDKChannel);

        if (deviceItem == null) {
            return;
        }
        final String addChannelSwitchedInfo = HWDateUtil.getCurrentTime("HH:mm:ss") + "设备\"" +
                "[" + deviceItem.getnDevID() + "]" + deviceItem.getStrChanName() +
                "\"连接方式为 " +
                (kind == 0 ? "P2P" :
                        (kind == 1 ? "转发" : "局域网"));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tv_view_channel_switch_status != null) {
                    tv_view_channel_switch_status.setText(addChannelSwitchedInfo + "\r\n" + tv_view_channel_switch_status.getText());
                }
            }
        });

    }

    @Override
    public void onRefreshFinish(int count) {
        // With more than one page the touch blocker is removed so the pager can swipe again.
        if (count > 1) {
            if (mToolsViewPager.getCurrentItem() == 0) {
                mToolsLeftBtn.setVisibility(View.GONE);
            } else {
                mToolsLeftBtn.setVisibility(View.GONE);
            }
            if (mToolsViewPager.getCurrentItem() == 2) {
                mToolsRightBtn.setVisibility(View.GONE);
            } else {
                mToolsRightBtn.setVisibility(View.GONE);
            }
            mToolsViewPager.setOnTouchListener(null);
        } else {
            mToolsViewPager.setCurrentItem(0, true);
            mToolsLeftBtn.setVisibility(View.GONE);
            mToolsRightBtn.setVisibility(View.GONE);
            // 只有一页时拦截触摸，禁止滑动
            mToolsViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * Asks the SDK to open the current item with its device id, local IP, getStrP2p/getnP2pPort
     * and getStrTss/getnTssPort values; does nothing when there is no current item. The item is
     * cast to HWCamareDeviceItem.
     */
    public void sdkOpenDev() {
        HWCamareDeviceItem item = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (item != null) {
            HWAPIManeger.HwsdkOpenDev(item.getnDevID(), item.getStrLocalIP(), item.getStrP2p(), item.getnP2pPort(),
                    item.getStrTss(), item.getnTssPort(), null);
        }
    }

    public void wifiChangeHint() {
        // With no network, only the no-network hint is shown. Off Wi-Fi on another network, the
        // off-Wi-Fi hint is shown.
        if (!HWNetUtil.isNetworkAvailable(HWAppUtils.getContext())) {
            HWUIUtils.showToast(this, R.string.hw_invalid_net_hint);
            return;
        }
        if (!HWNetUtil.isWifiConnected()) {
            HWUIUtils.showToast(this, R.string.hw_sink_money_hint);
        }
    }

    public HWDeviceFourLayoutFragment getmFourLayoutFragment() {
        return mFourLayoutFragment;
    }
    /**
     * Set when initActivity adds the fragment or finds it by FRAGMENT_TAG; several methods repeat
     * the lookup when it is null.
     */
    HWDeviceFourLayoutFragment mFourLayoutFragment;

    /**
     * Debounced: a pending show is removed before a new one is posted 200 ms out, so rapid calls
     * produce a single show.
     */
    public void startAutoShowToolBar() {
        if (orientationHandler.hasMessages(AUTO_SHOW_TOOL_BAR_HANDLER)) {
            orientationHandler.removeMessages(AUTO_SHOW_TOOL_BAR_HANDLER);
        }
        orientationHandler.sendEmptyMessageDelayed(AUTO_SHOW_TOOL_BAR_HANDLER, 200);
    }

    /**
     * Debounced like the show timer: calls at t=0 and t=2000 ms leave a single hide due at t=5000
     * ms.
     */
    public void startAutoHideToolBar() {
        if (orientationHandler.hasMessages(AUTO_HIDE_TOOL_BAR_HANDLER)) {
            orientationHandler.removeMessages(AUTO_HIDE_TOOL_BAR_HANDLER);
        }
        orientationHandler.sendEmptyMessageDelayed(AUTO_HIDE_TOOL_BAR_HANDLER, 3000);
    }

    /**
     * Cancels a pending auto-hide without moving any bar.
     */
    public void removeAutoHideToolBar() {
        if (orientationHandler != null) {
            if (orientationHandler.hasMessages(AUTO_HIDE_TOOL_BAR_HANDLER)) {
                orientationHandler.removeMessages(AUTO_HIDE_TOOL_BAR_HANDLER);
            }
        }
    }

    /**
     * Puts the chrome into its shown state before a layout pass: no pending auto-hide,
     * isToolbarShowing true, running animations cleared, the title top margin and landscape tool
     * bottom margin back at 0.
     */
    public void cancelAnimation() {
        removeAutoHideToolBar();
        isToolbarShowing = true;

        mTitleLayout.clearAnimation();
        LayoutParams layoutParams = (LayoutParams) mTitleLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        mTitleLayout.setLayoutParams(layoutParams);

        mToolsLandFrameLayout.clearAnimation();
        LayoutParams toolsValpsLayoutParams = (LayoutParams) mToolsLandFrameLayout.getLayoutParams();
        toolsValpsLayoutParams.bottomMargin = 0;
        mToolsLandFrameLayout.setLayoutParams(toolsValpsLayoutParams);

        mToolsRightToolbar.clearAnimation();
        LayoutParams rightToolsValpsLayoutParams = (LayoutParams) mToolsRightToolbar.getLayoutParams();
        toolsValpsLayoutParams.rightMargin = 0;
        mToolsRightToolbar.setLayoutParams(rightToolsValpsLayoutParams);
    }

    /**
     * True between the record-start broadcast and a stop, success or failure broadcast; read by
     * setSettingBtn and passed to a newly built landscape tool fragment.
     */
    private boolean isRecording = false;

    /**
     * Whether the title bar and landscape tools are in place; showToolBar and hideToolBar return
     * early on it, and itemTouch copies it into isToolbarShowed.
     */
    private boolean isToolbarShowing = true;
    private boolean isRightToolbarShowing = false; //右边品质栏

    /**
     * Hides the main toolbar first. Unless the bar is already shown, it then sets the right bar's
     * margin to 0, animates it in from its own width to the right, and refreshes its marks and
     * labels.
     */
    private void showResolutionBar() {
        hideToolBar();
        Log.d(TAG, "showResolutionBar isRightToolbarShowing =" + isRightToolbarShowing);
        if (isRightToolbarShowing) {
            return;
        }
        isRightToolbarShowing = true;

        mToolsRightToolbar.clearAnimation();
        LayoutParams rightToolsValpsLayoutParams = (LayoutParams) mToolsRightToolbar.getLayoutParams();
        rightToolsValpsLayoutParams.rightMargin = 0;
        mToolsRightToolbar.setLayoutParams(rightToolsValpsLayoutParams);

        TranslateAnimation animation = new TranslateAnimation(mToolsRightToolbar.getWidth(), 0, 0, 0);
        animation.setDuration(300);
        mToolsRightToolbar.startAnimation(animation);
        updateResolutionBar();
    }

    /**
     * Moves the bar off the right edge with a negative margin equal to its width, then animates
     * from the old position (−width relative to the new layout) to the new one, so it slides out.
     */
    private void hideResolutionBar() {
        Log.d(TAG, "hideResolutionBar isRightToolbarShowing =" + isRightToolbarShowing);
        isRightToolbarShowing = false;

        LayoutParams layoutParams_1 = (LayoutParams) mToolsRightToolbar.getLayoutParams();
        layoutParams_1.rightMargin = -mToolsRightToolbar.getWidth();
        mToolsRightToolbar.setLayoutParams(layoutParams_1);

        mToolsRightToolbar.clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(-mToolsRightToolbar.getWidth(), 0, 0, 0);
        animation.setDuration(300);
        mToolsRightToolbar.startAnimation(animation);
    }

    // 弹出显示工具条
    private void showToolBar() {
        // 开启隐藏状态栏
        startAutoHideToolBar();

        // The hide countdown above restarts even when this returns early, so an already visible
        // toolbar stays up another 3 s. If the quality bar is open, this call only closes it.
        if (isToolbarShowing) {
            return;
        }

        if (isRightToolbarShowing) {
            hideResolutionBar();
            return;
        }

        isToolbarShowing = true;

        mTitleLayout.clearAnimation();
        mToolsLandFrameLayout.clearAnimation();
        LayoutParams layoutParams = (LayoutParams) mTitleLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        mTitleLayout.setLayoutParams(layoutParams);
        mTitleLayout.clearAnimation();
        // The layout moves first, and the animation then starts from the hidden offset (one height
        // up) and ends at 0, so the title slides down into view; the tool frame does the same from
        // its width to the right.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -mTitleLayout.getHeight(), 0);
        animation.setDuration(300);
        mTitleLayout.startAnimation(animation);

        LayoutParams layoutParams_1 = (LayoutParams) mToolsLandFrameLayout.getLayoutParams();
        layoutParams_1.rightMargin = 0;
        mToolsLandFrameLayout.setLayoutParams(layoutParams_1);

        mToolsLandFrameLayout.clearAnimation();
        TranslateAnimation animation_1 = new TranslateAnimation(mToolsLandFrameLayout.getWidth(), 0, 0, 0);
        animation_1.setDuration(300);
        mToolsLandFrameLayout.startAnimation(animation_1);

        // The pager switch buttons and the PTZ overlay come back with the toolbar.
        mFourLayoutFragment.showPagerChangeBtn(true);
        setPtzControlViewVisibility(HWDevicesManager.getInstance().currentDeviceItem(), true);
    }


    /**
     * Used by the auto-hide message: stores the given value in isToolbarShowed before hiding, so a
     * later drag end does not bring the bar back.
     */
    private void hideToolBar(boolean toolbarShowed) {
        isToolbarShowed = toolbarShowed;
        hideToolBar();
    }

    // 隐藏工具条,竖屏状态栏强制显示
    private void hideToolBar() {
        // The PTZ overlay is hidden in every case, including portrait and an already hidden bar,
        // before the early return.
        setPtzControlViewVisibility(HWDevicesManager.getInstance().currentDeviceItem(), false);
        if (isPortScreen || !isToolbarShowing) {
            return;
        }
        // 去掉自动隐藏
        removeAutoHideToolBar();
        isToolbarShowing = false;

        mTitleLayout.clearAnimation();
        mToolsLandFrameLayout.clearAnimation();
        LayoutParams layoutParams = (LayoutParams) mTitleLayout.getLayoutParams();
        // The title is moved up by its height and then animated from its old place onto the new
        // one, so it slides up out of view; the tool frame slides off to the right the same way,
        // and any open popup is dismissed.
        layoutParams.topMargin = -mTitleLayout.getHeight();
        mTitleLayout.setLayoutParams(layoutParams);
        mTitleLayout.clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(0, 0, mTitleLayout.getHeight(), 0);
        animation.setDuration(300);
        mTitleLayout.startAnimation(animation);

        LayoutParams layoutParams_1 = (LayoutParams) mToolsLandFrameLayout.getLayoutParams();
        layoutParams_1.rightMargin = -mToolsLandFrameLayout.getWidth();
        mToolsLandFrameLayout.setLayoutParams(layoutParams_1);

        mToolsLandFrameLayout.clearAnimation();
        TranslateAnimation animation_1 = new TranslateAnimation(-mToolsLandFrameLayout.getWidth(), 0, 0, 0);
        animation_1.setDuration(300);
        mToolsLandFrameLayout.startAnimation(animation_1);


        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        mFourLayoutFragment.showPagerChangeBtn(false);
    }

    /**
     * Gate for both sensor-driven and manual rotation; written by both setAutoChangeScreen
     * overloads and by toggleScreen.
     */
    private boolean isAutoChangeScreen = true;

    public void setAutoChangeScreen(boolean isAutoChangeScreen) {
        this.isAutoChangeScreen = isAutoChangeScreen;
    }

    /**
     * Turns auto rotation off only when the current item's isCorridorMode() is true while the
     * screen is in landscape full-screen. Corridor mode, landscape and full-screen give false; the
     * same item in portrait gives true. The item is cast to HWCamareDeviceItem.
     */
    public void setAutoChangeScreen() {
        deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        boolean isCubic = deviceItem != null &&
                ((HWCamareDeviceItem) deviceItem).isCorridorMode();
        setAutoChangeScreen(!isCubic || isPortScreen || !isFullScreen);
    }


    /**
     * Flags the pane adapter before requesting the new orientation, so the flag is already set by
     * the time the resulting configuration change is handled. The fragment must be set.
     */
    private void setOrientation(int orientation) {
        HWDeviceFourLayoutFragmentAdapter adapter = ((HWDeviceFourLayoutFragmentAdapter) mFourLayoutFragment.getFragmentAdapter());
        adapter.setIsToggleScreen();
        setRequestedOrientation(orientation);
    }


    /**
     * Registers the main accelerometer listener at normal rate, feeding readings to
     * mOrientationHandler. A second listener is built but not registered here; once registered, it
     * registers the main listener and unregisters itself when a reading matches the current
     * orientation.
     */
    public void startOrientationSensor() {
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener(mOrientationHandler);
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        sm1 = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener1 = new OrientationSensorListener1();
    }

    /**
     * Unregisters each listener whose sensor manager has been obtained.
     */
    public void stopOrientationSensor() {
        if (sm != null)
            sm.unregisterListener(listener);

        if (sm1 != null)
            sm1.unregisterListener(listener1);
    }

    /**
     * Manual rotation is refused during a pane drag; otherwise it requests the opposite
     * orientation and refreshes the settings button. It overwrites isAutoChangeScreen, replacing
     * what setAutoChangeScreen() decided until the SCREEN_CHANGE pass after the rotation
     * recomputes it.
     */
    public void toggleScreen() {
        isAutoChangeScreen = !fingerMove;
        if (!isAutoChangeScreen) return;
        if (isPortScreen) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setSettingBtn();


    }

    /**
     * Turns sensor readings (message 888, degrees in arg1) into orientation requests; every
     * message is dropped while auto rotation is off or a pane is being dragged.
     */
    private Handler mOrientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isAutoChangeScreen || fingerMove) {
                return;
            }

            // At most one sample is acted on per 500 ms. lastOrientationTime is updated before the message code
            // is checked, so any message that gets this far restarts the 500 ms window.
            long time = System.currentTimeMillis();
            if (time - lastOrientationTime < 500) {
                return;
            }

            lastOrientationTime = time;
            if (msg.what != 888) {
                return;
            }
            // The ranges are open, so the boundary angles 0, 45, 135, 225 and 315 and the unknown
            // value −1 request nothing, and 135–225 is ignored. In portrait, 90 requests reverse
            // landscape and 270 landscape; in landscape, 20 requests portrait.
            int direction = msg.arg1;

            if (direction > 45 && direction < 135) {
                //----------左倾----------
                if (isPortScreen) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else if (direction > 135 && direction < 225) {
                //----------反向----------
            } else if (direction > 225 && direction < 315) {
                //----------右倾----------
                if (isPortScreen) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if ((direction > 315 && direction < 360) || (direction > 0 && direction < 45)) {
                //-----------竖屏----------
                if (!isPortScreen) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }
            }
        }
    };

    /**
     * Time of the last reading that passed the gate checks; see the 500 ms window in
     * mOrientationHandler.
     */
    private long lastOrientationTime;

    /**
     * Converts each accelerometer reading to a 0–359 degree screen angle and posts it to the given
     * handler as message 888 with the angle in arg1, or −1 when the reading fails the tilt check.
     */
    private class OrientationSensorListener implements SensorEventListener {
        //这3个值用来标识传感器返回值数组的元素所代表的物理量
        private final int _DATA_X = 0;
        private final int _DATA_Y = 1;
        private final int _DATA_Z = 2;

        private final int ORIENTATION_UNKNOWN = -1;

        private Handler rotateHandler;

        public OrientationSensorListener(
                Handler handler) {
            rotateHandler = handler;
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared
            //   to the z value
            if (magnitude * 4 >= Z * Z) {
                // 屏幕旋转时
                float OneEightyOverPi = 57.29577957855f;
                // Radians times 180/π gives −180..180 degrees. Values (0, 9.8, 0) give X 0 and Y
                // −9.8, an angle of 90 and an orientation of 0; values (9.8, 0, 0) give an angle
                // of 180 and an orientation of −90, normalized to 270.
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }

            // The value is posted even when unknown (−1); the handler matches no range for it.
            if (rotateHandler != null) {
                rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
            }
        }
    }

    private Sensor sensor1;
    private SensorManager sm1;
    private OrientationSensorListener listener;
    private OrientationSensorListener1 listener1;

    /**
     * Computes the same angle as OrientationSensorListener but, instead of posting it, hands over:
     * a right-tilt reading (225–315) while in landscape, or an upright reading (315–360 or 0–45,
     * open ranges) while in portrait, registers the main listener and unregisters this one.
     */
    private class OrientationSensorListener1 implements SensorEventListener {
        //这3个值用来标识传感器返回值数组的元素所代表的物理量
        private final int _DATA_X = 0;
        private final int _DATA_Y = 1;
        private final int _DATA_Z = 2;

        final int ORIENTATION_UNKNOWN = -1;

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared
            //   to the z value
            if (magnitude * 4 >= Z * Z) {
                // 屏幕旋转时
                float OneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }

            if (orientation > 225 && orientation < 315) {
                //----------右倾----------
                if (!isPortScreen) {
                    sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

                    sm1.unregisterListener(listener1);
                }
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                //-----------竖屏----------
                if (isPortScreen) {
                    sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

                    sm1.unregisterListener(listener1);
                }

            }

        }
    }

    public HWDeviceFourLayoutFragment getFourLayoutFragment() {
        return mFourLayoutFragment;
    }

    public ViewPager getToolsViewPager() {
        return mToolsViewPager;
    }

    /**
     * The PTZ overlay can appear only for a device the manager reports as PTZ-capable, in
     * landscape and full-screen, where isShowed decides; while the user is touching the overlay it
     * is left as it is. Every other case hides it, and a null item or missing view changes
     * nothing.
     */
    private void setPtzControlViewVisibility(HWBaseDeviceItem deviceItem, boolean isShowed) {
        if (deviceItem == null || mHWCircleRollView == null) {
            return;
        }
        if (HWDevicesManager.getInstance().isDeviceSupportPtzCtl(deviceItem)) {
            if (!isPortScreen && isFullScreen) {
                if (mHWCircleRollView.isTouch()) {
                    return;
                }
                mHWCircleRollView.setStyle(isFullScreen);
                mHWCircleRollView.setVisibility(isShowed ? View.VISIBLE : View.GONE);
            } else {
                mHWCircleRollView.setVisibility(View.GONE);
            }
        } else {
            mHWCircleRollView.setVisibility(View.GONE);
        }
    }

    /** 视频云台主动控制 */
    @Override
    public void onControllerChange(HWCircleRollView.HWControllerDirectionType type) {
        //显示方向箭头
        mFourLayoutFragment.getViewPagerAdapter().getmCurrentFourLayout().getCurrentPlayLayout().showDirectionImage(type);

        // The direction arrow on the current pane is shown first, then the direction is sent
        // through ptzControlEx as UP 101, BOTTOM 102, LEFT 103, RIGHT 104; other types send
        // nothing. The fragment must be set.
        switch (type) {
            case UP:
                HWLogUtils.i("ptzControl UP");
                ptzControlEx(101);
                break;
            case BOTTOM:
                HWLogUtils.i("ptzControl BOTTOM");
                ptzControlEx(102);
                break;
            case LEFT:
                HWLogUtils.i("ptzControl LEFT");
                ptzControlEx(103);
                break;
            case RIGHT:
                HWLogUtils.i("ptzControl RIGHT");
                ptzControlEx(104);
                break;
            default:
                break;
        }
    }
    /**
     * Release: hides the arrow, sends action 100 and restarts the 3 s auto-hide.
     */
    @Override
    public void onControllerCancel() {
        HWLogUtils.i("ptzControl ControllerCancel");
        //隐藏方向箭头
        mFourLayoutFragment.getViewPagerAdapter().getmCurrentFourLayout().getCurrentPlayLayout().showDirectionImage(HWCircleRollView.HWControllerDirectionType.NULL);
        ptzControlEx(100);
        startAutoHideToolBar();
    }

    /**
     * Sends one PTZ action, cast to byte, with both further arguments 1; success and failure are
     * only logged.
     */
    private void ptzControl(final int action) {
        HWDevicesManager.getInstance().HwsdkDevPtzCtl((byte) action, (byte) 1, (byte) 1, new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
            @Override
            public void onSuccess(Integer result) {
                super.onSuccess(result);
                HWLogUtils.i("ptzControl succeed!!!");
            }
            @Override
            public void onFailure(HWSimpleResponse<Integer> response) {
                super.onFailure(response);
                HWLogUtils.i("ptzControl failed!!!");
            }
        });
    }
    /**
     * Same as ptzControl but through HwsdkDevPtzCtlEx; this is the variant the controller
     * callbacks use.
     */
    private void ptzControlEx(final int action) {
        HWDevicesManager.getInstance().HwsdkDevPtzCtlEx((byte) action, (byte) 1, (byte) 1, new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
            @Override
            public void onSuccess(Integer result) {
                super.onSuccess(result);
                HWLogUtils.i("ptzControl succeed!!!");
            }
            @Override
            public void onFailure(HWSimpleResponse<Integer> response) {
                super.onFailure(response);
                HWLogUtils.i("ptzControl failed!!!");
            }
        });
    }

    /**
     * Returns null; this activity supplies no HWBaseActivityAdapter.
     */
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    /**
     * Passed to the fragment adapter's cutOutPlayScreen; receives the saved image path on success.
     */
    public interface CutOutCallBack {
        void onCutOutSuccess(String path);
    }
    /**
     * One snapshot notify view per orientation; onCutOutSuccess shows the one for the current
     * orientation and hides the other.
     */
    private ScreenshotNotifyView mCutOutImgLand;
    private ScreenshotNotifyView mCutOutImgPort;
    /**
     * Connection-path log filled by onChannelSwitched; visible only in portrait with the cached
     * flag set, and always hidden in landscape.
     */
    private EditText tv_view_channel_switch_status;
}
