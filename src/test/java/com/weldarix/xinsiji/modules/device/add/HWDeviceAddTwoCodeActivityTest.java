package com.weldarix.xinsiji.modules.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.device.add.twocode.HWDeviceAddTwoCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16: the two-code screen (the manifest joins it): a code with the device ID, the phone's address and the Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceAddTwoCodeActivityTest {

    /** The code, its help page and back, the binding countdown, and after it the failure help. */
    @Test
    public void codeCountdownAndFailureHelp() throws Exception {
        Activity home = AddSteps.home();
        Activity two = AppHost.open(new Intent(home, HWDeviceAddTwoCodeActivity.class).putExtra("qrCodeString", "HWC200000002")
                .putExtra("wifiName", "HomeNet").putExtra("wifiPassword", "home-pass-1"));
        AppHost.idle(100);
        String code = AddSteps.qrText((ImageView) two.findViewById(R.id.hw_device_add_two_code_img));
        assertTrue(code, code.matches("HWC200000002,[0-9.]+,HomeNet,home-pass-1"));
        two.findViewById(R.id.hw_device_add_two_code_check_connect_btn).performClick();
        AppHost.idle(100);
        two.findViewById(R.id.hw_device_add_two_code_show_ok_btn).performClick();
        AppHost.idle(100);

        two.findViewById(R.id.hw_device_add_two_code_next_btn).performClick();
        AppHost.idle(100);
        assertEquals(two.getString(R.string.hw_device_add_bind_camera),
                ((TextView) two.findViewById(R.id.device_add_twocode_title_txt)).getText().toString());
        AppHost.idle(62000);
        assertEquals(two.getString(R.string.hw_device_add_device_connect_failed),
                ((TextView) two.findViewById(android.R.id.title)).getText().toString());
        two.findViewById(android.R.id.button1).performClick();
        AppHost.idle(100);
        assertTrue(AddSteps.shown(two, R.id.device_add_connect_fail_readd_btn));
    }
}
