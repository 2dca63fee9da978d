/*
 * Fills the shared guide layout with a title and hint taken from two overridable hooks, so a
 * subclass such as the 4G screen changes only the text. Next opens the QR scanner and closes this
 * guide, and the back image closes it as well.
 */
package com.weldarix.xinsiji.modules.device.add.weight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.modules.device.add.smartlink.scanner.HWDeviceAddQrCodeScannerActivity;

/**
 * Wired way of adding: the device is cabled to the router first, then its code is scanned; the
 * scanned ID is found on the LAN and bound by the manual-input check.
 */
public class DeviceAddWiredConnectionActivity extends HWBaseActivity implements View.OnClickListener, HWShrinkBackImageView.ClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_add_connection_guide_activity);
        HWShrinkBackImageView backBtn = findViewById(R.id.hw_device_add_guide_back_btn);
        backBtn.setImageRes(R.mipmap.hw_add_device_back, R.mipmap.hw_add_device_back_full);
        backBtn.setClickListener(this);
        ((TextView) findViewById(R.id.hw_device_add_guide_title_txt)).setText(titleRes());
        ((TextView) findViewById(R.id.hw_device_add_guide_hint_txt)).setText(hintRes());
        findViewById(R.id.hw_device_add_guide_next_btn).setOnClickListener(this);
    }

    /**
     * Called from onCreate; overriding it changes only the title text.
     */
    protected int titleRes() {
        return R.string.hw_device_add_wired_title;
    }

    protected int hintRes() {
        return R.string.hw_device_add_wired_scan_hint;
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hw_device_add_guide_next_btn) {
            startActivity(new Intent(this, HWDeviceAddQrCodeScannerActivity.class));
            // Finishing here means Back from the scanner skips this guide.
            finish();
        }
    }

    @Override
    public void onClick() {
        finish();
    }
}
