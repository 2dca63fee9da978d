package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

/**
 * Host side of the Robolectric run: the phone's camera app. Nothing on Robolectric's phone answers an
 * app's IMAGE_CAPTURE request; install() (the SDK stand-in's HwsdkMngInit calls it when the app starts)
 * registers this activity for it with the package manager, as the phone's own app, not in the app's
 * manifest. It shows one button, "Take photo": the photo, a plain 1600x1200 picture in one colour
 * (PHOTO), goes as JPEG to the asked output (EXTRA_OUTPUT, a content or file Uri) through the content
 * resolver, and the answer is RESULT_OK.
 */
public class PhoneCamera extends Activity {

    public static final int PHOTO = Color.rgb(229, 115, 30);

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName camera = new ComponentName(app, PhoneCamera.class);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button shutter = new Button(this);
        shutter.setText("Take photo");
        shutter.setOnClickListener(v -> {
            setResult(takePhoto(getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT)) ? RESULT_OK : RESULT_CANCELED);
            finish();
        });
        setContentView(shutter);
    }

    private boolean takePhoto(Uri output) {
        if (output == null) {
            return false;
        }
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            return photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        } finally {
            photo.recycle();
        }
    }
}
