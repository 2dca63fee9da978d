/*
 * Shows the two-code help layout as a dialog without a title bar, and its OK button closes it.
 */
package com.weldarix.xinsiji.modules.device.add.twocode;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.weldarix.xinsiji.R;

/**
 * The same QR code help as HWDeviceAddTwoCodeShowFragment, shown as a dialog over the QR code.
 */
public class HWDeviceAddTwoCodeShowDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is embedded rather than shown as a dialog, and the
        // title feature has to be requested before content is set.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.hw_device_add_two_code_show_layout, container, false);
        view.findViewById(R.id.hw_device_add_two_code_show_ok_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The OK button is the only view with this listener, so any click here dismisses the
        // dialog.
        dismiss();
    }
}
