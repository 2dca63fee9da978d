/*
 * Plain holder of one device output's index, name and on/off status, with toString for logs.
 */
package com.galnovik.fivesmart.hwsdk;

/**
 * 设备输出路属性
 */
public class HWDevKoutAttr {
    public int      nIndex          = 0;               //输出路索引
    public String   strName         = "";              //输出路名称
    public int      nStatus         = 0;               //输出状态 0-关 1-开

    /**
     * Prints all three fields.
     */
    @Override
    public String toString() {
        return "HWDevKoutAttr{" +
                "nIndex=" + nIndex +
                ", strName='" + strName + '\'' +
                ", nStatus=" + nStatus +
                '}';
    }
}
