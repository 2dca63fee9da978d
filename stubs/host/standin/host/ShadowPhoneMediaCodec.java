package standin.host;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.view.Surface;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;

/**
 * Host side of the Robolectric run: on a phone a decoder that renders an output buffer onto a Surface
 * made from a SurfaceTexture makes the texture report a new frame (its OnFrameAvailableListener, which
 * a shown TextureView turns into onSurfaceTextureUpdated). Robolectric's codec draws nowhere; this
 * keeps its pass-through work and tells the texture, as the native side does.
 */
@Implements(MediaCodec.class)
public class ShadowPhoneMediaCodec extends ShadowMediaCodec {

    private Surface surface;

    @Override
    @Implementation(minSdk = 27)
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
            @ClassName("android.os.IHwBinder") Object descramblerBinder, int flags) {
        this.surface = surface;
        super.native_configure(keys, values, surface, crypto, descramblerBinder, flags);
    }

    @Override
    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
        super.releaseOutputBuffer(index, render);
        Object shadow = render && surface != null ? Shadow.extract(surface) : null;
        // the native graphics mode's Surface is never valid here and holds no texture: it is found by name
        SurfaceTexture texture = shadow instanceof ShadowSurface
                ? (surface.isValid() ? ((ShadowSurface) shadow).getSurfaceTexture() : null)
                : shadow != null ? ShadowPhoneTextureView.textureOf(surface) : null;
        if (texture != null) {
            ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                    ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
        }
    }
}
