package com.weldarix.xinsiji.modules.device.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.sdk.CloudServer;

/** J36: visitor history, from the doorbell's live screen. */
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

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void ringsAndTheirPicturesComeFromTheServer() throws Exception {
        HWDeviceDoorbellHistoryActivity history = history(3);
        RecyclerView list = history.findViewById(R.id.hw_device_doorbell_history_recyclerview);
        AppHost.waitFor("three rings and the footer", () -> list.getAdapter().getItemCount() == 4);
        String missed = history.getString(R.string.hw_device_dbell_visit_type_not_answered);
        assertEquals(3, Collections.frequency(AppHost.texts(history.getWindow().getDecorView()), missed));

        row(list, 0).performClick();
        Activity detail = Bell.next("picture");
        assertEquals(HWDeviceDoorbellHistoryDetailActivity.class, detail.getClass());
    }

    /** Twenty rings a page; selected rings are deleted. */
    @Test
    public void pageOfTwentyAndDeleteSelected() throws Exception {
        HWDeviceDoorbellHistoryActivity history = history(23);
        RecyclerView list = history.findViewById(R.id.hw_device_doorbell_history_recyclerview);
        AppHost.waitFor("first page", () -> list.getAdapter().getItemCount() == 21);

        row(list, 0).performLongClick();
        Bell.settle(200);
        row(list, 0).performClick();
        row(list, 1).performClick();
        Bell.settle(200);
        history.findViewById(R.id.hw_device_doorbell_history_activity_bottom).performClick();
        HWDeviceDoorBellLivePlayActivityTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                history.getString(R.string.hw_confirm));
        AppHost.waitFor("two deleted", () -> list.getAdapter().getItemCount() == 19);
    }
}
