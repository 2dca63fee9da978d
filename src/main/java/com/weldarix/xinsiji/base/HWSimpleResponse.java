/*
 * Generic response holding an integer code and a payload of type R; getResponseInfo returns an
 * empty string for any argument.
 */
package com.weldarix.xinsiji.base;

public class HWSimpleResponse<R> implements HWBaseResponse {
    private int code;
    private R info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public R getInfo() {
        return info;
    }

    public void setInfo(R info) {
        this.info = info;
    }

    @Override
    public String getResponseInfo(int what) {
        return "";
    }
}
