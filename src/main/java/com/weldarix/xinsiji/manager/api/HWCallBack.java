/*
 * Callback with one method taking two Object values, so implementations must cast them.
 */
package com.weldarix.xinsiji.manager.api;

public interface HWCallBack {
    void callback(Object extra, Object bean);
}
