/*
 * Lets the user choose how a new device will connect (4G, wired, QR code or scanning), and each
 * choice opens its own setup screen. The AP row is hidden as soon as the layout loads. The
 * activity itself receives every click and dispatches on view id, and the title back button closes
 * the screen.
 */
package com.weldarix.xinsiji.modules.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.modules.device.add.smartlink.scanner.HWDeviceAddQrCodeScannerActivity;
import com.weldarix.xinsiji.modules.device.add.weight.DeviceAdd4GConnectionActivity;
import com.weldarix.xinsiji.modules.device.add.weight.DeviceAddWiredConnectionActivity;

public class HWDeviceConnectWayChooseActivity extends HWBaseActivity implements View.OnClickListener {
    private RelativeLayout m4GConnect;
    private RelativeLayout mWiredConnect;
    private RelativeLayout mQrWayLay;
    private RelativeLayout mApWayLay;
    private RelativeLayout mScanWayLay;
    private ImageButton mBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwdevice_connect_way_choose);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        m4GConnect = findViewById(R.id.hw_device_connect_way_qr_lay_4G);
        mWiredConnect = findViewById(R.id.hw_device_connect_way_qr_lay_wired);
        mQrWayLay = findViewById(R.id.hw_device_connect_way_qr_lay);
        mApWayLay = findViewById(R.id.hw_device_connect_way_ap_lay);
        // Hidden right after lookup, so the AP method is not offered on this screen.
        mApWayLay.setVisibility(View.GONE);
        mScanWayLay = findViewById(R.id.hw_device_connect_way_scan_lay);
        mBackBtn = findViewById(R.id.hw_device_connect_way_title_back);
    }

    private void initEvent() {
        m4GConnect.setOnClickListener(this);
        mWiredConnect.setOnClickListener(this);
        mQrWayLay.setOnClickListener(this);
        mScanWayLay.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one target activity. The chooser stays on the back stack, so Back
        // from the target returns here, except after scanning.
        switch (v.getId()) {
            case R.id.hw_device_connect_way_qr_lay:
                startActivity(new Intent(HWDeviceConnectWayChooseActivity.this,HWDeviceQrCodeAddActivity.class));
                break;
            case R.id.hw_device_connect_way_qr_lay_4G:
                startActivity(new Intent(HWDeviceConnectWayChooseActivity.this,DeviceAdd4GConnectionActivity.class));
                break;
            case R.id.hw_device_connect_way_qr_lay_wired:
               startActivity(new Intent(HWDeviceConnectWayChooseActivity.this,DeviceAddWiredConnectionActivity.class));
                break;
            case R.id.hw_device_connect_way_ap_lay:
                startActivity(new Intent(HWDeviceConnectWayChooseActivity.this,HWDeviceApAddActivity.class));
                break;
            case R.id.hw_device_connect_way_scan_lay:
                startActivity(new Intent(HWDeviceConnectWayChooseActivity.this,HWDeviceAddQrCodeScannerActivity.class));
                // Finishing after starting the scanner removes this chooser from the back stack,
                // so leaving the scanner does not land here again.
                finish();
                break;
            case R.id.hw_device_connect_way_title_back:
                // The title back button just closes the chooser.
                finish();
                break;
            default:break;
        }
    }

    private void initData() {

    }
}
