/*
 * Tests the profile screen reached through HWMyAccountTest.home and myInfo: a nickname set through
 * the custom dialog, and a head picture taken from the gallery or the camera, passed to the crop
 * step through a content Uri, shown in the ImageView and read back from the cloud. The pictures
 * have one flat colour, so the centre pixel can be compared with the expected colour within a
 * tolerance that allows for JPEG loss. GraphicsMode NATIVE makes bitmap encoding, decoding and
 * pixel reads real, which those comparisons depend on.
 */
package com.weldarix.xinsiji.modules.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.my.login.AcctSteps;

import standin.host.PhoneCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Profile: nickname, and a head picture from the phone's gallery or camera app through the FileProvider and
 * crop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HWMyInfoAcitivityTest {

    @Before
    public void setUp() {
        AcctSteps.freshApp();
    }

    /**
     * Writes a size-by-size JPEG of one flat colour at path; the colour 30,136,229 is the one
     * nicknameAndHeadPicture later expects back from the cloud.
     */
    private static File picture(String path, int size) throws Exception {
        File f = new File(path);
        // The result of mkdirs is ignored; if the folder is missing, the FileOutputStream below
        // throws.
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 136, 229));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void nicknameAndHeadPicture() throws Exception {
        Activity info = HWMyAccountTest.myInfo(HWMyAccountTest.home("ann@example.com", "abc12345"));
        assertEquals("ann@example.com", ((TextView) info.findViewById(R.id.hw_my_info_activity_account)).getText().toString());

        // The nickname dialog's edit field is filled before the positive answer, and the name
        // label changes only later, so it is polled.
        AcctSteps.tap(info, R.id.hw_my_info_activity_name_setting);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_edit)).setText("Annie");
        AcctSteps.answerDialog(true);
        TextView name = info.findViewById(R.id.hw_my_info_activity_name);
        AppHost.waitFor("nickname", () -> "Annie".equals(name.getText().toString()));

        // Storage permissions are granted before the picture is written and the gallery is opened.
        shadowOf((Application) AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Placed in the external Pictures folder under the name that AppHost.choose picks in the
        // gallery below.
        picture(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/chosen.jpg", 400);
        AcctSteps.tap(info, R.id.hw_my_info_activity_choice_head);
        PopupWindow menu = shadowOf((Application) AppHost.app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.hw_my_info_popu_select_pic_from_album).performClick();
        Activity gallery = AppHost.next();
        // choose selects the file in the gallery activity, and answer hands that activity's result
        // to the profile screen, which then starts the crop.
        AppHost.choose(gallery, "chosen.jpg");
        AppHost.answer(info, gallery);
        Activity crop = AppHost.next();
        // The crop gets a content Uri from the app's FileProvider authority, not a file path.
        assertEquals("com.lalink.smartwasp.fileprovider", crop.getIntent().getData().getAuthority());
        ImageView head = info.findViewById(R.id.hw_my_info_activity_head);
        // Kept so the wait below can tell the cropped picture from whatever the view showed
        // before.
        Object before = head.getDrawable();
        AppHost.answer(info, crop);
        AppHost.waitFor("head picture", () -> head.getDrawable() instanceof BitmapDrawable && head.getDrawable() != before);
        // The cloud now hands the picture back.
        String[] saved = new String[1];
        // The callback writes into a one-element array because an anonymous class can only capture
        // effectively final locals; error() stores an empty string so the wait ends on failure as
        // well.
        HWUserManager.getInstance().HwsdkMngGetHeadPic(new HWUserCallBack() {
            @Override
            public void finish(Object path) {
                saved[0] = path.toString();
            }

            @Override
            public void error(Object err) {
                saved[0] = "";
            }
        });
        AppHost.waitFor("head picture from the cloud", () -> saved[0] != null);
        // An empty path from error() makes decodeFile return null and getPixel throw, failing the
        // test.
        Bitmap uploaded = BitmapFactory.decodeFile(saved[0]);
        int px = uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2);
        // The summed channel difference must stay under 24: a centre pixel of 32,134,226 gives
        // 2+2+3 = 7 and passes.
        assertTrue(Math.abs(Color.red(px) - 30) + Math.abs(Color.green(px) - 136) + Math.abs(Color.blue(px) - 229) < 24);

        info.onBackPressed();
        // Back on the profile screen sets result code 121 for the screen that opened it.
        assertEquals(121, shadowOf(info).getResultCode());
    }

    /** True when the view shows a picture whose centre has this colour, as far as JPEG keeps it. */
    private static boolean shows(ImageView view, int colour) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int px = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Math.abs(Color.red(px) - Color.red(colour)) + Math.abs(Color.green(px) - Color.green(colour))
                + Math.abs(Color.blue(px) - Color.blue(colour)) < 24;
    }

    @Test
    public void headPictureFromTheCameraShowsAndIsReadBackAfterSigningInAgain() throws Exception {
        Activity home = HWMyAccountTest.home("ann@example.com", "abc12345");
        Activity info = HWMyAccountTest.myInfo(home);
        // The camera permission is granted together with storage before the take-photo item is
        // tapped.
        shadowOf((Application) AppHost.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AcctSteps.tap(info, R.id.hw_my_info_activity_choice_head);
        PopupWindow menu = shadowOf((Application) AppHost.app()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.hw_my_info_popu_take_pho).performClick();
        // Runs pending tasks so the camera activity has started before next() is asked for it.
        AppHost.idle(0);
        Activity camera = AppHost.next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getIntent().getAction());
        // The camera is told to write into a FileProvider content Uri.
        Uri output = camera.getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.lalink.smartwasp.fileprovider", output.getAuthority());
        // The shutter is the first child of the camera activity's content view.
        Button shutter = (Button) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Take photo", shutter.getText().toString());
        shutter.performClick();
        AppHost.answer(info, camera);
        // The photo went into the phone's media store; the crop reads it through the Uri that gave.
        Activity crop = AppHost.next();
        // Unlike the gallery path, the crop here reads from a MediaStore Uri.
        assertEquals(MediaStore.AUTHORITY, crop.getIntent().getData().getAuthority());
        ImageView head = info.findViewById(R.id.hw_my_info_activity_head);
        AppHost.answer(info, crop);
        AppHost.waitFor("head picture", () -> shows(head, PhoneCamera.PHOTO));

        // Signed out, and signed in again on the app's next start: the profile shows what the cloud hands back.
        info.onBackPressed();
        // Back has closed the profile, so the sign-out tap goes to the Me tab still shown on the
        // home screen.
        AcctSteps.tap(home, R.id.hw_my_fragment_sign_out);
        AcctSteps.answerDialog(false);
        AcctSteps.awaitNext("login");
        // loginToHome signs in again, and a new profile screen is opened from that home screen.
        Activity infoAgain = HWMyAccountTest.myInfo(AppHost.loginToHome("ann@example.com", "abc12345"));
        ImageView again = infoAgain.findViewById(R.id.hw_my_info_activity_head);
        // Polled until the new profile shows the camera photo's colour.
        AppHost.waitFor("head picture read back", () -> shows(again, PhoneCamera.PHOTO));
    }
}
