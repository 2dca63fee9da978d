/*
 * Checks, under Robolectric, the text each device-list row shows for doorbells, NVR channels and
 * cameras, and how that text changes with the network flag. The item helper builds a visible
 * camera item, and the row helper builds a fresh row view and returns its texts. The test gives
 * the adapter seven items, of which one is hidden, and expects six rows in the same order. It then
 * turns the network flag off and reads two of the rows again.
 */
package com.weldarix.xinsiji.modules.device.devices.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of the device rows: doorbell, NVR channel and camera states, hidden and shared devices. */
@RunWith(RobolectricTestRunner.class)
public class HWDevicesListAdapterTest {

    /**
     * Every item starts with isDisplay set to 1, so it gets a row unless a test clears that flag;
     * the online value is passed through as is (the test uses 0, 1 and 2).
     */
    private static HWCamareDeviceItem item(String code, String name, int online) {
        HWCamareDeviceItem i = new HWCamareDeviceItem();
        i.setDevCode(code);
        i.setStrChanName(name);
        i.setOnLineStatus(online);
        i.setIsDisplay(1);
        return i;
    }

    private static List<String> row(HWDevicesListAdapter adapter, int i) {
        // A null convertView makes the adapter build a new view on each call, so no state from an
        // earlier row can carry over.
        View v = adapter.getView(i, null, new FrameLayout(AppHost.app()));
        return AppHost.texts(v);
    }

    @Test
    public void rowsShowStateByDeviceKind() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        HWDevicesListAdapter adapter = new HWDevicesListAdapter(activity);
        // For a doorbell, online 2 gives the "Sleeping" row with "Doorbell sleeping", and online 0
        // gives "Doorbell offline" with "Doorbell network abnormal".
        HWCamareDeviceItem bellAsleep = item("B1A-1W-DB", "Bell", 2);
        HWCamareDeviceItem bellOff = item("B1A-1W-DB", "Bell off", 0);
        // Both NVR items are online (1), but only the one with channel status true drops the
        // "Channel offline" text (rows 2 and 3).
        HWCamareDeviceItem nvrChannelOff = item("D4L-4L-NVR", "NVR CH1", 1);
        HWCamareDeviceItem nvrChannelOn = item("D4L-4L-NVR", "NVR CH2", 1);
        nvrChannelOn.setChannelStatus(true);
        HWCamareDeviceItem camSleeping = item("C1A-1W-PTZ", "Cam", 1);
        // An online camera with its sleep status set to 1 shows "Sleeping", like the bell at
        // online 2.
        camSleeping.setEnSleepStatus(1);
        HWCamareDeviceItem shared = item("C1A-1W-PTZ", "Shared", 1);
        shared.setnAddFrom(1);
        shared.setSharedFrom("owner@example.com");
        HWCamareDeviceItem hidden = item("C1A-1W-PTZ", "Hidden", 1);
        // Clearing isDisplay removes this item from the rows, so it never gets a position.
        hidden.setIsDisplay(0);
        adapter.setDatas(new ArrayList<HWBaseDeviceItem>(Arrays.asList(
                bellAsleep, bellOff, nvrChannelOff, nvrChannelOn, camSleeping, shared, hidden)));
        adapter.setNetAvailable(true);

        // Seven items minus the hidden one gives six. The hidden item is last, so positions 0 to 5
        // match the first six items in order.
        assertEquals(6, adapter.getCount());
        assertEquals(Arrays.asList("Bell", "Sleeping", "Playback", "Cloud", "Settings", "Doorbell sleeping"), row(adapter, 0));
        assertEquals(Arrays.asList("Bell off", "Doorbell offline", "Playback", "Cloud", "Settings", "Doorbell network abnormal"), row(adapter, 1));
        assertEquals(Arrays.asList("NVR CH1", "Channel offline", "Playback", "Cloud", "Settings"), row(adapter, 2));
        assertEquals(Arrays.asList("NVR CH2", "Playback", "Cloud", "Settings"), row(adapter, 3));
        assertEquals(Arrays.asList("Cam", "Sleeping", "Playback", "Cloud", "Settings"), row(adapter, 4));
        assertEquals(Arrays.asList("Shared", "Playback", "Cloud", "Settings", "Shared by owner@example.com"), row(adapter, 5));
        View sleepingRow = adapter.getView(4, null, new FrameLayout(activity));
        assertFalse(sleepingRow.findViewById(R.id.kt_room_menu_img).isShown());

        // With the network off, the awake NVR channel (row 3) and the sleeping camera (row 4) both
        // show "Offline", so the network state wins over the device's own status.
        adapter.setNetAvailable(false);
        assertEquals(Arrays.asList("NVR CH2", "Offline", "Playback", "Cloud", "Settings"), row(adapter, 3));
        assertTrue(row(adapter, 4).contains("Offline"));
    }
}
