/*
 * Drives the wired-binding wait screen. It asks the SDK again and again to find the device named
 * by the scanned code on the local network, adds the device to the account once found, and reports
 * the outcome in a dialog. SDK callbacks turn each result into a message on uiHander, whose cases
 * show success, show failure or retry, and count, shared by callback and handler, caps the
 * retries. A separate 70-second countdown and a rotating radar image give only visual progress and
 * never end the search.
 */
package com.weldarix.xinsiji.modules.device.add.lines_link;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomSpecialDialog;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWDeviceTeamItem;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.device.add.weight.CountDownTimer;
import com.weldarix.xinsiji.modules.device.add.weight.HWShrinkBackImageView;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.utils.HWLocationUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;

public class HWDeviceAddLinesLinkConnenctingActivity extends HWBaseActivity implements View.OnClickListener, HWShrinkBackImageView.ClickListener {

    private String qrCodeString;
    private HWShrinkBackImageView backBtn;
    private TextView titleView;


    private TextView radarTimeView;
    private ImageView radar;
    /*雷达旋转动画*/
    private RotateAnimation refreshingAnimation;
    /**
     * Drives only the seconds label; its onFinish does nothing, so reaching zero does not stop the
     * search.
     */
    private TimeCount time;

    /**
     * Number of retries made in the current search; it is reset to zero when the user chooses to
     * search again.
     */
    private int count = 0;
    /**
     * Created on the main thread in init, so its messages are handled there and dialogs open on
     * the UI thread, whatever thread the SDK callbacks run on.
     */
    private Handler uiHander;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_add_linse_link_connencting_activity);
        qrCodeString = getIntent().getStringExtra("qrCodeString");
        init();
    }

    private void init() {
        backBtn = findViewById(R.id.device_add_linse_link_connenct_back_btn);
        radar = findViewById(R.id.hw_device_add_linse_link_connenct_radar_img);
        titleView = findViewById(R.id.device_add_linse_link_connenct_title_txt);
        titleView.setText(getResources().getString(R.string.hw_device_add_wifi_bindingdevice));
        radarTimeView = findViewById(R.id.hw_device_add_linse_link_connenct_radar_time);
        // 70000 ms in total with 1000 ms ticks, so the label counts down from about 70S.
        time = new TimeCount(70000, 1000);
        time.start();
        backBtn.setClickListener(this);
        // The loaded animation is cast to RotateAnimation, so R.anim.rotating has to be a single
        // rotate animation; the linear interpolator keeps the spin at a constant speed.
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotating);
        LinearInterpolator lin = new LinearInterpolator();
        refreshingAnimation.setInterpolator(lin);
        radar.startAnimation(refreshingAnimation);
        gotoCheckOnline(qrCodeString);

        uiHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Case 1 is success, 2 is failure and 3 is a scheduled retry; the isFinishing
                // checks stop dialogs and new lookups from starting while the activity is closing.
                switch (msg.what) {
                    case 1:
                        if (!isFinishing()) {
                            addSucceedDialog();
                        }
                        break;
                    case 2:
                        if (!isFinishing()) {
                            addFailDialog();
                        }
                        break;
                    case 3:
                        if (isFinishing()) break;
                        // Raising count before the next lookup is what finally trips the count >
                        // 15 limit in the callback.
                        count++;
                        gotoCheckOnline(qrCodeString);
                        break;
                }
            }
        };


    }

    private void gotoCheckOnline(String qrcode) {
        HWAPIManeger.HwsdkMulticastFindDev(qrcode, new HWCallBack() {
            @Override
            public void callback(Object findResult, Object data) {
                // A result of 0 means the device was found on the network; the Object is unboxed
                // as an Integer.
                if ((int) findResult == 0) {
                    HWDeviceTeamItem hwDeviceTeamItem = HWDevicesManager.getInstance().currentDeviceTeamItem();
                    // The parent name is empty when there is no current team or its id is 0 or -1,
                    // otherwise it is the team's name; for example a team with id 5 named Home
                    // gives "Home".
                    final String currentFatherName = hwDeviceTeamItem == null || hwDeviceTeamItem.getId() == 0 || hwDeviceTeamItem.getId() == -1 ? "" : hwDeviceTeamItem.getName();
                    if (isFinishing()) return;
                    HWDevicesManager.getInstance().HwsdkMngAddDev(currentFatherName, qrcode, new HWCallBack() {
                        @Override
                        public void callback(Object addResult, Object data1) {
                            // 0 means the device was added; the report to the server is started
                            // before the success message is queued.
                            if ((int) addResult == 0) {
                                //上报设备信息到云服务器
                                updateDeviceInfoToServer(qrcode);
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = data1.toString();
                                uiHander.sendMessage(message);
                            } else {
                                Message message = Message.obtain();
                                message.what = 2;
                                uiHander.sendMessage(message);
                            }
                        }
                    });
                } else {
                    // Retries go on while count is 15 or less. The first lookup runs with count 0
                    // and each retry raises it by one, so the lookup made with count 16 sends the
                    // failure, and one search makes 17 lookups spaced by 1000 ms delays.
                    if (count > 15) { //超时
                        Message message = Message.obtain();
                        message.what = 2;
                        uiHander.sendMessage(message);
                    } else if (count <= 15) {
                        Message message = Message.obtain();
                        message.what = 3;
                        uiHander.sendMessageDelayed(message, 1000);
                    }
                }
            }
        });
    }

    /*添加成功弹框*/
    private void addSucceedDialog() {
        // Asks the manager for the device list again, on success and on failure alike, before the
        // dialog is built.
        HWDevicesManager.getInstance().HwsdkMngGetDevList(1);

        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        // Tapping the close icon dismisses the dialog and opens the index screen.
        builder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(HWDeviceAddLinesLinkConnenctingActivity.this, HWIndexActivity.class));
            }
        });
        builder.create().show();
        builder.updateSuccess(getResources().getString(R.string.hw_device_add_succeed_hint));
        // After 3000 ms the index screen opens whether or not the close icon was tapped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(HWDeviceAddLinesLinkConnenctingActivity.this, HWIndexActivity.class));
            }
        }, 3000);
    }

    /*未查询到设备信息或设备失败提示框*/
    private void addFailDialog() {
        if (isFinishing()) return;
        HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(R.string.hw_device_add_wired_faild);
        builder.setPositiveButton(getResources().getString(R.string.hw_device_add_search_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Search again restarts the whole cycle: count goes back to 0, the countdown
                // starts again, and a fresh lookup begins, giving another 17 attempts.
                count = 0;
                time.start();
                gotoCheckOnline(qrCodeString);

            }
        });
        // Exit leaves the flow for the index screen instead of retrying.
        builder.setNegativeButton(getResources().getString(R.string.hw_prompt_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(HWDeviceAddLinesLinkConnenctingActivity.this, HWIndexActivity.class));
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //上报设备信息到云服务器
    private void updateDeviceInfoToServer(String editText) {
        String account = HWUserManager.getInstance().getAccount();
        String password = HWUserManager.getInstance().getPassword();
        String lang = HWStringUtils.getLocaleLanguage();
        String latitude = String.valueOf(HWLocationUtil.getLatitude());
        String longitude = String.valueOf(HWLocationUtil.getLongitude());
        // Hemisphere flags come from the sign: a latitude above 0 gives 'N' and anything else 'S',
        // so 0.0 counts as south; for example a latitude of -33.9 gives 'S' and a longitude of
        // 151.2 gives 'E'. The coordinates themselves are sent as strings next to these flag
        // bytes.
        byte ns = Double.valueOf(latitude) > 0.0 ? (byte) 'N' : (byte) 'S';
        byte we = Double.valueOf(longitude) > 0.0 ? (byte) 'E' : (byte) 'W';
        HWAPIManeger.HwsdkMngReportDeviceInfo(account, password, lang, editText, ns, latitude, we, longitude);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * An inner class, so that onTick can write to this activity's radarTimeView.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @SuppressLint({"ResourceAsColor", "NewApi"})
        @Override
        public void onFinish() {//计时完毕时触发
        }

        @SuppressLint({"ResourceAsColor", "NewApi"})
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds by integer division; for example 69500 ms left shows as 69S.
            radarTimeView.setText(millisUntilFinished / 1000 + "S");
        }
    }

    @Override
    public void onClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and the animation and drops any queued messages, so no pending retry
        // or dialog runs after the activity is gone.
        time.cancel();
        radar.clearAnimation();
        uiHander.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
