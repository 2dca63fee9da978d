/*
 * Turns SDK device events into on-screen feedback and stream-quality changes for the four-pane
 * live activity. Each event first reloads the activity's deviceItem from HWDevicesManager. Two
 * independent checks then run. PTZ edge events show a toast only for the current device while it
 * is playing and the circle roll view is being touched. Resolution-switch events store a new video
 * quality and tell the pager adapter the stream type changed.
 */
package com.weldarix.xinsiji.modules.device.livevideo.frames;

import com.galnovik.fivesmart.hwsdk.HWDevEvent;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.utils.HWUIUtils;

class DevEventListener implements HWAPIManeger.SDKDevEventListener {

    final HWDeviceFourLayoutActivity HWDeviceFourLayoutActivity;

    DevEventListener(HWDeviceFourLayoutActivity HWDeviceFourLayoutActivity) {
        this.HWDeviceFourLayoutActivity = HWDeviceFourLayoutActivity;
    }

    @Override
    public void onDevEventNotify(long devID, long devEventId, long userID) {

        // Runs for every event, whatever device it names, so the checks below always compare
        // against the manager's current device.
        HWDeviceFourLayoutActivity.deviceItem = HWDevicesManager.getInstance().currentDeviceItem();

        boolean isTouching = this.HWDeviceFourLayoutActivity.mHWCircleRollView.isTouching();

        // Drops events for another device, for a stopped player, or when the user is not touching
        // the roll view; the resolution block below does not depend on this test.
        if (HWDeviceFourLayoutActivity.deviceItem != null && (HWDeviceFourLayoutActivity.deviceItem.getnDevID() == devID)
                && this.HWDeviceFourLayoutActivity.getCurrentIsPlaying() && isTouching) {
            if (devEventId == HWDevEvent.DEV_EVENT_PTZ_LEFT_EDGE.getId()) {
                // The toast is posted through the activity's handler rather than shown directly
                // from inside the callback.
                this.HWDeviceFourLayoutActivity.mHandler.post(() ->
                        HWUIUtils.showToast(HWDeviceFourLayoutActivity, R.string.hw_ptz_reach_to_left_edge));
            } else if (devEventId == HWDevEvent.DEV_EVENT_PTZ_RIGHT_EDGE.getId()) {
                this.HWDeviceFourLayoutActivity.mHandler.post(() ->
                        HWUIUtils.showToast(HWDeviceFourLayoutActivity, R.string.hw_ptz_reach_to_right_edge));
            } else if (devEventId == HWDevEvent.DEV_EVENT_PTZ_UP_EDGE.getId()) {
                this.HWDeviceFourLayoutActivity.mHandler.post(() ->
                        HWUIUtils.showToast(HWDeviceFourLayoutActivity, R.string.hw_ptz_reach_to_up_edge));
            } else if (devEventId == HWDevEvent.DEV_EVENT_PTZ_DOWN_EDGE.getId()) {
                this.HWDeviceFourLayoutActivity.mHandler.post(() ->
                        HWUIUtils.showToast(HWDeviceFourLayoutActivity, R.string.hw_ptz_reach_to_down_edge));
            } else if (devEventId == HWDevEvent.DEV_EVENT_SDCARD_NOT_READY.getId()
                    || devEventId == HWDevEvent.DEV_EVENT_SDCARD_READY.getId()
                    || devEventId == HWDevEvent.DEV_EVENT_SDCARD_ABNORMAL.getId()) {
                // SD card events need no handling here
            } else if (devEventId == HWDevEvent.DEV_EVENT_RESET_KEY_CLICK.getId()) {
                // reset key events need no handling here
            }
        }

        // Relies on the resolution event ids running contiguously from SD to FHD, with both ends
        // included.
        if (devEventId >= HWDevEvent.DEV_EVENT_VIDEO_RESOLUTION_SWITCH_SD.getId()
                && devEventId <= HWDevEvent.DEV_EVENT_VIDEO_RESOLUTION_SWITCH_FHD.getId()) {
            // Applies only to the current device, and only when its add-from value is 1.
            if (HWDeviceFourLayoutActivity.deviceItem != null
                    && HWDeviceFourLayoutActivity.deviceItem.getnDevID() == devID
                    && HWDeviceFourLayoutActivity.deviceItem.getnAddFrom() == 1) {
                if (devEventId == HWDevEvent.DEV_EVENT_VIDEO_RESOLUTION_SWITCH_SD.getId()) {
                    // SD maps to quality 1, and every other id in the range, FHD included, maps to
                    // 0.
                    HWDeviceSettingsManager.getInstance().setVideoQuality(1);
                } else {
                    HWDeviceSettingsManager.getInstance().setVideoQuality(0);
                }
                HWDeviceFourLayoutActivity.mFourLayoutFragment.getViewPagerAdapter().onStreamTypeChanged();
            }
        }
    }
}
