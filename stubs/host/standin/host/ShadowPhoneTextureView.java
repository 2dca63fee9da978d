package standin.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Host side of the Robolectric run: a phone's TextureView gets its SurfaceTexture when it is first shown
 * in a window and tells its listener (onSurfaceTextureAvailable); Robolectric draws no hardware layer,
 * so it never does. This gives the view its texture when it is attached to a window, so getBitmap()
 * and decoding onto a Surface work as on a phone (the host draws no pictures: bitmaps stay blank), and
 * tells the listener of each new frame on the texture (onSurfaceTextureUpdated), as a drawn view does;
 * views left from an earlier test (an earlier process on a phone) are told nothing. Under the native
 * graphics mode a Surface made from a texture keeps no link to it but its name, the texture's
 * toString(): the textures given here are kept by that name for the codec's shadow to find.
 */
@Implements(TextureView.class)
public class ShadowPhoneTextureView extends ShadowTextureView {

    private static final Map<String, WeakReference<SurfaceTexture>> TEXTURES = new HashMap<>();

    @RealObject
    private TextureView view;

    /** The texture given here that a Surface was made from, found by the Surface's name; or null. */
    static SurfaceTexture textureOf(Surface surface) {
        String name = ReflectionHelpers.getField(surface, "mName");
        synchronized (TEXTURES) {
            WeakReference<SurfaceTexture> t = TEXTURES.get(name);
            return t == null ? null : t.get();
        }
    }

    @Implementation
    protected void onAttachedToWindow() {
        reflector(TextureViewReflector.class, view).onAttachedToWindow();
        if (view.getSurfaceTexture() != null) {
            return;
        }
        SurfaceTexture texture = new SurfaceTexture(false);
        ReflectionHelpers.setField(TextureView.class, view, "mSurface", texture);
        synchronized (TEXTURES) {
            TEXTURES.values().removeIf(t -> t.get() == null);
            TEXTURES.put(texture.toString(), new WeakReference<>(texture));
        }
        texture.setOnFrameAvailableListener(t -> {
            TextureView.SurfaceTextureListener l = view.getSurfaceTextureListener();
            if (l != null && view.getSurfaceTexture() == t
                    && view.getContext().getApplicationContext() == RuntimeEnvironment.getApplication()) {
                l.onSurfaceTextureUpdated(t);
            }
        }, new Handler(Looper.getMainLooper()));
        TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
        if (listener != null) {
            listener.onSurfaceTextureAvailable(texture, Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
        }
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();
    }
}
