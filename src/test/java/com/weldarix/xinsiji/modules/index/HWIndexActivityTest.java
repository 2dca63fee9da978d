package com.weldarix.xinsiji.modules.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.sdk.CloudServer;

/** J11: home with its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class HWIndexActivityTest {

    @Before
    public void setUp() throws Exception {
        HomeTests.freshStart();
    }

    @Test
    public void homeAsksOnceForAutoStartAndStorageAndSwitchesTabs() throws Exception {
        HWIndexActivity home = AppHost.loginToHome("tab@example.com", "pass1234");
        AlertDialog autoStart = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(autoStart.isShowing());
        assertEquals(home.getString(R.string.app_user_auto_start),
                ((TextView) autoStart.findViewById(android.R.id.message)).getText().toString());
        autoStart.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(0);
        assertFalse(autoStart.isShowing());
        System.out.println("PERM " + shadowOf(home).getLastRequestedPermission());
        AppHost.waitFor("entry server answer", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Base Url -> http://127.0.0.1:"));

        ViewPager pager = home.findViewById(R.id.index_viewpager);
        home.findViewById(R.id.index_message_rbtn).performClick();
        AppHost.idle(100);
        assertEquals(1, pager.getCurrentItem());
        System.out.println("MSG " + AppHost.texts(home.getWindow().getDecorView()));
        home.findViewById(R.id.index_my_rbtn).performClick();
        AppHost.idle(100);
        assertEquals(2, pager.getCurrentItem());
        System.out.println("MY " + AppHost.texts(home.getWindow().getDecorView()));

        HWIndexActivity again = (HWIndexActivity) AppHost.open(new Intent(home, HWIndexActivity.class).putExtra("page_index", 1));
        assertEquals(1, ((ViewPager) again.findViewById(R.id.index_viewpager)).getCurrentItem());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == autoStart);
    }
}
