/*
 * Wraps an array of device models that starts null; toString prints 'null' or each model's text.
 */
package com.galnovik.fivesmart.hwsdk;

import java.util.Arrays;

/**
 * 设备型号列表
 */
public class HWDevModelList {
    public HWDevModel [] mHWDevModelList   =   null ;   //设备型号信息列表

    @Override
    public String toString() {
        return "HWDevModelList{" +
                "mHWDevModelList=" + Arrays.toString(mHWDevModelList) +
                '}';
    }
}
