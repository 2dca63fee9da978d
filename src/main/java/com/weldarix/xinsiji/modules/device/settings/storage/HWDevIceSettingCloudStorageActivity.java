/*
 * Lets the user pick a cloud-storage plan for the current screen. The continuous monthly,
 * twelve-month and one-month rows act as a single-choice group: a click clears the selected state
 * of all three through clearServiceTimeSelected, then selects the clicked row so the layout can
 * style it. initView looks up the views before initEvent registers this activity as the click
 * listener for all six of them, and onClick dispatches by view id. The seven-day text only logs
 * and shows a short toast, the back icon closes the screen, and the pay button has no case and
 * falls to default.
 */
package com.weldarix.xinsiji.modules.device.settings.storage;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;

public class HWDevIceSettingCloudStorageActivity extends HWBaseActivity implements View.OnClickListener{
    private ImageView goBack;
    private LinearLayout continuty;
    private LinearLayout twelveMonths;
    private LinearLayout oneMonth;
    private TextView servenDay;
    private TextView payButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_cloud_storage_activity);
        initView();
        initData();
        initEvent();
    }

    /**
     * Must run before initEvent, which dereferences every view found here; an id missing from the
     * layout would leave a null field and fail when its listener is set.
     */
    private void initView() {
        goBack = findViewById(R.id.cloud_storage_activity_back);
        continuty = findViewById(R.id.continuty);
        twelveMonths = findViewById(R.id.twelve_months);
        oneMonth = findViewById(R.id.one_month);
        servenDay = findViewById(R.id.seven_days);
        payButton = findViewById(R.id.wechat_pay_button);
    }

    private void initEvent() {
        goBack.setOnClickListener(this);
        continuty.setOnClickListener(this);
        twelveMonths.setOnClickListener(this);
        oneMonth.setOnClickListener(this);
        servenDay.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    private void initData() {}

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cloud_storage_activity_back:
                Log.e("cloud_storage", "onClick: ");
                Toast.makeText(this, "fdsafdsaf", Toast.LENGTH_SHORT).show();
                finish();
                break;
            //连续包月
            case R.id.continuty:
                // Clearing first keeps at most one of the three plan rows selected; without it an
                // earlier choice would stay highlighted next to the new one.
                clearServiceTimeSelected();
                continuty.setSelected(true);
                Log.d("continuty", "onClick: ");
                Log.e("continuty", "onClick: ");
                System.out.println("aabbccdd");
                Toast.makeText(this, "fdsafdsaf", Toast.LENGTH_SHORT).show();
                break;
            //12个月
            case R.id.twelve_months:
                clearServiceTimeSelected();
                twelveMonths.setSelected(true);
                Log.d("twelveMonths", "onClick:aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa ");
                Log.e("twelveMonths", "onClick:aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa ");
                System.out.println("aabbccdd");
                Toast.makeText(this, "fdsafdsaf", Toast.LENGTH_SHORT).show();
                break;
            //一个月
            case R.id.one_month:
                clearServiceTimeSelected();
                oneMonth.setSelected(true);
                Log.d("oneMonth", "onClick: ");
                System.out.println("aabbccdd");
                Toast.makeText(this, "fdsafdsaf", Toast.LENGTH_SHORT).show();
                break;
            //七天
            case R.id.seven_days:
                // The seven-day option neither clears nor sets any selection, so whichever plan
                // row was selected before stays selected.
                Log.d("seven_days", "onClick: ");
                Log.e("seven_days", "onClick: ");
                System.out.println("aabbccdd");
                Toast.makeText(this, "fdsafdsaf", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Resets only the three plan rows; the seven-day text and the pay button keep whatever
     * selected state they have.
     */
    private void clearServiceTimeSelected() {
        continuty.setSelected(false);
        twelveMonths.setSelected(false);
        oneMonth.setSelected(false);
    }
}
