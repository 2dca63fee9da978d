package com.weldarix.xinsiji.modules.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWWifiInfo;
import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.sdk.CloudServer;

import java.io.File;

/** Adding a camera by showing it a QR code with the Wi-Fi data. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceQrCodeAddActivityTest {

    /**
     * Home, camera, QR way, reset, Wi-Fi from the phone, the code held to the camera, binding, home lists it
     * and not the doorbell that waits for a network too.
     */
    @Test
    public void qrCodeAddsTheHeldCameraToTheList() throws Exception {
        Activity home = AddSteps.home();
        Activity qr = AddSteps.chooseWay(home, R.id.hw_device_add_type_choose_smart_camera_tv, R.id.hw_device_connect_way_qr_lay);
        assertSame(HWDeviceQrCodeAddActivity.class, qr.getClass());
        AddSteps.passReset(qr);

        EditText ssid = qr.findViewById(R.id.device_add_wifi_ssid_ed);
        assertEquals("HomeNet", ssid.getText().toString());
        qr.findViewById(R.id.hw_device_add_advice_configure_wifi_wifi_img_arrow).performClick();
        ListView nearby = qr.findViewById(R.id.hw_device_add_advice_setting_wifi_list);
        assertEquals(4, nearby.getAdapter().getCount());
        assertEquals("Neighbour", ((HWWifiInfo) nearby.getAdapter().getItem(2)).apEssid);
        AddSteps.wifiPassword(qr, "home-pass-1");

        String code = AddSteps.qrText((ImageView) qr.findViewById(R.id.hw_device_add_two_code_img));
        assertEquals("1&&WIFI:S:HomeNet;P:home-pass-1;U:" + AddSteps.ACC + ";;", code);
        CloudServer.holdToPhone("HWC200000002");
        qr.findViewById(R.id.hw_device_add_two_code_next_btn).performClick();
        AddSteps.startUsing(qr);
        AddSteps.listShows(home, "Camera-0002");
        assertEquals(1, AddSteps.listed(home));
    }

    /** A camera another account added takes the Wi-Fi data, and the binding step names that account. */
    @Test
    public void cameraBoundToAnotherAccountShowsItsMessage() throws Exception {
        Activity home = AddSteps.home();
        CloudServer.addAccount("other@example.com", "other-pass");
        CloudServer.bindDevice("HWC200000002", "other@example.com");
        Activity qr = AddSteps.chooseWay(home, R.id.hw_device_add_type_choose_smart_camera_tv, R.id.hw_device_connect_way_qr_lay);
        AddSteps.passReset(qr);
        AddSteps.wifiPassword(qr, "home-pass-1");
        CloudServer.holdToPhone("HWC200000002");
        qr.findViewById(R.id.hw_device_add_two_code_next_btn).performClick();
        AddSteps.until("the bound-to-another message", () -> AddSteps.shown(qr, R.id.device_add_connect_tips_view)
                && ((TextView) qr.findViewById(R.id.device_add_connect_tips_view)).getText().toString().contains("other@example.com"));
        assertEquals(qr.getString(R.string.kt_device_bind_failed), ((TextView) qr.findViewById(android.R.id.title)).getText().toString());
    }

    /** "Try sound wave" from the QR code: the shared sound-wave step in the QR host plays the wave, the camera is added. */
    @Test
    public void soundWaveFromTheQrHostAddsTheCamera() throws Exception {
        Activity home = AddSteps.home();
        Activity qr = AddSteps.chooseWay(home, R.id.hw_device_add_type_choose_smart_camera_tv, R.id.hw_device_connect_way_qr_lay);
        AddSteps.passReset(qr);
        AddSteps.wifiPassword(qr, "home-pass-1");
        qr.findViewById(R.id.hw_device_change_connect_way_tv).performClick();
        AppHost.idle(100);
        CloudServer.holdToPhone("HWC200000002");
        qr.findViewById(R.id.hw_device_add_sound_wave_prepare_next_btn).performClick();
        AddSteps.until("the sound files", () -> new File(HWConstant.DEVICE_ADD_SOUNDWAVE_PATH, "soundwave2.wav").length() > 0);
        AddSteps.startUsing(qr);
        AddSteps.listShows(home, "Camera-0002");
    }

    /**
     * A wrong Wi-Fi password: the camera held to the code stays waiting, the countdown ends, "reconnect" goes back to
     * the reset step; a new round with the right one adds it.
     */
    @Test
    public void wrongPasswordTimesOutBackToTheResetStepThenTheRightOneAdds() throws Exception {
        Activity home = AddSteps.home();
        Activity qr = AddSteps.chooseWay(home, R.id.hw_device_add_type_choose_smart_camera_tv, R.id.hw_device_connect_way_qr_lay);
        AddSteps.passReset(qr);
        AddSteps.wifiPassword(qr, "home-pass-2");
        CloudServer.holdToPhone("HWC200000002");
        qr.findViewById(R.id.hw_device_add_two_code_next_btn).performClick();
        AppHost.idle(62000);
        assertEquals(qr.getString(R.string.hw_device_add_device_connect_failed), ((TextView) qr.findViewById(android.R.id.title)).getText().toString());
        qr.findViewById(android.R.id.button1).performClick();
        AppHost.idle(100);
        assertTrue(AddSteps.shown(qr, R.id.hw_device_add_device_reset_cb));

        AddSteps.passReset(qr);
        AddSteps.wifiPassword(qr, "home-pass-1");
        CloudServer.holdToPhone("HWC200000002");
        qr.findViewById(R.id.hw_device_add_two_code_next_btn).performClick();
        AddSteps.startUsing(qr);
        AddSteps.listShows(home, "Camera-0002");
    }
}
