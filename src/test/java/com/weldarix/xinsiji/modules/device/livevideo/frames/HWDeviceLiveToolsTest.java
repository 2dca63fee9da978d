/*
 * Tests for the live screen's tool buttons on CAM, each starting from openLive and a playing
 * picture. Snapshots and recordings must land both as files in the app's save folders and as rows
 * in the album database. Talk-back must deliver microphone bytes to the fake camera, and pressing
 * the pan wheel at its left edge must end in the left-edge toast. Album rows are read with type 0
 * for pictures and type 1 for videos.
 */
package com.weldarix.xinsiji.modules.device.livevideo.frames;

import static com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutActivityTest.CAM;
import static com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutActivityTest.openLive;
import static com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutActivityTest.views;
import static com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutActivityTest.waitPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.db.dao.HWAlbumDao;
import com.weldarix.xinsiji.db.dao.bean.HWAlbumItem;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.device.livevideo.weight.HWCircleRollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import standin.sdk.CloudServer;

/** The live screen's tools on cam1. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceLiveToolsTest {

    @Test
    public void snapshotLandsInAlbumFolderAndDatabase() throws Exception {
        shadowOf((android.app.Application) AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HWDeviceFourLayoutActivity live = openLive();
        waitPlaying(live);
        // A second of stream passes before the snapshot is taken.
        AppHost.idle(1000);
        live.findViewById(R.id.device_camare_live_tools_photo_layout).performClick();
        HWAlbumDao album = new HWAlbumDao(live);
        File dir = new File(HWConstant.DEVICE_PLAY_IMAGE_SAVE_LOCAL_PATH);
        // dir.list() is null while the folder does not exist yet, so the wait also covers the
        // folder being created. A file name must start with "hw_record_".
        AppHost.waitFor("JPG written", () -> dir.list() != null && java.util.Arrays.stream(dir.list()).anyMatch(n -> n.startsWith("hw_record_")));
        AppHost.waitFor("snapshot in the album", () -> !album.queryAlbumIList(0, HWUserManager.getInstance().getAccount()).isEmpty());
        HWAlbumItem shot = album.queryAlbumIList(0, HWUserManager.getInstance().getAccount()).get(0);
        // The first picture row must point at a non-empty .jpg file, and its path is the failure
        // message.
        assertTrue(shot.getPath(), shot.getPath().endsWith(".jpg") && new File(shot.getPath()).length() > 0);
    }

    /** Record pressed twice 11 s apart: the MP4 of the live stream (video and AAC audio) is kept. */
    @Test
    public void recordingLandsInAlbumFolderAndDatabase() throws Exception {
        HWDeviceFourLayoutActivity live = openLive();
        waitPlaying(live);
        AppHost.idle(1000);
        View record = live.findViewById(R.id.device_camare_live_tools_video_layout);
        record.performClick();
        // The loop runs on wall-clock time, idling the main looper 10 ms and sleeping 20 ms each
        // pass, so the clip spans about 11 s before the second press.
        for (long end = System.currentTimeMillis() + 11000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            AppHost.idle(10);
        }
        record.performClick();
        HWAlbumDao album = new HWAlbumDao(live);
        AppHost.waitFor("video in the album", () -> !album.queryAlbumIList(1, HWUserManager.getInstance().getAccount()).isEmpty());
        HWAlbumItem clip = album.queryAlbumIList(1, HWUserManager.getInstance().getAccount()).get(0);
        assertTrue(clip.getPath(), clip.getPath().startsWith(HWConstant.DEVICE_PLAY_VIDEO_SAVE_LOCAL_PATH)
                && clip.getPath().endsWith(".mp4") && new File(clip.getPath()).length() > 0);
        // The length string is compared as text, which orders zero-padded mm:ss values correctly.
        // For example, "00:11" passes and "00:09" fails against "00:10".
        assertTrue(clip.getTimeLeng(), clip.getTimeLeng().compareTo("00:10") >= 0);
    }

    @Test
    public void talkBackSendsMicrophoneAudioToTheCamera() throws Exception {
        // Microphone permission is granted before the screen opens, so talk-back can record.
        shadowOf((android.app.Application) AppHost.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HWDeviceFourLayoutActivity live = openLive();
        waitPlaying(live);
        live.findViewById(R.id.device_camare_live_tools_talkback_layout).performClick();
        // Passes once the fake server has counted more than 1000 talk-back bytes for CAM. The
        // second click ends talk-back.
        AppHost.waitFor("talk-back audio at the camera", () -> CloudServer.talkBackBytes(CAM) > 1000);
        live.findViewById(R.id.device_camare_live_tools_talkback_layout).performClick();
    }

    @Test
    public void panToTheLeftEdgeTellsTheEdge() throws Exception {
        HWDeviceFourLayoutActivity live = openLive();
        waitPlaying(live);
        // The wheel is picked out by its id from all roll views in the tree. If more than one has
        // that id, the last one wins.
        HWCircleRollView roll = null;
        for (HWCircleRollView v : views(live.getWindow().getDecorView(), HWCircleRollView.class)) {
            if (v.getId() == R.id.device_live_controller_roll_view) roll = v;
        }
        // An off-screen bitmap the wheel's size. Each touch is followed by a draw into it, so
        // whatever the view does while drawing also runs here.
        Bitmap frame = Bitmap.createBitmap(roll.getWidth(), roll.getHeight(), Bitmap.Config.ARGB_8888);
        String edge = live.getString(R.string.hw_ptz_reach_to_left_edge);
        // Up to 12 presses at x=2, the wheel's left edge, at half its height. The loop stops early
        // once the latest toast is the left-edge text, and String.valueOf turns a missing toast
        // into "null".
        for (int i = 0; i < 12 && !edge.equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            long t = SystemClock.uptimeMillis();
            roll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, roll.getHeight() / 2f, 0));
            roll.draw(new Canvas(frame));
            Thread.sleep(50);
            roll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 2, roll.getHeight() / 2f, 0));
            roll.draw(new Canvas(frame));
            Thread.sleep(50);
            AppHost.idle(100);
        }
        // The toast may arrive after the last press, so the wait still applies after the loop.
        AppHost.waitFor("left edge toast", () -> edge.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
