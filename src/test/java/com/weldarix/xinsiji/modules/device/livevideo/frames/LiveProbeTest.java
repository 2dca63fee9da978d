package com.weldarix.xinsiji.modules.device.livevideo.frames;

import android.app.Activity;
import android.view.View;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.sdk.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class LiveProbeTest {
    @Test
    public void probe() throws Exception {
        
        CloudServer.addAccount("a@example.com", "pass1234");
        CloudServer.bindDevice("HWC100000001", "a@example.com");
        HWIndexActivity home = AppHost.loginToHome("a@example.com", "pass1234");
        View[] row = new View[1];
        AppHost.waitFor("row", () -> (row[0] = home.findViewById(R.id.device_recycler_item_play_layout)) != null);
        AppHost.idle(2000);
        System.out.println("TEXTS " + AppHost.texts(home.getWindow().getDecorView()));
        for (com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem it : com.weldarix.xinsiji.manager.device.HWDevicesManager.getInstance().getAllCameraDevices())
            System.out.println("ITEM " + it.getStrChanName() + " st=" + it.getOnLineStatus() + " sleep=" + it.getEnSleepStatus() + " net=" + com.weldarix.xinsiji.utils.HWNetUtil.isNetworkAvailable(home));
        row[0].performClick();
        AppHost.idle(500);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Activity live = AppHost.next();
        System.out.println("LIVE " + live);
        for (int i = 0; i < 10; i++) {
            AppHost.idle(500);
            Thread.sleep(500);
            System.out.println("TEXTS " + AppHost.texts(live.getWindow().getDecorView()));
        }
    }
}
