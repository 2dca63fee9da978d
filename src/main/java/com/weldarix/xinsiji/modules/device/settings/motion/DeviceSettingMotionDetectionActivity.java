/*
 * Shows and changes a camera's motion-detection switch and sensitivity. onCreate binds the views,
 * then initData reads the current on/off state and sensitivity from HWDeviceSettingsManager and
 * passes them through sdkValueHandler, which sets the switch, the extra settings panel and the
 * seek bar. The seek bar and switch listeners are attached only after that, so restoring the
 * stored state sends nothing to the device. Later user changes send the switch state, sensitivity
 * and arm value through HWDeviceSettingsManager. Leaving returns the final switch state to the
 * caller.
 */
package com.weldarix.xinsiji.modules.device.settings.motion;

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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.utils.SharedPreferUtils;

public class DeviceSettingMotionDetectionActivity extends HWBaseActivity implements View.OnClickListener {

    private Context mContext;
    private ImageView goBack;
    private SeekBar motionDetectionLevelSeekBar;
    private Switch motionDetectionSwitchButton;

    private boolean switchStatus;
    private View switchHiddenContent;
    private HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();

    private String devId;
    private int devIndex;
    private byte armFlag = 1;//布防：1  撤防：0


    private int progress;

    private TextView volumeText;

    /**
     * 移动侦测  开关
     * 移动侦测   灵敏度
     */
    byte motionDetectionSwitch;
    byte motionDetectionSensitiveLevel;


    int motion_detection_switch_value;
    int motionDetectionLevel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_motion_detection_activity);
        initView();
        initData();
        initEvent();

        // Progress is bucketed in steps of 20 into levels 1 to 5. For example, 55 is above 40 but
        // not above 60, so it gives level 3.
        motionDetectionLevelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (i > 80) {
                    motionDetectionLevel = 5;
                } else if (i > 60) {
                    motionDetectionLevel = 4;
                } else if (i > 40) {
                    motionDetectionLevel = 3;
                } else if (i > 20) {
                    motionDetectionLevel = 2;
                } else {
                    // Progress 0 gives the lowest level too, so dragging the bar never sets level 0.
                    motionDetectionLevel = 1;
                }
                // The raw position is saved on every change. It seeds the bar later when the
                // device reports a negative level.
                SharedPreferUtils.setPrefInt(mContext, "motion_detection_progress", i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The level is sent only when the drag ends, not on each progress step, and it is
            // paired with armFlag as the arm value.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                HWDeviceSettingsManager.getInstance().alterSenseLevel(armFlag, motionDetectionLevel);
            }
        });

        // Each toggle sends the on/off state and the current sensitivity level, sends an arm or
        // disarm update, and shows or hides the extra settings panel to match.
        motionDetectionSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            byte pierceTransferTypeSwitch = 0x0B;
            byte[] pierceTransferTypeSwitchOff = {0x03, (byte) motion_detection_switch_value};

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                switchStatus = b;
                //设置移动侦测开关
                HWDeviceSettingsManager.getInstance().setMotionDetectStatus(this, b, null);

                //移动侦测灵敏度设置
                HWDeviceSettingsManager.getInstance().setMotionDetectenSensitivity(this, motionDetectionLevel, null);
                //布撤防联动
                if (b) {
                    switchHiddenContent.setVisibility(View.VISIBLE);
                    HWDeviceSettingsManager.getInstance().alterSenseLevel(armFlag, motionDetectionLevel);
                } else {
                    switchHiddenContent.setVisibility(View.GONE);
                    // Switching off always sends 0 as the arm value, whatever armFlag holds, but
                    // keeps the current level.
                    HWDeviceSettingsManager.getInstance().alterSenseLevel((byte) 0, motionDetectionLevel);
                }
            }
        });
    }

    private void initView() {
        goBack = (ImageView) findViewById(R.id.motion_detection_activity_back);
        motionDetectionLevelSeekBar = (SeekBar) findViewById(R.id.device_setting_motion_detection_level_seekbar);
        motionDetectionSwitchButton = (Switch) findViewById(R.id.motion_detection_switch);
        mContext = this;
        switchHiddenContent = this.findViewById(R.id.motion_detection_switch_hidden_content);
    }

    private void initData() {

        // The current device is cast to a camera item, and its serial and id are kept in devId and
        // devIndex.
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance()
                .currentDeviceItem();
        devId = deviceItem.getnDevSN();
        devIndex = deviceItem.getnDevID();
        // The handler shows the values of the config the settings screen fetched from the device.
        Message values = sdkValueHandler.obtainMessage(1);
        values.getData().putByte("motionDetectionSwitch", (byte) (HWDeviceSettingsManager.getInstance().getMotionDetectStatus() ? 1 : 0));
        values.getData().putByte("motionDetectionSensitiveLevel", (byte) HWDeviceSettingsManager.getInstance().getMotionDetectSensitivity());
        // dispatchMessage runs handleMessage on this thread at once instead of queueing it. The
        // views are therefore set before onCreate attaches the listeners.
        sdkValueHandler.dispatchMessage(values);

        motionDetectionSwitchButton.setChecked(switchStatus);
    }

    private Handler sdkValueHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The byte keys read here must match the ones initData puts. Only what == 1 is
            // handled.
            if (msg.what == 1) {
                Bundle b = msg.getData();
                motionDetectionSwitch = b.getByte("motionDetectionSwitch");
                motionDetectionSensitiveLevel = b.getByte("motionDetectionSensitiveLevel");

                motion_detection_switch_value = motionDetectionSwitch;

                // Only the value 1 counts as on; any other byte hides the panel.
                if (motion_detection_switch_value == 1) {
                    switchStatus = true;
                    switchHiddenContent.setVisibility(View.VISIBLE);
                } else {
                    switchStatus = false;
                    switchHiddenContent.setVisibility(View.GONE);
                }

                motionDetectionSwitchButton.setChecked(switchStatus);

                progress =
                        SharedPreferUtils.getPrefInt(mContext, "motion_detection_progress", 50);

                // A negative level keeps the saved progress, or 50 if none was saved. Otherwise
                // progress is level times 19, which lands each level back in its own band: 1→19,
                // 2→38, 3→57, 4→76, 5→95.
                if (motionDetectionSensitiveLevel > -1) {
                    motionDetectionLevel = motionDetectionSensitiveLevel;
                    progress = motionDetectionLevel * 19;
                }
                motionDetectionLevelSeekBar.setProgress(progress);

            }
        }
    };

    private void initEvent() {
        goBack.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("switchStatus", switchStatus);
        // Result code 0xB7 carries the switch state in the "switchStatus" extra. The back icon
        // also routes here, so both ways out return the same result.
        setResult(0xB7, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.motion_detection_activity_back) {
            onBackPressed();
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
