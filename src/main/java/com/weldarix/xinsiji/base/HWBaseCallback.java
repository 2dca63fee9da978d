/*
 * Result callback: T is the success payload, R the failure payload.
 */
package com.weldarix.xinsiji.base;

/**
 * 公共请求回调方法
 */
public interface HWBaseCallback<T, R> {

    void onSuccess(T obj);

    void onFailure(R obj);

}
