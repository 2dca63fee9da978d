/*
 * Shows one step of the hotspot pairing flow: it checks whether the phone has joined the device's
 * Wi-Fi network and moves on only when it has. A current SSID starting with "UK-" counts as
 * connected, so onResume shows the connected icon and a Next label, and a click replaces this
 * fragment with HWDeviceAddWifiFragment. Any other SSID shows the not-connected state, and a click
 * opens the system Wi-Fi settings so the user can join the network there. Because onResume reads
 * the SSID again, coming back from settings refreshes the screen.
 */
package com.weldarix.xinsiji.modules.device.add;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.utils.HWNetUtil;

public class HWDeviceApLinkDeviceFragment extends HWBaseFragment implements View.OnClickListener {

    private TextView nextBtn;
    private ImageView Img;
    private ImageView linkDeviceiv;
    TextView hintTxt;
    TextView tipTextView;
    private TextView linkDeviceTv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hwdevice_ap_link_device,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found here rather than in onCreateView, since getView() returns the inflated
        // layout only after onCreateView has run.
        nextBtn = getView().findViewById(R.id.hw_device_add_device_reset_next_btn);
        nextBtn.setOnClickListener(this);
        hintTxt = getView().findViewById(R.id.hw_device_add_device_reset_txt);
        Img = getView().findViewById(R.id.hw_device_add_device_reset_img);
        linkDeviceiv = getView().findViewById(R.id.hw_device_add_device_link_device_iv);
        linkDeviceTv = getView().findViewById(R.id.hw_device_add_device_link_device_tv);
        // The title is set only when the host is HWDeviceApAddActivity; any other host keeps its
        // own title.
        if (getActivity() instanceof HWDeviceApAddActivity) {
            HWDeviceApAddActivity hwDeviceApAddActivity = (HWDeviceApAddActivity) getActivity();
            hwDeviceApAddActivity.setTitleTxt(R.string.hw_device_add_ap_reset_network_configuration);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String apname = HWNetUtil.getWifiSSID();
        // Uses the same "UK-" prefix test as onClick; for example an SSID "UK-1234" gives the
        // connected state and "HomeNet" the not-connected one.
        if (apname.startsWith("UK-")) {
            nextBtn.setText(R.string.hw_next);
            linkDeviceTv.setText(R.string.hw_device_connected);
            linkDeviceiv.setImageResource(R.mipmap.config_success);
        } else {
            nextBtn.setText(R.string.hw_device_enter_the_configuration_interface);
            linkDeviceTv.setText(R.string.hw_device_not_connected);
            linkDeviceiv.setImageResource(R.mipmap.config_img_2_2);
        }
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hw_device_add_device_reset_next_btn) {
            // The SSID is read again at click time instead of relying on what onResume showed,
            // since the network can change while the fragment is visible.
            String apname = HWNetUtil.getWifiSSID();
            if (apname.startsWith("UK-")) {
                FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                if (getActivity() instanceof HWDeviceApAddActivity) {
                    HWDeviceAddWifiFragment hwDeviceAddWifiFragment = new HWDeviceAddWifiFragment();
                    // Swaps the container's content for the Wi-Fi entry fragment under a fixed
                    // tag.
                    fragmentTransaction.replace(R.id.device_add_smartlink_fragment, hwDeviceAddWifiFragment, "HWDeviceAddWifiFragment");
                }
                // Adding the transaction to the back stack lets Back return to this fragment
                // instead of leaving the host activity.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                // Opens the system Wi-Fi list; onResume updates the labels when the user returns.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        }
    }
}
