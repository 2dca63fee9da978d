/*
 * Connects HWCloudVideoActivity to CloudApiManager for browsing and downloading cloud videos. A
 * list request sends the current device's serial, its record stream type and mDay's time to
 * requestOssToken with this object as the callback. onTokenResult turns the returned object names
 * into rows dated from mDay and passes them on with the refresh flag saved at request time. A
 * download calls requestObject on a new thread, and onSearchResult copies the returned stream to a
 * file and reports the path on the UI thread.
 */
package com.weldarix.xinsiji.modules.cloud.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.galnovik.fivesmart.hwsdk.HWOssFileInfo;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.modules.cloud.CloudApiManager;
import com.weldarix.xinsiji.modules.cloud.OssFileWatcher;
import com.weldarix.xinsiji.modules.cloud.widget.HWCloudVideoInfo;
import com.weldarix.xinsiji.utils.HWLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Loads the current device's cloud videos of one day from OSS into HWCloudVideoActivity, lets
 * the user pick the day, and downloads a video to OSS_FILE_PATH()/<date>/<name>.
 */
public class HWCloudVideoActivityAdapter extends HWBaseActivityAdapter implements CloudApiManager.CloudOssResult {
    private static final String TAG = "HWCloudVideo";

    private final HWCloudVideoActivity mActivity;
    private final CloudApiManager mCloudManager;
    /**
     * Day whose videos are listed; it starts at the moment of construction and changes only
     * through the date picker.
     */
    private final Calendar mDay = Calendar.getInstance();
    /**
     * Saved by getVideoList and read in onTokenResult, because the reply arrives later; a second
     * request before the first reply overwrites it.
     */
    private boolean mRefresh;

    public HWCloudVideoActivityAdapter(HWCloudVideoActivity activity) {
        this.mActivity = activity;
        this.mCloudManager = new CloudApiManager(activity);
    }

    public void getVideoFileList() {
        getVideoList(true);
    }

    /**
     * With refresh the list is replaced, otherwise the files are appended.
     */
    public void getVideoList(boolean refresh) {
        HWBaseDeviceItem device = HWDevicesManager.getInstance().currentDeviceItem();
        // No request is sent without a current device; the activity gets null instead of a list.
        if (device == null) {
            // Answers later, as a request would: the activity creates its list adapter after asking.
            mActivity.getWindow().getDecorView().post(() -> mActivity.addVideoDatas(null, refresh));
            return;
        }
        mRefresh = refresh;
        int streamType = HWDevicesManager.getInstance().getRecordStreamType();
        long day = mDay.getTimeInMillis();
        mCloudManager.requestOssToken(device.getnDevSN(), String.valueOf(streamType), day, day, "video", this);
    }

    public boolean isFileDownloaded(HWCloudVideoInfo info) {
        // Only existence is checked, which is why a failed save deletes its partial file.
        return getLocalFile(info).exists();
    }

    /**
     * The OSS request blocks until the download ends, so it runs on its own thread.
     */
    public void downloadCloudFile(final HWCloudVideoInfo info) {
        new Thread() {
            @Override
            public void run() {
                // info.getData() travels as the time argument and comes back in onSearchResult,
                // where it rebuilds the file path.
                mCloudManager.requestObject(info.getName(), CloudApiManager.OBJ_TYPE.OBJ_TYPE_FILE, info.getData(),
                        HWCloudVideoActivityAdapter.this);
            }
        }.start();
    }

    public void showDateChoosePopup() {
        new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so the value passes
                // straight through; a newly chosen day always replaces the list.
                mDay.set(year, month, dayOfMonth);
                getVideoList(true);
            }
        }, mDay.get(Calendar.YEAR), mDay.get(Calendar.MONTH), mDay.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onTokenResult(List<HWOssFileInfo> data, String time) {
        // Formatted from mDay when the reply arrives; this yyyy-MM-dd text becomes the folder name
        // later used for the download path.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(mDay.getTime());
        List<HWCloudVideoInfo> videos = new ArrayList<>();
        if (data != null) {
            for (HWOssFileInfo fileInfo : data) {
                // Only objectName is kept from each file entry; a null list gives an empty list,
                // not null.
                videos.add(new HWCloudVideoInfo(date, fileInfo.objectName));
            }
        }
        mActivity.addVideoDatas(videos, mRefresh);
    }

    /**
     * time is the date folder passed to requestObject by downloadCloudFile.
     */
    @Override
    public void onSearchResult(final String name, CloudApiManager.OBJ_TYPE type, String time, GetObjectResult result) {
        final File file = getLocalFile(new HWCloudVideoInfo(time, name));
        File dir = file.getParentFile();
        // Creates the date folder on the first download for that day; a folder that cannot be made
        // surfaces as an IOException when the output opens, handled below.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream is = result.getObjectContent();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in chunks of up to 8192 bytes until read returns -1; a 20000-byte object
            // needs at least three reads, e.g. 8192, 8192 and 3616.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            HWLogUtils.e(TAG, "save " + name + " failed: " + e);
            // Removes the partial file so that isFileDownloaded does not report it as done; the
            // activity is not told of the failure.
            file.delete();
            return;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                is.close();
            } catch (IOException ignored) {
            }
        }
        // The copy ran on the calling thread; only the activity notification is moved to the UI
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.downloadFinished(file.getAbsolutePath(), name);
            }
        });
    }

    private File getLocalFile(HWCloudVideoInfo info) {
        return new File(OssFileWatcher.OSS_FILE_PATH() + File.separator + info.getData() + File.separator + info.getName());
    }
}
