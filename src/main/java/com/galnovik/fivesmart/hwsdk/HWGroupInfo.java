/*
 * Plain holder of one group's index, device count and name; the defaults of 0 and an empty string
 * keep toString free of null for a new instance.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWGroupInfo {
    public int  nIndex =0;  // 分组索引
    public int  nNumber=0;  // 分组设备数量
    public String strName="";  // 分组名称

    @Override
    public String toString() {
        return "HWGroupInfo{" +
                "nIndex=" + nIndex +
                ", nNumber=" + nNumber +
                ", strName='" + strName + '\'' +
                '}';
    }
}
