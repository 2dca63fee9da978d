/*
 * Debug screen for the current camera: shows server addresses with the first two IPv4 octets
 * masked, the device ID and the server type, and offers switches for person and motion rectangle
 * drawing, a device log-level slider, a log-URL fetch-and-copy button and a link to
 * LogcatActivity. The switches and the slider read their starting values from
 * HWDeviceSettingsManager and write changes back through it with a null callback. The log button's
 * state is its own text: the fetched URL goes through UIHandler, which fills tvLogUrl and relabels
 * the button so the next tap copies.
 */
package com.weldarix.xinsiji.modules.device.settings.camerainfo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.swith.SwitchButton;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.modules.device.settings.ResultCallback;
import com.weldarix.xinsiji.modules.device.settings.base.HWDeviceSettingsBaseActivity;
import com.weldarix.xinsiji.modules.device.settings.log.LogcatActivity;
import com.weldarix.xinsiji.utils.DoubleClickUtil;

public class HWDeviceSettingCameraInfoLogActivity extends HWDeviceSettingsBaseActivity implements
       View.OnClickListener {

    private Button btnLogGet;
    private TextView tvWebAddr;
    private TextView tvP2pAddr;
    private TextView tvTssAddr;
    private TextView tvDeviceLicense;
    private TextView tvLogUrl;
    private RelativeLayout layout_app_logcat_info;
    //日志等级下拉
    private SeekBar sbLogLevel;
    private SwitchButton humanDrawRectButton;
    private SwitchButton motionDrawRectButton;
    private final String TAG = "Debug";

    //获取日志地址的请求
    private final int REQUEST_LOG_KEY = 1;

    //更改的日志等级
    private int logLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hw_device_setting_camera_info_log_activity);

        btnLogGet = findViewById(R.id.btn_log_get);
        tvWebAddr = findViewById(R.id.tv_web_address);
        tvP2pAddr = findViewById(R.id.tv_p2p_address);
        tvTssAddr = findViewById(R.id.tv_tss_address);
        tvDeviceLicense = findViewById(R.id.tv_device_license);
        tvLogUrl = findViewById(R.id.tv_log_address);

        sbLogLevel = findViewById(R.id.log_level_seekbar);

        layout_app_logcat_info = findViewById(R.id.rl_layout_app_logcat_info);

        // Both switch rows reuse one item layout, so each control is found inside its own
        // container and given its own label.
        final View humanDrawRectView = findViewById(R.id.layout_human_draw_rect_item);
        humanDrawRectButton = humanDrawRectView.findViewById(R.id.device_setting_corridor_switch);
        TextView drawRectText = humanDrawRectView.findViewById(R.id.device_settings_item_lable_txt);
        drawRectText.setText(R.string.hw_device_setting_camera_info_log_human_draw_rect);
        // The starting state is set before the listener is attached, so it does not trigger a
        // write back to the device.
        humanDrawRectButton.setChecked(HWDeviceSettingsManager.getInstance().getPeopleDrawRectStatus());
        humanDrawRectButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                HWDeviceSettingsManager.getInstance().setPeopleDrawRectStatus(this,  b, null);
            }
        });

        final View motionDrawRectView = findViewById(R.id.layout_motion_draw_rect_item);
        motionDrawRectButton = motionDrawRectView.findViewById(R.id.device_setting_corridor_switch);
        drawRectText = motionDrawRectView.findViewById(R.id.device_settings_item_lable_txt);
        drawRectText.setText(R.string.hw_device_setting_camera_info_log_motion_draw_rect);
        motionDrawRectButton.setChecked(HWDeviceSettingsManager.getInstance().getMotionDrawRectStatus());
        motionDrawRectButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                HWDeviceSettingsManager.getInstance().setMotionDrawRectStatus(this, b, null);
            }
        });

        btnLogGet.setText(R.string.hw_device_setting_camera_info_log_get);
        btnLogGet.setOnClickListener(this);
        layout_app_logcat_info.setOnClickListener(this);
        tvLogUrl.setText("");
        // Set before the listener is attached; logLevel stays 0 until the user moves the slider.
        sbLogLevel.setProgress(HWDeviceSettingsManager.getInstance().getDevLogLevel());
        sbLogLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                logLevel = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sending once on release avoids a device request for every intermediate position
                // while dragging.
                HWDeviceSettingsManager.getInstance().setDevLoglevel(
                        this, logLevel, null);
            }
        });

        // Precondition: the current device must be an HWCamareDeviceItem, or the cast throws
        // ClassCastException.
        if(null != HWDevicesManager.getInstance().currentDeviceItem()) {
            HWCamareDeviceItem item = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
            Log.e(TAG, item.toString());

            String[] p2pStr = item.getStrP2p().split("\\.");
            String[] tssStr = item.getStrTss().split("\\.");

            if(p2pStr.length == 4) {
                tvP2pAddr.setText("***.***." + p2pStr[2] + "." + p2pStr[3] + ":" + item.getnP2pPort());
            }
            if(tssStr.length == 4) {
                tvTssAddr.setText("***.***." + tssStr[2] + "." + tssStr[3] + ":" + item.getnTssPort());
            }
            Log.e(TAG, "License: " + item.getnDevID());
            tvDeviceLicense.setText(Integer.toString(item.getnDevID()));
            tvWebAddr.setText(HWConstant.SERVER_TYPE);
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    /**
     * Bound to the main thread where it is created, so the URL reaches the views there, whatever
     * thread ran the callback.
     */
    Handler UIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if( msg.what == REQUEST_LOG_KEY) {
                tvLogUrl.setText((String) msg.obj);
                btnLogGet.setText(R.string.hw_device_setting_camera_info_log_copy);
            }
        }

    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_log_get:
                DoubleClickUtil.shakeClick(view , 1000);
                //获取日志的地址
                if(getResources().getString(R.string.hw_device_setting_camera_info_log_get).equals(btnLogGet.getText().toString())) {
                    Log.e("LogGet", "is button get");
                    HWDeviceSettingsManager.getInstance().getDevLogUrl(HWDeviceSettingCameraInfoLogActivity.this, new ResultCallback() {
                        @Override
                        public void onResult(Object oldData, boolean success, Object logUrl) {
                            // A failed fetch sends nothing, so the label stays on get and the next
                            // tap retries.
                            if(success) {
                                Message message = UIHandler.obtainMessage();
                                message.what = REQUEST_LOG_KEY;
                                message.obj = (String) logUrl;
                                Log.e("LogGet", (String) logUrl);
                                UIHandler.sendMessage(message);
                            }
                        }
                    });
                }else {
                    //copy文字到剪切板
                    Log.e("LogGet", "is button copy");
                    // Copies whatever tvLogUrl currently shows, as plain text with the label
                    // "Label".
                    ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData data = ClipData.newPlainText("Label", tvLogUrl.getText());
                    manager.setPrimaryClip(data);
                }
                break;
            case R.id.rl_layout_app_logcat_info:
                startActivity(new Intent(HWDeviceSettingCameraInfoLogActivity.this, LogcatActivity.class));
                break;
            default:
        }
    }

}
