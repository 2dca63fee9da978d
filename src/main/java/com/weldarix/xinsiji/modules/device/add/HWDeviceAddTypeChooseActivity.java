/*
 * Handles the first step of adding a device, where the user picks a device kind and each choice
 * opens the next screen. Camera and doorbell both lead to the connection-method chooser, the
 * generic smart device option goes straight to the QR code scanner, and the title-bar back image
 * closes the screen. The activity itself is the one click listener for all four views and
 * dispatches on view id.
 */
package com.weldarix.xinsiji.modules.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.modules.device.add.smartlink.scanner.HWDeviceAddQrCodeScannerActivity;

public class HWDeviceAddTypeChooseActivity extends HWBaseActivity implements View.OnClickListener {
    private TextView mTitleTv;
    private ImageView mBackIv;
    private TextView mSmartCameraTv;
    private TextView mSmartDoorbellTv;
    private TextView mSmartDeviceTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwdevice_add_type_chooose);
        // Views must be looked up before initEvent attaches listeners, because the listener calls
        // go through these fields.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mTitleTv = findViewById(R.id.title_text);
        mBackIv = findViewById(R.id.title_left_image);
        mTitleTv.setText(R.string.hw_device_add_choose_type_title);
        mSmartCameraTv = findViewById(R.id.hw_device_add_type_choose_smart_camera_tv);
        mSmartDoorbellTv = findViewById(R.id.hw_device_add_type_choose_smart_doorbell_tv);
        mSmartDeviceTv = findViewById(R.id.hw_device_add_type_choose_smart_device_tv);
    }

    private void initEvent() {
        mBackIv.setOnClickListener(this);
        mSmartCameraTv.setOnClickListener(this);
        mSmartDoorbellTv.setOnClickListener(this);
        mSmartDeviceTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; any id not listed falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.hw_device_add_type_choose_smart_camera_tv:
                startActivity(new Intent(HWDeviceAddTypeChooseActivity.this, HWDeviceConnectWayChooseActivity.class));
                break;
            // The doorbell opens the same chooser as the camera, and the intent carries no extra
            // that tells the two apart.
            case R.id.hw_device_add_type_choose_smart_doorbell_tv:
                startActivity(new Intent(HWDeviceAddTypeChooseActivity.this, HWDeviceConnectWayChooseActivity.class));
                break;
            case R.id.title_left_image:
                finish();
                break;
            case R.id.hw_device_add_type_choose_smart_device_tv:
                // Skips the connection-method step and opens the scanner directly.
                startActivity(new Intent(HWDeviceAddTypeChooseActivity.this, HWDeviceAddQrCodeScannerActivity.class));
                break;
            default:
                break;
        }
    }

    private void initData() {

    }


    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // No adapter is supplied to the base activity.
        return null;
    }
}
