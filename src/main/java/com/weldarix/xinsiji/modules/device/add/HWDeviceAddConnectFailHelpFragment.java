/*
 * Shows a help screen after a device fails to connect during adding, inside whichever device-add
 * activity hosts it. Once the host activity exists, it binds its two buttons and two labels, hides
 * the host's title bar, and shows the Wi-Fi name and password held by smart link, doorbell, QR
 * code and AP hosts. A click either goes back through the host or asks the host to start adding
 * again.
 */
package com.weldarix.xinsiji.modules.device.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.weldarix.xinsiji.modules.device.add.soundwave.HWDeviceAddSoundWaveActivity;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWDeviceAddConnectFailHelpFragment extends HWBaseFragment implements View.OnClickListener {
    private TextView failFinishBtn;
    private TextView reAddBtn;
    private TextView wifiName;
    private TextView pwdName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false returns the inflated layout itself and leaves attaching it to the
        // container to the fragment system.
        return inflater.inflate(R.layout.hw_device_add_device_connect_fail_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        failFinishBtn = getView().findViewById(R.id.device_add_connect_fail_finish_btn);
        failFinishBtn.setOnClickListener(this);
        reAddBtn = getView().findViewById(R.id.device_add_connect_fail_readd_btn);
        reAddBtn.setOnClickListener(this);
        wifiName = getView().findViewById(R.id.hw_add_device_fail_wifi_name_text);
        pwdName = getView().findViewById(R.id.hw_add_device_fail_wifi_pwd_text);

        // Only the first matching host type runs. A sound wave host only has its title bar hidden,
        // so both labels keep whatever text the layout gives them.
        if (getActivity() instanceof HWDeviceAddSoundWaveActivity) {
            ((HWDeviceAddSoundWaveActivity) getActivity()).goneTitleBar();
        } else if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
            ((HWDeviceAddSmartLinkActivity) getActivity()).goneTitleBar();
            wifiName.setText(((HWDeviceAddSmartLinkActivity) getActivity()).getWifiName());
            pwdName.setText(((HWDeviceAddSmartLinkActivity) getActivity()).getWifiPassword());
        } else if (getActivity() instanceof UKDoorbellAddActivity) {
            ((UKDoorbellAddActivity) getActivity()).goneTitleBar();
            wifiName.setText(((UKDoorbellAddActivity) getActivity()).getWifiName());
            pwdName.setText(((UKDoorbellAddActivity) getActivity()).getWifiPassword());
        }
        else if (getActivity() instanceof HWDeviceQrCodeAddActivity) {
            ((HWDeviceQrCodeAddActivity) getActivity()).goneTitleBar();
            wifiName.setText(((HWDeviceQrCodeAddActivity) getActivity()).getWifiName());
            pwdName.setText(((HWDeviceQrCodeAddActivity) getActivity()).getWifiPassword());
        }
        else if (getActivity() instanceof HWDeviceApAddActivity) {
            ((HWDeviceApAddActivity) getActivity()).goneTitleBar();
            wifiName.setText(((HWDeviceApAddActivity) getActivity()).getWifiName());
            pwdName.setText(((HWDeviceApAddActivity) getActivity()).getWifiPassword());
        }
        // Push the content below the status bar
        View layout = getView().findViewById(R.id.device_add_connect_fail_layout);
        // The cast requires the layout's parent to be a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // For example, a status bar height of 63 and a dip2px(5) result of 15 give a top margin of
        // 78 pixels.
        layoutParams.topMargin = HWUIUtils.getStatusBarHeight() + HWUIUtils.dip2px(5);
        layout.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Both buttons were given this fragment as their listener in onActivityCreated, so their
        // ids are the only expected cases.
        switch (v.getId()) {
            case R.id.device_add_connect_fail_finish_btn:
                getActivity().onBackPressed();
                break;
            case R.id.device_add_connect_fail_readd_btn:
                // A host that matches none of the four listed types, the sound wave activity
                // included, ignores the re-add click.
                if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
                    ((HWDeviceAddSmartLinkActivity) getActivity()).reAdd();
                } else if (getActivity() instanceof UKDoorbellAddActivity) {
                    ((UKDoorbellAddActivity) getActivity()).reAdd();
                }
                 else if (getActivity() instanceof HWDeviceQrCodeAddActivity) {
                    ((HWDeviceQrCodeAddActivity) getActivity()).reAdd();
                }
                 else if (getActivity() instanceof HWDeviceApAddActivity) {
                    ((HWDeviceApAddActivity) getActivity()).reAdd();
                }
                break;
        }
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        // Returns no adapter, as this screen has no child fragments of its own to supply.
        return null;
    }
}
