package com.weldarix.xinsiji.modules.device.record;

import static org.junit.Assert.assertTrue;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.modules.cloud.OssFileWatcher;
import com.weldarix.xinsiji.modules.device.widget.HWDevPlayView;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.sdk.CloudServer;

/** J22: playback of cloud recordings (OSS) on the record screen. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceRecordCloudTest {

    private static final String CAM = HWDeviceRecordActivityTest.CAM;

    @Before
    public void sounds() {
        // the screen's shutter beep (res/raw) is a short clip to Robolectric's MediaPlayer
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @Test
    public void cloudButtonOnTheRowPlaysTheRecording() throws Exception {
        CloudServer.addAccount("c@d.e", "pass1234");
        CloudServer.bindDevice(CAM, "c@d.e");
        HWIndexActivity home = AppHost.loginToHome("c@d.e", "pass1234");
        AppHost.waitFor("the camera's row", () -> home.findViewById(R.id.devices_recycler_device_item_cloud_btn) != null);
        // test only: the cloud holds one 150 s recording that ended a while ago (no plan is ever paid on the stand-in)
        long start = (System.currentTimeMillis() - 600000) / 100000 * 100000;
        CloudServer.putCloudRecording(CAM, "" + HWDevicesManager.getInstance().getRecordStreamType(), start, 150);
        home.findViewById(R.id.devices_recycler_device_item_cloud_btn).performClick();
        HWDeviceRecordActivity rec = (HWDeviceRecordActivity) AppHost.next();
        // the screen opens on the latest recording and plays it from its start
        AppHost.waitFor("cloud frames", () -> HWDeviceRecordActivityTest.playView(rec).getRecordTime() > 0
                && rec.mRecordRulerView.isExistRecord());
        assertTrue(new File(OssFileWatcher.OSS_FILE_PATH(), "" + start).length() > 0);
        // a slow drag a few seconds later in it plays from there, out of the file downloaded
        HWDevPlayView view = HWDeviceRecordActivityTest.dragToRecording(rec, -1, 100);
        // the ruler follows the frames' time: it stays in the recording, not at the phone's clock
        long t = view.getRecordTime();
        assertTrue(t + " in the recording from " + start, t >= start && t < start + 150000);
    }
}
