/*
 * Shared set-up and tests for the live screen of one camera. openLive clears the app's singletons
 * by reflection, as a new process would. It then creates an account, binds CAM to it, logs in, and
 * taps the camera's row. The started intent is built through an ActivityController kept in
 * lastLive, so later tests can send configuration changes through it. The helpers tap,
 * selectedTile, waitPlaying and views are reused by the other live-view test classes. The tests
 * here check the title, the playing tile, the sound toggle, the four-tile grid, the SD stream,
 * opening playback, and that rotation keeps the same activity instance.
 */
package com.weldarix.xinsiji.modules.device.livevideo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSingleSetting;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.modules.device.record.HWDeviceRecordActivity;
import com.weldarix.xinsiji.modules.device.widget.HWDevPlayLayout;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.sdk.CloudServer;

/** Live view of a camera opened from the device list. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceFourLayoutActivityTest {

    /**
     * The camera serial bound to the test account. Other test classes import it, so they talk to
     * the same fake camera.
     */
    public static final String CAM = "HWC100000001";

    /** The live screen last opened, held as the system holds it: turning the phone goes through it. */
    static ActivityController<HWDeviceFourLayoutActivity> lastLive;

    /** Logs in with cam1 bound, taps its row in the device list and returns the live screen. */
    public static HWDeviceFourLayoutActivity openLive() throws Exception {
        // the live screen of an earlier test is closed: its window would lay it out on the new state
        if (lastLive != null) lastLive.get().getWindowManager().removeViewImmediate(lastLive.get().getWindow().getDecorView());
        // a phone starts the app in a new process: no device state is left from an earlier test
        for (Class<?> c : new Class<?>[]{HWDevicesManager.class, HWDeviceSettingsManager.class, HWUserManager.class,
                HWMessageManager.class, HWDeviceSingleSetting.class, HWDeviceFourLayoutDataManager.class,
                HWDeviceLiveReceiverManager.class}) {
            // Each listed class loses its static mInstance, so the next getInstance call builds it
            // afresh with no devices, settings or user from before.
            ReflectionHelpers.setStaticField(c, "mInstance", null);
        }
        // The cached toast and the SharedPreferences handle are dropped as well, so neither refers
        // to an earlier test's context.
        ReflectionHelpers.setStaticField(HWUIUtils.class, "toast", null);
        ReflectionHelpers.setStaticField(HWCacheUtil.class, "mSharedPreferences", null);
        // storage was allowed on an earlier run: the first live frame is kept as the list's preview
        org.robolectric.Shadows.shadowOf((android.app.Application) AppHost.app()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The account must exist before the camera is bound to it, and both must exist before
        // logging in through the app.
        CloudServer.addAccount("live@example.com", "pass1234");
        CloudServer.bindDevice(CAM, "live@example.com");
        HWIndexActivity home = AppHost.loginToHome("live@example.com", "pass1234");
        // Waits for three things: the row's play layout is in the list, the manager holds a
        // camera, and the first camera reports online status 1.
        AppHost.waitFor("cam1 online in the list", () -> home.findViewById(R.id.device_recycler_item_play_layout) != null
                && !HWDevicesManager.getInstance().getAllCameraDevices().isEmpty()
                && HWDevicesManager.getInstance().getAllCameraDevices().get(0).getOnLineStatus() == 1);
        AppHost.idle(100);
        home.findViewById(R.id.device_recycler_item_play_layout).performClick();
        // The click starts the activity through the Application. The shadow records that intent
        // and returns it here, and the class name must be the live screen.
        Intent started = org.robolectric.Shadows.shadowOf((android.app.Application) AppHost.app()).getNextStartedActivity();
        assertEquals(HWDeviceFourLayoutActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window. The controller is kept in lastLive for configuration changes and for removal by
        // the next openLive.
        lastLive = Robolectric.buildActivity(HWDeviceFourLayoutActivity.class, started).setup().visible();
        AppHost.idle(0);
        return lastLive.get();
    }

    /** Taps a button that a person sees. */
    static void tap(Activity a, int id) {
        // isShown needs the view and all of its ancestors to be visible and attached. On failure
        // the message names the resource entry, for example "kt_volumn_img_bt shown".
        assertTrue(a.getResources().getResourceEntryName(id) + " shown", a.findViewById(id).isShown());
        a.findViewById(id).performClick();
    }

    static HWDevPlayLayout selectedTile(Activity live) {
        // Returns the first play tile in depth-first order whose isNotDevice is false, or null
        // when no tile holds a device.
        for (HWDevPlayLayout tile : views(live.getWindow().getDecorView(), HWDevPlayLayout.class)) {
            if (!tile.isNotDevice()) return tile;
        }
        return null;
    }

    public static void waitPlaying(Activity live) {
        // selectedTile is looked up twice on each poll, so the tile found can change between
        // polls.
        AppHost.waitFor("live picture", () -> selectedTile(live) != null && selectedTile(live).isPlaying());
    }

    /**
     * Walks the tree in pre-order, counting the root v itself. It returns an empty list when
     * nothing matches.
     */
    public static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    @Test
    public void liveViewPlaysAndSwitchesSoundGridAndDefinition() throws Exception {
        HWDeviceFourLayoutActivity live = openLive();
        assertEquals("Camera-0001", ((TextView) live.findViewById(R.id.hw_four_layout_title_name)).getText().toString());
        waitPlaying(live);
        HWDevPlayLayout tile = selectedTile(live);
        // The loading indicator is gone once the tile is playing.
        assertEquals(View.GONE, tile.getHWFourBallLoading().getVisibility());

        // The check compares against the value read before the tap, so it holds whether sound
        // starts on or off.
        boolean sound = HWDevicesManager.getInstance().isOpenAudio();
        tap(live, R.id.kt_volumn_img_bt);
        assertEquals(!sound, HWDevicesManager.getInstance().isOpenAudio());

        // The first tap on the frames button gives four play tiles, and the second tap switches
        // back.
        tap(live, R.id.hw_four_layout_function_frames);
        AppHost.idle(500);
        assertEquals(4, views(live.getWindow().getDecorView(), HWDevPlayLayout.class).size());
        tap(live, R.id.hw_four_layout_function_frames);
        AppHost.idle(500);

        tap(live, R.id.kt_dest_img_bt);
        // The resolution button shows a popup window, and the shadow gives back the latest one.
        PopupWindow menu = org.robolectric.Shadows.shadowOf(live.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        menu.getContentView().findViewById(R.id.device_live_resolution_bd).performClick();
        // Choosing SD is confirmed in two places: the manager's real stream type becomes 1 and the
        // label reads "SD".
        AppHost.waitFor("SD stream", () -> HWDevicesManager.getInstance().getRealStreamType() == 1
                && "SD".equals(((TextView) live.findViewById(R.id.hw_four_layout_function_resolution_txt)).getText().toString()));
        waitPlaying(live);
        // The menu must have closed after the choice.
        assertFalse(menu.isShowing());

        tap(live, R.id.hw_four_layout_function_playback);
        // The playback button opens the record screen.
        assertEquals(HWDeviceRecordActivity.class, AppHost.next().getClass());
    }

    @Test
    public void turningThePhoneKeepsTheLivePicture() throws Exception {
        HWDeviceFourLayoutActivity live = openLive();
        waitPlaying(live);
        // "+land" adds the landscape qualifier. The same instance afterwards shows the screen
        // handles the change itself and is not recreated.
        RuntimeEnvironment.setQualifiers("+land");
        lastLive.configurationChange();
        assertSame("the screen turns itself, it is not made anew", live, lastLive.get());
        // In landscape the playback button is hidden, while the volume button still takes taps.
        assertFalse(live.findViewById(R.id.hw_four_layout_function_playback).isShown());
        tap(live, R.id.kt_volumn_img_bt);

        RuntimeEnvironment.setQualifiers("+port");
        lastLive.configurationChange();
        waitPlaying(live);
        // In portrait the full-screen button asks for landscape orientation.
        tap(live, R.id.kt_full_screen_img_bt);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
    }
}
