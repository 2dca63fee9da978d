/*
 * Tests the messages tab against the CloudServer test server, using one account and one camera
 * with alarms raised on the server. The static helpers here (freshCache, homeWithAlarms,
 * openDeviceList and firstRow) are also used by the other message tests in this package.
 * freshCache runs before and after each test because the app's statics outlive a single test. The
 * tests cover alarms several days old, a first page of 20 alarms followed by the next page,
 * thumbnails, a day with no alarms, and deleting a row.
 */
package com.weldarix.xinsiji.modules.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import android.app.Dialog;
import com.weldarix.xinsiji.widget.DatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.srain.cube.views.ptr.PtrFrameLayout;
import standin.sdk.CloudServer;

/** The messages tab groups the server's alarms per device; a device's list pages and shows pictures. */
@RunWith(RobolectricTestRunner.class)
public class HWMessageFragmentTest {
    /**
     * The account and the camera id shared with the other message tests; the server shows this
     * camera as Camera-0001.
     */
    static final String ACC = "msg@example.com";
    static final String CAM = "HWC100000001";

    /** HWCacheUtil and the home page cache keep the first test's objects; each test starts with its own. */
    @Before
    @After
    public void freshPreferences() throws Exception {
        freshCache();
    }

    /**
     * Nulls the cached SharedPreferences, then empties the home fragment map in place so the
     * factory keeps the same map object. It also resets the server and turns the check screen's
     * static is_show_all flag off, so nothing one test sets carries into the next.
     */
    static void freshCache() throws Exception {
        java.lang.reflect.Field f = com.weldarix.xinsiji.utils.HWCacheUtil.class.getDeclaredField("mSharedPreferences");
        f.setAccessible(true);
        f.set(null, null);
        f = com.weldarix.xinsiji.modules.index.factory.HWIndexFragmentFactory.class.getDeclaredField("mFragments");
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear();
        CloudServer.reset();
        HWMessageCheckActivity.is_show_all = false;
    }

    /**
     * Every raiseAlarm must be accepted; all n motion alarms belong to CAM, so home shows them as
     * one group.
     */
    static HWIndexActivity homeWithAlarms(int n) throws Exception {
        CloudServer.addAccount(ACC, "pass1234");
        CloudServer.bindDevice(CAM, ACC);
        for (int i = 0; i < n; i++) {
            assertTrue(CloudServer.raiseAlarm(CAM, HWDevUtils.HW_ALM_VIDEO_MOTION_DETECT));
        }
        return AppHost.loginToHome(ACC, "pass1234");
    }

    /** Opens the messages tab (one group of total new alarms) and the device's list once it shows a page of rows. */
    static Activity openDeviceList(HWIndexActivity home, int total, int shown) throws Exception {
        // Selects the messages tab and gives it 500 ms before the group list is polled.
        home.findViewById(R.id.index_message_rbtn).performClick();
        AppHost.idle(500);
        RecyclerView groups = home.findViewById(R.id.news_fragment_recyclerview);
        AppHost.waitFor("alarm group", () -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        // With new alarms present, the tab button's top drawable comes from the red selector
        // resource.
        assertEquals(R.drawable.hw_index_actionbar_message_seleor_red,
                shadowOf(home.messageRbtn.getCompoundDrawables()[1]).getCreatedFromResId());
        // The group row reads the device name, today's date and the count; for 25 alarms this is
        // [Camera-0001, <today>, 25].
        assertEquals("[Camera-0001, " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + ", "
                + total + "]", AppHost.texts(groups).toString());
        groups.getChildAt(0).performClick();
        Activity check = AppHost.next();
        assertSame(HWMessageCheckActivity.class, check.getClass());
        RecyclerView list = check.findViewById(R.id.news_check_activity_recyclerview);
        // Waits for at least shown items and for a row carrying the motion-detect text, so rows
        // are checked only once alarms have been bound.
        AppHost.waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= shown
                && AppHost.texts(list).contains(check.getString(R.string.kt_motion_detect)));
        return check;
    }

    /**
     * Returns the first laid-out child that holds an alarm title view, passing over items without
     * one; the test fails if no such child exists.
     */
    static View firstRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.hw_message_check_activity_list_adapter_alter_title) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no alarm row");
    }

    @Test
    public void deviceWhoseAlarmsAreDaysOldListsThem() throws Exception {
        CloudServer.addAccount(ACC, "pass1234");
        CloudServer.bindDevice(CAM, ACC);
        for (int i = 0; i < 3; i++) {
            // Each alarm is timed three days back (3 × 86,400,000 ms), and the group and the
            // device's list must still show all three.
            assertTrue(CloudServer.raiseAlarm(CAM, HWDevUtils.HW_ALM_VIDEO_MOTION_DETECT, 3 * 86400000L));
        }
        HWIndexActivity home = AppHost.loginToHome(ACC, "pass1234");
        home.findViewById(R.id.index_message_rbtn).performClick();
        RecyclerView groups = home.findViewById(R.id.news_fragment_recyclerview);
        // Exactly one group row, and its texts include the count 3.
        AppHost.waitFor("alarm group", () -> groups.getChildCount() == 1 && AppHost.texts(groups).contains("3"));
        groups.getChildAt(0).performClick();
        Activity check = AppHost.next();
        RecyclerView list = check.findViewById(R.id.news_check_activity_recyclerview);
        AppHost.waitFor("the device's three alarms", () -> list.getAdapter() != null
                && list.getAdapter().getItemCount() >= 3
                && AppHost.texts(list).contains(check.getString(R.string.kt_motion_detect)));
    }

    @Test
    public void tabShowsGroupAndDeviceListPages() throws Exception {
        HWIndexActivity home = homeWithAlarms(25);
        Activity check = openDeviceList(home, 25, 20);
        RecyclerView list = check.findViewById(R.id.news_check_activity_recyclerview);
        // 21 items for the first page of 20 alarms; the one extra item has no alarm title, which
        // is why firstRow searches for that view.
        assertEquals(21, list.getAdapter().getItemCount());
        // the thumbnail: the picture the camera put in the cloud with the alarm, fetched and shown
        AppHost.waitFor("thumbnail", () -> {
            // The tag holds the path of the fetched picture file, which must not be empty; the
            // drawable is a transition whose second layer is Glide's bitmap drawable.
            ImageView thumb = firstRow(list).findViewById(R.id.hw_message_check_message_alter_img);
            return thumb.getTag() instanceof String && new File((String) thumb.getTag()).length() > 0
                    && thumb.getDrawable() instanceof TransitionDrawable
                    && ((TransitionDrawable) thumb.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable;
        });
        // Scrolling far past the end loads the next page: the 5 remaining alarms plus the extra
        // item give 26.
        list.scrollBy(0, 10000);
        AppHost.idle(100);
        AppHost.waitFor("second page", () -> list.getAdapter().getItemCount() == 26);

        // day filter: a day without alarms keeps the list and says so
        check.findViewById(R.id.calendar).performClick();
        // The calendar button opens the app's DatePickerDialog, which is then set to yesterday.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Every alarm was raised during this run, so yesterday has none.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.positive_button).performClick();
        AppHost.waitFor("no alarms that day", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No messages on"));
        // After the empty day the list still has all 26 items.
        assertEquals(26, list.getAdapter().getItemCount());

        // edit: long-press a row to select it, delete it
        firstRow(list).performLongClick();
        AppHost.idle(100);
        check.findViewById(R.id.hw_message_check_activity_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_negative_button).performClick();
        // 26 items less the deleted row leave 25.
        AppHost.waitFor("row deleted", () -> list.getAdapter().getItemCount() == 25);
    }
}
