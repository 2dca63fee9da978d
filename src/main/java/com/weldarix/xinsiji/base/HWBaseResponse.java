/*
 * Lets a response object return an info string for an integer key.
 */
package com.weldarix.xinsiji.base;

/**
 * 基础的结果返回
 */
public interface HWBaseResponse {

    String getResponseInfo(int what);

}
