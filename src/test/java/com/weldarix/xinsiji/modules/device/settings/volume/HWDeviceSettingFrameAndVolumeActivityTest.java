/*
 * Covers the test camera's picture-and-sound screen and its motion and human detection screens.
 * Each test changes values, closes the screens and builds the settings screen again from the same
 * home activity, so the assertions read what the camera stored. Seek bars are moved with
 * setProgress followed by a direct onStopTrackingTouch call. back() passes a detection screen's
 * result to the settings screen so its summary row updates.
 */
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

/** Picture and sound, and the detection screens of cam1. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceSettingFrameAndVolumeActivityTest {

    /**
     * Every row holds a switch with the same id, so the lookup goes through the row id first.
     */
    private static CompoundButton switchIn(Activity a, int rowId) {
        return a.findViewById(rowId).findViewById(R.id.device_setting_corridor_switch);
    }

    /** Speaker volume, LED, flip and night vision reach the camera and come back when the screens open again. */
    @Test
    public void pictureAndSoundSettingsReadBack() throws Exception {
        Activity home = SettingsTestSteps.home();
        HWDeviceSettingsActivity s = SettingsTestSteps.settings(home);
        s.findViewById(R.id.device_settings_activity_frame_and_volume).performClick();
        Activity f = AppHost.next();
        SeekBar volume = f.findViewById(R.id.talk_back_volume_level_seekbar);
        // Starting values from the camera: volume 80 and the LED on.
        assertEquals(80, volume.getProgress());
        assertTrue(switchIn(f, R.id.layout_pilot_lamp_switch).isChecked());
        volume.setProgress(40);
        // setProgress alone is no drag; calling onStopTrackingTouch runs the listener as after a
        // real one.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        switchIn(f, R.id.layout_pilot_lamp_switch).performClick();
        switchIn(f, R.id.layout_flip_image_switch).performClick();
        // Child 2 of the night vision list; the read-back compares it with element 2 of
        // kt_setting_night_choice_item_title.
        f.findViewById(R.id.night_vision).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.list_container)).getChildAt(2).performClick();
        // Gives the writes time to reach the camera before the screens close.
        AppHost.idle(1000);
        f.finish();
        s.finish();
        AppHost.idle(500);

        s = SettingsTestSteps.settings(home);
        s.findViewById(R.id.device_settings_activity_frame_and_volume).performClick();
        f = AppHost.next();
        // The volume comes back exactly as set.
        assertEquals(40, ((SeekBar) f.findViewById(R.id.talk_back_volume_level_seekbar)).getProgress());
        assertFalse(switchIn(f, R.id.layout_pilot_lamp_switch).isChecked());
        assertTrue(switchIn(f, R.id.layout_flip_image_switch).isChecked());
        assertEquals(f.getResources().getStringArray(R.array.kt_setting_night_choice_item_title)[2],
                ((TextView) f.findViewById(R.id.night_vision_textView_level)).getText().toString());
    }

    /** Goes back from a detection screen and hands its result to the settings screen, as the system does. */
    private static void back(HWDeviceSettingsActivity s, Activity detection) {
        // Back lets the screen set its result; receiveResult then delivers it to the settings
        // screen, which Robolectric does not do by itself.
        detection.onBackPressed();
        shadowOf(s).receiveResult(detection.getIntent(), shadowOf(detection).getResultCode(),
                shadowOf(detection).getResultIntent());
    }

    /** Motion detection off, human detection on at the highest sensitivity; both read back from the camera. */
    @Test
    public void detectionSwitchesAndSensitivityReadBack() throws Exception {
        Activity home = SettingsTestSteps.home();
        HWDeviceSettingsActivity s = SettingsTestSteps.settings(home);
        s.findViewById(R.id.device_settings_motion_detection).performClick();
        Activity motion = AppHost.next();
        CompoundButton motionOn = motion.findViewById(R.id.motion_detection_switch);
        assertTrue(motionOn.isChecked());
        // Motion detection starts on, with the slider at 57.
        assertEquals(57, ((SeekBar) motion.findViewById(R.id.device_setting_motion_detection_level_seekbar)).getProgress());
        motionOn.performClick();
        back(s, motion);
        // Once the off result is delivered, the settings row shows the hw_close text.
        assertEquals(s.getString(R.string.hw_close), SettingsTestSteps.message(s, R.id.device_settings_motion_detection));

        s.findViewById(R.id.device_settings_human_detection).performClick();
        Activity human = AppHost.next();
        ((CompoundButton) human.findViewById(R.id.human_detection_switch)).performClick();
        SeekBar level = human.findViewById(R.id.device_setting_human_detection_level_seekbar);
        level.setProgress(90);
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        back(s, human);
        assertEquals(s.getString(R.string.hw_open), SettingsTestSteps.message(s, R.id.device_settings_human_detection));
        // Waits for the human detection writes before the settings screen closes.
        AppHost.idle(3000);
        s.finish();

        s = SettingsTestSteps.settings(home);
        s.findViewById(R.id.device_settings_human_detection).performClick();
        human = AppHost.next();
        assertTrue(((CompoundButton) human.findViewById(R.id.human_detection_switch)).isChecked());
        // The slider comes back at 95, not the 90 set: its position is rebuilt from the stored
        // level, so only positions that stand for a level can come back.
        assertEquals(95, ((SeekBar) human.findViewById(R.id.device_setting_human_detection_level_seekbar)).getProgress());
        // Slider to the far left, then detection off: the switch keeps the lowest level (1) just set, not the 5 loaded.
        level = human.findViewById(R.id.device_setting_human_detection_level_seekbar);
        level.setProgress(0);
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        ((CompoundButton) human.findViewById(R.id.human_detection_switch)).performClick();
        // The result is delivered before the settings screen is closed, so the change goes through
        // the same path as above.
        back(s, human);
        s.finish();
        s = SettingsTestSteps.settings(home);
        s.findViewById(R.id.device_settings_human_detection).performClick();
        human = AppHost.next();
        assertFalse(((CompoundButton) human.findViewById(R.id.human_detection_switch)).isChecked());
        // Position 0 comes back as 19, the position that the lowest stored level maps to, even
        // though detection is now off.
        assertEquals(19, ((SeekBar) human.findViewById(R.id.device_setting_human_detection_level_seekbar)).getProgress());
        // Motion detection is still off from the first part, since nothing turned it back on.
        s.findViewById(R.id.device_settings_motion_detection).performClick();
        assertFalse(((CompoundButton) AppHost.next().findViewById(R.id.motion_detection_switch)).isChecked());
    }
}
