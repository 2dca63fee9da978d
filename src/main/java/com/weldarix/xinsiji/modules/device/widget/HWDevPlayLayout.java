/*
 * A RelativeLayout that shows one device's video and stacks several layers over an HWDevPlayView:
 * a preview picture with a play button, a loading and reconnect panel, an offline hint, a retry
 * panel, a record timer, direction arrows, a net-speed label and a battery view. It switches which
 * layers are visible as playback state changes. playVideo only shows the loading state and calls
 * OnPlayEventListener.onPlay; the stream itself starts through setPlayContext and play.
 * HWDevPlayView reports back through the PlayCallBack methods such as onPlaySuc, onPlayFail and
 * onFrameTime. While a play attempt is pending, a one-thread scheduler keeps retrying, and once it
 * switches the stream type. Child sizes come from getFullLayoutParams, which depends on the
 * measured size, the ratios wh_ratio and WH_RATIO, corridor mode and the static portrait flag of
 * HWDeviceFourLayoutActivity; in full screen, touch adds pinch zoom with an animated snap-back.
 */
package com.weldarix.xinsiji.modules.device.widget;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.callback.HWFileCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.modules.device.doorbell.widget.HWDoorBellBatteryView;
import com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.weldarix.xinsiji.modules.device.livevideo.play.weight.HWDeviceCameraLiveSeletorHintView;
import com.weldarix.xinsiji.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.weldarix.xinsiji.modules.device.livevideo.weight.HWCircleRollView;
import com.weldarix.xinsiji.modules.device.settings.SettingCallback;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWMD5Encoder;
import com.weldarix.xinsiji.utils.HWScreenUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.utils.imageloader.HWImageLoader;
import com.weldarix.xinsiji.utils.imageloader.ImageLoaderCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 设备预览播放控件
 */

@SuppressLint("ViewConstructor")
public class HWDevPlayLayout extends RelativeLayout implements HWDevPlayView.PlayCallBack {
    /**
     * The record timer shows this text before the first frame time arrives, and setRecording
     * writes it back whenever recording is off.
     */
    private final static String DEFAULT_TIME_STR = "00:00:00";
    /**
     * The only message HWDeviceSetLayoutParamsHandler acts on. setPlayViewLayoutParams posts it
     * with a 20 ms delay while the layout has no measured width yet, and keeps doing so until it
     * has one.
     */
    private final static int LAYOUT_PARAMS_HANDLER = 1001;
    /**
     * Sent to StreamTypeChangeHandler after setRealStreamType succeeds. The handler ignores the
     * message code and always runs streamTypeChanged.
     */
    private final static int STREAM_TYPE_CHANGED = 2001;
    /**
     * Seconds used three ways: the delay before the first reconnect check, the period between
     * checks, and how long the idle pool thread is kept alive.
     */
    private final static int RECONNECT_INTERVAL = 3;
    /**
     * Limits the reconnect loop. If isPlaying stays false, checks run at 3, 6, 9, 12, 15 and 18 s.
     * The 4th check (12 s) brings reconnectCount to 4, calls onReduceFrameRate and still posts a
     * replay. The 5th check posts one more replay. The 6th check finds a count of 5, which is
     * above 4, and cancels the task.
     */
    private final static int RECONNECT_MAX_COUNT = 4;
    /**
     * Height-to-width ratio of the video area. It starts at 0.5625 (9/16). onPlaySuc replaces it
     * with frame height over frame width, and setPortScreen also sets it. In normal layout the
     * play view height is ceil(width * wh_ratio), so a width of 1080 gives ceil(607.5) = 608 px.
     */
    private float wh_ratio = 0.5625f;
    private int battery = 0;
    /**
     * Selects which context pair of HWDevPlayView is used. MODE_VIDEO and MODE_DOORBELL use the
     * real-time context; MODE_RECORD uses the record context.
     */
    private PlayMode MODE = PlayMode.MODE_VIDEO;
    /**
     * isMeasure makes every measure pass reapply the child layout params, while isOnlyMeasure does
     * so for the next pass only. isZoom and isZooming track a pinch gesture. isFingerMove records
     * that a drag was reported to OnDevPlayLayoutListener, so the end of the drag is reported
     * exactly once.
     */
    private boolean isFullScreen, isSelected, isMeasure, isRecording, isTalkBack, isZoom, isZooming, isFingerMove, isOnlyMeasure;
    private Context mContext;
    private HWBaseDeviceItem mDeviceItem;
    /**
     * Wall-clock milliseconds, stamped by recordStart and recordStop respectively.
     */
    long startTime, endTime;

    /**
     * Whole seconds between the two stamps, truncated by integer division; for example, 12,900 ms
     * gives 12.
     */
    @Override
    public Long getRecordSeconds() {
        return (endTime - startTime) / 1000;
    }

    private HWDevPlayView mHWDevPlayView;
    private View playLoadLayout;
    private RelativeLayout playPrevLayout;
    private RelativeLayout playHintLayout;
    private RelativeLayout reconnView;
    private LinearLayout mRecordHintLayout;
    private ImageView mRecordHintImg;
    private OnPlayEventListener mPlayLayoutListener;
    private OnDevPlayLayoutListener mDevPlayLayoutListener;
    private ImageView previewImg, playBtn;
    private ImageView reconnBackground;
    private ImageView playHintImg;
    private ImageView notDeviceImg;
    private HWDoorBellBatteryView batteryView;
    private ImageView leftIv, rightIv, topIv, downIv;
    private TextView reconnHint;
    private TextView netSpeedTv;
    private TextView playHintTxt;
    private TextView playFailTxt;
    private TextView mRecordHintTxt;
    private ProgressBar reconnBalls;
    /**
     * Created in initView, so it is bound to the looper of the thread that built the view tree. It
     * lets layout sizing be retried after the first measure pass.
     */
    private HWDeviceSetLayoutParamsHandler mLayoutParamsHandler;
    // 码流切换重播handler
    private StreamTypeChangeHandler mStreamTypeChangeHandler;
    /**
     * Selection frame over the whole cell. It always receives isSelected && !isFullScreen, so it
     * is hidden in full screen whatever the selection state.
     */
    private HWDeviceCameraLiveSeletorHintView mHintView;
    /**
     * moveX and moveY hold the last pointer-0 position of a gesture. oldSpace holds the finger
     * distance at the previous zoom step, which is the base of the next scale factor.
     */
    private float moveX, moveY, oldSpace;
    /**
     * Taken from HWDevPlayView.getRecordTime when recording starts. onFrameTime subtracts it from
     * frame time divided by 1000 to get the elapsed recording time.
     */
    private long startRecordTime;
    /**
     * Snap-back animation from resetPlayLayout. An ACTION_DOWN cancels it so a new touch takes
     * over from wherever the view stopped.
     */
    private ValueAnimator valueAnimator;
    /**
     * Last non-zero frame size from inputRealStream. It stays 0 until the first sized frame
     * arrives, and setPortScreen checks for that 0.
     */
    private float framHeight, framWidth;

    /**
     * Written on the UI side by onPlaySuc and onPlayFail, and read by ReconnectRunnable on the
     * pool thread, which is why it is volatile. A true value ends the reconnect loop at its next
     * check.
     */
    private volatile boolean isPlaying = false;

    /**
     * Battery polling timer. It is replaced on each startQueryBatteryPowerTimer call because a
     * cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Holds at most one scheduled reconnect future, under mTaskId. A present entry means a
     * reconnect loop is live. startRePlayTask uses it to avoid starting a second loop, and a
     * posted replay uses it to tell whether the loop was cancelled in the meantime.
     */
    private ConcurrentHashMap<String, Future> mFutureMap = new ConcurrentHashMap<>();
    /**
     * Created lazily by startRePlayTask and shared by every later loop of this layout.
     */
    private ScheduledExecutorService mReconnectThreadPool;
    private String mTaskId = "replay";
    /**
     * A single runnable is reused across loops, so the count it reads and writes, reconnectCount,
     * carries over from one loop to the next.
     */
    private ReconnectRunnable mReconnectRunnable;
    /**
     * Orientation constant from ActivityInfo, stored by setPortScreen and read by getDisplayMode.
     */
    private int mRotation = 0;
    /**
     * Scale factor for the narrow (corridor) layout. It starts as the activity's constant and is
     * later replaced by setPortScreen and onPlaySuc.
     */
    private float WH_RATIO = HWDeviceFourLayoutActivity.WH_RITAO;

    public TextView getPlayHintTxtTextView() {
        return playHintTxt;
    }

    public RelativeLayout getHWFourBallLoading() {
        return reconnView;
    }

