/*
 * Single-method callback taking three Object values; a lambda such as (a, b, e) -> {} implements
 * it.
 */
package com.weldarix.xinsiji.manager.api;

public interface HWCallBack2 {
    void callback(Object arg1, Object arg2, Object extra);
}
