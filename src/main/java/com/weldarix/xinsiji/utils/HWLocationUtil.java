/*
 * Reads the device's last cached position from Android's LocationManager without asking for a new
 * fix. A coordinate comes back as 0 when neither fine nor coarse location permission is granted or
 * when no cached fix is found. getLatitude and getLngLat take the most accurate fix across all
 * enabled providers.
 */
package com.weldarix.xinsiji.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * 位置信息工具
 */

public class HWLocationUtil {

    /**
     * 根据位置提供者获取地理位置纬度
     */
    public static double getLatitude() {
        // Either permission is enough; 0 is returned only when both are missing.
        if (ActivityCompat.checkSelfPermission(HWAppUtils.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(HWAppUtils.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        LocationManager locationManager = (LocationManager) HWAppUtils.getContext().getSystemService(Context.LOCATION_SERVICE);
        // 获取所有可用的位置提供者
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            // Keeps the fix with the smallest accuracy radius, so a GPS fix at 20 m loses to a
            // network fix at 5 m. Providers with no cached fix are skipped.
            if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = location;
            }
        }
        if (bestLocation != null) {
            double latitude = bestLocation.getLatitude();// 获取纬度
            return latitude;
        }

        return 0;
    }

    /**
     * Returns 0 without fine or coarse permission. GPS is preferred over network, and 0 is returned if neither is
     * enabled or neither has a cached fix. It can therefore use a different fix than getLatitude.
     */
    public static double getLongitude() {
        if (ActivityCompat.checkSelfPermission(HWAppUtils.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(HWAppUtils.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        // 获取位置管理服务
        LocationManager locationManager = (LocationManager) HWAppUtils.getContext().getSystemService(Context.LOCATION_SERVICE);
        String provider = LocationManager.GPS_PROVIDER;
        // 通过GPS获取位置
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER; // 如果是GPS
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;// 如果是Network
        } else {
            return 0;
        }
        // Permission was checked at the top, so the lint warning is suppressed.
        @SuppressLint("MissingPermission") Location l = locationManager.getLastKnownLocation(provider);
        if (l != null) {

            return l.getLongitude();// 获取经度

        }

        return 0;

    }

    /**
     * 获取经度纬度
     */
    public static double[] getLngLat() {
        // Uses the same permission rule and provider scan as getLatitude.
        if (ActivityCompat.checkSelfPermission(HWAppUtils.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(HWAppUtils.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return new double[]{0,0};
        }
        LocationManager locationManager = (LocationManager) HWAppUtils.getContext().getSystemService(Context.LOCATION_SERVICE);
        // 获取所有可用的位置提供者
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = location;
            }
        }
        if (bestLocation != null) {
            double latitude = bestLocation.getLatitude();// 获取纬度
            double longitude = bestLocation.getLongitude();// 获取经度
            // Longitude comes first, then latitude; with no permission or no fix, both entries are
            // 0.
            return new double[]{longitude,latitude};
        }

        return new double[]{0,0};
    }

}
