/*
 * Runs the camera settings screen end to end. Each test starts from SettingsTestSteps.home, which
 * clears the app's singleton managers and the cloud before logging in, then opens the screen
 * through SettingsTestSteps.settings. The tests click rows, menus and dialogs and wait for each
 * effect with AppHost.waitFor, reading row values with SettingsTestSteps.message. Several tests
 * close the screen, idle and open it again, so the values they check come from a fresh load rather
 * than from the screen that made the change. Because the state reset happens in home, each test
 * begins by calling it.
 */
package com.weldarix.xinsiji.modules.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.modules.device.settings.camerainfo.HWDeviceSettingCameraInfoLogActivity;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen of cam1, opened from the device list. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceSettingsActivityTest {

    /** Status, firmware, Wi-Fi and SD card rows; restart; remove takes the camera off the list. */
    @Test
    public void overviewRestartAndRemove() throws Exception {
        Activity home = SettingsTestSteps.home();
        HWDeviceSettingsActivity s = SettingsTestSteps.settings(home);
        // The Wi-Fi row shows the network the camera is on; after home, cam1 is on HomeNet.
        assertEquals("HomeNet", SettingsTestSteps.message(s, R.id.device_settings_activity_wifi_item));
        assertEquals(s.getString(R.string.hw_device_setting_video_storage_record_all),
                SettingsTestSteps.message(s, R.id.device_settings_activity_video_storage_item));
        // The firmware row puts hint text before the version, as the full comparison after the
        // update shows, so only the ending is checked here.
        assertTrue(SettingsTestSteps.message(s, R.id.device_settings_activity_device_firmware_item).endsWith("1.0.02.05"));

        s.findViewById(R.id.device_setting_camera_info_restart_btn_item).performClick();
        // Restart is confirmed with the custom dialog's positive button.
        SettingsTestSteps.tapInDialog(R.id.hw_custom_dialog_positive_button);
        AppHost.waitFor("restarted", () -> s.getString(R.string.hw_restart_succeed_hint).equals(ShadowToast.getTextOfLatestToast()));
        // Once the restart succeeds, the next activity started is the home screen.
        assertSame(HWIndexActivity.class, AppHost.next().getClass());

        s.findViewById(R.id.device_settings_activity_remove_camare_item).performClick();
        // Removal goes ahead on the dialog's negative button, not the positive one used for
        // restart; the empty device list at the end confirms it.
        SettingsTestSteps.tapInDialog(R.id.hw_custom_dialog_negative_button);
        // Polls until an activity of the home class is started. A null or different activity keeps
        // the wait going, and an exception from AppHost.next is rethrown wrapped in
        // IllegalStateException.
        AppHost.waitFor("back home", () -> {
            try {
                Activity a = AppHost.next();
                return a != null && a.getClass() == HWIndexActivity.class;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(HWDevicesManager.getInstance().getAllCameraDevices().isEmpty());
    }

    /** The new name is sent to the cloud; the settings row and the device list show it. */
    @Test
    public void renameShowsInSettingsAndList() throws Exception {
        Activity home = SettingsTestSteps.home();
        HWDeviceSettingsActivity s = SettingsTestSteps.settings(home);
        s.findViewById(R.id.device_settings_activity_camare_name_item).performClick();
        // The name editor opens as its own activity, not a Dialog, so it is taken from
        // AppHost.next.
        Activity dialog = AppHost.next();
        ((EditText) dialog.findViewById(R.id.device_setting_camare_name_et)).setText("Porch");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Confirm finishes the editor, so its finishing marks the rename as done before the row is
        // read.
        AppHost.waitFor("renamed", dialog::isFinishing);
        assertEquals("Porch", SettingsTestSteps.message(s, R.id.device_settings_activity_camare_name_item));
        // Closing settings and idling brings the home list back. The new name is then searched for
        // among all the texts of its view tree.
        s.finish();
        AppHost.idle(500);
        assertTrue(AppHost.texts(home.getWindow().getDecorView()).contains("Porch"));
    }

    /** The offered update runs on the camera with its progress; after its restart the screen closes and the row shows the new version. */
    @Test
    public void firmwareUpdateRunsOnTheCamera() throws Exception {
        Activity home = SettingsTestSteps.home();
        HWDeviceSettingsActivity s = SettingsTestSteps.settings(home);
        // The update offer appears by itself when settings open; it is recognised as a showing
        // dialog that has a negative button.
        AppHost.waitFor("update offered", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(R.id.hw_custom_dialog_negative_button) != null));
        // Accepting the offer starts the update on the camera.
        SettingsTestSteps.tapInDialog(R.id.hw_custom_dialog_positive_button);
        AppHost.waitFor("flash written", () -> s.getString(R.string.hw_update_device_update_hint).equals(ShadowToast.getTextOfLatestToast()));
        // The camera must first be seen dropping offline; a wait only for online would pass at
        // once, before the restart.
        AppHost.waitFor("restarting", () -> HWDevicesManager.getInstance().getAllCameraDevices().get(0).getOnLineStatus() != 1);
        AppHost.waitFor("back online", () -> HWDevicesManager.getInstance().getAllCameraDevices().get(0).getOnLineStatus() == 1);
        // The settings screen finishes on its own after the update.
        AppHost.waitFor("settings close after the update", s::isFinishing);
        AppHost.idle(500);
        // The reopened screen loads the camera's version afresh.
        HWDeviceSettingsActivity again = SettingsTestSteps.settings(home);
        assertEquals(again.getString(R.string.kt_camera_setting_update_last_version_hint) + "v1.0.02.05",
                SettingsTestSteps.message(again, R.id.device_settings_activity_device_firmware_item));
    }

    /** The camera is sent another network of those it sees; after its restart the settings show the network it is on. */
    @Test
    public void changeTheCamerasWifi() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION); // the Wi-Fi step reads the phone's network
        Activity home = SettingsTestSteps.home();
        // a wrong password: the camera can't join HomeNet-5G and comes back on HomeNet
        assertEquals("HomeNet", sendWifi(home, SettingsTestSteps.settings(home), "five-g-pass"));
        // The right password moves the camera to the new network. Each sendWifi call closes its
        // screens, so settings are opened anew for it.
        assertEquals("HomeNet-5G", sendWifi(home, SettingsTestSteps.settings(home), "home-pass-5g"));
    }

    /** Sends HomeNet-5G with this password from the settings and returns the network the camera is on afterwards. */
    private static String sendWifi(Activity home, HWDeviceSettingsActivity s, String pwd) throws Exception {
        s.findViewById(R.id.device_settings_activity_wifi_item).performClick();
        Activity w = AppHost.next();
        ListView seen = w.findViewById(R.id.hw_device_add_advice_setting_wifi_list);
        // All four networks the camera sees must be listed before one is chosen.
        AppHost.waitFor("the camera's networks", () -> seen.getAdapter().getCount() == 4);
        // The arrow is tapped before choosing, and the idle lets its effect run before the list's
        // children are read.
        w.findViewById(R.id.hw_device_add_advice_configure_wifi_wifi_img_arrow).performClick();
        AppHost.idle(100);
        // Picks position 1, the second network; this fills the SSID field with HomeNet-5G, as
        // asserted next.
        seen.performItemClick(seen.getChildAt(1), 1, 1);
        assertEquals("HomeNet-5G", ((EditText) w.findViewById(R.id.device_add_wifi_ssid_ed)).getText().toString());
        ((EditText) w.findViewById(R.id.device_add_wifi_password_ed)).setText(pwd);
        // Sends the chosen SSID with the password given to this method.
        w.findViewById(R.id.hw_device_add_device_reset_next_btn).performClick();
        // Sent: the app marks the camera offline while it restarts.
        AppHost.waitFor("sent", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && AppHost.texts(d.getWindow().getDecorView()).contains(w.getString(R.string.hw_device_add_wifi_send_succeed))));
        AppHost.waitFor("back online", () -> HWDevicesManager.getInstance().getAllCameraDevices().get(0).getOnLineStatus() == 1);
        // Dialogs left showing would still match later ShadowDialog searches such as tapInDialog,
        // which picks any showing dialog holding the id.
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        w.finish();
        s.finish();
        AppHost.idle(500);
        HWDeviceSettingsActivity again = SettingsTestSteps.settings(home);
        // HomeNet and HomeNet-5G both start with HomeNet, so this waits only until a network name
        // has loaded, whichever it is.
        AppHost.waitFor("Wi-Fi name", () -> SettingsTestSteps.message(again, R.id.device_settings_activity_wifi_item).startsWith("HomeNet"));
        String on = SettingsTestSteps.message(again, R.id.device_settings_activity_wifi_item);
        // Closing and idling leaves home on top again for the next call.
        again.finish();
        AppHost.idle(500);
        return on;
    }

    /** Taps the view of this id in the menu that slid up last. */
    private static void tapInMenu(int id) {
        AppHost.idle(100);
        // The menu's rows live in the latest PopupWindow, reached through the application's
        // shadow; the idle first lets the popup show.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** The fish-eye camera's install and display modes from their menus, and corridor mode; read back on reopening. */
    @Test
    public void fishEyeMenusAndCorridor() throws Exception {
        // Binds the fish-eye camera instead of cam1; home binds it with HomeNet.
        Activity home = SettingsTestSteps.home("HWC200000002");
        HWDeviceSettingsActivity s = SettingsTestSteps.settings(home);
        // Waiting for the fish-eye row's first value makes sure the modes have loaded before they
        // are changed.
        AppHost.waitFor("modes", () -> s.getString(R.string.hw_device_setting_camera_fisheye_fish)
                .equals(SettingsTestSteps.message(s, R.id.device_settings_activity_fish_eye_item)));
        s.findViewById(R.id.device_settings_activity_install_mode_item).performClick();
        tapInMenu(R.id.device_settings_camera_install_mode_wall_mounted);
        AppHost.waitFor("wall", () -> s.getString(R.string.hw_device_setting_camera_setup_type_wall)
                .equals(SettingsTestSteps.message(s, R.id.device_settings_activity_install_mode_item)));
        s.findViewById(R.id.device_settings_activity_fish_eye_item).performClick();
        tapInMenu(R.id.device_settings_camera_fish_eye_mode_360);
        AppHost.waitFor("360", () -> s.getString(R.string.hw_device_setting_camera_fisheye_cycle360)
                .equals(SettingsTestSteps.message(s, R.id.device_settings_activity_fish_eye_item)));
        // The corridor switch sits inside its row, so it is looked up within that row's view.
        s.findViewById(R.id.device_settings_activity_corridor_item).findViewById(R.id.device_setting_corridor_switch).performClick();
        AppHost.waitFor("corridor", () -> s.getString(R.string.hw_modification_succeed_hint).equals(ShadowToast.getTextOfLatestToast()));
        s.finish();
        AppHost.idle(500);

        // As at the start, the fish-eye value is waited for before the install mode and corridor
        // switch are read.
        HWDeviceSettingsActivity again = SettingsTestSteps.settings(home);
        AppHost.waitFor("modes read", () -> again.getString(R.string.hw_device_setting_camera_fisheye_cycle360)
                .equals(SettingsTestSteps.message(again, R.id.device_settings_activity_fish_eye_item)));
        assertEquals(again.getString(R.string.hw_device_setting_camera_setup_type_wall),
                SettingsTestSteps.message(again, R.id.device_settings_activity_install_mode_item));
        assertTrue(((CompoundButton) again.findViewById(R.id.device_settings_activity_corridor_item)
                .findViewById(R.id.device_setting_corridor_switch)).isChecked());
    }

    /**
     * Returns the text of the TextView with this id in the given activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Model, ID, IP, MAC and version of the camera; H.265 chosen and read back; the log screen behind six taps. */
    @Test
    public void cameraInfoCodecAndLogScreen() throws Exception {
        Activity home = SettingsTestSteps.home();
        HWDeviceSettingsActivity s = SettingsTestSteps.settings(home);
        s.findViewById(R.id.device_settings_activity_camare_message_item).performClick();
        Activity info = AppHost.next();
        // The camera ID appearing shows that the info has loaded.
        AppHost.waitFor("info", () -> text(info, R.id.device_setting_camera_info_id_txt).equals(SettingsTestSteps.CAM));
        assertEquals("C1A-1W-PTZ", text(info, R.id.device_setting_camera_model_txt));
        assertEquals("127.0.0.101", text(info, R.id.device_setting_camera_info_ip_txt));
        assertEquals("02:48:57:01:00:01", text(info, R.id.device_setting_camera_info_mac_txt));
        assertEquals("v1.0.01.08", text(info, R.id.hw_device_setting_camera_firmware_txt));
        // The codec starts as H.264 and is switched below.
        assertEquals(info.getString(R.string.kt_video_codec_264), text(info, R.id.video_coding_tv));
        info.findViewById(R.id.video_codec).performClick();
        // The codec chooser opens as an activity; tapping its H.265 entry makes the choice.
        AppHost.next().findViewById(R.id.video_codec_265_layout).performClick();
        // Six taps on the firmware version row come before the debug-info row is tapped.
        for (int i = 0; i < 6; i++) {
            info.findViewById(R.id.ll_fireware_version).performClick();
        }
        info.findViewById(R.id.rl_layout_debug_info).performClick();
        assertSame(HWDeviceSettingCameraInfoLogActivity.class, AppHost.next().getClass());
        // The idle lets the log screen run before both screens are closed.
        AppHost.idle(1000);
        info.finish();
        s.finish();

        s = SettingsTestSteps.settings(home);
        s.findViewById(R.id.device_settings_activity_camare_message_item).performClick();
        // Settings and the info screen are opened anew, so this codec is the value read back after
        // the change.
        assertEquals(s.getString(R.string.kt_video_codec_265), text(AppHost.next(), R.id.video_coding_tv));
    }
}
