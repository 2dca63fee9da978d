/*
 * Handles a feedback form: a text watcher tracks the trimmed content and enables the submit
 * button, and gotoFeelBack sends the content to the user manager or, if it equals one of the
 * command constants, opens a settings dialog instead. The feedback and the log and DNS dialogs
 * show the shared progress indicator while an asynchronous user-manager call runs. The log and DNS
 * dialogs then clear the login and device data and restart at the login screen. Callers must run
 * init first, then gotoFeelBack, since both use the views, activity and handler that init stores.
 */
package com.weldarix.xinsiji.modules.my;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.message.model.HWMessageAlertorGroupItem;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.widget.SuspendedView.SuspendedViewManager;
import com.orm.SugarRecord;

public class HWMyFeedbackActivityAdapter extends HWBaseActivityAdapter {

    /**
     * Created in init and used by the feedback callbacks to show toasts through handleMessage:
     * what 0 shows the success text, and what 1 shows msg.obj.
     */
    private Handler handler;
    private EditText contentEdt;
    private EditText phoneEdt;
    private Button sureBtn;
    /**
     * Trimmed text of the content field, written only by the text watcher; gotoFeelBack matches it
     * against the command constants and gotoUserFeedback sends it.
     */
    private String contentString;
    /**
     * Trimmed text of the phone field, read once per gotoFeelBack call before dispatch.
     */
    private String phoneString;
    /**
     * Built anew on each gotoFeelBack call; gotoUserFeedback, gotoDNS and gotoSDKLog show and
     * dismiss it, so it must exist before any of them runs.
     */
    private HWCustomProgress hwCustomProgress;
    private Activity activity;

    /**
     * Content strings that gotoFeelBack treats as commands rather than feedback; each maps to one
     * dialog method through the type codes 0 to 5.
     */
    private static final String CMD_SET_SDK_LOG_ENABLE = "woyaodakairizhitreenewbee";
    private static final String CMD_SWITCH_DNS = "woyaoxiugaidnstreenewbee";
    private static final String CMD_GET_CURRENT_DNS = "wozainagepingtaitreenewbee";
    private static final String CMD_SHOW_CHANNEL_SWITCH_PANEL_ENABLE = "woyaochakanp2ptreenewbee";
    private static final String CMD_SHOW_DEVICE_LIST_DEVICE_ID_ENABLE = "woyaochakandeviceidtreenewbee";
    private static final String CMD_SHOW_SDK_DEBUG_INFO_ENABLE = "woyaochakansdkdebuginfotreenewbee";
    /**
     * Reassigned in each successful restart callback just before its notifications are cancelled.
     */
    private NotificationManager notificationManager;

