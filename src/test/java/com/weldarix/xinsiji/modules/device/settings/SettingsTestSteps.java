package com.weldarix.xinsiji.modules.device.settings;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.db.HWDBManager;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.sdk.CloudServer;

/** Test steps shared by the device settings tests: home with the bound camera cam1, the settings screen, dialogs. */
public final class SettingsTestSteps {
    public static final String ACC = "owner@example.com";
    public static final String PWD = "secret123";
    public static final String CAM = "HWC100000001";

    private SettingsTestSteps() {
    }

    /** Logs in with cam1 bound and waits until the list shows it online. */
    public static Activity home() throws Exception {
        return home(CAM);
    }

    /** Logs in with this camera bound (cam2, set up on HomeNet earlier) and waits until the list shows it online. */
    public static Activity home(String cam) throws Exception {
        // The app's managers are process-wide singletons; an earlier test's login, devices and states must not leak in.
        for (Class<?> c : new Class<?>[]{HWDevicesManager.class, HWUserManager.class, HWMessageManager.class,
                HWDeviceSettingsManager.class, HWDBManager.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        CloudServer.reset(); // the cloud and devices of an earlier test in this JVM
        CloudServer.addAccount(ACC, PWD);
        if (CAM.equals(cam)) {
            CloudServer.bindDevice(CAM, ACC);
        } else {
            CloudServer.bindDevice(cam, ACC, "HomeNet");
        }
        Activity home = AppHost.loginToHome(ACC, PWD);
        AppHost.waitFor("camera online in the list", () -> {
            List<HWBaseDeviceItem> all = HWDevicesManager.getInstance().getAllCameraDevices();
            return all != null && !all.isEmpty() && all.get(0).getOnLineStatus() == 1
                    && home.findViewById(R.id.devices_recycler_device_item_setting_btn) != null;
        });
        AppHost.idle(300);
        return home;
    }

    /** Taps the camera's settings button in the device list and waits for the device's status and config. */
    public static HWDeviceSettingsActivity settings(Activity home) throws Exception {
        home.findViewById(R.id.devices_recycler_device_item_setting_btn).performClick();
        HWDeviceSettingsActivity s = (HWDeviceSettingsActivity) AppHost.next();
        String loading = s.getString(R.string.hw_device_setting_config_loading);
        AppHost.waitFor("settings loaded", () -> !AppHost.texts(s.getWindow().getDecorView()).contains(loading)
                && s.findViewById(R.id.device_settings_motion_detection).findViewById(R.id.device_settings_item_pro)
                .getVisibility() != View.VISIBLE);
        return s;
    }

    public static String message(Activity a, int rowId) {
        return ((TextView) a.findViewById(rowId).findViewById(R.id.device_settings_item_message_txt)).getText().toString();
    }

    /** Runs the looper, then taps the view of the given id in the dialog shown last. */
    public static void tapInDialog(int id) {
        AppHost.idle(100);
        Dialog d = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(id) != null) {
                d = shown;
            }
        }
        assertNotNull("a dialog", d);
        d.findViewById(id).performClick();
        AppHost.idle(100);
    }
}
