/*
 * Plays one local video file on a TextureView through a MediaPlayer, with play/pause, seeking, a
 * frame snapshot, delete and share. The file path and display name arrive as intent extras. When
 * the texture's surface becomes available, the player is created and prepared on that surface.
 * onPrepared starts playback, seeks to progressValue and starts a Timer whose task posts
 * GETPROGRESS to the main-thread Handler once a second, keeping the seek bar and time text
 * current. progressValue (milliseconds) carries the position across pause, surface loss and saved
 * instance state. Back and confirmed delete both return result code 221.
 */
package com.weldarix.xinsiji.modules.my.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.utils.HWBitmapUtil;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class HWMyAlbumPlayActivity extends  HWBaseActivity implements TextureView.SurfaceTextureListener, OnClickListener, OnCompletionListener {


    private TextureView textureView;
    /**
     * Replaced in onCreate by the "vedioPath" extra before any use.
     */
    private String vedioPath = "/storage/emulated/0/UKIT/image/PlayRecord/123.mp4";//视频路径

    private Surface surface;
    private RelativeLayout contraLayout;
    private ImageView playBtn;
    private ImageView backBtn;//back
    private ImageView moreBtn;
    private TextView timeText;
    private SeekBar seekBar;
    private String timeLength;//播放时长
    /**
     * Message codes handled by the Handler below: one hides the control bars, the other refreshes
     * progress.
     */
    private final int HIDECONTRE = 0;
    private final int GETPROGRESS = 1;
    private Timer timer;
    private TimerTask task;
    private int videoLength;// 视频文件长度;
    /**
     * Kept in milliseconds, the unit of getCurrentPosition, seekTo and the seek bar (whose max is
     * the duration).
     */
    private int progressValue = 0;// 播放进度，用于恢复播放时设定位置，避免重复播放

    /**
     * Tracks which icon the play button shows and which branch a play-button tap takes.
     */
    private boolean isPlaying = false;
    private MediaPlayer mMediaPlayer;




    private RelativeLayout moreRel;
    private ImageView takePic;
    private ImageView delBtn;//del
    private ImageView shareBtn;
    private TextView vedioNameText;
    private String vedioName;
    @Override
    public void setTransparencyStateBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_my_album_play_activity);
        //获取传过来的数据
        Intent intent = getIntent();
        vedioPath = intent.getStringExtra("vedioPath");
        vedioName = intent.getStringExtra("vedioName");
        vedioNameText=(TextView) findViewById(R.id.hw_album_play_vedio_name);
        vedioNameText.setOnClickListener(this);
        vedioNameText.setText(vedioName);
        HWLogUtils.e("这里是点击播放视频 vedioPath="+vedioPath);
        textureView = (TextureView) this.findViewById(R.id.custom_videoview_surface);
        textureView.setSurfaceTextureListener(this);
        textureView.setOnClickListener(this);

        contraLayout = (RelativeLayout) this.findViewById(R.id.custom_videoview_contrlayout);
        timeText = (TextView) this.findViewById(R.id.custom_videoview_time);
        // The length text is read from the file itself, so the label is filled before the player
        // exists.
        timeLength = HWFileUtil.getVideoTime(vedioPath);
        timeText.setText("00:00/" + timeLength);
        playBtn = (ImageView) this.findViewById(R.id.custom_videoview_play);
        playBtn.setOnClickListener(this);
        //返回
        backBtn = (ImageView) this.findViewById(R.id.hw_album_play_vedio_back_btn);
        backBtn.setOnClickListener(this);
        //更多
        moreBtn = (ImageView) this.findViewById(R.id.hw_album_play_vedio_more);
        moreBtn.setOnClickListener(this);

        seekBar = (SeekBar) this.findViewById(R.id.custom_videoview_seekbar);
        // Stays disabled until onPrepared enables it; until then mMediaPlayer is null, and
        // onProgressChanged calls seekTo on it.
        seekBar.setEnabled(false);


        takePic=(ImageView) this.findViewById(R.id.hw_album_play_vedio_take_pic);
        takePic.setOnClickListener(this);
        moreRel=(RelativeLayout)this.findViewById(R.id.hw_album_play_vedio_more_rel);
        moreRel.setVisibility(View.GONE);

        delBtn=(ImageView) this.findViewById(R.id.hw_my_album_vidioview_del);
        delBtn.setOnClickListener(this);
        shareBtn=(ImageView) this.findViewById(R.id.hw_my_album_vidioview_share);
        shareBtn.setOnClickListener(this);
        //设置播放按纽图标
        playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_stop_btn);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int seek, boolean fromUser) {
                // Progress set in code (the timer refresh, completion) also reaches this callback
                // with fromUser false; skipping it keeps those updates from seeking the player.
                if (fromUser) {
                    progressValue = seek;
                    mMediaPlayer.seekTo(progressValue);
                    timeText.setText(timeTransformation(progressValue) + "/" + timeLength);
                }
            }
        });
        //恢复播放数据
        if (savedInstanceState != null) {
            // A saved position of 0 is treated as nothing to restore. Otherwise onPrepared seeks
            // to the restored value.
            if (savedInstanceState.getInt("currentposition") != 0) {
                progressValue = savedInstanceState.getInt("currentposition");
                isPlaying = true;
                playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_stop_btn);//设置播放按纽图标
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Stops the progress timer before the player is stopped and released. The catch below also
        // covers a player that was never created.
        stopTimer();
        if (surface != null) surface.release();
        surface = null;
        try {
        mMediaPlayer.stop();
        mMediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
           
        }
        Intent intent=new Intent();
        setResult(221, intent);
        this.finish();
    }
    /**
     * Converts milliseconds to an "mm:ss" label. Minutes are not wrapped into hours. Examples:
     * 75300 gives value 75, min 1, sec 15, so "01:15". 725000 gives "12:05". 3700000 gives
     * "61:40".
     */
    private String timeTransformation(int time) {
        String result = null;
        int value = time / 1000;
        int min = value / 60;
        if(min>=10) {
            result=min+":"+(value%60<10?"0":"")+value%60;
        } else {
            if (value % 60 < 10) {
                result = "0" + min + ":0" + value % 60;
            } else {
                result = "0" + min + ":" + value % 60;
            }
        }
        return result;
    }
    @SuppressWarnings("static-access")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HIDECONTRE: {
                    // While the seek bar is held down, hiding is postponed by another 3 s instead
                    // of happening now.
                    if (seekBar.isPressed()) {
                        handler.removeMessages(HIDECONTRE);
                        handler.sendEmptyMessageDelayed(HIDECONTRE, 3000);
                    } else {
                        contraLayout.setVisibility(View.GONE);
                        moreRel.setVisibility(View.GONE);
                    }
                    break;
                }
                case GETPROGRESS: {
                    if (mMediaPlayer != null) {
                        // Also refreshes progressValue, so a later pause or saved state starts
                        // from the latest position.
                        progressValue = mMediaPlayer.getCurrentPosition();
                        seekBar.setProgress(progressValue);
                        timeText.setText(timeTransformation(progressValue) + "/" + timeLength);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 开始更新进度条进度
     */
    private void startTimer() {
        // Reuses the existing Timer and task if they are set. stopTimer nulls both fields, so the
        // next call builds fresh ones; a TimerTask can only be scheduled once.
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
        // First refresh after 50 ms, then every 1000 ms.
        timer.schedule(task, 50, 1000);
    }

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
     * 进入播放状态监听
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        HWLogUtils.e("onSurfaceTextureAvailable onSurfaceTextureAvailable");
        // Wraps the texture in a Surface for the player. The Surface is released in
        // onSurfaceTextureDestroyed, onBackPressed, onDestroy and the delete path.
        this.surface = new Surface(surface);
        try {
            File file = new File(vedioPath);
            // The first time, a player is built for this file. Later, when the texture is
            // recreated (for example on return from the background), the existing player is
            // attached to the new surface and resumed.
            if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(file.getAbsolutePath());
            mMediaPlayer.setSurface(this.surface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPlaying = true;
                    // Playback starts first and then jumps to progressValue: 0 for a fresh open,
                    // or the position restored in onCreate.
                    mMediaPlayer.start();
                    startTimer();//开始更新时间进度
                    //跳到保存的播放位置
                    mp.seekTo(progressValue);
                    seekBar.setEnabled(true);
                    videoLength = mMediaPlayer.getDuration();
                    // Using the duration in ms as max makes seek bar progress equal to the player
                    // position.
                    seekBar.setMax(videoLength);
                    seekBar.setProgress(progressValue);
                    contraLayout.setVisibility(View.VISIBLE);
                    //3s后进度条控制隐藏
                    handler.removeMessages(HIDECONTRE);
                    handler.sendEmptyMessageDelayed(HIDECONTRE, 3000);
                }
            });
            mMediaPlayer.setOnCompletionListener(this);//播放结束

            // prepare() blocks until the file is ready. Failures here throw and are handled by the
            // catch at the end, which shows the toast and closes the screen.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    HWUIUtils.showToast(HWMyAlbumPlayActivity.this, "文件错误");
                    HWMyAlbumPlayActivity.this.finish();
                    // Returning false means the player also calls onCompletion after this error.
                    return false;
                }
            });
            } else {//从后台返回时播放
                HWLogUtils.e("11111111111");
                mMediaPlayer.setSurface(this.surface);
                playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_stop_btn);
                mMediaPlayer.start();
                isPlaying = true;
                startTimer();//开始更新时间进度
            }
        } catch (Exception e) {
            e.printStackTrace();
            HWUIUtils.showToast(HWMyAlbumPlayActivity.this, "文件错误");
            HWMyAlbumPlayActivity.this.finish();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops progress refresh and pins the display at full length, e.g. "02:30/02:30".
        stopTimer();
        seekBar.setProgress(videoLength);
        timeText.setText(timeLength + "/" + timeLength);
        reset();
    }

    private void reset() {
        // With progressValue at 0, the next play tap takes the plain start() branch.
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
        HWLogUtils.e("onSurfaceTextureDestroyed onSurfaceTextureDestroyed");
        try {
            // Saves the position and pauses, so the other branch of onSurfaceTextureAvailable can
            // resume from here when the texture comes back. The catch covers a player that was
            // never created.
            progressValue = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
           
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    protected void onDestroy() {
        stopTimer();
        if (surface != null) surface.release();
        surface = null;
        try {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
           
        }
        super.onDestroy();

    }
    /**
     * Asks for confirmation, then stops and releases the player, deletes the file and returns 221,
     * so the caller sees the same result as for back.
     */
    private void gotoDelDialog() {
        final HWCustomDialog.Builder tipDeleteDialog = new HWCustomDialog.Builder(this);
        tipDeleteDialog.setTitle(getResources().getString(R.string.hw_prompt));
        tipDeleteDialog.setMessage(getResources().getString(R.string.hw_user_album_delete_video));
        tipDeleteDialog.setPositiveButton(getResources().getString(R.string.hw_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopTimer();
                if (surface != null) surface.release();
                surface = null;
                mMediaPlayer.stop();
                mMediaPlayer.release();
                //真删除该视频文件
                File delFlie=new File(vedioPath);
                delFlie.delete();
                dialog.dismiss();
                Intent intent=new Intent();
                setResult(221, intent);
                HWMyAlbumPlayActivity.this.finish();
            }
        });
        tipDeleteDialog.setNegativeButton(getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        tipDeleteDialog.create().show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stops the timer so progressValue keeps the value written here. The screen is left
        // paused, with the play icon shown.
        stopTimer();
        // Read back under the same key in onCreate.
        outState.putInt("currentposition", progressValue);
        isPlaying = false;
        playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_play_btn);
        try {
            mMediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
           
        }
        HWLogUtils.e("保存状态");
    }

    @Override
    public void onClick(View v) {
        // Each listener above routes here by view id.
        switch (v.getId()) {
            case R.id.hw_my_album_vidioview_del: //删除视频
                gotoDelDialog();
                break;
            case R.id.hw_my_album_vidioview_share: //分享视频
                shareVedio();
                break;
            case R.id.custom_videoview_play://播放
                if (isPlaying) {//正在播放
                    isPlaying = false;
                    playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_play_btn);
                    stopTimer();
                    pause();
                } else {
                    isPlaying = true;
                    playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_stop_btn);
                    // A positive progressValue means a resume after pause(), so the player seeks
                    // to it first. At 0, start() alone is used, which also replays from the
                    // beginning after completion.
                    if (progressValue > 0) {
                        // 开始更新进度条
                        startTimer();
                        mMediaPlayer.seekTo(progressValue);
                        mMediaPlayer.start(); //重新播放
                    } else {
                        startTimer();
                        mMediaPlayer.start(); //开始播放
                    }

                }
                break;
            // Tapping the video toggles the control bar. Showing it schedules a hide after 3 s.
            case R.id.custom_videoview_surface:
                if (contraLayout.getVisibility() == View.VISIBLE) {
                    contraLayout.setVisibility(View.GONE);
                } else {
                    contraLayout.setVisibility(View.VISIBLE);
                    handler.removeMessages(HIDECONTRE);
                    handler.sendEmptyMessageDelayed(HIDECONTRE, 3000);
                }
                break;
            // Tapping the title behaves like the back button.
            case R.id.hw_album_play_vedio_name:
            case R.id.hw_album_play_vedio_back_btn://后退
                onBackPressed();
                break;
            case R.id.hw_album_play_vedio_more: //更多
                if(moreRel.getVisibility() == View.VISIBLE){
                    moreRel.setVisibility(View.GONE);
                }else{
                    moreRel.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.hw_album_play_vedio_take_pic: //截图
                // Grabs the frame currently on the texture, scaled to a 1280x720 bitmap. It is
                // saved as a .jpg named from the current time in the app's image folder.
                Bitmap bitmap = textureView.getBitmap(1280, 720);
                //拼接地址和名字
                String fileSavePath = HWFileUtil.getImageSavePath(this) + "/" +
                        HWDateUtil.getFormatStringDateFromPath(System.currentTimeMillis()) + ".jpg";
                boolean ret = HWBitmapUtil.saveBitmapFile(bitmap, fileSavePath);
                if (ret) {
                    HWUIUtils.showToast(this, "" + getResources().getString(R.string.hw_user_album_save_picture_success));
                } else {
                    HWUIUtils.showToast(this, "" + getResources().getString(R.string.hw_user_album_save_picture_fail));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 暂停播放
     */
    private void pause() {
        // Records the position first so the next play tap resumes there.
        progressValue = mMediaPlayer.getCurrentPosition();
        mMediaPlayer.pause();
    }

    /**
     * 停止播放
     */
    @SuppressWarnings("unused")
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

    /**
     * Shares the video file through the system chooser.
     */
    private void shareVedio(){
        Intent intent=new Intent(android.content.Intent.ACTION_SEND);
        Uri imagUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imagUri = FileProvider.getUriForFile(this, "com.lalink.smartwasp.fileprovider", new File(vedioPath));
        } else {
            imagUri = Uri.fromFile(new File(vedioPath));
        }
        intent.putExtra(Intent.EXTRA_STREAM, imagUri);

        intent.setType("video/*");
        startActivity(Intent.createChooser(intent, "分享到"));
    }
}
