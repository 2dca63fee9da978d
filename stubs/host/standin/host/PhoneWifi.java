package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Host side of the Robolectric run: the phone's Wi-Fi. Robolectric's phone is on no Wi-Fi network and
 * has no scan results; a phone that adds cameras is on the home network and sees the networks around
 * it. install() (the SDK stand-in's HwsdkMngInit calls it when the app starts) joins the network that
 * devices.properties names for the phone (phone.wifi), gives the networks of wifi.nearby as the scan
 * results, and has connectivity say Wi-Fi. The phone's address and gateway lie on net.prefix (the
 * gateway is this machine). join() is the phone's Wi-Fi settings, where a person moves the phone to
 * another network (a device's own hotspot in AP mode).
 */
public final class PhoneWifi {

    // Encryption numbers of wifi.nearby (0 open, 1 WEP, 2 WPA, 3 WPA2) as a scan shows them.
    private static final String[] CAPABILITIES = {"[ESS]", "[WEP][ESS]", "[WPA-PSK-TKIP][ESS]", "[WPA2-PSK-CCMP][ESS]"};

    private static String prefix;

    private PhoneWifi() {
    }

    public static void install() {
        Properties p = new Properties();
        try (InputStream in = PhoneWifi.class.getResourceAsStream("/standin/sdk/devices.properties")) {
            p.load(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        prefix = p.getProperty("net.prefix", "127.0.0.");
        List<ScanResult> seen = new ArrayList<>();
        for (String entry : p.getProperty("wifi.nearby", "").split(",")) {
            String[] f = entry.trim().split(":");
            if (f.length < 3) {
                continue;
            }
            ScanResult r = new ScanResult();
            r.SSID = f[0];
            r.BSSID = String.format("02:00:00:00:00:%02x", seen.size() + 1);
            r.level = Integer.parseInt(f[1]) / 2 - 100; // signal % as dBm
            r.capabilities = CAPABILITIES[Integer.parseInt(f[2])];
            seen.add(r);
        }
        shadowOf(wifi()).setScanResults(seen);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = address(prefix + "2");
        dhcp.gateway = address(prefix + "1");
        dhcp.netmask = address("255.255.255.0");
        shadowOf(wifi()).setDhcpInfo(dhcp);
        join(p.getProperty("phone.wifi"));
    }

    /** The phone joins this network, as a person does in the phone's Wi-Fi settings. */
    public static void join(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setLinkSpeed(72);
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName(prefix + "2"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        shadowOf(wifi()).setConnectionInfo(info);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
        shadowOf(cm).setActiveNetworkInfo(net);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static WifiManager wifi() {
        return RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
    }

    // DhcpInfo holds addresses with the first byte lowest.
    private static int address(String dotted) {
        String[] b = dotted.split("\\.");
        return Integer.parseInt(b[0]) | Integer.parseInt(b[1]) << 8 | Integer.parseInt(b[2]) << 16 | Integer.parseInt(b[3]) << 24;
    }
}
