/*
 * Shows a recording overlay whose microphone image steps through eighteen frames to reflect the
 * input level, and keeps the screen on while recording is under way. A caller drives it with
 * startRecording, then repeated setRecordAnimate calls, then stopRecoding or discardRecording.
 * Frame changes travel through micImageHandler, so the image is updated on the thread that built
 * the view even when levels are reported from another thread. The start, stop and discard methods
 * all share the one wake lock.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.utils.HWUIUtils;

/**
 * 显示语音录音音量变化的自定义view
 *
 */
public class HWVoiceRecorderView extends RelativeLayout {
    protected Context context;
    protected Drawable[] micImages;
    protected LayoutInflater inflater;
    protected ImageView micImage;
    protected TextView recordingHint;
    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs
     * this view. msg.what is used directly as an index into micImages.
     */
    protected Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            micImage.setImageDrawable(micImages[msg.what]);
        }
    };
    protected PowerManager.WakeLock wakeLock;

    public HWVoiceRecorderView(Context context) {
        super(context);

        init(context);
    }

    public HWVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public HWVoiceRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.hw_device_doorbell_push_activity_recorder_rel, this);
        micImage = (ImageView) findViewById(R.id.record_animate_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        // The array holds eighteen frames at indices 0 to 17, and setRecordAnimate never selects
        // index 0.
        micImages = new Drawable[] {
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_01),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_02),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_03),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_04),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_05),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_06),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_07),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_08),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_09),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_10),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_11),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_12),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_13),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_14),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_15),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_16),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_17),
                getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_18),
        };
        // A screen-dim wake lock keeps the screen on, dimmed, while it is held. It is created here
        // but acquired only in startRecording.
        wakeLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "demo");
    }


    /**
     * 封装方法，向其他class使用
     */
    public void setRecordAnimate(int level) {

            // The level is clamped to 1..17 before it is posted, so it is always a valid frame
            // index. For example, 25 becomes 17, the last frame, and 0 becomes 1, the second
            // frame.
            if (level > 17) {
                level = 17;
            }
            if (level < 1) {
                level = 1;
            }
            // Message.obtain reuses a pooled message instead of allocating a new one for each
            // level update.
            Message msg = Message.obtain();
            msg.what = level;
            micImageHandler.sendMessage(msg);

    }

    public void startRecording() {
        try{
            // The lock is acquired before the view is shown. If either step throws, the lock is
            // released only if it was taken, the overlay is hidden and an error toast appears.
            wakeLock.acquire();
            this.setVisibility(View.VISIBLE);
        } catch(Exception e){
            e.printStackTrace();
            if (wakeLock.isHeld())
                wakeLock.release();
            this.setVisibility(View.INVISIBLE);
            HWUIUtils.showToast(context, "出错了");
        }

    }

    public void discardRecording() {

        // This releases the lock but leaves visibility unchanged, unlike stopRecoding. The isHeld
        // guard avoids releasing a lock that is not held, which a reference-counted wake lock
        // treats as an error.
        if (wakeLock.isHeld())
            wakeLock.release();

    }

    /**
     * Hides the overlay and releases the wake lock if it is held; the return value is 0 in every
     * case.
     */
    public int stopRecoding() {
        this.setVisibility(View.INVISIBLE);
        if (wakeLock.isHeld())
            wakeLock.release();

        return 0;
    }


}
