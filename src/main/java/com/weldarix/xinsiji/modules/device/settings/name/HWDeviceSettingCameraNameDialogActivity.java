/*
 * Renames a camera from a dialog-styled screen. The target is the device whose id arrives in the
 * "deviceID" extra, or the current device when no id is given. Its name is loaded into an edit
 * field limited to 20 characters. A text watcher dims the confirm text while the name is blank and
 * strips disallowed characters as they are entered. Confirm checks the network and the trimmed
 * name, shows a loading dialog and sends the new name with that id through
 * HWDeviceSettingsManager. A receiver registered in onCreate gets the outcome, closing the screen
 * on success; cancel closes it without sending anything.
 */
package com.weldarix.xinsiji.modules.device.settings.name;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.modules.device.settings.base.HWDeviceSettingsBaseActivity;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWDeviceSettingCameraNameDialogActivity extends HWDeviceSettingsBaseActivity implements View.OnClickListener {

    private EditText mEditText;
    private TextView mConfigBtn;
    private Dialog mDialog;


    String mBeforeStr = "";
    private int position;
    /**
     * -1 means no "deviceID" extra was given. In that case the current device is used, and -1 is
     * what goes to alterCameraName.
     */
    private int devId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_name_dialog);
        devicesRegisterReceiver();
        mConfigBtn = (TextView) findViewById(R.id.tv_confirm);
        mEditText = (EditText) findViewById(R.id.device_setting_camare_name_et);

        // Confirm is clickable from the start. The watcher then sets or clears its listener as the
        // text turns non-blank or blank.
        mConfigBtn.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        mDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.hw_setting_loading), false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                mBeforeStr = s.toString();
                // The caret goes after the new text. For example, replacing two characters at
                // index 4 with one character gives start 4 and after 1, so position 5.
                position = start + after;
            }

            @Override
            public  void onTextChanged(CharSequence s, int start, int before, int count) {

                String afterStr = mEditText.getText().toString();
                if (HWStringUtils.isEmpty(afterStr.trim())) {
                    // The faint colour shows that confirm is disabled, and the removed listener
                    // below makes it so.
                    mConfigBtn.setTextColor(getResources().getColor(R.color.kt_main_color_20));
                    mConfigBtn.setOnClickListener(null);
                } else {
                    mConfigBtn.setTextColor(getResources().getColor(R.color.kt_main_color));
                    mConfigBtn.setOnClickListener(HWDeviceSettingCameraNameDialogActivity.this);
                    // Allows only ideographs U+4E00–U+9FA5, ASCII letters, digits, underscore and
                    // hyphen. On any other character it drops the disallowed characters among
                    // those just inserted. The setText below re-enters this
                    // watcher.
                    if (!afterStr.matches("^[\u4e00-\u9fa5A-Za-z0-9_-]+$") || afterStr.contains(" ")) {
                        // For example, typing a space after "cam1" gives start 4 and count 1. The
                        // space filters to "", so the text becomes "cam1" again.
                        String inserted = afterStr.substring(start, start + count).replaceAll("[^\u4e00-\u9fa5A-Za-z0-9_-]", "");
                        String substring = afterStr.substring(0, start) + inserted + afterStr.substring(start + count);
                        mEditText.setText(substring);
                        mEditText.setSelection(mEditText.getText().length());
                    }
                }

                // Runs after any filtering, so the caret ends up at the saved position, not at the
                // end.
                mEditText.setSelection(position);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Caps the name at 20 characters, enforced before the watcher sees the change.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});


        devId = getIntent().getIntExtra("deviceID",-1);
        HWCamareDeviceItem currentDeviceItem;
        if (devId != -1){
            // The lookup result is cast to a camera item without a type check.
            currentDeviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().getDeviceItemById(devId);
        }else {
            currentDeviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        }
        // If no device is found, the field stays empty and a confirm tap stops at the empty-name
        // toast.
        if (currentDeviceItem!= null) {
            String name = currentDeviceItem.getStrChanName();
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
            case R.id.tv_cancel://取消
                // Cancel sends nothing. The receiver is still unregistered in onDestroy.
                finish();
                break;
            case R.id.tv_confirm://确定
                if (!HWNetUtil.isNetworkAvailable(this)) {
                    HWUIUtils.showToast(this, getResources().getString(R.string.hw_invalid_net_hint));
                    return;
                }
                final String nameStr = mEditText.getText().toString().trim();
                if(HWStringUtils.isEmpty(nameStr)){
                    HWUIUtils.showToast(this,R.string.hw_device_setting_camera_null);
                    return ;
                }
                mDialog.show();
                // devId is sent as it is, so -1 when the screen was opened without an id.
                HWDeviceSettingsManager.getInstance().alterCameraName(nameStr, devId);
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
        deviceFilter.addAction("com.yunkaiwulian.ukit.HWDeviceSettingsManagerBroadcast");
        // Registered in onCreate, before confirm can send anything, so the reply broadcast is not
        // missed.
        registerReceiver(mHWDeviceSettingsCameraNameReceiver,deviceFilter);
    }
    public   void devicesUnregisterReceiver() {
        if (mHWDeviceSettingsCameraNameReceiver!=null)
            unregisterReceiver(mHWDeviceSettingsCameraNameReceiver);
    }

    class HWDeviceSettingsCameraNameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "type" extra is cast to the manager's broadcast type enum. Any type other than
            // the two below is ignored.
            HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType type = (HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType) intent.getExtras().get("type");
            if (type != null) {
                switch (type) {
                    case HWDeviceSettingsManagerBroadcastTypeCameraNameAlterFnish:               //修改摄像机名字成功
                        mDialog.dismiss();
                        HWUIUtils.showToast(HWDeviceSettingCameraNameDialogActivity.this,R.string.hw_modification_succeed_hint);
                        finish();
                        break;

                    // On error the screen stays open, so the user can change the name and try
                    // again.
                    case HWDeviceSettingsManagerBroadcastTypeCameraNameAlterError:
                        mDialog.dismiss();
                        HWUIUtils.showToast(HWDeviceSettingCameraNameDialogActivity.this,R.string.hw_device_setting_alter_fail);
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
