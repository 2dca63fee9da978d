/*
 * Handles the result of a PTZ control request for the four-pane activity. Success is only logged.
 * On failure, codes 1 to 4 show the left, right, up and down edge toasts through the activity's
 * handler, and any other code is logged as an error.
 */
package com.weldarix.xinsiji.modules.device.livevideo.frames;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

class PtzControlCallback extends HWSimpleCallback<Integer, HWSimpleResponse<Integer>> {

    final HWDeviceFourLayoutActivity HWDeviceFourLayoutActivity;

    PtzControlCallback(HWDeviceFourLayoutActivity HWDeviceFourLayoutActivity) {
        this.HWDeviceFourLayoutActivity = HWDeviceFourLayoutActivity;
    }

    @Override
    public void onSuccess(Integer data) {
        // The base callback runs first on success, before the log line.
        super.onSuccess(data);

        HWLogUtils.i("ptzControl succeed!!!");
    }

    @Override
    public void onFailure(HWSimpleResponse<Integer> errorResult) {
        // The base callback runs first on failure, before the code is examined.
        super.onFailure(errorResult);

        // 1 maps to the left edge, 2 to the right, 3 to up and 4 to down.
        switch (errorResult.getCode()) {
            case 1:
                // The toast is posted through the activity's handler rather than shown directly
                // from inside the callback.
                HWDeviceFourLayoutActivity.mHandler.post(() ->
                        HWUIUtils.showToast(HWDeviceFourLayoutActivity, R.string.hw_ptz_reach_to_left_edge));
                break;
            case 2:
                HWDeviceFourLayoutActivity.mHandler.post(() ->
                        HWUIUtils.showToast(HWDeviceFourLayoutActivity, R.string.hw_ptz_reach_to_right_edge));
                break;
            case 3:
                HWDeviceFourLayoutActivity.mHandler.post(() ->
                        HWUIUtils.showToast(HWDeviceFourLayoutActivity, R.string.hw_ptz_reach_to_up_edge));
                break;
            case 4:
                HWDeviceFourLayoutActivity.mHandler.post(() ->
                        HWUIUtils.showToast(HWDeviceFourLayoutActivity, R.string.hw_ptz_reach_to_down_edge));
                break;
            default:
                HWLogUtils.e("ptzControl failed!!!");
                break;
        }

    }
}
