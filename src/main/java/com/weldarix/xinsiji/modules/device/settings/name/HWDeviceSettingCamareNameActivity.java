/*
 * Lets the user rename the current camera. The stored name is loaded into an edit field limited to
 * 20 characters. A text watcher greys out the confirm button while the text is blank and strips
 * disallowed characters as they arrive. Confirm checks the network and the trimmed name, shows a
 * loading dialog and asks HWDeviceSettingsManager to change the name. The outcome comes back as a
 * broadcast to a receiver registered in onCreate and unregistered in onDestroy; it dismisses the
 * dialog and closes the screen on success.
 */
package com.weldarix.xinsiji.modules.device.settings.name;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.edittext.HWLimitEditText;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.modules.device.settings.base.HWDeviceSettingsBaseActivity;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWDeviceSettingCamareNameActivity extends HWDeviceSettingsBaseActivity implements View.OnClickListener {
    private HWLimitEditText mEditText;
    private View mConfigBtn;
    private Dialog mDialog;

    String mBeforeStr = "";
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_camare_name_activity);
        devicesRegisterReceiver();
        mConfigBtn = findViewById(R.id.device_setting_camare_name_config_btn);
        mEditText = (HWLimitEditText) findViewById(R.id.device_setting_camare_name_et);
        findViewById(R.id.device_setting_camare_name_claer_img).setOnClickListener(this);
        mConfigBtn.setOnClickListener(this);

        mDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.hw_setting_loading), false);
        // The watcher is attached before the stored name is set below, so the loaded name goes
        // through the same button toggling and character filtering as typed text.
        mEditText.addTextChangedListener(mEditText.new HWLimitTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);

                mBeforeStr = s.toString();
                // position is where the caret should end up: the start of the change plus the
                // length of the new text. For example, pasting "ab" at index 3 gives 5.
                position = start + after;
            }

            @Override
            public  void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String afterStr = mEditText.getText().toString();
                if (HWStringUtils.isEmpty(afterStr.trim())) {
                    mConfigBtn.setBackgroundResource(R.drawable.hw_gray_color_cirular_btn_bg);
                    // Removing the click listener, and not only changing the background, stops a
                    // blank name from being submitted through the button.
                    mConfigBtn.setOnClickListener(null);
                } else {
                    mConfigBtn.setBackgroundResource(R.drawable.hw_main_color_circular_btn_seleor);
                    mConfigBtn.setOnClickListener(HWDeviceSettingCamareNameActivity.this);
                    // Allows only ideographs U+4E00–U+9FA5, ASCII letters, digits, underscore and
                    // hyphen. On any other character it drops the disallowed characters from the
                    // text that was just inserted.
                    if (!afterStr.matches("^[\u4e00-\u9fa5A-Za-z0-9_-]+$") || afterStr.contains(" ")) {
                        // For example, typing "!" after "cam" gives start 3 and count 1. The
                        // inserted "!" filters to "", so the text is reset to "cam", and that
                        // setText runs this watcher again.
                        String inserted = afterStr.substring(start, start + count).replaceAll("[^\u4e00-\u9fa5A-Za-z0-9_-]", "");
                        String substring = afterStr.substring(0, start) + inserted + afterStr.substring(start + count);
                        mEditText.setText(substring);
                        mEditText.setSelection(mEditText.getText().length());
                    }
                }

                // Restores the caret saved in beforeTextChanged. This also runs after the
                // filtering branch, so it overrides that branch's move to the end.
                mEditText.setSelection(position);
            }
        });
        // Caps the name at 20 characters, enforced on input before the watcher sees the change.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Without a current device the field stays empty and the keyboard is not forced open. A
        // confirm tap then stops at the empty-name check.
        if (HWDevicesManager.getInstance().currentDeviceItem() != null) {
            String name = HWDevicesManager.getInstance().currentDeviceItem().getStrChanName();
            mEditText.setText(name);

            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_setting_camare_name_claer_img:
                // Clearing the text runs the watcher, which disables the confirm button.
                mEditText.setText("");
                break;
            case R.id.device_setting_camare_name_config_btn:
                if (!HWNetUtil.isNetworkAvailable(this)) {
                    HWUIUtils.showToast(this, getResources().getString(R.string.hw_invalid_net_hint));
                    return;
                }
                // Checked again here because the confirm button is clickable from onCreate, before
                // the watcher has run.
                final String nameStr = mEditText.getText().toString().trim();
                if(HWStringUtils.isEmpty(nameStr)){
                    HWUIUtils.showToast(this,R.string.hw_device_setting_camera_null);
                    return ;
                }
                mDialog.show();
                // -1 is passed as the device id. The dialog variant of this screen sends the same
                // value when it falls back to the current device item.
                HWDeviceSettingsManager.getInstance().alterCameraName(nameStr, - 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        devicesUnregisterReceiver();

    }

    HWDeviceSettingsCameraNameReceiver mHWDeviceSettingsCameraNameReceiver;
    public    void devicesRegisterReceiver() {
        mHWDeviceSettingsCameraNameReceiver = new HWDeviceSettingsCameraNameReceiver();
        IntentFilter deviceFilter = new IntentFilter();
        // This action string must be the one HWDeviceSettingsManager broadcasts with, or no result
        // will arrive.
        deviceFilter.addAction("com.yunkaiwulian.ukit.HWDeviceSettingsManagerBroadcast");
        registerReceiver(mHWDeviceSettingsCameraNameReceiver,deviceFilter);
    }
    public   void devicesUnregisterReceiver() {
        if (mHWDeviceSettingsCameraNameReceiver!=null)
            unregisterReceiver(mHWDeviceSettingsCameraNameReceiver);
    }

    class HWDeviceSettingsCameraNameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "type" extra is read as the manager's broadcast type enum. A missing type, or
            // any type other than the two below, is ignored.
            HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType type = (HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType) intent.getExtras().get("type");
            if (type != null) {
                switch (type) {
                    case HWDeviceSettingsManagerBroadcastTypeCameraNameAlterFnish:               //修改摄像机名字成功
                        mDialog.dismiss();
                        HWUIUtils.showToast(HWDeviceSettingCamareNameActivity.this,R.string.hw_modification_succeed_hint);
                        finish();
                        break;

                    // On error the loading dialog closes but the screen stays open, so the name
                    // can be edited and sent again.
                    case HWDeviceSettingsManagerBroadcastTypeCameraNameAlterError:
                        mDialog.dismiss();
                        HWUIUtils.showToast(HWDeviceSettingCamareNameActivity.this,R.string.hw_device_setting_alter_fail);
                        break;
                }
            }
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
