/*
 * Shows the cloud storage purchase entry screen; the back arrow in the title bar closes it.
 * buyCloudRecord requests the storage price list and opens HWCloudShopActivity from the request's
 * callback.
 */
package com.weldarix.xinsiji.modules.cloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;

public class HWCloudRecordActivity extends HWBaseActivity {
    private TextView titleTv;
    private ImageView backIv;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwcloud_record);
        titleTv = (TextView) findViewById(R.id.title_text);
        backIv  = (ImageView) findViewById(R.id.title_left_image);
        titleTv.setText("云存储购买");
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Takes a View, which matches the click-handler signature. The shop screen opens whatever code
     * the callback reports, and obj is not passed along, so HWCloudShopActivity gets no price data
     * from here.
     */
    public void buyCloudRecord(View v) {
        HWAPIManeger.HwsdkGetCloudStoragePriceList(new HWCallBack() {
            @Override
            public void callback(Object code, Object obj) {
                startActivity(new Intent(HWCloudRecordActivity.this, HWCloudShopActivity.class));
            }
        });
    }

    public void freeSevenDay(View v) {

    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
