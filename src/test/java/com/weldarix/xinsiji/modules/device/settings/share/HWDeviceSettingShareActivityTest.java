package com.weldarix.xinsiji.modules.device.settings.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.device.settings.HWDeviceSettingsActivity;
import com.weldarix.xinsiji.modules.device.settings.SettingsTestSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.sdk.CloudServer;

/** J30: sharing cam1 with other accounts (at most three) and by a QR code. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceSettingShareActivityTest {

    private static int shared(Activity share) {
        ListView list = share.findViewById(R.id.device_setting_share_listview);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void shareWithThreeAccountsRemoveOneAndShowCode() throws Exception {
        Activity home = SettingsTestSteps.home();
        HWDeviceSettingsActivity s = SettingsTestSteps.settings(home);
        s.findViewById(R.id.kt_device_settings_activity_share_item).performClick();
        Activity share = AppHost.next();
        TextView button = share.findViewById(R.id.device_setting_share_config_btn);
        for (int i = 1; i <= 3; i++) {
            CloudServer.addAccount("friend" + i + "@example.com", "secret123");
            ((EditText) share.findViewById(R.id.device_setting_share_edit)).setText("friend" + i + "@example.com");
            button.performClick();
            int n = i;
            AppHost.waitFor("shared " + i, () -> shared(share) == n);
        }
        assertFalse(button.isEnabled());
        assertEquals(share.getString(R.string.kt_invit_max), button.getText().toString());

        ListView list = share.findViewById(R.id.device_setting_share_listview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.device_setting_share_list_item_cancel_txt).performClick();
        SettingsTestSteps.tapInDialog(R.id.hw_custom_dialog_negative_button);
        AppHost.waitFor("one removed", () -> shared(share) == 2);
        assertTrue(button.getText().toString().equals(share.getString(R.string.kt_share_invit)));
        share.finish();

        s.findViewById(R.id.kt_device_settings_activity_share_item).performClick();
        Activity again = AppHost.next();
        AppHost.waitFor("list read back", () -> shared(again) == 2);
        again.findViewById(R.id.device_setting_share_code_generate_btn).performClick();
        Activity code = AppHost.next();
        AppHost.waitFor("QR code", () -> ((ImageView) code.findViewById(R.id.device_setting_share_code_iv)).getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) ((ImageView) code.findViewById(R.id.device_setting_share_code_iv)).getDrawable()).getBitmap());
    }
}
