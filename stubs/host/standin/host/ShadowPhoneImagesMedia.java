package standin.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Host side of the Robolectric run: the phone's media store for pictures. Robolectric's
 * MediaStore.Images.Media.getBitmap answers a blank 100x100 bitmap whatever the picture. A phone reads
 * the picture through the content resolver and decodes it; so does this.
 * Robolectric's media provider refuses an insert that names the picture's file (DATA), as a phone does
 * for an app that targets SDK 29 or later; for an earlier target (this app's is 28) a phone keeps the
 * row for that file. install() (the SDK stand-in's HwsdkMngInit calls it when the app starts) puts
 * Store in front of Robolectric's provider: such a row goes in without DATA and is then pointed at the
 * file, so the Uri the insert answers reads that file.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowPhoneImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        try (InputStream in = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    public static void install() {
        ContentProvider media = ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (media != null && !(media instanceof Store)) {
            Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY).media = media;
        }
    }

    /** The media store as a phone keeps it for this app: Robolectric's, taking DATA on an insert. */
    public static class Store extends ContentProvider {

        ContentProvider media;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String file = values == null ? null : values.getAsString(MediaStore.MediaColumns.DATA);
            if (file == null || getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                return media.insert(uri, values);
            }
            ContentValues row = new ContentValues(values);
            row.remove(MediaStore.MediaColumns.DATA);
            if (!row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(file).getName());
            }
            Uri item = media.insert(uri, row);
            if (item != null) {
                ContentValues data = new ContentValues();
                data.put(MediaStore.MediaColumns.DATA, file);
                media.update(item, data, null, null);
            }
            return item;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
            return media.query(uri, projection, queryArgs, cancellationSignal);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return media.query(uri, projection, selection, selectionArgs, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return media.getType(uri);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return media.delete(uri, selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return media.update(uri, values, selection, selectionArgs);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return media.openFile(uri, mode);
        }
    }
}
