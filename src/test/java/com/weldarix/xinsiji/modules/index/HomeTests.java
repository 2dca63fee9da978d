package com.weldarix.xinsiji.modules.index;

import com.weldarix.xinsiji.modules.index.factory.HWIndexFragmentFactory;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.lang.reflect.Field;

/** Test support: forgets what a test in this JVM left in the app's statics (run before and after). */
public final class HomeTests {

    private HomeTests() {
    }

    /** Saved settings (read anew from this test's application), the shared toast and the home pages. */
    public static void freshStart() throws Exception {
        clear(HWCacheUtil.class, "mSharedPreferences");
        clear(HWUIUtils.class, "toast");
        HWIndexFragmentFactory.clearAllFragment();
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
