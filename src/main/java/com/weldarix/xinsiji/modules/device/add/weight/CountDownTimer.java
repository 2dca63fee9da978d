/*
 * Runs a countdown by posting mTick on a main-looper handler, so the callbacks arrive on the main
 * thread whichever thread calls start. Each run measures the time left against an end time that
 * start fixes, calls onTick, and reposts itself for the next interval minus the time onTick took.
 */
package com.weldarix.xinsiji.modules.device.add.weight;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown on the main thread: onTick every interval with the time left, then onFinish.
 * start() while running starts the countdown over; cancel() stops it.
 */
public abstract class CountDownTimer {

    /**
     * Total length, applied again from now on each start.
     */
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Absolute end time on the elapsedRealtime clock, so wall-clock changes do not shift it.
     */
    private long mStopTimeInFuture;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
                return;
            }
            long tickStart = SystemClock.elapsedRealtime();
            onTick(left);
            // With an interval of 1000 ms, 2500 ms left and an onTick taking 30 ms, the next run
            // comes 970 ms later; with 400 ms left it is aimed at the end, where onFinish fires.
            long delay = Math.min(left, mCountdownInterval) - (SystemClock.elapsedRealtime() - tickStart);
            // Clamped at 0 for the case where onTick runs longer than the interval.
            mHandler.postDelayed(this, Math.max(0, delay));
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized CountDownTimer start() {
        // Removing the pending tick first prevents two tick chains from running at once after a
        // restart.
        mHandler.removeCallbacks(mTick);
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
        return this;
    }

    public final synchronized void cancel() {
        // onFinish is not called on cancel.
        mHandler.removeCallbacks(mTick);
    }
}
