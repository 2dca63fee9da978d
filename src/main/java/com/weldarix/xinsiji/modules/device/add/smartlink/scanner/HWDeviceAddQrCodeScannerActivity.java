/*
 * Reads QR codes from two sources, camera preview frames and a picked image, and feeds both
 * through decode, which runs the zxing QR reader with a UTF-8 hint and returns the text or null.
 * The camera opens only when both the permission and the preview surface are present, so whichever
 * of the two arrives last triggers it. Frames are requested one at a time with a one-shot
 * callback, decoded on a single background thread, and the result is handled back on the UI
 * thread. handleResult accepts only the first result. A failed share request clears that guard and
 * asks for frames again.
 */
package com.weldarix.xinsiji.modules.device.add.smartlink.scanner;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.modules.device.add.HWDeviceAddManualInputActivity;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads a QR code from the camera preview or from a picture. A "Share:" code adds the device
 * shared by another account; any other code is a device ID and goes on to the manual-input check.
 */
public class HWDeviceAddQrCodeScannerActivity extends HWBaseActivity implements View.OnClickListener,
        SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Matched in onActivityResult to pick out the image-pick result from other results.
     */
    private static final int REQUEST_PICK_PICTURE = 1;
    /**
     * Checked on the trimmed text, and everything after it is the token, so "Share:abc" sends
     * "abc".
     */
    private static final String SHARE_PREFIX = "Share:";

    /**
     * With a single thread and one frame requested at a time, at most one frame decodes at once;
     * onDestroy shuts it down.
     */
    private final ExecutorService mDecodeExecutor = Executors.newSingleThreadExecutor();
    /**
     * One reader serves both the camera and the picture paths, which is why decode is synchronized
     * and resets it after each use.
     */
    private final QRCodeReader mReader = new QRCodeReader();
    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private boolean mCameraGranted;
    /**
     * Stays true from the first accepted result until a share request fails; while true, later
     * results are ignored and frames are not requested again.
     */
    private boolean mHandled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_add_qr_code_scanner_activity);
        // This hint map is passed to every decode so byte-mode text is read as UTF-8.
        mHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        findViewById(R.id.hw_device_add_scanner_back_btn).setOnClickListener(this);
        findViewById(R.id.hw_device_add_scanner_album_btn).setOnClickListener(this);
        findViewById(R.id.hw_device_add_scanner_manual_input_btn).setOnClickListener(this);
        SurfaceView surfaceView = findViewById(R.id.hw_device_add_scanner_surface);
        surfaceView.getHolder().addCallback(this);
        // Sets the permission half of the openCamera precondition; surfaceCreated supplies the
        // other half.
        PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnAllPermissionsGrantedCallback() {
            @Override
            public void onAllGranted() {
                mCameraGranted = true;
                openCamera();
            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_device_add_scanner_back_btn:
                finish();
                break;
            case R.id.hw_device_add_scanner_album_btn:
                // Lets the user choose an image from any content provider; the result arrives in
                // onActivityResult under REQUEST_PICK_PICTURE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_PICTURE);
                break;
            case R.id.hw_device_add_scanner_manual_input_btn:
                startActivity(new Intent(this, HWDeviceAddManualInputActivity.class));
                // Manual input replaces the scanner on the back stack.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The holder is cleared first so a later permission grant cannot open the camera without a
        // surface.
        mHolder = null;
        releaseCamera();
    }

    /**
     * Opens the back camera once both the permission and the preview surface are there.
     */
    private void openCamera() {
        // The mCamera check stops a second open when both the permission callback and
        // surfaceCreated call in.
        if (!mCameraGranted || mHolder == null || mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            // Camera.open returns null when the device has no back-facing camera.
            if (mCamera == null) {
                HWUIUtils.showToast(this, R.string.hw_device_add_scan_camera_fail);
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous focus is set only when the camera lists it; otherwise the camera keeps
            // its default focus mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Read after setParameters, so onPreviewFrame sizes each frame by the size actually in
            // use.
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            // This rotates only the on-screen preview; the frame bytes given to decode stay in
            // sensor orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            // A one-shot callback delivers a single frame and must be re-armed, which happens
            // after a decode miss or a failed share.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            HWLogUtils.e("scanner open camera failed: " + e);
            // Resets mCamera to null so a later surfaceCreated can try to open it again.
            releaseCamera();
            HWUIUtils.showToast(this, R.string.hw_device_add_scan_camera_fail);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is detached before the preview stops and the camera is released, and
            // the null afterwards lets openCamera reopen it.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Each preview frame (NV21, luminance first) is decoded off the main thread; a miss asks for
     * the next frame.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Camera.Size size = mPreviewSize;
        if (data == null || size == null) {
            return;
        }
        mDecodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The source reads the first width*height bytes (the Y plane of NV21) over the
                // full frame with no mirroring; a 640x480 frame uses its first 307200 bytes.
                final String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                        0, 0, size.width, size.height, false));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Back on the UI thread, mCamera and mHandled are read on the same thread
                        // that changes them elsewhere.
                        if (text != null) {
                            handleResult(text);
                        } else if (mCamera != null && !mHandled) {
                            mCamera.setOneShotPreviewCallback(HWDeviceAddQrCodeScannerActivity.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String text = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Halves both sides, so a 4000x3000 photo decodes as 2000x1500 and the pixel array
            // below holds 3,000,000 ints.
            options.inSampleSize = 2;
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }
            if (bitmap != null) {
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                text = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
            }
        } catch (Exception e) {
            HWLogUtils.e("scanner read picture failed: " + e);
        }
        // An I/O error, an undecodable image and an image with no QR code all end in this same
        // toast.
        if (text == null) {
            HWUIUtils.showToast(this, R.string.hw_device_add_scan_no_code);
        } else {
            handleResult(text);
        }
    }

    /**
     * The method is called from the executor thread for frames and from the main thread for
     * pictures. Any reader exception (not found, checksum or format) becomes null, meaning no
     * code.
     */
    private synchronized String decode(LuminanceSource source) {
        try {
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), mHints).getText();
        } catch (Exception e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    private void handleResult(String text) {
        if (mHandled) {
            return;
        }
        // The flag is set before dispatch so a frame decoded in the meantime cannot start a second
        // navigation or request.
        mHandled = true;
        text = text.trim();
        if (text.startsWith(SHARE_PREFIX)) {
            addSharedDevice(text.substring(SHARE_PREFIX.length()));
        } else {
            Intent intent = new Intent(this, HWDeviceAddManualInputActivity.class);
            // A device ID is upper-cased, so "ab12" is passed on as "AB12".
            intent.putExtra("qrCodeString", text.toUpperCase());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sends the share token; the reply is (message, code) with code 0 for success.
     */
    private void addSharedDevice(String token) {
        HWAPIManeger.HwsdkMngScanSharedDevToken(token, new HWCallBack() {
            @Override
            public void callback(final Object msg, final Object code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs an Integer code equal to 0; any other type or value takes
                        // the failure branch.
                        if (code instanceof Integer && (Integer) code == 0) {
                            HWUIUtils.showToast(HWDeviceAddQrCodeScannerActivity.this, R.string.hw_device_add_scan_share_succeed);
                            // Asks the device manager for the device list before opening the index
                            // screen.
                            HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
                            startActivity(new Intent(HWDeviceAddQrCodeScannerActivity.this, HWIndexActivity.class));
                            finish();
                        } else {
                            // A non-empty server message is appended after a comma; a null or
                            // empty one adds nothing.
                            String info = msg == null ? "" : msg.toString();
                            HWUIUtils.showToast(HWDeviceAddQrCodeScannerActivity.this,
                                    getString(R.string.hw_device_add_scan_share_fail) + (info.isEmpty() ? "" : "," + info));
                            // Clearing the guard and re-arming the preview lets the user scan
                            // another code without leaving the screen.
                            mHandled = false;
                            if (mCamera != null) {
                                mCamera.setOneShotPreviewCallback(HWDeviceAddQrCodeScannerActivity.this);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
        // shutdownNow drops queued frames and interrupts a running decode.
        mDecodeExecutor.shutdownNow();
    }
}
