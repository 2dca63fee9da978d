/*
 * Drives the test camera's notification settings through Robolectric. The settings screen opens
 * the notification screen, and its rows open list dialogs, a receive-time screen and a
 * detection-area screen. Child screens are reached with AppHost.next, and their results are handed
 * back with receiveResult. The first test writes every setting, closes the screens and opens them
 * again from the same home activity, so each value must come back from the camera and not from old
 * views. The second test checks the receive-time rules, and that "No" leaves the stored all-day
 * policy as it was.
 */
package com.weldarix.xinsiji.modules.device.settings.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.modules.device.settings.HWDeviceSettingsActivity;
import com.weldarix.xinsiji.modules.device.settings.SettingsTestSteps;
import com.weldarix.xinsiji.widget.ImageClipView;
import com.weldarix.xinsiji.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The notification settings of cam1 and the rules of their receive times. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingNotificationActivityTest {

    /**
     * Reads a TextView's text as a String; the id must name a TextView, or the cast throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Sets the time picker shown last and confirms it. */
    private static void pickTime(int hour, int minute) {
        // Searches whichever dialog Robolectric saw last, so the caller must have just opened the
        // picker; any dialog opened in between would be searched instead.
        TimePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.timePicker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        // Confirming applies the time; callers then check a subtitle or the refusal toast.
        SettingsTestSteps.tapInDialog(R.id.positive_button);
    }

    /** Pushes on every 5 minutes from 9:30 to 18:00, high sensitivity and a detection area: all read back from the camera. */
    @Test
    public void pushIntervalTimesAndAreaReadBack() throws Exception {
        Activity home = SettingsTestSteps.home();
        HWDeviceSettingsActivity s = SettingsTestSteps.settings(home);
        s.findViewById(R.id.device_settings_notification).performClick();
        Activity n = AppHost.next();
        // The push switch starts off, so one click turns it on; the read-back later expects it
        // checked.
        assertFalse(((CompoundButton) n.findViewById(R.id.push_switch)).isChecked());
        n.findViewById(R.id.push_switch).performClick();
        // Child 1 is the second entry of the list; the read-back compares it with element 1 of
        // kt_msg_push_internal, so that list and the array must stay in the same order.
        n.findViewById(R.id.message_push_interval).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.list_container)).getChildAt(1).performClick();
        n.findViewById(R.id.detect_sensitivity).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.list_container)).getChildAt(1).performClick();
        // "High" is at index 1 of the sensitivity list.
        assertEquals("High", text(n, R.id.detect_sense_subtitle));

        n.findViewById(R.id.message_push_time).performClick();
        Activity t = AppHost.next();
        // Choosing a time window is what makes the start and end rows usable.
        t.findViewById(R.id.select_time).performClick();
        t.findViewById(R.id.start_time).performClick();
        pickTime(9, 30);
        assertEquals("9:30", text(t, R.id.start_time_subtitle));
        // Leaving after a change asks whether to keep it; the positive button keeps the new window
        // and sets the result.
        t.onBackPressed();
        SettingsTestSteps.tapInDialog(R.id.hw_custom_dialog_positive_button);
        // Delivers the time screen's result to the notification screen as the system would;
        // without it the subtitle would not change.
        shadowOf(n).receiveResult(t.getIntent(), shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        // Only the start was picked, so the end keeps its 18:00 default.
        assertEquals("9:30-18:00", text(n, R.id.push_time_subtitle));

        n.findViewById(R.id.detect_area).performClick();
        // The area screen saves in onDestroy: keep its controller to leave it as the system does.
        Intent areaIntent = shadowOf(n).getNextStartedActivity();
        // setup() runs create, start and resume, and visible() attaches the window, so clicks and
        // view sizes behave as on a device.
        ActivityController<KtDetectAreaActivity> area = Robolectric.buildActivity(KtDetectAreaActivity.class, areaIntent).setup().visible();
        area.get().findViewById(R.id.switch_btn).performClick();
        // Lets work posted by the switch run before the clip rectangle is read.
        AppHost.idle(100);
        ImageClipView clip = area.get().findViewById(R.id.imageClipView_ImageClipperActivity);
        Rect before = clip.getSelectRect();
        area.get().findViewById(R.id.btn_all_area).performClick();
        Rect chosen = clip.getSelectRect();
        // Choosing the whole area must move the rectangle; otherwise the equality check after
        // reopening would prove nothing.
        assertNotEquals(before, chosen);
        // Destroying through the controller runs onDestroy, where the area is saved; the idle that
        // follows lets that save reach the camera.
        area.pause().stop().destroy();
        AppHost.idle(1000);
        n.finish();
        s.finish();

        // Reopened from the same home activity, so the values below come from the camera and not
        // from the finished screens.
        s = SettingsTestSteps.settings(home);
        s.findViewById(R.id.device_settings_notification).performClick();
        n = AppHost.next();
        assertTrue(((CompoundButton) n.findViewById(R.id.push_switch)).isChecked());
        assertEquals(n.getResources().getStringArray(R.array.kt_msg_push_internal)[1], text(n, R.id.push_interval_subtitle));
        assertEquals("9:30-18:00", text(n, R.id.push_time_subtitle));
        assertEquals("High", text(n, R.id.detect_sense_subtitle));
        n.findViewById(R.id.detect_area).performClick();
        area = Robolectric.buildActivity(KtDetectAreaActivity.class, shadowOf(n).getNextStartedActivity()).setup().visible();
        assertTrue(((CompoundButton) area.get().findViewById(R.id.switch_btn)).isChecked());
        // Rect equality compares all four edges, so the saved area must come back exactly.
        assertEquals(chosen, ((ImageClipView) area.get().findViewById(R.id.imageClipView_ImageClipperActivity)).getSelectRect());
    }

    /** Receive times: a window that does not run forwards is refused; all day asks nothing on leaving; "No" keeps the old times. */
    @Test
    public void receiveTimeRules() throws Exception {
        HWDeviceSettingsActivity s = SettingsTestSteps.settings(SettingsTestSteps.home());
        s.findViewById(R.id.device_settings_notification).performClick();
        Activity n = AppHost.next();
        n.findViewById(R.id.message_push_time).performClick();
        Activity t = AppHost.next();
        String refused = t.getString(R.string.hw_message_receive_time_start_cannot_equal_end);
        t.findViewById(R.id.select_time).performClick();
        t.findViewById(R.id.start_time).performClick();
        // The end is still 18:00, so a start of 18:00 would make an empty window; the refusal
        // toast is expected.
        pickTime(18, 0);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        t.findViewById(R.id.end_time).performClick();
        // After these two picks the assertions show the window as 8:00 to 18:00.
        pickTime(8, 0);
        assertEquals("8:00", text(t, R.id.start_time_subtitle));
        assertEquals("18:00", text(t, R.id.end_time_subtitle));
        t.findViewById(R.id.end_time).performClick();
        // A window one minute long, 8:00 to 8:01, is accepted.
        pickTime(8, 1);
        assertEquals("8:01", text(t, R.id.end_time_subtitle));
        t.findViewById(R.id.select_day).performClick();
        // No dialog is tapped: with all day chosen, back finishes the screen directly.
        t.findViewById(R.id.back).performClick();
        assertTrue(t.isFinishing());

        n.findViewById(R.id.message_push_time).performClick();
        // A new time screen starts from the stored policy, not from the window edited above.
        t = AppHost.next();
        t.findViewById(R.id.select_time).performClick();
        t.onBackPressed();
        // "No" on the save prompt discards the change, so the result stays RESULT_CANCELED and the
        // stored all-day policy still reads 1.
        SettingsTestSteps.tapInDialog(R.id.hw_custom_dialog_negative_button);
        assertTrue(t.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(t).getResultCode());
        assertEquals(1, HWDeviceSettingsManager.getInstance().getAlarmPolicyAllDay());
    }
}
