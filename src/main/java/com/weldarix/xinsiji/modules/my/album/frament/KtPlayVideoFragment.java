/*
 * Plays one album video in a full-screen player view and reports the outcome to the host activity
 * through result codes. The video path and list position come from the fragment arguments. An
 * empty path closes the activity at once. A missing file has its album record deleted and closes
 * with the delete code. Otherwise a HWVideoPlayLayout is built and this fragment becomes its
 * callback, so back, delete, photo and error events return here. The layout is paused in onPause
 * and destroyed in onDestroy.
 */
package com.weldarix.xinsiji.modules.my.album.frament;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.weldarix.xinsiji.db.dao.HWAlbumDao;
import com.weldarix.xinsiji.modules.my.album.widget.HWVideoPlayLayout;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.File;

public class KtPlayVideoFragment extends Fragment
        implements HWVideoPlayLayout.Callback {

    public static final String KEY_VIDEO_POSITION = "position";
    public static final String KEY_VIDEO_PATH = "videoPath";
    String mVideoPath;
    /**
     * Result code passed to the host on exit; 0 means nothing has been recorded yet, and the first
     * nonzero code set by onTakePhoto is kept.
     */
    private int resultValue;
    int position;

    private HWVideoPlayLayout mVideoPlayLayout = null;


    private String TAG = "KtPlayVideoFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        mVideoPath = getArguments().getString(KEY_VIDEO_PATH);
        position = getArguments().getInt(KEY_VIDEO_POSITION);
        // Returning null here means no player is built, so the null checks in pause and onDestroy
        // become no-ops for the rest of the fragment's life.
        if (TextUtils.isEmpty(mVideoPath)) {
            getActivity().finish();
            return null;
        }
        File file = new File(mVideoPath);
        if (!file.exists()) {
            HWLogUtils.e("video not exist");
            HWAlbumDao dao = new HWAlbumDao(getActivity());
            // A failed database delete is only printed, and the fragment still goes on to
            // onDeleteVideo, so a missing file always ends with code 221.
            try {
                dao.deleteAlbumByPath(mVideoPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            onDeleteVideo();
            return null;
        }
        HWLogUtils.d(TAG, mVideoPath + "[" + position + "]");
        mVideoPlayLayout = new HWVideoPlayLayout(getActivity(), mVideoPath);
        mVideoPlayLayout.setStartFirst(false);
        mVideoPlayLayout.setCallback(this);
        return mVideoPlayLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    public void pause() {
        // Pauses only a layout that reports PLAYING, and the layout is null when onCreateView
        // returned early.
        if (mVideoPlayLayout != null && mVideoPlayLayout.mPlayStatus == HWVideoPlayLayout.PlayStatus.PLAYING) {
            HWLogUtils.d(TAG, mVideoPlayLayout.mVideoPath + "[" + position + "]");
            mVideoPlayLayout.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoPlayLayout != null) {
            mVideoPlayLayout.destroy();
        }
    }


    @Override
    public void onBack() {
        // With no recorded event the activity's result is left as it was, so the caller receives
        // its default result.
        if (resultValue != 0) {
            Intent resultData = new Intent();
            getActivity().setResult(resultValue, resultData);
        }
        getActivity().finish();
    }

    @Override
    public void onDeleteVideo() {
        resultValue = RESULT_CODE_ON_DELETE_VIDEO;
        Intent resultData = new Intent();
        getActivity().setResult(resultValue, resultData);
        getActivity().finish();
    }

    private static final int RESULT_CODE_ON_TAKE_PHOTO = 123;
    private static final int RESULT_CODE_ON_DELETE_VIDEO = 221;

    @Override
    public void onTakePhoto() {
        if (resultValue == 0) {
            resultValue = RESULT_CODE_ON_TAKE_PHOTO;
        }
    }

    @Override
    public void onError(int errorCode) {
        // Code 1 only shows a toast and leaves the screen open, code 0 also closes the activity,
        // and any other code is ignored.
        switch (errorCode) {
            case 1:
                HWUIUtils.showToast(getActivity(), "surface not available");
                break;
            case 0:
                HWUIUtils.showToast(getActivity(), "media file error");
                getActivity().finish();
                break;

            default:
                break;
        }
    }
}
