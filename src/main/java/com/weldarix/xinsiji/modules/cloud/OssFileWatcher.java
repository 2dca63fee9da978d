/*
 * Keeps a short queue of local cloud video files and deletes the oldest file from disk once the
 * queue is full. add appends a name and its resolved File while holding the worker thread's
 * monitor, and when eight entries are already queued it wakes the worker. The worker then removes
 * the head of both lists and deletes that file. The two lists move in step, so each name stays
 * paired with the path resolved when it was added. run must start the worker before any deletion
 * can happen.
 */
package com.weldarix.xinsiji.modules.cloud;

import android.util.Log;

import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;

import java.io.File;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class OssFileWatcher {
    public static final String OSS_HD_FILE_PATH = HWConstant.DEVICE_CLOUD_HD_VIDEO_SAVE_LOCAL_PATH;
    public static final String OSS_SD_FILE_PATH = HWConstant.DEVICE_CLOUD_SD_VIDEO_SAVE_LOCAL_PATH;

    /**
     * Checked before appending: adding a ninth entry wakes the worker, which drops the head and
     * brings the queue back to eight.
     */
    private static final int LIST_LIMIT_MAX = 8;
    private LinkedList<String> mFileList = new LinkedList<String>();
    private LinkedList<File> mPathList = new LinkedList<File>();


    /**
     * Inside this anonymous thread, this is the thread object itself, so it shares the monitor
     * that add and isFileExists lock through mDelFileWorker.
     */
    private Thread mDelFileWorker = new Thread() {
        @Override
        public void run() {
            synchronized (this) {
                try {
                    for(;;) {
                        // wait releases the monitor until add notifies, and each wake-up removes a
                        // single entry.
                        wait();
                        // Runs only after add has released the lock, so the name just appended is
                        // already queued and the head is the oldest entry.
                        String name = mFileList.remove();
                        // The path was resolved from the stream type in effect when the name
                        // was added.
                        File file = mPathList.remove();
                        if (file.exists()) {
                            Log.d("OSSFile", "delete file: " + file.getAbsolutePath());
                            file.delete();
                        }
                    }
                } catch (InterruptedException e) {
                    // Either exception ends the loop and the thread, after which no more files are
                    // deleted.
                    e.printStackTrace();
                } catch (NoSuchElementException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void run() {
        mDelFileWorker.start();
    }

    public void add(String fileName) {
        synchronized (mDelFileWorker) {
        if (mFileList.size() >= LIST_LIMIT_MAX) {
            synchronized (mDelFileWorker) {
                mDelFileWorker.notify();
            }
        }
        mFileList.add(fileName);
        // The path is resolved now, under the current record stream type, and queued at the same
        // position as its name.
        mPathList.add(getOssFile(fileName));
        }
    }

    /**
     * Linear search by exact name match; any exception during iteration counts as not found.
     */
    public boolean isFileExists(String name) {
        if (mFileList == null || mFileList.size() == 0) {
            return false;
        }

        synchronized (mDelFileWorker) {
        try {
            for (String tm : mFileList) {
                if (tm.equals(name)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        }

        return false;
    }

    public File getOssFile(String fileName) {
        // Resolved on each call, so the folder follows the device manager's current record stream
        // type.
        return new File(OSS_FILE_PATH() + File.separator + fileName);
    }

    // record stream type 2 saves to the SD path, anything else to the HD path
    public static String OSS_FILE_PATH() {
        int streamType = HWDevicesManager.getInstance().getRecordStreamType();
        return 2 == streamType ? OSS_SD_FILE_PATH : OSS_HD_FILE_PATH;
    }
}