    /**
     * Stores the views and activity, attaches the watcher to the content field only, and builds
     * the handler; the phone field gets no watcher and is read when submitting.
     */
    public void init(final Activity activity, EditText contentEdt, EditText phoneEdt, Button sureBtn) {
        this.contentEdt = contentEdt;
        this.phoneEdt = phoneEdt;
        this.sureBtn = sureBtn;
        this.activity = activity;
        this.contentEdt.addTextChangedListener(textWatcher);

        // The no-argument Handler constructor binds to the looper of the thread that calls init,
        // so messages from the user-manager callbacks are handled on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0: {
                        HWUIUtils.showToast(activity, "" + activity.getResources().getString(R.string.hw_feel_back_success));
                        break;
                    }
                    case 1: {
                        // The error path puts the callback's object in msg.obj; its toString
                        // result becomes the toast text.
                        HWUIUtils.showToast(activity, "" + msg.obj.toString());
                        break;
                    }
                }
            }
        };
    }

    /**
     * Converts the content string to a type code, then dispatches on that code. Anything that
     * matches no command falls to -1 and is sent as ordinary feedback.
     */
    public void gotoFeelBack() {
        int type = 1;
        // Without a network it shows a hint and returns before the progress indicator is built or
        // any dialog opens.
        if (!HWNetUtil.isNetworkAvailable(activity)) {
            HWUIUtils.showToast(activity, activity.getResources().getString(R.string.hw_invalid_net_hint));
            return;
        }

        // Created here and not shown yet; each branch decides whether to show it.
        this.hwCustomProgress = HWCustomProgress.create(activity, null, true, null);

        phoneString = phoneEdt.getText().toString().trim();

        // A switch on a String needs contentString to be non-null, which holds once the text
        // watcher has fired at least once. Matching is exact and case-sensitive on the trimmed
        // text.
        switch (contentString) {
            case CMD_GET_CURRENT_DNS:
                type = 1;
                break;
            case CMD_SWITCH_DNS:
                type = 0;
                break;
            case CMD_SET_SDK_LOG_ENABLE:
                type = 2;
                break;
            case CMD_SHOW_CHANNEL_SWITCH_PANEL_ENABLE:
                type = 3;
                break;
            case CMD_SHOW_DEVICE_LIST_DEVICE_ID_ENABLE:
                type = 4;
                break;
            case CMD_SHOW_SDK_DEBUG_INFO_ENABLE:
                type = 5;
                break;
            // Any other text, such as a normal message, gives -1 and takes the default branch
            // below.
            default:
                type = -1;
                break;
        }

        // Type codes map one-to-one to the dialog methods, for example content equal to
        // CMD_SWITCH_DNS gives 0 and so calls gotoDNS.
        switch (type) {
            case 1: {
                gotoShowCurrentDNS();
                break;
            }
            case 0: {
                gotoDNS();
                break;
            }
            case 2: {
                gotoSDKLog();
                break;
            }
            case 3: {
                gotoShowChannelSwitch();
                break;
            }
            case 4: {
                gotoShowDeviceListDeviceId();
                break;
            }
            case 5: {
                gotoShowSDKDebugInfo();
                break;
            }
            default: {
                gotoUserFeedback();
                break;
            }
        }
    }

    /**
     * Shows an editable dialog preloaded with the stored HW_INIT_DNS value. On confirm it saves
     * the edited value, reports phone info, and on success clears session and device data and
     * restarts at the login screen.
     */
    private void gotoDNS() {
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.hw_prompt));
        // An empty string when no value was stored, so the edit field starts blank.
        final String dns = HWCacheUtil.getString(HWAppUtils.getContext(), "HW_INIT_DNS", "");
        builder.setEditHint("请输入DNS");
        builder.setEditText(dns);
        builder.setPositiveButton(activity.getResources().getString(R.string.hw_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved before the report call, so the new value is kept even if the
                        // report fails.
                        HWCacheUtil.putString(HWAppUtils.getContext(), "HW_INIT_DNS", builder.getEditText().getText().toString());
                        dialog.dismiss();
                        hwCustomProgress.show();
                        // The progress indicator stays up until finish or error dismisses it.
                        HWUserManager.getInstance().HwsdkMngReportPhoneInfo(true, new HWUserCallBack() {
                            @Override
                            public void finish(Object obj) {
                                notificationManager = (NotificationManager) activity.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.cancelAll();//清除通知栏
                                hwCustomProgress.dismiss();

                                try {
                                    // The query uses the account from the user manager, so it runs
                                    // before clearLoginInfo below. A failure is only printed and
                                    // does not stop the logout steps.
                                    SugarRecord.deleteInTx(SugarRecord.find(HWMessageAlertorGroupItem.class, " USER like ? and CHANNAL_TYPE = ? ", new String[]{HWUserManager.getInstance().getAccount(), "3"}, null, null, null));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                HWUserManager.getInstance().clearLoginInfo();
                                HWDevicesManager.getInstance().clearAllSharedPreferencesData();
                                HWDevicesManager.getInstance().clearAllDeviceItem();
                                Intent intent = new Intent();
                                intent.setClass(activity, HWLoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes the existing task's
                                // activities, so the login screen starts alone and Back cannot
                                // return to earlier screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("account", "loginOut");
                                activity.startActivity(intent);
                                activity.finish();
                            }

                            @Override
                            public void error(Object obj) {
                                // On failure the session is kept; only the progress is dismissed
                                // and the error text shown.
                                hwCustomProgress.dismiss();
                                HWUIUtils.showToast(activity, "" + obj.toString());
                            }
                        });
                    }
                });

        builder.setNegativeButton(activity.getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Reads the stored DNS value and shows one of two toasts, chosen by whether it is wrapped in
     * three hash marks at both ends.
     */
    private void gotoShowCurrentDNS() {
        String dns = HWCacheUtil.getString(HWAppUtils.getContext(), "HW_INIT_DNS", "");
        // Needing more than 6 characters keeps the 3-character prefix and suffix from overlapping;
        // "###x###" (7) takes the first toast, "######" (6) or an empty value shows none.
        if (!HWStringUtils.isEmpty(dns) && dns.length() > 6) {
            if (dns.substring(0, 3).equals("###") && dns.substring(dns.length() - 3, dns.length()).equals("###")) {
                HWUIUtils.showToast(activity, "当前在内测平台");
            } else {
                HWUIUtils.showToast(activity, "当前在外测平台");
            }
        }
    }

    /**
     * The edit field decides the flag: blank or whitespace-only input stores 0, any other text
     * stores 1. The text itself is not compared to anything.
     */
    private void gotoSDKLog() {
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.hw_prompt));
        builder.setEditHint("请输入打开或关闭SDK日志命令");
        builder.setPositiveButton(activity.getResources().getString(R.string.hw_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.isEmpty(builder.getEditText().getText().toString().trim())) {
                            HWCacheUtil.putInt(HWAppUtils.getContext(), "HW_INIT_SDK_LOG_ENABLE", 0);
                            HWUIUtils.showToast(activity, "已关闭SDK日志输出");
                        } else {
                            HWCacheUtil.putInt(HWAppUtils.getContext(), "HW_INIT_SDK_LOG_ENABLE", 1);
                            HWUIUtils.showToast(activity, "已开启SDK日志输出");
                        }
                        dialog.dismiss();

                        // Runs whether the flag was set to 0 or 1, so either choice ends in the
                        // same report and restart as gotoDNS, without the message-record deletion.
                        hwCustomProgress.show();
                        HWUserManager.getInstance().HwsdkMngReportPhoneInfo(true, new HWUserCallBack() {
                            @Override
                            public void finish(Object obj) {
                                notificationManager = (NotificationManager) activity.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.cancelAll();//清除通知栏
                                hwCustomProgress.dismiss();

                                HWUserManager.getInstance().clearLoginInfo();
                                HWDevicesManager.getInstance().clearAllSharedPreferencesData();
                                HWDevicesManager.getInstance().clearAllDeviceItem();
                                Intent intent = new Intent();
                                intent.setClass(activity, HWLoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("account", "loginOut");
                                activity.startActivity(intent);
                                activity.finish();
                            }

                            @Override
                            public void error(Object obj) {
                                hwCustomProgress.dismiss();
                                HWUIUtils.showToast(activity, "" + obj.toString());
                            }
                        });
                    }
                });

        builder.setNegativeButton(activity.getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Toggles HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_KEY and the floating view together, so the stored
     * flag and what is on screen change in the same step.
     */
    private void gotoShowChannelSwitch() {
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.hw_prompt));
        builder.setEditHint("请输入打开或关闭P2P/转发视图命令");
        builder.setPositiveButton(activity.getResources().getString(R.string.hw_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank input disables and closes the view; any non-blank text enables it
                        // and creates the view on the current activity.
                        if (TextUtils.isEmpty(builder.getEditText().getText().toString().trim())) {
                            HWCacheUtil.putInt(HWAppUtils.getContext(), "HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_KEY", 0);
                            SuspendedViewManager.getInstance().closeSuspendedView();
                            HWUIUtils.showToast(activity, "P2P/转发视图已关闭显示");
                        } else {
                            HWCacheUtil.putInt(HWAppUtils.getContext(), "HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_KEY", 1);
                            SuspendedViewManager.getInstance().create(activity);
                            HWUIUtils.showToast(activity, "P2P/转发视图已开启显示");
                        }
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(activity.getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Stores a boolean, not an int, under HW_SHOW_DEVICE_LIST_DEVICE_ID_ENABLE_KEY: false for
     * blank input, true for any other text. No restart follows.
     */
    private void gotoShowDeviceListDeviceId() {
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.hw_prompt));
        builder.setEditHint("请输入打开或关闭显示设备ID命令");
        builder.setPositiveButton(activity.getResources().getString(R.string.hw_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.isEmpty(builder.getEditText().getText().toString().trim())) {
                            HWCacheUtil.putBoolean(HWAppUtils.getContext(), "HW_SHOW_DEVICE_LIST_DEVICE_ID_ENABLE_KEY", false);
                            HWUIUtils.showToast(activity, "设备ID已关闭显示");
                        } else {
                            HWCacheUtil.putBoolean(HWAppUtils.getContext(), "HW_SHOW_DEVICE_LIST_DEVICE_ID_ENABLE_KEY", true);
                            HWUIUtils.showToast(activity, "设备ID已开启显示");
                        }
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(activity.getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Works like gotoShowDeviceListDeviceId with the key HW_SHOW_SDK_DEBUG_INFO_ENABLE_KEY; blank
     * input stores false and any other text stores true.
     */
    private void gotoShowSDKDebugInfo() {
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.hw_prompt));
        builder.setEditHint("请输入打开或关闭SDK调试信息命令");
        builder.setPositiveButton(activity.getResources().getString(R.string.hw_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.isEmpty(builder.getEditText().getText().toString().trim())) {
                            HWCacheUtil.putBoolean(HWAppUtils.getContext(), "HW_SHOW_SDK_DEBUG_INFO_ENABLE_KEY", false);
                            HWUIUtils.showToast(activity, "SDK调试信息已关闭显示");
                        } else {
                            HWCacheUtil.putBoolean(HWAppUtils.getContext(), "HW_SHOW_SDK_DEBUG_INFO_ENABLE_KEY", true);
                            HWUIUtils.showToast(activity, "SDK调试信息已开启显示");
                        }
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(activity.getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Sends contentString and phoneString through the user manager. Success posts what 0 and
     * closes the screen; failure posts what 1 with the error object, and the form stays open.
     */
    private void gotoUserFeedback() {
        //发送
        hwCustomProgress.show();

        String email = "";
        String phone = "";
        // Splits the contact into email or phone by format, but the split feeds only the log line;
        // the request gets phoneString unchanged.
        if (HWStringUtils.isEmail(phoneString)) {
            email = phoneString;
        } else {
            phone = phoneString;
        }
        HWLogUtils.e("email=" + email + "    phone=" + phone + "   contentString=" + contentString);
        HWUserManager.getInstance().HwsdkMngUserFeekback(contentString, phoneString, "", new HWUserCallBack() {
            // One Message is obtained per request and filled by whichever callback runs.
            Message mag = Message.obtain();

            @Override
            public void finish(Object obj) {
                mag.what = 0;
                handler.sendMessage(mag);
                hwCustomProgress.dismiss();
                // The toast is posted before finish, and it uses the activity already stored in
                // init.
                activity.finish();
            }

            @Override
            public void error(Object obj) {
                hwCustomProgress.dismiss();
                mag.what = 1;
                mag.obj = obj;
                handler.sendMessage(mag);
            }
        });
    }

    /**
     * Returns true when the text passes either the email check or the mobile-number check, and
     * false otherwise, including when it matches neither.
     */
    public boolean checkAccountFormat(String phoneText) {
        //判断账号是邮箱还是电话格式
        if (HWStringUtils.isEmail(phoneText) || HWStringUtils.isMobileNumber(phoneText)) {
            return true;
        }
        return false;
    }

    /**
     * Assigned when the object is constructed, before init, but only its callbacks read contentEdt
     * and sureBtn, so it must not fire before init sets them.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-reads the whole field on each change instead of using s, so contentString always
            // holds the full trimmed text.
            contentString = contentEdt.getText().toString().trim();
            // Whitespace-only input trims to empty, so the button stays unclickable with the grey
            // background until a visible character is typed.
            if (contentString.equals("")) {
                sureBtn.setClickable(false);
                sureBtn.setBackground(activity.getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
            } else {
                sureBtn.setClickable(true);
                sureBtn.setBackground(activity.getResources().getDrawable(R.drawable.hw_login_btn_style_radius_blue));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
