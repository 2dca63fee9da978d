package com.weldarix.xinsiji.modules.device.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.sdk.CloudServer;

/** J36: visitor history, from the doorbell's live screen. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceDoorbellHistoryActivityTest {

    @Test
    public void ringsAndTheirPicturesComeFromTheServer() throws Exception {
        HWDeviceDoorBellLivePlayActivity live = Bell.live(Bell.home());
        for (int i = 0; i < 3; i++) {
            assertTrue(CloudServer.pressDoorbell(Bell.ID));
        }
        Bell.settle(500);
        live.findViewById(R.id.menu_visitors_record).performClick();
        Activity history = Bell.next("visitors");
        RecyclerView list = history.findViewById(R.id.hw_device_doorbell_history_recyclerview);
        AppHost.waitFor("three rings and the footer", () -> list.getAdapter().getItemCount() == 4);
        String missed = history.getString(R.string.hw_device_dbell_visit_type_not_answered);
        assertEquals(3, java.util.Collections.frequency(AppHost.texts(history.getWindow().getDecorView()), missed));
    }
}
