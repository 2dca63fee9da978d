package com.weldarix.xinsiji.modules.device.add.twocode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;

/**
 * Explains, inside the two-code flow, how the camera reads the QR code and how to tell it did.
 * "Got it" goes back to the QR code.
 */
public class HWDeviceAddTwoCodeShowFragment extends HWBaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hw_device_add_two_code_show_layout, container, false);
        view.findViewById(R.id.hw_device_add_two_code_show_ok_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
            ((HWDeviceAddTwoCodeActivity) getActivity()).setTitleTxt(R.string.hw_device_add_two_code_show_title);
        }
    }

    @Override
    public void onClick(View v) {
        getFragmentManager().popBackStack();
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }
}
