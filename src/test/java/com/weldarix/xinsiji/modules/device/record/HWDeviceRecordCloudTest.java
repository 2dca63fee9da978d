package com.weldarix.xinsiji.modules.device.record;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.modules.device.widget.HWDevPlayView;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.utils.HWDateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.sdk.CloudServer;

/** Playback of cloud recordings (OSS) on the record screen. */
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
        // test only: the cloud holds one 200 s recording that ended a while ago (no plan is ever paid on the stand-in)
        long start = (System.currentTimeMillis() - 600000) / 100000 * 100000;
        CloudServer.putCloudRecording(CAM, "" + HWDevicesManager.getInstance().getRecordStreamType(), start, 200);
        home.findViewById(R.id.devices_recycler_device_item_cloud_btn).performClick();
        HWDeviceRecordActivity rec = (HWDeviceRecordActivity) AppHost.next();
        // the screen opens on the latest recording and plays it
        AppHost.waitFor("cloud frames", () -> HWDeviceRecordActivityTest.playView(rec).getRecordTime() > 0
                && rec.mRecordRulerView.isExistRecord());
        // a slow drag to 140 s into it plays from there, past the first 100 s, out of the piece of 100-150 s
        String at = HWDateUtil.getHourAndMinuteAndSecond(start + 140000);
        TextView label = rec.findViewById(R.id.tv_device_record_time);
        HWDevPlayView view = HWDeviceRecordActivityTest.dragToRecording(rec, -1, 100,
                () -> label.getText().toString().compareTo(at) >= 0);
        // the ruler follows the frames' time: it stays in the recording, not at the phone's clock
        long t = view.getRecordTime();
        assertTrue(t + " past 100 s of the recording from " + start, t >= start + 100000 && t < start + 150000);
        // and it plays on into the recording's next piece, the time running on
        AppHost.waitFor("next piece", () -> view.getRecordTime() > start + 152000);
        // dragged back into the piece already downloaded, it plays there from the file kept
        String back = HWDateUtil.getHourAndMinuteAndSecond(start + 145000);
        HWDeviceRecordActivityTest.dragToRecording(rec, 1, 100, () -> label.getText().toString().compareTo(back) <= 0);
        AppHost.waitFor("kept piece", () -> view.getRecordTime() >= start + 140000 && view.getRecordTime() < start + 150000);
    }
}
