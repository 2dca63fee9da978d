package com.weldarix.xinsiji.modules.device.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.message.model.HWDeviceDoorbellHistoryItem;
import com.weldarix.xinsiji.manager.user.HWUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.sdk.CloudServer;

/** Visitor history, from the doorbell's live screen. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceDoorbellHistoryActivityTest {

    private static HWDeviceDoorbellHistoryActivity history(int rings) throws Exception {
        HWDeviceDoorBellLivePlayActivity live = Bell.live(Bell.home());
        for (int i = 0; i < rings; i++) {
            assertTrue(CloudServer.pressDoorbell(Bell.ID));
        }
        Bell.settle(500);
        live.findViewById(R.id.menu_visitors_record).performClick();
        return (HWDeviceDoorbellHistoryActivity) Bell.next("visitors");
    }

    /** Scrolls the row into view and lets the window lay the list out, as a phone draws it. */
    private static View row(RecyclerView list, int position) {
        // The RecyclerView lays out rows on the main looper after a scroll, so the test polls
        // until a view holder exists for the position.
        list.scrollToPosition(position);
        AppHost.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void ringsAndTheirPicturesComeFromTheServer() throws Exception {
        HWDeviceDoorbellHistoryActivity history = history(3);
        RecyclerView list = history.findViewById(R.id.hw_device_doorbell_history_recyclerview);
        // Three rings plus one footer row make four items.
        AppHost.waitFor("three rings and the footer", () -> list.getAdapter().getItemCount() == 4);
        String missed = history.getString(R.string.hw_device_dbell_visit_type_not_answered);
        // a row holds its texts above a picture as wide as the screen less 80 dp: the list scrolls to each ring
        for (int i = 0; i < 3; i++) {
            View r = row(list, i);
            assertTrue(AppHost.texts(r).contains(missed));
            // A width above zero shows the row was really measured and laid out, not just bound.
            assertTrue(r.findViewById(R.id.hw_device_doorbell_history_list_item_time).getWidth() > 0);
        }

        // The list is scrolled back to the first row before the looper runs for a second, so the
        // rows' pictures can arrive.
        row(list, 0);
        Bell.settle(1000); // the rows' pictures arrive
        row(list, 0).performClick();
        Activity detail = Bell.next("picture");
        assertEquals(HWDeviceDoorbellHistoryDetailActivity.class, detail.getClass());
        // The detail screen shows "1/1", one picture for the ring.
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("1/1"));
        View share = detail.findViewById(R.id.hw_doorbell_detail_activity_share);
        // The share button becomes clickable only once the picture is on the phone.
        AppHost.waitFor("picture on the phone", share::isClickable);

        // a phone set to Chinese (China) offers the platforms; WeChat gets the picture
        org.robolectric.RuntimeEnvironment.setQualifiers("zh-rCN");
        share.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.hw_share_weixin_btn).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent sent out goes to the package asserted here, with an image MIME type and a
        // stream URI ending in ".jpg".
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("image/*", sent.getType());
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".jpg"));
    }

    /** Twenty rings a page; selected rings are deleted. */
    @Test
    public void pageOfTwentyAndDeleteSelected() throws Exception {
        HWDeviceDoorbellHistoryActivity history = history(23);
        RecyclerView list = history.findViewById(R.id.hw_device_doorbell_history_recyclerview);
        // One page of 20 rings plus the footer makes 21.
        AppHost.waitFor("first page", () -> list.getAdapter().getItemCount() == 21);
        // Scrolling to position 20, the footer, makes the list load the next page.
        row(list, 20); // the footer
        // 23 rings plus the footer is 24. The test uses at least 24 because rows left by earlier
        // tests can add to the count, so the real total is recorded next.
        AppHost.waitFor("older rings on load more", () -> list.getAdapter().getItemCount() >= 24);
        int shown = list.getAdapter().getItemCount(); // with the rows an earlier test in this JVM left in the app's database

        // A long press starts selection. Row 0 and row 1 are then tapped, and the bottom button
        // with a confirmation deletes the selection. The test expects exactly two rows fewer.
        row(list, 0).performLongClick();
        Bell.settle(200);
        row(list, 0).performClick();
        row(list, 1).performClick();
        Bell.settle(200);
        history.findViewById(R.id.hw_device_doorbell_history_activity_bottom).performClick();
        HWDeviceDoorBellLivePlayActivityTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                history.getString(R.string.hw_confirm));
        AppHost.waitFor("two deleted", () -> list.getAdapter().getItemCount() == shown - 2);
    }

    /** Pages from the phone's copy: twenty newest first, then older than the last shown; one row per ring. */
    @Test
    public void historyPagesNewestFirstAndOlderOnLoadMore() throws Exception {
        // Clears the cached preferences static left by an earlier test before the account is saved
        // and the rows are stored.
        Bell.forget(com.weldarix.xinsiji.utils.HWCacheUtil.class, "mSharedPreferences");
        HWUserManager.getInstance().saveAccount("paging@example.com");
        // Stores 25 rings for device 99 under the account, with indexes 1 to 25.
        for (int i = 1; i <= 25; i++) {
            ring(99, i, "paging@example.com");
        }
        // A second row with index 25 stands for the same ring fetched twice.
        ring(99, 25, "paging@example.com"); // fetched twice
        // These two rows must not be returned: one belongs to another account and the other to
        // device 98.
        ring(99, 30, "other@example.com");
        ring(98, 31, "paging@example.com");

        // The first page (EN from index 0) takes the 20 newest rows for device 99 and this
        // account: 25, 25, 24 down to 7. The two 25s become one entry, which gives 19 entries from
        // 25 to 7.
        List<HWDeviceDoorbellHistoryItem> first = HWMessageManager.getDoorbellHistoryFromDB(99, 0, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_EN, 0);
        assertEquals(19, first.size()); // twenty rows, two of them the same ring
        assertEquals(25, first.get(0).getMsgIndex());
        assertEquals(7, first.get(18).getMsgIndex());
        // Loading older than index 7 (UP) returns indexes 6 down to 1, six entries, newest first.
        List<HWDeviceDoorbellHistoryItem> more = HWMessageManager.getDoorbellHistoryFromDB(99, 7, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_UP, 0);
        assertEquals(6, more.size());
        assertEquals(6, more.get(0).getMsgIndex());
        // Nothing is older than index 1, so the call returns null, not an empty list.
        assertNull(HWMessageManager.getDoorbellHistoryFromDB(99, 1, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_UP, 0));
    }

    /**
     * Saves one ring row with its device index and message index. The account goes in param1, and
     * param2 is always "1".
     */
    private static void ring(int device, int msgIndex, String account) {
        HWDeviceDoorbellHistoryItem item = new HWDeviceDoorbellHistoryItem();
        item.setDeviceIndex(device);
        item.setMsgIndex(msgIndex);
        item.setParam1(account);
        item.setParam2("1");
        item.save();
    }
}
