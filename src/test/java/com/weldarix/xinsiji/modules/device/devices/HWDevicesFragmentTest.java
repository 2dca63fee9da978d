/*
 * Exercises the home screen's device list against CloudServer. One test binds, shares and later
 * adds devices, then checks each row's state text and what the row menu's sleep, rename, share and
 * unbind entries do. The other test logs into an empty account and follows its add-device entry.
 * Every test starts and ends with a fresh start, logs in through home(), finds rows by their
 * visible text with row() and opens menus with menuItem(). pullDown() fakes the drag that
 * refreshes the list.
 */
package com.weldarix.xinsiji.modules.device.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.modules.device.settings.name.HWDeviceSettingCameraNameDialogActivity;
import com.weldarix.xinsiji.modules.device.settings.share.HWDeviceSettingShareActivity;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.index.HomeTests;
import com.weldarix.xinsiji.modules.my.devicegroup.HWDeviceSplitTeamManagerAddDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.sdk.CloudServer;

/** The device list on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HWDevicesFragmentTest {

    /**
     * This is the account the main test logs in with; every account here uses pass1234, which
     * home() assumes.
     */
    private static final String ME = "list@example.com";

    /**
     * Runs both before and after each test, so no login or cloud state carries over from one test
     * to the next.
     */
    @Before
    @After
    public void freshStart() throws Exception {
        HomeTests.freshStart();
    }

    /**
     * Logs in, dismisses the alert dialog left showing after login, and idles 1.5 s before
     * returning the home screen; it fails if no alert dialog has been shown.
     */
    static HWIndexActivity home(String account) throws Exception {
        HWIndexActivity home = AppHost.loginToHome(account, "pass1234");
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        AppHost.idle(1500);
        return home;
    }

    static ListView list(Activity home) {
        return home.findViewById(R.id.device_fragment_device_list_recycler);
    }

    /** The row showing this name, or null. */
    static View row(Activity home, String name) {
        // Only children that are currently laid out are searched, so a row scrolled out of view
        // also reads as null.
        ListView list = list(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        // One drag with a shared timestamp: down at y 10, nine moves from 60 to 460 in steps of
        // 50, and up at 460, about 450 pixels in all.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 460; y += 50) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 460, 0));
    }

    static TextView menuItem(Activity home, String name, int id) {
        // Assumes the row exists; the popup is the latest one the application shadow recorded, and
        // it is checked to be showing before the item is looked up.
        row(home, name).findViewById(R.id.kt_room_menu_img).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView().findViewById(id);
    }

    @Test
    public void listShowsDevicesAndRowMenusActOnThem() throws Exception {
        CloudServer.addAccount(ME, "pass1234");
        CloudServer.addAccount("owner@example.com", "pass1234");
        CloudServer.bindDevice("HWC100000001", ME);
        CloudServer.bindDevice("HWB100000003", ME);
        CloudServer.bindDevice("HWC600000006", ME);
        CloudServer.bindDevice("HWC200000002", "owner@example.com");
        CloudServer.shareDevice("HWC200000002", ME);
        HWIndexActivity home = home(ME);
        AppHost.waitFor("camera online", () -> row(home, "Camera-0001") != null
                && !AppHost.texts(row(home, "Camera-0001")).contains("Offline"));
        assertTrue(AppHost.texts(row(home, "Doorbell-0003")).contains("Doorbell sleeping"));
        List<String> shared = AppHost.texts(row(home, "Camera-0002"));
        assertTrue(shared.contains("Offline") && shared.contains("Shared by owner@example.com"));

        menuItem(home, "Camera-0001", R.id.kt_room_menu_sleep).performClick();
        AppHost.waitFor("camera asleep", () -> AppHost.texts(row(home, "Camera-0001")).contains("Sleeping"));
        // pull to refresh brings a device added elsewhere, and each row its own device's sleep state
        CloudServer.bindDevice("HWD400000005", ME);
        pullDown(list(home));
        // Waiting until Camera-0006 has a software version means its details have loaded, so the
        // later check that it is not sleeping reflects its own state and not an unloaded row.
        AppHost.waitFor("nvr after refresh", () -> row(home, "NVR-0005 CH1") != null
                && AppHost.texts(row(home, "NVR-0005 CH1")).contains("Channel offline")
                && AppHost.texts(row(home, "Camera-0001")).contains("Sleeping")
                && HWDevicesManager.getInstance().getAllCameraDevices().stream().anyMatch(
                        d -> "Camera-0006".equals(d.getStrChanName()) && !d.getDevCurSoftVersion().isEmpty()));
        AppHost.idle(100);
        assertFalse(AppHost.texts(row(home, "Camera-0006")).contains("Sleeping"));
        // Tapping the play area of a sleeping camera wakes it, and the row shows this by dropping
        // Sleeping.
        row(home, "Camera-0001").findViewById(R.id.device_recycler_item_play_layout).performClick();
        AppHost.waitFor("camera awake", () -> !AppHost.texts(row(home, "Camera-0001")).contains("Sleeping"));

        menuItem(home, "Camera-0001", R.id.kt_room_menu_rename).performClick();
        Activity rename = AppHost.next();
        assertSame(HWDeviceSettingCameraNameDialogActivity.class, rename.getClass());
        // The rename screen gets the device's ID as an extra; 0 is what a missing extra would
        // give.
        assertEquals(1, rename.getIntent().getIntExtra("deviceID", 0));
        rename.finish();

        menuItem(home, "Camera-0001", R.id.kt_room_menu_share).performClick();
        assertSame(HWDeviceSettingShareActivity.class, AppHost.next().getClass());

        // a device shared to me: its menu removes the share
        menuItem(home, "Camera-0002", R.id.kt_room_menu_unbind).performClick();
        // In this dialog, the negative button is the one that goes ahead with the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_negative_button).performClick();
        AppHost.waitFor("share removed", () -> row(home, "Camera-0002") == null);

        menuItem(home, "Camera-0001", R.id.kt_room_menu_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_negative_button).performClick();
        AppHost.waitFor("camera unbound", () -> row(home, "Camera-0001") == null);
        // Unbinding a device this account owns ends in this toast, after its row is gone.
        assertEquals("Device removed", ShadowToast.getTextOfLatestToast());
        assertEquals(6, list(home).getAdapter().getCount() - 2);
    }

    @Test
    public void emptyListOffersToAddADevice() throws Exception {
        CloudServer.addAccount("empty@example.com", "pass1234");
        HWIndexActivity home = home("empty@example.com");
        // The empty layout holds the "No devices yet" text and the add button.
        View empty = home.findViewById(R.id.hw_device_fragment_load_layout);
        // the list from the cloud has come (a second after the cached one: the title names the group)
        TextView title = home.findViewById(R.id.device_fragment_title_team_name_txt);
        AppHost.waitFor("empty list", () -> empty.isShown() && title.getText().length() > 0);
        assertTrue(AppHost.texts(empty).containsAll(Arrays.asList("No devices yet", "Add device")));
        empty.findViewById(R.id.btn_my_device_add_device).performClick();
        // the entry adds devices to the team in view (here: none are left outside it)
        Activity next = AppHost.next();
        assertSame(HWDeviceSplitTeamManagerAddDeviceActivity.class, next.getClass());
        // With nothing left to add, the add-device screen shows its own empty layout.
        assertTrue(next.findViewById(R.id.device_fragment_load_layout).isShown());
    }
}
