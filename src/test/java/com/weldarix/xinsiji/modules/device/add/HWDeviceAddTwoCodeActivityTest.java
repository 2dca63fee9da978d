/*
 * Drives the two-code screen through twoCode(), which opens it with a device ID, a Wi-Fi name and
 * a password and lets it draw its code. Each test has CloudServer hold the camera to the phone
 * before tapping next. It then judges the outcome by the screen's title and dialog: added, timed
 * out after a wrong password, or refused while another account holds the camera and then added on
 * retry.
 */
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

import standin.sdk.CloudServer;

/** The two-code screen (the manifest joins it): a code with the device ID, the phone's address and the Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceAddTwoCodeActivityTest {

    /**
     * Only the password varies between tests: home-pass-1 is the one the tests treat as right for
     * HomeNet, and home-pass-2 as wrong. The short idle lets posted work, such as drawing the
     * code, run.
     */
    private static Activity twoCode(Activity home, String pwd) throws Exception {
        Activity two = AppHost.open(new Intent(home, HWDeviceAddTwoCodeActivity.class).putExtra("qrCodeString", "HWC200000002")
                .putExtra("wifiName", "HomeNet").putExtra("wifiPassword", pwd));
        AppHost.idle(100);
        return two;
    }

    /** The code and its help page; held to the camera it names, the camera joins, answers the phone and is added. */
    @Test
    public void codeHeldToTheCameraAddsIt() throws Exception {
        Activity home = AddSteps.home();
        Activity two = twoCode(home, "home-pass-1");
        String code = AddSteps.qrText((ImageView) two.findViewById(R.id.hw_device_add_two_code_img));
        assertTrue(code, code.matches("HWC200000002,[0-9.]+,HomeNet,home-pass-1"));
        two.findViewById(R.id.hw_device_add_two_code_check_connect_btn).performClick();
        AppHost.idle(100);
        two.findViewById(R.id.hw_device_add_two_code_show_ok_btn).performClick();
        AppHost.idle(100);

        // The camera is held to the code before next is tapped, so the binding step finds it
        // waiting.
        CloudServer.holdToPhone("HWC200000002");
        two.findViewById(R.id.hw_device_add_two_code_next_btn).performClick();
        AppHost.idle(100);
        assertEquals(two.getString(R.string.hw_device_add_bind_camera),
                ((TextView) two.findViewById(R.id.device_add_twocode_title_txt)).getText().toString());
        AddSteps.startUsing(two);
        AddSteps.listShows(home, "Camera-0002");
    }

    /** A wrong Wi-Fi password in the code: the camera stays waiting, the countdown ends in the failure help. */
    @Test
    public void wrongPasswordCountsDownToTheFailureHelp() throws Exception {
        Activity home = AddSteps.home();
        Activity two = twoCode(home, "home-pass-2");
        CloudServer.holdToPhone("HWC200000002");
        two.findViewById(R.id.hw_device_add_two_code_next_btn).performClick();
        // Idling 62000 ms runs the clock past the countdown, since the camera never joins with the
        // wrong password.
        AppHost.idle(62000);
        assertEquals(two.getString(R.string.hw_device_add_device_connect_failed),
                ((TextView) two.findViewById(android.R.id.title)).getText().toString());
        // button1 is the dialog's positive button; here it leads to the failure help with its
        // re-add button.
        two.findViewById(android.R.id.button1).performClick();
        AppHost.idle(100);
        assertTrue(AddSteps.shown(two, R.id.device_add_connect_fail_readd_btn));
    }

    /** The add refused (another account holds the camera): once it is this account's, "reconnect" adds it. */
    @Test
    public void reconnectAfterARefusedAddAddsTheCamera() throws Exception {
        Activity home = AddSteps.home();
        CloudServer.addAccount("other@example.com", "other-pass");
        // With the camera bound to another account, the add that follows next is refused and the
        // failure dialog appears.
        CloudServer.bindDevice("HWC200000002", "other@example.com");
        Activity two = twoCode(home, "home-pass-1");
        CloudServer.holdToPhone("HWC200000002");
        two.findViewById(R.id.hw_device_add_two_code_next_btn).performClick();
        AddSteps.until("the refused add", () -> AddSteps.shown(two, android.R.id.button1));
        assertEquals(two.getString(R.string.hw_device_add_device_connect_failed),
                ((TextView) two.findViewById(android.R.id.title)).getText().toString());
        // Moving the binding to this test's account before tapping the dialog's positive button
        // lets the retried add succeed.
        CloudServer.bindDevice("HWC200000002", AddSteps.ACC);
        two.findViewById(android.R.id.button1).performClick();
        AddSteps.until("the retried add", () -> two.getString(R.string.hw_device_add_device_connect_success)
                .equals(((TextView) two.findViewById(android.R.id.title)).getText().toString()));
        AddSteps.startUsing(two);
    }
}
