package com.weldarix.xinsiji.modules.device.add;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.sdk.CloudServer;

/** A device ID typed in (from the type choice and the scanner screen), and the checks on it. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceAddManualInputActivityTest {

    /** A wired NVR typed in answers on the LAN and is added at once; home lists it. */
    @Test
    public void wiredDeviceTypedInIsAddedFromTheLan() throws Exception {
        Activity home = AddSteps.home();
        AddSteps.typeId(home, "hwd400000005");
        assertSame(HWIndexActivity.class, AddSteps.nextStarted("home after adding").getClass());
        AddSteps.listShows(home, "HWD400000005");
    }

    /** An unknown ID gets the server's message; an ID another account added names that account. */
    @Test
    public void unknownIdAndOthersDeviceAreRefused() throws Exception {
        Activity home = AddSteps.home();
        Activity input = AddSteps.typeId(home, "HWC999999999");
        AddSteps.until("the unknown-ID message", () -> AddSteps.dialogText().contains("Device ID not found"));

        CloudServer.addAccount("other@example.com", "other-pass");
        CloudServer.bindDevice("HWC100000001", "other@example.com");
        ((EditText) input.findViewById(R.id.device_add_manual_input_et)).setText("HWC100000001");
        input.findViewById(R.id.device_add_manual_input_confirm_txt).performClick();
        AddSteps.until("the bound-to-another message", () -> AddSteps.dialogText()
                .contains(input.getString(R.string.hw_device_add_yet_bind_another_hint_android, "other@example.com")));
        assertTrue(AddSteps.nextStartedOrNull() == null);
    }
}
