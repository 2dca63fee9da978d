/*
 * Shows the preparation step before a sound wave is sent. A hand image animates at once, and the
 * centre image is revealed 1500 ms later by a handler runnable. onStop cancels that runnable, and
 * onStart reposts it while the image is still hidden. The next button asks for recording and
 * storage permissions. Once all are granted and a network is available, the container is replaced
 * with the send fragment on the back stack. When the host is the smart-link activity, it may swap
 * in the doorbell picture and sets the title.
 */
package com.weldarix.xinsiji.modules.device.add.soundwave;

import android.Manifest;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWDeviceAddSoundWavePrepareFragment extends HWBaseFragment implements View.OnClickListener {

    private ImageView centerImage, handImage, leftImage;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and the
     * delayed runnable runs there.
     */
    private Handler animationHandler = new Handler();
    /**
     * Runs 1500 ms after onActivityCreated, or after a restart that came before the reveal. It
     * shows the centre image hidden earlier and starts
     * its scale animation.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            centerImage.setVisibility(View.VISIBLE);
            final Animation myanim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.he_add_device_sound_wave_prepar_anim_scale);
            centerImage.startAnimation(myanim);
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hw_device_add_device_send_sound_wave_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getView().findViewById(R.id.hw_device_add_sound_wave_prepare_next_btn).setOnClickListener(this);
        HWDeviceAddSoundWaveActivity softAPAdd = getActivity() instanceof HWDeviceAddSoundWaveActivity ? ((HWDeviceAddSoundWaveActivity) getActivity()) : null;

        centerImage = (ImageView) getView().findViewById(R.id.hw_device_add_device_send_sound_wave_center_img);
        // The image stays hidden but keeps its layout space until the runnable makes it visible.
        centerImage.setVisibility(View.INVISIBLE);

        handImage = (ImageView) getView().findViewById(R.id.hw_device_add_device_send_sound_wave_right_img);
        Animation r = AnimationUtils.loadAnimation(getActivity(), R.anim.abtranslate_anim);
        handImage.startAnimation(r);

        // First scheduling of the reveal. onStart runs right after this and removes and reposts
        // it, so only one reveal is ever pending.
        animationHandler.postDelayed(runnable, 1500);

        leftImage = (ImageView) getView().findViewById(R.id.hw_device_add_device_send_sound_wave_left_img);

        // Only a smart-link host gets the doorbell picture and the title change; other hosts keep
        // the layout's default picture and title.
        if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
            boolean isDoorbell = ((HWDeviceAddSmartLinkActivity) getActivity()).Doorbell();
            if (isDoorbell) {
                leftImage.setImageResource(R.mipmap.hw_device_add_device_send_sound_wave_left_pic_doorbell);
            }
            ((HWDeviceAddSmartLinkActivity) getActivity()).setTitleTxt(R.string.hw_device_add_send_sound_wave);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The reveal is restarted only if it has not happened yet. Removing the callback before
        // posting keeps the runnable from being queued twice. For example, after onActivityCreated
        // posts it, this call removes and reposts it, which leaves one pending run 1500 ms later.
        if (centerImage != null && centerImage.getVisibility() != View.VISIBLE) {
            animationHandler.removeCallbacks(runnable);
            animationHandler.postDelayed(runnable, 1500);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a pending reveal so the runnable does not touch the view or call getActivity
        // while the fragment is stopped.
        animationHandler.removeCallbacks(runnable);
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_device_add_sound_wave_prepare_next_btn:
                // The callback runs only when all three listed permissions are granted; otherwise
                // nothing moves on.
                PermissionsChecker.requestEachPermission(getActivity(), new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                            @Override
                            public void onAllGranted() {
                                // The network is checked after the permissions are granted;
                                // without a network a toast is shown and the user stays on this
                                // step.
                                if (!HWNetUtil.isNetworkAvailable(getActivity())) {
                                    HWUIUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.hw_device_add_smartlink_net_error));
                                    return;
                                }
                                leftImage.setVisibility(View.GONE);
                                FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                                fragmentTransaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddSoundWaveSendFragment(), "HWDeviceAddSoundWaveSendFragment");
                                // Adding to the back stack lets the host's back handling pop back
                                // to this preparation step.
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                        }, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
        }
    }
}
