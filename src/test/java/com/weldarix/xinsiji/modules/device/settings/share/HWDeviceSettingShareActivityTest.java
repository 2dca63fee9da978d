/*
 * Exercises sharing of the test camera with CloudServer accounts. Accounts are created on the
 * server, invited by email from the share screen, and the shared list is polled with
 * AppHost.waitFor because the server's replies arrive later. The second test carries the generated
 * QR bitmap over to another signed-in account: showToCamera feeds it to the scanner's camera as a
 * preview frame. The test then checks that account's device list and the toasts. shared() gives
 * the count that both tests poll.
 */
package com.weldarix.xinsiji.modules.device.settings.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.modules.device.add.smartlink.scanner.HWDeviceAddQrCodeScannerActivity;
import com.weldarix.xinsiji.modules.my.login.AcctSteps;
import com.weldarix.xinsiji.modules.device.settings.HWDeviceSettingsActivity;
import com.weldarix.xinsiji.modules.device.settings.SettingsTestSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.sdk.CloudServer;

/** Sharing cam1 with other accounts (at most three) and by a QR code. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceSettingShareActivityTest {

    /**
     * Counts the rows in the share list; before the first reply the adapter is null, which counts
     * as zero so polling can start at once.
     */
    private static int shared(Activity share) {
        ListView list = share.findViewById(R.id.device_setting_share_listview);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void shareWithThreeAccountsRemoveOneAndShowCode() throws Exception {
        Activity home = SettingsTestSteps.home();
        HWDeviceSettingsActivity s = SettingsTestSteps.settings(home);
        s.findViewById(R.id.kt_device_settings_activity_share_item).performClick();
        Activity share = AppHost.next();
        TextView button = share.findViewById(R.id.device_setting_share_config_btn);
        // Each pass registers the account first so the invitation can find it, then waits for i
        // rows before the next invite, keeping the invites in order.
        for (int i = 1; i <= 3; i++) {
            CloudServer.addAccount("friend" + i + "@example.com", "secret123");
            ((EditText) share.findViewById(R.id.device_setting_share_edit)).setText("friend" + i + "@example.com");
            button.performClick();
            // An effectively final copy, because the lambda cannot capture the changing loop
            // variable.
            int n = i;
            AppHost.waitFor("shared " + i, () -> shared(share) == n);
        }
        // After the third share the button is disabled and shows the kt_invit_max text.
        assertFalse(button.isEnabled());
        assertEquals(share.getString(R.string.kt_invit_max), button.getText().toString());

        ListView list = share.findViewById(R.id.device_setting_share_listview);
        // The list is not laid out in the test, so it is measured and laid out in a 1080×1920 box;
        // without this getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.device_setting_share_list_item_cancel_txt).performClick();
        // In this dialog the negative button goes on with the removal; the count then falls from 3
        // to 2.
        SettingsTestSteps.tapInDialog(R.id.hw_custom_dialog_negative_button);
        AppHost.waitFor("one removed", () -> shared(share) == 2);
        // Below the limit the button shows the invite label again.
        assertTrue(button.getText().toString().equals(share.getString(R.string.kt_share_invit)));
        share.finish();

        // Reopening from the settings screen reloads the list from the server, which must still
        // hold two.
        s.findViewById(R.id.kt_device_settings_activity_share_item).performClick();
        Activity again = AppHost.next();
        AppHost.waitFor("list read back", () -> shared(again) == 2);
        again.findViewById(R.id.device_setting_share_code_generate_btn).performClick();
        Activity code = AppHost.next();
        // The code image is made later; the wait ends once the ImageView holds a BitmapDrawable.
        AppHost.waitFor("QR code", () -> ((ImageView) code.findViewById(R.id.device_setting_share_code_iv)).getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) ((ImageView) code.findViewById(R.id.device_setting_share_code_iv)).getDrawable()).getBitmap());
    }

    /**
     * The owner shows the share code and signs out; a friend starts the app, signs in and scans it with "Scan"
     * in the Me tab: the camera is in the friend's list. The same code scanned again is refused as used.
     */
    @Test
    public void shareCodeScannedByAnotherAccountSharesTheCamera() throws Exception {
        Activity home = SettingsTestSteps.home();
        SettingsTestSteps.settings(home).findViewById(R.id.kt_device_settings_activity_share_item).performClick();
        AppHost.next().findViewById(R.id.device_setting_share_code_generate_btn).performClick();
        ImageView shown = AppHost.next().findViewById(R.id.device_setting_share_code_iv);
        AppHost.waitFor("QR code", () -> shown.getDrawable() instanceof BitmapDrawable);
        // The bitmap itself is kept, because it is shown to the friend's scanner after the owner
        // signs out.
        Bitmap code = ((BitmapDrawable) shown.getDrawable()).getBitmap();

        AcctSteps.tap(home, R.id.index_my_rbtn);
        AcctSteps.tap(home, R.id.hw_my_fragment_sign_out);
        AcctSteps.answerDialog(false);
        AcctSteps.awaitNext("login");
        Activity friend = AppHost.loginToHome("friend@example.com", "secret123");
        // The scanner needs the camera permission to open its camera.
        shadowOf(friend.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AcctSteps.tap(friend, R.id.index_my_rbtn);
        AcctSteps.tap(friend, R.id.scan);
        showToCamera(AppHost.next(), code);
        // Polls the device manager until a device with the shared serial appears; the null check
        // covers the time before the first load.
        AppHost.waitFor("the shared camera in the list", () -> HWDevicesManager.getInstance().getAllCameraDevices() != null
                && HWDevicesManager.getInstance().getAllCameraDevices().stream().anyMatch(d -> SettingsTestSteps.CAM.equals(d.getnDevSN())));
        assertEquals(friend.getString(R.string.hw_device_add_scan_share_succeed), ShadowToast.getTextOfLatestToast());

        // The scanner is opened again directly and shown the same bitmap, which must now be
        // refused.
        showToCamera(AppHost.open(new Intent(friend, HWDeviceAddQrCodeScannerActivity.class)), code);
        // String.valueOf turns a missing toast into "null", so contains cannot throw while
        // polling.
        AppHost.waitFor("the used code refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("has been used"));
    }

    /** The scanner's camera (opened once its preview surface is there) gets a frame (NV21) of the code. */
    private static void showToCamera(Activity scanner, Bitmap code) throws Exception {
        SurfaceView preview = scanner.findViewById(R.id.hw_device_add_scanner_surface);
        // Calling surfaceCreated on every registered callback makes the scanner open its camera,
        // as a real surface would.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        // The camera the scanner opened is read from its private field, so the frame can reach its
        // preview callback.
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luminance plane and a half-size chroma plane, so width*height*3/2
        // bytes: a 640×480 preview gives 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Everything starts at 255, so the luminance around the code is white; only the luminance
        // plane is written below.
        java.util.Arrays.fill(frame, (byte) 255);
        // The code goes into a top-left square on the shorter side so it is not stretched: a
        // 640×480 preview gives a 480×480 square.
        int side = Math.min(size.width, size.height);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Nearest-pixel scaling: square pixel x samples bitmap column x*width/side, so
                // with a 300-pixel bitmap and side 480, x=240 reads column 150; the red channel
                // serves as luminance.
                frame[y * size.width + x] = (byte) (Color.red(code.getPixel(x * code.getWidth() / side, y * code.getHeight() / side)));
            }
        }
        // Hands the frame to the scanner's preview callback as if the camera had produced it.
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
