/*
 * Tests the message settings screen, opened from the title button of the messages tab. The first
 * test sets a receive period on the time screen, where an end equal to the start is turned down.
 * It then keeps 7 days and switches alarms off, and after that an alarm raised on CloudServer must
 * bring no notification. The second test drops the active network and checks that 15 keep days can
 * still be chosen. setEnd drives the end-time dialog, and freshCache runs before and after each
 * test.
 */
package com.weldarix.xinsiji.modules.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.weldarix.xinsiji.widget.TimePicker;

import standin.sdk.CloudServer;

/** Message settings change the receive time, the days kept, and switch pushes off on the server. */
@RunWith(RobolectricTestRunner.class)
public class HWMessageSettingActivityTest {

    /**
     * Shares HWMessageFragmentTest's reset of server state, cached preferences and home pages
     * before and after each test.
     */
    @Before
    @After
    public void freshPreferences() throws Exception {
        HWMessageFragmentTest.freshCache();
    }

    /**
     * Opens the end-time dialog, sets the app's TimePicker, confirms, and idles 300 ms so the
     * subtitle and any toast are updated before the caller reads them.
     */
    private static void setEnd(Activity times, int hour, int minute) {
        times.findViewById(R.id.end_time).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        TimePicker picker = d.findViewById(R.id.timePicker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        d.findViewById(R.id.positive_button).performClick();
        AppHost.idle(300);
    }

    @Test
    public void receiveTimeKeepDaysAndSwitchOff() throws Exception {
        CloudServer.addAccount("set@example.com", "pass1234");
        CloudServer.bindDevice("HWC100000001", "set@example.com");
        HWIndexActivity home = AppHost.loginToHome("set@example.com", "pass1234");
        home.findViewById(R.id.index_message_rbtn).performClick();
        AppHost.idle(200);
        home.findViewById(R.id.title_right_image).performClick();
        Activity settings = AppHost.next();
        assertSame(HWMessageSettingActivity.class, settings.getClass());
        TextView receive = settings.findViewById(R.id.hw_message_setting_receive_time_text);
        // Waits for the receive row to become visible, which shows the settings have loaded; the
        // default receive time is all day.
        AppHost.waitFor("rules", () -> settings.findViewById(R.id.hw_message_setting_receive_rel).getVisibility() == View.VISIBLE);
        assertEquals("All day", receive.getText().toString());

        // receive time: a period instead of all day
        settings.findViewById(R.id.hw_message_setting_receive_rel).performClick();
        // Peeks at the for-result intent without taking it, so it can be paired with the time
        // screen's result later.
        Intent pick = shadowOf(settings).peekNextStartedActivityForResult().intent;
        Activity times = AppHost.next();
        // Choosing a period shows the start and end rows; all day hides them.
        times.findViewById(R.id.select_time).performClick();
        AppHost.idle(500);
        assertEquals(View.VISIBLE, times.findViewById(R.id.end_time).getVisibility());
        // the end must come after the start (0:00)
        assertEquals("0:00", ((TextView) times.findViewById(R.id.start_time_subtitle)).getText().toString());
        // An end of 0:00 equals the 0:00 start, so the screen shows a toast and keeps the end at
        // 23:59.
        setEnd(times, 0, 0);
        assertEquals("The start must be before the end", ShadowToast.getTextOfLatestToast());
        assertEquals("23:59", ((TextView) times.findViewById(R.id.end_time_subtitle)).getText().toString());
        // 18:00 is after the start, so it is accepted.
        setEnd(times, 18, 0);
        times.onBackPressed();
        // Back sets the time screen's result, which is then delivered to settings by hand, giving
        // "0:00-18:00".
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(times).getResultIntent());
        assertEquals("0:00-18:00", receive.getText().toString());

        // keep days: 7
        settings.findViewById(R.id.hw_message_setting_save_day_rel).performClick();
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_container);
        // The first choice is 7 days; keepDaysOffline picks the second, 15 days.
        choices.getChildAt(0).performClick();
        AppHost.idle(100);
        assertEquals("7 days", ((TextView) settings.findViewById(R.id.hw_message_setting_save_day_text)).getText().toString());

        // switch off: the server stops pushing this account's alarms
        settings.findViewById(R.id.alarm_switch_layout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The negative button of the custom dialog confirms the switch-off.
        confirm.findViewById(R.id.hw_custom_dialog_negative_button).performClick();
        // With alarms switched off, the receive-time row is hidden.
        AppHost.waitFor("switch off", () -> settings.findViewById(R.id.hw_message_setting_receive_rel).getVisibility() == View.GONE);
        assertTrue(CloudServer.raiseAlarm("HWC100000001", HWDevUtils.HW_ALM_VIDEO_MOTION_DETECT));
        AppHost.idle(1000);
        // The server still accepts the alarm, but after 1000 ms of idling the phone has no
        // notification.
        assertEquals(0, HWPushViewActivityTest.notifications().size());
    }

    /** Offline, the days kept are still chosen, on the phone. */
    @Test
    public void keepDaysOffline() throws Exception {
        CloudServer.addAccount("set@example.com", "pass1234");
        // Only the account is needed here; no device is bound.
        HWIndexActivity home = AppHost.loginToHome("set@example.com", "pass1234");
        home.findViewById(R.id.index_message_rbtn).performClick();
        AppHost.idle(200);
        // From here on there is no active network, so the keep-days choice is made while offline.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home.findViewById(R.id.title_right_image).performClick();
        Activity settings = AppHost.next();
        settings.findViewById(R.id.hw_message_setting_save_day_rel).performClick();
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_container);
        choices.getChildAt(1).performClick();
        AppHost.idle(100);
        // The second choice still shows 15 days while offline.
        assertEquals("15 days", ((TextView) settings.findViewById(R.id.hw_message_setting_save_day_text)).getText().toString());
    }
}
