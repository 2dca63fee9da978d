/*
 * Receives an operation's outcome: finish on success, error on failure.
 */
package com.weldarix.xinsiji.manager.user;

public interface HWUserCallBack {
    public void finish(Object obj);
    public void error(Object obj);
}
