/*
 * Lets the user type a device ID, or arrive with one filled in, and then either adds the device or
 * sends the user into a pairing flow. onClick first looks the ID up in the local device list, then
 * asks the server through HwsdkMngCheckDevId. A status of 0 leads to gotoCheckOnline, which
 * multicasts on the local network and either adds the device to the current team or hands the
 * server's type string to gotoJump. The API callbacks do not build dialogs themselves. They post
 * messages: hintHanlder gets bind hints and check errors, and uiHander gets the add result. The
 * shared loading dialog mDialog is shown before each network step and dismissed on every reply
 * path.
 */
package com.weldarix.xinsiji.modules.device.add;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomSpecialDialog;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWDeviceTeamItem;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.device.add.lines_link.HWDeviceAddLinesLinkActivity;
import com.weldarix.xinsiji.modules.device.add.lines_link.HWDeviceAddLinesLinkPrepareAcitivity;
import com.weldarix.xinsiji.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWLocationUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWStringUtils;

public class HWDeviceAddManualInputActivity extends HWBaseActivity implements View.OnClickListener{
    private EditText mDeviceEdit;
    private TextView mConfirmTxt;
    /**
     * True while the field holds at least one character. The confirm click is ignored while it is
     * false.
     */
    private boolean isCanInput;
    private Dialog mDialog;
    /**
     * Receives the result of adding the device. what 1 means success, and what 2 means failure
     * with the error text in obj.
     */
    private Handler uiHander;

