package com.weldarix.xinsiji.modules.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.index.factory.HWIndexFragmentFactory;
import com.weldarix.xinsiji.utils.HWCacheUtil;

import org.robolectric.RuntimeEnvironment;
import standin.sdk.CloudServer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/** Steps the add-device tests share: the way into an add flow, waiting on the looper. */
final class AddSteps {
    static final String ACC = "adder@example.com";
    static final String PWD = "pass1234";

    private AddSteps() {
    }

    /** Logs in, with location, storage, microphone and camera allowed (the phone is on the home Wi-Fi from its start). */
    static HWIndexActivity home() throws Exception {
        // HWCacheUtil keeps the SharedPreferences of the first test's Application in a static: drop it, or the
        // account saved by an earlier test in this JVM logs in again with its dead token.
        java.lang.reflect.Field prefs = HWCacheUtil.class.getDeclaredField("mSharedPreferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        HWIndexFragmentFactory.clearAllFragment(); // home's fragments are kept in a static map too
        java.lang.reflect.Field devices = HWDevicesManager.class.getDeclaredField("mInstance"); // and the device list
        devices.setAccessible(true);
        devices.set(null, null);
        CloudServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        return AppHost.loginToHome(ACC, PWD);
    }

    static Activity typeChoice(Activity home) throws Exception {
        return AppHost.open(new Intent(home, HWDeviceAddTypeChooseActivity.class));
    }

    /** The type choice (nothing in the app starts it: the manifest joins it), then the device type and the way. */
    static Activity chooseWay(Activity home, int type, int way) throws Exception {
        Activity types = typeChoice(home);
        types.findViewById(type).performClick();
        Activity ways = AppHost.next();
        ways.findViewById(way).performClick();
        return AppHost.next();
    }

    /** The type choice, "other device", the scanner's "type the ID", then the ID confirmed. */
    static Activity typeId(Activity home, String id) throws Exception {
        typeChoice(home).findViewById(R.id.hw_device_add_type_choose_smart_device_tv).performClick();
        AppHost.next().findViewById(R.id.hw_device_add_scanner_manual_input_btn).performClick();
        Activity input = AppHost.next();
        ((EditText) input.findViewById(R.id.device_add_manual_input_et)).setText(id);
        input.findViewById(R.id.device_add_manual_input_confirm_txt).performClick();
        return input;
    }

    /** The Wi-Fi step with the phone's network filled in: type its password, go on. */
    static void wifiPassword(Activity a, String pwd) {
        ((EditText) a.findViewById(R.id.device_add_wifi_password_ed)).setText(pwd);
        a.findViewById(R.id.hw_device_add_device_reset_next_btn).performClick();
        AppHost.idle(100);
    }

    /** The connecting step reports the device bound: "start using it", then the app goes home. */
    static void startUsing(Activity a) throws Exception {
        until("the bound device", () -> shown(a, android.R.id.button1));
        assertEquals(a.getString(R.string.hw_device_add_device_connect_success),
                ((TextView) a.findViewById(android.R.id.title)).getText().toString());
        a.findViewById(android.R.id.button1).performClick();
        assertSame(HWIndexActivity.class, nextStarted("home after adding").getClass());
    }

    /** The reset step: tick "done" and go on. */
    static void passReset(Activity a) {
        ((CheckBox) a.findViewById(R.id.hw_device_add_device_reset_cb)).setChecked(true);
        a.findViewById(R.id.hw_device_add_device_reset_next_btn).performClick();
        AppHost.idle(100);
    }

    /** The text of the QR code shown in the image view. */
    static String qrText(ImageView img) throws Exception {
        Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** Runs the main looper at twice real time until the condition holds (answers come on the stand-in's threads). */
    static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            AppHost.idle(50);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    static boolean shown(Activity a, int id) {
        android.view.View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    /** Opens what the app started last, once it started something. */
    static Activity nextStarted(String what) throws Exception {
        Activity[] a = new Activity[1];
        until(what, () -> {
            try {
                a[0] = AppHost.next();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return a[0] != null;
        });
        return a[0];
    }

    static Activity nextStartedOrNull() throws Exception {
        return AppHost.next();
    }

    /** The text of the dialog shown last. */
    static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d == null ? "" : String.join(" ", AppHost.texts(d.getWindow().getDecorView()));
    }

    /** How many devices the home screen's device list holds. */
    static int listed(Activity home) {
        android.widget.ListView list = home.findViewById(R.id.device_fragment_device_list_recycler);
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            n += list.getAdapter().getItem(i) instanceof HWBaseDeviceItem ? 1 : 0;
        }
        return n;
    }

    /** The home screen's device list holds the device (by name or ID) (home is singleTask: the app's start of it brings back this one). */
    static void listShows(Activity home, String name) {
        until("the device list to show " + name, () -> {
            android.widget.ListView list = home.findViewById(R.id.device_fragment_device_list_recycler);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof HWBaseDeviceItem && (name.equals(((HWBaseDeviceItem) item).getStrChanName())
                        || name.equals(((HWBaseDeviceItem) item).getnDevSN()))) {
                    return true;
                }
            }
            return false;
        });
    }
}
