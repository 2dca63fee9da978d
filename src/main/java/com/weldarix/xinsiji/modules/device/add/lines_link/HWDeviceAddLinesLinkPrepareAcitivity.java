/*
 * Shows the shared connection-guide layout with the wired title and the "prepare" hint, then hands
 * the two extras read in onCreate to HWDeviceAddLinesLinkConnenctingActivity when Next is tapped,
 * while the back image closes the screen.
 */
package com.weldarix.xinsiji.modules.device.add.lines_link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.modules.device.add.weight.HWShrinkBackImageView;

/**
 * Tells the user to cable the device to the router, then starts the wired search for the device
 * named by qrCodeString. Both extras are passed on unchanged.
 */
public class HWDeviceAddLinesLinkPrepareAcitivity extends HWBaseActivity implements View.OnClickListener, HWShrinkBackImageView.ClickListener {
    private String qrCodeString;
    private String devType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_add_connection_guide_activity);
        // getStringExtra yields null when an extra is missing, and that null is forwarded to the
        // next screen as is.
        qrCodeString = getIntent().getStringExtra("qrCodeString");
        devType = getIntent().getStringExtra("devType");

        HWShrinkBackImageView backBtn = findViewById(R.id.hw_device_add_guide_back_btn);
        backBtn.setImageRes(R.mipmap.hw_add_device_back, R.mipmap.hw_add_device_back_full);
        backBtn.setClickListener(this);
        ((TextView) findViewById(R.id.hw_device_add_guide_title_txt)).setText(R.string.hw_device_add_wired_title);
        ((TextView) findViewById(R.id.hw_device_add_guide_hint_txt)).setText(R.string.hw_device_add_wired_prepare_hint);
        findViewById(R.id.hw_device_add_guide_next_btn).setOnClickListener(this);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // No activity adapter is supplied for this screen.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the Next button is registered with this listener, so other ids fall through.
        if (v.getId() == R.id.hw_device_add_guide_next_btn) {
            Intent intent = new Intent(this, HWDeviceAddLinesLinkConnenctingActivity.class);
            intent.putExtra("qrCodeString", qrCodeString);
            intent.putExtra("devType", devType);
            // This screen does not finish here, so Back from the next screen returns to this
            // guide.
            startActivity(intent);
        }
    }

    /**
     * Called by HWShrinkBackImageView.ClickListener when a touch on the back image is released
     * inside it.
     */
    @Override
    public void onClick() {
        finish();
    }
}
