/*
 * Plays one local video file inside a RelativeLayout that it builds in code: a TextureView with a
 * MediaPlayer behind it, a thumbnail shown until playback starts, a top row of back, delete, share
 * and snapshot buttons, and a bottom control bar with play/pause, elapsed time, a seek bar and
 * total time. When the TextureView's surface is ready, play() creates and prepares the player, and
 * onPrepared starts it. A Timer then posts a progress tick every second to a Handler, which moves
 * the seek bar on the view's thread. The same Handler also hides the control bar three seconds
 * after it is shown. The fields progressValue, isOnCompletion and mPlayStatus are shared by the
 * seek bar callbacks, play, stop and pause to decide where the next start resumes. Errors, back,
 * delete and snapshot events go out through Callback, and the owner must call destroy() to release
 * the player and surface.
 */
package com.weldarix.xinsiji.modules.my.album.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.galnovik.fivesmart.hwsdk.HWServerTime;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.db.dao.HWAlbumDao;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.utils.HWBitmapUtil;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWScreenUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view listens to its own TextureView, MediaPlayer, clicks and seek bar, so all player and UI
 * state changes meet in this one object.
 */
public class HWVideoPlayLayout extends RelativeLayout implements
        TextureView.SurfaceTextureListener,
        MediaPlayer.OnCompletionListener,
        View.OnClickListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        HWVideoSeekBar.OnSeekBarChangeListener {

    private static final String DEFAULT_TIME_TEXT = "00:00/00:00";
    /**
     * Error codes passed to Callback.onError: a media failure during setup, playback or error
     * callbacks, or play() called before any surface exists.
     */
    public static final int ERROR_MEDIA_FILE = 0;
    public static final int ERROR_SURFACE_NOT_AVAILABLE = 1;
    /**
     * Message codes for MyHandler; they share one Handler, so removeMessages(HIDE_MENU_LAYOUT)
     * cancels only the pending hide and leaves progress ticks alone.
     */
    private static final int SET_TOTAL_DURATION = 2;
    private static final int GET_PROGRESS = 1;
    private static final int HIDE_MENU_LAYOUT = 0;
    private static final int RESET_TEXTURE_VIEW_LAYOUT = 3;
    private static final int HIDE_BACK_GROUND_IMG_LAYOUT = 20;

    private TextureView mTextureView;
    private Surface mSurface;
    private RelativeLayout mOtherMenuLayout;
    private RelativeLayout mControlMenuLayout;
    private TextView mTimeTxt;
    private TextView mPlayTime;
    private HWVideoSeekBar mProgressBar;
    private ImageView mBackImg;
    private ImageView mDeleteImg;
    private ImageView mShareImg;
    private ImageView mTakePhotoImg;
    private ImageView mPlayImg;
    private ImageView mBackGroundImg;
    private Timer timer;
    private TimerTask task;
    private MyHandler mHandler;

    /**
     * Pixel size read once from the file in the constructor; it drives the aspect-ratio layouts,
     * the snapshot size and the delete dialog offset, and 0 disables the snapshot.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Position in milliseconds, in the same unit as the seek bar, used as the seek target when the
     * player is prepared; stop() puts it back to 0.
     */
    private int progressValue = 0;
    /**
     * Set when playback ends or the user drags to the very end while not playing; the next play()
     * clears it and rewinds to 0.
     */
    private boolean isOnCompletion = false;

    private Context mContext;
    private Callback mCallback;
    /**
     * Duration text from the file, shown as the total and copied into the elapsed text when
     * playback completes.
     */
    private String timeLength;
    /**
     * Player duration in ms, taken in onPrepared and used as the seek bar maximum.
     */
    private int videoLength;
    private MediaPlayer mMediaPlayer;
    public  String    mVideoPath;
    /**
     * Starts as STOPPED; the play button pauses only in PLAYING and otherwise calls play(true).
     */
    public  PlayStatus mPlayStatus;
    /**
     * When true, playback starts as soon as the surface becomes available; when false, nothing
     * plays until the play button is pressed.
     */
    private boolean isStartFirst = true;

    public void setStartFirst(boolean startFirst) {
        isStartFirst = startFirst;
    }

    /**
     * Holds the layout through a WeakReference, so delayed messages still in the queue do not keep
     * a detached view alive; a message that arrives after the view is collected does nothing.
     */
    static class MyHandler extends Handler {
        WeakReference<HWVideoPlayLayout> mWeakReference;

        MyHandler(HWVideoPlayLayout layout) {
            mWeakReference = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            HWVideoPlayLayout layout = mWeakReference.get();
            if (layout != null) {
                switch (msg.what) {
                    case HIDE_MENU_LAYOUT:
                        // While the user holds the seek bar, the hide is postponed by another 3 s,
                        // and this repeats until the bar is released.
                        if (layout.mProgressBar.isPressed()) {
                            layout.mHandler.removeMessages(HIDE_MENU_LAYOUT);
                            layout.mHandler.sendEmptyMessageDelayed(HIDE_MENU_LAYOUT,3000);
                        }else {
                            layout.mControlMenuLayout.setVisibility(GONE);
                        }
                        break;
                    case GET_PROGRESS:
                        // getCurrentPosition can throw once the player is in an unusable state,
                        // for example after release; the exception is ignored, so such a late tick
                        // leaves the UI unchanged.
                        if (layout.mMediaPlayer != null) {
                            try {
                                layout.progressValue = layout.mMediaPlayer.getCurrentPosition();
                                layout.mProgressBar.setProgress(layout.progressValue);
                                layout.mPlayTime.setText(layout.timeTransformation(layout.progressValue));
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case SET_TOTAL_DURATION:
                        layout.mPlayTime.setText("00:00");
                        break;
                    case RESET_TEXTURE_VIEW_LAYOUT:
                        layout.resetTextureViewLayout();
                        break;
                    case HIDE_BACK_GROUND_IMG_LAYOUT:
                        layout.mBackGroundImg.setVisibility(GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public HWVideoPlayLayout(Context context, String mVideoPath) {
        this(context, null, mVideoPath);
    }

    public HWVideoPlayLayout(Context context, AttributeSet attrs, String mVideoPath) {
        this(context, attrs, 0, mVideoPath);
    }

    /**
     * Duration text and video size are read before initView() because initView sets the total-time
     * text and picks the portrait or landscape layout from them.
     */
    public HWVideoPlayLayout(Context context, AttributeSet attrs, int defStyleAttr, String mVideoPath) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.mVideoPath = mVideoPath;
        mHandler = new MyHandler(this);
        mPlayStatus = PlayStatus.STOPPED;
        timeLength = HWFileUtil.getVideoTime(mVideoPath);
        mVideoWidth = HWFileUtil.getVideoWidth(mVideoPath);
        mVideoHeight = HWFileUtil.getVideoHeight(mVideoPath);
        initView();
    }

    /**
     * Children are added in z-order: the TextureView at the bottom, the thumbnail over it, then
     * the two menu bars. IDs are set because RelativeLayout rules and onClick both refer to them.
     */
    private void initView() {
        setId(R.id.play_video_root);
        setOnClickListener(this);
        // textureView
        mTextureView = new TextureView(mContext);
        mTextureView.setId(R.id.play_video_texture_view);
        mTextureView.setSurfaceTextureListener(this);
        mTextureView.setOnClickListener(this);
        addView(mTextureView);
        // backGroundImg
        mBackGroundImg = new ImageView(mContext);
        addView(mBackGroundImg);
        // otherMenuLayout
        mOtherMenuLayout = new RelativeLayout(mContext);
        // backImg
        mBackImg = new ImageView(mContext);
        mBackImg.setId(R.id.play_video_back_img);
        mBackImg.setImageResource(R.mipmap.hw_play_video_back);
        mBackImg.setOnClickListener(this);
        mOtherMenuLayout.addView(mBackImg);
        // deleteImg
        mDeleteImg = new ImageView(mContext);
        mDeleteImg.setId(R.id.play_video_delete_img);
        mDeleteImg.setImageResource(R.mipmap.hw_play_video_delete);
        mDeleteImg.setOnClickListener(this);
        mOtherMenuLayout.addView(mDeleteImg);
        // shareImg
        mShareImg = new ImageView(mContext);
        mShareImg.setId(R.id.play_video_share_img);
        mShareImg.setImageResource(R.mipmap.hw_play_video_share);
        mShareImg.setOnClickListener(this);
        mOtherMenuLayout.addView(mShareImg);
        // takePhotoImg
        mTakePhotoImg = new ImageView(mContext);
        mTakePhotoImg.setId(R.id.play_video_take_photo_img);
        mTakePhotoImg.setImageResource(R.mipmap.hw_play_video_take_photo);
        mTakePhotoImg.setOnClickListener(this);
        mOtherMenuLayout.addView(mTakePhotoImg);
        addView(mOtherMenuLayout);
        mOtherMenuLayout.setVisibility(GONE);
        // controMenuLayout
        mControlMenuLayout = new RelativeLayout(mContext);
        mControlMenuLayout.setBackgroundResource(R.drawable.kt_video_toolbar_mask);
        // playImg
        mPlayImg = new ImageView(mContext);
        mPlayImg.setId(R.id.play_video_play_img);
        mPlayImg.setImageResource(R.drawable.kt_device_play);
        mPlayImg.setOnClickListener(this);
        mControlMenuLayout.addView(mPlayImg);
        // timeTxt
        mTimeTxt = new TextView(mContext);
        mTimeTxt.setId(R.id.play_video_time_txt);
        mTimeTxt.setText(timeLength);
        mTimeTxt.setTextColor(mContext.getResources().getColor(R.color.white));
        mControlMenuLayout.addView(mTimeTxt);
        // playTime
        mPlayTime = new TextView(mContext);
        mPlayTime.setId(R.id.play_video_play_time);
        mPlayTime.setTextColor(mContext.getResources().getColor(R.color.white));
        mControlMenuLayout.addView(mPlayTime);
        // progressBar
        mProgressBar = new HWVideoSeekBar(mContext);
        mProgressBar.setId(R.id.play_video_progress_bar);
        mProgressBar.setOnSeekBarChangeListener(this);
        mControlMenuLayout.addView(mProgressBar);
        addView(mControlMenuLayout);
        initLayoutParam();
        //加载backGroundImg
        Glide.with(mContext).load(mVideoPath).dontAnimate().placeholder(mBackGroundImg.getDrawable()).into(mBackGroundImg);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortLayout();
        } else {
            setLandLayout();
        }
    }

    private void initLayoutParam() {
        // 1、otherMenuLayout
        RelativeLayout.LayoutParams otherMenuLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherMenuLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mOtherMenuLayout.setLayoutParams(otherMenuLayoutParam);
        // 1.1、backImg
        RelativeLayout.LayoutParams backImgParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backImgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backImgParam.leftMargin = HWUIUtils.dip2px(10);
        backImgParam.topMargin = HWUIUtils.dip2px(15);
        mBackImg.setLayoutParams(backImgParam);
        // 1.2、deleteImg
        RelativeLayout.LayoutParams deleteImgParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteImgParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteImgParam.topMargin = HWUIUtils.dip2px(15);
        deleteImgParam.rightMargin = HWUIUtils.dip2px(10);
        mDeleteImg.setLayoutParams(deleteImgParam);
        mDeleteImg.setVisibility(VISIBLE);

        // 1.3、shareImg
        RelativeLayout.LayoutParams shareImgParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top-right buttons chain leftward from delete: share sits left of delete, and the
        // snapshot button sits left of share.
        shareImgParam.addRule(RelativeLayout.LEFT_OF, mDeleteImg.getId());
        shareImgParam.topMargin = HWUIUtils.dip2px(15);
        shareImgParam.rightMargin = HWUIUtils.dip2px(28);
        mShareImg.setLayoutParams(shareImgParam);
        mShareImg.setVisibility(VISIBLE);
        // 1.4、takePhotoImg
        RelativeLayout.LayoutParams takePhotoImgParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        takePhotoImgParam.addRule(RelativeLayout.LEFT_OF, mShareImg.getId());
        takePhotoImgParam.topMargin = HWUIUtils.dip2px(15);
        takePhotoImgParam.rightMargin = HWUIUtils.dip2px(28);
        mTakePhotoImg.setLayoutParams(takePhotoImgParam);
        mTakePhotoImg.setVisibility(VISIBLE);
        //  2、controMenuLayout
        RelativeLayout.LayoutParams controMenuLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The control bar is aligned to the bottom of the TextureView, not of the screen, so it
        // stays on the letterboxed video.
        controMenuLayoutParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.play_video_texture_view);
        controMenuLayoutParam.height = HWUIUtils.dip2px(56);
        mControlMenuLayout.setLayoutParams(controMenuLayoutParam);
        mControlMenuLayout.setPadding(0, HWUIUtils.dip2px(8), 0, 0);
        //2.1、playImg
        RelativeLayout.LayoutParams playImgParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playImgParam.addRule(RelativeLayout.CENTER_VERTICAL);
        playImgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        playImgParam.width = HWUIUtils.dip2px(24);
        playImgParam.height = HWUIUtils.dip2px(24);
        playImgParam.leftMargin = HWUIUtils.dip2px(20);
        mPlayImg.setLayoutParams(playImgParam);
        mPlayImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        //2.2、timeTxt
        mTimeTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        mTimeTxt.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams timeTxtParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeTxtParam.addRule(RelativeLayout.CENTER_VERTICAL);
        timeTxtParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        timeTxtParam.rightMargin = HWUIUtils.dip2px(20);
        mTimeTxt.setLayoutParams(timeTxtParam);
        //2.3、playTime
        mPlayTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        mPlayTime.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams playTimeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playTimeParam.addRule(RelativeLayout.CENTER_VERTICAL);
        playTimeParam.addRule(RelativeLayout.END_OF, mPlayImg.getId());
        playTimeParam.leftMargin = HWUIUtils.dip2px(16);
        mPlayTime.setLayoutParams(playTimeParam);
        //2.4 progressBar
        RelativeLayout.LayoutParams progressBarParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // The seek bar takes the width left between the elapsed-time text and the total-time text.
        progressBarParam.addRule(RelativeLayout.LEFT_OF, mTimeTxt.getId());
        progressBarParam.addRule(RelativeLayout.RIGHT_OF, mPlayTime.getId());
        mProgressBar.setLayoutParams(progressBarParam);
    }

    /**
     * In portrait, a landscape video is fitted to the screen width and its height is scaled by the
     * aspect ratio. For example, a 1920x1080 video on a 1080-wide screen gets a height of
     * 1080*1080/1920 = 607.5, truncated to 607. Portrait or square videos keep MATCH_PARENT.
     */
    private void setPortLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mVideoWidth > mVideoHeight) {
            float width = (float) HWScreenUtil.getScreenWidth(mContext);
            params.width = (int) width;
            params.height = (int) (width * mVideoHeight / mVideoWidth);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        mBackGroundImg.setLayoutParams(params);
        mTextureView.setLayoutParams(params);
    }
    HWCustomDialog dialog;
    /**
     * First dismisses any open delete dialog, whose position was computed from the screen size. In
     * landscape, a portrait video is fitted to the screen height: a 720x1280 video on a 1080-high
     * screen gets a width of 1080*720/1280 = 607.
     */
    private void setLandLayout() {
        if (dialog != null) {
            dialog.dismiss();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mVideoWidth < mVideoHeight) {
            float height = (float) HWScreenUtil.getScreenHeight(mContext);
            params.height = (int) height;
            params.width = (int) (height * mVideoWidth / mVideoHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        mBackGroundImg.setLayoutParams(params);
        mTextureView.setLayoutParams(params);
    }

    /**
     * Reapplies the aspect-ratio layout to both the thumbnail and the TextureView whenever the
     * orientation reported to the view changes.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandLayout();
        } else {
            setPortLayout();
        }
    }

    /**
     * Only user drags are acted on, so the timer's own setProgress calls do not cause seeks. Each
     * drag step seeks the player at once, even while it is paused, and updates the elapsed text.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            progressValue = progress;
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(progressValue);
            }
            mPlayTime.setText(timeTransformation(progressValue));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Handles release only when not playing. Releasing exactly at the duration counts as
     * completion: stop() resets progressValue to 0, and the next play() rewinds. Any other release
     * point is kept as the resume position.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mPlayStatus == PlayStatus.PAUSED || mPlayStatus == PlayStatus.STOPPED) {
            if (mMediaPlayer != null && seekBar.getProgress() == mMediaPlayer.getDuration()) {
                isOnCompletion = true;
                stop();
            } else {
                isOnCompletion = false;
                progressValue = seekBar.getProgress();
            }
        }
    }

    /**
     * The previous Surface is released before wrapping the new SurfaceTexture. When the surface is
     * recreated on an existing player, play(false) only rebinds it and restores the UI without
     * starting.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(surface);
        if(isStartFirst){
            play(false);
        }
    }

    /**
     * Without a surface, it reports ERROR_SURFACE_NOT_AVAILABLE and returns. On the first call it
     * creates and synchronously prepares the player, and onPrepared does the starting. Later calls
     * rebind the surface and restore the seek bar and time text from progressValue, and they start
     * playback only when isControlTrigger is true.
     */
    public void play(boolean isControlTrigger) {
        if (mSurface == null) {
            if (mCallback != null) {
                mCallback.onError(ERROR_SURFACE_NOT_AVAILABLE);
            }
            return;
        }
        try {
            if (mMediaPlayer == null) {
                File file = new File(mVideoPath);
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(file.getAbsolutePath());
                mMediaPlayer.setSurface(mSurface);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.prepare();
                // The pause icon is set here, before onPrepared starts playback.
                mPlayImg.setImageResource(R.drawable.kt_device_pause);
            } else {
                mMediaPlayer.setSurface(mSurface);
                mProgressBar.setEnabled(true);
                mProgressBar.setProgress(progressValue > 0 ? progressValue : 0);
                mPlayTime.setText(timeTransformation(progressValue));
                // The rewind to 0 is posted 100 ms later on the handler, so it runs after the
                // start() below.
                if (isOnCompletion) {
                    isOnCompletion = false;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMediaPlayer.seekTo(0);
                        }
                    }, 100);
                }
                if (isControlTrigger) {
                    mMediaPlayer.start();
                    mPlayStatus = PlayStatus.PLAYING;
                    startTimer();
                    mPlayImg.setImageResource(R.drawable.kt_device_pause);
                    mHandler.removeMessages(HIDE_MENU_LAYOUT);
                    mHandler.sendEmptyMessageDelayed(HIDE_MENU_LAYOUT, 3000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (mCallback != null) {
                mCallback.onError(ERROR_MEDIA_FILE);
            }
        }
    }

    /**
     * Starts, then seeks to progressValue, which is 0 unless the user dragged before preparing.
     * Setting the seek bar maximum to the duration in ms keeps bar progress and player positions
     * in the same unit. It also shows the controls, schedules their hide after 3 s and hides the
     * thumbnail after 400 ms.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mMediaPlayer.start();
        mp.seekTo(progressValue);
        mPlayStatus = PlayStatus.PLAYING;
        startTimer();
        mProgressBar.setEnabled(true);
        videoLength = mMediaPlayer.getDuration();
        mProgressBar.setMax(videoLength);
        mProgressBar.setProgress(progressValue);
        mControlMenuLayout.setVisibility(VISIBLE);
        mHandler.removeMessages(HIDE_MENU_LAYOUT);
        mHandler.sendEmptyMessageDelayed(HIDE_MENU_LAYOUT, 3000);
        mHandler.sendEmptyMessageDelayed(HIDE_BACK_GROUND_IMG_LAYOUT, 400);
    }

    /**
     * Shows a full bar and the total time, then stop() zeroes progressValue. Together with
     * isOnCompletion, this makes the next play rewind to the start.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        isOnCompletion = true;
        mProgressBar.setProgress(videoLength);
        mPlayTime.setText(timeLength);
        stop();
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it goes on to call
     * onCompletion, which resets the controls.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mCallback != null) {
            mCallback.onError(ERROR_MEDIA_FILE);
        }
        return false;
    }

    /**
     * Resets only this view's state and controls and leaves the player itself as it is, so play()
     * can reuse it. The pending hide is cancelled, so the bar stays visible.
     */
    private void stop() {
        progressValue = 0;
        mPlayStatus = PlayStatus.STOPPED;
        stopTimer();
        mPlayImg.setImageResource(R.drawable.kt_device_play);
        mControlMenuLayout.setVisibility(VISIBLE);
        mHandler.removeMessages(HIDE_MENU_LAYOUT);
    }

    /**
     * Must be called by the owner when the view is done. Any exception from stopping or releasing
     * the player is printed and not rethrown.
     */
    public void destroy(){
        stopTimer();
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
        try {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on the player existing; onClick calls it only in PLAYING, which the shown code
     * reaches only after a player was created. Like stop(), it keeps the control bar visible by
     * cancelling the pending hide.
     */
    public void pause(){
        mMediaPlayer.pause();
        mPlayStatus = PlayStatus.PAUSED;
        stopTimer();
        mPlayImg.setImageResource(R.drawable.kt_device_play);
        mControlMenuLayout.setVisibility(VISIBLE);
        mHandler.removeMessages(HIDE_MENU_LAYOUT);
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture. The Surface that wraps it is
     * released on the next onSurfaceTextureAvailable or in destroy().
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Edits the TextureView's current params in place, with the same aspect math as setPortLayout
     * and setLandLayout, but centres the view in the parent in both orientations.
     */
    private void resetTextureViewLayout() {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextureView.getLayoutParams();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mVideoWidth < mVideoHeight) {
                float height = (float) HWScreenUtil.getScreenHeight(mContext);
                params.height = (int) height;
                params.width = (int) (height * mVideoWidth / mVideoHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        } else {
            if (mVideoWidth > mVideoHeight) {
                float width = (float) HWScreenUtil.getScreenWidth(mContext);
                params.width = (int) width;
                params.height = (int) (width * mVideoHeight / mVideoWidth);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        }
    }

    /**
     * Formats milliseconds as minutes:seconds. Example: 75000 gives "01:15" and 5000 gives
     * "00:05". From ten minutes on the minutes get no leading zero, so 665000 gives "11:05".
     */
    private String timeTransformation(int duration) {
        int totalSeconds = duration / 1000;
        // Integer division truncates milliseconds, so 59999 gives 59 seconds, formatted as
        // "00:59".
        if ((totalSeconds / 60) >= 10) {
            return (totalSeconds / 60) + ":" + (totalSeconds % 60 > 9 ? (totalSeconds % 60) : "0" + (totalSeconds % 60));
        } else {
            int seconds = totalSeconds % 60;
            return seconds < 10 ? "0" + (totalSeconds / 60) + ":0" + seconds : "0" + (totalSeconds / 60) + ":" + seconds;
        }
    }

    /**
     * Creates the timer and task only if they are missing. It must not run twice without stopTimer
     * in between, because java.util.Timer refuses to schedule a task that is already scheduled.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = GET_PROGRESS;
                    mHandler.sendMessage(msg);
                }
            };
        }
        // The first tick comes after 50 ms and then one every 1000 ms on the Timer's own thread.
        // The message carries each tick to the Handler, where the UI is touched.
        timer.schedule(task, 50, 1000);
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again. Both are therefore set to null, so
     * the next startTimer creates fresh ones.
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

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Only the play button toggle and onStopTrackingTouch read this; PAUSED and STOPPED differ
     * only in whether progressValue was kept.
     */
    public enum PlayStatus {
        PLAYING, PAUSED, STOPPED
    }

    /**
     * onError receives ERROR_MEDIA_FILE or ERROR_SURFACE_NOT_AVAILABLE; the other methods relay
     * button presses and a finished delete or snapshot.
     */
    public interface Callback {
        void onError(int errorType);

        void onBack();

        void onDeleteVideo();

        void onTakePhoto();
    }

    /**
     * Taps on the view or the video toggle the control bar only while the player is actually
     * playing. Showing the bar restarts its 3 s hide.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_video_root:
            case R.id.play_video_texture_view:
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    if (mControlMenuLayout.getVisibility() == VISIBLE) {
                        mControlMenuLayout.setVisibility(GONE);
                    } else {
                        mControlMenuLayout.setVisibility(VISIBLE);
                        mHandler.removeMessages(HIDE_MENU_LAYOUT);
                        mHandler.sendEmptyMessageDelayed(HIDE_MENU_LAYOUT, 3000);
                    }
                }
                break;
            case R.id.play_video_play_img:
                if (mPlayStatus == PlayStatus.PLAYING) {
                    pause();
                } else {
                    play(true);
                }
                break;
            case R.id.play_video_delete_img:
                gotoDelDialog();
                break;
            case R.id.play_video_share_img:
                shareVideo();
                break;
            case R.id.play_video_back_img:
                if (mCallback != null) {
                    mCallback.onBack();
                }
                break;
            case R.id.play_video_take_photo_img:
                // Skipped when the video size could not be read. Otherwise the current frame is
                // captured at the video's own pixel size, not at the view's size.
                if (mVideoWidth > 0 && mVideoHeight > 0) {
                    Bitmap bitmap = mTextureView.getBitmap(mVideoWidth, mVideoHeight);
                    int zone = HWDateUtil.getCurrentTimeZoneInt();
                    Long createDatel = System.currentTimeMillis();
                    // The local time gives the default file name (path) and the database date
                    // (createDate).
                    String path = HWDateUtil.getFormatStringDateFromPath(createDatel);   //文件名称
                    String createDate = HWDateUtil.getFormatStringUTCDate(createDatel);  //数据库中创建日期
                    final String[] name = new String[]{path, createDate};
                    // If the server reply is SUCCESS with a non-empty dateTime, the file name
                    // becomes that text with each '-', ' ' and ':' turned into '_', and the
                    // database date takes the text unchanged.
                    HWAPIManeger.HwsdkMngGetServerTime(zone, new HWCallBack() {
                        @Override
                        public void callback(Object id, Object object) {
                            if ("SUCCESS".equals(id)) {
                                if (object != null) {
                                    HWServerTime serverTime = (HWServerTime) object;
                                    if (!HWStringUtils.isEmpty(serverTime.dateTime)) {
                                        name[0] = serverTime.dateTime.replaceAll("-", "_").replaceAll(" ", "_").replaceAll(":", "_");
                                        name[1] = serverTime.dateTime;
                                        HWLogUtils.e("获取服务器时间：" + name[0]);
                                    }
                                }
                            }
                        }
                    });
                    // The path uses whatever name[0] holds at this point, so the callback's
                    // replacement counts only if it has already run.
                    String savePath = HWFileUtil.getImageSavePath(mContext) + "/" + name[0] + ".jpg";
                    if (HWBitmapUtil.saveBitmapFile(bitmap, savePath)) {
                        HWUIUtils.showToast(mContext, "" + getResources().getString(R.string.hw_user_album_save_picture_success));
                        // The database record gets the saved path and name[1] as its date;
                        // Callback.onTakePhoto runs only after a successful save.
                        HWFileUtil.saveAlbumFileInfoToDB(0, savePath, 0, name[1]);
                        if (mCallback != null) {
                            mCallback.onTakePhoto();
                        }
                    } else {
                        HWUIUtils.showToast(mContext, "" + getResources().getString(R.string.hw_user_album_save_picture_fail));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a confirmation dialog that cannot be cancelled with back or an outside tap; only the
     * two buttons close it.
     */
    private void gotoDelDialog() {
       HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mContext);
        builder.setIsCancelable(false);
        builder.setTitle(getResources().getString(R.string.hw_prompt));
        builder.setMessage(getResources().getString(R.string.hw_user_album_delete_video));
        builder.setPositiveButton(getResources().getString(R.string.hw_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The file is removed before its database row, and the row is kept while the file
                // stays. A failure on the row is only logged, and onDeleteVideo is called either way.
                File videoFile = new File(mVideoPath);
                // Delete counts as done if the file was removed or is already absent, so a second
                // attempt still clears the row.
                if (videoFile.delete() || !videoFile.exists()) {
                    try {
                        HWAlbumDao albumDao = new HWAlbumDao(mContext);
                        albumDao.deleteAlbumByPath(mVideoPath);
                        HWUIUtils.showToast(mContext,getResources().getString(R.string.hw_delete_succeed_hint));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mCallback != null) {
                    mCallback.onDeleteVideo();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Kept in a field so setLandLayout can dismiss it on rotation.
        dialog = builder.create();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With the BOTTOM gravity set below, y counts up from the bottom edge. The value is half
        // the empty height left under a width-fitted video, plus 50 px. Example: screen 1080x1920
        // with a 1920x1080 video gives a video height of 607, then (1920-607)/2 = 656.5, truncated
        // to 656, plus 50 = 706.
        lp.y = (int) ((HWScreenUtil.getScreenHeight(mContext) - (int) ((float) HWScreenUtil.getScreenWidth(mContext) * mVideoHeight / mVideoWidth)) / 2.0F) + 50; //设置Dialog距离底部的距离
        dialogWindow.setAttributes(lp);
        dialog.show();
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    private void shareVideo() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(mContext, "com.lalink.smartwasp.fileprovider", new File(mVideoPath)) :
                Uri.fromFile(new File(mVideoPath)));
        shareIntent.setType("video/*");
        // Opens the system chooser with a title string, so the user picks the target app.
        mContext.startActivity(Intent.createChooser(shareIntent, "分享到"));  //直接分享文件
    }
}
