/*
 * Shows the connect-preparation step of device pairing: one illustration, a colored hint and a
 * button, with the host activity's title set to the prepare-connected text. The host can be any of
 * five add-device activities. Tapping either the button or the not-found hint replaces this
 * fragment with HWDeviceAddResetFragment in the device_add_smartlink_fragment container. The
 * transaction is added to the back stack, so Back returns here.
 */
package com.weldarix.xinsiji.modules.device.add;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.weldarix.xinsiji.modules.device.add.soundwave.HWDeviceAddSoundWaveActivity;

public class HWDeviceAddPrepareFragment extends HWBaseFragment implements View.OnClickListener {
    TextView nextBtn;

    TextView hintTxt;

    private ImageView hwDeviceAddDevicePrepareToConnectImg;

    private ImageView LinesLinkImg;
    private ImageView doorbellImg;

    TextView notFindTxt;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hw_device_add_device_prepare_to_connect_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, because getView() returns the
        // inflated layout only after onCreateView has returned.
        nextBtn = (TextView) getView().findViewById(R.id.hw_device_add_device_prepare_to_connect_green_light_twinkle_btn);
        nextBtn.setOnClickListener(this);
        notFindTxt = (TextView) getView().findViewById(R.id.device_add_prepare_not_find_hint_txt);
        notFindTxt.setOnClickListener(this);
        hintTxt = (TextView) getView().findViewById(R.id.device_add_prepare_hint_txt);
        hwDeviceAddDevicePrepareToConnectImg = (ImageView) getView().findViewById(R.id.hw_device_add_device_prepare_to_connect_img);
        LinesLinkImg = (ImageView) getView().findViewById(R.id.hw_device_add_device_prepare_to_connect_img_1);
        doorbellImg = (ImageView) getView().findViewById(R.id.hw_device_add_device_prepare_to_connect_img_2);
        // Of the three illustrations, only the line-link one is shown. The doorbell image and the
        // default image stay hidden.
        doorbellImg.setVisibility(View.GONE);
        LinesLinkImg.setVisibility(View.VISIBLE);
        hwDeviceAddDevicePrepareToConnectImg.setVisibility(View.GONE);
        LinesLinkImg.setVisibility(View.VISIBLE);
        nextBtn.setVisibility(View.VISIBLE);
        String text = getString(R.string.hw_device_add_device_prepare_connect_text);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // This span colors the whole hint with a fixed color literal instead of a resource color.
        ForegroundColorSpan redSpan = new ForegroundColorSpan(0xff333333);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.hw_main_color));
        builder.setSpan(redSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blackSpan, text.length(), builder.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText receives the span-carrying builder, so the color applies to the displayed text.
        hintTxt.setText(builder);
        // The host must be SmartLink, ApAdd, QrCodeAdd, UKDoorbellAdd or SoundWave. Any other host reaches the
        // SoundWave cast and throws ClassCastException.
        if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
            ((HWDeviceAddSmartLinkActivity) getActivity()).setTitleTxt(R.string.hw_device_add_prepare_connected);
        } else if (getActivity() instanceof HWDeviceApAddActivity) {
            ((HWDeviceApAddActivity) getActivity()).setTitleTxt(R.string.hw_device_add_prepare_connected);
        } else if (getActivity() instanceof HWDeviceQrCodeAddActivity) {
            ((HWDeviceQrCodeAddActivity) getActivity()).setTitleTxt(R.string.hw_device_add_prepare_connected);
        } else if (getActivity() instanceof UKDoorbellAddActivity) {
            ((UKDoorbellAddActivity) getActivity()).setTitleTxt(R.string.hw_device_add_prepare_connected);
        } else {
            ((HWDeviceAddSoundWaveActivity) getActivity()).setTitleTxt(R.string.hw_device_add_prepare_connected);
        }
    }

    @Override
    public void onClick(View v) {
        // A new transaction is started for each click. Only the two views wired above reach this
        // method, and both cases commit.
        FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
        // The close transition animates the swap to the reset step.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // Added to the back stack, so Back restores this prepare step instead of leaving the host
        // activity.
        transaction.addToBackStack(null);
        switch (v.getId()) {
            case R.id.hw_device_add_device_prepare_to_connect_green_light_twinkle_btn: {
                // Both views lead to the same reset step. The host layout needs a view with this
                // container id for the replace to work.
                transaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddResetFragment(), "HWDeviceAddResetFragment");
                transaction.commit();
                break;
            }
            case R.id.device_add_prepare_not_find_hint_txt: {
                // The not-found hint takes the same path as the button.
                transaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddResetFragment(), "HWDeviceAddResetFragment");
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
