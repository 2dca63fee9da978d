/*
 * Wraps an array of categories; the array starts null, and toString then prints 'null'.
 */
package com.galnovik.fivesmart.hwsdk;

import java.util.Arrays;

public class HWDevCategoryList {
    public HWDevCategory[]  mHWDevCategoryList  =   null ;   //设备型号类别列表

    @Override
    public String toString() {
        return "HWDevCategoryList{" +
                "mHWDevCategoryList=" + Arrays.toString(mHWDevCategoryList) +
                '}';
    }
}
