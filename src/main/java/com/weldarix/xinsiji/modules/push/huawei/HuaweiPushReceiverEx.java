/*
 * Declares an empty class with no fields or methods.
 */
package com.weldarix.xinsiji.modules.push.huawei;

public class HuaweiPushReceiverEx {
}
