/*
 * Pairs a model's hardware and software capability objects; both fields have package access, start
 * null, and the class has no toString.
 */
package com.galnovik.fivesmart.hwsdk;

/**
 * 设备型号软件硬件能力
 */
public class HWDevCapability {
    HWDevHwCapability   mHWDevHwCapability  =  null;     //设备型号硬件能力
    HWDevSwCapability   mHWDevSwCapability  =  null;     //设备型号软件能力
}
