/*
 * Lets the user pick a nearby Wi-Fi network and enter its password, then draws a QR code that
 * holds both as "name&&password". onCreate runs three steps in order: it finds the views, builds
 * the network list, then wires the listeners. To build the list, it asks for coarse location
 * permission, reads the scan results with duplicates removed, turns them into HWWifiInfo rows and
 * hands them to the list adapter. The permission callback rebuilds that same list in place. Clicks
 * switch the screen between the input panel with its drop-down list and the generated QR image.
 */
package com.weldarix.xinsiji.modules.my;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.galnovik.fivesmart.hwsdk.HWWifiInfo;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.modules.device.settings.weight.HWDeviceSettingsTitleBar;
import com.weldarix.xinsiji.modules.device.settings.wifi.adapter.HWDeviceSettingWifiListAdapter;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * The class is limited to API 23 and up, where checkSelfPermission and requestPermissions are
 * available.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class HWToolsQrCodeActivity extends HWBaseActivity implements View.OnClickListener {
    /**
     * This request code is checked in onRequestPermissionsResult to tell the location request
     * apart from any other request.
     */
    private static final int PERMISSIONS_REQUEST_LOCATION = 123;

    private EditText wifiNameEt, wifiPwdEt;
    private ImageView showWifiListIv, clearWifiPwdIv, qrCodeIv;
    private TextView generateQrCodeTv, regenerateQrCodeTv;
    private RelativeLayout wifiInputRay;
    private HWDeviceSettingsTitleBar titleBar;
    private ListView wifiListLv;

    private HWDeviceSettingWifiListAdapter mListAdapter;
    /**
     * This is the one list behind the adapter: addWifiInfos appends to it, the permission callback
     * clears it, and setData receives the same reference each time.
     */
    private ArrayList<HWWifiInfo> wifiInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwtools_qr_code);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        wifiNameEt = (EditText) findViewById(R.id.my_tools_wifi_name_et);
        wifiPwdEt = (EditText) findViewById(R.id.my_tools_wifi_pwd_et);
        showWifiListIv = (ImageView) findViewById(R.id.my_tools_wifi_name_list_arrow_iv);
        clearWifiPwdIv = (ImageView) findViewById(R.id.my_tools_wifi_pwd_clear_iv);
        generateQrCodeTv = (TextView) findViewById(R.id.my_tools_generate_qr_code_tv);
        regenerateQrCodeTv = (TextView) findViewById(R.id.my_tools_regenerate_qr_code_tv);
        qrCodeIv = (ImageView) findViewById(R.id.my_tools_qr_code_iv);
        wifiInputRay = (RelativeLayout) findViewById(R.id.my_tools_wifi_msg_input_ray);
        titleBar = (HWDeviceSettingsTitleBar) findViewById(R.id.my_tools_title_bar);
        wifiListLv = (ListView) findViewById(R.id.my_tools_wifi_list_lv);
    }

    private void initData() {
        // The permission answer arrives later in onRequestPermissionsResult, so the steps below
        // use whatever scan results can be read right now.
        requestPermission();

        wifiInfoList = new ArrayList<>();
        List<ScanResult> list = getWifiList();
        // If the first read is empty, it reads once more, and either result is used.
        if (list == null || list.size() == 0) {
            list = getWifiList();
        }
        addWifiInfos(list);
        mListAdapter = new HWDeviceSettingWifiListAdapter();
        wifiListLv.setAdapter(mListAdapter);

        // The second argument of setData is null here and in the permission callback.
        mListAdapter.setData(wifiInfoList, null);
        mListAdapter.notifyDataSetChanged();
    }

    private void initEvent() {
        showWifiListIv.setOnClickListener(this);
        clearWifiPwdIv.setOnClickListener(this);
        generateQrCodeTv.setOnClickListener(this);
        regenerateQrCodeTv.setOnClickListener(this);
        titleBar.setOnTitleBarBackListener(new HWDeviceSettingsTitleBar.HWDeviceSettingsTitleBarBackListener() {
            @Override
            public void titleBarBackClick(View v) {
                finish();
            }
        });

        wifiListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The SSID of the tapped row goes into the name field, and that SSID is then used
                // as the cache key to look up a saved password.
                wifiNameEt.setText(mListAdapter.getItem(position).apEssid);
                // The default passed is "", so a network with no cached entry can overwrite a
                // password the user already typed.
                String pwd = HWCacheUtil.getString(getApplicationContext(), wifiNameEt.getText().toString(), "");
                if (pwd != null) {
                    wifiPwdEt.setText(pwd);
                }
                // Rows can only be tapped while the list is showing, so this toggle always hides
                // it and flips the arrow back down.
                showWifiListView();
            }
        });
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_tools_wifi_name_list_arrow_iv://显示或收起wifi列表
                showWifiListView();
                break;
            case R.id.my_tools_wifi_pwd_clear_iv://清除wifi密码
                wifiPwdEt.setText("");
                break;
            case R.id.my_tools_generate_qr_code_tv://生成二维码
                // The views are switched before encoding, so if encoding fails, the image view
                // still shows and holds its previous bitmap or none.
                wifiInputRay.setVisibility(View.GONE);
                qrCodeIv.setVisibility(View.VISIBLE);
                regenerateQrCodeTv.setVisibility(View.VISIBLE);

                createQRImage();
                break;
            case R.id.my_tools_regenerate_qr_code_tv://重新生成二维码
                // This only swaps the views back; the name and password fields keep their text for
                // the next generation.
                wifiInputRay.setVisibility(View.VISIBLE);
                qrCodeIv.setVisibility(View.GONE);
                regenerateQrCodeTv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 申请权限
     **/
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
            } else {
                getWifiList();
            }
        } else {
            getWifiList();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The list is rebuilt whether or not the user granted the permission, with a fresh scan
        // read replacing the earlier rows.
        if (requestCode == PERMISSIONS_REQUEST_LOCATION) {
            wifiInfoList.clear();
            addWifiInfos(getWifiList());
            mListAdapter.setData(wifiInfoList, null);
            mListAdapter.notifyDataSetChanged();
        }
    }

    private void addWifiInfos(List<ScanResult> list) {
        for (ScanResult scanResult : list) {
            HWWifiInfo info = new HWWifiInfo();
            info.apEssid = scanResult.SSID;
            // The signal level is an int in dBm, and the byte cast keeps its low 8 bits, so a
            // value such as -60 stays -60.
            info.quality = (byte) scanResult.level;
            info.channel = frequencyToChannel(scanResult.frequency);
            wifiInfoList.add(info);
        }
    }

    /**
     * Maps a centre frequency in MHz to a channel number; any frequency outside the ranges below
     * gives 0.
     */
    private static int frequencyToChannel(int freq) {
        // 2484 MHz is checked on its own because it does not follow the 5 MHz step used by
        // channels 1 to 13.
        if (freq == 2484) {
            return 14;
        }
        if (freq >= 2412 && freq <= 2472) {
            // Here 2437 gives (2437 - 2407) / 5 = 6.
            return (freq - 2407) / 5;
        }
        if (freq >= 5000 && freq <= 5900) {
            // Here 5180 gives 180 / 5 = 36.
            return (freq - 5000) / 5;
        }
        if (freq >= 5955 && freq <= 7115) {
            // Here 5955 gives (5955 - 5950) / 5 = 1.
            return (freq - 5950) / 5;
        }
        return 0;
    }

    /**
     * 获取设备周围的WIFI列表，按SSID和加密方式去重
     */
    public List<ScanResult> getWifiList() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // An empty or null scan result leads to an empty list being returned, never null.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        List<ScanResult> wifiList = new ArrayList<>();
        if (scanResults != null && scanResults.size() > 0) {
            HashMap<String, Integer> signalStrength = new HashMap<>();
            for (int i = 0; i < scanResults.size(); i++) {
                ScanResult scanResult = scanResults.get(i);
                // Entries with an empty SSID are skipped, so networks without a name never show up
                // in the list.
                if (scanResult.SSID.isEmpty()) {
                    continue;
                }
                // The key joins the SSID and the capabilities text. Entries with the same name but
                // different security both stay, and only the first of each pair, in scan order, is
                // kept. The stored index is never read; only the key matters.
                String key = scanResult.SSID + " " + scanResult.capabilities;
                if (!signalStrength.containsKey(key)) {
                    signalStrength.put(key, i);
                    wifiList.add(scanResult);
                }
            }
        }
        return wifiList;
    }

    /**
     * 显示或收起wifi列表
     */
    private void showWifiListView() {
        if (wifiListLv.getVisibility() == View.VISIBLE) {
            wifiListLv.setVisibility(View.GONE);
            showWifiListIv.setImageResource(R.mipmap.hw_device_add_advice_configure_wifi_wifi_img_down);
        } else {
            wifiListLv.setVisibility(View.VISIBLE);
            showWifiListIv.setImageResource(R.mipmap.hw_device_add_advice_configure_wifi_wifi_img_up);
            // Each time the list opens, it scrolls back to the first row.
            wifiListLv.setSelection(0);
        }
    }

    public void createQRImage() {
        try {
            // Both fields are trimmed and joined with "&&", so the name "Home" with the password
            // "abc123" encodes as "Home&&abc123".
            String url = wifiNameEt.getText().toString().trim() + "&&" + wifiPwdEt.getText().toString().trim();
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // The hints set low error correction, UTF-8 so that non-ASCII names can be encoded,
            // and a quiet zone one module wide.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, HWUIUtils.dip2px(256), HWUIUtils.dip2px(256), hints);
            // The pixel array is row-major with width dip2px(256), so the pixel at (x, y) sits at
            // index y * width + x; if that width is 768, the array holds 589,824 entries.
            int[] pixels = new int[HWUIUtils.dip2px(256) * HWUIUtils.dip2px(256)];
            for (int y = 0; y < HWUIUtils.dip2px(256); y++) {
                for (int x = 0; x < HWUIUtils.dip2px(256); x++) {
                    // Set modules become opaque black and all others opaque white, to match the
                    // ARGB_8888 bitmap.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * HWUIUtils.dip2px(256) + x] = 0xff000000;
                    } else {
                        pixels[y * HWUIUtils.dip2px(256) + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码
            Bitmap bitmap = Bitmap.createBitmap(HWUIUtils.dip2px(256), HWUIUtils.dip2px(256), Bitmap.Config.ARGB_8888);
            // The stride and the width are both the full width, so the rows are copied with no
            // padding.
            bitmap.setPixels(pixels, 0, HWUIUtils.dip2px(256), 0, 0, HWUIUtils.dip2px(256), HWUIUtils.dip2px(256));
            qrCodeIv.setImageBitmap(bitmap);

        } catch (WriterException e) {
            // If encoding fails, the trace is printed and nothing else changes.
            e.printStackTrace();
        }
    }
}
