/*
 * Opens the intro pager, the login index and the guide screen in Robolectric and checks where each
 * one leads. start() opens a screen through AppHost.open, and the intro and guide tests use it.
 * The login index is built by hand instead, and the intents it starts are read from its shadow.
 */
package com.weldarix.xinsiji.modules.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.my.HWGuideActivity;
import com.weldarix.xinsiji.modules.my.login.HWLoginIndexActivity;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;
import com.weldarix.xinsiji.modules.my.login.register.HWRegisterActivityStepOne;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The intro pager, the login index and the guide, joined to the host by the manifest. */
@RunWith(RobolectricTestRunner.class)
public class HWNavigationActivityTest {

    /**
     * Opens a screen by class through the application context, with the manifest resolving the
     * class.
     */
    private static Activity start(Class<?> cls) throws Exception {
        return AppHost.open(new Intent(AppHost.app(), cls));
    }

    @Test
    public void introShowsGoOnTheLastPageAndGoesToLogin() throws Exception {
        Activity intro = start(HWNavigationActivity.class);
        ViewPager pager = intro.findViewById(R.id.hw_navigation_viewpager);
        // Three intro pages; the go button shows only on index 2, the last.
        assertEquals(3, pager.getAdapter().getCount());
        View go = intro.findViewById(R.id.hw_navigation_go_btn_rel);
        assertEquals(View.GONE, go.getVisibility());
        // false skips the scroll animation, so the page change and its listener apply at once.
        pager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        // The go button leads straight to the login screen.
        assertSame(HWLoginActivity.class, AppHost.next().getClass());
    }

    @Test
    public void loginIndexOpensLoginAndRegister() throws Exception {
        // Created only: its image grid fades in an endless animation that a looper run would never finish.
        Activity index = Robolectric.buildActivity(HWLoginIndexActivity.class).create().get();
        index.findViewById(R.id.login_index_login_btn).performClick();
        // Only the started intent is checked; the login and register screens are never created.
        assertEquals(HWLoginActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        index.findViewById(R.id.login_index_register_btn).performClick();
        assertEquals(HWRegisterActivityStepOne.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideLaysTheRecordGuideOverItsScreenOnce() throws Exception {
        View overlay = start(HWGuideActivity.class).findViewById(R.id.hw_device_record_guide_root);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Tapping the overlay removes it from its parent.
        overlay.performClick();
        assertEquals(null, overlay.getParent());
        // A second launch finds no overlay view at all, so the first showing is remembered across
        // launches.
        assertEquals(null, start(HWGuideActivity.class).findViewById(R.id.hw_device_record_guide_root));
    }
}
