/*
 * Owns one overlay TextView for the whole process through a lazily created singleton. create() or
 * onActivityResult() builds the view through show(), which adds it to the WindowManager and
 * registers a debug-info listener with HWAPIManeger. closeSuspendedView() clears that listener and
 * removes the view. A non-null mSuspendedView marks the window as showing and stops a second one
 * from being added. DragListener moves the window by editing the shared mParams.
 */
package com.weldarix.xinsiji.widget.SuspendedView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldarix.xinsiji.manager.api.HWAPIManeger;

/**
 * Floating debug window over all screens that shows the SDK's debug output (P2P / relay channel
 * information). It needs the "draw over other apps" permission: without it, create() opens the
 * permission screen (request 11) and the window appears once onActivityResult sees it granted.
 * The window can be dragged.
 */
public class SuspendedViewManager {

    /**
     * onActivityResult does not compare against this code; it decides by checking the permission
     * itself.
     */
    private static final int REQUEST_OVERLAY_PERMISSION = 11;
    /**
     * Longer debug output is cut to twelve lines in the TextView.
     */
    private static final int MAX_LINES = 12;

    private static SuspendedViewManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private WindowManager mWindowManager;
    private TextView mSuspendedView;
    private WindowManager.LayoutParams mParams;

    /**
     * The method is synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized SuspendedViewManager getInstance() {
        if (sInstance == null) {
            sInstance = new SuspendedViewManager();
        }
        return sInstance;
    }

    public void create(Activity activity) {
        if (mSuspendedView != null) {
            return;
        }
        // An overlay window cannot be added without this permission. The user is sent to the
        // system settings page for this package, and show() is deferred until they return.
        if (!Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
            return;
        }
        // The application context is used, so the long-lived overlay does not keep the Activity
        // alive after it finishes.
        show(activity.getApplicationContext());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The permission screen returns no result code; only the permission itself tells.
        if (mSuspendedView == null && Settings.canDrawOverlays(activity)) {
            show(activity.getApplicationContext());
        }
    }

    public void closeSuspendedView() {
        // The listener is cleared first, so new debug output stops targeting the view; runnables
        // already queued find mSuspendedView null and do nothing.
        HWAPIManeger.setHwsdkSDKDebugInfoListener(null);
        if (mSuspendedView != null) {
            mWindowManager.removeViewImmediate(mSuspendedView);
            mSuspendedView = null;
        }
    }

    private void show(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mSuspendedView = new TextView(context);
        mSuspendedView.setTextColor(Color.WHITE);
        mSuspendedView.setBackgroundColor(0x99000000);
        mSuspendedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        mSuspendedView.setPadding(padding, padding, padding, padding);
        mSuspendedView.setMaxLines(MAX_LINES);
        mSuspendedView.setText("P2P / relay");
        mSuspendedView.setOnTouchListener(new DragListener());

        // TYPE_APPLICATION_OVERLAY draws above other apps. FLAG_NOT_FOCUSABLE leaves key input to
        // the windows underneath, and TRANSLUCENT lets the semi-transparent background show
        // through.
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mParams.gravity = Gravity.TOP | Gravity.START;
        mParams.x = 0;
        // The window starts at the left edge, a quarter of the screen height down.
        mParams.y = context.getResources().getDisplayMetrics().heightPixels / 4;
        mWindowManager.addView(mSuspendedView, mParams);

        HWAPIManeger.setHwsdkSDKDebugInfoListener(new HWAPIManeger.HwsdkSDKDebugInfoListener() {
            @Override
            public void onDebugInfoOutput(final String debugInfo) {
                // Views may only be changed on the UI thread, so the text update is posted to the
                // main looper whatever thread the SDK calls from.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The window may have been closed between the post and the run.
                        if (mSuspendedView != null) {
                            mSuspendedView.setText(debugInfo);
                        }
                    }
                });
            }
        });
    }

    private class DragListener implements View.OnTouchListener {
        private float mDownRawX;
        private float mDownRawY;
        private int mStartX;
        private int mStartY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownRawX = event.getRawX();
                    mDownRawY = event.getRawY();
                    // Movement uses raw screen coordinates, because the view itself moves under
                    // the finger. For example, a touch-down at raw (100, 300) with the window at
                    // (0, 500), dragged to (150, 320), places the window at (50, 520).
                    mStartX = mParams.x;
                    mStartY = mParams.y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    mParams.x = mStartX + (int) (event.getRawX() - mDownRawX);
                    mParams.y = mStartY + (int) (event.getRawY() - mDownRawY);
                    mWindowManager.updateViewLayout(v, mParams);
                    return true;
                default:
                    return false;
            }
        }
    }
}
