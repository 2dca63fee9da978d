package com.weldarix.xinsiji.modules.device.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weldarix.xinsiji.manager.device.HWDevicesManager;

import android.app.Activity;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J35: doorbell settings, from the device list's settings button. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceDoorBellSettingsActivityTest {

    @Test
    public void renameAndUnbind() throws Exception {
        HWIndexActivity home = Bell.home();
        Bell.clickRow(home, R.id.devices_recycler_device_item_setting_btn);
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

        settings.findViewById(R.id.unbind_door_bell).performClick();
        HWDeviceDoorBellLivePlayActivityTest.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                settings.getString(R.string.hw_remove_device));
        assertEquals(com.weldarix.xinsiji.modules.index.HWIndexActivity.class, Bell.next("home after unbind").getClass());
        AppHost.waitFor("bell gone", () -> HWDevicesManager.getInstance().getAllCameraDevices().isEmpty());
    }
}
