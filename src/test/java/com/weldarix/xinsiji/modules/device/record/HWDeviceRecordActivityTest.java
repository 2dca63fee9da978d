/*
 * Robolectric tests for the SD-card playback screen. cam() creates an account, binds a camera,
 * logs in, reopens the camera until it is online, and opens it in the manager. open() then starts
 * the record screen. The tests move the ruler by date and by drag and check the hints and dialogs
 * for empty days and missing cards. They also switch playback to SD and save a snapshot and an MP4
 * clip to the album. Several waits first see a state start and then end, so stale state from
 * before an action cannot pass them.
 */
package com.weldarix.xinsiji.modules.device.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.db.dao.HWAlbumDao;
import com.weldarix.xinsiji.db.dao.bean.HWAlbumItem;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.modules.device.record.weight.HWDeviceRecordRulerView;
import com.weldarix.xinsiji.modules.device.widget.HWDevPlayView;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.widget.DatePickerDialog;

import java.io.File;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.sdk.CloudServer;

/** Playback of the recordings on the camera's SD card. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceRecordActivityTest {

    /**
     * Serial of a camera whose card holds recordings. aCameraWithoutCardSaysSo uses a different
     * serial.
     */
    static final String CAM = "HWC100000001";

    /**
     * MediaInfo(200, 0) gives every media source a 200 ms duration and no preparation delay.
     */
    @Before
    public void sounds() {
        // the screen's shutter beep (res/raw) is a short clip to Robolectric's MediaPlayer
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    static HWBaseDeviceItem cam(String account) throws Exception {
        return cam(account, CAM);
    }

    static HWBaseDeviceItem cam(String account, String id) throws Exception {
        CloudServer.addAccount(account, "pass1234");
        CloudServer.bindDevice(id, account);
        HWIndexActivity home = AppHost.loginToHome(account, "pass1234");
        // A one-slot array lets the lambda store the match. When several cameras share the serial,
        // the last one wins.
        HWBaseDeviceItem[] item = new HWBaseDeviceItem[1];
        AppHost.waitFor("camera in the list", () -> {
            for (HWBaseDeviceItem d : HWDevicesManager.getInstance().getAllCameraDevices()) {
                if (id.equals(d.getnDevSN())) item[0] = d;
            }
            return item[0] != null;
        });
        // the camera is opened again, as the live view does on create, so its online state reaches the list
        HWCamareDeviceItem d = (HWCamareDeviceItem) item[0];
        HWAPIManeger.HwsdkOpenDev(d.getnDevID(), d.getStrLocalIP(), d.getStrP2p(), d.getnP2pPort(), d.getStrTss(),
                d.getnTssPort(), null);
        AppHost.waitFor("camera online", () -> d.getOnLineStatus() == 1);
        // The manager opens the item only once it is online.
        HWDevicesManager.getInstance().openDeviceItem(d);
        return d;
    }

    static HWDeviceRecordActivity open(boolean card) throws Exception {
        // The card flag goes into the extra "isOssExpired", and every test here passes true.
        Intent intent = new Intent(AppHost.app(), HWDeviceRecordActivity.class).putExtra("isOssExpired", card);
        return (HWDeviceRecordActivity) AppHost.open(intent);
    }

    static HWDevPlayView playView(HWDeviceRecordActivity rec) {
        // Only direct children of the play layout are searched, and the first player found is
        // returned.
        ViewGroup layout = rec.findViewById(R.id.device_record_play);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof HWDevPlayView) return (HWDevPlayView) layout.getChildAt(i);
        }
        throw new AssertionError("no player");
    }

    @Test
    public void sdCardRecordingsShowOnTheRulerPlayAndChangeDate() throws Exception {
        cam("a@b.c");
        HWDeviceRecordActivity rec = open(true);
        HWDeviceRecordRulerView ruler = rec.mRecordRulerView;
        Calendar now = Calendar.getInstance();
        // A non-zero ts context means the day's search on the card has run. After that the ruler
        // shows today's day of the year.
        AppHost.waitFor("the card searched", () -> ruler.getTsContext() != 0);
        AppHost.idle(500);
        assertEquals(now.get(Calendar.DAY_OF_YEAR), ruler.getCurrentDay());

        rec.findViewById(R.id.device_record_time_txt).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add also rolls back the month and year, and updateDate takes the zero-based
        // Calendar month.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH), false);
        picker.findViewById(R.id.positive_button).performClick();
        AppHost.waitFor("yesterday on the ruler", () -> ruler.getCurrentDay() == yesterday.get(Calendar.DAY_OF_YEAR));
        // the day's files lie between 06:00 and 22:00: at this time of day there may be none
        int second = HWDateUtil.getSecondByStamp(System.currentTimeMillis());
        // Recordings exist only between 06:00 and 22:00, and only in the first 600 s of each half
        // hour. For example, 14:05 is second 50700, and 50700 % 1800 = 300, so a file is expected;
        // at 14:15, 51300 % 1800 = 900, so the hint is expected.
        boolean none = second < 6 * 3600 || second >= 22 * 3600 || second % 1800 >= 600;
        // the hint follows the day's file list, which arrives after the ruler moves
        AppHost.waitFor("hint " + (none ? "shown" : "not shown"), () -> none
                == AppHost.texts(rec.getWindow().getDecorView()).contains(rec.getString(R.string.hw_device_record_this_time_un_exist_record)));

        // a day the card holds nothing for: the search answers no files and the screen says so
        rec.findViewById(R.id.device_record_time_txt).performClick();
        DatePickerDialog picker2 = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar empty = Calendar.getInstance();
        // A day ten days back, which the card has no files for.
        empty.add(Calendar.DAY_OF_YEAR, -10);
        picker2.updateDate(empty.get(Calendar.YEAR), empty.get(Calendar.MONTH), empty.get(Calendar.DAY_OF_MONTH), false);
        picker2.findViewById(R.id.positive_button).performClick();
        String noRecord = rec.getString(R.string.hw_device_record_scan_not_record);
        // The wait needs a new dialog, not the picker, whose texts include the no-recording
        // message.
        AppHost.waitFor("no recording dialog", () -> ShadowDialog.getLatestDialog() != picker2
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(noRecord));
    }

    /** Drags the ruler onto the recording running now and waits for its frames. */
    static HWDevPlayView dragToRecording(HWDeviceRecordActivity rec) {
        // Defaults: 4 px to the left per move, 20 ms of event time per move, until the ruler
        // stands on a recording.
        return dragToRecording(rec, -4, 20, rec.mRecordRulerView::isExistRecord);
    }

    /** Drags the ruler by step pixels a move (left, negative: later times) until it stands where asked, on a recording. */
    static HWDevPlayView dragToRecording(HWDeviceRecordActivity rec, int step, int msPerMove, BooleanSupplier until) {
        HWDeviceRecordRulerView ruler = rec.mRecordRulerView;
        long t = SystemClock.uptimeMillis();
        // the ruler takes touches once the day's search has ended
        AppHost.waitFor("ruler movable", () -> ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0)));
        float x = 300;
        long at = t;
        // The do-while moves at least once and stops when the condition holds or when the total
        // drag reaches 1300 px. With step -4 that is at most 325 moves, ending at x=-1000 after
        // 6.5 s of event time.
        do {
            x += step;
            at += msPerMove;
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, at, MotionEvent.ACTION_MOVE, x, 10, 0));
        } while (!until.getAsBoolean() && Math.abs(x - 300) < 1300);
        // Fails if the drag ran out without landing on a recording.
        assertTrue(ruler.isExistRecord());
        // it rests before lifting, so the ruler does not fling on
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, at + 500, MotionEvent.ACTION_MOVE, x, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, at + 500, MotionEvent.ACTION_UP, x, 10, 0));
        // The drag succeeds only when card frames have been decoded and loading has ended.
        HWDevPlayView view = playView(rec);
        AppHost.waitFor("card frames decoded", () -> view.getRecordTime() > 0);
        AppHost.waitFor("loading ends", () -> !rec.mRecordPlayLayout.isPlayLoading());
        return view;
    }

    @Test
    public void draggingTheRulerPlaysFromThatTime() throws Exception {
        cam("d@e.f");
        dragToRecording(open(true));
    }

    @Test
    public void playbackSwitchesToSdTakesASnapshotAndRecords() throws Exception {
        shadowOf((Application) AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cam("m@n.o");
        HWDeviceRecordActivity rec = open(true);
        HWDevPlayView view = dragToRecording(rec);

        rec.findViewById(R.id.device_record_resolution_btn).performClick();
        shadowOf((Application) AppHost.app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.device_live_resolution_bd).performClick();
        // In playback, choosing SD sets the record stream type to 2 and labels the button "SD".
        assertEquals(2, HWDevicesManager.getInstance().getRecordStreamType());
        assertEquals("SD", ((TextView) rec.findViewById(R.id.device_record_resolution_txt)).getText().toString());
        // the card is searched again for the SD stream and plays on from the same moment
        AppHost.waitFor("reloading", () -> rec.mRecordPlayLayout.isPlayLoading());
        AppHost.waitFor("SD frames", () -> !rec.mRecordPlayLayout.isPlayLoading() && view.getRecordTime() > 0);

        AppHost.idle(1000);
        rec.findViewById(R.id.kt_record_screen_cut_bt).performClick();
        HWAlbumDao album = new HWAlbumDao(rec);
        AppHost.waitFor("snapshot in the album", () -> !album.queryAlbumIList(0, HWUserManager.getInstance().getAccount()).isEmpty());
        HWAlbumItem shot = album.queryAlbumIList(0, HWUserManager.getInstance().getAccount()).get(0);
        // Playback snapshots are also named with "hw_record_" and must be non-empty.
        assertTrue(shot.getPath(), shot.getPath().contains("hw_record_") && new File(shot.getPath()).length() > 0);

        // a recording of the playback: the camera's clip is written as MP4 and kept in the album (10 s or more)
        File videos = new File(HWConstant.DEVICE_PLAY_VIDEO_SAVE_LOCAL_PATH);
        rec.findViewById(R.id.device_record_tools_video_btn).performClick();
        // The first file to appear in the video folder is taken as the clip being written.
        AppHost.waitFor("MP4 started", () -> videos.list() != null && videos.list().length > 0);
        File clip = videos.listFiles()[0];
        // 11 s of wall-clock time pass between starting and stopping, so the clip runs 10 s or
        // more.
        for (long end = System.currentTimeMillis() + 11000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            AppHost.idle(10);
        }
        rec.findViewById(R.id.device_record_tools_video_btn).performClick();
        AppHost.waitFor("clip in the album", () -> !album.queryAlbumIList(1, HWUserManager.getInstance().getAccount()).isEmpty());
        assertTrue(clip.length() > 0);
    }

    @Test
    public void aCameraWithoutCardSaysSo() throws Exception {
        // This serial is bound as a camera without a card, so the screen must show the no-card
        // dialog.
        cam("g@h.i", "HWC600000006");
        HWDeviceRecordActivity rec = open(true);
        String noCard = rec.getString(R.string.hw_device_record_camera_not_sd_card);
        AppHost.waitFor("no card dialog", () -> ShadowDialog.getLatestDialog() != null
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(noCard));
    }
}
