/*
 * Shows a test layout holding a four-ball loading view and a loading indicator, which is given its
 * style by the name string passed to setIndicator. The back press only defers to the default
 * behavior. The click handler reads the view id but acts on none.
 */
package com.weldarix.xinsiji.modules.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.device.add.weight.HWLoadingIndicatorView;
import com.weldarix.xinsiji.modules.device.doorbell.widget.loadingview.HWFourBallLoading;

public class MyActivityTest2 extends Activity implements View.OnClickListener{

    private HWFourBallLoading t1;
    private HWLoadingIndicatorView hwLoadingIndicatorView;
    private Button button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_add_a_test);
        t1 = (HWFourBallLoading) findViewById(R.id.test1);
        hwLoadingIndicatorView = (HWLoadingIndicatorView) findViewById(R.id.indicator);
        hwLoadingIndicatorView.setIndicator("LineScalePulseOutRapidIndicator");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
