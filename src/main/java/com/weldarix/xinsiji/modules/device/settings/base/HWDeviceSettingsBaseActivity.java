/*
 * Base for device-settings screens: on each start it wires the layout's settings title bar, if
 * present, so its back button closes the screen, and every close plays a fixed pair of exit
 * animations.
 */
package com.weldarix.xinsiji.modules.device.settings.base;

import android.view.View;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.modules.device.settings.weight.HWDeviceSettingsTitleBar;

public abstract class HWDeviceSettingsBaseActivity extends HWBaseActivity {

    @Override
    protected void onStart() {
        HWDeviceSettingsTitleBar titleBar = findViewById(R.id.device_settings_titlebar);
        if (null != titleBar) {
            titleBar.setOnTitleBarBackListener(new HWDeviceSettingsTitleBar.HWDeviceSettingsTitleBarBackListener() {
                @Override
                public void titleBarBackClick(View view) {
                    HWDeviceSettingsBaseActivity.this.finish();
                }
            });
        }
        super.onStart();
    }

    @Override
    public void finish() {
        // The transition is set after super.finish() so it applies to this closing screen;
        // back-button closes also pass through here.
        super.finish();
        overridePendingTransition(R.anim.immobility_skip_anim,
                R.anim.hw_setting_activitys_close_anim);
    }
}
