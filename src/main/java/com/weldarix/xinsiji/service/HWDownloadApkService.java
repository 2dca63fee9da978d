/*
 * Runs on the IntentService worker thread, one intent at a time. onHandleIntent picks the target
 * file, download streams the HTTP body into it while posting progress, and only a finished
 * download reaches install, which opens the system installer on a FileProvider Uri. Any exception
 * during download deletes the partial file and posts message 2 instead. Messages go through
 * HWMyFragment's static handler and are dropped while it is null.
 */
package com.weldarix.xinsiji.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.weldarix.xinsiji.modules.my.HWMyFragment;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new app version from the "downloadUrl" extra to "<apkName>.apk" under the APK
 * folder, reports progress to HWMyFragment.handler (what 1 = percent as Integer, what 2 = failed),
 * then hands the file to the package installer.
 */
public class HWDownloadApkService extends IntentService {
    private static final String TAG = "HWDownloadApkService";
    private static final String FILE_PROVIDER = "com.lalink.smartwasp.fileprovider";

    public HWDownloadApkService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String downloadUrl = intent.getStringExtra("downloadUrl");
        String apkName = intent.getStringExtra("apkName");
        // A missing apkName falls back to update.apk, and an existing file with that name is
        // overwritten.
        File apkFile = new File(HWFileUtil.getApkSavePath(this), (apkName == null ? "update" : apkName) + ".apk");
        try {
            download(downloadUrl, apkFile);
        } catch (Exception e) {
            HWLogUtils.e(TAG, "download failed: " + e);
            apkFile.delete();
            sendToFragment(2, null);
            return;
        }
        install(apkFile);
    }

    private void download(String downloadUrl, File apkFile) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
        connection.setConnectTimeout(15 * 1000);
        connection.setReadTimeout(30 * 1000);
        InputStream in = null;
        OutputStream out = null;
        try {
            // Any status other than 200 fails before the output file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(apkFile);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // Without a length from the server, progress is only reported at the end.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Example: with total 20000 and full 8192-byte reads, the loop posts 40 and then
                // 81. 100 is held back until after flush, so the fragment sees 100 only once the
                // file is complete. Without a length, 0 is posted once.
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    sendToFragment(1, percent);
                }
            }
            out.flush();
            sendToFragment(1, 100);
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            // Disconnects after both streams close, on success or failure.
            connection.disconnect();
        }
    }

    private void install(File apkFile) {
        Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER, apkFile);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a service, and the read grant lets the
        // installer open the content Uri.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(installIntent);
    }

    private static void sendToFragment(int what, Object obj) {
        Handler handler = HWMyFragment.handler;
        if (handler != null) {
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }
}
