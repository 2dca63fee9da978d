/*
 * Shows the reset-device step of pairing: an instruction text, an image and a Next button that
 * stays disabled until the user ticks a confirmation checkbox. On creation it sets the host
 * activity's title to the reset-camera text. On Next it replaces itself with either the Wi-Fi step
 * or the AP link step, chosen by the host activity's type. It puts this step on the back stack, so
 * Back returns to the reset instructions.
 */
package com.weldarix.xinsiji.modules.device.add;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.weldarix.xinsiji.modules.device.add.soundwave.HWDeviceAddSoundWaveActivity;
import com.weldarix.xinsiji.modules.device.add.twocode.HWDeviceAddTwoCodeActivity;

public class HWDeviceAddResetFragment extends HWBaseFragment implements View.OnClickListener {
    private Button nextBtn;
    TextView hintTxt;
    private CheckBox checkbox;
    TextView tipTextView;
    private ImageView Img;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hw_device_add_device_reset_device_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here because getView() holds the layout only after onCreateView has
        // returned.
        nextBtn = (Button) getView().findViewById(R.id.hw_device_add_device_reset_next_btn);
        checkbox = (CheckBox) getView().findViewById(R.id.hw_device_add_device_reset_cb);
        nextBtn.setOnClickListener(this);
        tipTextView = (TextView) getView().findViewById(R.id.hw_device_add_device_reset_tip);
        hintTxt = (TextView) getView().findViewById(R.id.hw_device_add_device_reset_txt);
        Img = (ImageView) getView().findViewById(R.id.hw_device_add_device_reset_img);
        String text = getString(R.string.hw_device_add_device_reset_text);
        // The hint is plain text with no spans, unlike the prepare step.
        hintTxt.setText(text);
        // The host must be one of these six activities. Any other host reaches the SoundWave cast
        // and throws ClassCastException.
        if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
            ((HWDeviceAddSmartLinkActivity) getActivity()).setTitleTxt(R.string.hw_device_add_reset_camera);
        } else if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
            ((HWDeviceAddTwoCodeActivity) getActivity()).setTitleTxt(R.string.hw_device_add_reset_camera);
        } else if (getActivity() instanceof HWDeviceApAddActivity) {
            ((HWDeviceApAddActivity) getActivity()).setTitleTxt(R.string.hw_device_add_reset_camera);
        } else if (getActivity() instanceof HWDeviceQrCodeAddActivity) {
            ((HWDeviceQrCodeAddActivity) getActivity()).setTitleTxt(R.string.hw_device_add_reset_camera);
        } else if (getActivity() instanceof UKDoorbellAddActivity) {
            ((UKDoorbellAddActivity) getActivity()).setTitleTxt(R.string.hw_device_add_reset_camera);
        } else {
            ((HWDeviceAddSoundWaveActivity) getActivity()).setTitleTxt(R.string.hw_device_add_reset_camera);
        }
        // Each tick or untick of the checkbox toggles Next through resetNextBtn.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                    resetNextBtn(isChecked);
                                                }
                                            }
        );
        // Next starts disabled, and only a checkbox change event enables it.
        resetNextBtn(false);
    }

    /**
     * Sets Next enabled or disabled, with white text when enabled and the kt_black_color_35 color
     * otherwise. It reads resources through getActivity(), so the fragment must be attached when
     * it runs.
     */
    private void resetNextBtn(boolean enable) {
        nextBtn.setEnabled(enable);
        if (enable) {
            nextBtn.setTextColor(getActivity().getResources().getColor(R.color.white));
        } else {
            nextBtn.setTextColor(getActivity().getResources().getColor(R.color.kt_black_color_35));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_device_add_device_reset_next_btn: {

                // Only Next is wired to this listener, so this is the single case.
                FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                // SmartLink and QrCodeAdd hosts go to HWDeviceAddWifiFragment. TwoCode goes to
                // HWDeviceApLinkDeviceFragment in its own device_add_twocode_fragment container.
                // Every other host, such as ApAdd, UKDoorbell or SoundWave, gets
                // HWDeviceApLinkDeviceFragment in device_add_smartlink_fragment.
                if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
                    transaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddWifiFragment(), "HWDeviceAddWifiFragment");
                } else if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
                    transaction.replace(R.id.device_add_twocode_fragment, new HWDeviceApLinkDeviceFragment(), "HWDeviceApLinkDeviceFragment");
                } else if (getActivity() instanceof HWDeviceQrCodeAddActivity) {
                    transaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddWifiFragment(), "HWDeviceAddWifiFragment");
                } else {
                    transaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceApLinkDeviceFragment(), "HWDeviceApLinkDeviceFragment");
                }
                // Added to the back stack, so Back from the next step reopens this reset step.
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
        }
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }
}
