/*
 * Plain holder for one alarm message: indexes, alarm type and channel, linked actions, picture,
 * time strings and a sensor value. toString lists every field in declaration order.
 */
package com.galnovik.fivesmart.hwsdk;

/**
 * 报警详细信息
 */
public class HWAlarmInfo {

    /**
     * The int fields start at 0 and most String fields start empty, so a record nobody fills
     * prints zeros and blank quotes rather than null.
     */
    public int      nMsgIndex     = 0;                //消息索引
    public int      nDevIndex     = 0;                //设备索引
    public int      almInputType  = 0;                //报警输入类型
    /**
     * The capital first letter is part of the name, so code that reads or writes this field by
     * name must match it exactly.
     */
    public int      AlmType       = 0;                //报警类型
    public int      nChannal      = 0;                //报警通道
    public String   koutAct       = "";               //报警输出动作
    public String   doutAct       = "";               //联动输出动作
    public String   cameraAct     = "";               //连动摄像头
    public String   linkage       = "";               //连动
    public String   picture       = "";               //图片内容
    public String   tsUtc         = "";               //UTC时间串
    public String   srvTime       = "";               //服务器时间串
    public String   detail        = "";               //详细信息
    /**
     * A float, so a reading such as 23.5 survives as is, and 0 is also the default when nothing
     * was set.
     */
    public float    value         = 0;                //推送消息中有温湿度传感器的数据则带上状态值，没有该字段，表示没开传感器开关
    /**
     * Unlike the other strings this one and aesKey have no initializer, so they stay null until
     * set and toString shows them as 'null'.
     */
    public String   ossUrlPath;                       //oss地址
    public String   aesKey;

    @Override
    public String toString() {
        // Every field is printed, including aesKey, and the picture and detail strings are printed
        // in full.
        return "HWAlarmInfo{" +
                "nMsgIndex=" + nMsgIndex +
                ", nDevIndex=" + nDevIndex +
                ", almInputType=" + almInputType +
                ", AlmType=" + AlmType +
                ", nChannal=" + nChannal +
                ", koutAct='" + koutAct + '\'' +
                ", doutAct='" + doutAct + '\'' +
                ", cameraAct='" + cameraAct + '\'' +
                ", linkage='" + linkage + '\'' +
                ", picture='" + picture + '\'' +
                ", tsUtc='" + tsUtc + '\'' +
                ", srvTime='" + srvTime + '\'' +
                ", detail='" + detail + '\'' +
                ", value=" + value +
                ", ossUrlPath='" + ossUrlPath + '\'' +
                ", aesKey='" + aesKey + '\'' +
                '}';
    }
}
