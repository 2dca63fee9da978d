/*
 * Robolectric tests for the doorbell ring screen. A fake cloud server presses the doorbell, and
 * the ring screen is taken as the next activity started. Touch gestures on its take button then
 * answer or decline the call. The tests check the answered layout, that a decline closes the
 * screen, the single-task launch mode, and closing when another phone answers. They also check
 * closing with a toast when nobody answers.
 */
package com.weldarix.xinsiji.modules.device.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.sdk.CloudServer;

/** Someone rings; the home screen's doorbell-call listener opens the ring screen. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceDoorbellPushActivityTest {

    /**
     * Fails at once if the server refuses the press. Otherwise it returns the next started
     * activity as the ring screen, with the message "ring screen" passed to Bell.
     */
    private static HWDeviceDoorbellPushActivity ring(HWIndexActivity home) throws Exception {
        assertTrue(CloudServer.pressDoorbell(Bell.ID));
        return (HWDeviceDoorbellPushActivity) Bell.nextOf(HWDeviceDoorbellPushActivity.class, "ring screen");
    }

    private static void slide(HWDeviceDoorbellPushActivity push, boolean right) {
        View toggle = push.findViewById(R.id.hw_device_doorbell_push_take_button);
        // The gesture starts in the middle of the button and ends one pixel inside the chosen
        // edge. For a 200 px wide button it goes down at x=100 and ends at 199 (right) or at 1
        // (left), always at y=10.
        float mid = toggle.getWidth() / 2f;
        float end = right ? toggle.getWidth() - 1 : 1;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, so the view reads them as one gesture: move at
        // t+50 ms, up at t+100 ms.
        toggle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, mid, 10, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, end, 10, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, end, 10, 0));
    }

    @Test
    public void answeringByASlideToTheRightStopsTheRingAndTalks() throws Exception {
        HWDeviceDoorbellPushActivity push = ring(Bell.home());
        Bell.settle(1500);
        slide(push, true);
        // Answering hides the calling layout and sets the accept flag.
        assertEquals(View.GONE, push.findViewById(R.id.hw_device_doorbell_push_calling_lin).getVisibility());
        assertTrue(push.isAcceptFlag);
        // The screen is still open 2.5 s after answering, so answering does not close it.
        Bell.settle(2500);
        assertTrue(!push.isFinishing());
    }

    @Test
    public void aSlideToTheLeftDeclines() throws Exception {
        HWDeviceDoorbellPushActivity push = ring(Bell.home());
        Bell.settle(500);
        slide(push, false);
        assertTrue(push.isFinishing());
    }

    /** The push, the welcome screen and home each start the ring screen for one call: the phone shows one. */
    @Test
    public void oneRingShowsOneRingScreen() throws Exception {
        // The launch mode is read from the manifest entry. Single task means a second start
        // reaches the running ring screen rather than stacking another.
        ActivityInfo ring = AppHost.app().getPackageManager().getActivityInfo(
                new ComponentName(AppHost.app(), HWDeviceDoorbellPushActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, ring.launchMode);
    }

    @Test
    public void answerOnAnotherPhoneClosesTheRing() throws Exception {
        HWDeviceDoorbellPushActivity push = ring(Bell.home());
        CloudServer.answerDoorbellElsewhere(Bell.ID);
        String other = push.getString(R.string.hw_device_doorbell_other_answered);
        // The wait passes only when both hold at once: the screen is finishing and the latest
        // toast is the "answered elsewhere" text.
        AppHost.waitFor("answered elsewhere", () -> push.isFinishing() && other.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnansweredRingClosesAfterFortySeconds() throws Exception {
        HWDeviceDoorbellPushActivity push = ring(Bell.home());
        long start = System.currentTimeMillis(); // the ring counts real seconds on its own thread
        // Runs 36 s of wall-clock time in 100 ms settle steps. The screen must still be open at
        // that point, and it must close with the "no answer" toast after it.
        while (System.currentTimeMillis() - start < 36000) {
            Bell.settle(100);
        }
        assertTrue(!push.isFinishing());
        String none = push.getString(R.string.hw_device_doorbell_no_answered);
        AppHost.waitFor("no answer", () -> push.isFinishing() && none.equals(ShadowToast.getTextOfLatestToast()));
    }
}
