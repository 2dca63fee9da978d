package standin.host;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Host side of the Robolectric run: Robolectric's MediaStore.Images.Media.getBitmap answers a blank
 * 100x100 bitmap whatever the picture. A phone reads the picture through the content resolver and
 * decodes it; so does this.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowPhoneImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        try (InputStream in = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
