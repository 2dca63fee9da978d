/*
 * Wraps HMS Push setup. InitPush turns push on asynchronously and enables automatic initialization
 * once that succeeds; getToken fetches a token on a background thread and caches it under
 * HUAWEI_MSG_TOKEN through HWCacheUtil, storing an empty string when none comes back.
 */
package com.weldarix.xinsiji.modules.push.hwnew;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;

/**
 * 华为推送
 */

public class HuaWeiPushUtil {
    private static String TAG = "HuaWeiPush";
    private static HuaWeiPushUtil huaWeiPushUtil=null;
    private Context mContext=null;


    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument, and a first call with null makes InitPush do nothing.
     */
    public static HuaWeiPushUtil getInstance(Context context) {
        if(huaWeiPushUtil==null) {
            huaWeiPushUtil = new HuaWeiPushUtil();
            huaWeiPushUtil.mContext = context;
        }
        return huaWeiPushUtil;
    }


    public void InitPush(){

        if(mContext != null){
            // turnOnPush completes asynchronously, so auto-init is enabled only from the listener
            // once success is known; a failure is only logged.
            HmsMessaging.getInstance(mContext).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        HmsMessaging.getInstance(mContext).setAutoInitEnabled(true);
                        Log.i(TAG, "InitPush:succ");


                    } else {
                        Log.i(TAG, "InitPush:fail");
                    }
                }
            });
        }
    }

    /**
     * 获取token
     */
    public static void getToken(final Context mContext) {
        // create a thread
        new Thread() {
            @Override
            public void run() {
                // Runs on its own thread so the blocking getToken call never holds up the caller;
                // the result reaches only the cache, nothing is returned.
                Log.i(TAG, "to get token:");
                try {
                    String appId = "2";
                    String token = HmsInstanceId.getInstance(mContext).getToken(appId, "HCM");
                    Log.i(TAG, "get token:" + token);
                    // A non-empty token is cached; an empty or null one turns on auto-init and
                    // stores "" in its place, both written through HWAppUtils.getContext() rather
                    // than the passed context.
                    if(!TextUtils.isEmpty(token)) {
                        HWCacheUtil.putString(HWAppUtils.getContext(), "HUAWEI_MSG_TOKEN",token);
                    }else{
                        HmsMessaging.getInstance(mContext).setAutoInitEnabled(true);
                        HWCacheUtil.putString(HWAppUtils.getContext(), "HUAWEI_MSG_TOKEN","");
                    }
                } catch (ApiException e) {
                    // On ApiException only a log line is written and the cached token is left as
                    // it was.
                    Log.e(TAG, "get token failed, " + e);
                }
            }
        }.start();

    }
}
