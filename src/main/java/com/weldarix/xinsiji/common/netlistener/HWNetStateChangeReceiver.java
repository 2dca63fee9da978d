/*
 * Handles connectivity broadcasts. When the device IP from HWNetUtil differs from the one cached
 * on the application object, it caches the new string. Then, if mobile or WiFi is connected, it
 * packs the dotted address into an int and passes it to HWAPIManeger.HwsdkEventFromAppToSdk(3, ip,
 * 0).
 */
package com.weldarix.xinsiji.common.netlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldarix.xinsiji.base.HWBaseApplication;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;

/**
 * 监听网络状态改变的BroadcastReceiver
 *
 */
public class HWNetStateChangeReceiver extends BroadcastReceiver {
	//广播类，监听网络变化的广播
	
	/**
	 * 在此接收到网络发生变化的广播，若本机IP发生变化且移动网络或WiFi已连接，将新IP转换为整数通知SDK
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs= connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo WiFi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		HWLogUtils.e("\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
		// A null address ends handling and leaves the cached IP unchanged.
		if(null == HWNetUtil.getMyIpAddress()){
			return;
		}
		if(HWNetUtil.getMyIpAddress().equals(HWBaseApplication.getApplication().ip)){
			return;
		}
		// The cache changes before the connection checks, so an address seen with neither network
		// connected is stored but not sent, and later broadcasts with that same address return
		// early above.
		HWBaseApplication.getApplication().ip = HWNetUtil.getMyIpAddress();
		// Mobile is checked first, so when both report connected only this branch runs.
		if(gprs != null && gprs.isConnected()){
			int ip = 0;
			String[] ips = HWBaseApplication.getApplication().ip.split("\\.");
			if(ips != null){
				try {
					if(ips.length == 4){
						ip = ip + Integer.parseInt(ips[0])*256*256*256;
						ip = ip + Integer.parseInt(ips[1])*256*256;
						ip = ip + Integer.parseInt(ips[2])*256;
						ip = ip + Integer.parseInt(ips[3]);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ip = 0;
				}
			}
			HWAPIManeger.HwsdkEventFromAppToSdk(3, ip, 0);
		}else if(WiFi != null && WiFi.isConnected()){
			int ip = 0;
			String[] ips = HWBaseApplication.getApplication().ip.split("\\.");
			if(ips != null){
				try {
					if(ips.length == 4){
						ip = ip + Integer.parseInt(ips[0])*256*256*256;
						ip = ip + Integer.parseInt(ips[1])*256*256;
						ip = ip + Integer.parseInt(ips[2])*256;
						ip = ip + Integer.parseInt(ips[3]);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ip = 0;
				}
			}
			HWAPIManeger.HwsdkEventFromAppToSdk(3, ip, 0);
		}
	}
}
