/*
 * Shows a screen whose only wired control is its back button, which closes the activity. onCreate
 * runs initView, initData and initEvent in that order.
 */
package com.weldarix.xinsiji.modules.device.settings.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;

public class TurnOffNotificationTimeQuantumActivity extends HWBaseActivity implements View.OnClickListener {
    private ImageView goBack;
    private View turnOffNotificationTimmeQuantum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_off_notification_time_quantum);
        // initView must run before initEvent, because initEvent attaches the listener to goBack,
        // which is null until initView looks it up.
        initView();
        initData();
        initEvent();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    private void initView() {
        goBack = findViewById(R.id.turn_off_notification_time_quantum_activity_back);
    }

    private void initData() {

    }

    private void initEvent() {
        goBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back button is the only view registered with this listener, so this is the only
            // case needed.
            case R.id.turn_off_notification_time_quantum_activity_back:
                finish();
                break;
        }
    }
}
