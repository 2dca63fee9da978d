package standin.host;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Host side of the Robolectric run: Robolectric's MediaMuxer writes the samples' bytes to the file but
 * no MP4 header, and its MediaMetadataRetriever and MediaPlayer know only what was registered. On a phone
 * the header gives the file its length and picture size; this keeps the video track's size and the span
 * of the samples' times and, when the muxer stops, registers them for the file (METADATA_KEY_DURATION,
 * VIDEO_WIDTH, VIDEO_HEIGHT), and that length for the player, which then plays the file for as long.
 */
@Implements(MediaMuxer.class)
public class ShadowPhoneMediaMuxer extends ShadowMediaMuxer {

    private static final Map<Long, String> PATHS = new ConcurrentHashMap<>();
    private static final Map<Long, long[]> SPANS = new ConcurrentHashMap<>();
    private static final Map<Long, Object[]> SIZES = new ConcurrentHashMap<>();

    @RealObject
    private MediaMuxer muxer;

    @Override
    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        super.__constructor__(path, format);
        PATHS.put(ReflectionHelpers.getField(muxer, "mNativeObject"), path);
    }

    @Implementation
    protected static int nativeAddTrack(long nativeObject, String[] keys, Object[] values) {
        List<String> k = Arrays.asList(keys);
        if (k.contains(MediaFormat.KEY_WIDTH) && k.contains(MediaFormat.KEY_HEIGHT)) {
            SIZES.put(nativeObject, new Object[]{values[k.indexOf(MediaFormat.KEY_WIDTH)], values[k.indexOf(MediaFormat.KEY_HEIGHT)]});
        }
        return ShadowMediaMuxer.nativeAddTrack(nativeObject, keys, values);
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
        Object[] size = SIZES.remove(nativeObject);
        if (path != null && span != null) {
            int ms = (int) ((span[1] - span[0]) / 1000);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
        if (path != null && size != null) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(size[0]));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(size[1]));
        }
    }
}
