package com.weldarix.xinsiji.modules.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** J16: the scanner screen reads the device ID from a picture of the code on the device's label. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HWDeviceAddQrCodeScannerActivityTest {

    /** "Other device", the album, a photo of the label: the ID check opens with the ID filled in. */
    @Test
    public void pictureOfTheLabelFillsInTheId() throws Exception {
        Activity home = AddSteps.home();
        AddSteps.typeChoice(home).findViewById(R.id.hw_device_add_type_choose_smart_device_tv).performClick();
        Activity scanner = AppHost.next();
        scanner.findViewById(R.id.hw_device_add_scanner_album_btn).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        BitMatrix m = new QRCodeWriter().encode("hwc200000002", BarcodeFormat.QR_CODE, 400, 400);
        Bitmap label = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                label.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        File photo = new File(scanner.getCacheDir(), "label.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            label.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Activity input = AppHost.next();
        assertSame(HWDeviceAddManualInputActivity.class, input.getClass());
        assertEquals("HWC200000002", ((EditText) input.findViewById(R.id.device_add_manual_input_et)).getText().toString());
    }
}
