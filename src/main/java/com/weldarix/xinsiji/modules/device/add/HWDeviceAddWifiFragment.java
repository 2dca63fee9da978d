/*
 * Collects the Wi-Fi name and password that a device will join during the add-device flow, then
 * hands them to whichever add activity hosts it. On start it takes an initial SSID from its
 * arguments, from the phone's hotspot or from the current network, and fills the list from the
 * phone's scan results. In the device-list mode (isSmartLink false, or an AP host) it also asks
 * HWDeviceSettingsManager for the device's own networks, with a ten-second timeout posted to
 * wifiListHandler. One receiver turns settings broadcasts into handler messages, and another
 * refills the fields when connectivity changes. The Next button checks the input, caches the
 * password under the SSID, and then either replaces this fragment or, for the AP host, sends the
 * credentials to the device and joins that network.
 */
package com.weldarix.xinsiji.modules.device.add;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.galnovik.fivesmart.hwsdk.HWWifiInfo;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseApplication;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.weldarix.xinsiji.modules.device.add.soundwave.HWDeviceAddSoundWaveActivity;
import com.weldarix.xinsiji.modules.device.add.soundwave.HWDeviceAddSoundWavePrepareFragment;
import com.weldarix.xinsiji.modules.device.add.twocode.HWDeviceAddTwoCodeActivity;
import com.weldarix.xinsiji.modules.device.add.twocode.HWDeviceAddTwoCodePrepareFragment;
import com.weldarix.xinsiji.modules.device.settings.wifi.adapter.HWDeviceSettingWifiListAdapter;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Depends on its host activity's type throughout: titles, stored credentials and the next screen
 * are all chosen by instanceof checks against the add activities.
 */
public class HWDeviceAddWifiFragment extends HWBaseFragment implements View.OnClickListener {

    // Message id of the device wifi list request timeout
    private final int WIFI_LIST_WHAT = 3001;

    /**
     * Raw "ssid,password" text supplied only by the SmartLink host's arguments; it is split on
     * commas in onActivityCreated.
     */
    private String deviceWifiSsidAndPassword;               
    private String[] deviceWifiSsidAndPasswordArr;
    /**
     * Tracks whether the password is shown in clear text; it starts false, so the field opens
     * masked, and onClick flips it after applying the new state.
     */
    private boolean isPasswordShow = false;                 
    private ImageView hwDeviceAddWifiEyeImg;                
    private ImageView clearImg;                             
    private Dialog mDialog;                                 
    private EditText mWifiNameTxt;                          
    private EditText mWifiPasswordEdit;                     
    private ImageView arrowImg;                             
    private RelativeLayout wifiTextLin;                     
    private HWDeviceSettingWifiListAdapter mListAdapter;     
    private ListView wifiListView;                          
    private WifiManager mWifiManager;                       
    /**
     * Non-null only while registered; the register and unregister methods test this, so repeated
     * calls neither register twice nor unregister twice.
     */
    private HWDeviceSettingsCameraNameReceiver mHWDeviceSettingsCameraNameReceiver;     
    private HWDeviceAddWifiNetStateChangeReceiver mNetStateChangeReceiver;     
    /**
     * Gate for the connectivity receiver in device-list mode, which calls resetWifiData only while
     * this is true and then sets it true. onActivityCreated clears it before its own request, so
     * the next connectivity broadcast skips a duplicate and only later ones refresh; the timeout
     * and error paths set it back to true.
     */
    private boolean isFirstToGetWifi = true;                
    /**
     * Becomes true once UksdkApConnectDev reports 0; showWifiList then reuses the connection
     * instead of opening a new one.
     */
    private boolean apTcpConnect = false;                   

    /**
     * SSID parsed from the arguments, or null when none was given; initWifiList leaves it out of
     * the scan list, and it is passed to the adapter with each data set.
     */
    private String deviceWifiSsid = null;                   
    private String deviceWifiPassword;                      

    /**
     * True for the phone-side flow, which takes the SSID from the phone; false for the device-list
     * flow, which reads networks from the current device.
     */
    private boolean isSmartLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hw_device_add_device_configure_wifi_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Defaults to true when there are no arguments or the flag is absent; for example, null
        // arguments give true, and arguments holding isSmartLink=false give false.
        isSmartLink = getArguments() == null || getArguments().getBoolean("isSmartLink", true);

        if (getActivity() instanceof HWDeviceAddSmartLinkActivity && getArguments() != null) {
            deviceWifiSsidAndPassword = getArguments().getString("deviceWifiSsid", "");
        }

        if (deviceWifiSsidAndPassword != null && deviceWifiSsidAndPassword.length() != 0) {
            // For example, "Home,abc123" gives the SSID "Home" and the password "abc123", while
            // "Home" alone sets only the SSID and leaves deviceWifiPassword null.
            deviceWifiSsidAndPasswordArr = deviceWifiSsidAndPassword.split(",");
            deviceWifiSsid = deviceWifiSsidAndPasswordArr[0];
            if (deviceWifiSsidAndPasswordArr.length >= 2) {
                deviceWifiPassword = deviceWifiSsidAndPasswordArr[1];
            }
        }

