package com.weldarix.xinsiji.modules.device.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.db.dao.HWAlbumDao;
import com.weldarix.xinsiji.db.dao.bean.HWAlbumItem;
import com.weldarix.xinsiji.manager.user.HWUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import java.util.List;

/** Rules the live picture rests on: nothing is queued before a key frame, late frames are dropped. */
@RunWith(RobolectricTestRunner.class)
public class HWDevPlayViewTest {

    private static HWFrameInfo frame(int av, int no, long us, int idr) {
        HWFrameInfo f = new HWFrameInfo();
        f.nFrameAV = av;
        f.nFrameType = av == 0 ? 0 : 100;
        f.nFrameNo = no;
        f.nFrametime = us;
        f.nFrameIdr = idr;
        f.mFrameData = new byte[]{0, 0, 0, 1, (byte) (idr == 1 ? 0x65 : 0x41)};
        f.nFrameLen = f.mFrameData.length;
        return f;
    }

    @Test
    public void framesWaitForKeyFrameAndKeepTimeOrder() {
        HWDevPlayView view = new HWDevPlayView(AppHost.app());
        view.Play(false);
        view.OnFrame(frame(1, 1, 100, 1));   // audio before any picture
        view.OnFrame(frame(0, 2, 200, 0));   // P frame before the key frame
        List<?> queue = ReflectionHelpers.getField(view, "mFrameList");
        assertEquals(0, queue == null ? 0 : queue.size());
        view.OnFrame(frame(0, 3, 300, 1));   // key frame opens the queue
        view.OnFrame(frame(0, 4, 400, 0));
        view.OnFrame(frame(0, 5, 350, 0));   // older than the last one: dropped
        view.OnFrame(frame(1, 6, 400, 1));   // audio at the same time: kept
        queue = ReflectionHelpers.getField(view, "mFrameList");
        assertEquals(3, queue.size());
        view.Stop();
        assertEquals(0, queue.size());
        view.Play(false);
        view.OnFrame(frame(0, 7, 500, 0));   // after a restart the next key frame is awaited again
        assertEquals(0, queue.size());
    }

    /** A finished recording of 10 s or more goes to the album; a shorter one is deleted. */
    @Test
    public void recordingsShorterThanTenSecondsAreDropped() throws Exception {
        HWDevPlayView view = new HWDevPlayView(AppHost.app());
        File dir = new File(HWConstant.DEVICE_PLAY_VIDEO_SAVE_LOCAL_PATH);
        dir.mkdirs();
        File shortClip = new File(dir, "short.mp4");
        File longClip = new File(dir, "long.mp4");
        for (File f : new File[]{shortClip, longClip}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[64]);
            }
        }
        ShadowMediaMetadataRetriever.addMetadata(shortClip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "9000");
        ShadowMediaMetadataRetriever.addMetadata(longClip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        for (File f : new File[]{shortClip, longClip}) {
            view.setRecordPath(f.getPath());
            ((android.os.Handler) view.mHandler).sendEmptyMessage(1004); // RECORD_FINISH
            AppHost.idle(100);
        }
        assertFalse(shortClip.exists());
        assertTrue(longClip.exists());
        List<HWAlbumItem> videos = new HWAlbumDao(AppHost.app()).queryAlbumIList(1, HWUserManager.getInstance().getAccount());
        assertEquals(1, videos.size());
        assertEquals(longClip.getPath(), videos.get(0).getPath());
        assertEquals("00:12", videos.get(0).getTimeLeng());
    }
}
