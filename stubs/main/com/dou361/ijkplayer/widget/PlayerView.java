package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.VideoView;

import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;

import java.util.List;

/**
 * Stand-in for dou361 ijkplayer's PlayerView: a plain player over android.widget.VideoView. It
 * plays the first source it is given, pauses and resumes with the Activity, leaves full screen
 * (landscape) on back, and with a charge tie stops playback at the free-play limit. The display
 * options are only kept.
 */
public class PlayerView {
    private final Activity mActivity;
    private final VideoView mVideoView;
    private int mProcessDurationOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private int mScaleType;
    private boolean mForbidTouch;
    private boolean mHideTopBar;
    private boolean mHideSteam;
    private boolean mHideCenterPlayer;
    private boolean mCharge;
    private int mMaxPlayTime;
    private int mPausedPosition = -1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mChargeCheck = new Runnable() {
        @Override
        public void run() {
            if (!mCharge) {
                return;
            }
            if (mVideoView.getCurrentPosition() >= mMaxPlayTime) {
                mVideoView.pause();
                mVideoView.seekTo(mMaxPlayTime);
                mPausedPosition = -1;
            } else {
                mHandler.postDelayed(this, 500);
            }
        }
    };

    public PlayerView(Activity activity) {
        mActivity = activity;
        // This VideoView is never added to any layout, unlike the library's PlayerView, which
        // drives the player views already in the Activity's layout.
        mVideoView = new VideoView(activity);
    }

    public int getScreenOrientation() {
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public PlayerView setProcessDurationOrientation(int orientation) {
        mProcessDurationOrientation = orientation;
        return this;
    }

    public PlayerView toggleProcessDurationOrientation() {
        return setProcessDurationOrientation(mProcessDurationOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public PlayerView setPlaySource(List<VideoijkBean> list) {
        if (list != null && !list.isEmpty() && list.get(0).getUrl() != null) {
            mVideoView.setVideoPath(list.get(0).getUrl());
            startPlayback();
        }
        return this;
    }

    private void startPlayback() {
        if (mCharge && mVideoView.getCurrentPosition() >= mMaxPlayTime) {
            return;
        }
        mVideoView.start();
        mHandler.removeCallbacks(mChargeCheck);
        mHandler.post(mChargeCheck);
    }

    public PlayerView setScaleType(int scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public PlayerView forbidTouch(boolean forbidTouch) {
        mForbidTouch = forbidTouch;
        return this;
    }

    public PlayerView hideHideTopBar(boolean hide) {
        mHideTopBar = hide;
        return this;
    }

    public PlayerView hideSteam(boolean hide) {
        mHideSteam = hide;
        return this;
    }

    public PlayerView hideCenterPlayer(boolean hide) {
        mHideCenterPlayer = hide;
        return this;
    }

    public PlayerView showThumbnail(OnShowThumbnailListener listener) {
        if (listener != null) {
            // The listener gets a new ImageView that is never shown; the library hands over the
            // player's own thumbnail view.
            listener.onShowThumbnail(new ImageView(mActivity));
        }
        return this;
    }

    /** Keeps the free-play limit: with isCharge, at most maxPlaytime ms may be watched. */
    public PlayerView setChargeTie(boolean isCharge, int maxPlaytime) {
        mCharge = isCharge;
        mMaxPlayTime = maxPlaytime;
        return this;
    }

    public void onPause() {
        mHandler.removeCallbacks(mChargeCheck);
        if (mVideoView.isPlaying()) {
            mPausedPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    public void onResume() {
        if (mPausedPosition >= 0) {
            mVideoView.seekTo(mPausedPosition);
            mPausedPosition = -1;
            startPlayback();
        }
    }

    public void onDestroy() {
        mHandler.removeCallbacks(mChargeCheck);
        mVideoView.stopPlayback();
    }

    /**
     * Empty in this stub; the library resizes its player for the new orientation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** Leaves landscape full screen first; returns false when there is nothing to undo. */
    public boolean onBackPressed() {
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }
}
