/*
 * Handles the result of an extended PTZ command sent by HWDeviceCamareLiveToolFragment: success is
 * only logged, and failure codes are checked for the pan/tilt head reaching a limit, which is
 * reported to the user as a toast.
 */
package com.weldarix.xinsiji.modules.device.livevideo.tools.tool;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

class PtzExCallback extends HWSimpleCallback<Integer, HWSimpleResponse<Integer>> {

    /**
     * The fragment supplies both the handler used to post toasts and the activity that shows them.
     */
    final HWDeviceCamareLiveToolFragment outerFragment;

    PtzExCallback(HWDeviceCamareLiveToolFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onSuccess(Integer result) {
        super.onSuccess(result);
        HWLogUtils.i("ptzControl succeed!!!");
    }

    @Override
    public void onFailure(HWSimpleResponse<Integer> response) {
        super.onFailure(response);

        // 云台到达边界时提示
        switch (response.getCode()) {
            case 1:
                outerFragment.mHandler.post(() -> HWUIUtils.showToast((HWDeviceFourLayoutActivity) outerFragment.getActivity(), R.string.hw_ptz_reach_to_left_edge));
                break;
            case 2:
                outerFragment.mHandler.post(() -> HWUIUtils.showToast((HWDeviceFourLayoutActivity) outerFragment.getActivity(), R.string.hw_ptz_reach_to_right_edge));
                break;
            case 3:
                outerFragment.mHandler.post(() -> HWUIUtils.showToast((HWDeviceFourLayoutActivity) outerFragment.getActivity(), R.string.hw_ptz_reach_to_up_edge));
                break;
            case 4:
                outerFragment.mHandler.post(() -> HWUIUtils.showToast((HWDeviceFourLayoutActivity) outerFragment.getActivity(), R.string.hw_ptz_reach_to_down_edge));
                break;
            default:
                HWLogUtils.e("ptzControl failed!!!");

        }
    }
}
