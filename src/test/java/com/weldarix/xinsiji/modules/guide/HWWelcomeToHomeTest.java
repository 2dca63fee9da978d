/*
 * Checks that after one login, a later start through the splash opens home rather than login. The
 * test creates an account on CloudServer with one bound camera, logs in once through AppHost, and
 * then launches the app again. After three seconds of idling, the front activity must be the home
 * screen, and its window must show the camera's name. HomeTests.freshStart runs at the start and
 * at the end, so the cached preferences, toast and home pages from this run are not passed on.
 */
package com.weldarix.xinsiji.modules.guide;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.index.HomeTests;
import com.weldarix.xinsiji.modules.index.factory.HWIndexFragmentFactory;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.sdk.CloudServer;

/** Once logged in, the next start's splash opens home, which lists the devices. */
@RunWith(RobolectricTestRunner.class)
public class HWWelcomeToHomeTest {

    @Test
    public void savedAccountSplashOpensHomeWithDevices() throws Exception {
        HomeTests.freshStart();
        CloudServer.addAccount("saved@example.com", "pass1234");
        CloudServer.bindDevice("HWC100000001", "saved@example.com");
        AppHost.loginToHome("saved@example.com", "pass1234");
        // The first login already built the home pages; clearing them makes the relaunched home
        // create its own fragments instead of reusing views from the first activity.
        HWIndexFragmentFactory.clearAllFragment();
        Activity splash = AppHost.launch();
        AppHost.idle(3000);
        Activity home = AppHost.front(splash);
        assertSame(HWIndexActivity.class, home.getClass());
        // Polls the texts of the whole window until the name the server gives the bound camera
        // appears.
        AppHost.waitFor("device list", () -> AppHost.texts(home.getWindow().getDecorView()).contains("Camera-0001"));
        HomeTests.freshStart();
    }
}
