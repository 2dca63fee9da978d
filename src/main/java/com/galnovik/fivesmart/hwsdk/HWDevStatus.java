/*
 * Plain status record for one device: hardware description, disk sizes, wired and wireless network
 * settings, DNS servers and a sleep flag, all in public mutable fields with no checks. It
 * implements Serializable so an instance can be passed or stored whole, and toString renders it as
 * one line of text.
 */
package com.galnovik.fivesmart.hwsdk;

import java.io.Serializable;
import java.util.Arrays;

public class HWDevStatus implements Serializable{
	/////////////////////////////////////////////////////////////
	public int diskStatus;//磁盘状态
	public String model="";//设备型号
	public String id="";//服务器id
	public String devType="";//能力集
	public String version="";//版本信息
	public int vch=0;//启用的视频通道数据(0-255)
	public int ach=0;//启用的音频通道数据(0-255)
	public int kin=0;//数字输入通道数(0-255)
	public int kout=0;//数字输出通道数(0-255)
	public String vencStandard="";//默认视频标准(ntsc/pal)
	public String aencStardard="";//默认pcm编码格式(g711/g726/g723)
	public String allResolution="";////	设备支持的分辨率
	public int diskNum=0;//磁盘数目（配合数组使用）
	/**
	 * Both disk arrays are fixed at 8 slots and only the first diskNum entries are meaningful,
	 * e.g. diskNum=2 uses indices 0 and 1; a diskNum above 8 has no matching slots.
	 */
	public int[] totalSize=new int[8]; //磁盘总量（单位MByte）
	public int[] freeSize=new int[8];// 磁盘可用空间（单位MByte）
	/////////////////////////////////////////////////////////////
	public String mac="";// 有线网mac
	public String ip="";// 当前有线网IP
	public String gateway="";// 当前网关地址
	public String netmask="";// 当前子网掩码
	public int dhcpEnable=0;// 启用动态IP分配
	public int enableFlag=0;//启用
	public int wiredInUse=0;//使用中
	public int szModule=0;//无线连接模块型号
	//////////////////////////////////////////////////////////////
	public String mac1="";// 当前无线网mac
	public String ip1="";// 当前无线网IP
	public String gateway1="";// 当前网关地址
	public String netmask1="";// 当前子网掩码
	public int dhcpEnable1=0;// 启用动态IP分配
	public int enableFlag1=0;//启用	
	/////////////////////////////////////////////////////////////
	public String appName="";// 当前连接的无线网络名称
	public String passwd="";// 连接的密码
	public int appStrength=0;//连接场强
	public int status=0;// 无线网状态
	public int wifiInUse=0;//使用中
	////////////////////////////////////////////////////////////
	public String dns1="";//pDns，dns1
	public String dns2="";//sDns，dns2
	public int devSleep=0;//设备休眠状态
@Override
public String toString() {
	return "HWDevStatus{model='" + model + "', id='" + id + "', devType='"
			+ devType + "', version='" + version + "', vch=" + vch + ", ach="
			+ ach + ", kin=" + kin + ", kout=" + kout + ", vencStandard='"
			+ vencStandard + "', aencStardard='" + aencStardard
			+ "', allResolution='" + allResolution + "', diskNum=" + diskNum
			+ ", totalSize=" + Arrays.toString(totalSize) + ", freeSize="
			+ Arrays.toString(freeSize) + ", mac='" + mac + "', ip='" + ip
			+ "', gateway='" + gateway + "', netmask='" + netmask
			+ "', dhcpEnable=" + dhcpEnable + ", enableFlag=" + enableFlag
			+ ", wiredInUse=" + wiredInUse + ", szModule=" + szModule
			+ ", mac1='" + mac1 + "', ip1='" + ip1 + "', gateway1='" + gateway1
			+ "', netmask1='" + netmask1 + "', dhcpEnable1=" + dhcpEnable1
			+ ", enableFlag1=" + enableFlag1 + ", appName='" + appName
			+ "', passwd='" + passwd + "', appStrength=" + appStrength
			+ ", status=" + status + ", wifiInUse=" + wifiInUse + ", dns1='"
			+ dns1 + "', dns2='" + dns2 + "', devSleep=" + devSleep + "}";
}

	
}