        // One loading dialog is shared by the device-list request, the AP credential send and
        // their callbacks, so it must exist before resetWifiData runs below.
        mDialog = HWDialogUtils.creatSmallDialog(getActivity(), getString(R.string.hw_loading), true);

        getView().findViewById(R.id.hw_device_add_device_reset_next_btn).setOnClickListener(HWDeviceAddWifiFragment.this);

        hwDeviceAddWifiEyeImg = (ImageView) getView().findViewById(R.id.device_add_wifi_password_hint_btn);
        hwDeviceAddWifiEyeImg.setOnClickListener(this);
        mWifiNameTxt = (EditText) getView().findViewById(R.id.device_add_wifi_ssid_ed);
        wifiTextLin = (RelativeLayout) getView().findViewById(R.id.hw_device_add_advice_configure_wifi_wifi_text_lin);
        mWifiNameTxt.addTextChangedListener(ssidWatcher);

        arrowImg = (ImageView) getView().findViewById(R.id.hw_device_add_advice_configure_wifi_wifi_img_arrow);
        arrowImg.setOnClickListener(HWDeviceAddWifiFragment.this);
        mWifiPasswordEdit = (EditText) getView().findViewById(R.id.device_add_wifi_password_ed);
        clearImg = (ImageView) getView().findViewById(R.id.device_add_wifi_password_clear_btn);
        clearImg.setVisibility(View.GONE);
        clearImg.setOnClickListener(this);
        mWifiPasswordEdit.addTextChangedListener(textWatcher);
        hwDeviceAddWifiEyeImg.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_close));

        // Any host not matched before the last branch is cast to the sound-wave activity, so this
        // fragment assumes one of these six activity types hosts it.
        if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
            ((HWDeviceAddSmartLinkActivity) getActivity()).setTitleTxt(R.string.hw_device_add_wifi_equip);
        } else if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
            ((HWDeviceAddTwoCodeActivity) getActivity()).setTitleTxt(R.string.hw_device_add_wifi_equip);
        } else if (getActivity() instanceof UKDoorbellAddActivity) {
            ((UKDoorbellAddActivity) getActivity()).setTitleTxt(R.string.hw_device_add_wifi_equip);
        } else if (getActivity() instanceof HWDeviceQrCodeAddActivity) {
            ((HWDeviceQrCodeAddActivity) getActivity()).setTitleTxt(R.string.hw_device_add_wifi_equip);
        } else if (getActivity() instanceof HWDeviceApAddActivity) {
            ((HWDeviceApAddActivity) getActivity()).setTitleTxt(R.string.hw_device_add_wifi_equip);
        } else {
            ((HWDeviceAddSoundWaveActivity) getActivity()).setTitleTxt(R.string.hw_device_add_wifi_equip);
        }

        // With no SSID from the arguments, the field is filled from the phone's hotspot, if one is
        // on; otherwise it stays empty until a connectivity broadcast or the device list fills it.
        if (deviceWifiSsid == null || "".equals(deviceWifiSsid)) {
            getHotSpotSSID();
        } else {
            mWifiNameTxt.setText(deviceWifiSsid);
            // The password is cleared first and then restored only when the host's stored network
            // name equals the phone's current SSID, so a password saved for another network is
            // never shown.
            mWifiPasswordEdit.setText("");

            if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
                if (((HWDeviceAddTwoCodeActivity) getActivity()).getWifiName().equals(HWNetUtil.getWifiSSID())) {
                    mWifiPasswordEdit.setText(((HWDeviceAddTwoCodeActivity) getActivity()).getWifiPassword());
                }
            } else if (getActivity() instanceof HWDeviceApAddActivity) {
                if (((HWDeviceApAddActivity) getActivity()).getWifiName().equals(HWNetUtil.getWifiSSID())) {
                    mWifiPasswordEdit.setText(((HWDeviceApAddActivity) getActivity()).getWifiPassword());
                }
            } else if (getActivity() instanceof HWDeviceQrCodeAddActivity) {
                if (((HWDeviceQrCodeAddActivity) getActivity()).getWifiName().equals(HWNetUtil.getWifiSSID())) {
                    mWifiPasswordEdit.setText(((HWDeviceQrCodeAddActivity) getActivity()).getWifiPassword());
                }
            }

        }

        // Starts empty; initWifiList fills it from the phone scan, and in device-list mode
        // wifiListHandler later replaces that with the device's networks.
        mListAdapter = new HWDeviceSettingWifiListAdapter();
        wifiListView = (ListView) getView().findViewById(R.id.hw_device_add_advice_setting_wifi_list);
        wifiListView.setAdapter(mListAdapter);
        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a network copies its SSID and loads the password cached under the
                // trimmed SSID, with "" as the default; showWifiList then closes the list, since
                // the list is open while an item can be tapped.
                mWifiNameTxt.setText(mListAdapter.getItem(position).apEssid);
                String passwordCache = HWCacheUtil.getString(getActivity().getApplicationContext(), mWifiNameTxt.getText().toString().trim(), "");
                if (passwordCache != null) {
                    mWifiPasswordEdit.setText(passwordCache);
                } else {
                    mWifiPasswordEdit.setText("");
                }
                showWifiList();
            }
        });
        // Hidden until the arrow is tapped; showWifiList toggles it.
        wifiListView.setVisibility(View.GONE);

        // The phone-side flow hides the arrow unless the host is the AP activity. Every other case
        // shows the arrow and requests the device's networks at once.
        if (isSmartLink && !(getActivity() instanceof HWDeviceApAddActivity)) {
            arrowImg.setVisibility(View.GONE);
        } else {
            arrowImg.setVisibility(View.VISIBLE);
            HWLogUtils.e("DeviceWifiList初始化进来");
            isFirstToGetWifi = false;
            
            resetWifiData();
        }

        // Runs in both modes; in device-list mode this scan-based list is only shown until
        // wifiListHandler swaps in the device's list.
        initWifiList(deviceWifiSsid);

        // Registered only after the views are bound, because both receivers write to the name and
        // password fields and to the list.
        devicesRegisterReceiver();
        devicesSettingsRegisterReceiver();

        // Applies the masking that matches the flag's current value, so the eye icon and the field
        // start out in agreement.
        if (isPasswordShow) {
            showPassword();
        } else {
            hidePassword();
        }
    }


    /**
     * Shown from onClick when the current SSID reads as unknown; the message asks the user to
     * grant location permission, and OK only closes the dialog.
     */
    private void showGetWiFiErrorDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.hw_prompt));
        builder.setMessage(getActivity().getResources().getString(R.string.hw_open_location_permission));
        builder.setPositiveButton(getActivity().getResources().getString(R.string.hw_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        HWCustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds the list from the scan results WifiManager already holds, without starting a new
     * scan. Hidden networks (empty SSID) and the given ssid are skipped, and only the first result
     * of each SSID is kept. For example, scans of A, B, A with ssid B yield just A. A null ssid
     * excludes nothing, because equals(null) is false.
     */
    private void initWifiList(String ssid) {
        List<ScanResult> wifiList = mWifiManager.getScanResults();

        ArrayList<HWWifiInfo> uKitWifiList = new ArrayList<>();

        for (ScanResult scanResult : wifiList) {

            if (scanResult.SSID.equals("")) {
                continue;
            }

            if (scanResult.SSID.equals(ssid)) {
                continue;
            }

            // Linear search over the entries kept so far; at most one entry per SSID.
            boolean isWifiExit = false;
            for (HWWifiInfo info : uKitWifiList) {
                if (info.apEssid.equals(scanResult.SSID)) {
                    isWifiExit = true;
                    break;
                }
            }

            if (!isWifiExit) {                
                HWWifiInfo wifiInfo = new HWWifiInfo();
                wifiInfo.apEssid = scanResult.SSID;
                // Level is in dBm and usually negative, so a value such as -65 fits a byte
                // unchanged.
                wifiInfo.quality = (byte) scanResult.level;
                uKitWifiList.add(wifiInfo);
            }

        }
        mListAdapter.setData(uKitWifiList, ssid);
    }

    
    /**
     * Shows the loading dialog and then fetches the device's networks. For the AP host it first
     * fills the current SSID and its cached password, then opens the device connection and
     * requests the list only if the connection succeeds. For other hosts it asks for the current
     * device's list by id; the result or error comes back as a settings broadcast, which
     * HWDeviceSettingsCameraNameReceiver handles.
     */
    public void resetWifiData() {
        mDialog.show();

        if (getActivity() instanceof HWDeviceApAddActivity) {
            mWifiNameTxt.setText(HWNetUtil.getWifiSSID());
            String password = HWCacheUtil.getString(getActivity().getApplicationContext(), mWifiNameTxt.getText().toString(), "");
            if (password != null) {
                mWifiPasswordEdit.setText(password);
            }

            HWAPIManeger.UksdkApConnectDev(new HWCallBack() {
                @Override
                public void callback(Object resultCode, Object object2) {
                    if ((Integer) resultCode == 0) {
                        
                        apTcpConnect = true;
                        // The application-wide ap flag is set before every getAPDeviceWifi call,
                        // here and in showWifiList.
                        HWBaseApplication.getApplication().ap = true;
                        HWDeviceSettingsManager.getInstance().getAPDeviceWifi();
                    }
                }
            });
        } else {
            HWBaseDeviceItem device = HWDevicesManager.getInstance().currentDeviceItem();

            if (device != null) {        
                HWLogUtils.d("resetWifiData调用了");
                // The timeout is posted before the request, so even a fast reply finds it and can
                // remove it; 10 * 1000 gives a ten-second limit.
                wifiListHandler.sendEmptyMessageDelayed(WIFI_LIST_WHAT, 10 * 1000);
                HWDeviceSettingsManager.getInstance().getDeviceWifi(device.getnDevID());        
            }

        }
    }

    /**
     * Bound to the thread that builds the fragment, so list and field updates from broadcasts run
     * there. A what of 1 means the device list arrived; any other what, such as the 3001 timeout,
     * is treated as a failure that clears the dialog, shows a timeout toast and re-arms
     * isFirstToGetWifi so the next connectivity change retries.
     */
    Handler wifiListHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what != 1) {    
                isFirstToGetWifi = true;
                mDialog.dismiss();
                HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_setting_device_wifi_out_time);
            } else {
                mDialog.dismiss();
                // Replaces the scan-based list with the networks the settings manager now holds.
                mListAdapter.setData(HWDeviceSettingsManager.getInstance().getWifis(), deviceWifiSsid);

                // In device-list mode the SSID comes from the host's wifiOnlineName, and only when
                // that is non-empty; of the hosts, only SmartLink and doorbell hosts provide it.
                if (!isSmartLink) {
                    if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
                        if (!((HWDeviceAddSmartLinkActivity) getActivity()).wifiOnlineName.equals("")) {
                            mWifiNameTxt.setText(((HWDeviceAddSmartLinkActivity) getActivity()).wifiOnlineName);
                            String password = HWCacheUtil.getString(getActivity().getApplicationContext(), mWifiNameTxt.getText().toString(), "");
                            if (password != null) {
                                mWifiPasswordEdit.setText(password);
                            }
                        }
                    } else if (getActivity() instanceof UKDoorbellAddActivity) {
                        if (!((UKDoorbellAddActivity) getActivity()).wifiOnlineName.equals("")) {
                            mWifiNameTxt.setText(((UKDoorbellAddActivity) getActivity()).wifiOnlineName);
                            String password = HWCacheUtil.getString(getActivity().getApplicationContext(), mWifiNameTxt.getText().toString(), "");
                            if (password != null) {
                                mWifiPasswordEdit.setText(password);
                            }
                        }
                    }

                } else {
                    mListAdapter.notifyDataSetChanged();
                    // Picks the first listed network, or a not-found text when the list is empty;
                    // the cached-password lookup below then uses that text as its key.
                    mWifiNameTxt.setText(mListAdapter.getCount() > 0 ? mListAdapter.getItem(0).apEssid : getString(R.string.hw_device_add_wifi_not_get));

                    String password = HWCacheUtil.getString(getActivity().getApplicationContext(), mWifiNameTxt.getText().toString(), "");
                    if (password != null) {
                        mWifiPasswordEdit.setText(password);
                    }
                }

            }
        }
    };

    /**
     * Pending timeout or result messages are dropped first, so they cannot touch views after
     * destruction. The dialog and both receivers are released, and an AP host also closes the
     * device connection without checking the result.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        wifiListHandler.removeCallbacksAndMessages(null);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        devicesUnregisterReceiver();
        devicesSettingsUnregisterReceiver();

        if (getActivity() instanceof HWDeviceApAddActivity) {
            HWAPIManeger.UksdkApModeCloseTCPConnect(new HWCallBack() {
                @Override
                public void callback(Object o, Object o2) {

                }
            });
        }
    }

    /**
     * Hides the keyboard before the Next checks, so any dialogs or toasts they raise are not
     * covered.
     */
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mWifiPasswordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * For the AP host it first makes sure data can come: if already connected with an empty list
     * it asks again, and if not connected it connects and then asks. It then toggles the list and
     * the arrow icon; opening the list scrolls it back to the first entry.
     */
    private void showWifiList() {
        if (getActivity() instanceof HWDeviceApAddActivity) {
            if (apTcpConnect) {
                if (mListAdapter.getCount() == 0) {
                    HWBaseApplication.getApplication().ap = true;
                    HWDeviceSettingsManager.getInstance().getAPDeviceWifi();
                }
            } else {
                HWAPIManeger.UksdkApConnectDev(new HWCallBack() {
                    @Override
                    public void callback(Object resultCode, Object object2) {
                        if ((Integer) resultCode == 0) {
                            
                            apTcpConnect = true;
                            HWBaseApplication.getApplication().ap = true;
                            HWDeviceSettingsManager.getInstance().getAPDeviceWifi();
                        }
                    }
                });
            }
        }

        if (wifiListView.getVisibility() == View.VISIBLE) {
            wifiListView.setVisibility(View.GONE);
            arrowImg.setImageResource(R.drawable.kt_expand_down);
        } else {
            wifiListView.setVisibility(View.VISIBLE);
            arrowImg.setImageResource(R.drawable.kt_expand_up);
            wifiListView.setSelection(0);
        }
    }


    /**
     * Keeps the arrow visible while the name is edited, and moves the cursor to the end of the
     * trimmed text; for example, "Home " puts the cursor at 4.
     */
    private TextWatcher ssidWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mWifiNameTxt.getText().toString().trim().length() > 0) {
                arrowImg.setVisibility(View.VISIBLE);
            } else {
                arrowImg.setVisibility(View.VISIBLE);
            }
            mWifiNameTxt.setSelection(mWifiNameTxt.getText().toString().trim().length());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Tracks the password field: the clear button appears only while the trimmed text is
     * non-empty, and afterTextChanged cuts input down with HWStringUtils.getLimitSubstring and a
     * limit of 64.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private String temp;
        private String wifiName;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Holds the latest text so afterTextChanged can check it against the limited form.
            temp = s.toString();
            if (mWifiPasswordEdit.getText().toString().trim().length() > 0) {
                clearImg.setVisibility(View.VISIBLE);
            } else {
                clearImg.setVisibility(View.GONE);
            }
            mWifiPasswordEdit.setSelection(mWifiPasswordEdit.getText().toString().trim().length());
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (!HWStringUtils.isEmpty(temp)) {
                String tmpStr = HWStringUtils.getLimitSubstring(temp, 64);
                // setText re-enters this watcher, but on that pass the limited text equals temp,
                // so the rewrite happens only once per over-long edit.
                if (!HWStringUtils.isEmpty(tmpStr) && !tmpStr.equals(temp)) {
                    mWifiPasswordEdit.setText(tmpStr);
                    mWifiPasswordEdit.setSelection(tmpStr.length());
                }
            }
        }
    };

    // Reads the SSID of the phone's own hotspot through hidden WifiManager members
    private void getHotSpotSSID() {
        // Reads hidden WifiManager members by reflection; any failure, such as a missing method or
        // a null configuration, is caught and printed, and the name field is left unchanged.
        try {
            WifiManager wifimanager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method method = wifimanager.getClass().getDeclaredMethod("getWifiApState");

            int ap_state = (Integer) method.invoke(wifimanager);
            Field field = wifimanager.getClass().getDeclaredField("WIFI_AP_STATE_ENABLED");
            // The field is read from the instance as well, which still works for a static field;
            // the name is filled only while the hotspot is enabled.
            if (ap_state == (Integer) field.get(wifimanager)) {
                Method getConfigMethod = wifimanager.getClass().getDeclaredMethod("getWifiApConfiguration");
                WifiConfiguration config = (WifiConfiguration) getConfigMethod.invoke(wifimanager);
                String HOTSPOT_SSID = config.SSID;
                mWifiNameTxt.setText(HOTSPOT_SSID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: clear password, toggle visibility, submit, or open the list.
        switch (v.getId()) {
            case R.id.device_add_wifi_password_clear_btn:
                mWifiPasswordEdit.setText("");
                break;
            case R.id.device_add_wifi_password_hint_btn:
                if (isPasswordShow) {
                    hidePassword();
                } else {
                    showPassword();
                }
                // Flipped after applying the change, so the flag always describes what the field
                // now shows.
                isPasswordShow = !isPasswordShow;
                break;
            case R.id.hw_device_add_device_reset_next_btn:    
                closeInputMethod();

                // An SSID reported in any of these unknown spellings blocks submission with the
                // location permission prompt, before the connectivity check.
                if (HWNetUtil.getWifiSSID().contains("<unknown ssid>")
                        || HWNetUtil.getWifiSSID().contains("<unknown SSID>")
                        || HWNetUtil.getWifiSSID().contains("<unknownssid>")
                        || HWNetUtil.getWifiSSID().contains("<unknownSSID>")) {

                    showGetWiFiErrorDialog();
                    return;
                }

                
                // Checks run in a fixed order: Wi-Fi connected, name non-empty, password
                // non-empty. A blank password does not fail; it opens a confirmation dialog
                // instead.
                if (HWNetUtil.isWifiConnected() == false) {
                    getNotWifiDialog();
                } else {
                    if (HWStringUtils.isEmpty(mWifiNameTxt.getText().toString().trim())) {
                        HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_add_wifi_name_empty);
                    } else {
                        if (HWStringUtils.isEmpty(mWifiPasswordEdit.getText().toString().trim())) {
                            getWifiNotPasswordDialog();
                        } else {
                            // Caches the trimmed password under the trimmed SSID; this is the only
                            // place a password is saved, and only when it is non-empty.
                            HWCacheUtil.putString(getActivity().getApplicationContext(), mWifiNameTxt.getText().toString().trim(), mWifiPasswordEdit.getText().toString().trim());
                            if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
                                ((HWDeviceAddSmartLinkActivity) getActivity()).setWifiPassword(mWifiPasswordEdit.getText().toString().trim());
                                ((HWDeviceAddSmartLinkActivity) getActivity()).setWifiName(mWifiNameTxt.getText().toString().trim());
                                nextFrgamnt();
                            } else if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
                                ((HWDeviceAddTwoCodeActivity) getActivity()).setWifiPassword(mWifiPasswordEdit.getText().toString().trim());
                                ((HWDeviceAddTwoCodeActivity) getActivity()).setWifiName(mWifiNameTxt.getText().toString().trim());
                                nextFrgamnt();
                            } else if (getActivity() instanceof HWDeviceQrCodeAddActivity) {
                                ((HWDeviceQrCodeAddActivity) getActivity()).setWifiPassword(mWifiPasswordEdit.getText().toString().trim());
                                ((HWDeviceQrCodeAddActivity) getActivity()).setWifiName(mWifiNameTxt.getText().toString().trim());
                                nextFrgamnt();
                            } else if (getActivity() instanceof HWDeviceApAddActivity) {
                                ((HWDeviceApAddActivity) getActivity()).setWifiPassword(mWifiPasswordEdit.getText().toString().trim());
                                ((HWDeviceApAddActivity) getActivity()).setWifiName(mWifiNameTxt.getText().toString().trim());
                                // For the AP host the credentials go straight to the device over
                                // the open connection instead of through nextFrgamnt. A result of
                                // 0 stores object2's text as the QR string, unregisters the
                                // connectivity receiver so the coming network switch does not
                                // rewrite the fields, and joins the chosen network.
                                mDialog.show();
                                HWDeviceSettingsManager.getInstance().setApModeWifiSsidPwdToTcp(mWifiNameTxt.getText().toString().trim(), mWifiPasswordEdit.getText().toString().trim(), new HWCallBack() {
                                    @Override
                                    public void callback(Object resultCode, Object object2) {
                                        mDialog.dismiss();
                                        if ((Integer) resultCode == 0) {
                                            
                                            ((HWDeviceApAddActivity) getActivity()).setQrCodeString(object2.toString());
                                            devicesUnregisterReceiver();    
                                            WifiConfiguration conf = HWNetUtil.configWifiInfo(getActivity(), mWifiPasswordEdit.getText().toString().trim(), mWifiNameTxt.getText().toString().trim(), 2);

                                            // A networkId of -1 means the configuration is not yet
                                            // saved on the phone, so it is added first; addNetwork
                                            // returns the new id.
                                            int netId = conf.networkId;
                                            if (netId == -1) {
                                                netId = mWifiManager.addNetwork(conf);  
                                            }

                                            // The second argument disables the other networks, so
                                            // the phone moves to the chosen one before the
                                            // connecting screen opens.
                                            mWifiManager.enableNetwork(netId, true);
                                            ((HWDeviceApAddActivity) getActivity()).gotoConntingFragment("");
                                            
                                        }
                                    }
                                });
                            } else {
                                nextFrgamnt();
                            }
                        }
                    }
                }
                break;

            // Last case, so it needs no break.
            case R.id.hw_device_add_advice_configure_wifi_wifi_img_arrow:
                showWifiList();
        }

    }

    /**
     * Masks the password with the password transformation and input type, and puts the cursor at
     * the end of the untrimmed text, since changing the transformation can move it.
     */
    private void hidePassword() {
        mWifiPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        hwDeviceAddWifiEyeImg.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_close));
        mWifiPasswordEdit.setSelection(mWifiPasswordEdit.getText().toString().length());
        mWifiPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * Changes only the transformation and the icon; the input type set by hidePassword stays as it
     * is.
     */
    private void showPassword() {
        mWifiPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        hwDeviceAddWifiEyeImg.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_open));
        mWifiPasswordEdit.setSelection(mWifiPasswordEdit.getText().toString().length());
    }

    
    /**
     * In device-list mode only a SmartLink host acts: it shows its dialog and sends the
     * credentials to the current device, which must be non-null. In the phone-side flow the next
     * preparation fragment replaces this one with a close transition. The change is added to the
     * back stack, so Back returns here with the fields intact.
     */
    public void nextFrgamnt() {
        if (!isSmartLink) {         
            if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
                ((HWDeviceAddSmartLinkActivity) getActivity()).showDialog();
                ((HWDeviceAddSmartLinkActivity) getActivity()).setWifiFromDeviceOnLine(HWDevicesManager.getInstance().currentDeviceItem().getnDevID(),
                        mWifiNameTxt.getText().toString().trim(), mWifiPasswordEdit.getText().toString().trim());
            }
        } else {            

            FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
            
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            if (getActivity() instanceof HWDeviceAddSoundWaveActivity) {
                transaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddSoundWavePrepareFragment(), "HWDeviceAddSoundWavePrepareFragment");
            } else if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
                transaction.replace(R.id.device_add_twocode_fragment, new HWDeviceAddTwoCodePrepareFragment(), "HWDeviceAddTwoCodePrepareFragment");
            } else if (getActivity() instanceof HWDeviceApAddActivity) {
                ((HWDeviceApAddActivity) getActivity()).setWifiPassword(mWifiPasswordEdit.getText().toString().trim());
                ((HWDeviceApAddActivity) getActivity()).setWifiName(mWifiNameTxt.getText().toString().trim());
                mDialog.show();
                // Same AP send and network join as in onClick: a result of 0 stores the QR text,
                // stops the connectivity receiver, adds the network if needed and enables it
                // exclusively.
                HWDeviceSettingsManager.getInstance().setApModeWifiSsidPwdToTcp(mWifiNameTxt.getText().toString().trim(), mWifiPasswordEdit.getText().toString().trim(), new HWCallBack() {
                    @Override
                    public void callback(Object resultCode, Object object2) {
                        mDialog.dismiss();
                        if ((Integer) resultCode == 0) {
                            
                            ((HWDeviceApAddActivity) getActivity()).setQrCodeString(object2.toString());
                            devicesUnregisterReceiver();    
                            WifiConfiguration conf = HWNetUtil.configWifiInfo(getActivity(), mWifiPasswordEdit.getText().toString().trim(), mWifiNameTxt.getText().toString().trim(), 2);

                            int netId = conf.networkId;
                            if (netId == -1) {
                                netId = mWifiManager.addNetwork(conf);  
                            }

                            mWifiManager.enableNetwork(netId, true);
                            ((HWDeviceApAddActivity) getActivity()).gotoConntingFragment("");
                            
                        }
                    }
                });
            } else {
                // Hosts without a dedicated branch use the SmartLink container together with the
                // two-code preparation fragment.
                transaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddTwoCodePrepareFragment(), "HWDeviceAddTwoCodePrepareFragment");
            }

            // Committed after the per-host branch, including for the AP host, where no replace has
            // been queued.
            transaction.addToBackStack(null);
            transaction.commit();
            
        }
    }

    
    /**
     * Shown when the phone is not on Wi-Fi; OK only closes the dialog, and the user stays on this
     * screen.
     */
    public void getNotWifiDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(getActivity());
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(R.string.hw_device_add_wifi_not_connected);
        builder.setPositiveButton(R.string.hw_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        HWCustomDialog dialog = builder.create();
        dialog.show();
    }

    
    /**
     * Confirmation for continuing with an empty password. OK follows the same per-host routing as
     * Next but skips the password cache, so no empty password is ever stored; Cancel just closes
     * the dialog.
     */
    public void getWifiNotPasswordDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(getActivity());
        builder.setTitle(R.string.kt_device_wifi_continue_connect);
        builder.setMessage(R.string.hw_device_add_wifi_connected_not_password);
        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
                    ((HWDeviceAddSmartLinkActivity) getActivity()).setWifiPassword(mWifiPasswordEdit.getText().toString().trim());
                    ((HWDeviceAddSmartLinkActivity) getActivity()).setWifiName(mWifiNameTxt.getText().toString().trim());
                    nextFrgamnt();
                } else if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
                    ((HWDeviceAddTwoCodeActivity) getActivity()).setWifiPassword(mWifiPasswordEdit.getText().toString().trim());
                    ((HWDeviceAddTwoCodeActivity) getActivity()).setWifiName(mWifiNameTxt.getText().toString().trim());
                    nextFrgamnt();
                } else if (getActivity() instanceof HWDeviceQrCodeAddActivity) {
                    ((HWDeviceQrCodeAddActivity) getActivity()).setWifiPassword(mWifiPasswordEdit.getText().toString().trim());
                    ((HWDeviceQrCodeAddActivity) getActivity()).setWifiName(mWifiNameTxt.getText().toString().trim());
                    nextFrgamnt();
                } else if (getActivity() instanceof HWDeviceApAddActivity) {
                    ((HWDeviceApAddActivity) getActivity()).setWifiPassword(mWifiPasswordEdit.getText().toString().trim());
                    ((HWDeviceApAddActivity) getActivity()).setWifiName(mWifiNameTxt.getText().toString().trim());
                    mDialog.show();
                    // Same AP send as Next, here carrying the empty password; a result of 0 joins
                    // that network and opens the connecting screen.
                    HWDeviceSettingsManager.getInstance().setApModeWifiSsidPwdToTcp(mWifiNameTxt.getText().toString().trim(), mWifiPasswordEdit.getText().toString().trim(), new HWCallBack() {
                        @Override
                        public void callback(Object resultCode, Object object2) {
                            mDialog.dismiss();
                            if ((Integer) resultCode == 0) {
                                
                                ((HWDeviceApAddActivity) getActivity()).setQrCodeString(object2.toString());
                                devicesUnregisterReceiver();    
                                WifiConfiguration conf = HWNetUtil.configWifiInfo(getActivity(), mWifiPasswordEdit.getText().toString().trim(), mWifiNameTxt.getText().toString().trim(), 2);

                                int netId = conf.networkId;
                                if (netId == -1) {
                                    netId = mWifiManager.addNetwork(conf);  
                                }

                                mWifiManager.enableNetwork(netId, true);
                                ((HWDeviceApAddActivity) getActivity()).gotoConntingFragment("");
                                
                            }
                        }
                    });
                } else {
                    nextFrgamnt();
                }
            }
        });
        builder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        HWCustomDialog dialog = builder.create();
        dialog.show();
    }

    
    /**
     * Also listens for ACTION_USER_PRESENT, so unlocking the phone runs the same refresh as a
     * connectivity change.
     */
    public void devicesRegisterReceiver() {
        if (mNetStateChangeReceiver == null) {
            mNetStateChangeReceiver = new HWDeviceAddWifiNetStateChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            getActivity().registerReceiver(mNetStateChangeReceiver, intentFilter);
        }
    }

    
    /**
     * Clearing the field makes a second call a no-op, as when an AP success has already
     * unregistered the receiver before onDestroy.
     */
    public void devicesUnregisterReceiver() {
        if (mNetStateChangeReceiver != null) {
            getActivity().unregisterReceiver(mNetStateChangeReceiver);
            mNetStateChangeReceiver = null;
        }
    }

    
    /**
     * Listens for the settings manager's broadcasts, which carry the outcome of a device-list
     * request.
     */
    public void devicesSettingsRegisterReceiver() {
        if (mHWDeviceSettingsCameraNameReceiver == null) {
            mHWDeviceSettingsCameraNameReceiver = new HWDeviceSettingsCameraNameReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.yunkaiwulian.ukit.HWDeviceSettingsManagerBroadcast");   
            getActivity().registerReceiver(mHWDeviceSettingsCameraNameReceiver, intentFilter);
        }
    }

    
    public void devicesSettingsUnregisterReceiver() {
        if (mHWDeviceSettingsCameraNameReceiver != null) {
            getActivity().unregisterReceiver(mHWDeviceSettingsCameraNameReceiver);
            mHWDeviceSettingsCameraNameReceiver = null;
        }
    }

    /**
     * Returns null; this fragment supplies no fragment adapter.
     */
    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }

    
    /**
     * Reads the broadcast type from the "type" extra. A refresh cancels the pending timeout and
     * posts what 1, so the list update runs through wifiListHandler. An error cancels the timeout,
     * re-arms isFirstToGetWifi, closes the dialog and shows a failure toast. Other types are
     * ignored.
     */
    class HWDeviceSettingsCameraNameReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType type = (HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType)
                    intent.getExtras().get("type");
            switch (type) {
                case HWDeviceSettingsManagerBroadcastTypeGetWifiRefresh:
                    if (wifiListHandler.hasMessages(WIFI_LIST_WHAT)){
                        HWLogUtils.d("resetWifiData移除了");
                        wifiListHandler.removeMessages(WIFI_LIST_WHAT);
                    }
                    Message message = Message.obtain();
                    message.what = 1;
                    wifiListHandler.sendMessage(message);
                    break;                            
                case HWDeviceSettingsManagerBroadcastTypeGetWifiError:
                    isFirstToGetWifi = true;
                    if (wifiListHandler.hasMessages(WIFI_LIST_WHAT)){
                        HWLogUtils.d("resetWifiData移除了");
                        wifiListHandler.removeMessages(WIFI_LIST_WHAT);
                    }
                    mDialog.dismiss();
                    HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_get_data_fail);
                    break;
                
                default:
                    break;
            }
        }
    }

    public class HWDeviceAddWifiNetStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // No Wi-Fi, or a Wi-Fi network that is not connected, closes the list and puts a
            // not-connected text in the name field.
            if (wifiInfo == null || !wifiInfo.isConnected()) {
                wifiListView.setVisibility(View.GONE);
                mWifiNameTxt.setText(R.string.hw_device_add_wifi_not_connect);
            } else {
                
                if (!isSmartLink) {
                    HWLogUtils.e("DeviceWifiList广播进来");
                    
                    // Example: onActivityCreated leaves this false, so the first connected
                    // broadcast only re-arms it, and a later broadcast triggers resetWifiData.
                    if (isFirstToGetWifi){
                        resetWifiData();
                    }
                    isFirstToGetWifi = true;
                    
                } else {
                    // The phone-side flow follows the phone's current SSID and its cached password
                    // whenever connectivity changes.
                    mWifiNameTxt.setText(HWNetUtil.getWifiSSID());
                    String password = HWCacheUtil.getString(getActivity().getApplicationContext(), mWifiNameTxt.getText().toString(), "");
                    if (password != null) {
                        mWifiPasswordEdit.setText(password);
                    }
                    // For a two-code host, the password it stores replaces the cached one when its
                    // network name matches the current SSID. Otherwise the field and the host's
                    // stored password are both cleared, so a password from another network is not
                    // carried over.
                    if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
                        if (((HWDeviceAddTwoCodeActivity) getActivity()).getWifiName().equals(HWNetUtil.getWifiSSID())) {
                            mWifiPasswordEdit.setText(((HWDeviceAddTwoCodeActivity) getActivity()).getWifiPassword());
                        } else {
                            mWifiPasswordEdit.setText("");
                            ((HWDeviceAddTwoCodeActivity) getActivity()).setWifiPassword("");
                        }
                    }
                }
            }
        }
    }

}
