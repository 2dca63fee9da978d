/*
 * Callback with two untyped hooks, one for completion and one for errors.
 */
package com.weldarix.xinsiji.common.callback;

public interface HWFileCallBack {
    //完成
    void finish(Object obj);
    //错误
    void error(Object obj);
}
