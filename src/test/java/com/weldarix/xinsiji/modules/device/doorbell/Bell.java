package com.weldarix.xinsiji.modules.device.doorbell;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import org.robolectric.shadows.ShadowMediaPlayer;

import standin.sdk.CloudServer;

/** Test steps shared by the doorbell tests: an account with bell1 bound, its row on the home screen. */
final class Bell {
    static final String ID = "HWB100000003";
    static final String ACC = "bell@example.com";
    static final String PWD = "bell-pass-1";

    private Bell() {
    }

    /** Logs in with bell1 bound and waits until the list shows it asleep. */
    static HWIndexActivity home() throws Exception {
        forget(com.weldarix.xinsiji.utils.HWCacheUtil.class, "mSharedPreferences");
        forget(com.weldarix.xinsiji.utils.HWUIUtils.class, "toast");
        forget(HWDevicesManager.class, "mInstance");
        com.weldarix.xinsiji.modules.index.factory.HWIndexFragmentFactory.clearAllFragment();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        CloudServer.addAccount(ACC, PWD);
        CloudServer.bindDevice(ID, ACC);
        HWIndexActivity home = AppHost.loginToHome(ACC, PWD);
        AppHost.waitFor("bell in the list", () -> !HWDevicesManager.getInstance().getAllCameraDevices().isEmpty());
        return home;
    }

    /** Forgets what an earlier test in this JVM left in one of the app's statics. */
    static void forget(Class<?> owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Clicks a view of the bell's row in the device list. */
    static void clickRow(HWIndexActivity home, int viewId) {
        ListView list = home.findViewById(R.id.device_fragment_device_list_recycler);
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            android.view.View v = a.getView(i, null, list).findViewById(viewId);
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no doorbell row");
    }

    /** Taps the bell in the list: the app wakes a sleeping bell and opens live view once it is online. */
    static HWDeviceDoorBellLivePlayActivity live(HWIndexActivity home) throws Exception {
        AppHost.waitFor("bell asleep or awake in the list", () -> status() == 1 || status() == 2);
        if (status() == 2) {
            Thread.sleep(2100); // the app refuses to wake a bell within 2 s of it falling asleep
        }
        clickRow(home, R.id.device_recycler_item_play_layout);
        return (HWDeviceDoorBellLivePlayActivity) next("live view");
    }

    private static int status() {
        return HWDevicesManager.getInstance().getAllCameraDevices().get(0).getOnLineStatus();
    }

    static Activity next(String what) {
        Activity[] a = new Activity[1];
        AppHost.waitFor(what, () -> {
            try {
                a[0] = AppHost.next();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return a[0] != null;
        });
        assertNotNull(a[0]);
        return a[0];
    }

    /** Opens the next screen of this class the app starts, passing over the others it starts meanwhile. */
    static Activity nextOf(Class<?> cls, String what) throws Exception {
        android.content.Intent[] hit = new android.content.Intent[1];
        AppHost.waitFor(what, () -> {
            android.content.Intent i = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                hit[0] = i;
            }
            return hit[0] != null;
        });
        return AppHost.open(hit[0]);
    }

    /** Runs the main looper while the stand-in's threads work, for about the given real time. */
    static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            AppHost.idle(100);
            Thread.sleep(100);
        }
    }
}
