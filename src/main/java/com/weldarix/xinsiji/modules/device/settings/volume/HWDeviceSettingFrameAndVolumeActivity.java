/*
 * Shows and changes picture and sound settings of the current device: speaker volume on a slider,
 * the indicator lamp, image flip and day/night mode. initView fills the widgets from
 * SharedPreferences, initData then overwrites them with the values HWDeviceSettingsManager holds,
 * and only afterwards does onCreate attach the slider and switch listeners, so those first updates
 * write nothing back. Each change goes to the device through HWDeviceSettingsManager and is also
 * saved in SharedPreferences under the keys initView reads next time. Night-vision mode is picked
 * in a single-choice dialog whose positions 0, 1 and 2 mean auto, close and open, the same indexes
 * used into mItems.
 */
package com.weldarix.xinsiji.modules.device.settings.volume;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.SingleChoiceDialog;
import com.weldarix.xinsiji.common.widget.menu.HWBottomMenuPopupWindow;
import com.weldarix.xinsiji.common.widget.swith.SwitchButton;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.modules.device.settings.SettingCallback;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.utils.SharedPreferUtils;

public class HWDeviceSettingFrameAndVolumeActivity extends HWBaseActivity implements View.OnClickListener {

    private ImageView goBack;
    private String devId;
    private int devIndex;
    private Context mContext;
    /**
     * Loading dialog shown around the open and auto night-vision writes.
     */
    private Dialog mDialog;

    private SeekBar talkBackLevelSeekBar;

    private boolean booleanStatus;
    private SwitchButton pilotLampSwitchButton;
    private SwitchButton flipSwitchButton;
    private HWBottomMenuPopupWindow mBottomMenuPopupWindow;
    private View nightVisionLayout;
    /**
     * mItems and mHintItems are parallel arrays of titles and hints for the night-vision choices,
     * indexed by mode: 0 auto, 1 close, 2 open.
     */
    private CharSequence[] mHintItems;
    private CharSequence[] mItems;
    private TextView nightVisionLevelText;

    private final String TAG = "FrameAndVolume";

    /**
     * Read once when the activity is constructed, so the screen keeps acting on the device that
     * was current then.
     */
    HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();

