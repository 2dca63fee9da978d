package com.weldarix.xinsiji.modules.device.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weldarix.xinsiji.manager.device.HWDevicesManager;

import android.app.Activity;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J35: doorbell settings, from the gear of the doorbell's live screen. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceDoorBellSettingsActivityTest {

    @Test
    public void renameAntiTheftAndUnbind() throws Exception {
        HWDeviceDoorBellLivePlayActivity live = Bell.live(Bell.home());
        live.findViewById(R.id.setting_btn).performClick();
        Activity settings = Bell.next("settings");
        assertEquals(HWDeviceDoorBellSettingsActivity.class, settings.getClass());
        Bell.settle(1500);
        assertTrue(AppHost.texts(settings.getWindow().getDecorView()).contains("Doorbell-0003"));
        settings.findViewById(R.id.door_bell_name).performClick();
        Activity name = Bell.next("name");
        ((android.widget.EditText) name.findViewById(R.id.edt_name)).setText("Front door");
        name.findViewById(R.id.tv_confirm).performClick();
        AppHost.waitFor("renamed", name::isFinishing);
        assertEquals("Front door", HWDevicesManager.getInstance().getAllCameraDevices().get(0).getStrChanName());

        android.view.View antiTheft = settings.findViewById(R.id.uk_doorbell_setting_device_stolen_alarm);
        AppHost.waitFor("anti-theft state", () -> Integer.valueOf(0).equals(antiTheft.getTag()));
        antiTheft.findViewById(R.id.end_icon_iv).performClick();
        AppHost.waitFor("anti-theft on", () -> Integer.valueOf(1).equals(antiTheft.getTag()));

        settings.findViewById(R.id.unbind_door_bell).performClick();
        HWDeviceDoorBellLivePlayActivityTest.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                settings.getString(R.string.hw_remove_device));
        assertEquals(com.weldarix.xinsiji.modules.index.HWIndexActivity.class, Bell.next("home after unbind").getClass());
        AppHost.waitFor("bell gone", () -> HWDevicesManager.getInstance().getAllCameraDevices().isEmpty());
    }
}
