/*
 * Tests the Tools screen reached from the Me tab: the Wi-Fi QR code screen fills the network name
 * from the scan list and the password from the cache and encodes both, and the Wi-Fi test checks
 * the gateway. Scan results come from Robolectric's shadow WifiManager, extended by ap with
 * made-up access points, and the generated QR bitmap is decoded with ZXing to read its text back.
 */
package com.weldarix.xinsiji.modules.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.utils.HWCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Tools: the Wi-Fi QR code and the Wi-Fi test, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class HWMyToolsTest {

    /**
     * Only SSID, capabilities and level are set, with a fixed signal of -60 dBm.
     */
    static ScanResult ap(String ssid, String caps) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.capabilities = caps;
        r.level = -60;
        return r;
    }

    /**
     * Logs in through HWMyMeTabTest.meTab, opens Tools and checks its class.
     */
    static Activity tools() throws Exception {
        Activity home = HWMyMeTabTest.meTab();
        Activity tools = HWMyMeTabTest.open(home, R.id.my_fragment_my_tools);
        assertSame(HWMyToolsActivity.class, tools.getClass());
        return tools;
    }

    static WifiManager wifi() {
        return (WifiManager) AppHost.app().getSystemService(Context.WIFI_SERVICE);
    }

    @Test
    public void wifiQrCodeCarriesNameAndSavedPassword() throws Exception {
        // Coarse location is granted before the scan list is read.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The networks the phone sees, with a second access point of HomeNet and a hidden network.
        List<ScanResult> seen = new ArrayList<>(wifi().getScanResults());
        // The added HomeNet copies the capabilities of the first seen network, so the default scan
        // list must not be empty.
        seen.add(ap("HomeNet", seen.get(0).capabilities));
        seen.add(ap("", "[ESS]"));
        shadowOf(wifi()).setScanResults(seen);
        Activity tools = tools();
        // The app keeps a saved Wi-Fi password in the cache under the network's name.
        HWCacheUtil.putString(AppHost.app(), "HomeNet", "secret-1");
        Activity qr = HWMyMeTabTest.open(tools, R.id.tools_qr_code);
        assertSame(HWToolsQrCodeActivity.class, qr.getClass());

        qr.findViewById(R.id.my_tools_wifi_name_list_arrow_iv).performClick();
        ListView list = qr.findViewById(R.id.my_tools_wifi_list_lv);
        assertEquals(4, list.getAdapter().getCount());
        // Row 0 must be HomeNet: clicking it fills the name and the cached password.
        list.performItemClick(null, 0, 0);
        assertEquals("HomeNet", ((EditText) qr.findViewById(R.id.my_tools_wifi_name_et)).getText().toString());
        assertEquals("secret-1", ((EditText) qr.findViewById(R.id.my_tools_wifi_pwd_et)).getText().toString());

        qr.findViewById(R.id.my_tools_generate_qr_code_tv).performClick();
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.my_tools_qr_code_iv)).getDrawable()).getBitmap();
        // The whole bitmap is copied into an ARGB array, which RGBLuminanceSource turns into grey
        // levels for the QR reader.
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText();
        // The code holds the name and the password joined by &&.
        assertEquals("HomeNet&&secret-1", text);
    }

    @Test
    public void wifiTestReachesTheGateway() throws Exception {
        Activity test = HWMyMeTabTest.open(tools(), R.id.tools_wifi_speed);
        assertSame(HWToolsWifiTestActivity.class, test.getClass());
        // The test screen names the connected network through the hw_tools_wifi_ssid format.
        assertTrue(AppHost.texts(test.getWindow().getDecorView()).contains(test.getString(R.string.hw_tools_wifi_ssid, "HomeNet")));
        test.findViewById(R.id.wifi_test_check_btn).performClick();
        TextView result = test.findViewById(R.id.wifi_test_result_tv);
        // The gateway check runs in the background, so the result text is polled until it reports
        // reachable.
        AppHost.waitFor("gateway check", () -> result.getText().toString().startsWith("Gateway reachable"));
    }
}
