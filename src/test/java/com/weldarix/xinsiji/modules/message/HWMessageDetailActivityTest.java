/*
 * Tests an alarm's detail screen, opened from a device's alarm list that HWMessageFragmentTest's
 * helpers build over 12 motion alarms. The test waits until the detail's picture has loaded and
 * the video button is enabled. Clicking that button must start the recording screen, flagged as
 * coming from a message and carrying today's date. Deleting the alarm then closes the detail with
 * result 120. That result is fed back to the list, which must end up one row shorter.
 */
package com.weldarix.xinsiji.modules.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.device.record.HWDeviceRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An alarm's detail loads its picture from the device, opens the recording at its time, and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class HWMessageDetailActivityTest {

    /**
     * Shares HWMessageFragmentTest's reset, so server state, cached preferences and home pages
     * left by another test are cleared on both sides of this one.
     */
    @Before
    @After
    public void freshPreferences() throws Exception {
        HWMessageFragmentTest.freshCache();
    }

    /**
     * Reads the same recycler view as the lookup in the test; it is used only to count the rows
     * before anything is clicked.
     */
    private static RecyclerView list0(Activity check) {
        return check.findViewById(R.id.news_check_activity_recyclerview);
    }

    @Test
    public void pictureRecordingAndDelete() throws Exception {
        // Twelve alarms are raised, and the list is returned once all 12 show on its first page.
        Activity check = HWMessageFragmentTest.openDeviceList(HWMessageFragmentTest.homeWithAlarms(12), 12, 12);
        int rows = list0(check).getAdapter().getItemCount();
        RecyclerView list = check.findViewById(R.id.news_check_activity_recyclerview);
        HWMessageFragmentTest.firstRow(list).performClick();
        Intent open = shadowOf(check).getNextStartedActivityForResult().intent;
        // Skips started-for-result intents that have no component until the explicit one for the
        // detail screen is reached; that intent is also needed later to deliver the result.
        while (open.getComponent() == null) {
            open = shadowOf(check).getNextStartedActivityForResult().intent;
        }
        Activity detail = AppHost.open(open);
        assertSame(HWMessageDetailActivity.class, detail.getClass());
        // The picture counts as loaded when the video button is enabled and the loading bar is no
        // longer visible.
        AppHost.waitFor("alarm picture", () -> detail.findViewById(R.id.hw_message_detail_activity_check_video).isEnabled()
                && detail.findViewById(R.id.hw_img_detail_loading_lin).getVisibility() != android.view.View.VISIBLE);

        detail.findViewById(R.id.hw_message_detail_activity_check_video).performClick();
        Intent record = shadowOf(detail).getNextStartedActivity();
        assertEquals(HWDeviceRecordActivity.class.getName(), record.getComponent().getClassName());
        assertTrue(record.getBooleanExtra("isFromMessage", false));
        // The time passed to the recording screen begins with today's date, because the alarms
        // were raised during this run.
        assertTrue(record.getStringExtra("fromMessageTimeStr").startsWith(
                new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));

        detail.findViewById(R.id.del).performClick();
        // The negative button of the custom dialog confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_negative_button).performClick();
        AppHost.waitFor("detail closed", detail::isFinishing);
        // The detail finishes with result code 120 after the delete.
        assertEquals(120, shadowOf(detail).getResultCode());
        // The result is handed to the list by hand with the same intent that opened the detail, so
        // the list can match it.
        shadowOf(check).receiveResult(open, 120, shadowOf(detail).getResultIntent());
        AppHost.idle(200);
        // One row fewer than was counted before the click.
        assertEquals(rows - 1, list.getAdapter().getItemCount());
    }
}
