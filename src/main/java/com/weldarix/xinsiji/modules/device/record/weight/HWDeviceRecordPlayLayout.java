/*
 * A RelativeLayout that plays a device's recorded video in an HWDevPlayView and lays a centred
 * hint icon or text and a blinking recording timer over it. Public state methods post a message
 * code to an inner Handler, which switches the hint views and forwards playback time, while the
 * play view's PlayCallBack events drive the play and record state and reach the host through two
 * listener interfaces. Touches are handled by this layout: a tap calls the stored click listener,
 * one finger drags the video, two fingers pinch-zoom it by laying the play view out directly, and
 * lifting the finger animates it back into bounds. Corridor mode (a portrait stream) changes the
 * video's size and display mode. Recording runs recordStart, then onRecordSuc, then per-frame
 * timer updates, then recordStop, then onRecordFinish, which uses the wall-clock start and end
 * stamps.
 */
package com.weldarix.xinsiji.modules.device.record.weight;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.callback.HWFileCallBack;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.modules.device.record.HWDeviceRecordActivity;
import com.weldarix.xinsiji.modules.device.widget.HWDevPlayView;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWMD5Encoder;
import com.weldarix.xinsiji.utils.HWScreenUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.File;

/**
 * Implements PlayCallBack so the play view created in initView reports play, record, frame-time
 * and resolution events back to this layout.
 */
public class HWDeviceRecordPlayLayout extends RelativeLayout implements HWDevPlayView.PlayCallBack {

    /**
     * The video surface: the first child added, so it draws beneath the hints, and the only child
     * that zoom and drag move or resize.
     */
    HWDevPlayView mPlayView;

    /**
     * Last frame time seen by onFrameTime while not recording; the PLAY_TIME case divides it by
     * 1000 before passing it to recordRunning.
     */
    private long gTimeus =0;
    private static final String DEFAULT_TIME_STR = "00:00:00";

    ImageView mHintImg;
    TextView mHintTxt;

    LinearLayout mRecordHintLayout;
    TextView mRecordHintTxt;

    OnDeviceRecordStateListener mOnDeviceRecordStateListener;
    OnDeviceRecordPlayStateListener mPlayStateListener;
    OnClickListener mOnClickListener;

    private Context mContext = null;
    private boolean isPlayLoading;
    /**
     * First frame time after recording starts; -1 means not yet captured, and resetRecordUI puts
     * it back to -1 so the next recording's timer starts again from zero.
     */
    private long recordStartTime = -1;

    /**
     * Playback states use codes 1001 to 1008 and the text-only hints 2001, 3001 and 4001; they are
     * only used as Message.what values for the handler below.
     */
    private final int PLAY_BACK = 1001;
    private final int PLAY_ADVANCE = 1002;
    private final int PLAY_REFRESH = 1003;

    private final int PLAY_LOADING = 1004;
    private final int PLAY_RUN = 1005;
    private final int PLAY_STOP = 1006;
    private final int PLAY_TIME = 1007; // 回调时间
    private final int PLAY_FAIL = 1008;

    private final int NOT_RECORD = 2001;
    private final int OFF_LINE = 3001;
    private final int NO_STORAGE = 4001;

    private HWBaseDeviceItem mDeviceItem;
    private int mRotation;
    /**
     * Created during construction with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that builds the layout, and every hint update runs there.
     */
    private DeviceRecordPlayLayoutViewUpdateHandler mViewUpdateHandler = new DeviceRecordPlayLayoutViewUpdateHandler();

