/*
 * Screen for the person-detection setting: a switch turns detection on or off and a seek bar picks
 * a sensitivity level from 1 to 5. initData packs the status and sensitivity from
 * HWDeviceSettingsManager into a message and hands it straight to sdkValueHandler, which sets the
 * switch, the hidden content and the seek bar position. Releasing the seek bar sends a five-byte
 * payload to the device through HWAPIManeger and remembers the level. Toggling the switch sends
 * the status and the remembered level through the settings manager. Back returns the switch state
 * with result code 185.
 */
package com.weldarix.xinsiji.modules.device.settings.human;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.utils.SharedPreferUtils;

public class DeviceSettingHumanDetectionActivity extends HWBaseActivity implements View.OnClickListener {
    /**
     * Read once when the activity is constructed; initData dereferences it, so a current device
     * must be set before this screen opens.
     */
    HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();

    private String devId;
    private ImageView goBack;
    private View switchHiddenContent;
    private boolean switchStatus;
    private Switch humanDetectionSwitchButton;
    private SeekBar humanDetectionLevelSeekBar;
    private Context mContext;

    private int progress;
    private int devIndex;
    private int humanDetectionLevel;
    private int humanDetectionSwitchValue;
    private byte sensitiveLevelHuman;
    private byte armFlagHuman;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_human_detection_activity);

        // Views and values are set up before the two listeners below are attached, so the
        // handler's setChecked and setProgress calls send nothing to the device.
        initView();
        initData();
        initEvent();

        humanDetectionLevelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            byte pierceTransferType = (byte) 0x0A;//透传命令类型
            byte transferType = (byte) 0x02;//透传数据类型
            // Only bytes 0 and 1 are ever written; bytes 2 to 4 stay zero.
            byte[] HumanDetectionLevel = new byte[5];

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                HumanDetectionLevel[0] = transferType;
                // Bands are 20 points wide: 81–100 gives 5, 61–80 gives 4, and 0–20 gives 1.
                if (progress > 80) {
                    HumanDetectionLevel[1] = (byte) 5;

                } else if (progress > 60) {
                    HumanDetectionLevel[1] = (byte) 4;
                } else if (progress > 40) {
                    HumanDetectionLevel[1] = (byte) 3;
                } else if (progress > 20) {
                    HumanDetectionLevel[1] = (byte) 2;
                } else {
                    HumanDetectionLevel[1] = (byte) 1;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Recomputes the level from the final position, then sends it. For example,
                // progress 65 gives level 4, so humanDetectionLevel becomes 4 and the payload
                // [0x02, 4, 0, 0, 0] goes to devIndex with command type 0x0A; the callback ignores
                // the result.
                onProgressChanged(seekBar, seekBar.getProgress(), false);
                humanDetectionLevel = HumanDetectionLevel[1];
                HWAPIManeger.HwsdkDevUtFromClientToDev(devIndex, pierceTransferType, HumanDetectionLevel, new HWCallBack() {
                    @Override
                    public void callback(Object result, Object ext) {

                    }
                });

            }
        });

        humanDetectionSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            byte pierceTransferTypeSwitch = (byte) 0x0B;
            byte[] pierceTransferTypeSwitchOn = new byte[]{0x01, 0x01};
            byte[] pierceTransferTypeSwitchOff = new byte[]{0x01, 0x00};


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // switchStatus is the value onBackPressed reports to the caller.
                switchStatus = isChecked;

                // This also fires when setChecked is called from the handler with a changed state.
                // humanDetectionLevel comes from the handler and from the last seek bar drag.
                HWDeviceSettingsManager.getInstance().setPeopleDetectStatus(this, isChecked, null);
                HWDeviceSettingsManager.getInstance().setPeopleDetectSensitivity(this, humanDetectionLevel,null);
            }


        });
    }

    private Handler sdkValueHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 1 is handled; initData is its only sender.
            if (msg.what == 1) {
                Bundle data = msg.getData();
                armFlagHuman = data.getByte("armFlagHuman");
                sensitiveLevelHuman = data.getByte("sensitiveLevelHuman");


                // Only a flag of exactly 1 counts as on; any other value switches off and hides
                // the level controls.
                humanDetectionSwitchValue = armFlagHuman;
                if (humanDetectionSwitchValue == 1) {
                    switchStatus = true;
                    switchHiddenContent.setVisibility(View.VISIBLE);
                } else {
                    switchStatus = false;
                    switchHiddenContent.setVisibility(View.GONE);
                }

                humanDetectionSwitchButton.setChecked(switchStatus);

                // The saved preference, or 50 if none, is kept only when the sensitivity is
                // negative.
                progress = SharedPreferUtils.getPrefInt(mContext, "human_detection_progress", 50);

                if(sensitiveLevelHuman > -1){
                    humanDetectionLevel = sensitiveLevelHuman;
                    // Multiplying by 19 lands inside the matching seek bar band: level 3 gives 57,
                    // which is in 41 to 60 and maps back to 3, and level 5 gives 95, which maps
                    // back to 5.
                    progress = humanDetectionLevel * 19;
                }

                humanDetectionLevelSeekBar.setProgress(progress);
            }
        }
    };

    private void initView() {
        mContext = this;
        goBack = (ImageView) findViewById(R.id.human_detection_activity_back);
        humanDetectionLevelSeekBar = (SeekBar) findViewById(R.id.device_setting_human_detection_level_seekbar);
        switchHiddenContent = findViewById(R.id.human_detection_switch_hidden_content);
        humanDetectionSwitchButton = (Switch) findViewById(R.id.human_detection_switch);
    }

    private void initData() {
        devId = deviceItem.getnDevSN();
        devIndex = deviceItem.getnDevID();
        // The handler shows the values of the config the settings screen fetched from the device.
        Message values = sdkValueHandler.obtainMessage(1);
        // The sensitivity int is narrowed to a byte, so values above 127 wrap to negative and fall
        // back to the preference.
        values.getData().putByte("armFlagHuman", (byte) (HWDeviceSettingsManager.getInstance().getPeopleDetectStatus() ? 1 : 0));
        values.getData().putByte("sensitiveLevelHuman", (byte) HWDeviceSettingsManager.getInstance().getPeopleDetectSensitivity());
        // dispatchMessage runs handleMessage on this thread right away instead of queueing, so the
        // views are filled before onCreate continues.
        sdkValueHandler.dispatchMessage(values);
    }

    private void initEvent() {
        goBack.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("switchStatus", switchStatus);
        // The caller reads the "switchStatus" extra from the result with code 185; the back icon
        // also ends up here through onClick.
        setResult(185, intent);
        finish();
    }


    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.human_detection_activity_back) {
            onBackPressed();
        }

    }


}
