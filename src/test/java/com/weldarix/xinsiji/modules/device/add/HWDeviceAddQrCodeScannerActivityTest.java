/*
 * Checks two routes by which the scanner screen turns a QR picture of a device ID into a filled-in
 * ID check. The first route is a PNG saved in external Pictures and picked through the album. The
 * second is a hand-built NV21 preview frame pushed to the camera that the scanner opens once its
 * surface exists. Both tests encode the ID in lower case and expect it upper-cased in the ID
 * field.
 */
package com.weldarix.xinsiji.modules.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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

/** The scanner screen reads the device ID from a picture of the code on the device's label. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HWDeviceAddQrCodeScannerActivityTest {

    /** "Other device", the album, a photo of the label in the phone's Pictures: the ID check opens with the ID filled in. */
    @Test
    public void pictureOfTheLabelFillsInTheId() throws Exception {
        // The code is drawn at 400 by 400, so each matrix cell is one bitmap pixel: set cells
        // become opaque black and the rest opaque white.
        BitMatrix m = label("hwc200000002", 400, 400);
        Bitmap label = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                label.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        // The Pictures folder may not exist yet in a fresh test file system, and the stream is
        // closed first so the gallery finds a complete PNG.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "label.png"))) {
            label.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity home = AddSteps.home();
        AddSteps.typeChoice(home).findViewById(R.id.hw_device_add_type_choose_smart_device_tv).performClick();
        Activity scanner = AppHost.next();
        scanner.findViewById(R.id.hw_device_add_scanner_album_btn).performClick();
        Activity gallery = AppHost.next();
        AppHost.choose(gallery, "label.png");
        AppHost.answer(scanner, gallery);
        Activity input = AppHost.next();
        assertSame(HWDeviceAddManualInputActivity.class, input.getClass());
        assertEquals("HWC200000002", ((EditText) input.findViewById(R.id.device_add_manual_input_et)).getText().toString());
    }

    /** The camera (opened once its preview surface is there) shows the label: the frame (NV21) is read. */
    @Test
    public void cameraFrameOfTheLabelFillsInTheId() throws Exception {
        Activity home = AddSteps.home();
        AddSteps.typeChoice(home).findViewById(R.id.hw_device_add_type_choose_smart_device_tv).performClick();
        Activity scanner = AppHost.next();
        SurfaceView preview = scanner.findViewById(R.id.hw_device_add_scanner_surface);
        SurfaceHolder holder = preview.getHolder();
        // Each callback on the fake holder gets surfaceCreated, as if the surface had just
        // appeared; the scanner opens its camera at that point, so the field is read only
        // afterwards.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
        // Reflection reaches the scanner's private camera to learn its preview size and to drive
        // its preview callback.
        java.lang.reflect.Field field = scanner.getClass().getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full luma plane followed by interleaved chroma at a quarter size per channel,
        // so a 640 by 480 preview needs 307200 + 153600 = 460800 bytes; the value 128 keeps the
        // chroma neutral.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        BitMatrix m = label("hwc200000002", size.width, size.height);
        // Only the luma plane, at y*width+x, is overwritten: dark modules become 0 and light ones
        // 255.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        Activity input = AddSteps.nextStarted("the ID check");
        assertEquals("HWC200000002", ((EditText) input.findViewById(R.id.device_add_manual_input_et)).getText().toString());
    }

    private static BitMatrix label(String text, int width, int height) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
    }
}
