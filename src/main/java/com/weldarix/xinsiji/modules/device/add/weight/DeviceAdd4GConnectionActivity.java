package com.weldarix.xinsiji.modules.device.add.weight;

import com.weldarix.xinsiji.R;

/**
 * 4G way of adding: the device gets its SIM card and goes online by itself, then its code is
 * scanned and the scanned ID is bound by the manual-input check. Same guide as the wired way.
 */
public class DeviceAdd4GConnectionActivity extends DeviceAddWiredConnectionActivity {

    @Override
    protected int titleRes() {
        return R.string.hw_device_add_4g_title;
    }

    @Override
    protected int hintRes() {
        return R.string.hw_device_add_4g_scan_hint;
    }
}
