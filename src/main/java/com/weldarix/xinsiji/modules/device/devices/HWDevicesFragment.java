/*
 * Shows the device list screen. onCreateView inflates the layout, sets the title arrow image and
 * sends clicks on the team button to the adapter's team menu. The adapter is handed the fragment
 * and root view in onActivityCreated, and its three receiver groups are unregistered in onDestroy.
 */
package com.weldarix.xinsiji.modules.device.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;

/***************************************************************
 设备列表页面
 ***************************************************************/
public class HWDevicesFragment extends HWBaseFragment implements View.OnClickListener {

    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because onActivityCreated, which runs after this method, passes the same
        // root view to the adapter.
        mRootView = inflater.inflate(R.layout.hw_devices_fragment, container, false);
        ((ImageView) mRootView.findViewById(R.id.device_fragment_title_arrows_img)).setImageResource(R.mipmap.hw_arrows_down);
        mRootView.findViewById(R.id.device_fragment_title_team_btn).setOnClickListener(this);
        return mRootView;
    }

    /**
     * The adapter registers its receivers here and unregisters them in onDestroy.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((HWDevicesFragmentAdapter) mAdapter).initData(this, mRootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HWDevicesFragmentAdapter adapter = (HWDevicesFragmentAdapter) mAdapter;
        adapter.devicesUnregisterReceiver();
        adapter.senseUnregisterReceiver();
        adapter.unRegisterReceiverFromNetState();
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        // A new adapter on each call; every cast to HWDevicesFragmentAdapter in this class depends
        // on this return type.
        return new HWDevicesFragmentAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_fragment_title_team_btn:
                ((HWDevicesFragmentAdapter) mAdapter).showTeamMenu();
                break;
            default:
                break;
        }
    }
}
