/*
 * Walks a logged-in user from the home screen's Me tab into buying cloud storage: the record
 * screen, the shop, choosing a device, and the payment screen, where confirming ends in a failure
 * toast. Each test registers one account with one bound device in CloudServer and logs in through
 * AppHost. waitNext polls for a started activity when the start follows an answer from another
 * thread, while AppHost.next is called directly when the start follows a click at once. The second
 * test only requires that the cloud video and cloud test screens open after login.
 */
package com.weldarix.xinsiji.modules.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.cloud.ui.HWCloudPayWayActivity;
import com.weldarix.xinsiji.modules.cloud.ui.HWCloudRecordActivity;
import com.weldarix.xinsiji.modules.cloud.ui.HWCloudShopActivity;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.sdk.CloudServer;

/** From the Me tab's cloud row to the shop's total and a payment that stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class HWCloudShopTest {

    /**
     * A one-slot array lets the lambda in waitNext store the activity; being static, it keeps the
     * last activity opened even between tests.
     */
    private static Activity[] opened = new Activity[1];

    private static Activity waitNext(String what) {
        AppHost.waitFor(what, () -> {
            try {
                opened[0] = AppHost.next();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return opened[0] != null;
        });
        return opened[0];
    }

    @Test
    public void shopTotalsTheChosenDevicesAndThePaymentStaysUnpaid() throws Exception {
        CloudServer.addAccount("ann@example.com", "abc12345");
        CloudServer.bindDevice("HWC100000001", "ann@example.com");
        HWIndexActivity home = AppHost.loginToHome("ann@example.com", "abc12345");
        // The device list is loaded after login from the server's answer, so the test waits until
        // the bound device is in the manager before going on.
        AppHost.waitFor("device list", () -> com.weldarix.xinsiji.manager.device.HWDevicesManager.getInstance().getAllDeviceList().size() > 0);
        home.findViewById(R.id.index_my_rbtn).performClick();
        AppHost.idle(100);
        home.findViewById(R.id.my_fragment_my_buy_cloud).performClick();
        // The record screen starts straight from the click, so no waiting is needed.
        Activity record = AppHost.next();
        assertSame(HWCloudRecordActivity.class, record.getClass());
        record.findViewById(R.id.hw_cloud_record_buy_btn).performClick();
        Activity shop = waitNext("shop");
        assertSame(HWCloudShopActivity.class, shop.getClass());
        RadioGroup days = shop.findViewById(R.id.hw_device_cloud_shop_day_rg);
        // The day options are added only once the price list arrives, so the test polls for the
        // first radio button.
        AppHost.waitFor("price list", () -> days.getChildCount() > 0);
        assertTrue(((RadioButton) days.getChildAt(0)).getText().toString().matches("\\d+天"));
        TextView total = shop.findViewById(R.id.hw_device_cloud_all_price_tv);
        // With no device chosen yet, the total starts with 0.
        assertTrue(total.getText().toString().startsWith("0"));
        RecyclerView devices = shop.findViewById(R.id.hw_device_cloud_shop_device_rv);
        // A RecyclerView creates no child rows until it is measured and laid out; a fixed 1080 by
        // 1000 layout makes the first device row exist so it can be clicked.
        devices.measure(0, 0);
        devices.layout(0, 0, 1080, 1000);
        devices.getChildAt(0).performClick();
        // Choosing that device must move the total away from a leading 0.
        assertTrue(!total.getText().toString().startsWith("0"));
        shop.findViewById(R.id.hw_device_cloud_go_pay_btn).performClick();
        Activity pay = AppHost.next();
        assertSame(HWCloudPayWayActivity.class, pay.getClass());
        pay.findViewById(R.id.hw_device_cloud_wechat_pay_ray).performClick();
        pay.findViewById(R.id.hw_device_cloud_pay_comfirm_btn).performClick();
        AppHost.idle(100);
        // No payment completes here, so confirming is expected to end with the failure toast
        // rather than a paid order.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cloudVideoAndTestScreensOpen() throws Exception {
        CloudServer.addAccount("ann@example.com", "abc12345");
        CloudServer.bindDevice("HWC100000001", "ann@example.com");
        AppHost.loginToHome("ann@example.com", "abc12345");
        AppHost.open(new android.content.Intent(AppHost.app(), com.weldarix.xinsiji.modules.cloud.ui.HWCloudVideoActivity.class));
        // Gives the video screen half a second of looper time for its posted work; the test passes
        // as long as neither screen throws while opening.
        AppHost.idle(500);
        AppHost.open(new android.content.Intent(AppHost.app(), com.weldarix.xinsiji.modules.cloud.ui.HWCloudTestActivity.class));
    }
}
