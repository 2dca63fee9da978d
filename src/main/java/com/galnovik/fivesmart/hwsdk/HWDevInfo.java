/*
 * Describes how to reach one device and what it contains: identity, local and wide-area addresses,
 * login, relay servers, versions, and arrays of camera channels, sensors and outputs, each next to
 * a count field. toString prints every field except the password, which always appears as '***'.
 */
package com.galnovik.fivesmart.hwsdk;

import java.util.Arrays;

/**
 * 视频设备链接信息属性
 */
public class HWDevInfo {
    /**
     * The same device index appears on HWDevCameraAttr, HWAlarmInfo and HWAlarmSize, so those
     * records can be matched back to this device.
     */
    public int        nDevIndex     = 0;  //当前设备索引
    public String     strSN         = ""; //当前设备序号
    public String     strType       = ""; //当前设备型号
    public String     strName       = ""; //当前设备名称
    public String     strAuth       = ""; //验证信息
    public String     strLocalIP    = ""; //当前设备IP，局域网
    /**
     * Ports are ints that start at 0, so 0 means no port was set.
     */
    public int        nLocalPort    = 0; //端口号
    public String     strNetIP      = ""; //当前IP
    public int        nNetPort      = 0; //广域网设备端口号，外网端口
    public String     strLogin      = ""; //登录设备用户名
    public String     strPwd        = ""; //登录设备密码
    public String     strNat        = ""; //NAT信息
    /**
     * Empty string and port 0 are the defaults for the P2P, TSS and alarm server pairs, which
     * their comments allow to be absent.
     */
    public String     strP2p        = ""; //P2P登录IP或者域名，没有情况下可以为空
    public int        nP2pPort      = 0; //P2P登录端口号，没有情况下可以为空
    public String     strTss        = ""; //TSS服务器IP,没有情况下可以为空
    public int        nTssPort      = 0; //TSS服务器端口号,没有情况下可以为空
    public String     strAlms       = ""; //报警上报服务器IP，没有情况下可以为空
    public int        nAlmsPort     = 0; //报警上报服务器端口号，没有情况下可以为空
    public String     devCode       = ""; //设备型号
    public String     devSoftVersion= ""; //设备软件版本号
    public String     devHardware   = ""; //设备硬件版本号
    /**
     * The count is set separately from mCameraList, and nothing here keeps the two equal, so
     * iterate over the array's real length.
     */
    public int        nCameraCount  = 0; //视频通道数量
    /**
     * Starts null, not empty; Arrays.toString then prints 'null', but a loop over it would throw
     * NullPointerException.
     */
    public HWDevCameraAttr[] mCameraList = null; //视频通道属性列表

    /**
     * Same pattern as the camera pair: a count and an array that start at 0 and null and are set
     * separately.
     */
    public int        nKsensorCount = 0; //关联的传感器数量
    public HWDevKsensorAttr[] mKsensorList = null; //关联的传感器属性列表

    public int        koutNum       = 0; //输出路数
    public HWDevKoutAttr[] mKoutAttrList = null;     //输出属性列表
    /**
     * No initializer, so this and cloudStorageTs start at 0.
     */
    public int        transType     ;                //设备连接方式
    public int        cloudStorageTs;                //云存储时间
    public String     storyPlatformType = "";       //存储平台类型，如：“QiNiu”
    public String     storyPlatformId = "";       //存储平台ID
    /**
     * A float, so a value like 5.5 survives as is; it starts at 0.
     */
    public float      timezone   ; //时区

    @Override
    public String toString() {
        // The password is never printed, but strAuth, strLogin and the addresses are printed in
        // full.
        return "HWDevInfo{" +
                "nDevIndex=" + nDevIndex +
                ", strSN='" + strSN + '\'' +
                ", strType='" + strType + '\'' +
                ", strName='" + strName + '\'' +
                ", strAuth='" + strAuth + '\'' +
                ", strLocalIP='" + strLocalIP + '\'' +
                ", nLocalPort=" + nLocalPort +
                ", strNetIP='" + strNetIP + '\'' +
                ", nNetPort=" + nNetPort +
                ", strLogin='" + strLogin + '\'' +
                ", strPwd='***'" +
                ", strNat='" + strNat + '\'' +
                ", strP2p='" + strP2p + '\'' +
                ", nP2pPort=" + nP2pPort +
                ", strTss='" + strTss + '\'' +
                ", nTssPort=" + nTssPort +
                ", strAlms='" + strAlms + '\'' +
                ", nAlmsPort=" + nAlmsPort +
                ", devCode='" + devCode + '\'' +
                ", devSoftVersion='" + devSoftVersion + '\'' +
                ", devHardware='" + devHardware + '\'' +
                ", nCameraCount=" + nCameraCount +
                ", mCameraList=" + Arrays.toString(mCameraList) +
                ", nKsensorCount=" + nKsensorCount +
                ", mKsensorList=" + Arrays.toString(mKsensorList) +
                ", koutNum=" + koutNum +
                ", mKoutAttrList=" + Arrays.toString(mKoutAttrList) +
                ", transType=" + transType +
                ", cloudStorageTs=" + cloudStorageTs +
                ", storyPlatformType='" + storyPlatformType + '\'' +
                ", storyPlatformId='" + storyPlatformId + '\'' +
                ", timezone=" + timezone +
                '}';
    }
}
