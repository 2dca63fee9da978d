package standin.host;

import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Host side of the Robolectric run: Robolectric's MediaMuxer writes the samples' bytes to the file but
 * no MP4 header, and its MediaMetadataRetriever knows only what was registered. On a phone the header
 * gives the file its length; this keeps the span of the samples' times and, when the muxer stops,
 * registers that length (METADATA_KEY_DURATION) for the file.
 */
@Implements(MediaMuxer.class)
public class ShadowPhoneMediaMuxer extends ShadowMediaMuxer {

    private static final Map<Long, String> PATHS = new ConcurrentHashMap<>();
    private static final Map<Long, long[]> SPANS = new ConcurrentHashMap<>();

    @RealObject
    private MediaMuxer muxer;

    @Override
    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        super.__constructor__(path, format);
        PATHS.put(ReflectionHelpers.getField(muxer, "mNativeObject"), path);
    }

    @Implementation
    protected static void nativeWriteSampleData(long nativeObject, int trackIndex, ByteBuffer byteBuf, int offset,
            int size, long presentationTimeUs, int flags) {
        ShadowMediaMuxer.nativeWriteSampleData(nativeObject, trackIndex, byteBuf, offset, size, presentationTimeUs, flags);
        SPANS.merge(nativeObject, new long[]{presentationTimeUs, presentationTimeUs},
                (a, b) -> new long[]{Math.min(a[0], b[0]), Math.max(a[1], b[1])});
    }

    @Implementation
    protected static void nativeStop(long nativeObject) {
        ShadowMediaMuxer.nativeStop(nativeObject);
        String path = PATHS.remove(nativeObject);
        long[] span = SPANS.remove(nativeObject);
        if (path != null && span != null) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf((span[1] - span[0]) / 1000));
        }
    }
}
