/*
 * Answers network questions for the app: whether any network or Wi-Fi is connected, the Wi-Fi name
 * and address, a local IPv4 address, and a Wi-Fi configuration to join a network. Most calls get
 * their Context from HWAppUtils.getContext(); isNetworkAvailable and configWifiInfo take one from
 * the caller instead. getMyIpAddress combines the others: it prefers the Wi-Fi address and falls
 * back to scanning the network interfaces. Wi-Fi details come from WifiManager.getConnectionInfo()
 * through the private getWifiInfo, and integer addresses are turned into text by intToIp.
 */
package com.weldarix.xinsiji.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/**
 * Network state, Wi-Fi name and the phone's IPv4 address.
 */
public class HWNetUtil {

    /**
     * Returned by getWifiSSID when no connection info or SSID is available.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    public static boolean isNetworkAvailable(Context context) {
        // A null context reports no network instead of throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An active network counts only once it is connected, not while it is still connecting.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) HWAppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Looks up the Wi-Fi network by type, so this is true only for Wi-Fi and stays false on
        // mobile data alone.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * The connected Wi-Fi name without the quotes Android adds, or "<unknown ssid>".
     */
    public static String getWifiSSID() {
        WifiInfo info = getWifiInfo();
        if (info == null || info.getSSID() == null) {
            return UNKNOWN_SSID;
        }
        String ssid = info.getSSID();
        // The length check keeps a lone quote character from passing both tests and making
        // substring(1, 0) throw. For example, "\"Home\"" becomes Home, while an unquoted name is
        // returned as it is.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The Wi-Fi address as dotted IPv4, "0.0.0.0" when Wi-Fi has none.
     */
    public static String getWifiIpAddress() {
        WifiInfo info = getWifiInfo();
        return intToIp(info == null ? 0 : info.getIpAddress());
    }

    /**
     * The first non-loopback IPv4 address of any interface, or null.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Interfaces and their addresses are walked in the order the system lists them, and
            // the first non-loopback IPv4 address wins. That address may belong to any interface,
            // including a mobile one.
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface nif = interfaces.nextElement();
                Enumeration<InetAddress> addresses = nif.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing interfaces is only printed, and the method then returns
            // null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The Wi-Fi address when Wi-Fi is up, else any local IPv4 address; null without a network.
     */
    public static String getMyIpAddress() {
        if (isWifiConnected()) {
            WifiInfo info = getWifiInfo();
            // A Wi-Fi address of 0 means none is assigned yet, so the interface scan is used
            // instead.
            if (info != null && info.getIpAddress() != 0) {
                return intToIp(info.getIpAddress());
            }
        }
        return getLocalIpAddress();
    }

    /**
     * Returns the saved configuration of ssid when there is one (its networkId set), else a new
     * one with networkId -1. type: 0 open, 1 WEP, 2 WPA.
     */
    public static WifiConfiguration configWifiInfo(Context context, String password, String ssid, int type) {
        // Saved configurations store the SSID in double quotes, so the name is quoted before it is
        // compared and stored.
        String quotedSsid = "\"" + ssid + "\"";
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // getConfiguredNetworks can throw SecurityException. It is caught below, and a fresh
            // configuration is then built as if nothing were saved.
            List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
            if (configs != null) {
                for (WifiConfiguration config : configs) {
                    if (quotedSsid.equals(config.SSID)) {
                        // An existing entry is returned unchanged, so the password and type
                        // arguments are ignored for it.
                        return config;
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Any type other than 0 or 1 takes the WPA branch. The password is wrapped in quotes in
        // both keyed branches.
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quotedSsid;
        if (type == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == 1) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.status = WifiConfiguration.Status.ENABLED;
        }
        return config;
    }

    private static WifiInfo getWifiInfo() {
        Context context = HWAppUtils.getContext();
        if (context == null) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The application context is used for the Wi-Fi service. Without one, or without the
        // service, the result is null.
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    // WifiInfo holds the address little-endian: the lowest byte is the first number.
    private static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