    private ImageView clearImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_add_manual_input_activity);
        findViewById(R.id.device_manual_input_activity_back_btn).setOnClickListener(this);
        clearImg = findViewById(R.id.device_add_manual_input_et_clear_btn);
        clearImg.setOnClickListener(this);
        // The clear button stays hidden until the field has text. The watcher below toggles it.
        clearImg.setVisibility(View.GONE);
        mDeviceEdit = (EditText) findViewById(R.id.device_add_manual_input_et);
        mConfirmTxt = (TextView) findViewById(R.id.device_add_manual_input_confirm_txt);
        mConfirmTxt.setOnClickListener(this);
        mDeviceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables confirm and shows the clear button. Empty text
                // reverses both.
                if (s.toString().length() > 0){
                    isCanInput = true;
                    mConfirmTxt.setTextColor(getResources().getColor(R.color.black_text));
                    clearImg.setVisibility(View.VISIBLE);
                }else {
                    isCanInput = false;
                    mConfirmTxt.setTextColor(getResources().getColor(R.color.hw_text_not_click_color));
                    clearImg.setVisibility(View.GONE);
                }
                // The listener is detached while the uppercase text is written back. Otherwise
                // setText would call onTextChanged again and recurse without end.
                mDeviceEdit.removeTextChangedListener(this);
                mDeviceEdit.setText(s.toString().toUpperCase());

                // Places the cursor after the inserted characters. Typing one letter at index 3
                // gives start 3 and count 1, so the cursor lands at 4. Uppercasing an ASCII ID
                // keeps its length, so this index stays in range.
                mDeviceEdit.setSelection(start + count);
                mDeviceEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A device ID read by HWDeviceAddQrCodeScannerActivity arrives filled in.
        if (getIntent().getStringExtra("qrCodeString") != null) {
            // setText fires the watcher, so a prefilled ID is also uppercased and enables the
            // confirm button.
            mDeviceEdit.setText(getIntent().getStringExtra("qrCodeString"));
        }

        // Created once and reused for both the server check and the multicast and add steps.
        mDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.hw_loading), false);

        uiHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only codes 1 and 2 are handled. Any other value is ignored.
                switch (msg.what) {
                    case 1: {
                        // addSucceedDialog shows no dialog. It refreshes the device list and later
                        // opens the home screen.
                        addSucceedDialog();
                        break;
                    }
                    case 2: {
                        // obj must be non-null here, because toString is called on it.
                        addFailDialog(msg.obj.toString());
                        break;
                    }
                }
            }
        };
    }


    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.device_add_manual_input_confirm_txt:{

                // Guards against empty input, since the button is only recolored and never
                // disabled.
                if (!isCanInput){return;}
                // The trimmed ID is used for the local check, the server check and everything
                // after. The log below shows the untrimmed text.
                final String qrCodeString = mDeviceEdit.getText().toString().trim();
                // An ID already in the local list goes straight to the already-bound hint (what
                // 1), with no network call.
                if(HWDevicesManager.getInstance().HwsdkMngCheckDevIdFromLocal(qrCodeString))
                {
                    hintHanlder.sendEmptyMessage(1);
                } else {
                    mDialog.show();
                    HWLogUtils.e("mDeviceEdit=" + mDeviceEdit.getText().toString());


                    // The callback's ret is an Integer status. The meaning of obj depends on that
                    // status.
                    HWAPIManeger.HwsdkMngCheckDevId(HWUserManager.getInstance().getAccount(), HWUserManager.getInstance().getPassword(),
                            HWStringUtils.getLocaleLanguage(), qrCodeString, new HWCallBack() {
                                @Override
                                public void callback(Object ret, Object obj) {
                                    final int ret_temp = (Integer) ret;
                                    // -1001 is treated as an error, and its detail in obj is shown
                                    // unchanged through what 2.
                                    if (ret_temp == -1001) {
                                        mDialog.dismiss();

                                        Message message = hintHanlder.obtainMessage();
                                        message.what = 2;
                                        message.obj = obj;
                                        hintHanlder.sendMessage(message);
                                    } else {
                                        HWLogUtils.e("回调了：" + ret_temp + "," + obj.toString());
                                        if (ret_temp == 0) {
                                            // On 0, obj is the device-type string. gotoCheckOnline
                                            // keeps it and uses it only if the device does not
                                            // answer the multicast.
                                            gotoCheckOnline(obj.toString(), qrCodeString);
                                        } else {
                                            mDialog.dismiss();
                                            // Any other status expects obj shaped like
                                            // "text|dev_user=owner". For example, "x|dev_user=u1"
                                            // splits into ["x", "u1"], and the owner part chooses
                                            // between the two bind hints.
                                            String[] objs = obj.toString().split("\\|dev_user=");
                                            if (objs.length > 1) {
                                                // An owner equal to the signed-in account or
                                                // nickname means this user already has the device,
                                                // so what 1 is sent.
                                                if (objs[1].equals(HWUserManager.getInstance().getAccount()) || objs[1].equals(HWUserManager.getInstance().getNickName())) {
                                                    Message message = hintHanlder.obtainMessage();
                                                    message.what = 1;
                                                    hintHanlder.sendMessage(message);
                                                } else {
                                                    // what is left at 0, so hintHanlder takes its last
                                                    // branch and formats the bound-to-another-user hint
                                                    // with this owner.
                                                    Message message = hintHanlder.obtainMessage();
                                                    message.obj = objs[1];
                                                    hintHanlder.sendMessage(message);
                                                }
                                            } else {
                                                // Without the marker, the whole text is shown as an
                                                // error.
                                                Message message = hintHanlder.obtainMessage();
                                                message.what = 2;
                                                message.obj = obj.toString();
                                                hintHanlder.sendMessage(message);
                                            }
                                        }
                                    }
                                }
                            });
                }

                break;
            }
            case R.id.device_add_manual_input_et_clear_btn:{
                // Clearing fires the watcher, which disables confirm and hides this button again.
                mDeviceEdit.setText("");
                break;
            }
            case R.id.device_manual_input_activity_back_btn:{

                finish();

                break;
            }
        }
    }

    /**
     * Multicasts for the device on the local network. If it answers, it is added to the current
     * team. Otherwise devType, the server's device-type string from the ID check, picks the pairing
     * flow.
     */
    private void gotoCheckOnline(final String devType, final String qrCodeString) {
        mDialog.show();
        HWAPIManeger.HwsdkMulticastFindDev(qrCodeString, new HWCallBack() {
            @Override
            public void callback(Object ret, Object result) {
                final int ret_temp = (Integer) ret;
                // 0 means the device answered the multicast on the local network.
                if (ret_temp == 0) {
                    HWDeviceTeamItem item = HWDevicesManager.getInstance().currentDeviceTeamItem();
                    String teamName = "";
                    // A null item, or a team id of 0 or -1, counts as no real team, so the device
                    // is added with an empty team name.
                    if (item != null && item.getId() != 0 && item.getId() != -1) {
                        teamName = item.getName();
                    }

                    HWDevicesManager.getInstance().HwsdkMngAddDev(teamName, qrCodeString, new HWCallBack() {
                        @Override
                        public void callback(Object ret, Object obj) {
                            mDialog.dismiss();
                            if ((Integer) ret == 0) {

                                // The location report is sent before the success message, and its
                                // result is not awaited.
                                updateDeviceInfoToServer(qrCodeString);

                                Message msg2 = Message.obtain();
                                msg2.what = 1;
                                uiHander.sendMessage(msg2);
                            } else {

                                Message msg2 = Message.obtain();
                                msg2.what = 2;
                                // On failure, the add call's obj text becomes the detail for
                                // addFailDialog.
                                msg2.obj = obj.toString();
                                uiHander.sendMessage(msg2);
                            }
                        }
                    });
                } else {
                    mDialog.dismiss();
                    // devType here is the string from the earlier ID check, not this multicast result.
                    gotoJump(devType.toString(), qrCodeString);
                }
            }
        });
    }

    /**
     * Requests a device-list refresh with argument 1, then opens HWIndexActivity after 3000 ms.
     * This activity is not finished here.
     */
    private void addSucceedDialog() {
        HWDevicesManager.getInstance().HwsdkMngGetDevList(1);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(HWDeviceAddManualInputActivity.this, HWIndexActivity.class));

            }
        }, 3 * 1000);
    }

    /**
     * Returns early while the activity is finishing, so no dialog is attached to a closing window.
     */
    private void addFailDialog(String detail) {
        if (isFinishing()) {
            return;
        }
        HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setCloseImg(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Closing the failure dialog leads to the home screen.
                startActivity(new Intent(HWDeviceAddManualInputActivity.this, HWIndexActivity.class));
            }
        });
        builder.create().show();
        // The message is the generic failure text, a comma, then detail. A detail of "timeout"
        // gives "<fail text>,timeout".
        builder.updateFail(getResources().getString(R.string.hw_device_add_smartlink_add_device_fail)+","+detail);
    }
    /**
     * Splits devType on "-". The first character of the second-to-last segment picks the flow: "2"
     * goes to the line-link prepare screen, "4" to line-link, anything else to smartlink. Example:
     * "A-2B-C" gives "2B", so prepare. Only the smartlink paths finish this screen. The line-link
     * screens keep it on the back stack.
     */
    private void gotoJump(String devType, String qrCodeString) {
        // split drops trailing empty strings. So "A-2-" gives ["A", "2"], the check below reads
        // "A", and smartlink is chosen.
        String[] segments = devType.toString().split("-");
        if (segments.length > 1) {
            // An empty second-to-last segment, as in "A--B", makes substring(0, 1) throw
            // StringIndexOutOfBoundsException.
            String typeDigit = segments[segments.length - 2].substring(0, 1);
            if (typeDigit.equals("2")) {
                Intent intent = new Intent(this, HWDeviceAddLinesLinkPrepareAcitivity.class);
                intent.putExtra("devType", devType.toString());
                intent.putExtra("qrCodeString", qrCodeString);
                startActivity(intent);
            }else if (typeDigit.equals("4")) {
                Intent intent = new Intent(this, HWDeviceAddLinesLinkActivity.class);
                intent.putExtra("devType", devType.toString());
                intent.putExtra("qrCodeString", qrCodeString);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, HWDeviceAddSmartLinkActivity.class);
                intent.putExtra("qrCodeString", qrCodeString);
                intent.putExtra("devType", devType.toString());
                startActivity(intent);
                finish();
            }
        } else {
            // A type string with no "-" yields one segment, so it goes to smartlink.
            Intent intent = new Intent(this, HWDeviceAddSmartLinkActivity.class);
            intent.putExtra("qrCodeString", qrCodeString);
            intent.putExtra("devType", devType.toString());
            startActivity(intent);
            finish();
        }
    }
    /**
     * Shows the local and server check results in a modal prompt. what 1 means already bound by
     * this user, 2 means the server text in obj, and any other value means the
     * bound-to-another-user hint.
     */
    Handler hintHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is dismissed before the finishing check, so it never stays up
            // after a reply.
            mDialog.dismiss();
            if (isFinishing()) {
                return;
            }

            HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWDeviceAddManualInputActivity.this);
            builder.setTitle(R.string.hw_prompt);
            builder.setMessage(R.string.hw_device_add_wifi_not_connected);
            // Each branch replaces the default message set just above.
            if (msg.what == 1) {
                builder.setMessage(R.string.hw_device_add_yet_bind_hint);
            } else if (msg.what == 2) {
                builder.setMessage(msg.obj.toString());
            } else {
                // msg.obj, the owner name, is the format argument of this string resource.
                builder.setMessage(HWAppUtils.getContext().getString(R.string.hw_device_add_yet_bind_another_hint_android, msg.obj));
            }
            builder.setPositiveButton(R.string.hw_know,
                    new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            dialog.dismiss();

                        }
                    });
            builder.create().show();
        }
    };
    /**
     * Reports the new device's position. A latitude above 0 gives 'N' and a longitude above 0
     * gives 'E'. Zero or negative values give 'S' or 'W', so latitude 0.0 gives 'S' and latitude
     * -33.9 gives 'S' with h_pos "-33.9". The value strings keep their sign.
     */
    private void updateDeviceInfoToServer(String mDeviceQRCInfo) {
        //上报设备信息
        String userName = HWUserManager.getInstance().getAccount();
        String password = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();
        String dev_id = mDeviceQRCInfo;
        String h_pos = String.valueOf(HWLocationUtil.getLatitude());
        String v_pos = String.valueOf(HWLocationUtil.getLongitude());
        byte h_pos_dir;
        byte v_pos_dir;
        // Double.valueOf reads back the string that String.valueOf made from the double, so the
        // sign test sees the same number.
        if (Double.valueOf(h_pos).doubleValue() > 0.0d) {
            h_pos_dir = 'N';
        }else {
            h_pos_dir = 'S';
        }
        if (Double.valueOf(v_pos).doubleValue() > 0.0d) {
            v_pos_dir = 'E';
        }else {
            v_pos_dir = 'W';
        }
        HWAPIManeger.HwsdkMngReportDeviceInfo(userName, password, language, dev_id, h_pos_dir, h_pos,
                v_pos_dir, v_pos);
    }

}
