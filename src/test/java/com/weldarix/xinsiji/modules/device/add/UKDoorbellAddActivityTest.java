package com.weldarix.xinsiji.modules.device.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.sdk.CloudServer;

/** Adding a doorbell, by the Cooee smart-link the app sends with the sound wave, and the doorbell add screen. */
@RunWith(RobolectricTestRunner.class)
public class UKDoorbellAddActivityTest {

    /** A doorbell typed in: the sound-wave step also runs the app's Cooee sender, the doorbell held to the phone hears it, binds, is listed. */
    @Test
    public void cooeeSmartLinkAddsTheWaitingDoorbell() throws Exception {
        Activity home = AddSteps.home();
        AddSteps.typeId(home, "HWH200000004");
        Activity smart = AddSteps.nextStarted("the smart-link screen");
        AddSteps.wifiPassword(smart, "home-pass-1");
        smart.findViewById(R.id.hw_device_change_connect_way_tv).performClick();
        AppHost.idle(100);
        CloudServer.holdToPhone("HWH200000004");
        smart.findViewById(R.id.hw_device_add_sound_wave_prepare_next_btn).performClick();
        AddSteps.startUsing(smart);
        AddSteps.listShows(home, "Doorbell-0004");
    }

    /** The doorbell add screen (the manifest joins it) leads through prepare and reset to the doorbell's hotspot. */
    @Test
    public void doorbellAddLeadsToItsHotspot() throws Exception {
        Activity home = AddSteps.home();
        Activity add = AppHost.open(new Intent(home, UKDoorbellAddActivity.class));
        add.findViewById(R.id.hw_device_add_device_prepare_to_connect_green_light_twinkle_btn).performClick();
        AppHost.idle(100);
        assertEquals(add.getString(R.string.hw_device_add_reset_camera),
                ((TextView) add.findViewById(R.id.device_add_smartlink_title_txt)).getText().toString());
        AddSteps.passReset(add);
        assertEquals(add.getString(R.string.hw_device_not_connected),
                ((TextView) add.findViewById(R.id.hw_device_add_device_link_device_tv)).getText().toString());
        add.findViewById(R.id.hw_device_add_device_reset_next_btn).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(add).getNextStartedActivity().getAction());
    }
}
