/*
 * Holds broadcast action strings for push events; XMPushMessageReceiver sends its click,
 * pass-through, notification-arrived and registration broadcasts under ACTION_CILICK, ACTION_PASS,
 * ACTION_NOTIFY and ACTION_REG, so listeners must match these values exactly.
 */
package com.weldarix.xinsiji.modules.push;

public class HWPushUtils {
    public static final String ACTION_CILICK = "com.yunkaiwulian.ukit.push.cilick";
    public static final String ACTION_PASS = "com.yunkaiwulian.ukit.push.pass";
    public static final String ACTION_NOTIFY = "com.yunkaiwulian.ukit.push.notify";

    public static final String ACTION_REG = "com.weldarix.xinsiji.push.reg";
    public static final String ACTION_CILICK_RECEPTION = "com.yunkaiwulian.ukit.push.cilick.reception";
    public static final String ACTION_HUAWEI = "com.yunkaiwulian.ukit.huawei.push";

}
