/*
 * Single-method callback that passes two int codes and an untyped Object value.
 */
package com.weldarix.xinsiji.manager.api;

public interface HWCallBackEx {
    void callback(int errcode,int reason,Object extra);
}
