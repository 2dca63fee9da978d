package com.weldarix.xinsiji.modules.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.sdk.CloudServer;

import java.io.File;

/** Smart-link and sound wave, with the failure help and "add again". */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceAddSmartLinkActivityTest {

    /** A camera typed in by ID: Wi-Fi, "try sound wave", the wave written and played to the camera, the camera found and added. */
    @Test
    public void soundWaveAddsWaitingCameraToTheList() throws Exception {
        Activity home = AddSteps.home();
        AddSteps.typeId(home, "HWC200000002");
        Activity smart = AddSteps.nextStarted("the smart-link screen");
        assertSame(HWDeviceAddSmartLinkActivity.class, smart.getClass());
        assertEquals("HomeNet", ((EditText) smart.findViewById(R.id.device_add_wifi_ssid_ed)).getText().toString());
        AddSteps.wifiPassword(smart, "home-pass-1");
        smart.findViewById(R.id.hw_device_change_connect_way_tv).performClick();
        AppHost.idle(100);
        CloudServer.holdToPhone("HWC200000002");
        smart.findViewById(R.id.hw_device_add_sound_wave_prepare_next_btn).performClick();
        AddSteps.until("the sound files", () -> new File(HWConstant.DEVICE_ADD_SOUNDWAVE_PATH, "soundwave2.wav").length() > 0);
        AddSteps.startUsing(smart);
        AddSteps.listShows(home, "Camera-0002");
    }

    /**
     * The code shown first carries a wrong password, so the doorbell held to it stays waiting and is not found
     * before the countdown ends: help page, "add again" with the right password, a new code, the doorbell
     * held to it found and added.
     */
    @Test
    public void timeoutShowsHelpAndAddAgainAddsTheDoorbell() throws Exception {
        Activity home = AddSteps.home();
        AddSteps.typeId(home, "HWH200000004");
        Activity smart = AddSteps.nextStarted("the smart-link screen");
        AddSteps.wifiPassword(smart, "home-pass-2");
        CloudServer.holdToPhone("HWH200000004");
        smart.findViewById(R.id.hw_device_add_two_code_next_btn).performClick();
        AppHost.idle(62000);
        assertEquals(smart.getString(R.string.hw_device_add_device_connect_failed),
                ((TextView) smart.findViewById(android.R.id.title)).getText().toString());
        smart.findViewById(android.R.id.button1).performClick();
        AppHost.idle(100);
        assertEquals("HomeNet", ((TextView) smart.findViewById(R.id.hw_add_device_fail_wifi_name_text)).getText().toString());

        smart.findViewById(R.id.device_add_connect_fail_readd_btn).performClick();
        AppHost.idle(100);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("HomeNet", ((EditText) again.findViewById(R.id.hw_add_re_add_dialog_ssid_txt)).getText().toString());
        ((EditText) again.findViewById(R.id.hw_add_re_add_dialog_password_edt)).setText("home-pass-1");
        again.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        AppHost.idle(100);
        CloudServer.holdToPhone("HWH200000004");
        AddSteps.startUsing(smart);
        AddSteps.listShows(home, "Doorbell-0004");
    }
}