    private byte flip = 4;
    // 昼夜模式
    private byte pierceTransferTypeNightVision = 0x0B;
    byte[] pierceTransferTypeNightVisionClose = {0x04, 0x00};
    byte[] pierceTransferTypeNightVisionOpen = {0x04, 0x01};
    byte[] pierceTransferTypeNightVisionAuto = {0x04, 0x02};
    private byte nightVisionMode = 0;
    private int progress;
    private byte volume = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_frame_and_volume_activity);
        initView();
        // Loaded after initView but before initData, which indexes mItems with the current mode;
        // moving these lines below initData would leave mItems null there.
        mHintItems = getResources().getTextArray(R.array.kt_setting_night_choice_item_hint);
        mItems = getResources().getTextArray(R.array.kt_setting_night_choice_item_title);

        initData();
        initEvent();

        if (talkBackLevelSeekBar != null) {
            talkBackLevelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // Byte 0 holds transferType 3 and byte 1 the progress cast to a byte; only
                    // byte 1 is sent when the thumb is released.
                    talkbackLevel[0] = transferType;
                    talkbackLevel[1] = (byte) progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    // Reads the final position again, then sends it as the speaker volume and
                    // saves it under the key initView restores on the next start.
                    talkbackLevel[1] = (byte) seekBar.getProgress();
                    HWDeviceSettingsManager.getInstance().setSpeakerVolume(this, talkbackLevel[1], null);
                    SharedPreferUtils.setPrefInt(mContext, "talkBackLevelSeekBarProgress", talkbackLevel[1]);
                }

                byte pierceTransferType = 0x0A;
                byte transferType = 3;
                byte[] talkbackLevel = new byte[5];
            });
        }






        pilotLampSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Both branches send the same isChecked and store it, so the saved lamp state
                // always follows the switch.
                if (isChecked) {
                    HWDeviceSettingsManager.getInstance().setLedStatus(this, isChecked, null);
                    SharedPreferUtils.setPrefBoolean(mContext, "pilotLampSwitchButtonStatus", true);
                } else {
                    HWDeviceSettingsManager.getInstance().setLedStatus(this, isChecked, null);
                    SharedPreferUtils.setPrefBoolean(mContext, "pilotLampSwitchButtonStatus", false);
                }
            }
        });

        flipSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Kept so the listener can be put back after a silent revert.
                final CompoundButton.OnCheckedChangeListener self = this;
                // While offline the switch is flipped back with the listener detached, so the
                // revert does not call this method again and send a request.
                if (!HWNetUtil.isNetworkAvailable(mContext)) {
                    HWUIUtils.showToast(mContext, getResources().getString(R.string.hw_invalid_net_hint));
                    flipSwitchButton.setOnCheckedChangeListener(null);
                    flipSwitchButton.setChecked(!isChecked);
                    flipSwitchButton.setOnCheckedChangeListener(self);
                    return;
                }

                // Sends 1 for flipped and 0 for normal; the flipState pref is written only once
                // the callback reports the outcome.
                HWDeviceSettingsManager.getInstance().setVideoRotate(this, isChecked?1:0, new SettingCallback() {
                    @Override
                    public void onDone(Object o, boolean isSuccess) {
                        if(isSuccess){
                            SharedPreferUtils.setPrefBoolean(mContext, "flipState", isChecked);
                        }else{
                            // On failure the switch goes back the same silent way and the pref
                            // stores the previous state, so both show the state from before the
                            // click.
                            flipSwitchButton.setOnCheckedChangeListener(null);
                            flipSwitchButton.setChecked(!isChecked);
                            flipSwitchButton.setOnCheckedChangeListener(self);
                            SharedPreferUtils.setPrefBoolean(mContext, "flipState", !isChecked);
                        }
                    }
                });
            }
        });
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    /**
     * Called first in onCreate; it also calls initEvent itself, so the click listeners are
     * registered here and set again later by onCreate.
     */
    public void initView() {
        mContext = this;
        devId = deviceItem.getnDevSN();
        devIndex = deviceItem.getnDevID();
        goBack = findViewById(R.id.device_setting_frame_and_volume_activity_back);
        talkBackLevelSeekBar = findViewById(R.id.talk_back_volume_level_seekbar);
        nightVisionLayout = findViewById(R.id.night_vision);
        // Created once and reused by all three night-vision handlers.
        mDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.hw_setting_loading), false);

        View pilotLampSettingLayout = findViewById(R.id.layout_pilot_lamp_switch);
        pilotLampSwitchButton = pilotLampSettingLayout.findViewById(R.id.device_setting_corridor_switch);
        ((TextView)pilotLampSettingLayout.findViewById(R.id.device_settings_item_lable_txt)).setText(R.string.kt_setting_lamp);

        nightVisionLevelText = findViewById(R.id.night_vision_textView_level);
        // Shows the label last saved by a night-vision handler, or the auto text when none was
        // saved.
        nightVisionLevelText.setText(SharedPreferUtils.getPrefString(mContext , "nightVisionLevelText" , getString(R.string.hw_resolution_auto_unit )));


        pilotLampSwitchButton.setChecked(SharedPreferUtils.getPrefBoolean(mContext , "pilotLampSwitchButtonStatus" , true ));
        // The slider starts at 1 when no progress has been stored.
        talkBackLevelSeekBar.setProgress(SharedPreferUtils.getPrefInt(mContext , "talkBackLevelSeekBarProgress" , 1 ));

        View flipSetting = findViewById(R.id.layout_flip_image_switch);
        flipSwitchButton = flipSetting.findViewById(R.id.device_setting_corridor_switch);
        ((TextView) flipSetting.findViewById(R.id.device_settings_item_lable_txt)).setText(R.string.hw_device_setting_camera_rotate_title);
        ((TextView) flipSetting.findViewById(R.id.device_settings_item_message_txt)).setText(R.string.kt_camera_rotate_hit);
        boolean flipState = SharedPreferUtils.getPrefBoolean(mContext , "flipState" , false);
        flipSwitchButton.setChecked(flipState);

        initEvent();
    }

    /**
     * Overwrites the pref values set in initView with the settings manager's values; the checked
     * and slider listeners are not attached yet, so these setters send nothing.
     */
    public void initData() {
        devId = deviceItem.getnDevSN();
        devIndex = deviceItem.getnDevID();
        mContext = this;
        // Any rotation value above 0 counts as flipped.
        flipSwitchButton.setChecked(HWDeviceSettingsManager.getInstance().getVideoRotate() > 0);
        int talkbackVolume = HWDeviceSettingsManager.getInstance().getSpeakerVolume();
        talkBackLevelSeekBar.setProgress(talkbackVolume);
        int nightVisionMode = HWDeviceSettingsManager.getInstance().getNightVisionMode();
        // The mode must be a valid index into mItems; this replaces the label restored from prefs
        // in initView.
        nightVisionLevelText.setText(mItems[nightVisionMode]);
        pilotLampSwitchButton.setChecked(HWDeviceSettingsManager.getInstance().getLedStatus());


    }

    /**
     * Switch clicks reach onClick but have no case there; their changes go through the checked
     * listeners instead.
     */
    public void initEvent() {
        goBack.setOnClickListener(this);
        nightVisionLayout.setOnClickListener(this);
        pilotLampSwitchButton.setOnClickListener(this);
        flipSwitchButton.setOnClickListener(this);
    }


    /**
     * Handles position 2, open: updates the label, saves it as text so initView can show it
     * without a lookup, and sends mode 2 with no callback, between showing and dismissing the
     * loading dialog.
     */
    private void handleNightVisionOpen() {
        mDialog.show();
        nightVisionLevelText.setText(mItems[2]);
                SharedPreferUtils.setPrefString(mContext , "nightVisionLevelText" , "" + mItems[2] );

                HWDeviceSettingsManager.getInstance().setNightVisionMode(this, 2, null);
                mDialog.dismiss();

    }

    /**
     * Same as the open handler for position 1, without showing the loading dialog; dismissing a
     * dialog that is not showing has no effect.
     */
    private void handleNightVisionClose() {
        nightVisionLevelText.setText(mItems[1]);
                SharedPreferUtils.setPrefString(mContext , "nightVisionLevelText" , "" + mItems[1] );

                HWDeviceSettingsManager.getInstance().setNightVisionMode(this, 1, null);
                mDialog.dismiss();
    }

    /**
     * Same steps for position 0, auto, with the loading dialog around them.
     */
    private void handleNightVisionAuto() {
        mDialog.show();
        nightVisionLevelText.setText(mItems[0]);
                SharedPreferUtils.setPrefString(mContext , "nightVisionLevelText" , "" + mItems[0] );
                HWDeviceSettingsManager.getInstance().setNightVisionMode(this, 0, null);
                mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The network check runs before dispatch, so while offline every click here is ignored,
        // the back icon included.
        if (!HWNetUtil.isNetworkAvailable(this)) {
            HWUIUtils.showToast(this, getResources().getString(R.string.hw_invalid_net_hint));
            return;
        }

        switch (v.getId()) {
            case R.id.device_setting_frame_and_volume_activity_back:
                finish();
                break;
            // 昼夜模式
            case R.id.night_vision:
                showSettingMenu();
                break;
            // The dialog calls the same three handlers directly through showSettingMenu, bypassing
            // this check.
            case R.id.hw_device_setting_night_vision_close:
                handleNightVisionClose();
                break;
            case R.id.hw_device_setting_night_vision_open:
                handleNightVisionOpen();
                break;
            case R.id.hw_device_setting_night_vision_auto:
                handleNightVisionAuto();
                break;
            default:
                break;
        }
    }
    public void showSettingMenu() {
        // Reads the mode from the device setting item rather than through initData's
        // getNightVisionMode, and casts it to a byte to preselect that row.
        nightVisionMode = (byte) HWDeviceSettingsManager.getInstance().getDeviceSettingItem().getNightVisionMode();
        Log.e(TAG, "nightVisionMode: " + nightVisionMode );

        SingleChoiceDialog.Builder builder = new SingleChoiceDialog.Builder(this);
        builder.setTitle(getString(R.string.kt_setting_night));
        // Positions follow mItems, so 0 is auto, 1 close and 2 open; for example tapping the
        // second row calls handleNightVisionClose, which sends mode 1.
        builder.setSingleChoiceItems(mItems, mHintItems, nightVisionMode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int position) {
                switch (position) {
                    case 0:
                        handleNightVisionAuto();
                        break;
                    case 1:
                        handleNightVisionClose();
                        break;
                    case 2:
                        handleNightVisionOpen();
                        break;
                    default:
                        break;
                }

                // Closes the choice dialog after any tap, including a position outside 0 to 2.
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
