/*
 * Shows a tools menu with two items, one opening the QR code screen and one the Wi-Fi speed test
 * screen. onCreate finds the views, then wires the clicks; the item clicks reach onClick, and the
 * title bar's back listener closes the screen. No activity adapter is supplied, so the base class
 * gets null from getActivityAdapter.
 */
package com.weldarix.xinsiji.modules.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.modules.device.doorbell.widget.HWNormalSettingItemView;
import com.weldarix.xinsiji.modules.device.settings.weight.HWDeviceSettingsTitleBar;

public class HWMyToolsActivity extends HWBaseActivity implements View.OnClickListener {

    private HWDeviceSettingsTitleBar titleBar;
    private HWNormalSettingItemView qrCodeView;
    private HWNormalSettingItemView wifiSpeedView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwmy_tools);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        this.titleBar = findViewById(R.id.my_tools_title_bar);
        this.qrCodeView = findViewById(R.id.tools_qr_code);
        this.wifiSpeedView = findViewById(R.id.tools_wifi_speed);
    }

    private void initData() {

    }

    /**
     * Must run after initView, which assigns the views used here.
     */
    private void initEvent() {
        this.qrCodeView.setOnClickListener(this);
        this.wifiSpeedView.setOnClickListener(this);

        this.titleBar.setOnTitleBarBackListener(new HWDeviceSettingsTitleBar.HWDeviceSettingsTitleBarBackListener() {
            @Override
            public void titleBarBackClick(View v) {
                finish();
            }
        });
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // This screen needs no adapter, so the base class receives null.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tools_qr_code:
                startActivity(new Intent(HWMyToolsActivity.this, HWToolsQrCodeActivity.class));
                break;
            case R.id.tools_wifi_speed:
                startActivity(new Intent(HWMyToolsActivity.this, HWToolsWifiTestActivity.class));
                break;
            default:
                break;
        }
    }
}
