/*
 * Sends one local image or video to a single platform's app with an ACTION_SEND intent aimed at
 * that app's package. The file is exposed through a FileProvider content Uri, with read permission
 * granted. sharePlatform checks the file, builds and starts the intent, and reports to the
 * listener held by the process-wide instance. That listener stays until it is replaced, and with
 * none set, outcomes are dropped.
 */
package com.weldarix.xinsiji.modules.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weldarix.xinsiji.utils.HWStringUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Shares a local picture or video to one platform's app (WeChat, Moments, Weibo, QQ, Qzone) with
 * a send intent, and reports the outcome to the listener set last.
 */
public class HWShareAdapter {
    public static final int SHARE_TYPE_IMAGE = 0;
    public static final int SHARE_TYPE_VIDEO = 2;
    /**
     * Authority for FileProvider.getUriForFile; it must match a provider declared for the app, or
     * building the Uri throws.
     */
    private static final String FILE_PROVIDER = "com.lalink.smartwasp.fileprovider";

    private static HWShareAdapter mHWShareAdapter;
    private HWShareListener mShareListener;

    public interface HWShareListener {
        void onHWResult(SHARE_MEDIA platform);

        void onHWError(SHARE_MEDIA platform, Throwable t);

        void onHWCancel(SHARE_MEDIA platform);
    }

    public static synchronized HWShareAdapter getInstance() {
        if (mHWShareAdapter == null) {
            mHWShareAdapter = new HWShareAdapter();
        }
        return mHWShareAdapter;
    }

    public void setmShareListener(HWShareListener listener) {
        this.mShareListener = listener;
    }

    /**
     * type is SHARE_TYPE_IMAGE or SHARE_TYPE_VIDEO; path is the local file; url, title and text are
     * optional and go with the file as subject and text.
     */
    public void sharePlatform(Activity activity, int type, SHARE_MEDIA platform, String path, String url,
                              String title, String text) {
        // A null or empty path, or a file that is not there, is reported through onHWError with
        // the path, and no intent is started.
        if (HWStringUtils.isEmpty(path) || !new File(path).exists()) {
            if (mShareListener != null) {
                mShareListener.onHWError(platform, new FileNotFoundException(path));
            }
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Only SHARE_TYPE_VIDEO selects video; every other type value is sent as an image.
        intent.setType(type == SHARE_TYPE_VIDEO ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!HWStringUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        StringBuilder body = new StringBuilder();
        if (!HWStringUtils.isEmpty(text)) {
            body.append(text);
        }
        if (!HWStringUtils.isEmpty(url)) {
            // Text and url are joined by one space only when both are present. Example: text
            // "Look" and url "u" give "Look u".
            body.append(body.length() > 0 ? " " : "").append(url);
        }
        if (body.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        }
        intent.setPackage(getPackageName(platform));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            // onHWResult fires as soon as the target app starts, not when the user finishes
            // sharing.
            if (mShareListener != null) {
                mShareListener.onHWResult(platform);
            }
        } catch (ActivityNotFoundException e) {
            // The platform's app is not installed.
            if (mShareListener != null) {
                mShareListener.onHWError(platform, e);
            }
        }
    }

    /**
     * Any platform not listed falls through to the same package as QQ.
     */
    private static String getPackageName(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case SINA:
                return "com.sina.weibo";
            case QZONE:
                return "com.qzone";
            case QQ:
            default:
                return "com.tencent.mobileqq";
        }
    }
}
