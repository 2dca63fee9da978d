/*
 * Application class that loads the native "websdkc" library at class load and publishes itself and
 * a main-thread Handler through static getters. It installs a crash handler when HWConstant.online
 * is set. Setup of the Sugar ORM, the HWAPIManeger SDK, push and notification channels runs only
 * in the main process. Push takes a Huawei path on Huawei phones and another path otherwise.
 * onTerminate tears down the ORM and the SDK, and activities set isActive as the app changes
 * foreground state.
 */
package com.weldarix.xinsiji.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.request.target.ViewTarget;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.modules.push.HWPush;
import com.weldarix.xinsiji.modules.push.hwnew.HuaWeiPushUtil;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWPhoneInfoUtil;
import com.weldarix.xinsiji.utils.NotificationUtil;
import com.orm.SugarContext;

import java.util.List;

public class HWBaseApplication extends MultiDexApplication {

    static final String TAG = "HWBaseApplication";
    private static HWBaseApplication mInstance;
    private static Handler mMainThreadHandler;
    private boolean isActive;
    public String ip;
    public boolean ap = false;
    public static String HUAWEI_PUSH_MSG;
    public static long doorbellTestWakeTime = 0;
    public static int doorbellTestWakeIndex = 0;
    public static long doorbellonLineTime = 0;
    public static boolean passWelcome = false;

    /**
     * Returns null until onCreate has run.
     */
    public static HWBaseApplication getApplication() {
        return mInstance;
    }

    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

    static {
        System.loadLibrary("websdkc");
        Log.d(TAG, " System.loadLibrary(\"websdkc\"); ");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Glide then keeps its request under this id rather than the view's plain tag, leaving
        // setTag free.
        ViewTarget.setTagId(R.id.glide_tag);
        mMainThreadHandler = new Handler();

        ip = HWNetUtil.getMyIpAddress();
        Log.d(TAG, "ip:" + ip);

        //初始化崩溃捕获类
        if (HWConstant.online) {
            Log.d(TAG, "HWConstant.online:" + HWConstant.online);

            HWCrashHandler.getInstance().init(this);

        }

        // Application.onCreate runs in every process of the app; this gate limits the one-time
        // setup to the main process.
        if (shouldInit()) {
            SugarContext.init(this);
            HWAPIManeger.HwsdkMngInit();

            if (HWPhoneInfoUtil.isHuweiPhone()) {
                HuaWeiPushUtil.getInstance(this).InitPush();

            } else {
                HWPush.getInstance(mInstance).InitPush();
            }
            NotificationUtil.channelInit();
        }

    }

    @Override
    public void onTerminate() {
        HWAPIManeger.HwsdkDeInit();
        SugarContext.terminate();
        super.onTerminate();
    }

    /**
     * True only if a running process has this pid and the package name as its name.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isActive() {
        return isActive;
    }

}
