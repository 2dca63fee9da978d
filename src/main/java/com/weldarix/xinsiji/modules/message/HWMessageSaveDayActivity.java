/*
 * Screen for choosing how long messages are kept: 7, 15 or 30 days. It reads the stored value from
 * HWCacheUtil under "MESSAGE_CACHE_TIME_SP_KEY" (default 30), highlights the matching image and
 * passes the value to HWMessageSaveDayActivityAdapter. The adapter then owns the selection: button
 * clicks are forwarded to it, and it changes the images and stores the new period.
 */
package com.weldarix.xinsiji.modules.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;

/***************************************************************
 消息保存周期
 ***************************************************************/
public class HWMessageSaveDayActivity extends HWBaseActivity implements View.OnClickListener {
    private HWMessageSaveDayActivityAdapter hwMessageSaveDayActivityAdapter;
    private ImageView titleLeftImage;
    private ImageView sevevDay, fifteenDay, thirtyDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_message_save_day_activity);
        // The cast holds only if mAdapter is the object built by getActivityAdapter below. It must
        // be assigned before init uses it.
        hwMessageSaveDayActivityAdapter = (HWMessageSaveDayActivityAdapter) mAdapter;
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.title_text)).setText(getResources().getString(R.string.hw_message_save_time));
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        sevevDay = (ImageView) findViewById(R.id.hw_message_save_day_seven_btn);
        sevevDay.setOnClickListener(this);
        fifteenDay = (ImageView) findViewById(R.id.hw_message_save_day_fifteen_btn);
        fifteenDay.setOnClickListener(this);
        thirtyDay = (ImageView) findViewById(R.id.hw_message_save_day_thirty_btn);
        thirtyDay.setOnClickListener(this);
        HWMessageManager.getInstance();
        // The adapter receives the stored day count, defaulting to 30, so its checks start from
        // the same value used to choose the images below.
        hwMessageSaveDayActivityAdapter.initDate(this,sevevDay,fifteenDay,thirtyDay, HWCacheUtil.getInt(HWAppUtils.getContext(), "MESSAGE_CACHE_TIME_SP_KEY", 30));
        int cache_month = HWCacheUtil.getInt(HWAppUtils.getContext(),"MESSAGE_CACHE_TIME_SP_KEY",30);
        // Any stored value other than 7 or 15, including the default 30, highlights the thirty-day
        // image.
        if(cache_month==7){
            sevevDay.setImageResource(R.mipmap.hw_message_save_day_seven);
            fifteenDay.setImageResource(R.mipmap.hw_message_save_day_fifteen_un);
            thirtyDay.setImageResource(R.mipmap.hw_message_save_day_thirty_un);
        }else if(cache_month == 15){
            sevevDay.setImageResource(R.mipmap.hw_message_save_day_seven_un);
            fifteenDay.setImageResource(R.mipmap.hw_message_save_day_fifteen);
            thirtyDay.setImageResource(R.mipmap.hw_message_save_day_thirty_un);
        }else{
            sevevDay.setImageResource(R.mipmap.hw_message_save_day_seven_un);
            fifteenDay.setImageResource(R.mipmap.hw_message_save_day_fifteen_un);
            thirtyDay.setImageResource(R.mipmap.hw_message_save_day_thirty);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.hw_message_save_day_seven_btn:
                // The adapter decides whether to apply the change at once or after confirmation,
                // and updates the images itself.
                hwMessageSaveDayActivityAdapter.gotoSelectSevevDay();
                break;
            case R.id.hw_message_save_day_fifteen_btn:
                hwMessageSaveDayActivityAdapter.gotoSelectFifteenDay();
                break;
            case R.id.hw_message_save_day_thirty_btn:
                hwMessageSaveDayActivityAdapter.gotoSelectThirtyDay();
                break;
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // A new adapter is built on every call.
        return new HWMessageSaveDayActivityAdapter();
    }
}
