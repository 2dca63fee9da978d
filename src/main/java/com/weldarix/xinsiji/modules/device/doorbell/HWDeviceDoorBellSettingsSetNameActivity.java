/*
 * Lets the user rename a doorbell. onCreate takes the device item from the launching intent and
 * closes the screen if it is missing. It then puts the current name into a text field limited to
 * 40 characters and keeps the confirm button active only while the trimmed text is not empty.
 * Confirm checks the network, shows a loading dialog and asks the settings manager to change the
 * name. On success the callback sends the new name back to the caller with RESULT_OK. A broadcast
 * receiver, with its own register and unregister methods, handles name-change finish and error
 * broadcasts using the same dialog and toasts.
 */
package com.weldarix.xinsiji.modules.device.doorbell;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.common.widget.edittext.HWLimitEditText;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.modules.device.settings.base.HWDeviceSettingsBaseActivity;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWDeviceDoorBellSettingsSetNameActivity extends HWDeviceSettingsBaseActivity implements View.OnClickListener {
    private HWLimitEditText edt_name;
    private TextView tv_confirm;

    /**
     * Cursor offset saved in beforeTextChanged as start + after, which is where the inserted text
     * ends; for example, typing 3 characters at offset 5 gives 8. It is reapplied after every
     * change.
     */
    private int position;
    private HWBaseDeviceItem mDeviceItem;
    /**
     * Loading dialog built once and reused; it is shown before the rename request and dismissed on
     * each result path.
     */
    private Dialog mDialog;
    private HWDeviceSettingsDoorBellNameReceiver mHWDeviceSettingsDoorBellNameReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_door_bell_settings_door_bell_name_activity);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The "intent_key_device" extra must hold a serialized HWBaseDeviceItem; every later step
        // reads this item, so the screen closes without it.
        mDeviceItem = (HWBaseDeviceItem) intent.getSerializableExtra("intent_key_device");
        if (mDeviceItem == null) {
            finish();
            return;
        }

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        edt_name = (HWLimitEditText) findViewById(R.id.edt_name);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        mDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.hw_setting_loading), false);

        // Extends the edit text's own HWLimitTextWatcher; the super calls keep its base behaviour
        // before the button and cursor are updated.
        edt_name.addTextChangedListener(edt_name.new HWLimitTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
                position = start + after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                // Whitespace-only text counts as empty: the button turns gray and loses its click
                // listener, and any non-blank text restores both.
                if (HWStringUtils.isEmpty(edt_name.getText().toString().trim())) {
                    tv_confirm.setBackgroundResource(R.drawable.hw_gray_color_cirular_btn_bg);
                    tv_confirm.setOnClickListener(null);
                } else {
                    tv_confirm.setBackgroundResource(R.drawable.hw_main_color_circular_btn_seleor);
                    tv_confirm.setOnClickListener(HWDeviceDoorBellSettingsSetNameActivity.this);
                }
                // 重新将光标设置到position位置
                edt_name.setSelection(position);
            }
        });

        InputFilter[] filters = new InputFilter[1];
        // setFilters replaces the whole filter array, so this 40-character LengthFilter is the
        // only filter left; longer input is cut off.
        filters[0] = new InputFilter.LengthFilter(40);// 重新设置最大长度
        edt_name.setFilters(filters);

        if (mDeviceItem != null) {
            // setText runs the watcher above, so the button state matches the loaded name, and
            // position becomes the name's length, putting the cursor at the end.
            edt_name.setText(mDeviceItem.getStrChanName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                edt_name.setText("");
                break;
            case R.id.tv_confirm:
                // The network check runs before the empty-name check, so an offline user only sees
                // the network hint.
                if (!HWNetUtil.isNetworkAvailable(this)) {
                    HWUIUtils.showToast(this, getResources().getString(R.string.hw_invalid_net_hint));
                    return;
                }
                // Leading and trailing spaces are removed before the name is checked and sent.
                String name = edt_name.getText().toString().trim();
                if (HWStringUtils.isEmpty(name)) {
                    HWUIUtils.showToast(this, R.string.hw_device_setting_camera_null);
                } else {
                    mDialog.show();
                    updateDoorBellName(name);
                }
                break;
            default:
        }
    }

    private void updateDoorBellName(final String name) {
        // Both callback paths post their UI work through runOnUiThread, so the dialog, toasts and
        // finish run on the main thread whichever thread the callback arrives on.
        HWDeviceSettingsManager.getInstance().alterCameraName(mDeviceItem, name, new HWSimpleCallback<HWBaseDeviceItem, HWSimpleResponse<Integer>>() {
            @Override
            public void onSuccess(HWBaseDeviceItem result) {
                super.onSuccess(result);
                // The returned item replaces the local one, so the name sent back to the caller is
                // read from the result rather than from the typed text.
                mDeviceItem = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        HWUIUtils.showToast(HWDeviceDoorBellSettingsSetNameActivity.this, R.string.hw_modification_succeed_hint);

                        Intent intent = new Intent();
                        // The caller reads the new name from "intent_key_door_bell_name".
                        intent.putExtra("intent_key_door_bell_name", mDeviceItem.getStrChanName());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

            }

            @Override
            public void onFailure(final HWSimpleResponse<Integer> response) {
                super.onFailure(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        HWUIUtils.showToast(HWDeviceDoorBellSettingsSetNameActivity.this, R.string.hw_device_setting_alter_fail);
                    }
                });
            }
        });
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    class HWDeviceSettingsDoorBellNameReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast kind comes from the "type" extra; a missing value or any other type
            // does nothing.
            HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType typ = (HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType) intent.getExtras().get("type");

            if (typ != null)
                switch (typ) {
                    // This path closes the screen without calling setResult, unlike the callback
                    // path.
                    case HWDeviceSettingsManagerBroadcastTypeCameraNameAlterFnish:
                        mDialog.dismiss();
                        HWUIUtils.showToast(HWDeviceDoorBellSettingsSetNameActivity.this, R.string.hw_modification_succeed_hint);
                        finish();
                        break;
                    case HWDeviceSettingsManagerBroadcastTypeCameraNameAlterError:
                        mDialog.dismiss();
                        HWUIUtils.showToast(HWDeviceDoorBellSettingsSetNameActivity.this, R.string.hw_device_setting_alter_fail);
                        break;
                    default:
                        break;
                }

        }

    }

    /**
     * Listens for the settings manager's broadcast action and sends its events to the receiver
     * above.
     */
    public void devicesRegisterReceiver() {
        mHWDeviceSettingsDoorBellNameReceiver = new HWDeviceSettingsDoorBellNameReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yunkaiwulian.ukit.HWDeviceSettingsManagerBroadcast");
        registerReceiver(mHWDeviceSettingsDoorBellNameReceiver, filter);
    }

    /**
     * The null check makes this call do nothing if the receiver was never created.
     */
    public void devicesUnregisterReceiver() {
        if (mHWDeviceSettingsDoorBellNameReceiver != null) {
            unregisterReceiver(mHWDeviceSettingsDoorBellNameReceiver);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
