package com.weldarix.xinsiji.modules.device.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.modules.device.doorbell.widget.HWDoorBellOnlineStatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J34: the doorbell's live screen, opened from the device list. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceDoorBellLivePlayActivityTest {

    @Test
    public void sleepingBellWakesAndItsLiveScreenWorks() throws Exception {
        HWDeviceDoorBellLivePlayActivity live = Bell.live(Bell.home());
        String online = live.getString(R.string.hw_device_fragment_dbell_on_line);
        AppHost.waitFor("online status", () -> AppHost.texts(live.findViewById(R.id.online_status_view)).contains(online));
        AppHost.waitFor("battery icon", () -> live.findViewById(R.id.battery_iv).getVisibility() == View.VISIBLE);

        boolean audio = HWDevicesManager.getInstance().getDeviceAudioOpened(HWDevicesManager.getInstance().currentDeviceItem());
        live.findViewById(R.id.btn_mute).performClick();
        assertNotEquals(audio, HWDevicesManager.getInstance().getDeviceAudioOpened(HWDevicesManager.getInstance().currentDeviceItem()));

        live.findViewById(R.id.menu_door_bell_night_light).performClick();
        Bell.settle(500);
        assertEquals(1, ((com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem()).getNightLightFlag());

        live.findViewById(R.id.menu_door_bell_unlock).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.getWindow().getDecorView(), live.getString(R.string.hw_confirm));
        String ok = live.getString(R.string.hw_operation_success);
        AppHost.waitFor("unlocked", () -> ok.equals(ShadowToast.getTextOfLatestToast()));

        // battery reports: 0-99 charging, 100-199 full, 200 + level; the warning only for 1-19 %
        View warning = live.findViewById(R.id.power_warning_view);
        for (int report : new int[]{50, 150, 200, 220}) {
            live.setPower(report);
            assertEquals("report " + report, View.INVISIBLE, warning.getVisibility());
        }
        live.setPower(219);
        assertEquals(View.VISIBLE, warning.getVisibility());

        live.findViewById(R.id.menu_visitors_record).performClick();
        assertEquals(HWDeviceDoorbellHistoryActivity.class, Bell.nextOf(HWDeviceDoorbellHistoryActivity.class, "visitors").getClass());
    }

    static void click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                click(g.getChildAt(i), text);
            }
        }
    }
}
