package com.weldarix.xinsiji.modules.device.doorbell;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.sdk.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class DoorbellSpikeTest {
    @Test
    public void spike() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(30000, 0));
        CloudServer.addAccount("u@x.com", "pw123456");
        CloudServer.bindDevice("HWB100000003", "u@x.com");
        HWIndexActivity home = AppHost.loginToHome("u@x.com", "pw123456");
        ListView list = home.findViewById(R.id.device_fragment_device_list_recycler);
        AppHost.waitFor("list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        ListAdapter a = list.getAdapter();
        System.out.println("COUNT " + a.getCount());
        View row = null;
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            System.out.println("ROW " + i + " " + AppHost.texts(v));
            if (v.findViewById(R.id.device_recycler_item_play_layout) != null) row = v;
        }
        AppHost.waitFor("asleep", () -> com.weldarix.xinsiji.manager.device.HWDevicesManager.getInstance().getAllCameraDevices().get(0).getOnLineStatus() == 2);
        Thread.sleep(2100);
        row = a.getView(1, null, list);
        System.out.println("ROW " + AppHost.texts(row));
        row.findViewById(R.id.device_recycler_item_play_layout).performClick();
        AppHost.idle(3000);
        Activity[] live = new Activity[1];
        AppHost.waitFor("live", () -> { try { live[0] = AppHost.next(); } catch (Exception e) { throw new RuntimeException(e);} return live[0] != null; });
        System.out.println("LIVE " + live[0] + " " + AppHost.texts(live[0].getWindow().getDecorView()));
        for (int k = 0; k < 5; k++) { AppHost.idle(1000); Thread.sleep(500);
        System.out.println("LIVE " + AppHost.texts(live[0].getWindow().getDecorView())); }
        live[0].findViewById(R.id.menu_door_bell_night_light).performClick();
        AppHost.idle(1000); Thread.sleep(500);
        System.out.println("LIVE " + AppHost.texts(live[0].getWindow().getDecorView()));
        live[0].findViewById(R.id.menu_door_bell_unlock).performClick();
        AppHost.idle(1000); Thread.sleep(500);
        System.out.println("LIVE " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
