/*
 * Collects feedback text and an optional contact number, and hands checking and submission to
 * HWMyFeedbackActivityAdapter. onCreate casts the base's mAdapter to the type that
 * getActivityAdapter returns, then init passes the two fields and the initially unclickable button
 * to that adapter. onClick validates a non-empty number through the adapter before calling
 * gotoFeelBack. onActivityResult forwards request codes 11 and 12 to SuspendedViewManager.
 */
package com.weldarix.xinsiji.modules.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.widget.SuspendedView.SuspendedViewManager;

public class HWMyFeedbackActivity extends HWBaseActivity implements View.OnClickListener{
    private ImageView titleLeftImage;
    private Button sureBtn;
    private EditText contentEdt , phoneEdt;
    private HWMyFeedbackActivityAdapter hwMyFeelBackActivityAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_my_feelback_activity);
        // The cast must happen before init, because init calls the adapter. It holds only while
        // getActivityAdapter returns this type.
        hwMyFeelBackActivityAdapter = (HWMyFeedbackActivityAdapter)mAdapter;
        init();
    }
    private void init(){
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.hw_user_feel_back));

        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);

        contentEdt = (EditText)findViewById(R.id.my_feelback_edt);
        phoneEdt = (EditText)findViewById(R.id.my_input_you_phone_edt);

        sureBtn = (Button) findViewById(R.id.hw_my_feelback_finish_btn);
        sureBtn.setOnClickListener(this);
        // Nothing in this class makes the button clickable again; after this point only the
        // adapter receives it.
        sureBtn.setClickable(false);

        hwMyFeelBackActivityAdapter.init(this , contentEdt , phoneEdt ,sureBtn);
    }
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWMyFeedbackActivityAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_image:
                finish();
                break;
            case R.id.hw_my_feelback_finish_btn:
                // The number is optional. If it is empty after trimming, for example "  " becomes
                // "", the format check is skipped and feedback is sent without it. A non-empty
                // number must pass checkAccountFormat, or a toast shows and nothing is sent.
                String phoneNum = phoneEdt.getText().toString().trim();
                if(!HWStringUtils.isEmpty(phoneNum)){
                    if(!hwMyFeelBackActivityAdapter.checkAccountFormat(phoneNum)){
                        HWUIUtils.showToast(this,getResources().getString(R.string.hw_user_account_error_hint));
                        return;
                    }
                }
                hwMyFeelBackActivityAdapter.gotoFeelBack();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for codes 11 and 12 go unchanged to SuspendedViewManager along with this
        // activity. Any other code is left to the superclass call above.
        switch(requestCode) {
            case 11:
                SuspendedViewManager.getInstance().onActivityResult(this, requestCode , resultCode, data);
                break;
            case 12:
                SuspendedViewManager.getInstance().onActivityResult(this, requestCode , resultCode, data);
                break;
            default:
                break;
        }
    }
}
