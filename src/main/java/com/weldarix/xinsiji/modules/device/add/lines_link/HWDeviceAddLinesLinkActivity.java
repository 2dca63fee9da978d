/*
 * Asks whether a device, already identified by a scanned code, will be set up wired or wireless.
 * The qrCodeString and devType extras received at start are kept in fields and passed on unchanged
 * to the chosen next screen: the wired preparation screen or the SmartLink screen. Back goes
 * through the shrink-back image's own listener interface rather than a normal click listener.
 */
package com.weldarix.xinsiji.modules.device.add.lines_link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.weldarix.xinsiji.modules.device.add.weight.HWShrinkBackImageView;

public class HWDeviceAddLinesLinkActivity extends HWBaseActivity implements View.OnClickListener, HWShrinkBackImageView.ClickListener {

    private HWShrinkBackImageView backBtn;
    private ImageView wireBtn;
    private ImageView wirelessBtn;
    private String qrCodeString;
    private TextView titleText;
    private String devType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_add_linse_link_choice_activity);
        // getStringExtra returns null when an extra is absent, and that null is then forwarded as
        // it is to the next screen.
        qrCodeString = getIntent().getStringExtra("qrCodeString");
        devType = getIntent().getStringExtra("devType");
        init();
    }

    private void init() {
        backBtn = findViewById(R.id.device_add_linse_link_back_btn);
        wireBtn = findViewById(R.id.way_wire_btn);
        wirelessBtn = findViewById(R.id.way_wireless_btn);
        titleText = findViewById(R.id.device_add_linse_link_title_txt);
        titleText.setText(getResources().getString(R.string.hw_device_add_connet_method));

        // The back image reports taps through its own ClickListener, which lands in the
        // no-argument onClick that finishes this screen.
        backBtn.setClickListener(this);
        wirelessBtn.setOnClickListener(this);
        wireBtn.setOnClickListener(this);
    }


    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the two method buttons register this listener, so only their ids reach the switch.
        switch (v.getId()){
            case R.id.way_wire_btn:
                Intent intent = new Intent(HWDeviceAddLinesLinkActivity.this, HWDeviceAddLinesLinkPrepareAcitivity.class);
                // Both branches pass the same two extras under the same keys they were read with,
                // so the next screen can read them back the same way.
                intent.putExtra("qrCodeString", qrCodeString);
                intent.putExtra("devType",devType);
                startActivity(intent);
                break;
            case R.id.way_wireless_btn:
                Intent intent1 = new Intent(HWDeviceAddLinesLinkActivity.this, HWDeviceAddSmartLinkActivity.class);
                intent1.putExtra("qrCodeString", qrCodeString);
                intent1.putExtra("devType",devType);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onClick() {
            finish();
    }
}
