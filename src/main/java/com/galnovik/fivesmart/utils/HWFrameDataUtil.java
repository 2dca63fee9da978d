/*
 * Dumps raw frame bytes to files in a HWFrames folder on external storage. A caller runs start to
 * open a file, then saveFrameData once per frame, then finish to close it; the file also closes
 * itself once the frame limit is reached. All of these calls share one stream and one frame
 * counter.
 */
package com.galnovik.fivesmart.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HWFrameDataUtil {

    public static final int MAX_FRAMES_NUMBER_DEFAULT = 512;
    /**
     * Counts frames, not bytes; with the default of 512, frames 0 to 511 are written.
     */
    private int mMaxFramesNumber = MAX_FRAMES_NUMBER_DEFAULT;

    public static final String FILE_TYPE_H264 = ".h264";
    public static final String FILE_TYPE_PCM = ".pcm";

    private static final String AECM_TEST_FOLDER
            = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "HWFrames";
    private final static String TAG = "HWPCMUtils->";

    private File mFile;
    /**
     * start does not reset this counter, so the limit covers every frame this instance writes
     * across all of its files.
     */
    private int mFrameCout;
    private FileOutputStream mFos;

    public HWFrameDataUtil() {
        File file = new File(AECM_TEST_FOLDER);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    public HWFrameDataUtil(int maxFramesNumber) {
        this();
        mMaxFramesNumber = maxFramesNumber;
    }

    /**
     * Closes any open stream first, then opens the named file in append mode, so data from an
     * earlier run under the same name is kept and new frames go after it.
     */
    public void start(String srcFileName, String fileType) {
        finish();
        mFile = new File(AECM_TEST_FOLDER + File.separator + srcFileName + fileType);
        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // If this fails, mFos stays null and saveFrameData then only logs.
            mFos = new FileOutputStream(mFile, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void saveFrameData(byte[] frameData) {
        if (mFos != null) {
            // A null frame still counts toward the limit but writes nothing.
            if (mFrameCout < mMaxFramesNumber) {
                HWLog.i(TAG + "(mFrameCout, frameData.length)(" + mFrameCout
                        + ", " + (frameData == null ? 0 : frameData.length) + ")");
                try {
                    if (frameData != null) {
                        mFos.write(frameData, 0, frameData.length);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mFrameCout++;
            } else if (mFrameCout == mMaxFramesNumber) {
                // Reached on the call after the last write: with a limit of 512, the 513th call
                // flushes and closes without writing its frame, and later calls find mFos null and
                // only log.
                HWLog.i(TAG + "mFrameCout reaeched max count");
                try {
                    mFos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                finish();
            }
        } else {
            HWLog.i(TAG + "mFos == null");
        }
    }

    public void finish() {
        if (mFos != null) {
            try {
                mFos.close();
                // Set to null only when close succeeds, so after a failed close mFos still holds
                // the stream.
                mFos = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
