/*
 * Wraps the Mi Push SDK client behind one shared instance. registerPush starts registration and
 * routes SDK log output to HWLogUtils; the other methods forward alias, account, topic,
 * accept-time, pause/resume and notification-clearing requests using the stored context. Results
 * arrive later in XMPushMessageReceiver, which writes the registration id into RegId.
 */
package com.weldarix.xinsiji.modules.push.xiaomi;

import android.content.Context;
import android.util.Log;

import com.weldarix.xinsiji.utils.HWLogUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 注册小米推送平台
 * 注册之后才能做分组或推送操作
 */


public class XMPushAdapter {
    private final static String TAG = "XMPush";
    private static final String APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";
    private static XMPushAdapter mXMPushAdapter = null;
    private Context mContext = null;
    /**
     * Empty until XMPushMessageReceiver sees a successful register result; then holds the first
     * command argument, which is null if the SDK sent none.
     */
    public String RegId = "";

    /**
     * Only the first call's context is kept; if that call passes null, the instance stays without
     * a context and every method below returns without doing anything.
     */
    public static XMPushAdapter getInstance(Context context) {
        if (mXMPushAdapter == null) {
            mXMPushAdapter = new XMPushAdapter();
            mXMPushAdapter.mContext = context;
        }
        return mXMPushAdapter;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerPush() {
        Log.d(TAG, "register push " + "APP_ID = " + APP_ID);
        if (mContext != null) {
            MiPushClient.registerPush(mContext, APP_ID, APP_KEY);
            // The logger is installed right after registerPush is called, and both log overloads
            // go to HWLogUtils.e, so every SDK message is logged at error level and the tag is
            // dropped.
            LoggerInterface newLogger = new LoggerInterface() {
                @Override
                public void setTag(String tag) {
                    // ignore
                }

                @Override
                public void log(String content, Throwable t) {
                    HWLogUtils.e(content, t);
                }

                @Override
                public void log(String content) {
                    HWLogUtils.e(content);
                }
            };
            Logger.setLogger(mContext, newLogger);
        }
    }

    /**
     * 设置别名
     */
    public void setAlias(String mAlias) {
        if (mContext != null) {
            // The trailing null, used by every call here, is passed straight to the SDK; success
            // or failure comes back later as a command result in XMPushMessageReceiver.
            MiPushClient.setAlias(mContext, mAlias, null);
        }
    }

    /**
     * 取消别名
     */
    public void unsetAlias(String mAlias) {
        if (mContext != null) {
            MiPushClient.unsetAlias(mContext, mAlias, null);
        }
    }

    public void setUserAccount(String mAccount) {
        if (mContext != null) {
            MiPushClient.setUserAccount(mContext, mAccount, null);
        }
    }

    public void unsetUserAccount(String mAccount) {
        if (mContext != null) {
            MiPushClient.unsetUserAccount(mContext, mAccount, null);
        }
    }

    public void subscribe(String mTopic) {
        if (mContext != null) {
            MiPushClient.subscribe(mContext, mTopic, null);
        }
    }

    public void unsubscribe(String mTopic) {
        if (mContext != null) {
            MiPushClient.unsubscribe(mContext, mTopic, null);
        }
    }

    /**
     * Hours and minutes are passed on as given, with no range check here.
     */
    public void setAcceptTime(int startHour, int startMin, int endHour, int endMin) {
        if (mContext != null) {
            MiPushClient.setAcceptTime(mContext, startHour, startMin, endHour, endMin, null);
        }
    }

    public void pausePush() {
        if (mContext != null) {
            MiPushClient.pausePush(mContext, null);
        }
    }

    public void resumePush(String mAlias) {
        if (mContext != null) {
            MiPushClient.resumePush(mContext, null);
        }
    }

    /**
     * 清除消息(id: 表示消息栏的Id)
     */
    public void clearNotification(int id) {
        if (mContext != null) {
            MiPushClient.clearNotification(mContext, id);
        }

    }

    public void clearNotification() {
        if (mContext != null) {
            MiPushClient.clearNotification(mContext);
        }
    }
}
