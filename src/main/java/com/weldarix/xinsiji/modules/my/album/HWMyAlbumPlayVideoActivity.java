/*
 * Hosts a single HWVideoPlayLayout for a video path from the intent, and turns the layout's
 * callbacks into an activity result. If the path is empty, the activity closes; if the file is
 * missing, its album record is deleted and the delete result is returned at once. resultValue
 * collects what happened during playback and is sent back only when the user leaves with back. The
 * layout is paused in onPause and destroyed in onDestroy.
 */
package com.weldarix.xinsiji.modules.my.album;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.db.dao.HWAlbumDao;
import com.weldarix.xinsiji.modules.my.album.widget.HWVideoPlayLayout;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.File;

public class HWMyAlbumPlayVideoActivity extends HWBaseActivity implements HWVideoPlayLayout.Callback{
    private static final String TAG = "AlbumPlayVideoActivity";
    /**
     * Same result code that HWMyAlbumPlayActivity returns.
     */
    private static final int RESULT_CODE_ON_DELETE_VIDEO = 221;
    private static final int RESULT_CODE_ON_TAKE_PHOTO = 123;

    /**
     * 0 means nothing to report. Otherwise it holds one of the two result codes above.
     */
    private int resultValue;
    private HWVideoPlayLayout mVideoPlayLayout;

    @Override
    public void setTransparencyStateBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String vedioPath = getIntent().getStringExtra("vedioPath");
        // A null or empty path closes the screen without setting a result.
        if (TextUtils.isEmpty(vedioPath)) {
            finish();
            return;
        }
        File videoFile = new File(vedioPath);
        if (!videoFile.exists()) {
            HWLogUtils.e("video not exist");
            HWAlbumDao dao = new HWAlbumDao(this);
            try {
                // A failure here is only logged. onDeleteVideo still reports the deletion, so the
                // caller refreshes its list either way.
                dao.deleteAlbumByPath(vedioPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            onDeleteVideo();
            return;
        }
        mVideoPlayLayout = new HWVideoPlayLayout(this, vedioPath);
        mVideoPlayLayout.setCallback(this);
        setContentView(mVideoPlayLayout);
    }

    @Override
    public void onBackPressed() {
        // With resultValue 0, no result is set and the caller gets the default result.
        if (resultValue != 0) {
            Intent intent=new Intent();
            setResult(resultValue, intent);
        }
        this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoPlayLayout != null) {
            mVideoPlayLayout.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoPlayLayout != null) {
            mVideoPlayLayout.destroy();
        }
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onDeleteVideo() {
        // Closes at once with 221. No later result can replace it.
        resultValue = RESULT_CODE_ON_DELETE_VIDEO;
        Intent intent=new Intent();
        setResult(resultValue, intent);
        this.finish();
    }

    @Override
    public void onTakePhoto() {
        // Only records a photo when nothing is recorded yet, so a stored code is never
        // overwritten.
        if (resultValue == 0) {
            resultValue = RESULT_CODE_ON_TAKE_PHOTO;
        }
    }

    @Override
    public void onError(int error) {
        switch (error) {
            // Error 0 closes the screen. Error 1 only shows a toast, and other values are ignored.
            case 0:
                HWUIUtils.showToast(this, "media file error");
                this.finish();
                break;
            case 1:
                HWUIUtils.showToast(this, "surface not available");
                break;
            default:
                break;
        }
    }
}
