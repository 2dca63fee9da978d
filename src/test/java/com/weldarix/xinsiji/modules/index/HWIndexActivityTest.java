/*
 * Tests the home screen reached by logging in through AppHost. The test turns down the first-run
 * auto-start dialog and waits for the entry server's toast. It then clicks each bottom radio
 * button and checks which ViewPager page is current. Next it opens home a second time with a
 * page_index extra. That second home must select the matching page and start the storage
 * permission request, and it must build no new auto-start dialog. freshStart runs before and after
 * the test, so statics that other tests left behind are cleared.
 */
package com.weldarix.xinsiji.modules.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.index.factory.HWIndexFragmentFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;


/** Home with its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class HWIndexActivityTest {

    @Before
    @After
    public void freshStart() throws Exception {
        HomeTests.freshStart();
    }

    @Test
    public void homeAsksOnceForAutoStartAndStorageAndSwitchesTabs() throws Exception {
        HWIndexActivity home = AppHost.loginToHome("tab@example.com", "pass1234");
        // Right after login the auto-start question is the latest alert dialog; the reference is
        // kept so the last assertion can prove no other dialog was built later.
        AlertDialog autoStart = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(autoStart.isShowing());
        assertEquals(home.getString(R.string.app_user_auto_start),
                ((TextView) autoStart.findViewById(android.R.id.message)).getText().toString());
        // Turns the question down with the negative button, then idles once so the dismissal is
        // processed before isShowing is read.
        autoStart.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(0);
        assertFalse(autoStart.isShowing());
        // The toast reporting a base URL on the local host shows that the entry server has
        // answered.
        AppHost.waitFor("entry server answer", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Base Url -> http://127.0.0.1:"));

        ViewPager pager = home.findViewById(R.id.index_viewpager);
        home.findViewById(R.id.index_message_rbtn).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The fragment for index 1 has a view that is shown, so the message page is the visible
        // one.
        assertTrue(HWIndexFragmentFactory.createFragment(1).getView().isShown());
        home.findViewById(R.id.index_my_rbtn).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(AppHost.texts(HWIndexFragmentFactory.createFragment(2).getView()).contains("tab"));
        home.findViewById(R.id.index_device_rbtn).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Screens go home with page_index; storage is asked for again while not granted.
        HWIndexActivity again = (HWIndexActivity) AppHost.open(new Intent(home, HWIndexActivity.class).putExtra("page_index", 1));
        // A page_index of 1 selects the message page as soon as the screen opens.
        assertEquals(1, ((ViewPager) again.findViewById(R.id.index_viewpager)).getCurrentItem());
        // Storage is still not granted in this run, so this second home starts the system
        // permission request activity.
        Intent ask = shadowOf(again).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        // The latest alert dialog is still the first-run one, so the second home asked nothing
        // about auto-start.
        assertSame("the auto-start dialog comes on the first run only", autoStart, ShadowAlertDialog.getLatestAlertDialog());
    }
}
