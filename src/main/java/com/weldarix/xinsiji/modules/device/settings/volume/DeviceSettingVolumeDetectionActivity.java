/*
 * Shows and changes sound detection for the current device: a switch turns detection on or off and
 * shows or hides an extra area, and a slider maps its progress to a sensitivity level from 1 to 5.
 * onCreate looks up views, then initData pushes the stored status and sensitivity from
 * HWDeviceSettingsManager through sdkValueHandler into the widgets, and only after that attaches
 * the listeners, so those first setChecked and setProgress calls send nothing. Releasing the
 * slider sends its level to the device by index, and toggling the switch sends both the status and
 * the last level. Going back returns the switch state as the activity result.
 */
package com.weldarix.xinsiji.modules.device.settings.volume;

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

public class DeviceSettingVolumeDetectionActivity extends HWBaseActivity implements View.OnClickListener {

    private ImageView goBack;
    private String devId;
    private int devIndex;
    private Context mContext;
    private SeekBar volumeDetectionLevelSeekBar;
    private Switch volumeDetectionSwitchButton;
    private View switchHiddenContent;
    private boolean switchStatus;
    private int progress;
    private byte sensitiveLevelSound;
    private byte armFlagSound;
    /**
     * Copy of the arm flag read in the handler; 1 means on and any other value means off.
     */
    int volume_detection_switch_value;
    /**
     * Level from 1 to 5 last chosen on the slider, or the stored sensitivity set on load; the
     * switch listener sends this value.
     */
    int volumeDetectionLevel;



    /**
     * Read once when the activity is constructed, so this screen keeps acting on the device that
     * was current at that moment.
     */
    private HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_volume_detection_activity);
        initView();
        initData();
        initEvent();

        volumeDetectionLevelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                volumeDetectionLevel[0] = transferType;

                // Each band of 20 maps to one level, for example 85 to 5, 45 to 3 and 20 to 1. A
                // progress of 0 gives the lowest level, 1.
                if (progress > 80)
                {
                    volumeDetectionLevel[1] = 0x5;
                }

                else if (progress > 60)
                {
                    volumeDetectionLevel[1] = 0x4;
                }

                else if (progress > 40)
                {
                    volumeDetectionLevel[1] = 0x3;
                }

                else if (progress > 20)
                {
                    volumeDetectionLevel[1] = 0x2;
                }

                else
                {
                    volumeDetectionLevel[1] = 0x1;
                }
                // Copies the level out of the listener so the switch listener can send it along
                // with the status.
                DeviceSettingVolumeDetectionActivity.this.volumeDetectionLevel = volumeDetectionLevel[1];
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Recomputes the level from the final thumb position before sending, so the bytes
                // sent match where the slider stopped.
                onProgressChanged(seekBar, seekBar.getProgress(), false);
                // Sends the listener's whole array to the device by its numeric index with
                // transfer type 0x0A: byte 0 is transferType 1, byte 1 the level, and bytes 2 to 4
                // stay zero. The callback ignores the outcome.
                HWAPIManeger.HwsdkDevUtFromClientToDev(devIndex, pierceTransferType, volumeDetectionLevel, new HWCallBack() {
                    @Override
                    public void callback(Object o, Object o1) {

                    }
                });
            }

            byte pierceTransferType = 0x0A;
            byte pierceTransferTypeSwitch = 0x0B;
            byte transferType = 1;

            // These fields belong to the listener and shadow the activity's int field of the same
            // name. The slider copies its level to the activity field for the switch to send.
            byte[] volumeDetectionLevel = new byte[5];
            byte[] pierceTransferTypeSwitchOff = {0};
        });

        volumeDetectionSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Kept for onBackPressed, which hands it back to the caller.
                switchStatus = isChecked;

                HWDeviceSettingsManager.getInstance().setSoundDetectStatus(this, isChecked,null);
                // Sends the level last set by the slider or by the handler on load, so turning
                // detection on also reapplies the chosen sensitivity.
                HWDeviceSettingsManager.getInstance().setSoundDetectSensitivity(this,volumeDetectionLevel,null);
                if (isChecked) {
                    // GONE rather than INVISIBLE also frees the area's layout space while
                    // detection is off.
                    switchHiddenContent.setVisibility(View.VISIBLE);
                }else {
                    switchHiddenContent.setVisibility(View.GONE);
                }
            }
            byte pierceTransferTypeSwitch = 0x0B;
            byte[] pierceTransferTypeSwitchOff = {0x02,0x00};
            byte[] pierceTransferTypeSwitchOn = {0x02,0x01};
        });
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    private void initView() {
        mContext = this;
        goBack = findViewById(R.id.volume_detection_activity_back);
        volumeDetectionLevelSeekBar = findViewById(R.id.device_setting_volume_detection_level_seekbar);
        switchHiddenContent = findViewById(R.id.volume_detection_switch_hidden_content);
        volumeDetectionSwitchButton = findViewById(R.id.volume_detection_switch);
    }

    private void initData() {
        devId = deviceItem.getnDevSN();
        devIndex = deviceItem.getnDevID();
        // The handler shows the values of the config the settings screen fetched from the device.
        Message values = sdkValueHandler.obtainMessage(1);
        // The status is packed as one byte: 1 for on, 0 for off, which the handler compares
        // against 1.
        values.getData().putByte("armFlagSound", (byte) (HWDeviceSettingsManager.getInstance().getSoundDetectStatus() ? 1 : 0));
        values.getData().putByte("sensitiveLevelSound", (byte) HWDeviceSettingsManager.getInstance().getSoundDetectSensitivity());
        // dispatchMessage runs handleMessage at once on this thread instead of queuing it, so the
        // widgets hold their values before onCreate attaches the listeners.
        sdkValueHandler.dispatchMessage(values);
    }

    private void initEvent() {
        goBack.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("switchStatus",switchStatus);
        // Returns the switch state under result code 184 before closing; the back icon also lands
        // here, so both ways out return it.
        setResult(184,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.volume_detection_activity_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Created while the activity is constructed, so it binds to that thread's looper; initData
     * calls it directly through dispatchMessage, and only what 1 is handled.
     */
    private Handler sdkValueHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x01) {
                Bundle bundle = msg.getData();
                armFlagSound = bundle.getByte("armFlagSound");
                sensitiveLevelSound = bundle.getByte("sensitiveLevelSound");
                volume_detection_switch_value = armFlagSound;

                if (volume_detection_switch_value == 1) {
                    switchStatus = true;
                    switchHiddenContent.setVisibility(View.VISIBLE);
                }else {
                    switchStatus = false;
                    switchHiddenContent.setVisibility(View.GONE);
                }

                volumeDetectionSwitchButton.setChecked(switchStatus);
                // The stored progress, 50 by default, is kept only when the sensitivity from the
                // device is negative.
                progress = SharedPreferUtils.getPrefInt(mContext,"volume_detection_progress",50);

                // A level of 0 or more replaces that default. Multiplying by 19 lands inside the
                // slider band of the same level: 1 gives 19, 3 gives 57, 5 gives 95, and the
                // slider maps these back to 1, 3 and 5.
                if (sensitiveLevelSound > -1){
                    volumeDetectionLevel = sensitiveLevelSound;
                    progress = volumeDetectionLevel*19;
                }


                volumeDetectionLevelSeekBar.setProgress(progress);
            }
        }
    };
}
