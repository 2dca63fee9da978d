package com.weldarix.xinsiji.modules.device.add;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.device.add.lines_link.HWDeviceAddLinesLinkActivity;
import com.weldarix.xinsiji.modules.device.add.lines_link.HWDeviceAddLinesLinkConnenctingActivity;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Wired: the connect-method choice the ID check opens for a "-4" model it did not find on the LAN. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceAddLinesLinkActivityTest {

    /** Wired, the cabling guide, the LAN search finds the NVR, it is added, home lists it. */
    @Test
    public void wiredSearchAddsTheNvr() throws Exception {
        Activity home = AddSteps.home();
        Activity choice = AppHost.open(new Intent(home, HWDeviceAddLinesLinkActivity.class)
                .putExtra("qrCodeString", "HWD400000005").putExtra("devType", "D4L-4L-NVR"));
        choice.findViewById(R.id.way_wire_btn).performClick();
        AppHost.next().findViewById(R.id.hw_device_add_guide_next_btn).performClick();
        assertSame(HWDeviceAddLinesLinkConnenctingActivity.class, AppHost.next().getClass());
        assertSame(HWIndexActivity.class, AddSteps.nextStarted("home after adding").getClass());
        AddSteps.listShows(home, "HWD400000005");
    }
}
