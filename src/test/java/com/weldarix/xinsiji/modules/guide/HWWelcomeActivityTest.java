/*
 * Checks that with no saved account the launcher's splash ends on the login screen. The test
 * launches the app through AppHost and idles three seconds of looper time. It then takes the
 * activity now in front of the splash and requires it to be the login screen, with its account
 * field, password field and login button all visible.
 */
package com.weldarix.xinsiji.modules.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's splash routes by the saved account. */
@RunWith(RobolectricTestRunner.class)
public class HWWelcomeActivityTest {

    @Test
    public void withoutSavedAccountSplashEndsOnLogin() throws Exception {
        Activity splash = AppHost.launch();
        assertSame(HWWelcomeActivity.class, splash.getClass());
        // AppHost.next() must return null at this point: the splash starts nothing at once, so the
        // move to login can only come after the idle below.
        assertSame(null, AppHost.next());
        // Idles 3000 ms so the splash's delayed move runs before the front screen is read.
        AppHost.idle(3000);
        Activity login = AppHost.front(splash);
        assertSame(HWLoginActivity.class, login.getClass());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_activity_login_account).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_activity_login_pwd).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_activity_login_btn).getVisibility());
    }
}
