package standin.host;

import com.bumptech.glide.request.target.ViewTarget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host side of the Robolectric run: a phone starts the Application once per process, Robolectric
 * starts it again for every test in the same JVM. Glide 3 refuses a second setTagId, so the host
 * lets the same id be set again.
 */
@Implements(ViewTarget.class)
public class ShadowViewTarget {

    @Implementation
    protected static void setTagId(int tagId) {
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", tagId);
    }
}
