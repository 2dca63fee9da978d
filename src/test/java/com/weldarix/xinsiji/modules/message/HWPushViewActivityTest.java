package com.weldarix.xinsiji.modules.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.device.doorbell.HWDeviceDoorbellPushActivity;
import com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutActivityTest;
import com.weldarix.xinsiji.modules.guide.HWWelcomeActivity;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.message.broadcast.HWMessagePushReceiver;
import com.weldarix.xinsiji.modules.push.HWPushUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.sdk.CloudServer;

/** An alarm or a ring recorded by the cloud reaches the phone as a push notification; its tap opens the alarm popup or ring screen. */
@RunWith(RobolectricTestRunner.class)
public class HWPushViewActivityTest {

    @Before
    @After
    public void freshPreferences() throws Exception {
        HWMessageFragmentTest.freshCache();
    }

    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** The user presses Home: the screen in front stops, the app goes to the background. */
    private static void pressHome(Activity front) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(front);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(front);
    }

    /** An account with this device logs in, sees its list and presses Home. */
    private static void homeWith(String account, String devId) throws Exception {
        CloudServer.addAccount(account, "pass1234");
        CloudServer.bindDevice(devId, account);
        HWIndexActivity home = AppHost.loginToHome(account, "pass1234");
        AppHost.waitFor("device list", () -> !HWDevicesManager.getInstance().getAllDeviceList().isEmpty());
        pressHome(home);
    }

    /**
     * Taps the one push notification: MiPush hands it to the app's receiver, which goes through
     * HWMessagePushReceiver to the welcome screen; the system brings the app's task to the front for it.
     * Screens the app starts by itself from the background are passed over: a phone (Android 10 on)
     * blocks those, Robolectric does not.
     */
    private static Activity tap(String title, String text) throws Exception {
        AppHost.waitFor("notification", () -> notifications().size() == 1);
        Notification n = notifications().get(0);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
        n.contentIntent.send();
        Intent[] welcome = new Intent[1];
        AppHost.waitFor("tap handled", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(HWWelcomeActivity.class.getName())) {
                welcome[0] = i;
            }
            return welcome[0] != null;
        });
        assertEquals(1, welcome[0].getIntExtra("from", 0));
        Activity w = AppHost.open(welcome[0].addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        assertTrue(w.isFinishing());
        return AppHost.next();
    }

    @Test
    public void alarmNotificationTapInBackgroundOpensPopupWithPicture() throws Exception {
        homeWith("push@example.com", "HWC100000001");
        assertTrue(CloudServer.raiseAlarm("HWC100000001", HWDevUtils.HW_ALM_VIDEO_MOTION_DETECT));
        Activity popup = tap("Camera-0001", "Camera-0001: alarm 101");
        assertSame(HWPushViewActivity.class, popup.getClass());
        assertEquals("Camera-0001", ((TextView) popup.findViewById(R.id.hw_push_view_name)).getText().toString());
        AppHost.waitFor("alarm picture", () -> popup.findViewById(R.id.hw_push_view_img).getVisibility() == View.VISIBLE
                && popup.findViewById(R.id.hw_push_view_progress_rel).getVisibility() == View.GONE);
        // Watch live opens the camera's live view, which stays and plays
        popup.findViewById(R.id.hw_push_view_go).performClick();
        Activity live = AppHost.next();
        assertSame(HWDeviceFourLayoutActivity.class, live.getClass());
        HWDeviceFourLayoutActivityTest.waitPlaying(live);
        assertFalse(live.isFinishing());
    }

    @Test
    public void ringNotificationTapInBackgroundOpensRingScreenOnlyWhileFresh() throws Exception {
        homeWith("ring@example.com", "HWB100000003");
        assertTrue(CloudServer.pressDoorbell("HWB100000003"));
        Activity ring = tap("Doorbell-0003", "Doorbell-0003: doorbell call");
        assertSame(HWDeviceDoorbellPushActivity.class, ring.getClass());
        assertEquals("Doorbell-0003", ((TextView) ring.findViewById(R.id.title_text)).getText().toString());
        pressHome(ring);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // a ring tapped 30 s or more after it came opens no ring screen
        long now = System.currentTimeMillis() / 1000;
        Intent click = new Intent(HWPushUtils.ACTION_CILICK);
        click.putExtra("content", "{\"a_type\":\"203\",\"m_type\":\"2\",\"d_in\":\"3\",\"d_vch\":\"0\",\"time\":\"" + (now - 40) + "\"}");
        new HWMessagePushReceiver().onReceive(AppHost.app(), click);
        Intent stale = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HWWelcomeActivity.class.getName(), stale.getComponent().getClassName());
        assertTrue(AppHost.open(stale.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).isFinishing());
        assertNull(AppHost.next());
    }
}
