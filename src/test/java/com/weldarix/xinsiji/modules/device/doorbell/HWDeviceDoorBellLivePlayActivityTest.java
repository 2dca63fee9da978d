package com.weldarix.xinsiji.modules.device.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.Manifest;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.db.dao.HWAlbumDao;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.modules.device.doorbell.widget.HWDoorBellOnlineStatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.sdk.CloudServer;

/** The doorbell's live screen, opened from the device list. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceDoorBellLivePlayActivityTest {

    @Test
    public void sleepingBellWakesAndItsLiveScreenWorks() throws Exception {
        // home() must run first, because live() reads the first camera in the manager's list and
        // waits for it to be asleep (2) or online (1).
        HWDeviceDoorBellLivePlayActivity live = Bell.live(Bell.home());
        String online = live.getString(R.string.hw_device_fragment_dbell_on_line);
        // The status text and battery icon are updated asynchronously after the screen opens, so
        // the test polls for them instead of asserting at once.
        AppHost.waitFor("online status", () -> AppHost.texts(live.findViewById(R.id.online_status_view)).contains(online));
        AppHost.waitFor("battery icon", () -> live.findViewById(R.id.battery_iv).getVisibility() == View.VISIBLE);

        // The test compares with the state read before the click, not with a fixed value, so it
        // holds whichever way audio starts.
        boolean audio = HWDevicesManager.getInstance().getDeviceAudioOpened(HWDevicesManager.getInstance().currentDeviceItem());
        live.findViewById(R.id.btn_mute).performClick();
        assertNotEquals(audio, HWDevicesManager.getInstance().getDeviceAudioOpened(HWDevicesManager.getInstance().currentDeviceItem()));

        live.findViewById(R.id.menu_door_bell_night_light).performClick();
        Bell.settle(500);
        assertEquals(1, ((com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem()).getNightLightFlag());

        live.findViewById(R.id.menu_door_bell_unlock).performClick();
        // Unlock raises a confirmation dialog. The helper below searches that dialog's view tree
        // for the confirm label and clicks it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.getWindow().getDecorView(), live.getString(R.string.hw_confirm));
        String ok = live.getString(R.string.hw_operation_success);
        AppHost.waitFor("unlocked", () -> ok.equals(ShadowToast.getTextOfLatestToast()));

        // battery reports: 0-99 charging, 100-199 full, 200 + level; the warning only for 1-19 %
        View warning = live.findViewById(R.id.power_warning_view);
        // Traced against the rule in the comment above: 50 is charging, 150 is full, 200 is level
        // 0 and 220 is level 20. None of these is in 1 to 19, so the warning stays invisible. 219
        // is level 19, so the warning shows.
        for (int report : new int[]{50, 150, 200, 220}) {
            live.setPower(report);
            assertEquals("report " + report, View.INVISIBLE, warning.getVisibility());
        }
        live.setPower(219);
        assertEquals(View.VISIBLE, warning.getVisibility());

        live.findViewById(R.id.menu_visitors_record).performClick();
        // nextOf skips any other activities the app started before it reaches the history screen.
        assertEquals(HWDeviceDoorbellHistoryActivity.class, Bell.nextOf(HWDeviceDoorbellHistoryActivity.class, "visitors").getClass());
    }

    @Test
    public void snapshotHoldToTalkAndOfflineHelp() throws Exception {
        // Recording permission is needed for hold-to-talk and storage permission for the snapshot
        // file, so both are granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HWDeviceDoorBellLivePlayActivity live = Bell.live(Bell.home());
        // The test waits for playback, then runs the looper one more second before it presses the
        // snapshot button.
        AppHost.waitFor("video", live::isPlaying);
        AppHost.idle(1000);

        live.findViewById(R.id.btn_take_photo).performClick();
        HWAlbumDao album = new HWAlbumDao(live);
        // The album is queried for page 0 of the logged-in account's items. The test polls until
        // the saved snapshot appears.
        AppHost.waitFor("snapshot in the album", () -> !album.queryAlbumIList(0, HWUserManager.getInstance().getAccount()).isEmpty());
        String shot = album.queryAlbumIList(0, HWUserManager.getInstance().getAccount()).get(0).getPath();
        // The path is the failure message, so a failing run shows which file was missing or empty.
        assertTrue(shot, shot.endsWith(".jpg") && new File(shot).length() > 0);

        View talk = live.findViewById(R.id.btn_hold_to_talk);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppHost.waitFor("voice at the door", () -> CloudServer.talkBackBytes(Bell.ID) > 1000);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // what was said reaches the door, then no more (a busy machine delivers it late)
        long[] said = {-1};
        // The wait passes only when two samples taken about a second apart are equal. said starts
        // at -1, so the first pass never counts as quiet. For example, samples of 5000, 5200 and
        // 5200 end the wait on the third pass.
        AppHost.waitFor("talk stopped", () -> {
            long now = CloudServer.talkBackBytes(Bell.ID);
            boolean quiet = now == said[0];
            said[0] = now;
            try {
                Bell.settle(1000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return quiet;
        });

        // the bell drops off the network; live view opened for it then (as the device list's jumpDoorBell does) offers help
        CloudServer.dropNetwork(Bell.ID, 60000);
        AppHost.waitFor("bell offline", () -> HWDevicesManager.getInstance().currentDeviceItem().getOnLineStatus() == 0);
        live.finish();
        // The screen is opened again with the current device item under "intent_key_device". Live
        // view opened for an offline item shows the offline hint.
        Activity again = AppHost.open(new android.content.Intent(live, HWDeviceDoorBellLivePlayActivity.class)
                .putExtra("intent_key_device", HWDevicesManager.getInstance().currentDeviceItem()));
        View hint = again.findViewById(R.id.offline_hint_view);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.findViewById(R.id.tv_view_help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        String power = live.getString(R.string.check_whether_door_bell_power);
        // The reasons list is filled after the help dialog appears, so the test polls for two
        // entries. The second entry's text starts with "2、".
        AppHost.waitFor("two reasons", () -> ((ListView) help.findViewById(R.id.list_reasons)).getAdapter().getCount() == 2);
        assertTrue(AppHost.texts(((ListView) help.findViewById(R.id.list_reasons)).getAdapter().getView(1, null, null)).contains("2、" + power));
        CloudServer.dropNetwork(Bell.ID, 0); // back online for the next test in this JVM
        Bell.settle(1000);
    }

    /**
     * Searches depth first. A matching TextView is clicked and its own subtree is not searched,
     * but the search still goes through the remaining siblings, so every matching TextView in the
     * tree is clicked. contentEquals compares the label as a CharSequence, which also works for
     * styled text.
     */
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
