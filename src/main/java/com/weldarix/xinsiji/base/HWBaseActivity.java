/*
 * Base for the app's activities: on creation it registers with HWAppManager, makes the status bar
 * translucent, takes the subclass's request adapter and, when a network is available, subscribes
 * to HWAPIManeger web events. webEventFunc reacts to server state codes. It either shows the
 * message, or clears the cached "hw_token" and opens the login screen. onStart sizes an optional
 * status-bar spacer and wires an optional tap-to-hide-keyboard layout. onStop and onResume keep
 * the application's active flag in step with whether the app is in the foreground.
 */
package com.weldarix.xinsiji.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.HWAppManager;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.utils.StatusBarUtils;

import java.util.List;

public abstract class HWBaseActivity extends Activity implements HWAPIManeger.WebEventFuncListener {
    public HWBaseActivityAdapter mAdapter;//请求适配器
    public abstract HWBaseActivityAdapter getActivityAdapter();

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HWAppManager.addActivity(this);

        setTransparencyStateBar();
        // getActivityAdapter runs inside super.onCreate, so it must not rely on anything a
        // subclass sets up later in its own onCreate.
        mAdapter = getActivityAdapter();
        setStatusBgColor();

        boolean netState = HWNetUtil.isNetworkAvailable(this);
        // When offline only a toast is shown, and the method returns before the registration
        // below, so this activity gets no web events.
        if (!netState) {
            HWUIUtils.showToast(this, this.getResources().getString(R.string.hw_invalid_net_hint));
            return;
        }
        HWAPIManeger.setWebEventFuncListener(this);
    }
    public void setStatusBgColor() {
        StatusBarUtils.setStatusColorWhite(this,getResources().getColor(R.color.white));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HWAppManager.removeActivity(this);
    }

    @Override
    public void webEventFunc(final int eventType, int state_code, final String errorMsg) {
        // Code 500: mHandler was created with the activity on the main thread, so the toast is
        // posted to that thread.
        if (500 == state_code) {
            mHandler.post(() -> HWUIUtils.showToast(HWBaseActivity.this, errorMsg));
        }

        // Code 400: the token is blanked and the login screen opens with the server message under
        // "baseErr". The index activity, if alive, is finished.
        if (400 == state_code) {
            HWCacheUtil.putString(HWAppUtils.getContext(), "hw_token", "");
            Intent intent = new Intent(this, HWLoginActivity.class);
            intent.putExtra("baseErr", errorMsg);
            startActivity(intent);
            if (HWIndexActivity.mActivity != null) {
                HWIndexActivity.mActivity.finish();
            }
        }

        // Code 410 acts like 400 but swaps in a local connection-failed string; the toast shows
        // only when this activity is itself the login screen.
        if (410 == state_code) {
            String newErrorMsg = getResources().getString(R.string.hw_server_connection_failed);
            HWCacheUtil.putString(HWAppUtils.getContext(), "hw_token", "");
            if (this instanceof HWLoginActivity) {
                mHandler.post(() -> HWUIUtils.showToast(HWBaseActivity.this, newErrorMsg));

            }
            Intent intent = new Intent(this, HWLoginActivity.class);
            intent.putExtra("baseErr", newErrorMsg);
            startActivity(intent);
            if (HWIndexActivity.mActivity != null) {
                HWIndexActivity.mActivity.finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Without hw_statebar in the layout, view is null, the next line throws, and the catch
            // only logs. The height matches the status bar because the translucent flag lets
            // content draw under it.
            View view = findViewById(R.id.hw_statebar);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = HWUIUtils.getStatusBarHeight();
            view.setLayoutParams(layoutParams);
            view.setBackgroundColor(getResources().getColor(R.color.white));
        } catch (Exception ex) {
            HWLogUtils.e("not find statebar");
        }

        try {
            // Layouts without hw_all_keyboard_hide_rel are skipped by the null check; the listener
            // is set again on each onStart.
            final RelativeLayout keyBoard = (RelativeLayout) this
                    .findViewById(R.id.hw_all_keyboard_hide_rel);
            if (keyBoard != null) {
                keyBoard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeInputMethod(keyBoard);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If no process of this package is foreground when this activity stops, the app is marked
        // inactive; onResume below sets it back.
        if (!isAppOnForeground()) {//后台切换
            HWLogUtils.e("进入后台！！！");
            HWBaseApplication.getApplication().setActive(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!HWBaseApplication.getApplication().isActive()) {//后台切换到前台
            HWLogUtils.e("进入前台！！！");
            HWBaseApplication.getApplication().setActive(true);
        }
    }

    /**
     * 设置状态栏为透明。
     */
    public void setTransparencyStateBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**判断当前应用程序处于前台还是后台*/
    public boolean isAppOnForeground() {
        // True only for a process named exactly as the package with IMPORTANCE_FOREGROUND; a null
        // list counts as background.
        ActivityManager activityManager = (ActivityManager)
                getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Returns a list of application processes that are running on the device
        // 获得一个正在运行的进程列表
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)&&appProcess.importance==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**密码正则表达式*/
    public Boolean passWordRegex(String password) {
        // 8 to 20 letters and digits, not all of one kind: "abc12345" passes, "12345678" and
        // "abcdefgh" fail. password must not be null.
        String mRegEx = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,20}$";
        return password.matches(mRegEx);
    }

    private boolean isOnInternetConnect() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Only checks that an active network exists, not that it is connected.
        return networkInfo != null;
    }
}
