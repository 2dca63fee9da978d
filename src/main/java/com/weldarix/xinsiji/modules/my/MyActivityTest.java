/*
 * Plays one video file, whose path arrives as the vedioPath intent extra, full screen on a
 * TextureView, with a play/pause button, a seek bar, an elapsed/total time label and a
 * frame-capture button. The MediaPlayer gets its data source in onCreate, is bound to a Surface
 * and prepared once the texture is available, and is released when the texture is destroyed. While
 * playback runs, a Timer posts GETPROGRESS to the main-thread handler every second, and the
 * handler refreshes the seek bar and label. HIDECONTRE hides the controls three seconds after they
 * were shown. progressValue is shared by the seek bar, pause, resume and the prepared callback, so
 * playback resumes where it stopped.
 */
package com.weldarix.xinsiji.modules.my;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.utils.HWBitmapUtil;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MyActivityTest extends HWBaseActivity implements TextureView.SurfaceTextureListener, View.OnClickListener
        , MediaPlayer.OnCompletionListener{

    private TextureView textureView;

    private MediaPlayer mMediaPlayer;

    private ImageView playBtn;

    private ImageView backBtn;

    private ImageView moreBtn;

    private ImageView takePic;

    private SeekBar seekBar;

    private TextView timeText;

    private Timer timer;

    private TimerTask task;

    /**
     * Total length text from HWFileUtil, shown after the slash in the time label.
     */
    private String timeLength;

    /**
     * Duration in milliseconds from getDuration, also used as the seek bar maximum.
     */
    private int videoLength;

    private RelativeLayout contraLayout;

    private RelativeLayout moreRel;

    private Surface surface;

    /**
     * Message code the handler uses to hide the control bar and the more panel.
     */
    private final int HIDECONTRE = 0;

    /**
     * Message code the timer posts each second to refresh progress.
     */
    private final int GETPROGRESS = 1;

    /**
     * Last known playback position in milliseconds; 0 means play from the start.
     */
    private int progressValue = 0;

    //判断是否正在播放
    private boolean isPlaying = false;

    //播放视频的路径
    private String vedioPath = "/storage/emulated/0/UKIT/image/PlayRecord/123.mp4";

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void setTransparencyStateBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_andy_my_test2);
        vedioPath = getIntent().getStringExtra("vedioPath");
        HWLogUtils.e("这里是点击播放视频 vedioPath=" + vedioPath);
        textureView = (TextureView) findViewById(R.id.custom_videoview_surface);
        textureView.setSurfaceTextureListener(this);
        textureView.setOnClickListener(this);
        contraLayout = (RelativeLayout) findViewById(R.id.custom_videoview_contrlayout);
        timeText = (TextView) findViewById(R.id.custom_videoview_time);
        timeLength = HWFileUtil.getVideoTime(vedioPath);
        timeText.setText("00:00" + "/" + timeLength);
        playBtn = (ImageView) findViewById(R.id.custom_videoview_play);
        playBtn.setOnClickListener(this);
        backBtn = (ImageView) findViewById(R.id.hw_album_play_vedio_back_btn);
        backBtn.setOnClickListener(this);
        moreBtn = (ImageView) findViewById(R.id.hw_album_play_vedio_more);
        moreBtn.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.custom_videoview_seekbar);
        // Seeking stays off until onPrepared sets the maximum and enables it, because the player
        // cannot seek before it is prepared.
        seekBar.setEnabled(false);
        takePic = (ImageView) findViewById(R.id.hw_album_play_vedio_take_pic);
        takePic.setOnClickListener(this);
        moreRel = (RelativeLayout) findViewById(R.id.hw_album_play_vedio_more_rel);
        moreRel.setVisibility(View.GONE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek: the timer's own setProgress calls also reach this listener
                // and must not feed back into seekTo.
                if (fromUser) {
                    progressValue = progress;
                    mMediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // onSurfaceTextureAvailable reuses this player and creates a new one only after
        // onSurfaceTextureDestroyed has released and nulled it.
        try {
            File file = new File(vedioPath);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            HWUIUtils.showToast(MyActivityTest.this, "文件错误");
            finish();
        }
    }

    //时间的转换
    private String timeTransformation(int timeNumber) {
        String time = "";
        int tmp = timeNumber / 1000;
        if (tmp / 60 >= 10) {
            time = (tmp / 60) + (tmp % 60 < 10 ? ":0" : ":") + tmp % 60;
        } else {
            if (tmp % 60 < 10) {
                time = ("0" + tmp / 60) + ":0" + tmp % 60;
            } else {
                time = ("0" + tmp / 60) + ":" + tmp % 60;
            }
        }
        return time;
    }

    //开启时间
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = GETPROGRESS;
                    handler.sendMessage(msg);
                }
            };
        }

        timer.schedule(task, 50, 1000); //隔一秒发送一条消息

    }

    //关闭时间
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

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        System.out.println("onSurfaceTextureAvailable onSurfaceTextureAvailable");
        // The Surface is kept in a field so onSurfaceTextureDestroyed can release it.
        this.surface = new Surface(surface);
        try {
            // The player is null here when an earlier texture destroy released it, for example
            // when the view is shown again.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(new File(vedioPath).getAbsolutePath());
            }
            mMediaPlayer.setSurface(this.surface);
            // Starts playback at once and jumps to progressValue, so a recreated surface resumes
            // at the saved position. It then sizes and enables the seek bar, shows the controls
            // and schedules them to hide after 3 s.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPlaying = true;
                    mMediaPlayer.start();
                    startTimer();
                    mp.seekTo(progressValue);
                    seekBar.setEnabled(true);
                    videoLength = mMediaPlayer.getDuration();
                    seekBar.setMax(videoLength);
                    seekBar.setProgress(progressValue);
                    contraLayout.setVisibility(View.VISIBLE);
                    handler.removeMessages(HIDECONTRE);
                    handler.sendEmptyMessageDelayed(HIDECONTRE, 3000);
                }
            });
            mMediaPlayer.setOnCompletionListener(this);
            // Synchronous prepare blocks the main thread while the file is opened; a failure
            // throws into the catch below.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    HWUIUtils.showToast(MyActivityTest.this, "文件错误");
                    finish();
                    return false;
                }
            });
        } catch (Exception e) {
            // Any failure while opening or preparing the file shows the error toast and closes the
            // screen.
            e.printStackTrace();
            HWUIUtils.showToast(MyActivityTest.this, "文件错误");
            finish();
        }
    }

    /**
     * Created on the main thread, so timer ticks and the delayed hide messages are both handled
     * there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDECONTRE:
                    contraLayout.setVisibility(View.GONE);
                    moreRel.setVisibility(View.GONE);
                    break;
                case GETPROGRESS:
                    if (mMediaPlayer != null) {
                        // The polled position also becomes the resume point used by play and
                        // onPrepared.
                        progressValue = mMediaPlayer.getCurrentPosition();
                        seekBar.setProgress(progressValue);
                        timeText.setText(timeTransformation(progressValue) + "/" + timeLength);
                        // Closes the screen when the reported position equals the duration
                        // exactly.
                        if (seekBar.getProgress() == videoLength) {
                            finish();
                        }
                    }

                    break;
            }
        }
    };

    //播放结束
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops polling and saves the position, then pins the bar and label to the full length.
        // reset then sets progressValue back to 0, so the next play starts over.
        stopTimer();
        pause();
        stopTimer();
        seekBar.setProgress(videoLength);
        timeText.setText(timeLength + "/" + timeLength);
        reset();
    }

    /**
     * 重置
     */
    private void reset() {
        // Leaves the controls visible with the play icon. With progressValue at 0, onClick takes
        // the path that starts without seeking.
        progressValue = 0;
        isPlaying = false;
        contraLayout.setVisibility(View.VISIBLE);
        playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_play_btn);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        System.out.println("onSurfaceTextureDestroyed onSurfaceTextureDestroyed");
        // The timer stops first so that no tick runs against a released player. Nulling
        // mMediaPlayer below makes the handler skip polling and makes onSurfaceTextureAvailable
        // build a new player.
        stopTimer();
        // stop throws on a player whose prepare failed or never ran; release works in every state.
        try {
            mMediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mMediaPlayer.release();
        this.surface.release();
        this.surface = null;
        mMediaPlayer = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_videoview_play:
                // pause stores the current position in progressValue, and resuming seeks back to
                // it.
                if (isPlaying) {
                    isPlaying = false;
                    playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_play_btn);
                    stopTimer();
                    pause();
                } else {
                    isPlaying = true;
                    playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_stop_btn);
                    // progressValue is 0 on a fresh start or after reset, and then no seek is
                    // needed.
                    if (progressValue > 0) {
                        startTimer();
                        mMediaPlayer.seekTo(progressValue);
                        mMediaPlayer.start();
                    } else {
                        startTimer();
                        mMediaPlayer.start();
                    }
                }
                break;
            case R.id.custom_videoview_surface:
                contraLayout.setVisibility(View.VISIBLE);
                handler.removeMessages(HIDECONTRE);
                // Pending HIDECONTRE messages are removed first so an older one cannot hide the
                // controls before the new 3 s countdown ends.
                handler.sendEmptyMessageDelayed(HIDECONTRE, 3000);
                break;
            case R.id.hw_album_play_vedio_back_btn:
                finish();
                break;
            case R.id.hw_album_play_vedio_more:
                if (moreRel.getVisibility() == View.VISIBLE) {
                    moreRel.setVisibility(View.GONE);
                } else {
                    moreRel.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.hw_album_play_vedio_take_pic:
                // Captures the current frame scaled to 1280x720 and saves it as a JPEG named from
                // the current UTC time under the app's image folder. The toast reports whether
                // saving succeeded.
                Bitmap bitmap = textureView.getBitmap(1280,720);
                boolean result = HWBitmapUtil.saveBitmapFile(bitmap, HWFileUtil.getImageSavePath(MyActivityTest.this) + "/" + HWDateUtil.getFormatStringUTCDate(System.currentTimeMillis()) + ".jpg");
                if (result) {
                    HWUIUtils.showToast(MyActivityTest.this, "" + getResources().getString(R.string.hw_user_album_save_picture_success));
                } else {
                    HWUIUtils.showToast(MyActivityTest.this, "" + getResources().getString(R.string.hw_user_album_save_picture_fail));
                }
                break;
        }

    }

    private void pause() {
        // The position is read before pausing so a later resume can seek back to it.
        progressValue = mMediaPlayer.getCurrentPosition();
        mMediaPlayer.pause();
    }

    /**
     * Sets the resume point to 0 and leaves the player paused. Only the branch for a player that
     * is not playing also resets the seek bar.
     */
    private void stop() {
        progressValue = 0;
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.seekTo(0);
            mMediaPlayer.pause();
        } else {
            seekBar.setProgress(0);
            mMediaPlayer.pause();
        }
    }


}
