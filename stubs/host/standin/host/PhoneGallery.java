package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Host side of the Robolectric run: the phone's gallery. Nothing on Robolectric's phone answers an app's
 * "pick a picture" (GET_CONTENT image/*) or crop request; install() (the SDK stand-in's HwsdkMngInit
 * calls it when the app starts) registers this activity for both with the package manager, as the
 * phone's own app, not in the app's manifest. A pick lists the pictures of the phone's Pictures folder
 * by name and answers with the file tapped. A crop cuts the picture it is given, read through the
 * content resolver, to the asked aspect from its centre, scales it to outputX x outputY and writes it
 * as JPEG to the asked output.
 */
public class PhoneGallery extends Activity {

    static final String CROP = "com.android.camera.action.CROP";

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName gallery = new ComponentName(app, PhoneGallery.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addAction(CROP);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CROP.equals(getIntent().getAction())) {
            crop(getIntent());
            finish();
            return;
        }
        // Pictures on the phone's storage, as on a phone (Robolectric's public folders lie elsewhere).
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        File[] files = folder.listFiles(f -> f.isFile() && f.getName().matches("(?i).*\\.(jpe?g|png|gif|bmp|webp)"));
        List<File> pictures = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        pictures.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        List<String> names = new ArrayList<>();
        for (File f : pictures) {
            names.add(f.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(pictures.get(position))));
            finish();
        });
        setContentView(list);
    }

    private void crop(Intent asked) {
        Bitmap picture;
        try (InputStream in = getContentResolver().openInputStream(asked.getData())) {
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            picture = null;
        }
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (picture == null || output == null) {
            setResult(RESULT_CANCELED);
            return;
        }
        int ax = asked.getIntExtra("aspectX", picture.getWidth());
        int ay = asked.getIntExtra("aspectY", picture.getHeight());
        int w = Math.min(picture.getWidth(), picture.getHeight() * ax / ay);
        int h = w * ay / ax;
        Bitmap cut = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
        cut = Bitmap.createScaledBitmap(cut, asked.getIntExtra("outputX", w), asked.getIntExtra("outputY", h), true);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            return;
        }
        setResult(RESULT_OK, new Intent().setData(output));
    }
}
