/*
 * Checks the SD-card storage screen and the cloud plan screen that the camera's settings screen
 * opens. The SD test waits on views, because the camera's replies arrive later. It changes the
 * recording mode and switch, formats the card, then opens the screens again from the same home
 * activity to see the values read back. The cloud test checks only that one plan stays chosen and
 * that paying leaves the screen open.
 */
package com.weldarix.xinsiji.modules.device.settings.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.device.settings.HWDeviceSettingsActivity;
import com.weldarix.xinsiji.modules.device.settings.SettingsTestSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The SD card's storage screen and the cloud storage plan screen. */
@RunWith(RobolectricTestRunner.class)
public class HWDevIceSettingVideoStorageActivityTest {

    /**
     * Reads a TextView's text as a String; the wait conditions below use it.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Usage, alarm-only recording and no sound, format with progress; read back when the screen opens again. */
    @Test
    public void sdCardUsageModeAudioAndFormat() throws Exception {
        Activity home = SettingsTestSteps.home();
        HWDeviceSettingsActivity s = SettingsTestSteps.settings(home);
        s.findViewById(R.id.device_settings_activity_video_storage_item).performClick();
        Activity sd = AppHost.next();
        // Recording starts on, and the switch turning checked marks that the recording settings
        // have arrived.
        AppHost.waitFor("record conf", () -> ((CompoundButton) sd.findViewById(R.id.device_setting_video_storage_record_switch)).isChecked());
        // The total capacity the camera reports, shown with a leading slash.
        assertEquals("/32.0G", text(sd, R.id.device_setting_video_storage_volume_txt));
        assertEquals(sd.getString(R.string.hw_device_setting_video_storage_record_all), text(sd, R.id.device_setting_video_storage_mode_txt));

        // Child 0 of the mode list is alarm-only recording; the label changes only after the
        // camera replies, hence the wait.
        sd.findViewById(R.id.device_setting_video_storage_mode_btn).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.list_container)).getChildAt(0).performClick();
        AppHost.waitFor("alarm-only", () -> text(sd, R.id.device_setting_video_storage_mode_txt)
                .equals(sd.getString(R.string.hw_device_setting_video_storage_record_move)));
        // Turns recording off; this is checked again after reopening.
        sd.findViewById(R.id.device_setting_video_storage_record_switch).performClick();

        sd.findViewById(R.id.device_setting_video_storage_format_btn).performClick();
        // In this dialog the negative button starts the format.
        SettingsTestSteps.tapInDialog(R.id.hw_custom_dialog_negative_button);
        // The in-progress hint and the done hint are awaited in turn, so the progress state must
        // show at some point while polling.
        AppHost.waitFor("formatting", () -> text(sd, R.id.tv_storage_center_hint)
                .equals(sd.getString(R.string.kt_camera_setting_sdcard_status_is_formating)));
        AppHost.waitFor("formatted", () -> text(sd, R.id.tv_storage_center_hint)
                .equals(sd.getString(R.string.kt_camera_setting_sdcard_storage_used)));
        // After formatting, the surplus volume label reads 0.0G.
        assertEquals("0.0G", text(sd, R.id.device_setting_video_storage_surplus_volume_txt));
        sd.finish();
        s.finish();
        // Lets pending writes finish before the screens are built again.
        AppHost.idle(500);

        s = SettingsTestSteps.settings(home);
        s.findViewById(R.id.device_settings_activity_video_storage_item).performClick();
        Activity again = AppHost.next();
        // The mode is awaited because it is read from the camera after the screen opens.
        AppHost.waitFor("mode read", () -> text(again, R.id.device_setting_video_storage_mode_txt)
                .equals(again.getString(R.string.hw_device_setting_video_storage_record_move)));
        assertFalse(((CompoundButton) again.findViewById(R.id.device_setting_video_storage_record_switch)).isChecked());
    }

    /** Cloud storage: the plan screen from the settings row keeps one plan chosen; paying stays unpaid here. */
    @Test
    public void cloudStoragePlanChoice() throws Exception {
        HWDeviceSettingsActivity s = SettingsTestSteps.settings(SettingsTestSteps.home());
        s.findViewById(R.id.device_settings_activity_cloud_storage).performClick();
        Activity plans = AppHost.next();
        // Picking twelve months and then one month checks that choosing a plan clears the other.
        plans.findViewById(R.id.twelve_months).performClick();
        plans.findViewById(R.id.one_month).performClick();
        assertTrue(plans.findViewById(R.id.one_month).isSelected());
        assertFalse(plans.findViewById(R.id.twelve_months).isSelected());
        // The pay button must not close the screen.
        plans.findViewById(R.id.wechat_pay_button).performClick();
        assertFalse(plans.isFinishing());
    }
}
