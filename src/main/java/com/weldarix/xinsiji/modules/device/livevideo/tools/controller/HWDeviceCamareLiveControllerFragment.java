/*
 * Turns touches on a circular direction pad into pan-tilt commands for the camera being viewed.
 * HWCircleRollView reports a direction or a cancel through the listener set in onActivityCreated.
 * A direction first updates the direction image on the current play layout of the host's
 * four-layout fragment, then sends a one-byte code through HWDevicesManager. A cancel sends code
 * 100 first, then resets the image to NULL. The image only changes when the fragment sits in
 * HWDeviceFourLayoutActivity; elsewhere the commands are still sent.
 */
package com.weldarix.xinsiji.modules.device.livevideo.tools.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutFragment;
import com.weldarix.xinsiji.modules.device.livevideo.weight.HWCircleRollView;
import com.weldarix.xinsiji.utils.HWLogUtils;

public class HWDeviceCamareLiveControllerFragment extends HWBaseFragment implements HWCircleRollView.OnDeviceLiveControllerChangeListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Without a parent container no view is created, and onActivityCreated then returns early
        // because getView() is null.
        if (container == null) {
            return null;
        }
        return LayoutInflater.from(container.getContext()).inflate(R.layout.hw_device_camare_live_controller_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getView() == null) {
            return;
        }
        HWCircleRollView circleRollView = getView().findViewById(R.id.device_live_controller_roll_view);

        Activity activity = getActivity();
        // The roll view is linked to the tools pager only under HWDeviceFourLayoutActivity. The
        // listener below is attached whatever the host is.
        if (activity instanceof HWDeviceFourLayoutActivity) {

            HWDeviceFourLayoutActivity layoutActivity = (HWDeviceFourLayoutActivity) activity;
            circleRollView.setGroupViewPager(layoutActivity.getToolsViewPager());
        }

        circleRollView.setControllerChangeListener(this);
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        // This fragment has no adapter-driven content.
        return null;
    }

    @Override
    public void onControllerChange(HWCircleRollView.HWControllerDirectionType directionType) {

        Activity activity = getActivity();
        if (activity instanceof HWDeviceFourLayoutActivity) {
            HWDeviceFourLayoutActivity layoutActivity = (HWDeviceFourLayoutActivity) activity;
            HWDeviceFourLayoutFragment fourLayoutFragment = layoutActivity.getFourLayoutFragment();
            // Only the fragment is null-checked. The chained calls expect the pager adapter, its
            // current four layout and that layout's play layout to exist.
            if (fourLayoutFragment != null) {

                fourLayoutFragment
                        .getViewPagerAdapter()
                        .getmCurrentFourLayout()
                        .getCurrentPlayLayout()
                        .showDirectionImage(directionType);
            }
        }

        // Each of the four directions maps to its own code, from 101 to 104. Any other direction
        // value matches no case and sends nothing, even though its image was already set above.
        switch (directionType) {
            case UP: {
                HWLogUtils.i("ptzControl UP");
                ptzControl(101);
            }
            break;
            case BOTTOM: {
                HWLogUtils.i("ptzControl BOTTOM");
                ptzControl(102);
            }
            break;
            case LEFT: {
                HWLogUtils.i("ptzControl LEFT");
                ptzControl(103);
            }
            break;
            case RIGHT: {
                HWLogUtils.i("ptzControl RIGHT");
                ptzControl(104);
            }
            break;
        }
    }

    @Override
    public void onControllerCancel() {
        HWLogUtils.i("ptzControl ControllerCancel");
        // The command is sent before the image reset, and it is sent even when the fragment is not
        // in HWDeviceFourLayoutActivity.
        ptzControl(100);

        Activity activity = getActivity();
        if (activity instanceof HWDeviceFourLayoutActivity) {
            HWDeviceFourLayoutActivity layoutActivity = (HWDeviceFourLayoutActivity) activity;
            HWDeviceFourLayoutFragment fourLayoutFragment = layoutActivity.getFourLayoutFragment();
            if (fourLayoutFragment != null) {

                fourLayoutFragment
                        .getViewPagerAdapter()
                        .getmCurrentFourLayout()
                        .getCurrentPlayLayout()
                        .showDirectionImage(HWCircleRollView.HWControllerDirectionType.NULL);
            }
        }
    }

    /**
     * param is narrowed to a byte. The codes used here, 100 to 104, fit within the byte range, so
     * they pass through unchanged.
     */
    private void ptzControl(int param) {

        HWDevicesManager.getInstance()
                .HwsdkDevPtzCtl((byte) param, (byte) 1, (byte) 1, new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {

                    // Both callbacks call the base implementation and then only log. A failed
                    // command triggers no retry and no UI feedback.
                    @Override
                    public void onSuccess(Integer integer) {
                        super.onSuccess(integer);
                        HWLogUtils.i("ptzControl succeed!!!");
                    }

                    @Override
                    public void onFailure(HWSimpleResponse<Integer> response) {
                        super.onFailure(response);
                        HWLogUtils.i("ptzControl failed!!!");
                    }
                });
    }
}
