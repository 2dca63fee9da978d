package com.weldarix.xinsiji.modules.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.srain.cube.views.ptr.PtrFrameLayout;
import standin.sdk.CloudServer;

/** J38: the messages tab groups the server's alarms per device; a device's list pages and shows pictures. */
@RunWith(RobolectricTestRunner.class)
public class HWMessageFragmentTest {
    static final String ACC = "msg@example.com";
    static final String CAM = "HWC100000001";

    static HWIndexActivity homeWithAlarms(int n) throws Exception {
        CloudServer.addAccount(ACC, "pass1234");
        CloudServer.bindDevice(CAM, ACC);
        for (int i = 0; i < n; i++) {
            assertTrue(CloudServer.raiseAlarm(CAM, HWDevUtils.HW_ALM_VIDEO_MOTION_DETECT));
        }
        return AppHost.loginToHome(ACC, "pass1234");
    }

    @Test
    public void tabShowsGroupAndDeviceListPages() throws Exception {
        HWIndexActivity home = homeWithAlarms(25);
        home.findViewById(R.id.index_message_rbtn).performClick();
        AppHost.idle(500);
        RecyclerView groups = home.findViewById(R.id.news_fragment_recyclerview);
        AppHost.waitFor("alarm group", () -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        System.out.println("GROUPS " + AppHost.texts(groups));
        groups.getChildAt(0).performClick();
        Activity check = AppHost.next();
        assertSame(HWMessageCheckActivity.class, check.getClass());
        RecyclerView list = check.findViewById(R.id.news_check_activity_recyclerview);
        AppHost.waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 5);
        System.out.println("PAGE1 " + list.getAdapter().getItemCount() + " " + AppHost.texts(list));
        list.scrollBy(0, 10000);
        AppHost.idle(100);
        AppHost.waitFor("second page", () -> list.getAdapter().getItemCount() > 21);
        System.out.println("PAGE2 " + list.getAdapter().getItemCount());
    }
}
