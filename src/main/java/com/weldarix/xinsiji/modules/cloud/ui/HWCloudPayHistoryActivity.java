/*
 * Shows the cloud storage payment history as a vertical list. onCreate runs initView, initData and
 * initEvent in that order, because the later two use views that initView looks up. initData
 * attaches an adapter to an empty list and then requests the pay logs from HWAPIManeger. On code 0
 * the callback replaces the list contents on the UI thread and tells the adapter to redraw.
 */
package com.weldarix.xinsiji.modules.cloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.hwsdk.HWCloudChargeRecord;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.modules.cloud.adapter.HWCloudPayHistoryAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HWCloudPayHistoryActivity extends HWBaseActivity {
    private ImageView                       backIv;
    private RecyclerView                    mHistoryRv;
    private HWCloudPayHistoryAdapter        mHistoryAdapter;
    /**
     * This is the same instance handed to the adapter in initData; it is refilled in place and
     * never reassigned.
     */
    private List<HWCloudChargeRecord>       chargeRecordList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwcloud_pay_history);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        TextView titleTv = (TextView) findViewById(R.id.title_text);
        backIv  = (ImageView) findViewById(R.id.title_left_image);
        titleTv.setText("充值記錄");
        mHistoryRv = (RecyclerView) findViewById(R.id.hw_device_cloud_pay_history_rv);
    }
    
    private void initData() {
        chargeRecordList = new ArrayList<>();
        mHistoryRv.setLayoutManager(new LinearLayoutManager(this));
        mHistoryRv.setItemAnimator(new DefaultItemAnimator());
        mHistoryAdapter = new HWCloudPayHistoryAdapter(chargeRecordList, this);
        mHistoryRv.setAdapter(mHistoryAdapter);
        HWAPIManeger.HwsdkGetDevCloudStoragePayLogs(new HWCallBack() {
            @Override
            public void callback(Object code, Object obj) {
                // The list change and notifyDataSetChanged are posted to the UI thread, where
                // RecyclerView data changes must be made.
                HWCloudPayHistoryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 0 updates the list; any other code leaves the empty or earlier
                        // rows untouched and never reads obj.
                        if ((Integer)code == 0) {
                            HWCloudChargeRecord[] logs = (HWCloudChargeRecord[])obj;
                            // Clearing first makes a repeated callback replace rows instead of
                            // appending; for example, 3 old records followed by 2 new ones leaves
                            // 2.
                            chargeRecordList.clear();
                            chargeRecordList.addAll(Arrays.asList(logs));
                            mHistoryAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    private void initEvent () {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