    /**
     * <p>根据播放状态更新提示控件</p>
     */
    class DeviceRecordPlayLayoutViewUpdateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Every message, including the frequent PLAY_TIME, first removes any click listener
            // from the play view.
            mPlayView.setOnClickListener(null);
            switch (msg.what) {
                // The three text hints show a message string in place of the icon and leave
                // isPlayLoading as it was.
                case NOT_RECORD:
                    mHintTxt.setText(R.string.hw_device_record_this_time_un_exist_record);
                    mHintTxt.setVisibility(View.VISIBLE);
                    mHintImg.setVisibility(View.GONE);
                    break;
                case OFF_LINE:
                    mHintTxt.setText(R.string.hw_device_video_offline);
                    mHintTxt.setVisibility(View.VISIBLE);
                    mHintImg.setVisibility(View.GONE);
                    break;
                case NO_STORAGE:
                    mHintTxt.setText(R.string.hw_device_record_camera_not_sd_card);
                    mHintTxt.setVisibility(View.VISIBLE);
                    mHintImg.setVisibility(View.GONE);
                    break;

                // The spinner drawable is cast to AnimationDrawable and started, because an
                // ImageView does not start frame animations by itself.
                case PLAY_LOADING:
                    isPlayLoading = true;
                    mHintTxt.setVisibility(View.GONE);
                    mHintImg.setVisibility(View.VISIBLE);
                    mHintImg.setImageResource(R.drawable.spinner);
                    ((AnimationDrawable) mHintImg.getDrawable()).start();
                    break;
                case PLAY_RUN:
                    isPlayLoading = false;
                    mHintTxt.setVisibility(View.GONE);
                    mHintImg.setVisibility(View.GONE);
                    break;
                // Shows the refresh icon, passes the hint image to the host's click listener and
                // shows a failure toast; the host is expected to have called setOnClickListener
                // before this code arrives.
                case PLAY_STOP:
                    isPlayLoading = false;
                    mHintTxt.setVisibility(View.GONE);
                    mHintImg.setVisibility(View.VISIBLE);
                    mHintImg.setImageResource(R.mipmap.hw_device_record_play_refresh);
                    mOnClickListener.onClick(mHintImg);
                    HWUIUtils.showToast(mContext, R.string.hw_device_video_play_fail);
                    break;
                case PLAY_BACK:
                    isPlayLoading = false;
                    mHintTxt.setVisibility(View.GONE);
                    mHintImg.setVisibility(View.VISIBLE);
                    mHintImg.setImageResource(R.mipmap.hw_device_record_play_back);
                    break;
                case PLAY_ADVANCE:
                    isPlayLoading = false;
                    mHintTxt.setVisibility(View.GONE);
                    mHintImg.setVisibility(View.VISIBLE);
                    mHintImg.setImageResource(R.mipmap.hw_device_record_play_advance);
                    break;
                case PLAY_REFRESH:
                    isPlayLoading = false;
                    mHintTxt.setVisibility(View.GONE);
                    mHintImg.setVisibility(View.VISIBLE);
                    mHintImg.setImageResource(R.mipmap.hw_device_record_play_refresh);
                    break;
                case PLAY_FAIL:
                    isPlayLoading = false;
                    mHintTxt.setVisibility(View.GONE);
                    mHintImg.setVisibility(View.VISIBLE);
                    mHintImg.setImageResource(R.mipmap.hw_device_record_play_refresh);
                    break;
                // Reports playback progress. For example, gTimeus 5000000 reaches recordRunning as
                // 5000.
                case PLAY_TIME:
                    if (mPlayStateListener != null){
                        mPlayStateListener.recordRunning(gTimeus / 1000);
                    }
                    break;
            }
        }
    }

    public HWDeviceRecordPlayLayout(Context context) {
        this(context, null);
    }

    public HWDeviceRecordPlayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets a black background for the letterbox area, then builds all children in a fixed stacking
     * order.
     */
    public HWDeviceRecordPlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.color.hw_black);
        initView(context);
    }

    /**
     * Reuses the view's existing RelativeLayout params, so the view must already be added here.
     * Corridor mode in portrait gives a narrow box: with a screen 1080 wide, height = 1080*9/16 =
     * 607 and width = 607.5*9/16 = 341 after the int cast. Any other case fills the parent. Both
     * cases centre the view horizontally.
     */
    private LayoutParams getFullLayoutParams(View parentView) {
        LayoutParams layoutParams = (LayoutParams) parentView.getLayoutParams();
        if (isCorridorMode() && HWDeviceRecordActivity.isPortScreen) {
            layoutParams.height = (int) (HWScreenUtil.getScreenWidth(mContext) * 9 / 16f);
            layoutParams.width = (int) (HWScreenUtil.getScreenWidth(mContext) * 9 / 16f * 9f / 16);
        } else {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return layoutParams;
    }

    /**
     * Position of the last DOWN seen by onInterceptTouchEvent, compared on UP to tell a tap from a
     * move.
     */
    private float inX;

    private float inY;

    /**
     * 拦截touch事件,仅在快速双击时不拦截,交给子控件处理
     *
     * @param event
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // flag becomes true only for a quick repeated UP; in every other case the method returns
        // true.
        boolean flag = false;
        // Masking drops the pointer-index bits so multi-touch actions compare equal to the plain
        // constants.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                inX = event.getX();
                inY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // An UP within 400 ms of the stored clickTime sets flag. Otherwise the current
                // time is stored, and it is cleared to 0 if the finger ended more than 5 px from
                // the DOWN point on either axis.
                if (clickTime > System.currentTimeMillis() - 400) {
                    flag = true;
                    break;
                } else {
                    clickTime = System.currentTimeMillis();
                }
                if (Math.abs(event.getX() - inX) > 5 || Math.abs(event.getY() - inY) > 5) {
                    clickTime = 0;
                }
                break;
        }
        return !flag;
    }

    /**
     * Children are added in order, so the play view is at the bottom, then the hint image, the
     * hint text, and the recording timer on top.
     */
    private void initView(Context context) {
        this.mContext = context;

        mPlayView = new HWDevPlayView(context);
        addView(mPlayView);

        mHintImg = new ImageView(context);
        mHintImg.setId(R.id.tv_device_record_image);
        int padding = HWUIUtils.dip2px(10);

        mHintImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mHintImg.setPadding(padding, padding, padding, padding);
        mHintImg.setBackgroundResource(R.drawable.hw_record_state_bg);
        mHintImg.setImageResource(R.mipmap.hw_device_record_play_refresh);

        // The hint icon is a 40 dp square in the centre; the hint text shares that centre and
        // height, so only one of the two is meant to be visible.
        LayoutParams params1 = new LayoutParams(HWUIUtils.dip2px(40), HWUIUtils.dip2px(40));
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mHintImg, params1);

        mHintTxt = new TextView(context);

        mHintTxt.setBackgroundResource(R.drawable.hw_record_state_bg);
        mHintTxt.setText(R.string.hw_device_video_play_fail);
        mHintTxt.setTextSize(14);
        mHintTxt.setTextColor(Color.WHITE);
        mHintTxt.setGravity(Gravity.CENTER);
        mHintTxt.setPadding(padding, 0, padding, 0);
        // The text starts hidden while the image shows the refresh icon, so a fresh layout shows
        // the refresh hint.
        mHintTxt.setVisibility(GONE);

        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, HWUIUtils.dip2px(40));
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mHintTxt, params2);

        // Registers this layout for the play view's callbacks, so events from the play view reach
        // the methods below.
        mPlayView.setPlayCallBack(this);

        mRecordHintLayout = new LinearLayout(context);
        mRecordHintLayout.setGravity(Gravity.CENTER_VERTICAL);
        mRecordHintLayout.setBackgroundResource(R.drawable.hw_device_record_hint_time_bg);

        ImageView imgView = new ImageView(context);
        imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imgView.setImageResource(R.mipmap.hw_device_record_hint_red_circle);

        // 动画
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0f, 1f);
        // One-second fade-in that restarts from transparent on every repeat, without end, so the
        // red dot blinks while the timer is visible.
        mAlphaAnimation.setDuration(1000);
        mAlphaAnimation.setRepeatCount(Animation.INFINITE);
        mAlphaAnimation.setRepeatMode(Animation.RESTART);

        imgView.setAnimation(mAlphaAnimation);
        mAlphaAnimation.start();

        LinearLayout.LayoutParams linParams1 = new LinearLayout.LayoutParams(HWUIUtils.dip2px(10), HWUIUtils.dip2px(10));
        linParams1.gravity = Gravity.CENTER_VERTICAL;
        linParams1.leftMargin = HWUIUtils.dip2px(8);
        linParams1.rightMargin = HWUIUtils.dip2px(8);
        mRecordHintLayout.addView(imgView, linParams1);

        mRecordHintTxt = new TextView(context);
        mRecordHintTxt.setTextSize(14);
        mRecordHintTxt.setTextColor(context.getResources().getColor(R.color.white));
        mRecordHintTxt.setText(DEFAULT_TIME_STR);

        LinearLayout.LayoutParams linParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linParams2.gravity = Gravity.CENTER_VERTICAL;
        linParams2.rightMargin = HWUIUtils.dip2px(8);
        mRecordHintLayout.addView(mRecordHintTxt, linParams2);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, HWUIUtils.dip2px(26));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The layout has not been measured yet, so this margin is 0 here;
        // setRecordHintLayoutParams recomputes it from the real width when a recording starts.
        params.topMargin = (int) (this.getMeasuredWidth() * 0.03125f + 0.5f);
        addView(mRecordHintLayout, params);
        // Hidden until onRecordSuc sets isRecordRunning and calls setRecording.
        mRecordHintLayout.setVisibility(GONE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every layout pass reapplies the display mode with the current measured size, so size and
        // orientation changes reach the play view.
        super.onLayout(changed, l, t, r, b);
        setRotate90();
    }

    public boolean isPlaying() {
        return mPlayView.isPlaying();
    }

    public boolean isPlayLoading() {
        return isPlayLoading;
    }

    /**
     * Must be called before corridor checks and setRotate90 do anything; with no item, corridor
     * mode is always false.
     */
    public void setDeviceItem(HWBaseDeviceItem deviceItem) {
        this.mDeviceItem = deviceItem;
    }

    /**
     * Height-to-width ratio that zoom and snap-back use to keep the video's aspect while changing
     * its bounds.
     */
    private float wh_ratio = 9 / 16f;

    /**
     * Stores the orientation for getDisplayMode. Portrait uses a fixed 9:16 ratio; any other
     * orientation takes screen height over screen width. Then the play view's size is recomputed.
     */
    public void setPortScreen(int orientation) {
        mRotation = orientation;
        if (HWDeviceRecordActivity.isPortScreen) {
            wh_ratio = 9 / 16f;
        } else {
            wh_ratio = HWScreenUtil.getScreenHeight(mContext) * 1f / HWScreenUtil.getScreenWidth(mContext);
        }
        mPlayView.setLayoutParams(getFullLayoutParams(mPlayView));
        invalidate();
    }

    /**
     * False when no item is set or the item is not a camera item.
     */
    private boolean isCorridorMode() {
        return mDeviceItem != null && mDeviceItem instanceof HWCamareDeviceItem && ((HWCamareDeviceItem) mDeviceItem).isCorridorMode();
    }

    /**
     * Does nothing until a device item is set; otherwise it sends the display mode and this
     * layout's measured size to the play view.
     */
    public void setRotate90() {
        if (mDeviceItem == null) {
            return;
        }
        mPlayView.setDisplayMode(getDisplayMode(), getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Audio is switched on or off on each play call from the manager's record-audio setting, so
     * the setting is read again on every replay.
     */
    public void play() {
        mPlayView.Play();
        if (HWDevicesManager.getInstance().isRecordOpenAudio()) {
            mPlayView.AudioOpen();
        } else {
            mPlayView.AudioClose();
        }
    }

    /**
     * An active recording is stopped before playback so the recording is closed first; its end
     * still arrives through onRecordFinish.
     */
    public void stop() {
        if (isRecordRunning) {
            recordStop();
        }
        mPlayView.Stop();
    }

    /**
     * Each of these posts one code to the handler, so callers on any thread get their view changes
     * applied on the handler's looper.
     */
    public void playBack() {
        Message msg = mViewUpdateHandler.obtainMessage();
        msg.what = PLAY_BACK;
        mViewUpdateHandler.sendMessage(msg);
    }

    public void playAdvance() {
        Message msg = mViewUpdateHandler.obtainMessage();
        msg.what = PLAY_ADVANCE;
        mViewUpdateHandler.sendMessage(msg);
    }

    public void playRefresh() {
        Message msg = mViewUpdateHandler.obtainMessage();
        msg.what = PLAY_REFRESH;
        mViewUpdateHandler.sendMessage(msg);
    }

    public void playLoading() {
        Message msg = mViewUpdateHandler.obtainMessage();
        msg.what = PLAY_LOADING;
        mViewUpdateHandler.sendMessage(msg);
    }

    public void playRun() {
        Message msg = mViewUpdateHandler.obtainMessage();
        msg.what = PLAY_RUN;
        mViewUpdateHandler.sendMessage(msg);
    }

    public void playStop() {
        Message msg = mViewUpdateHandler.obtainMessage();
        msg.what = PLAY_STOP;
        mViewUpdateHandler.sendMessage(msg);
    }

    public void playFail() {
        Message msg = mViewUpdateHandler.obtainMessage();
        msg.what = PLAY_FAIL;
        mViewUpdateHandler.sendMessage(msg);
    }

    public void notRecord() {
        Message msg = mViewUpdateHandler.obtainMessage();
        msg.what = NOT_RECORD;
        mViewUpdateHandler.sendMessage(msg);
    }

    public void notStorage() {
        Message msg = mViewUpdateHandler.obtainMessage();
        msg.what = NO_STORAGE;
        mViewUpdateHandler.sendMessage(msg);
    }

    public void deviceOffLineRecord() {
        Message msg = mViewUpdateHandler.obtainMessage();
        msg.what = OFF_LINE;
        mViewUpdateHandler.sendMessage(msg);
    }

    /**
     * Tags the play view with a stream context; setPlayStream passes on only frames carrying this
     * same value.
     */
    public void setPlayTsContext(long context) {
        mPlayView.SetRecordContext(context);
    }

    public void setOnDeviceRecordStateListener(OnDeviceRecordStateListener listener) {
        this.mOnDeviceRecordStateListener = listener;
    }

    public void setPlayStateListener(OnDeviceRecordPlayStateListener listener) {
        this.mPlayStateListener = listener;
    }

    /**
     * Overridden to store the listener without registering it with View, so the framework never
     * calls it; onTouchEvent calls it for taps and the PLAY_STOP case calls it with the hint
     * image.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.mOnClickListener = l;
    }

    /**
     * A frame reaches the play view only when its context equals the one set by setPlayTsContext;
     * frames with any other context are dropped.
     */
    public void setPlayStream(long context, HWFrameInfo frame) {

        long ts = mPlayView.GetRecordContext();
        if (context == ts) {
            mPlayView.OnFrame(frame);
        }
    }

    /**
     * Names the screenshot after the playback's current record time, so shots taken at the same
     * position get the same name.
     */
    public void cutOutPlayScreen(HWFileCallBack fileCallBack) {

        String path = HWConstant.DEVICE_PLAY_IMAGE_SAVE_LOCAL_PATH;
        String fileName = "hw_record_" + HWDateUtil.getFormatStringDateFromPath(mPlayView.getRecordTime()) + ".jpg";
        mPlayView.screenShot(path, fileName, true, fileCallBack);
    }

    /**
     * 开始视频录制
     */
    public void recordStart() {

        // A missing listener is only logged; recording still starts, but the host then hears
        // nothing on success or failure.
        if (mOnDeviceRecordStateListener == null) {
            HWLogUtils.outError("OnDeviceRecordStateListener == null", "没有设置OnDeviceRecordStateListener！");
        }

        String path = HWConstant.DEVICE_PLAY_VIDEO_SAVE_LOCAL_PATH;
        // currentTime is the playback position, used only for the file name; startTime is
        // wall-clock time, used only for the duration.
        long currentTime = mPlayView.getRecordTime();
        // Wall-clock start time, paired with endTime in getRecordSeconds.
        startTime = System.currentTimeMillis();
        // The readable date name is a fallback: it stays only if the MD5 encoding below throws.
        String fileName = "hw_record_" + HWDateUtil.getMessageStringDate(currentTime) + ".mp4";
        // 文件名MD5加密
        try {
            fileName = "hw_record_" + HWMD5Encoder.encode(HWDateUtil.getFormatStringDateFromPath(currentTime)) + ".mp4";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The save directory is created on demand; the result of mkdirs is not checked.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The path must be set before RecordPlay(true); the outcome comes back through onRecordSuc
        // or onRecordFail.
        mPlayView.setRecordPath(path + File.separator + fileName);
        mPlayView.RecordPlay(true);
    }

    /**
     * 停止视频录制
     */
    public void recordStop() {

        // Set before RecordStop so that getRecordSeconds, called from onRecordFinish, measures up to this
        // moment.
        endTime = System.currentTimeMillis();

        if (mOnDeviceRecordStateListener == null) {
            HWLogUtils.outError("OnDeviceRecordStateListener == null", "没有设置OnDeviceRecordStateListener！");
        }

        // The play view reports completion through onRecordFinish, which clears the timer and
        // notifies the listener.
        mPlayView.RecordStop();
    }

    /**
     * Wall-clock milliseconds from System.currentTimeMillis; their difference gives
     * getRecordSeconds.
     */
    long startTime;

    long endTime;

    /**
     * True from onRecordSuc until resetRecordUI; it decides whether onFrameTime drives the
     * recording timer or the playback-time message.
     */
    boolean isRecordRunning;

    @Override
    public void onPlaySuc() {
        // Posts PLAY_RUN to hide the hints, then tells the host that playback started.
        playRun();
        if (mPlayStateListener != null) {
            mPlayStateListener.playStart();
        }
    }


    @Override
    public void onPlayFail() {
        // Stamps endTime as well, so a recording cut short by a playback failure still measures up
        // to this moment.
        endTime = System.currentTimeMillis();
        playStop();
        if (mPlayStateListener != null) {
            mPlayStateListener.playFail();
        }
    }

    @Override
    public void onReduceFrameRate() {
        if (mPlayStateListener != null) {
            mPlayStateListener.onReduFrameRate();
        }
    }

    @Override
    public void onResumeFrameRate() {
        if (mPlayStateListener != null) {
            mPlayStateListener.onReSumeFrameRate();
        }
    }

    @Override
    public void onFrameTime(long time) {
        // The frame time is logged as given and, formatted, after division by 1000.
        HWLogUtils.d("currentRecordTime:" + time + "; format :" + HWDateUtil.getFormatStringUTCDate(time / 1000));

        // 录制中只在显示的秒数变化时刷新
        if (isRecordRunning) {
            // While recording, frames update only the timer, and no PLAY_TIME message is posted.
            updateRecordUI(time);
        } else {
            // 播放进行的时间
            gTimeus = time;
            // Playback time goes through the handler, so recordRunning is called on the handler's
            // looper, not on the callback's thread.
            Message message = mViewUpdateHandler.obtainMessage();
            message.what = PLAY_TIME;
            mViewUpdateHandler.sendMessage(message);
        }
    }


    /**
     * Recomputes the timer's top margin from the real width, 3.125 percent rounded: a width of
     * 1080 gives 33.75 + 0.5, which becomes 34 px.
     */
    private void setRecordHintLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, HWUIUtils.dip2px(26));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = (int) (getMeasuredWidth() * 0.03125f + 0.5f);
        mRecordHintLayout.setLayoutParams(params);
    }

    @Override
    public void onRecordSuc() {
        // The flag must be set before setRecording, which shows the timer only when the flag is
        // true.
        isRecordRunning = true;

        setRecordHintLayoutParams();
        setRecording();
        // 录制成功
        if (mOnDeviceRecordStateListener != null) {
            mOnDeviceRecordStateListener.recordStart();
        }
    }

    /**
     * Shows the timer while recording; otherwise it resets the text to 00:00:00 and hides it.
     */
    private void setRecording() {
        if (isRecordRunning) {
            mRecordHintLayout.setVisibility(VISIBLE);
        } else {
            mRecordHintTxt.setText(DEFAULT_TIME_STR);
            mRecordHintLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onRecordFail() {
        // Clears the timer state before telling the host that recording failed.
        resetRecordUI();
        // 录制失败
        if (mOnDeviceRecordStateListener != null) {
            mOnDeviceRecordStateListener.recordFail();
        }
    }

    @Override
    public void onRecordFinish() {
        // Resets the timer first, so isRecordRunning is false again and onFrameTime goes back to
        // reporting playback time.
        resetRecordUI();
        // 录制结束
        getRecordSeconds();
        if (mOnDeviceRecordStateListener != null) {
            mOnDeviceRecordStateListener.recordStop();
        }
    }

    /**
     * The reconnect and surface-update callbacks are required by PlayCallBack and have no effect
     * in this layout.
     */
    @Override
    public void onStartReconnect(boolean b) {

    }

    @Override
    public void onStopReconnect(boolean b) {

    }

    @Override
    public void onSurfaceFirstUpdated() {

    }

    @Override
    public void onSurfaceLastUpdated() {

    }

    @Override
    public void onResolutionChanged(int width, int height) {

        // Returns early for a square frame or when the frame's shape already matches the corridor
        // flag. For example, a 1080x1920 frame while not in corridor mode switches the item to
        // corridor mode, then the display mode and the view size are reapplied.
        HWLogUtils.e("getFullLayoutParams::::" + width + "×" + height + "   " + isCorridorMode());
        if (width == height || width < height && isCorridorMode() || width > height && !isCorridorMode()) {
            return;
        }
        ((HWCamareDeviceItem) mDeviceItem).setCorridorMode(width < height);
        setRotate90();
        mPlayView.setLayoutParams(getFullLayoutParams(mPlayView));
        invalidate();
    }


    @Override
    public void onForceRequestIFrame() {
        // Asks for a key frame for the manager's current device, not for this layout's own item,
        // and does nothing when there is none.
        final HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        HWDevicesManager.getInstance().HwsdkDevForceIframe((HWCamareDeviceItem) deviceItem, new HWCallBack() {
            @Override
            public void callback(Object result, Object extra) {
                ((Integer) result).intValue();
            }
        });
    }

    // 录制时长，单位秒
    @Override
    public Long getRecordSeconds() {
        // Integer division truncates: 12999 ms of recording gives 12 seconds.
        return (endTime - startTime) / 1000;
    }


    //region###############录制################

    private void updateRecordUI(long currentFrameTime) {
        // The first frame after recording starts becomes time zero; later frames show the elapsed
        // (frame - start) / 1000 as an hours string.
        if (recordStartTime < 0) {
            recordStartTime = currentFrameTime;
        }

        final String currentTime = HWDateUtil.getHourStringDate((currentFrameTime - recordStartTime) / 1000);
        // The UI is updated only when the shown string changes, so most frames cost only one
        // string format and compare.
        if (!String.valueOf(mRecordHintTxt.getText()).equals(currentTime)) {
            final long finalCurrentFrameTime = currentFrameTime;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlayStateListener.recordRunning(finalCurrentFrameTime / 1000);
                    mRecordHintTxt.setText(currentTime);
                }
            });
        }
    }


    /**
     * Clears the start frame and the running flag and hides the timer, so the next recording
     * starts from 00:00:00.
     */
    private void resetRecordUI() {
        recordStartTime = -1;
        isRecordRunning = false;

        mRecordHintLayout.setVisibility(GONE);
        mRecordHintTxt.setText(DEFAULT_TIME_STR);
    }

    //endregion
    //region###############缩放################

    // 移动变量
    float moveX, moveY, moveX1, moveY1;

    float downX1;

    /**
     * The snap-back animation now running; scrollPlayLayout cancels it so a new drag is not pulled
     * back mid-gesture.
     */
    ValueAnimator valueAnimator;

    /**
     * Finger distance at the last zoom step; each change is measured against it.
     */
    float oldSpace;
    /**
     * Stays true until the finger moves more than 10 dp or a second finger lands; only then does
     * UP count as a tap.
     */
    boolean isClick = true;
    /**
     * 是否处于双指缩放
     */
    boolean isZoom;

    private long clickTime;

    public boolean isZoom() {
        return isZoom;
    }

    /**
     * 放大.拖动
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this layout consumes every gesture and the play view never gets
        // touches.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                moveX = event.getX();
                moveY = event.getY();
                break;
            // The second finger starts a zoom once; further pointers are ignored while isZoom is
            // set.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (isZoom) {
                    break;
                }
                downX1 = event.getX(1);
                moveX1 = event.getX(1);
                moveY1 = event.getY(1);

                oldSpace = spacing(event);
                isZoom = true;
                isZooming = true;
                isClick = false;
                break;
            case MotionEvent.ACTION_UP:
                // Every UP starts the snap-back animation, after a tap, a drag or a zoom.
                resetPlayLayoutFromZoomOrScroll();
                if (isZoom) {
                    isZoom = false;
                    break;
                }
                if (isClick && mOnClickListener != null) {
                    mOnClickListener.onClick(this);
                }
                isClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isZoom) {
                    if (isZooming) {
                        // When a finger lifts, zoom updates stop but the event is still consumed,
                        // so the last finger does not start a drag.
                        boolean cannotScroll = event.getPointerCount() < 2;
                        if (cannotScroll) {
                            isZooming = false;
                            return true;
                        }
                        float newSpace = spacing(event);
                        // Changes of 5 px or less are ignored, and oldSpace is still updated
                        // below, so they never add up. The factor is relative: a spacing of 200
                        // that grows to 230 gives 0.15, enlarging the video by 15 percent.
                        if (Math.abs(newSpace - oldSpace) > 5f) {
                            PointF midPoint = midPoint(event);
                            zoomPlayLayout(midPoint, (newSpace - oldSpace) / oldSpace);
                        }
                        moveX = event.getX(0);
                        moveX1 = event.getX(1);

                        moveY = event.getY(0);
                        moveY1 = event.getY(1);
                        oldSpace = newSpace;
                    }
                    return true;
                }

                // Dragging starts only after more than 10 dp of movement; then each move shifts
                // the video by the change since the last event.
                if (Math.abs(event.getX() - moveX) > HWUIUtils.dip2px(10)
                        || Math.abs(event.getY() - moveY) > HWUIUtils.dip2px(10)) {
                    isClick = false;
                }

                if (!isClick) {
                    float moveX = event.getX(0) - this.moveX;
                    float moveY = event.getY(0) - this.moveY;
                    scrollPlayLayout(moveX, moveY);
                    this.moveX = event.getX(0);
                    this.moveY = event.getY(0);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A lifted finger stops zoom updates; isZoom stays set until the final UP, so that
                // UP is not taken as a tap.
                isZooming = false;
                break;
        }
        return true;
    }

    /**
     * Corridor video in portrait is limited by height rather than width, so zoom and snap-back
     * measure height in this case.
     */
    private boolean isNarrow() {
        return isCorridorMode() && HWDeviceRecordActivity.isPortScreen;
    }

    private boolean isZooming;

    private void zoomPlayLayout(PointF center, float factor) {
        // The check runs before the step: beyond five times the container, growing is refused;
        // below half, shrinking is refused. A single step can still pass either limit.
        if (!isNarrow() && mPlayView.getWidth() > getWidth() * 5 ||
                isNarrow() && mPlayView.getHeight() > getHeight() * 5) {// 最大放大五倍
            if (factor > 0) {
                return;
            }
        } else if (!isNarrow() && mPlayView.getWidth() < getWidth() / 2 ||
                isNarrow() && mPlayView.getHeight() < getHeight() / 2) {// 最小缩小两倍
            if (factor < 0) {
                return;
            }
        }
        // The size change is split around the pinch centre: rateW 0.25 puts a quarter of the width
        // change on the left and the rest on the right.
        float dW = mPlayView.getWidth() * factor;
        float dH = mPlayView.getHeight() * factor;
        float rateW = (center.x / getWidth());
        float rateH = (center.y / getHeight());
        // While the video is smaller than the container, the anchor depends on where its edges sit
        // against the fitted box: 0 keeps the left or top edge fixed, 1 keeps the right or bottom
        // edge fixed, and 0.5 grows evenly when the video lies fully inside the box.
        if (!isNarrow() && mPlayView.getWidth() < getWidth() ||
                isNarrow() && mPlayView.getHeight() < getHeight()) {
            // Fitted box: narrow mode uses a width of height*9/16 centred horizontally; otherwise
            // a height of width*9/16 centred vertically. A 1080x1920 layout gives minT = (1920 -
            // 607.5) / 2 = 656.25.
            float minL = isNarrow() ? (getWidth() - getHeight() * 9 / 16f) / 2 : 0;
            float maxR = isNarrow() ? (getWidth() + getHeight() * 9 / 16f) / 2 : getWidth();
            float minT = isNarrow() ? 0 : (getHeight() - getWidth() * 9 / 16f) / 2;
            float maxB = isNarrow() ? getHeight() : (getHeight() + getWidth() * 9 / 16f) / 2;
            if (mPlayView.getLeft() > minL && mPlayView.getRight() > maxR) {
                rateW = 0;
            } else if (mPlayView.getLeft() < minL && mPlayView.getRight() < maxR) {
                rateW = 1;
            }
            if (mPlayView.getTop() > minT && mPlayView.getBottom() > maxB) {
                rateH = 0;
            } else if (mPlayView.getTop() < minT && mPlayView.getBottom() < maxB) {
                rateH = 1;
            }
            if (mPlayView.getTop() > minT && mPlayView.getBottom() < maxB) {
                rateH = 0.5f;
            }
            if (mPlayView.getLeft() > minL && mPlayView.getRight() < maxR) {
                rateW = 0.5f;
            }
        }
        int l, t, r, b;
        // Only one side is scaled; the other comes from wh_ratio so the aspect is kept. With l 0,
        // r 1200 and a ratio of 0.5625, b = t + 675.
        l = (int) (mPlayView.getLeft() - dW * rateW + 0.5f);
        t = (int) (mPlayView.getTop() - dH * rateH + 0.5f);
        if (!isNarrow()) {
            r = (int) (mPlayView.getRight() + dW * (1 - rateW) + 0.5f);
            b = (int) (t + (r - l) * wh_ratio);
        } else {
            b = (int) (mPlayView.getBottom() + dH * (1 - rateH) + 0.5f);
            r = (int) (l + (b - t) * wh_ratio);
        }

        mPlayView.layout(l, t, r, b);
        // Corridor landscape rendering depends on the view size, so the display mode is refreshed
        // with the new bounds.
        if (isCorridorMode() && !HWDeviceRecordActivity.isPortScreen) {
            mPlayView.setDisplayMode(getDisplayMode(), r - l, b - t);
        }
    }

    // 走廊模式横屏时按屏幕方向选择显示模式
    private int getDisplayMode() {
        // Non-corridor or portrait gives mode 0; otherwise a stored rotation of 0 maps to 2, 8
        // maps to 1, and any other value to 0.
        if (!isCorridorMode() || HWDeviceRecordActivity.isPortScreen) {
            return 0;
        } else {
            switch (mRotation) {
                case 0:
                    return 2;
                case 8:
                    return 1;
                default:
                    return 0;
            }
        }
    }

    /**
     * Changes audio for the current playback only; play() applies the manager's setting again on
     * each call.
     */
    public void setOpenAudio(boolean open) {
        if (open) {
            mPlayView.AudioOpen();
        } else {
            mPlayView.AudioClose();
        }
    }

    /**
     * 触摸移动
     *
     * @param x
     * @param y
     */
    public void scrollPlayLayout(float x, float y) {
        // Drag is ignored when nothing is playing, or when the video is smaller than the container
        // in both directions.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        if (!mPlayView.isPlaying()) {
            return;
        }
        if (mPlayView.getWidth() < getWidth() && mPlayView.getHeight() < getHeight()) {
            return;
        }
        // Offsets are relative and truncated to int, so a 2.7 px move shifts the view by 2 px.
        mPlayView.offsetLeftAndRight((int) x);
        mPlayView.offsetTopAndBottom((int) y);
    }

    /**
     * 缩放或拖动过之后，松开手，对应的PlayLayout位置调整
     */
    public void resetPlayLayoutFromZoomOrScroll() {
        // Animates a weight from 1 to 0 over one second with deceleration; at 0 each update lands
        // exactly on the target bounds.
        valueAnimator = ValueAnimator.ofFloat(1, 0);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                changePlayLayoutParams(value);
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

    /**
     * Each frame reads the current bounds again and sets them to target + (current - target) *
     * value; with value 0.5, a left of 100 and a target of 0 becomes 50.
     */
    private void changePlayLayoutParams(float value) {
        float l = mPlayView.getLeft();
        float t = mPlayView.getTop();
        int top, bottom, left, right;
        // Smaller than the container in the governing direction: both position and size go back to
        // the fitted, letterboxed box.
        if (isNarrow() && mPlayView.getHeight() < getHeight() || !isNarrow() && mPlayView.getWidth() < getWidth()) {
            float r, b;
            if (!isNarrow()) {
                l = 0;
                t = (getHeight() - getWidth() * wh_ratio) / 2;
                r = getWidth();
                b = (getHeight() + getWidth() * wh_ratio) / 2;
            } else {
                l = (getWidth() - getHeight() * wh_ratio) / 2;
                t = 0;
                r = (getWidth() + getHeight() * wh_ratio) / 2;
                b = getHeight();
            }
            left = (int) (l + (mPlayView.getLeft() - l) * value);
            top = (int) (t + (mPlayView.getTop() - t) * value);
            right = (int) (r + (mPlayView.getRight() - r) * value);
            bottom = (int) (b + (mPlayView.getBottom() - b) * value);

            mPlayView.layout(left, top, right, bottom);
            if (isCorridorMode() && !HWDeviceRecordActivity.isPortScreen) {
                mPlayView.setDisplayMode(getDisplayMode(), right - left, bottom - top);
            }
            return;
        } else if (!isNarrow() && mPlayView.getHeight() < getHeight()) {
            // 竖向拖动过
            if (mPlayView.getLeft() > 0) {
                l = 0;
            } else if (mPlayView.getRight() < getWidth()) {
                l = getWidth() - mPlayView.getWidth();
            }
            t = (getHeight() - mPlayView.getWidth() * wh_ratio) / 2;
        } else if (isNarrow() && mPlayView.getWidth() < getWidth()) {
            // 横向拖动过
            if (mPlayView.getTop() > 0) {
                t = 0;
            } else if (mPlayView.getBottom() < getHeight()) {
                t = getHeight() - mPlayView.getHeight();
            }
            l = (getWidth() - mPlayView.getHeight() * wh_ratio) / 2;
        } else {// 放大过
            if (mPlayView.getLeft() > 0) {
                l = 0;
            } else if (mPlayView.getRight() < getWidth()) {
                l = getWidth() - mPlayView.getWidth();
            }
            if (mPlayView.getTop() > 0) {
                t = 0;
            } else if (mPlayView.getBottom() < getHeight()) {
                t = getHeight() - mPlayView.getHeight();
            }
        }
        // Outside the fitted-box case only position is animated; width and height stay as they
        // are.
        left = (int) (l + (mPlayView.getLeft() - l) * value);
        top = (int) (t + (mPlayView.getTop() - t) * value);
        right = left + mPlayView.getWidth();
        bottom = top + mPlayView.getHeight();
        mPlayView.layout(left, top, right, bottom);
    }

    /**
     * Distance between the first two pointers, for example (0,0) and (30,40) give 50; with one
     * pointer it is that pointer's distance from the view's origin.
     */
    private float spacing(MotionEvent event) {
        float x, y;
        if (event.getPointerCount() < 2) {
            x = event.getX();
            y = event.getY();
        } else {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        }
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Average of the first two pointers; with one pointer it is that pointer's own position.
     */
    private PointF midPoint(MotionEvent event) {
        float x, y;
        if (event.getPointerCount() < 2) {
            x = event.getX();
            y = event.getY();
        } else {
            x = event.getX(0) + event.getX(1);
            y = event.getY(0) + event.getY(1);
        }
        PointF point = new PointF();
        point.set(x / 2, y / 2);
        return point;
    }

    //endregion

    public interface OnDeviceRecordStateListener {

        /**
         * Called from onRecordSuc once the play view confirms that recording began.
         */
        void recordStart();

        /**
         * Called from onRecordFinish after the timer has been reset.
         */
        void recordStop();

        /**
         * Called from onRecordFail after the timer has been reset.
         */
        void recordFail();
    }


    /**
     * Playback events for the host: progress, start, failure and frame-rate changes forwarded from
     * the play view.
     */
    public interface OnDeviceRecordPlayStateListener {

        void recordRequestPlayAgain();

        /**
         * Gets the frame time divided by 1000: from the handler during playback, and from the
         * UI-thread timer update while recording.
         */
        void recordRunning(long time);

        void playFail(); // 通知停止播放

        /**
         * Forwarded from onReduceFrameRate; onReSumeFrameRate below comes from onResumeFrameRate.
         */
        void onReduFrameRate();

        void onReSumeFrameRate();

        /**
         * Called from onPlaySuc after PLAY_RUN is posted.
         */
        public void playStart();
    }

}
