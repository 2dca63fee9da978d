package com.weldarix.xinsiji.modules.cloud.entity;

/**
 * Common reply of the ukit cloud server: a result code (0 = success), a detail text and the
 * payload of the request.
 */
public class UKServerRspEntity<T> {
    private int code;
    private String detail;
    private T data;

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "UKServerRspEntity{code=" + code + ", detail='" + detail + "', data=" + data + '}';
    }
}
