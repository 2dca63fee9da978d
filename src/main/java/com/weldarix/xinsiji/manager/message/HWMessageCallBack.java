/*
 * Callback pair: finish delivers an untyped result, error delivers a failure message.
 */
package com.weldarix.xinsiji.manager.message;

public interface HWMessageCallBack{
    void finish(Object val);

    void error(String error);
}
