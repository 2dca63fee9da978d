/*
 * Controller behind HWIndexActivity: init links the tab radio group to the pager, requests storage
 * permissions and, when the manufacturer is HUAWEI, registers a receiver for push-token and
 * connection broadcasts. autoLogin reads an error code out of the failure text to choose between a
 * re-login dialog and opening the login screen. autoOpenPermisSetting shows a one-time dialog
 * whose confirm button calls jumpStartInterface, which picks a manufacturer-specific settings
 * screen and falls back to the system settings screen. init must run first because the other
 * methods use the mActivity it stores.
 */
package com.weldarix.xinsiji.modules.index;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.radiogroup.NestRadioGroup;
import com.weldarix.xinsiji.common.widget.viewpager.NoScrollViewPager;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.index.adapter.HWIndexViewPagerAdapter;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

class HWIndexActivityAdapter extends HWBaseActivityAdapter
        implements NestRadioGroup.OnCheckedChangeListener {
    /**
     * Set only by init; it is null until then, and every dialog, receiver and activity start here
     * goes through it.
     */
    private Activity mActivity;
    private NoScrollViewPager mViewPager;

    /**
     * Set in init and checked again by unregisterBroadcast, so the receiver is unregistered only
     * when it was registered.
     */
    private boolean isHuawei = false;
    private String token;
    private String TAG = "HuaWeiPush";
    private UpdateUIBroadcastReceiver broadcastReceiver;


    public void init(Activity activity, NestRadioGroup radioGroup, NoScrollViewPager viewPager) {
        mActivity = activity;
        mViewPager = viewPager;
        radioGroup.setOnCheckedChangeListener(this);
        HWIndexViewPagerAdapter indexViewPagerAdapter = new HWIndexViewPagerAdapter(mActivity.getFragmentManager());
        mViewPager.setAdapter(indexViewPagerAdapter);
        // A limit of 2 keeps all three pages alive when one is shown, so switching tabs does not
        // rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        // This fires onCheckedChanged, which selects page 0 and the device background before the
        // activity reads any page_index.
        radioGroup.check(R.id.index_device_rbtn);

        String deviceManufacturer = Build.MANUFACTURER;
        initPermissions();
        // The manufacturer match here ignores case, unlike the exact matches in
        // jumpStartInterface.
        if (deviceManufacturer.equalsIgnoreCase("HUAWEI")) {
            isHuawei = true;
            initHuaweiPush();
        } else {
            isHuawei = false;
        }
    }

    private void initPermissions() {
        PermissionsChecker.requestEachPermission(mActivity, new PermissionsChecker.OnPermissionsCheckedCallback() {
                    @Override
                    public void onAllGranted() {
                        //已允许调用SD卡读写权限

                    }

                    @Override
                    public void onNotAllGranted() {
                        //不允许调用SD卡读写权限
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    void autoLogin() {
        

        HWUserManager.getInstance().autoLogin(new HWUserCallBack() {

            @Override
            public void finish(Object o) {

                HWLogUtils.e("登陆成功。");

            }

            @Override
            public void error(Object o) {

                HWLogUtils.e("登陆失败。" + o);

                // The code is the text between the first "(" and the first ")", e.g.
                // "fail(240201)" gives 240201 and the re-login dialog; without parentheses errorId
                // stays "0", which takes the toast-and-login-screen branch.
                String loginState = o.toString();
                String errorId = "0";
                int start;
                int end;

                start = loginState.indexOf("(");
                end = loginState.indexOf(")");

                // An empty failure message only shows a toast and leaves the user on this screen.
                if (loginState.isEmpty()) {

                    HWUIUtils.showToast(mActivity, "登陆失败");

                } else {

                    if (start != -1 && end != -1) {
                        errorId = loginState.substring(start + 1, end);
                    }

                    int errorIdInt = Integer.parseInt(errorId);
                    if (errorIdInt == 240201) {
                        //用户名或密码错误，您需要重新登录。
                        showLoginFailDialog(mActivity);
                    } else {
                        HWUIUtils.showToast(mActivity, "token is timeout");
                        Intent intent = new Intent(mActivity, HWLoginActivity.class);
                        startActivity(mActivity, intent);
                    }
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(NestRadioGroup group, int checkedId) {
        int index = -1;
        switch (checkedId) {
            case R.id.index_device_rbtn:
                index = 0;
                ((HWIndexActivity) mActivity).setBackgroundDrawable(true);
                break;
            case R.id.index_message_rbtn:
                index = 1;
                ((HWIndexActivity) mActivity).setBackgroundDrawable(false);
                break;
            case R.id.index_my_rbtn:
                index = 2;
                ((HWIndexActivity) mActivity).setBackgroundDrawable(false);
                break;
        }
        if (index != -1) {
            mViewPager.setCurrentItem(index, false);
        }
    }

    /**
     * Confirming opens the login screen and finishes the host activity, so the user cannot go back
     * to the tabs unauthenticated.
     */
    private void showLoginFailDialog(final Context mContext) {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.hw_prompt));
        builder.setMessage(mContext.getResources().getString(R.string.hw_user_password_error_login_again));
        builder.setPositiveButton(mContext.getResources().getString(R.string.hw_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(mActivity, HWLoginActivity.class);
                mActivity.finish();
            }
        });
        builder.create().show();
    }

    //华为推送
    private void initHuaweiPush(){
        if (isHuawei) {
            registerBroadcast();//动态注册广播
        }
    }

    //注册广播
    private void registerBroadcast() {
        // The receiver is stored in a field so unregisterBroadcast can remove the same instance
        // later.
        IntentFilter intentFilter = new IntentFilter();
        broadcastReceiver = new UpdateUIBroadcastReceiver();
        mActivity.registerReceiver(broadcastReceiver, intentFilter);
    }

    public void unregisterBroadcast() {
        if (mActivity != null) {
            if (broadcastReceiver != null && isHuawei) {
                mActivity.unregisterReceiver(broadcastReceiver);
            }
        }
    }

    private class UpdateUIBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Type 1 delivers a token, which is cached under HUAWEI_MSG_TOKEN and reported to the
            // server; type 2 reports the push connection state and is only logged; other types do
            // nothing.
            int msgType = intent.getExtras().getInt("type");
            if (msgType == 1) {//获取token
                token = intent.getExtras().getString("token");
                HWCacheUtil.putString(HWAppUtils.getContext(), "HUAWEI_MSG_TOKEN", token);
                Log.i(TAG, "获取token");
                HWUserManager.getInstance().HwsdkMngReportPhoneInfo(false, new HWUserCallBack() {
                    @Override
                    public void finish(Object o) {
                        Log.i(TAG, "get token,report phone info success !");
                    }

                    @Override
                    public void error(Object o) {
                        Log.i(TAG, "get token,report phone info fail !");
                    }
                });

            } else if (msgType == 2) {//push服务的连接状态
                boolean pushState = intent.getExtras().getBoolean("pushState");
                if (pushState) {
                    Log.i(TAG, "已连接");
                } else {
                    Log.i(TAG, "未连接");
                }
            }
        }
    }


    public void autoOpenPermisSetting() {
        // The flag defaults to true and is written false before the dialog is built, so the prompt
        // is attempted at most once even if showing it throws, and any such exception is
        // swallowed.
        final boolean isFirstOpen = HWCacheUtil.getBoolean(HWAppUtils.getContext(), "UKIT_FIRST_OPEN",true);
        if (isFirstOpen){
            HWCacheUtil.putBoolean(HWAppUtils.getContext(), "UKIT_FIRST_OPEN",false);
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage(R.string.app_user_auto_start);
                builder.setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpStartInterface(mActivity);
                    }
                });
                builder.setNegativeButton("暂时不设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Not cancelable, so the user must pick one of the two buttons to close it.
                builder.setCancelable(false);
                builder.create().show();
            } catch (Exception e) {
            }
        }
    }

    private static String getMobileType() {
        return Build.MANUFACTURER;
    }

    /**
     * The target screen is chosen by an exact, case-sensitive match on Build.MANUFACTURER; any
     * exception, e.g. when the chosen screen does not exist on the device, falls back to the plain
     * system settings screen.
     */
    public static void jumpStartInterface(Context context) {
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.e("AutoStartHelper", "******************当前手机型号为：" + getMobileType());
            ComponentName componentName = null;
            if (getMobileType().equals("Xiaomi")) {
                componentName = ComponentName.unflattenFromString("com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity");
            } else if (getMobileType().equals("Letv")) {
                intent.setAction("com.letv.android.permissionautoboot");
            } else if (getMobileType().equals("samsung")) {
                componentName = new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");
            } else if (getMobileType().equals("HUAWEI")) {
                componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
            } else if (getMobileType().equals("vivo")) {
                componentName = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");
            } else if (getMobileType().equals("OPPO")) {
                componentName = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
            } else if (Build.VERSION.SDK_INT >= 9) {
                // 应用信息界面
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                intent.setAction("android.intent.action.VIEW");
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            // For branches that set only an action or data, componentName is still null here, so
            // the intent resolves by action.
            intent.setComponent(componentName);
            context.startActivity(intent);
        } catch (Exception e) { // 抛出异常就直接打开设置页面
            intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }

    }
}