    /**
     * Builds the layout with no device item, so initView only takes the empty branch until
     * setDeviceItem supplies an item.
     */
    public HWDevPlayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, null);
    }

    public HWDevPlayLayout(Context context, AttributeSet attrs, int defStyle, HWBaseDeviceItem cameraDeviceItem) {
        super(context, attrs, defStyle);
        // The background is set before initView so that the empty layout also shows it.
        setBackgroundResource(R.mipmap.hw_device_play_view_bg);
        this.mDeviceItem = cameraDeviceItem;
        initView(context);
    }

    public HWDevPlayLayout(Context context, HWBaseDeviceItem mDeviceItem) {
        this(context, null, mDeviceItem);
    }

    public HWDevPlayLayout(Context context, AttributeSet attrs, HWBaseDeviceItem mDeviceItem) {
        this(context, attrs, 0, mDeviceItem);
    }

    /**
     * Returns 0 when there is no play view, which is the case with no device item.
     */
    public int getFrequencyType() {
        return mHWDevPlayView != null ? mHWDevPlayView.getFrequencyType() : 0;
    }

    /**
     * Dereferences mDeviceItem and mHWDevPlayView, so it may only be called once a device item is
     * set. The context is stored on the item as well as handed to the view, so that setDeviceItem
     * can reattach it later.
     */
    public void setPlayContext(long playcontext) {
        mDeviceItem.setPlayContext(playcontext);
        if (MODE == PlayMode.MODE_VIDEO || MODE == PlayMode.MODE_DOORBELL) {
            mHWDevPlayView.SetRealContext(playcontext);
            mHWDevPlayView.setLogLabel(mDeviceItem.getStrChanName());
        } else {
            mHWDevPlayView.SetRecordContext(playcontext);
        }
    }

    /**
     * Returns 0 when no play view exists. Otherwise it reads the same context kind that
     * setPlayContext wrote for the current MODE.
     */
    public long getPlayContext() {
        if (mHWDevPlayView == null) {
            return 0;
        }
        return MODE == PlayMode.MODE_VIDEO || MODE == PlayMode.MODE_DOORBELL ?
                mHWDevPlayView.GetRealContext() : mHWDevPlayView.GetRecordContext();
    }

    /**
     * 设置设备
     */
    public void setDeviceItem(HWBaseDeviceItem mDeviceItem) {
        // Replaces the whole child tree, because initView builds different views for a null item
        // and a real one. After that, the offline hint or the preview is shown. In video mode, a
        // positive stored context is handed to the new play view; -1, set by stopVideo or an
        // offline check, is skipped.
        this.mDeviceItem = mDeviceItem;
        removeAllViews();
        initView(mContext);
        if (isNotDevice()) {
            return;
        }

        // isDeviceOnline is not a pure query: for an offline device it also stops play and clears
        // beforePlay and the stored context before the hint is shown.
        if (!isDeviceOnline()) {
            playLoadLayout.setVisibility(GONE);
            playPrevLayout.setVisibility(GONE);
            playHintLayout.setVisibility(VISIBLE);
        } else {
            refreshPrevPic();
        }

        if (MODE == PlayMode.MODE_VIDEO) {
            if (mDeviceItem.getPlayContext() > 0) {
                mHWDevPlayView.SetRealContext(mDeviceItem.getPlayContext());
                mHWDevPlayView.setLogLabel(mDeviceItem.getStrChanName());
            }
        }
    }

    public HWBaseDeviceItem getDeviceItem() {
        return mDeviceItem;
    }

    /**
     * Record and doorbell modes start out selected and full screen; video mode starts with
     * neither. setOnlyMeasure makes the next measure pass recompute child sizes for the new flags.
     */
    public void setMode(PlayMode mode) {
        this.MODE = mode;
        switch (MODE) {
            case MODE_VIDEO:
                isSelected = false;
                isFullScreen = false;
                break;
            case MODE_RECORD:
                isSelected = true;
                isFullScreen = true;
                break;
            case MODE_DOORBELL:
                isSelected = true;
                isFullScreen = true;
                break;
        }
        setOnlyMeasure(true);
        invalidate();
    }

    private void setReconnBallSize() {
        if (reconnBalls == null) {
            return;
        }
    }

    /**
     * In corridor mode the child sizes depend on isFullScreen through isNarrow, so they are
     * recomputed on the next measure pass. The net-speed label is hidden on every call and only
     * reappears through setNetSpeed.
     */
    public void setFullScreen(boolean isFull) {
        if (isNotDevice()) {
            return;
        }
        isFullScreen = isFull;
        mHintView.setIsSeletor(isSelected && !isFullScreen);
        if (isCorridorMode()) {
            setOnlyMeasure(true);
            invalidate();
        }
        netSpeedTv.setVisibility(GONE);
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    // 横竖屏切换后,动态更改控件宽高
    public void setPortScreen(int orientation, float wh_RITAO) {
        // In portrait, the ratio comes from the last frame size, with 0.5625 used when no frame
        // has arrived, which also avoids dividing by zero. A 1920x1080 frame gives 0.5625 and a
        // 1080x1920 frame gives about 1.778. In landscape, the passed ratio is used directly.
        mRotation = orientation;
        WH_RATIO = wh_RITAO;
        if (HWDeviceFourLayoutActivity.isPortScreen) {
            wh_ratio = (framHeight == 0 || framWidth == 0) ? 0.5625f : framHeight / framWidth;
        } else {
            wh_ratio = wh_RITAO;
        }
        if (isCorridorMode()) {
            setOnlyMeasure(true);
            invalidate();
        }
    }

    /**
     * Runs on every layout pass from onLayout, pushing the current display mode and measured size
     * to the play view.
     */
    public void setRotate90() {
        if (mDeviceItem == null) {
            return;
        }
        mHWDevPlayView.setDisplayMode(getDisplayMode(), getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * A rotated mode is used only for a corridor item in full screen while the activity is not in
     * portrait. Then SCREEN_ORIENTATION_LANDSCAPE maps to the anticlockwise mode and
     * REVERSE_LANDSCAPE to the clockwise mode; any other orientation falls through to normal.
     */
    private int getDisplayMode() {
        if (isCorridorMode() && isFullScreen && !HWDeviceFourLayoutActivity.isPortScreen) {
            if (mRotation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                return HWDevPlayView.DISPLAY_MODE_FULL_LAND_ANTI_CLOCKWISE_CORRIDOR;
            } else if (mRotation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                return HWDevPlayView.DISPLAY_MODE_FULL_LAND_CLOCKWISE_CORRIDOR;
            }
        }
        return HWDevPlayView.DISPLAY_MODE_NORMAL;
    }

    /**
     * Audio opens only when the cell is selected and the manager's global audio switch is on, so
     * deselecting a cell always closes its audio.
     */
    public void setIsSelected(boolean isSel) {
        if (isNotDevice()) {
            return;
        }
        this.isSelected = isSel;
        mHintView.setIsSeletor(isSel && !isFullScreen);
        setOpenAudio(isSel && HWDevicesManager.getInstance().isOpenAudio());
    }

    public boolean getSelected() {
        return isSelected;
    }

    /**
     * True once play has started, which can be before any frame is shown. isPlaying additionally
     * needs a non-zero online status and the play view's own playing state.
     */
    public boolean isbPlay() {
        return !isNotDevice() && mHWDevPlayView.isPlayStarted();

    }

    public boolean isPlaying() {
        return !isNotDevice() && mDeviceItem.getOnLineStatus() != 0 && mHWDevPlayView.isPlaying();
    }

    /* 是否展示默认墙 */
    public boolean isNotDevice() {
        return mDeviceItem == null;
    }

    /**
     * An item counts as NVR when its dev code starts with "D". isDeviceOnline then reads channel
     * status through a cast to HWCamareDeviceItem, so such items must be of that type.
     */
    public boolean isNvrDevice() {
        return mDeviceItem.getDevCode() != null && mDeviceItem.getDevCode().startsWith("D");
    }

    /* 判断是否为走廊模式 */
    private boolean isCorridorMode() {
        // False for an empty layout and for items that are not HWCamareDeviceItem. The flag is set
        // from the preview or stream shape: width < height turns it on.
        return !isNotDevice()
                && mDeviceItem instanceof HWCamareDeviceItem
                && ((HWCamareDeviceItem) mDeviceItem).isCorridorMode();
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Handlers are created before the null check so that both kinds of layout have them. For a
     * null item only addNotDeviceLayout runs and most view fields stay null, which is why the
     * public methods guard with isNotDevice. The order of addView calls sets the z-order: play
     * view at the bottom, then the load, offline, reconnect and record layers, then the preview
     * and arrows, net speed and battery, and the selection hint on top.
     */
    private void initView(Context context) {
        mContext = context;
        mLayoutParamsHandler = new HWDeviceSetLayoutParamsHandler();
        mStreamTypeChangeHandler = new StreamTypeChangeHandler();

        if (isNotDevice()) {
            addNotDeviceLayout(context);
            return;
        }

        mHWDevPlayView = new HWDevPlayView(context);
        addView(mHWDevPlayView);
        mHWDevPlayView.setPlayCallBack(this);
        mHWDevPlayView.setScaleX(1.00001f);

        addPlayLoadLayout(context);
        addPlayPrevLayout(context);
        addHintTxtLayout(context);
        addNetSpeedLayout(context);
        addBatteryLayout(context);
        // At construction the measured width is still 0, so this call only posts the delayed
        // retry. When it is reached from setDeviceItem on a measured layout, the sizes apply at
        // once.
        setPlayViewLayoutParams();

        mHintView = new HWDeviceCameraLiveSeletorHintView(context);
        // The selection hint covers the whole layout, on top of every other child.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mHintView, lp);
    }

    private void addNetSpeedLayout(Context context) {
        netSpeedTv = new TextView(context);
        netSpeedTv.setId(R.id.hw_device_live_not_device_img);
        netSpeedTv.setPadding(10, 10, 15, 10);
        netSpeedTv.setGravity(Gravity.CENTER);
        netSpeedTv.setTextColor(Color.WHITE);
        if ("Y31".equalsIgnoreCase("ukit")) {
            netSpeedTv.setVisibility(View.GONE);
        }
        addView(netSpeedTv);
    }

    /**
     * The battery view stays hidden until setBattery is called for an item the manager reports as
     * having a battery.
     */
    private void addBatteryLayout(Context context) {
        batteryView = new HWDoorBellBatteryView(context);
        batteryView.setId(R.id.hw_device_live_not_device_img);
        batteryView.setPadding(10, 10, 15, 10);
        batteryView.setVisibility(View.GONE);
        addView(batteryView);
    }

    /**
     * Shows the label with any text. setFullScreen is the only place in this class that hides it
     * again.
     */
    public void setNetSpeed(String speed) {
        if (netSpeedTv != null) {
            netSpeedTv.setText(speed);
            netSpeedTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Any earlier timer is cancelled first. The new task is scheduled only for items with a
     * battery: first run after 10 ms, then every 30,000 ms. For other items the new Timer is left
     * without a task.
     */
    public void startQueryBatteryPowerTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
            }
        };
        if ((mDeviceItem != null) && HWDevicesManager.getInstance().hasBattery(mDeviceItem)) {
            if ((timer != null) && (timerTask != null)) {
                timer.schedule(timerTask, 10, 30000);
            }
        }
    }

    /**
     * Cancels both the timer and its task. A later start creates fresh ones.
     */
    public void stopQueryBatteryPowerTimer() {
        if ((timer != null) && (timerTask != null)) {
            timer.cancel();
            timerTask.cancel();
        }
    }

    /**
     * The power value is always passed to the view. The view is only made visible, never hidden,
     * here, and only for items with a battery.
     */
    public void setBattery(int power) {
        if (batteryView != null) {
            batteryView.setPower(power);

            if (mDeviceItem != null && HWDevicesManager.getInstance().hasBattery(mDeviceItem)) {
                batteryView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The display mode is refreshed on every pass. The arrow margins and ball size are
        // refreshed only when the bounds changed, because they depend on the layout height.
        super.onLayout(changed, l, t, r, b);
        setRotate90();

        if (!isNotDevice() && changed) {
            setReconnBallSize();
            changeControlIvMargin();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getDefaultSize with a minimum of 0 takes the parent's AT_MOST or EXACTLY size as-is and
        // 0 when the spec is UNSPECIFIED. Children are then measured with exactly that size, so
        // the layout always fills what it is given.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(width, height);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        if (isNotDevice()) {
            setNotDeviceParams();
            return;
        }

        if (isMeasure) {
            setPlayViewLayoutParams();
        }

        // A one-shot flag, cleared before use. Callers such as setMode, setFullScreen and
        // onResolutionChanged set it so that their new sizes are applied on the next measure pass
        // only.
        if (isOnlyMeasure) {
            isOnlyMeasure = false;
            setPlayViewLayoutParams();
        }
    }

    public void setNotDeviceParams() {
    }

    public void setMeasure(boolean measure) {
        isMeasure = measure;
    }

    public void setOnlyMeasure(boolean onlyMeasure) {
        isOnlyMeasure = onlyMeasure;
    }

    /* 触摸展示图标 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are handled only in full screen. Returning false otherwise leaves the gesture to
        // the parent, for example a grid of cells.
        if (!isFullScreen) {
            return false;
        }

        // Masking removes the pointer index, so the down and up actions of any extra finger map to
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                moveX = event.getX();
                moveY = event.getY();
                break;
            // A second finger starts a pinch. The parent is told not to intercept, and the
            // starting finger distance becomes the base for the first scale step.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!isFullScreen) {
                    break;
                }
                if (mDevPlayLayoutListener != null) {
                    mDevPlayLayoutListener.onDisallowIntercept(true);
                }
                if (event.getPointerCount() <= 2) {
                    isZoom = true;
                    isZooming = true;
                    oldSpace = space(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of more than 5 px on either axis from the last point marks a drag. The
                // listener hears onPlayLayoutMove(true) only once per drag because of
                // isFingerMove.
                if ((Math.abs(event.getX() - moveX) > 5 || Math.abs(event.getY() - moveY) > 5) && !isFingerMove) {
                    isFingerMove = true;
                    if (null != mDevPlayLayoutListener) {
                        mDevPlayLayoutListener.onPlayLayoutMove(true);
                    }
                }
                if (isFullScreen && isZoom) {
                    if (mDevPlayLayoutListener != null) {
                        mDevPlayLayoutListener.onDisallowIntercept(true);
                    }
                    if (isZooming) {

                        // When a finger lifts mid-pinch, isZooming stops, but isZoom stays true
                        // until ACTION_UP, so the remaining finger does not switch to the panning
                        // branch.
                        if (event.getPointerCount() < 2) {
                            isZooming = false;
                            break;
                        }
                        float space = space(event);
                        // The scale factor is the relative change in finger distance. Going from
                        // 200 px to 220 px gives (220 - 200) / 200 = 0.1, so the view grows by 10%
                        // around the pinch midpoint. Changes of 5 px or less are not applied.
                        if (Math.abs(space - oldSpace) > 5) {
                            // 缩放图片
                            PointF midPoint = midPoint(event);
                            zoomPlayLayout(midPoint, (space - oldSpace) / oldSpace);
                        }

                        moveX = event.getX(0);
                        moveY = event.getY(0);

                        oldSpace = space;
                    }

                } else {
                    // The view's width at normal scale: getWidth * WH_RATIO * wh_ratio in narrow
                    // layout, the full width otherwise, minus 2 dp of tolerance. If the view is at
                    // least that wide, and its left edge is already in view while the finger moves
                    // right by more than 10 dp (or its right edge while moving left), the gesture
                    // is handed back to the parent and the view snaps back. Otherwise the parent
                    // stays blocked.
                    int fittedWidth = isNarrow() ? (int) (getWidth() * WH_RATIO * wh_ratio) : getWidth();
                    fittedWidth -= HWUIUtils.dip2px(2);
                    if ((mHWDevPlayView.getWidth() >= fittedWidth &&
                            ((mHWDevPlayView.getLeft() >= 0 && event.getX(0) > moveX + HWUIUtils.dip2px(10))
                                    || (mHWDevPlayView.getRight() <= getWidth() && event.getX(0) < moveX - HWUIUtils.dip2px(10))))) {
                        if (mDevPlayLayoutListener != null) {
                            isFingerMove = false;
                            mDevPlayLayoutListener.onPlayLayoutMove(false);
                            mDevPlayLayoutListener.onDisallowIntercept(false);
                        }
                        resetPlayLayout();
                    } else {
                        if (mDevPlayLayoutListener != null) {
                            mDevPlayLayoutListener.onDisallowIntercept(true);
                        }
                    }

                    moveX = event.getX(0);
                    moveY = event.getY(0);
                }
                break;
            // Lifting one of several fingers ends the current pinch step but keeps isZoom set.
            case MotionEvent.ACTION_POINTER_UP:
                if (!isFullScreen) {
                    break;
                }
                isZooming = false;
                break;
            // Every gesture ends with a snap-back, so the view never stays zoomed out or shifted
            // after the finger lifts.
            case MotionEvent.ACTION_UP:
                if (isFullScreen && isZoom) {
                    isZoom = false;
                }
                if (isFingerMove && null != mDevPlayLayoutListener) {
                    isFingerMove = false;
                    mDevPlayLayoutListener.onPlayLayoutMove(false);
                }
                resetPlayLayout();
                break;

        }
        // Always true at this point, so in full screen this view consumes the whole gesture
        // stream.
        return isFullScreen;
    }

    /**
     * Runs a factor from 1 to 0 over 1000 ms, linearly. Each frame interpolates between the view's
     * current bounds and the target. Because each frame starts from the bounds the previous frame
     * set, the remaining gap shrinks by that frame's change in factor, and the view reaches the
     * target exactly when the factor hits 0.
     */
    public void resetPlayLayout() {
        valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (Float) animation.getAnimatedValue();
                changePlayLayoutParams(factor);
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    /**
     * Narrow means a corridor item shown in a cell or in portrait. In that case height is the
     * fitted dimension and width is derived from it.
     */
    private boolean isNarrow() {
        return isCorridorMode() && (!isFullScreen || HWDeviceFourLayoutActivity.isPortScreen);
    }

    // 缩放恢复布局
    private void changePlayLayoutParams(float factor) {
        // Two cases. If the view is smaller than the layout along the fitted dimension (zoomed
        // out), it is moved and resized toward the centred fitted rectangle. Otherwise its size is
        // kept and it is only moved so that no gap shows at an edge.
        float left = 0, top = 0;
        left = mHWDevPlayView.getLeft();
        top = mHWDevPlayView.getTop();
        if ((isNarrow() && mHWDevPlayView.getHeight() < getHeight())
                || (!isNarrow() && mHWDevPlayView.getWidth() < getWidth())) {
            float targetLeft, targetTop, targetRight, targetBottom;
            if (!isNarrow()) {
                targetLeft = targetTop = 0;
                // Normal layout target, centred vertically. A 1080x1920 layout with wh_ratio
                // 0.5625 gives top (1920 - 607.5) / 2 = 656.25 and bottom 1263.75.
                targetTop = (getHeight() - getWidth() * wh_ratio) / 2;
                targetRight = getWidth();
                targetBottom = (getHeight() + getWidth() * wh_ratio) / 2;
            } else {
                targetLeft = (getWidth() - getHeight() * wh_ratio) / 2;
                targetTop = 0;
                targetRight = (getWidth() + getHeight() * wh_ratio) / 2;
                targetBottom = getHeight();
            }
            int l = (int) (targetLeft + (mHWDevPlayView.getLeft() - targetLeft) * factor);
            int t = (int) (targetTop + (mHWDevPlayView.getTop() - targetTop) * factor);
            int r = (int) (targetRight + (mHWDevPlayView.getRight() - targetRight) * factor);
            int b = (int) (targetBottom + (mHWDevPlayView.getBottom() - targetBottom) * factor);
            mHWDevPlayView.layout(l, t, r, b);
            // In corridor full-screen landscape, the rotated display mode must follow the new size
            // on every animation frame.
            if (isCorridorMode() && isFullScreen && !HWDeviceFourLayoutActivity.isPortScreen) {
                mHWDevPlayView.setDisplayMode(getDisplayMode(), r - l, b - t);
            }
            return;
        }
        // The view is wider but not taller than the layout. It is clamped horizontally and centred
        // vertically. For example, in a 1080-wide layout, a 1620-wide view whose right edge sits
        // at 1000 gets left = 1080 - 1620 = -540, and a view whose left edge is at 40 gets left =
        // 0.
        if (!isNarrow() && mHWDevPlayView.getHeight() < getHeight()) {
            if (left > 0) {
                left = 0;
            } else if (mHWDevPlayView.getRight() < getWidth()) {
                left = getWidth() - mHWDevPlayView.getWidth();
            }
            top = (getHeight() - mHWDevPlayView.getWidth() * wh_ratio) / 2;
        } else if (isNarrow() && mHWDevPlayView.getWidth() < getWidth()) {
            if (top > 0) {
                top = 0;
            } else if (mHWDevPlayView.getBottom() < getHeight()) {
                top = getHeight() - mHWDevPlayView.getHeight();
            }
            left = (getWidth() - mHWDevPlayView.getHeight() * wh_ratio) / 2;
        } else {
            if (left > 0) {
                left = 0;
            } else if (mHWDevPlayView.getRight() < getWidth()) {
                left = getWidth() - mHWDevPlayView.getWidth();
            }
            if (top > 0) {
                top = 0;
            } else if (mHWDevPlayView.getBottom() < getHeight()) {
                top = getHeight() - mHWDevPlayView.getHeight();
            }
        }

        // Only the position is interpolated here, so the zoomed size survives the snap-back.
        int l = (int) (left + (mHWDevPlayView.getLeft() - left) * factor);
        int t = (int) (top + (mHWDevPlayView.getTop() - top) * factor);
        int r = l + mHWDevPlayView.getWidth();
        int b = t + mHWDevPlayView.getHeight();
        mHWDevPlayView.layout(l, t, r, b);
    }

    public void zoomPlayLayout(PointF midPoint, float factor) {
        // Zoom only works while video is actually playing. The view cannot grow past 5x the layout
        // along the fitted dimension, nor shrink below half of it; for example, a 1080-wide layout
        // stops zooming in beyond 5400 px and zooming out below 540 px. At each limit, only the
        // opposite direction is still allowed.
        if (!isPlaying()) {
            return;
        }
        if ((!isNarrow() && mHWDevPlayView.getWidth() > getWidth() * 5)
                || (isNarrow() && mHWDevPlayView.getHeight() > getHeight() * 5)) {
            if (factor > 0) {
                return;
            }
        } else if ((!isNarrow() && mHWDevPlayView.getWidth() < getWidth() / 2)
                || (isNarrow() && mHWDevPlayView.getHeight() < getHeight() / 2)) {
            if (factor < 0) {
                return;
            }
        }

        // The growth in each dimension, for example 108 px on a 1080-wide view with a factor of
        // 0.1.
        float dWidth = mHWDevPlayView.getWidth() * factor;
        float dHeight = mHWDevPlayView.getHeight() * factor;
        // Share of the growth added on the left and top sides. A midpoint at x = 270 in a
        // 1080-wide layout gives 0.25, so 25% of the extra width goes left and 75% goes right,
        // which keeps the pinch point still.
        float leftRatio = midPoint.x / getWidth();
        float topRatio = midPoint.y / getHeight();
        // While the view is smaller than the layout, the anchor comes from a centred 9/16
        // rectangle instead of the pinch point. A view that sticks out only past the right (or
        // bottom) bound grows entirely to that side. One that sticks out only past the left (or
        // top) bound grows entirely to that side. One lying inside the bounds on an axis grows
        // evenly on it.
        if ((!isNarrow() && mHWDevPlayView.getWidth() < getWidth())
                || (isNarrow() && mHWDevPlayView.getHeight() < getHeight())) {

            float leftBound = !isNarrow() ? 0 : (getWidth() - getHeight() * 9 / 16f) / 2;
            float rightBound = !isNarrow() ? getWidth() : (getWidth() + getHeight() * 9 / 16f) / 2;
            float topBound = !isNarrow() ? (getHeight() - getWidth() * 9 / 16f) / 2 : 0;
            float bottomBound = !isNarrow() ? (getHeight() + getWidth() * 9 / 16f) / 2 : getHeight();

            if (mHWDevPlayView.getLeft() > leftBound && mHWDevPlayView.getRight() > rightBound) {
                leftRatio = 0;
            } else if (mHWDevPlayView.getLeft() < leftBound && mHWDevPlayView.getRight() < rightBound) {
                leftRatio = 1;
            }
            if (mHWDevPlayView.getTop() > topBound && mHWDevPlayView.getBottom() > bottomBound) {
                topRatio = 0;
            } else if (mHWDevPlayView.getTop() < topBound && mHWDevPlayView.getBottom() < bottomBound) {
                topRatio = 1;
            }

            if (mHWDevPlayView.getTop() > topBound && mHWDevPlayView.getBottom() < bottomBound) {
                topRatio = 0.5f;
            }
            if (mHWDevPlayView.getLeft() > leftBound && mHWDevPlayView.getRight() < rightBound) {
                leftRatio = 0.5f;
            }

        }

        // The +0.5f rounds half up for positive coordinates; the int cast truncates toward zero
        // for negative ones.
        int l = (int) (mHWDevPlayView.getLeft() - leftRatio * dWidth + 0.5f);
        int t = (int) (mHWDevPlayView.getTop() - topRatio * dHeight + 0.5f);
        int r, b;
        // Only one side is computed from the anchor. The other is derived through wh_ratio, so the
        // view keeps its shape: height = width * wh_ratio in normal layout and width = height *
        // wh_ratio in narrow layout.
        if (!isNarrow()) {
            r = (int) (mHWDevPlayView.getRight() + (1 - leftRatio) * dWidth + 0.5f);
            b = (int) (t + wh_ratio * (r - l));
        } else {
            b = (int) (mHWDevPlayView.getBottom() + (1 - topRatio) * dHeight + 0.5f);
            r = (int) (l + (b - t) * wh_ratio);
        }
        mHWDevPlayView.layout(l, t, r, b);
        if (isCorridorMode() && isFullScreen && !HWDeviceFourLayoutActivity.isPortScreen) {
            mHWDevPlayView.setDisplayMode(getDisplayMode(), r - l, b - t);
        }
    }

    /* 移动 */
    private void scrollPlayLayout(float x, float y) {
        // Any axis on which the view is smaller than the layout is dropped, so a view that fits on
        // that axis cannot be pushed off it.
        float dx = x, dy = y;
        if (mHWDevPlayView.getWidth() < getWidth()) {
            dx = 0;
        }
        if (mHWDevPlayView.getHeight() < getHeight()) {
            dy = 0;
        }
        mHWDevPlayView.offsetLeftAndRight((int) dx);
        mHWDevPlayView.offsetTopAndBottom((int) dy);
    }

    /**
     * 两个指头间的距离
     */
    @SuppressLint("NewApi")
    private float space(MotionEvent event) {
        // Distance between the first two pointers, or 0 with one pointer. Pointers at (0,0) and
        // (30,40) give 50.
        if (event.getPointerCount() < 2)
            return 0;
        double x = Math.pow(event.getX(0) - event.getX(1), 2);
        double y = Math.pow(event.getY(0) - event.getY(1), 2);
        return (float) Math.sqrt(x + y);
    }

    /**
     * 两个指头的中点
     */
    @SuppressLint("NewApi")
    private PointF midPoint(MotionEvent event) {
        float x, y;
        if (event.getPointerCount() < 2) {
            x = getRight() / 2;
            y = getBottom() / 2;
        } else {
            // The coordinates are summed here and halved in point.set, so pointers at x = 100 and
            // x = 300 give 200.
            x = event.getX(0) + event.getX(1);
            y = event.getY(0) + event.getY(1);
        }
        PointF point = new PointF();
        point.set(x / 2, y / 2);
        return point;
    }

    // 播放修改UI
    private void setPlaying() {
        // Hides every overlay, so only the video surface shows.
        if (isNotDevice()) {
            return;
        }
        reconnView.setVisibility(GONE);
        playHintLayout.setVisibility(GONE);
        playPrevLayout.setVisibility(GONE);
        mRecordHintLayout.setVisibility(GONE);
        playLoadLayout.setVisibility(GONE);
    }

    // 播放修改UI
    private void setPlayReset() {
        // The offline hint and the preview are exclusive. The play button is brought to the front
        // of playPrevLayout so it is drawn over previewImg.
        if (isNotDevice()) {
            return;
        }
        reconnView.setVisibility(GONE);
        playLoadLayout.setVisibility(GONE);
        mRecordHintLayout.setVisibility(GONE);
        if (!isDeviceOnline()) {
            playLoadLayout.setVisibility(GONE);
            playPrevLayout.setVisibility(GONE);
            playHintLayout.setVisibility(VISIBLE);
        } else {
            playHintLayout.setVisibility(GONE);
            playPrevLayout.setVisibility(VISIBLE);
            playBtn.bringToFront();
        }
    }

    /**
     * null hides the hint. Any other string is shown, including an empty one.
     */
    public void setReconnHint(String str) {
        if (str == null) {
            reconnHint.setVisibility(View.GONE);
            return;
        }
        reconnHint.setText(str);
        reconnHint.setVisibility(View.VISIBLE);
    }

    /**
     * The reconnect panel doubles as the first-load screen: a dark background with the preview
     * image as its backdrop, which refreshPrevPic loads into reconnBackground.
     */
    public void setPlayLoading() {
        if (isNotDevice()) {
            return;
        }
        playPrevLayout.setVisibility(GONE);
        playHintLayout.setVisibility(GONE);
        mRecordHintLayout.setVisibility(GONE);
        playLoadLayout.setVisibility(GONE);
        // 刷新预览图
        refreshPrevPic();
        setReconnBallSize();
        reconnView.setBackgroundResource(R.color.hw_color_333);
        reconnView.setVisibility(VISIBLE);
        reconnBackground.setVisibility(VISIBLE);
    }

    /**
     * When the device is online, the panel with the retry button is shown. A new BtnTouchListener
     * is set on the retry button on every call, replacing the previous one.
     */
    private void setPlayFail() {
        if (isNotDevice()) {
            return;
        }
        mRecordHintLayout.setVisibility(GONE);
        playPrevLayout.setVisibility(GONE);
        reconnView.setVisibility(GONE);
        if (!isDeviceOnline()) {
            playLoadLayout.setVisibility(GONE);
            playPrevLayout.setVisibility(GONE);
            playHintLayout.setVisibility(VISIBLE);
        } else {
            playHintLayout.setVisibility(GONE);
            playLoadLayout.setVisibility(VISIBLE);
            playLoadLayout.bringToFront();
            playLoadLayout.findViewById(R.id.tv_play_retry).setOnTouchListener(new BtnTouchListener());
        }
    }

    /* 录像倒计时刷新显示 */
    private void setRecording() {
        // Hiding the timer also resets its text, so the next recording starts from
        // DEFAULT_TIME_STR.
        if (isNotDevice()) {
            return;
        }
        if (isRecording) {
            mRecordHintLayout.setVisibility(VISIBLE);
        } else {
            mRecordHintTxt.setText(DEFAULT_TIME_STR);
            mRecordHintLayout.setVisibility(GONE);
        }
    }

    // 添加播放未连接前图片层
    private void addPlayPrevLayout(Context context) {
        // The preview image and play button live inside playPrevLayout. The four arrows are added
        // to this layout directly, so their visibility is independent of the preview's.
        playPrevLayout = new RelativeLayout(context);
        addView(playPrevLayout);
        playPrevLayout.setBackgroundColor(ContextCompat.getColor(
                mContext,
                R.color.hw_device_not_default_color));
        previewImg = new ImageView(context);
        previewImg.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ivParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playPrevLayout.addView(previewImg, ivParams);
        playBtn = new ImageView(context);
        playBtn.setImageResource(R.mipmap.hw_device_not_preview_paly_icon);
        playBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        playPrevLayout.addView(playBtn);
        playBtn.setOnTouchListener(new BtnTouchListener());

        leftIv = new ImageView(context);
        leftIv.setImageResource(R.mipmap.left_twinkle);
        leftIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams ivParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivParams1.addRule(CENTER_VERTICAL);
        ivParams1.addRule(ALIGN_PARENT_LEFT);
        addView(leftIv, ivParams1);

        topIv = new ImageView(context);
        topIv.setImageResource(R.mipmap.up_twinkle);
        topIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams ivParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivParams2.addRule(CENTER_HORIZONTAL);
        ivParams2.addRule(ALIGN_PARENT_TOP);
        addView(topIv, ivParams2);

        rightIv = new ImageView(context);
        rightIv.setImageResource(R.mipmap.right_twinkle);
        rightIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams ivParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivParams3.addRule(CENTER_VERTICAL);
        ivParams3.addRule(ALIGN_PARENT_RIGHT);
        addView(rightIv, ivParams3);

        downIv = new ImageView(context);
        downIv.setImageResource(R.mipmap.down_twinkle);
        downIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams ivParams4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivParams4.addRule(CENTER_HORIZONTAL);
        ivParams4.addRule(ALIGN_PARENT_BOTTOM);
        addView(downIv, ivParams4);

        // All arrows start hidden.
        showDirectionImage(HWCircleRollView.HWControllerDirectionType.NULL);
    }

    /* 播放属性动画添加播放样式 */
    @SuppressLint("InflateParams")
    private void addPlayLoadLayout(Context context) {
        // 播放加载中
        playLoadLayout = LayoutInflater.from(context).inflate(R.layout.hw_playload_layout, null);
        // Inflated with no parent, so the XML root's layout params are dropped. addView gives it
        // RelativeLayout wrap-content params, which getFullLayoutParams later edits in place.
        addView(playLoadLayout);
        playLoadLayout.setVisibility(GONE);

        // 设备不在线
        playHintLayout = new RelativeLayout(context);
        playHintLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.hw_color_333));
        addView(playHintLayout);
        playHintLayout.setVisibility(GONE);

        // 添加属性动画loading
        reconnView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.hw_four_ball_loading, null);
        // The reconnect panel must contain hw_reconn_background, hw_reconn_hint and
        // kt_hw_reconn_loading, because the casts that follow assume those views exist.
        addView(reconnView);
        reconnBackground = (ImageView) reconnView.findViewById(R.id.hw_reconn_background);
        reconnHint = (TextView) reconnView.findViewById(R.id.hw_reconn_hint);
        reconnBalls = (ProgressBar) reconnView.findViewById(R.id.kt_hw_reconn_loading);

        // 录像倒计时模块
        mRecordHintLayout = new LinearLayout(context);
        mRecordHintLayout.setOrientation(LinearLayout.HORIZONTAL);
        mRecordHintLayout.setGravity(Gravity.CENTER_VERTICAL);
        mRecordHintLayout.setBackgroundResource(R.drawable.hw_device_record_hint_time_bg);
        mRecordHintLayout.setVisibility(GONE);
        addView(mRecordHintLayout);
        mRecordHintImg = new ImageView(context);
        mRecordHintImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mRecordHintImg.setImageResource(R.drawable.kt_red_dot);
        mRecordHintLayout.addView(mRecordHintImg);

        // The record dot fades from transparent to opaque every second and restarts, for as long
        // as the view exists.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        mRecordHintImg.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    private void addHintTxtLayout(Context context) {
        // 加载中,设备不在线, 录像倒计时 提示文字
        if (playLoadLayout.findViewById(R.id.hw_device_live_loading_txt) == null) {
            playLoadLayout.setVisibility(VISIBLE);
        }

        // Each hint text is created only when its id is not already present in its container.
        if (playHintLayout.findViewById(R.id.hw_device_live_offline_txt) == null) {
            playHintTxt = new TextView(context);
            playHintTxt.setId(R.id.hw_device_live_offline_txt);
            playHintTxt.setText(R.string.hw_device_video_offline);
            playHintTxt.setTextColor(Color.WHITE);
            playHintTxt.getPaint().setFakeBoldText(true);
            playHintTxt.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams hintTxtParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            hintTxtParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            playHintLayout.addView(playHintTxt, hintTxtParams);
        }

        if (mRecordHintLayout.findViewById(R.id.hw_device_live_record_txt) == null) {
            mRecordHintTxt = new TextView(context);
            mRecordHintTxt.setId(R.id.hw_device_live_record_txt);
            mRecordHintTxt.setTextColor(Color.WHITE);
            mRecordHintTxt.setText(DEFAULT_TIME_STR);
            LinearLayout.LayoutParams hintTxtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            hintTxtParams.gravity = Gravity.CENTER_VERTICAL;
            // At construction the measured width is 0, so this margin starts at 0.
            // setPlayViewLayoutParams later overwrites it with 16 dp.
            hintTxtParams.rightMargin = (int) (getMeasuredWidth() * 0.025f + 0.5f);
            mRecordHintLayout.addView(mRecordHintTxt, hintTxtParams);
        }
    }

    /* 创建fourLayout全屏布局属性 */
    private RelativeLayout.LayoutParams getFullLayoutParams(View itemView) {
        // Edits and returns the view's existing params, so every view passed in must already hold
        // RelativeLayout params. In corridor mode in a cell or in portrait: width = ceil(W *
        // WH_RATIO * wh_ratio) and height = ceil(W * WH_RATIO), capped at the layout height H. For
        // example, W = 1000, WH_RATIO 1.5, wh_ratio 0.5 and H = 1200 give 750 x 1200.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
        if (isCorridorMode()) {
            if (HWDeviceFourLayoutActivity.isPortScreen || !isFullScreen) {
                lp.width = (int) Math.ceil(getMeasuredWidth() * WH_RATIO * wh_ratio);
                if (Math.ceil(getMeasuredWidth() * WH_RATIO) > getMeasuredHeight()) {
                    lp.height = getMeasuredHeight();
                } else {
                    lp.height = (int) (Math.ceil(getMeasuredWidth() * WH_RATIO));
                }
            } else {
                lp.width = getMeasuredWidth();
                lp.height = getMeasuredHeight();
            }
        } else {
            lp.width = getMeasuredWidth();
            lp.height = (int) (Math.ceil(getMeasuredWidth() * wh_ratio));

            // Non-corridor video uses the full width, with height = width * wh_ratio in portrait
            // and the full height otherwise.
            if (!HWDeviceFourLayoutActivity.isPortScreen) {
                lp.height = getMeasuredHeight();
            }
        }


        lp.addRule(CENTER_IN_PARENT);
        return lp;
    }

    /* 设置播放视图布局属性 */
    public void setPlayViewLayoutParams() {
        // Applies the shared size to every full-area layer so they line up with the video, then
        // sizes the play button, text and record timer from the measured width and the screen
        // size.
        if (isNotDevice()) {
            return;
        }
        // A 0 width means no measure pass has happened yet. The handler retries every 20 ms until
        // one has.
        if (getMeasuredWidth() == 0) {
            mLayoutParamsHandler.sendEmptyMessageDelayed(LAYOUT_PARAMS_HANDLER, 20);
            return;
        }

        RelativeLayout.LayoutParams playParams = getFullLayoutParams(mHWDevPlayView);
        mHWDevPlayView.setLayoutParams(playParams);

        RelativeLayout.LayoutParams reconParams = getFullLayoutParams(reconnView);
        reconnView.setLayoutParams(reconParams);

        RelativeLayout.LayoutParams loadParams = getFullLayoutParams(playLoadLayout);
        playLoadLayout.setLayoutParams(loadParams);


        RelativeLayout.LayoutParams prevParams = getFullLayoutParams(playPrevLayout);
        playPrevLayout.setLayoutParams(prevParams);

        changeControlIvMargin();

        RelativeLayout.LayoutParams prePlayParams = (RelativeLayout.LayoutParams) playBtn.getLayoutParams();
        // The play button scales with the layout width: 1080 px gives (int)(418.5 + 0.5) = 419 by
        // (int)(253.5 + 0.5) = 254.
        prePlayParams.width = (int) (getMeasuredWidth() * 0.3875f + 0.5f);
        prePlayParams.height = (int) (getMeasuredWidth() * 0.234722f + 0.5f);
        prePlayParams.addRule(CENTER_IN_PARENT);
        playBtn.setLayoutParams(prePlayParams);

        // 计算出文字大小
        float screenMin = Math.min(HWScreenUtil.getScreenWidth(mContext), HWScreenUtil.getScreenHeight(mContext));
        // Text scales with the shorter screen side, reduced by wh_ratio outside full screen. A
        // shorter side of 1080 in a cell with ratio 0.5625 gives 607.5, so the offline text is
        // about 0.0343 * 607.5 ≈ 20.8 px.
        if (!isFullScreen) {
            screenMin *= wh_ratio;
        }

        prevParams = getFullLayoutParams(playHintLayout);
        playHintLayout.setLayoutParams(prevParams);
        playHintTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.0343f * screenMin);

        LinearLayout.LayoutParams recordImgParams = (LinearLayout.LayoutParams) mRecordHintImg.getLayoutParams();
        recordImgParams.gravity = Gravity.CENTER_VERTICAL;
        recordImgParams.leftMargin = HWUIUtils.dip2px(16);
        recordImgParams.rightMargin = HWUIUtils.dip2px(8);
        recordImgParams.width = LayoutParams.WRAP_CONTENT;
        recordImgParams.height = LayoutParams.WRAP_CONTENT;
        mRecordHintImg.setLayoutParams(recordImgParams);

        // The record timer sits centred at the top, 12 dp down.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mRecordHintLayout.getLayoutParams();
        rl.width = LayoutParams.WRAP_CONTENT;
        rl.height = LayoutParams.WRAP_CONTENT;
        rl.addRule(CENTER_HORIZONTAL);
        rl.setMargins(0, HWUIUtils.dip2px(12), 0, 0);
        mRecordHintLayout.setLayoutParams(rl);

        LinearLayout.LayoutParams recordTxtParams = (LinearLayout.LayoutParams) mRecordHintTxt.getLayoutParams();
        recordTxtParams.width = LayoutParams.WRAP_CONTENT;
        recordTxtParams.height = LayoutParams.WRAP_CONTENT;
        recordTxtParams.rightMargin = HWUIUtils.dip2px(16);
        mRecordHintTxt.setLayoutParams(recordTxtParams);
        mRecordHintTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenMin * 0.04375f);

        RelativeLayout.LayoutParams netSpeedParams = (RelativeLayout.LayoutParams) netSpeedTv.getLayoutParams();
        netSpeedParams.addRule(ALIGN_PARENT_RIGHT);
        netSpeedTv.setLayoutParams(netSpeedParams);

        RelativeLayout.LayoutParams batteryParams = (RelativeLayout.LayoutParams) batteryView.getLayoutParams();
        batteryParams.addRule(ALIGN_PARENT_RIGHT);
        batteryView.setLayoutParams(batteryParams);
    }

    private void changeControlIvMargin() {
        // Moves the up and down arrows to the edges of the video rather than of the layout. The
        // margin is (layout height - play view height) / 2, so 1920 - 608 gives 656 px. It needs
        // getHeight, so it belongs after layout.
        RelativeLayout.LayoutParams topparams = (RelativeLayout.LayoutParams) topIv.getLayoutParams();
        int margin = (getHeight() - mHWDevPlayView.getLayoutParams().height) / 2;
        topparams.setMargins(0, margin, 0, 0);
        topIv.setLayoutParams(topparams);

        RelativeLayout.LayoutParams bottomparams = (RelativeLayout.LayoutParams) downIv.getLayoutParams();
        bottomparams.setMargins(0, 0, 0, margin);
        downIv.setLayoutParams(bottomparams);
    }

    public void recordStart() {
        // Recording requires an active stream; otherwise the listener is told at once. A second
        // start during a recording is ignored.
        if (!mHWDevPlayView.isPlaying()) {
            mPlayLayoutListener.onRecordFail(HWDevPlayLayout.this);
            return;
        }

        if (isRecording) {
            return;
        }
        // The flag is set before the recorder confirms. onRecordFail and onRecordFinish are what
        // clear it, while recordStop leaves it set.
        isRecording = true;
        String filePath = HWConstant.DEVICE_PLAY_VIDEO_SAVE_LOCAL_PATH;
        startRecordTime = mHWDevPlayView.getRecordTime();
        // A readable date name is kept as a fallback if the MD5 name cannot be built.
        String fileName = "hw_record_" + HWDateUtil.getMessageStringDate(startRecordTime) + ".mp4";
        startTime = System.currentTimeMillis();
        try {
            // 文件命名修改为md5加密
            fileName = "hw_record_"
                    + HWMD5Encoder.encode(HWDateUtil.getFormatStringDateFromPath(startRecordTime))
                    + ".mp4";
        } catch (Exception e) {
            e.printStackTrace();
        }

        File file = new File(filePath);
        // Missing parent directories are created before the path is handed to the recorder.
        if (!file.exists()) {
            file.mkdirs();
        }

        mHWDevPlayView.setRecordPath(filePath + File.separator + fileName);
        // 开始录像
        mHWDevPlayView.RecordPlay(true);
    }

    /* 停止录像 */
    public void recordStop() {
        // endTime is stamped even when nothing is recording, so getRecordSeconds reports against the last
        // start.
        endTime = System.currentTimeMillis();
        // RecordStop is only issued when recording. The flag is cleared later, by onRecordFinish
        // or onRecordFail.
        if (isRecording) {
            mHWDevPlayView.RecordStop();
        }
    }

    /* 设备是否打开声音 */
    public void setOpenAudio(boolean isOpen) {
        // Switches audio directly, with no regard to mode or selection.
        if (isNotDevice()) {
            return;
        }
        if (isOpen) {
            mHWDevPlayView.AudioOpen();
        } else {
            mHWDevPlayView.AudioClose();
        }
    }

    /**
     * Restores audio from the stored settings. In video mode it needs both the global switch and
     * selection; other modes use the per-device flag from the manager.
     */
    private void setOpenAudio() {
        if (isNotDevice()) {
            return;
        }
        if (MODE == PlayMode.MODE_VIDEO) {
            if (HWDevicesManager.getInstance().isOpenAudio() && isSelected) {
                mHWDevPlayView.AudioOpen();
            } else {
                mHWDevPlayView.AudioClose();
            }
        } else {
            if (HWDevicesManager.getInstance().getDeviceAudioOpened(mDeviceItem)) {
                mHWDevPlayView.AudioOpen();
            } else {
                mHWDevPlayView.AudioClose();
            }
        }
    }

    /* 视屏对讲暂停播放 */
    public void tempCloseAudioPlay() {
        // Marks talkback, so that later reset, reconnect and resolution changes restore audio
        // through recoverAudioPlayState.
        if (isNotDevice()) {
            return;
        }
        isTalkBack = true;
        mHWDevPlayView.AudioClose();
    }

    /* 视屏对讲恢复播放 */
    public void recoverAudioPlayState() {
        // If play has not started, it returns before clearing isTalkBack, so the flag stays set
        // and the next reset or reconnect tries again.
        if (isNotDevice() || !mHWDevPlayView.isPlayStarted()) {
            return;
        }
        isTalkBack = false;
        setOpenAudio();
    }

    /**
     * 播放截屏.
     */
    public void cutOutPlayScreen(String path, String picCapture, boolean showTip, HWFileCallBack callBack) {
        // Does nothing, and does not call callBack, unless the view is playing.
        if (mHWDevPlayView == null || !mHWDevPlayView.isPlaying()) {
            return;
        }
        mHWDevPlayView.screenShot(path, picCapture, showTip, callBack);
    }

    /* 播放视频 */
    public void playVideo() {
        // Does nothing while play is already started. For an offline item it refreshes the offline
        // UI instead. Otherwise it shows the loading panel, sets beforePlay so that
        // recoverPlayState can resume later, and hands over to the listener.
        if (isNotDevice() || mHWDevPlayView.isPlayStarted()) {
            return;
        }
        if (mDeviceItem.getOnLineStatus() == 0) {
            updateOnlineStatus();
            return;
        }
        setPlayLoading();
        mDeviceItem.setBeforePlay(true);
        mPlayLayoutListener.onPlay(HWDevPlayLayout.this);
    }

    /**
     * Starts the stream and a reconnect loop. A loop that is already running is kept, not
     * restarted.
     */
    public void play(boolean mainStream) {
        mHWDevPlayView.Play(mainStream);
        startRePlayTask(mainStream);
    }

    private void startRePlayTask(boolean mainStream) {

        if (mFutureMap != null && mFutureMap.get(mTaskId) != null) {
            return;
        }

        if (mFutureMap == null) {
            mFutureMap = new ConcurrentHashMap<>();
        }

        if (mReconnectThreadPool == null) {
            // A single thread, allowed to die after 3 s idle, so the pool holds no thread between
            // loops.
            ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1);
            pool.setKeepAliveTime(RECONNECT_INTERVAL, TimeUnit.SECONDS);
            pool.allowCoreThreadTimeOut(true);
            mReconnectThreadPool = pool;
        }


        if (mReconnectRunnable == null) {
            mReconnectRunnable = new ReconnectRunnable(mTaskId, mFutureMap);
        }

        // First check 3 s after play, then at a fixed rate of one check every 3 s until the future
        // is cancelled.
        ScheduledFuture future = mReconnectThreadPool.scheduleAtFixedRate(mReconnectRunnable, RECONNECT_INTERVAL, RECONNECT_INTERVAL, TimeUnit.SECONDS);
        mFutureMap.put(mReconnectRunnable.getTaskId(), future);
    }

    /**
     * Removing the entry does two things: the posted replays see the loop as gone, and only one
     * caller gets the future to cancel, even when the pool thread and the UI thread both stop it.
     * cancel(true) also interrupts a run in progress.
     */
    private void stopReconnectTask() {
        HWLogUtils.d(">>>>>>>>>>>>>>重播结束：" + Thread.currentThread().getName() + "isPlaying=" + isPlaying);
        if (mFutureMap != null && mFutureMap.get(mTaskId) != null){
            Future future = mFutureMap.remove(mTaskId);
            if (future != null){
                future.cancel(true);
            }
        }
    }

    /**
     * Runs on the pool thread. It only decides whether to retry; any view work is posted to the UI
     * thread.
     */
    private class ReconnectRunnable implements Runnable {
        private String taskId;

        private ConcurrentHashMap<String, Future> futureMap;

        ReconnectRunnable(String taskId, ConcurrentHashMap<String, Future> futureMap) {
            this.taskId = taskId;
            this.futureMap = futureMap;
        }

        String getTaskId() {
            return taskId;
        }

        @Override
        public void run() {
            // Ends the loop once the stream is playing or the retry budget is used up.
            if (reconnectCount > RECONNECT_MAX_COUNT || isPlaying) {
                stopReconnectTask();
                return;
            }

            reconnectCount++;
            // Exactly one check in a loop reaches the limit and requests a lower stream type.
            if (reconnectCount == RECONNECT_MAX_COUNT) {
                onReduceFrameRate();
                HWLogUtils.d(">>>>>>>>>>>>>>切换码流重新播放一次：" + Thread.currentThread().getName() + "isPlaying=" + isPlaying);
            }

            if (!isPlaying) {
                // playVideo returns early while the view still reports play started, so the flag
                // is cleared first. Both run on the UI thread, since playVideo changes views.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The loop may have been cancelled between the post and now, for example
                        // by stopVideo; in that case there is no replay.
                        if (mFutureMap.get(mTaskId) == null) {
                            return;
                        }
                        mHWDevPlayView.setPlayStarted(false);
                        playVideo();
                    }
                });
                HWLogUtils.d(">>>>>>>>>>>>>>重新播放一次：" + Thread.currentThread().getName() + "isPlaying=" + isPlaying);
            }
        }
    }

    /**
     * Checks made by ReconnectRunnable; RECONNECT_MAX_COUNT traces how it drives the loop.
     */
    int reconnectCount = 0;//已经重连次数

    /* 切换码流 */
    public void streamTypeChanged() {
        // Reached through StreamTypeChangeHandler after a stream type change is accepted.
        // Recording ends because the stream is torn down. If play had started, the view is stopped
        // and the listener is asked to play the new stream.
        if (isNotDevice()) {
            return;
        }
        if (isRecording) {
            recordStop();
        }
        if (mDeviceItem.getOnLineStatus() == 0) {
            updateOnlineStatus();
        }

        if (isbPlay()) {
            mHWDevPlayView.Stop();
            mHWDevPlayView.setSurfaceAlreadyUpdated(false);
            mPlayLayoutListener.onStreamTypeChanged(HWDevPlayLayout.this);
        }
    }

    /* 删除设备停止播放 */
    public void stopVideo() {
        // The retry loop is cancelled first, so a replay that is already posted finds no entry and
        // does not restart playback. Clearing beforePlay and setting the context to -1 makes
        // onPlaySuc and recoverPlayState ignore this item until it is played again.
        if (isNotDevice()) {
            return;
        }

        stopReconnectTask();
        mDeviceItem.setBeforePlay(false);
        mDeviceItem.setPlayContext(-1L);
        resetPlayState();
    }

    /**
     * 恢复播放状态
     */
    public void recoverPlayState(boolean isOnVisible) {
        // Plays when the cell becomes visible and is selected, or when it becomes hidden with
        // beforePlay set. Every other case stops play and resets the UI.
        if (isNotDevice()) {
            return;
        }
        if (isOnVisible && isSelected) {
            playVideo();
            return;
        }

        if (!isOnVisible && mDeviceItem.isBeforePlay()) {
            playVideo();
            return;
        }

        resetPlayState();
    }

    /* 恢复未播放状态 */
    public void resetPlayState() {
        // Ends recording and talkback, and broadcasts HWDeviceListPauseStream when talkback was
        // active. It then stops the stream and always reports onPlayFail to the listener, even for
        // a deliberate stop. Camera items fall back to the preview with a play button; other items
        // get the retry panel.
        if (isNotDevice()) {
            return;
        }
        if (isRecording) {
            recordStop();
        }
        if (isTalkBack) {
            recoverAudioPlayState();
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceListPauseStream);
        }
        mHWDevPlayView.Stop();
        mHWDevPlayView.setSurfaceAlreadyUpdated(false);
        mPlayLayoutListener.onPlayFail(HWDevPlayLayout.this);

        if (!isDeviceOnline()) {
            playLoadLayout.setVisibility(GONE);
            playPrevLayout.setVisibility(GONE);
            playHintLayout.setVisibility(VISIBLE);
        } else {
            refreshPrevPic();
            if (mDeviceItem instanceof HWCamareDeviceItem) {
                setPlayReset();
            } else {
                setPlayFail();
            }
        }
    }

    /**
     * Loads the same preview into the preview image and into the reconnect backdrop. Each size
     * callback sets corridor mode when the picture is taller than wide, then relayouts.
     */
    public void refreshPrevPic() {
        if (isNotDevice()) {
            return;
        }

        HWImageLoader.getInstance().load(previewImg, mDeviceItem.getPreviewPath(), new ImageLoaderCallback() {
                    @Override
                    public void getSize(int width, int height) {
                        if (mDeviceItem instanceof HWCamareDeviceItem) {
                            ((HWCamareDeviceItem) mDeviceItem).setCorridorMode(width < height);
                        }
                        setPlayViewLayoutParams();
                        setOnlyMeasure(true);
                        invalidate();
                        // In corridor full-screen landscape, the matrix scales by h/w and w/h
                        // about the centre, then turns 90 degrees, so a w x h box maps onto itself
                        // rotated. With w = 1920 and h = 1080, the scales are 0.5625 and about
                        // 1.778. The direction follows getDisplayMode: +90 for the clockwise mode,
                        // -90 otherwise.
                        if(isCorridorMode() && isFullScreen && !HWDeviceFourLayoutActivity.isPortScreen){
                            int w = getMeasuredWidth();
                            int h = getMeasuredHeight();
                            float p_x = w / 2F;
                            float p_y = h / 2F;
                            Matrix matrix = new Matrix();
                            matrix.setScale(h/(float)w, w/(float)h, p_x, p_y);
                            if(getDisplayMode() == HWDevPlayView.DISPLAY_MODE_FULL_LAND_CLOCKWISE_CORRIDOR){
                                matrix.postRotate(90, p_x, p_y);
                            }else{
                                matrix.postRotate(-90, p_x, p_y);
                            }
                            previewImg.setImageMatrix(matrix);
                        }else{
                            previewImg.setImageMatrix(new Matrix());
                        }
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The play button icon shows whether a preview loaded.
                        playBtn.setImageResource(R.mipmap.hw_device_play_big);
                    }

                    @Override
                    public void onError() {
                        playBtn.setImageResource(R.mipmap.hw_device_not_preview_paly_icon);
                    }
                }
        );

        HWImageLoader.getInstance().load(reconnBackground, mDeviceItem.getPreviewPath(), new ImageLoaderCallback() {
                    @Override
                    public void getSize(int width, int height) {
                        if (mDeviceItem instanceof HWCamareDeviceItem) {
                            ((HWCamareDeviceItem) mDeviceItem).setCorridorMode(width < height);
                        }
                        setPlayViewLayoutParams();
                        setOnlyMeasure(true);
                        invalidate();
                        if(isCorridorMode() && isFullScreen && !HWDeviceFourLayoutActivity.isPortScreen){
                            int w = getMeasuredWidth();
                            int h = getMeasuredHeight();
                            float p_x = w / 2F;
                            float p_y = h / 2F;
                            Matrix matrix = new Matrix();
                            matrix.setScale(h/(float)w, w/(float)h, p_x, p_y);
                            if(getDisplayMode() == HWDevPlayView.DISPLAY_MODE_FULL_LAND_CLOCKWISE_CORRIDOR){
                                matrix.postRotate(90, p_x, p_y);
                            }else{
                                matrix.postRotate(-90, p_x, p_y);
                            }
                            reconnBackground.setImageMatrix(matrix);
                        }else{
                            reconnBackground.setImageMatrix(new Matrix());
                        }
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                    }

                    @Override
                    public void onError() {
                    }
                }
        );
    }

    /* 设备在线状态 */
    private boolean isDeviceOnline() {

        // Doubles as a state reset. For an offline item (status 0), or an NVR channel whose status
        // is false, it stops play, hides the reconnect panel, sets the matching hint text, and
        // clears beforePlay and the context (-1) before returning false.
        if (mDeviceItem.getOnLineStatus() == 0) {
            if (mHWDevPlayView.isPlayStarted()) {
                mHWDevPlayView.Stop();
            }
            reconnView.setVisibility(View.GONE);
            playHintTxt.setText(R.string.hw_device_video_offline);
            mDeviceItem.setBeforePlay(false);
            mDeviceItem.setPlayContext(-1L);
            return false;
        }

        if (isNvrDevice() && !((HWCamareDeviceItem) mDeviceItem).getChannelStatus()) {
            if (mHWDevPlayView.isPlayStarted()) {
                mHWDevPlayView.Stop();
            }
            reconnView.setVisibility(View.GONE);
            playHintTxt.setText(R.string.hw_device_fragment_device_un_line_channel);
            mDeviceItem.setBeforePlay(false);
            mDeviceItem.setPlayContext(-1L);
            return false;
        }

        return true;
    }

    /* 设备在线状态更新 */
    public void updateOnlineStatus() {
        // An online item whose offline hint is already hidden needs nothing more. An item coming
        // back online is stopped and shown with its preview. An item going offline gets the hint,
        // and its surface is marked as not updated.
        if (isNotDevice()) {
            return;
        }
        if (isTalkBack) {
            recoverAudioPlayState();
        }
        refreshPrevPic();

        if (isDeviceOnline()) {
            // 离线提示未显示则无需重置
            if (playHintLayout.getVisibility() == View.GONE) {
                return;
            }
            mHWDevPlayView.Stop();
            setPlayReset();
        } else {
            playLoadLayout.setVisibility(GONE);
            playPrevLayout.setVisibility(GONE);
            mRecordHintLayout.setVisibility(GONE);
            playHintLayout.setVisibility(VISIBLE);
            mHWDevPlayView.setSurfaceAlreadyUpdated(false);
        }
    }

    /* 向播放实图输送数据流 */
    public void inputRealStream(HWFrameInfo info) {
        // Only non-zero frame sizes are stored, so that onPlaySuc and setPortScreen divide by a
        // real width.
        if ((info.nFrameHeight != 0 && info.nFrameWidth != 0)) {
            if (framWidth != info.nFrameWidth || framHeight != info.nFrameHeight) {
                // 记录视频帧宽高
                framWidth = info.nFrameWidth;
                framHeight = info.nFrameHeight;
            }
        }
        mHWDevPlayView.OnFrame(info);
    }

    @Override
    public void onSurfaceFirstUpdated() {
        // Only runs with an Activity context. The preview snapshot is taken at once when both
        // storage permissions are held; otherwise it is taken after the user grants them all.
        if(mContext instanceof Activity){
            RxPermissions rxPermissions = new RxPermissions((Activity) mContext);
            boolean isGranted = PermissionsChecker.isAllRequestedPermissionsGranted(
                    rxPermissions,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(isGranted){
                    cutPreviewPicture();
                }else{
                    PermissionsChecker.requestEachPermission(((Activity) mContext), new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                        @Override
                        public void onAllGranted() {
                            cutPreviewPicture();
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

        }
    }
    private void cutPreviewPicture() {
        // A zero-delay post runs the listener call in a later message on the calling thread's
        // looper; new Handler() needs that looper to exist.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPlayLayoutListener.onPrevCutshot(HWDevPlayLayout.this);
            }
        }, 0);
    }

    @Override
    public void onSurfaceLastUpdated() {
    }

    @Override
    public void onPlaySuc() {
        // A context of -1 means the item was stopped or went offline while connecting, so a late
        // success is ignored.
        if (isNotDevice()) {
            return;
        }
        if (mDeviceItem.getPlayContext() == -1L) {
            return;
        }
        // Setting the flag ends the reconnect loop at its next check.
        isPlaying = true;
        setPlaying();
        // Both ratios follow the stream. A 1280x720 frame gives 720 / 1280 = 0.5625, and the sizes
        // are recomputed at once.
        wh_ratio = framHeight / framWidth;
        WH_RATIO = wh_ratio;
        setPlayViewLayoutParams();
    }

    @Override
    public void onPlayFail() {
        if (isNotDevice()) {
            return;
        }
        // resetPlayState shows the preview for camera items; setPlayFail then replaces it with the
        // retry panel, so every failure ends on the retry panel.
        resetPlayState();
        setPlayFail();
        isPlaying = false;
    }

    // The stream type in use before onReduceFrameRate, which onResumeFrameRate sets again.
    private int streamTypeBeforeReduce = HWDevicesManager.STREAM_TYPE_MAIN;

    @Override
    public void onReduceFrameRate() {
        // Saves the current type for onResumeFrameRate, then asks for type 1. On success, the
        // handler moves the follow-up to its own thread, where streamTypeChanged can touch the
        // views.
        streamTypeBeforeReduce = HWDevicesManager.getInstance().getRealStreamType();
        HWDevicesManager.getInstance().setRealStreamType(1, new SettingCallback() {
            @Override
            public void onDone(Object data, boolean isSuccess) {
                if (isSuccess) {
                    mStreamTypeChangeHandler.sendEmptyMessage(STREAM_TYPE_CHANGED);
                }
            }
        });
    }

    @Override
    public void onResumeFrameRate() {
        // Restores the type saved by the last onReduceFrameRate, or STREAM_TYPE_MAIN if it never
        // ran.
        HWDevicesManager.getInstance().setRealStreamType(streamTypeBeforeReduce, new SettingCallback() {
            @Override
            public void onDone(Object data, boolean isSuccess) {
                if (isSuccess) {
                    mStreamTypeChangeHandler.sendEmptyMessage(STREAM_TYPE_CHANGED);
                }
            }
        });
    }

    @Override
    public void onFrameTime(long time) {
        // Frame time is in ms and startRecordTime is compared in seconds: time 125000 with a start
        // of 60 gives 65 s elapsed. The text is posted to the UI thread only when it changes, not
        // once per frame.
        if (isRecording) {
            final String str = HWDateUtil.getHourStringDate((time / 1000) - startRecordTime);
            if (!mRecordHintTxt.getText().equals(str)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mRecordHintTxt.setText(str);
                    }
                });
            }
        }
    }

    @Override
    public void onRecordSuc() {
        // The recorder confirmed the start, so the blinking timer is shown.
        setRecording();
    }

    @Override
    public void onRecordFail() {
        // Clears the flag that recordStart set, so a new recording can be started.
        isRecording = false;
        setRecording();
        mPlayLayoutListener.onRecordFail(HWDevPlayLayout.this);
    }

    @Override
    public void onRecordFinish() {
        // Clears the flag, hides and resets the timer, then tells the listener the file is
        // complete.
        isRecording = false;
        setRecording();
        getRecordSeconds();
        mPlayLayoutListener.onRecordFinish(HWDevPlayLayout.this);
    }

    @Override
    public void onResolutionChanged(int width, int height) {
        // A new resolution can change corridor mode, so sizes are recomputed at once and on the
        // next measure pass. Recording and talkback end because the stream changed.
        if (mDeviceItem instanceof HWCamareDeviceItem) {
            ((HWCamareDeviceItem) mDeviceItem).setCorridorMode(width < height);
        }
        setOnlyMeasure(true);
        setPlayViewLayoutParams();
        invalidate();

        if (isRecording) {
            recordStop();
        }
        if (isTalkBack) {
            recoverAudioPlayState();
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceListPauseStream);
        }
    }

    @Override
    public void onForceRequestIFrame() {
        mPlayLayoutListener.onForceRequestIFrame(HWDevPlayLayout.this);
    }

    /**
     * When needed, an online item gets a transparent reconnect panel with no backdrop, leaving the
     * last frame visible, and the listener is told. An offline item gets the hint. In every case,
     * recording and talkback end and any drag state is released.
     */
    @Override
    public void onStartReconnect(boolean isNeed) {
        if (isNeed) {
            // 将预览显示状态，恢复成加载状态
            if (isDeviceOnline()) {
                reconnView.setBackgroundResource(R.color.transparency);
                reconnView.setVisibility(VISIBLE);
                reconnBackground.setVisibility(GONE);
                mPlayLayoutListener.onPlayReconn(HWDevPlayLayout.this);
            } else {
                reconnView.setVisibility(GONE);
                playLoadLayout.setVisibility(View.GONE);
                playHintLayout.setVisibility(View.VISIBLE);
            }
        }
        if (isRecording) {
            recordStop();
        }
        if (isTalkBack) {
            recoverAudioPlayState();
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceListPauseStream);
        }
        if (null != mDevPlayLayoutListener) {
            mDevPlayLayoutListener.onPlayLayoutMove(false);
        }
    }

    @Override
    public void onStopReconnect(boolean isNeed) {
        // Only hides the reconnect panel; the other layers are left as they are.
        if (isNeed)
            reconnView.setVisibility(View.GONE);
    }

    /* 设置播放实时事件监听 */
    public void setPlayEventListener(OnPlayEventListener listener) {
        // Many paths call this listener without a null check (playVideo, resetPlayState,
        // recordStart and the record callbacks), so it must be set before playback starts.
        this.mPlayLayoutListener = listener;
    }

    /* 设置播放布局事件监听 */
    public void setDevPlayLayoutListener(OnDevPlayLayoutListener listener) {
        mDevPlayLayoutListener = listener;
    }

    /* 显示云台方向 */
    public void showDirectionImage(HWCircleRollView.HWControllerDirectionType direction) {
        // At most one arrow is visible. NULL hides all four, and any other value leaves them
        // unchanged.
        switch (direction) {
            case RIGHT:
                topIv.setVisibility(GONE);
                leftIv.setVisibility(GONE);
                rightIv.setVisibility(VISIBLE);
                downIv.setVisibility(GONE);
                break;
            case UP:
                topIv.setVisibility(VISIBLE);
                leftIv.setVisibility(GONE);
                rightIv.setVisibility(GONE);
                downIv.setVisibility(GONE);
                break;
            case LEFT:
                topIv.setVisibility(GONE);
                leftIv.setVisibility(VISIBLE);
                rightIv.setVisibility(GONE);
                downIv.setVisibility(GONE);
                break;
            case BOTTOM:
                topIv.setVisibility(GONE);
                leftIv.setVisibility(GONE);
                rightIv.setVisibility(GONE);
                downIv.setVisibility(VISIBLE);
                break;
            case NULL:
                topIv.setVisibility(GONE);
                leftIv.setVisibility(GONE);
                rightIv.setVisibility(GONE);
                downIv.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks to the owner of the layout, each of which receives this layout.
     */
    public interface OnPlayEventListener {
        /**
         * Called from playVideo once the loading panel is showing and beforePlay is set.
         */
        void onPlay(HWDevPlayLayout selector);

        /**
         * Called from resetPlayState, so deliberate stops report here as well as failures.
         */
        void onPlayFail(HWDevPlayLayout selector);

        /**
         * Called from onStartReconnect for an online item.
         */
        void onPlayReconn(HWDevPlayLayout selector);

        /**
         * Called by streamTypeChanged after the old stream has been stopped.
         */
        void onStreamTypeChanged(HWDevPlayLayout selector);

        void onForceRequestIFrame(HWDevPlayLayout selector);

        void onRecordFail(HWDevPlayLayout selector);

        void onRecordFinish(HWDevPlayLayout selector);

        /**
         * Called after the first surface update, once storage permission is held.
         */
        void onPrevCutshot(HWDevPlayLayout selector);
    }

    /**
     * Touch-related callbacks. onDisallowIntercept(true) keeps the parent from taking a pinch or
     * pan, and false hands the gesture back at an edge. onPlayLayoutMove brackets a drag: true
     * once past 5 px, false on release or reconnect.
     */
    public interface OnDevPlayLayoutListener {
        void onPlayBtnTouched(boolean onTouched);

        void onDisallowIntercept(boolean intercept);

        void onPlayLayoutMove(boolean needMove);
    }

    /**
     * Bound to the looper of the thread that ran initView. It moves stream-type results onto that
     * thread and ignores the message code.
     */
    class StreamTypeChangeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            streamTypeChanged();
        }
    }

    /**
     * Bound like the stream handler; it retries setPlayViewLayoutParams for LAYOUT_PARAMS_HANDLER
     * messages only.
     */
    class HWDeviceSetLayoutParamsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LAYOUT_PARAMS_HANDLER) {
                setPlayViewLayoutParams();
            }
        }
    }

    /**
     * Runs for each MotionEvent of a touch, not only the release. In full screen it plays
     * directly; in a cell it only tells the listener. Returning false leaves the event to the
     * button's own handling.
     */
    private class BtnTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isFullScreen) {
                playVideo();
            } else {
                if (null != mDevPlayLayoutListener) {
                    mDevPlayLayoutListener.onPlayBtnTouched(true);
                }
            }
            return false;
        }
    }

    private void addNotDeviceLayout(Context context) {
    }

    /**
     * Chooses the context kind and the initial selection and full-screen flags through setMode.
     */
    public enum PlayMode {
        MODE_VIDEO, MODE_RECORD, MODE_DOORBELL
    }
}
