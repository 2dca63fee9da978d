package standin.host;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.ByteBuffer;

/**
 * Host side of the Robolectric run: the media a phone offers. Robolectric's MediaCodecList is empty and
 * its MediaCodec and MediaPlayer refuse what was not registered first; a phone has H.264/H.265 decoders
 * and an AAC encoder and plays any sound file. install() registers those, once the app has started
 * (the SDK stand-in's HwsdkMngInit calls it), for the start and every test alike. The host's codecs pass
 * their input bytes through as output (no pictures are drawn, no real AAC is made).
 */
public final class PhoneMedia {

    private PhoneMedia() {
    }

    public static void install() {
        codec("host.avc.decoder", MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1088), false);
        codec("host.hevc.decoder", MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 1920, 1088), false);
        codec("host.aac.encoder", MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2), true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private static void codec(String name, MediaFormat format, boolean encoder) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = encoder ? MediaCodecInfo.CodecProfileLevel.AACObjectLC : MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        level.level = encoder ? 0 : MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format).setIsEncoder(encoder).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level});
        if (!encoder) {
            caps.setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Flexible});
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setCapabilities(caps.build()).build());
        ShadowMediaCodec.CodecConfig config = new ShadowMediaCodec.CodecConfig(512 * 1024, 512 * 1024, PhoneMedia::pass);
        if (encoder) {
            ShadowMediaCodec.addEncoder(mime, config);
        } else {
            ShadowMediaCodec.addDecoder(mime, config);
        }
    }

    private static void pass(ByteBuffer in, ByteBuffer out) {
        int n = Math.min(in.remaining(), out.remaining());
        ByteBuffer part = in.duplicate();
        part.limit(part.position() + n);
        out.put(part);
        in.position(in.position() + n);
    }
}
