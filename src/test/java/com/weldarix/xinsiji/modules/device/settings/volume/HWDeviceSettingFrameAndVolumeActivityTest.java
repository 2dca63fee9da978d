package com.weldarix.xinsiji.modules.device.settings.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.device.settings.HWDeviceSettingsActivity;
import com.weldarix.xinsiji.modules.device.settings.SettingsTestSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J25-J26: picture and sound, and the detection screens of cam1. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceSettingFrameAndVolumeActivityTest {

    private static CompoundButton switchIn(Activity a, int rowId) {
        return a.findViewById(rowId).findViewById(R.id.device_setting_corridor_switch);
    }

    /** J25: speaker volume, LED, flip and night vision reach the camera and come back when the screens open again. */
    @Test
    public void pictureAndSoundSettingsReadBack() throws Exception {
        Activity home = SettingsTestSteps.home();
        HWDeviceSettingsActivity s = SettingsTestSteps.settings(home);
        s.findViewById(R.id.device_settings_activity_frame_and_volume).performClick();
        Activity f = AppHost.next();
        SeekBar volume = f.findViewById(R.id.talk_back_volume_level_seekbar);
        assertEquals(80, volume.getProgress());
        assertTrue(switchIn(f, R.id.layout_pilot_lamp_switch).isChecked());
        volume.setProgress(40);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        switchIn(f, R.id.layout_pilot_lamp_switch).performClick();
        switchIn(f, R.id.layout_flip_image_switch).performClick();
        f.findViewById(R.id.night_vision).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.list_container)).getChildAt(2).performClick();
        AppHost.idle(1000);
        f.finish();
        s.finish();
        AppHost.idle(500);

        s = SettingsTestSteps.settings(home);
        s.findViewById(R.id.device_settings_activity_frame_and_volume).performClick();
        f = AppHost.next();
        assertEquals(40, ((SeekBar) f.findViewById(R.id.talk_back_volume_level_seekbar)).getProgress());
        assertFalse(switchIn(f, R.id.layout_pilot_lamp_switch).isChecked());
        assertTrue(switchIn(f, R.id.layout_flip_image_switch).isChecked());
        assertEquals(f.getResources().getStringArray(R.array.kt_setting_night_choice_item_title)[2],
                ((TextView) f.findViewById(R.id.night_vision_textView_level)).getText().toString());
    }
}
