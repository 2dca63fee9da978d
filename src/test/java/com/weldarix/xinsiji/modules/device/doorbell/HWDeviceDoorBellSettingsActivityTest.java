package com.weldarix.xinsiji.modules.device.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.weldarix.xinsiji.modules.device.settings.camerainfo.HWDeviceSettingCameraInfoActivity;
import com.weldarix.xinsiji.modules.device.settings.share.HWDeviceSettingShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.sdk.CloudServer;

/** Doorbell settings, from the gear of the doorbell's live screen. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceDoorBellSettingsActivityTest {

    @Test
    public void renameAntiTheftAndUnbind() throws Exception {
        HWDeviceDoorBellLivePlayActivity live = Bell.live(Bell.home());
        live.findViewById(R.id.setting_btn).performClick();
        // Bell.next takes whatever activity starts next, so the class check below confirms it is
        // the settings screen.
        Activity settings = Bell.next("settings");
        assertEquals(HWDeviceDoorBellSettingsActivity.class, settings.getClass());
        Bell.settle(1500);
        // After the settle, the settings screen shows the bell's name "Doorbell-0003", which comes
        // from the server.
        assertTrue(AppHost.texts(settings.getWindow().getDecorView()).contains("Doorbell-0003"));
        settings.findViewById(R.id.door_bell_name).performClick();
        Activity name = Bell.next("name");
        ((android.widget.EditText) name.findViewById(R.id.edt_name)).setText("Front door");
        name.findViewById(R.id.tv_confirm).performClick();
        // The name screen finishes once the rename is done, and only then does the manager's first
        // camera carry the new name.
        AppHost.waitFor("renamed", name::isFinishing);
        assertEquals("Front door", HWDevicesManager.getInstance().getAllCameraDevices().get(0).getStrChanName());

        android.view.View antiTheft = settings.findViewById(R.id.uk_doorbell_setting_device_stolen_alarm);
        // The anti-theft row keeps its state as an Integer tag: 0 is off and 1 is on. Comparing
        // through Integer.valueOf(...).equals gives false while the tag is still null.
        AppHost.waitFor("anti-theft state", () -> Integer.valueOf(0).equals(antiTheft.getTag()));
        // Tapping the row's end icon toggles the alarm, and the tag changes to 1 once the change
        // is applied.
        antiTheft.findViewById(R.id.end_icon_iv).performClick();
        AppHost.waitFor("anti-theft on", () -> Integer.valueOf(1).equals(antiTheft.getTag()));

        settings.findViewById(R.id.unbind_door_bell).performClick();
        // The removal dialog is confirmed by clicking the text that matches the remove-device
        // string.
        HWDeviceDoorBellLivePlayActivityTest.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                settings.getString(R.string.hw_remove_device));
        assertEquals(com.weldarix.xinsiji.modules.index.HWIndexActivity.class, Bell.next("home after unbind").getClass());
        // After unbinding, the app goes home and the manager's camera list becomes empty.
        AppHost.waitFor("bell gone", () -> HWDevicesManager.getInstance().getAllCameraDevices().isEmpty());
    }

    private static Activity settings() throws Exception {
        HWDeviceDoorBellLivePlayActivity live = Bell.live(Bell.home());
        live.findViewById(R.id.setting_btn).performClick();
        Activity settings = Bell.nextOf(HWDeviceDoorBellSettingsActivity.class, "settings");
        // Polls because the firmware version arrives asynchronously after the screen opens. It is
        // also the value the info screen is later checked against.
        AppHost.waitFor("bell's status", () -> AppHost.texts(settings.findViewById(R.id.firmware_version)).contains("v1.0.01.08"));
        return settings;
    }

    /** The bell's status row, its info screen, sharing it with a friend, moving it to another network. */
    @Test
    public void deviceInfoShareAndWifi() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.device_info).performClick();
        Activity info = Bell.nextOf(HWDeviceSettingCameraInfoActivity.class, "device info");
        // The info screen shows the bell's ID once it has loaded, and also the same firmware
        // version.
        AppHost.waitFor("bell's ID", () -> AppHost.texts(info.getWindow().getDecorView()).contains(Bell.ID));
        assertTrue(AppHost.texts(info.getWindow().getDecorView()).contains("v1.0.01.08"));
        info.finish();

        settings.findViewById(R.id.device_settings_activity_share_item).performClick();
        Activity share = Bell.nextOf(HWDeviceSettingShareActivity.class, "share");
        CloudServer.addAccount("friend@example.com", "secret123");
        ((EditText) share.findViewById(R.id.device_setting_share_edit)).setText("friend@example.com");
        share.findViewById(R.id.device_setting_share_config_btn).performClick();
        // The shared-user list on the same screen shows the friend once the server accepts the
        // share.
        AppHost.waitFor("shared", () -> AppHost.texts(share.getWindow().getDecorView()).contains("friend@example.com"));
        share.finish();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION); // the Wi-Fi step reads the phone's network
        settings.findViewById(R.id.set_wifi).performClick();
        // Opening the Wi-Fi screen needs location permission, granted above. The looper then runs
        // for half a second before the fields are filled.
        Activity wifi = Bell.nextOf(HWDeviceAddSmartLinkActivity.class, "Wi-Fi");
        AppHost.idle(500);
        ((EditText) wifi.findViewById(R.id.device_add_wifi_ssid_ed)).setText("HomeNet-5G");
        ((EditText) wifi.findViewById(R.id.device_add_wifi_password_ed)).setText("pass-5g-1");
        wifi.findViewById(R.id.hw_device_add_device_reset_next_btn).performClick();
        String sent = wifi.getString(R.string.hw_device_add_wifi_send_succeed);
        // Checks every dialog shown so far, not just the latest one, for one that is still showing
        // and has the send-succeed text.
        AppHost.waitFor("bell on the new network", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains(sent)));
    }

    /** The newer firmware the cloud offers is flashed on the bell, which restarts. */
    @Test
    public void offeredFirmwareUpdateRunsOnTheBell() throws Exception {
        Activity settings = settings();
        String offer = settings.getString(R.string.hw_update_exist_new_version);
        android.app.Dialog[] update = new android.app.Dialog[1];
        // The assignment inside the lambda keeps the matching dialog in the array, so its button
        // and later its text can be used after the wait.
        AppHost.waitFor("update offered", () -> (update[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains(offer))
                .findFirst().orElse(null)) != null);
        update[0].findViewById(R.id.hw_custom_dialog_special_positive_button).performClick();
        // The bell going to online status 0 is taken as the sign that it flashed the firmware and
        // is restarting.
        AppHost.waitFor("flashed, restarting", () -> HWDevicesManager.getInstance().currentDeviceItem().getOnLineStatus() == 0);
        String done = settings.getString(R.string.hw_update_succeed);
        // the app holds the bar at 99 for 5 s of its own clock before it says so; waiting in steps of 10 ms
        // would take that many passes, longer than a busy machine allows
        AppHost.idle(5000);
        // Success is read from the same update dialog that offered the firmware.
        AppHost.waitFor("success shown", () -> AppHost.texts(update[0].getWindow().getDecorView()).contains(done));
    }
}
