/*
 * Message settings screen: shows and edits how many days messages are kept and, when the network
 * is up, hands the push on/off switch and the receive-time row to HWMessageSettingActivityAdapter.
 * onCreate casts the inherited mAdapter to that adapter type before init wires the views. The
 * retention value is read from the cache under MESSAGE_CACHE_TIME_SP_KEY, with 30 as the default,
 * and the screen re-reads it after each dialog choice and on request 112. Edited receive-time
 * rules come back from the select-time screen through onActivityResult and are passed to the
 * adapter.
 */
package com.weldarix.xinsiji.modules.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWMsgPushRules;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.SingleChoiceDialog;
import com.weldarix.xinsiji.common.widget.swith.SwitchButton;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.utils.DoubleClickUtil;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;

/**
 * 消息设置类
 */
public class HWMessageSettingActivity extends HWBaseActivity implements
        View.OnClickListener {
    private RelativeLayout recevieRel;
    private TextView recevieText;
    private ImageView titleLeftImage;
    private TextView saveDay;
    private RelativeLayout saveRel;
    private View switchLayout;
    private SwitchButton imageSwitch;
    /**
     * Set in onCreate from the inherited mAdapter; it holds the push rules and the switch logic.
     */
    private HWMessageSettingActivityAdapter hwMessageSettingActivityAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_message_setting_activity);
        // init uses this field in the online branch, so the cast must come before init.
        hwMessageSettingActivityAdapter = (HWMessageSettingActivityAdapter) mAdapter;
        init();
    }

    private void init() {
        TextView titleTextView = findViewById(R.id.title);
        titleTextView.setText("" + getResources().getString(R.string.hw_message_setting));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // saveRel gets its listener whether or not the network is up, so the retention dialog can
        // be opened offline too.
        saveRel = findViewById(R.id.hw_message_setting_save_day_rel);
        saveRel.setOnClickListener(this);
        saveDay = findViewById(R.id.hw_message_setting_save_day_text);
        // The whole switch layout, not only the switch, is handed to the adapter, which sets the
        // layout's click listener.
        switchLayout = findViewById(R.id.alarm_switch_layout);
        imageSwitch = findViewById(R.id.hw_message_setting_alarm_switch);

        // Offline, only the switch is set off. The receive row and adapter are never wired, the
        // save-day text stays empty until a choice is made, and no rules are fetched.
        if (!HWNetUtil.isNetworkAvailable(this)) {
            imageSwitch.setChecked(false, false);
        } else {
            recevieRel = findViewById(R.id.hw_message_setting_receive_rel);
            recevieRel.setOnClickListener(this);
            recevieText = findViewById(R.id.hw_message_setting_receive_time_text);
            // The adapter starts fetching the push rules here and shows or hides recevieRel and
            // saveRel from the reply.
            hwMessageSettingActivityAdapter.setRecevieText(this, recevieText, recevieRel, saveRel, switchLayout);

            // Shows the cached day count followed by the day string, e.g. a cached 15 gives "15"
            // plus that string; with nothing cached it shows 30.
            saveDay.setText(HWCacheUtil.getInt(HWAppUtils.getContext(),
                    "MESSAGE_CACHE_TIME_SP_KEY", 30) + getResources().getString(R.string.hw_message_day));
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWMessageSettingActivityAdapter();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HWLogUtils.e("requestCode=" + requestCode + "resultCode=" + resultCode);
        // 111 is the request code used by goToSelectActivity; the edited rules come back under
        // "msgPushRules" with RESULT_OK only. 112 only re-reads the cached retention.
        if (111 == requestCode && resultCode == RESULT_OK) {
            // data is read only under RESULT_OK, and the select-time screen's onBackPressed
            // attaches the rules whenever it sets RESULT_OK.
            HWMsgPushRules hwMsgPushRules = (HWMsgPushRules) data.getSerializableExtra("msgPushRules");
            hwMessageSettingActivityAdapter.reSetData(hwMsgPushRules);
        } else if (112 == requestCode) {
            saveDay.setText(HWCacheUtil.getInt(HWAppUtils.getContext(),
                    "MESSAGE_CACHE_TIME_SP_KEY", 30) + getResources().getString(R.string.hw_message_day));
        }
    }

    @Override
    public void onClick(View v) {
        DoubleClickUtil.shakeClick(v, 1000L);
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.hw_message_setting_alarm_switch:
            // The switch id and the retention row both open the same retention dialog.
            case R.id.hw_message_setting_save_day_rel:
                SingleChoiceDialog.Builder builder = new SingleChoiceDialog.Builder(this);
                builder.setTitle(getString(R.string.hw_message_save_time));
                builder.setMessage(getString(R.string.kt_msg_save_tip));
                // Maps the cached day count to the index preselected in the dialog: 7 gives 0, 15
                // gives 1, 30 gives 2. Any other value leaves index 0, so a cached 10 preselects 7
                // days.
                int type = HWCacheUtil.getInt(HWAppUtils.getContext(), "MESSAGE_CACHE_TIME_SP_KEY", 30);
                int saveType = 0;
                int[] times = {7, 15, 30};
                // The label ends the search at the first match.
                en:
                for (int ti = 0; ti < times.length; ti++) {
                    if (times[ti] == type) {
                        saveType = ti;
                        break en;
                    }
                }

                builder.setSingleChoiceItems(getResources().getTextArray(R.array.kt_msg_save_types), saveType, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the chosen row index; 0 stores 7 days, 1 stores 15, 2
                                // stores 30, the same order as times above.
                                switch (which) {
                                    case 2:
                                        HWMessageManager.getInstance().setCacheTime(HWMessageManager
                                                .HWMessageCacheTimeType.MESSAGE_CACHE_TIME_30);
                                        break;
                                    case 1:
                                        HWMessageManager.getInstance().setCacheTime(HWMessageManager
                                                .HWMessageCacheTimeType.MESSAGE_CACHE_TIME_15);
                                        break;
                                    case 0:
                                        HWMessageManager.getInstance().setCacheTime(HWMessageManager
                                                .HWMessageCacheTimeType.MESSAGE_CACHE_TIME_7);
                                        break;
                                }
                                dialog.dismiss();
                                // The label is rebuilt from the cache after setCacheTime, not from
                                // which.
                                saveDay.setText(HWCacheUtil.getInt(HWAppUtils.getContext(),
                                        "MESSAGE_CACHE_TIME_SP_KEY", 30) + getResources()
                                        .getString(R.string.hw_message_day));
                            }
                        });
                builder.show();
                break;
            case R.id.hw_message_setting_receive_rel:
                // Opens the select-time screen under request code 111; the edited rules arrive in
                // onActivityResult.
                hwMessageSettingActivityAdapter.goToSelectActivity();
                break;
        }
    }
}
