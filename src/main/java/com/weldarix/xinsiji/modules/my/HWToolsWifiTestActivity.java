/*
 * On create, reads the current Wi-Fi connection and DHCP data and fills in the name, IP, link
 * speed and gateway rows. If there is no usable connection, it shows a not-connected message and
 * disables the check button instead. The check button starts a background thread that tries a TCP
 * connection to the gateway on each port in turn. The thread then posts the elapsed time, or an
 * unreachable message, back to the UI thread. The gateway field links the two steps: onClick does
 * nothing while it is null.
 */
package com.weldarix.xinsiji.modules.my;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.modules.device.settings.weight.HWDeviceSettingsTitleBar;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Wi-Fi test: shows the current Wi-Fi name, IP address, link speed and gateway, and checks whether
 * the gateway answers a TCP connection (a refused connection counts as an answer).
 */
public class HWToolsWifiTestActivity extends HWBaseActivity implements View.OnClickListener {
    private static final int[] GATEWAY_PORTS = {53, 80};
    /**
     * The timeout applies per port, so an unreachable gateway takes up to two timeouts, about 3
     * seconds, before returning -1.
     */
    private static final int CONNECT_TIMEOUT_MS = 1500;

    private TextView resultTv;
    private Button checkBtn;
    private String gateway;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwtools_wifi_test);
        HWDeviceSettingsTitleBar titleBar = findViewById(R.id.wifi_test_title_bar);
        titleBar.setTitleTxt(getString(R.string.hw_tools_wifi_test_title));
        titleBar.setOnTitleBarBackListener(new HWDeviceSettingsTitleBar.HWDeviceSettingsTitleBarBackListener() {
            @Override
            public void titleBarBackClick(View v) {
                finish();
            }
        });
        resultTv = findViewById(R.id.wifi_test_result_tv);
        checkBtn = findViewById(R.id.wifi_test_check_btn);
        checkBtn.setOnClickListener(this);
        showWifiInfo();
    }

    private void showWifiInfo() {
        TextView ssidTv = findViewById(R.id.wifi_test_ssid_tv);
        TextView ipTv = findViewById(R.id.wifi_test_ip_tv);
        TextView speedTv = findViewById(R.id.wifi_test_speed_tv);
        TextView gatewayTv = findViewById(R.id.wifi_test_gateway_tv);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
        // A network id of -1 means no network is joined, and a zero gateway means DHCP gave none.
        // In either case the IP, speed and gateway rows keep their layout text.
        if (info == null || info.getNetworkId() == -1 || dhcpInfo == null || dhcpInfo.gateway == 0) {
            ssidTv.setText(R.string.hw_tools_wifi_not_connected);
            checkBtn.setEnabled(false);
            return;
        }
        // Android returns the SSID wrapped in double quotes, which are stripped for display.
        ssidTv.setText(getString(R.string.hw_tools_wifi_ssid, info.getSSID().replace("\"", "")));
        ipTv.setText(getString(R.string.hw_tools_wifi_ip, intToIp(info.getIpAddress())));
        speedTv.setText(getString(R.string.hw_tools_wifi_link_speed, info.getLinkSpeed()));
        gateway = intToIp(dhcpInfo.gateway);
        gatewayTv.setText(getString(R.string.hw_tools_wifi_gateway, gateway));
    }

    /**
     * WifiManager gives IPv4 addresses as ints with the first byte lowest.
     */
    private static String intToIp(int ip) {
        // Example: 0x0101A8C0 has low byte 0xC0, so it reads 192.168.1.1.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.wifi_test_check_btn || gateway == null) {
            return;
        }
        // The button stays disabled until the result is posted, so only one check runs at a time.
        checkBtn.setEnabled(false);
        resultTv.setText(R.string.hw_tools_wifi_checking);
        final String host = gateway;
        // Sockets can't be opened on the main thread, where Android throws
        // NetworkOnMainThreadException.
        new Thread() {
            @Override
            public void run() {
                final long elapsed = checkReachable(host);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed during the check, which can take up to 3
                        // seconds; its views are then left alone.
                        if (isFinishing()) {
                            return;
                        }
                        checkBtn.setEnabled(true);
                        if (elapsed >= 0) {
                            resultTv.setText(getString(R.string.hw_tools_wifi_reachable, (int) elapsed));
                        } else {
                            resultTv.setText(R.string.hw_tools_wifi_unreachable);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Returns the answer time in ms, or -1 when no port answered in time.
     */
    private static long checkReachable(String host) {
        for (int port : GATEWAY_PORTS) {
            long start = System.currentTimeMillis();
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                return System.currentTimeMillis() - start;
            } catch (ConnectException e) {
                // Refused: the gateway answered, the port is just closed.
                String message = String.valueOf(e.getMessage()).toUpperCase();
                if (message.contains("REFUSED")) {
                    return System.currentTimeMillis() - start;
                }
            } catch (IOException e) {
                // Timed out or unroutable: try the next port.
            } finally {
                // Each socket is closed whether it connected, was refused or timed out.
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        return -1;
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
