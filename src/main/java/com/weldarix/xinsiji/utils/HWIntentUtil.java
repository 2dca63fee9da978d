/*
 * Activity helpers: plain starts, foreground checks through ActivityManager, a system crop intent
 * that writes to a fixed file, and a guide overlay shown once. The overlay's shown flag is kept in
 * HWCacheUtil under a key per type. isForeground reads only the first task that getTopActivity
 * gets back.
 */
package com.weldarix.xinsiji.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.weldarix.xinsiji.HWConstant;

import java.io.File;
import java.util.List;

/**
 * Starting screens and asking which screen is in front.
 */
public class HWIntentUtil {

    /**
     * The type is appended to this key, so type 2 uses "hw_guide_shown_2" and each type is tracked
     * separately.
     */
    private static final String GUIDE_SHOWN_KEY = "hw_guide_shown_";
    private static final int CROP_SIZE = 300;

    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * True when the top activity of this app's front task has the given class name.
     */
    public static boolean isForeground(Context context, String className) {
        ComponentName top = getTopActivity(context);
        // getClassName is fully qualified, so className must be too.
        return top != null && className.equals(top.getClassName());
    }

    /**
     * True unless this app's process is the foreground one.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list, or no entry for this pid, counts as background. Only IMPORTANCE_FOREGROUND
        // counts as front.
        if (processes == null) {
            return true;
        }
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == myPid) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /**
     * A square crop of uri. The result is written to HWConstant.USER_PHOTO_CROP_IMAGE_PATH, where
     * the caller reads it.
     */
    public static Intent getCropImageIntent(Uri uri) {
        File output = new File(HWConstant.USER_PHOTO_CROP_IMAGE_PATH);
        File parent = output.getParentFile();
        // The folder is created before the intent goes out, because the crop result is written
        // straight to this path.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Output is fixed at 300x300 with a 1:1 aspect. return-data false keeps the bitmap out of
        // the result, so the file is the only output.
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        return intent;
    }

    /**
     * Lays the guide layout over the whole activity the first time a guide of this type is asked
     * for; a tap removes it.
     */
    public static void startGuideActivity(Activity activity, int type, @LayoutRes int layout) {
        String key = GUIDE_SHOWN_KEY + type;
        // The flag is written when the overlay is added, not when it is tapped away, so leaving
        // the screen still counts as shown.
        if (HWCacheUtil.getBoolean(activity, key, false)) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Passing decor with false applies its layout-param rules without attaching the view;
        // addView then adds it with match-parent params.
        final View guide = activity.getLayoutInflater().inflate(layout, decor, false);
        // Clickable makes the overlay take every touch, so views beneath cannot be tapped until it
        // is removed.
        guide.setClickable(true);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(guide);
            }
        });
        decor.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        HWCacheUtil.putBoolean(activity, key, true);
    }

    private static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        return tasks.get(0).topActivity;
    }
}
