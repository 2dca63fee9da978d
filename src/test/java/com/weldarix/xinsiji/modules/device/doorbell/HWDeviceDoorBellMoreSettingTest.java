/*
 * Walks from the bell's live view through its settings to the more-settings screen. The test
 * switches the power frequency from 50 Hz to 60 Hz in a popup, then opens the same chain again to
 * see 60 Hz read back. From that second screen it runs a factory reset and expects the home
 * screen. The moreSettings helper is called twice with the same home activity. Each call wakes the
 * bell and opens new screens, so the value shown the second time comes back from the bell.
 */
package com.weldarix.xinsiji.modules.device.doorbell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.device.settings.HWDeviceMoreSettingAcivity;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** More settings (HWDeviceMoreSettingAcivity): opened from the doorbell's settings, the only screen that starts it. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceDoorBellMoreSettingTest {

    /**
     * Settings is given about 1.5 s of looper time to load the bell's state before "more settings"
     * is tapped.
     */
    private static Activity moreSettings(HWIndexActivity home) throws Exception {
        HWDeviceDoorBellLivePlayActivity live = Bell.live(home);
        live.findViewById(R.id.setting_btn).performClick();
        Activity settings = Bell.nextOf(HWDeviceDoorBellSettingsActivity.class, "settings");
        Bell.settle(1500);
        settings.findViewById(R.id.more_setting).performClick();
        return Bell.nextOf(HWDeviceMoreSettingAcivity.class, "more settings");
    }

    /**
     * Returns the label as shown, such as "50hz" or "60hz".
     */
    private static String hz(Activity more) {
        return ((TextView) more.findViewById(R.id.hw_device_power_frequency_text_number)).getText().toString();
    }

    /** 60 Hz reaches the doorbell and is read back when the screens open again; factory reset goes home. */
    @Test
    public void powerFrequencyAndFactoryReset() throws Exception {
        HWIndexActivity home = Bell.home();
        Activity more = moreSettings(home);
        assertEquals("50hz", hz(more));
        more.findViewById(R.id.hw_device_power_frequency_rel).performClick();
        AppHost.idle(100);
        // Tapping the frequency row opens a popup window, and the 60 Hz option is taken from that
        // popup's content view. The short idle first lets the popup appear.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.hw_device_setting_more_setting_60hz).performClick();
        AppHost.waitFor("60 Hz", () -> "60hz".equals(hz(more)));

        // The second walk runs through live view and settings again, so the 60 Hz shown here comes
        // from a new read of the bell.
        Activity again = moreSettings(home);
        assertEquals("60hz", hz(again));
        again.findViewById(R.id.device_setting_camera_info_reset_btn).performClick();
        AppHost.idle(100);
        // The reset confirmation is the most recent dialog, and its positive button starts the
        // reset.
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_new_custom_dialog_positive).performClick();
        AppHost.waitFor("reset", () -> again.getString(R.string.hw_set_succeed_hint).equals(ShadowToast.getTextOfLatestToast()));
        // nextOf skips other screens started meanwhile until it reaches the home activity.
        assertEquals(HWIndexActivity.class, Bell.nextOf(HWIndexActivity.class, "home").getClass());
    }
}
