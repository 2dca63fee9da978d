package com.weldarix.xinsiji.modules.device.add;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.PhoneWifi;

/** AP mode, the phone on the camera's own hotspot hands it the home Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceApAddActivityTest {

    /** Prepare, reset, join the "UK-" hotspot, the networks the camera sees, its ID back, bound and listed. */
    @Test
    public void apModeAddsTheCameraThroughItsHotspot() throws Exception {
        Activity home = AddSteps.home();
        Activity ap = AppHost.open(new Intent(home, HWDeviceApAddActivity.class));
        ap.findViewById(R.id.hw_device_add_device_prepare_to_connect_green_light_twinkle_btn).performClick();
        AppHost.idle(100);
        AddSteps.passReset(ap);
        PhoneWifi.join("UK-HWC200000002"); // in the phone's Wi-Fi settings
        ap.findViewById(R.id.hw_device_add_device_reset_next_btn).performClick();
        AppHost.idle(100);
        EditText ssid = ap.findViewById(R.id.device_add_wifi_ssid_ed);
        AddSteps.until("the camera's networks", () -> "HomeNet".equals(ssid.getText().toString()));
        AddSteps.wifiPassword(ap, "home-pass-1");
        AddSteps.startUsing(ap);
        AddSteps.listShows(home, "Camera-0002");
    }
}
