package com.weldarix.xinsiji.modules.message;

import static org.junit.Assert.assertEquals;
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
import com.weldarix.xinsiji.modules.message.broadcast.HWMessagePushReceiver;
import com.weldarix.xinsiji.modules.push.HWPushUtils;

import org.junit.After;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.sdk.CloudServer;

/** J41: an alarm recorded by the cloud reaches the phone as a push, a notification, and the alarm popup. */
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

    @Test
    public void alarmPushNotifiesAndTapOpensPopupWithPicture() throws Exception {
        CloudServer.addAccount("push@example.com", "pass1234");
        CloudServer.bindDevice("HWC100000001", "push@example.com");
        AppHost.loginToHome("push@example.com", "pass1234");
        AppHost.waitFor("device list", () -> !HWDevicesManager.getInstance().getAllDeviceList().isEmpty());
        assertTrue(CloudServer.raiseAlarm("HWC100000001", HWDevUtils.HW_ALM_VIDEO_MOTION_DETECT));
        AppHost.waitFor("notification", () -> notifications().size() == 1);
        Notification n = notifications().get(0);
        assertEquals("Camera-0001", n.extras.getString(Notification.EXTRA_TITLE));
        n.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The app's task exists, so the system brings it to the front for the tap.
        tap.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Activity welcome = AppHost.open(tap);
        assertTrue(welcome.isFinishing());
        Activity popup = AppHost.next();
        assertSame(HWPushViewActivity.class, popup.getClass());
        assertEquals("Camera-0001", ((TextView) popup.findViewById(R.id.hw_push_view_name)).getText().toString());
        AppHost.waitFor("alarm picture", () -> popup.findViewById(R.id.hw_push_view_img).getVisibility() == View.VISIBLE
                && popup.findViewById(R.id.hw_push_view_progress_rel).getVisibility() == View.GONE);
    }

    @Test
    public void ringPushOpensRingScreenOnlyWhileFresh() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        Intent click = new Intent(HWPushUtils.ACTION_CILICK);
        click.putExtra("content", "{\"a_type\":\"203\",\"m_type\":\"2\",\"d_in\":\"3\",\"d_vch\":\"0\",\"time\":\"" + (now - 40) + "\"}");
        new HWMessagePushReceiver().onReceive(AppHost.app(), click);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click.putExtra("content", "{\"a_type\":\"203\",\"m_type\":\"2\",\"d_in\":\"3\",\"d_vch\":\"0\",\"time\":\"" + (now - 5) + "\"}");
        new HWMessagePushReceiver().onReceive(AppHost.app(), click);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HWDeviceDoorbellPushActivity.class.getName(), started.getComponent().getClassName());
    }
}
