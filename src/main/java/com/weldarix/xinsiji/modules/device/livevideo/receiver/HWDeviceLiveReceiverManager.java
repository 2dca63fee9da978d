/*
 * Routes live-video UI events inside the app through Android broadcasts. A single lazily created
 * instance registers receivers for one action. It sends intents that carry a
 * HWDeviceLiveReceiverType under the "type" key, plus at most one extra value that depends on the
 * overload. Senders and receivers meet only through that action string and these keys, so a
 * receiver reads "type" first and then the key that matches the overload used.
 */
package com.weldarix.xinsiji.modules.device.livevideo.receiver;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.weldarix.xinsiji.utils.HWAppUtils;

public class HWDeviceLiveReceiverManager {

    /**
     * Every intent sent and every filter registered here uses this action. It is an instance
     * field, so callers reach it through getInstance().
     */
    public final String DEVICE_LIVE_RECEIVER_ACTION =
            "com.weldarix.xinsiji.modules.device.livevideo.receiver";

    /**
     * volatile makes the fully built instance visible to other threads after the unsynchronized
     * first check in getInstance().
     */
    private static volatile HWDeviceLiveReceiverManager mInstance;

    private HWDeviceLiveReceiverManager() {

    }

    public static HWDeviceLiveReceiverManager getInstance() {

        // This is double-checked locking. The outer check skips the lock once the instance exists,
        // and the inner check stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (HWDeviceLiveReceiverManager.class) {
                if (mInstance == null) {
                    mInstance = new HWDeviceLiveReceiverManager();
                }
            }
        }
        return mInstance;
    }

    public void registerLiveReceiver(BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DEVICE_LIVE_RECEIVER_ACTION);
        // The receiver is registered on the context from HWAppUtils, which is the same context
        // used to unregister it. With RECEIVER_NOT_EXPORTED, only broadcasts from this app are
        // delivered to it.
        ContextCompat.registerReceiver(HWAppUtils.getContext(), receiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Null is ignored. Android throws IllegalArgumentException for a receiver that was never
     * registered or was already unregistered, so each registration should be undone exactly once.
     */
    public void unRegisterLiveReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            HWAppUtils.getContext().unregisterReceiver(receiver);
        }
    }

    public void sendBroadcastReceiver(HWDeviceLiveReceiverType type) {
        Intent intent = new Intent();
        intent.setAction(DEVICE_LIVE_RECEIVER_ACTION);
        // Pinning the intent to this app's package keeps other apps from receiving it.
        intent.setPackage(HWAppUtils.getContext().getPackageName());
        // The enum is stored as a Serializable extra. Receivers read it back with
        // Bundle.get("type") and an instanceof check.
        intent.putExtra("type", type);
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    public void sendBroadcastReceiver(HWDeviceLiveReceiverType type, String currentDeviceName) {
        Intent intent = new Intent();
        intent.setAction(DEVICE_LIVE_RECEIVER_ACTION);
        intent.setPackage(HWAppUtils.getContext().getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("currentDeviceName", currentDeviceName);
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    public void sendBroadcastReceiver(HWDeviceLiveReceiverType type, boolean isOpen) {
        Intent intent = new Intent();
        intent.setAction(DEVICE_LIVE_RECEIVER_ACTION);
        intent.setPackage(HWAppUtils.getContext().getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("isOpen", isOpen);
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    /**
     * For example, type HWDeviceLivePlayTalkBackVolume with volume 5 gives an intent whose extras
     * are that type and volume=5. The int is read back under "volume".
     */
    public void sendBroadcastReceiver(HWDeviceLiveReceiverType type, int volume) {

        Intent intent = new Intent();
        intent.setAction(DEVICE_LIVE_RECEIVER_ACTION);
        intent.setPackage(HWAppUtils.getContext().getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("volume", volume);
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    /**
     * These are the event kinds carried in the "type" extra; receivers switch on them to decide
     * how to react.
     */
    public enum HWDeviceLiveReceiverType {
        HWDeviceLiveScreenFull,
        HWDeviceLiveScreenFour,
        HWDeviceLiveRecordStart,
        HWDeviceLiveRecordStop,
        HWDeviceLiveRecordSucceed,
        HWDeviceLiveRecordFail,
        HWDeviceLivePhotoPlayCutOut,
        HWDeviceLivePhotoSucceed,
        HWDeviceLivePhotoFail,
        HWDeviceLiveMaskStateChange,
        HWDeviceLiveMaskStateShow,
        HWDeviceLiveStopStream,
        HWDeviceListPauseStream,
        HWDeviceLiveFourChangeMove,
        HWDeviceLiveFourChangeMoveStop,
        HWDeviceLiveSelectItemChange,
        HWDeviceLiveSelectItemChangeRecord,
        HWDeviceLivePlayTalkBackStart,
        HWDeviceLivePlayTalkBackStop,
        HWDeviceLivePlayTalkBackVolume,
        HWDeviceLivePlayMagnifyEnd,
        HWDeviceLivePlayShrinkEnd,
        HWDeviceLivePlayResolutionChanged;
    }
}
