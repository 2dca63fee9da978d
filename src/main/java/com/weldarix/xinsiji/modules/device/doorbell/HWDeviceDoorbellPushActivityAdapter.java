/*
 * Handles the background work of the incoming-doorbell call screen. The constructor starts a
 * one-second polling thread and registers for battery reports. Each tick asks the device for its
 * answer status. After 40 ticks, or when the call is answered on another phone, a message goes to
 * a handler that closes the activity with a toast. Battery reports for the shown device become
 * handler messages passed to setPower. A volatile flag, shared by the thread and the callbacks,
 * stops the loop; onDestroy clears the listener and sets that flag. savePicPrv saves the playing
 * stream as a preview image.
 */
package com.weldarix.xinsiji.modules.device.doorbell;

import android.os.Handler;
import android.os.Message;

import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.callback.HWFileCallBack;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.modules.device.widget.HWDevPlayLayout;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.lang.ref.WeakReference;

public class HWDeviceDoorbellPushActivityAdapter extends HWBaseActivityAdapter implements HWAPIManeger.HwsdkDoorBellElectricityListener {

    /**
     * Volatile because it is written from the UI thread and from SDK callbacks while the polling
     * thread reads it.
     */
    private volatile boolean isExitAcceptThreadFlag = false;
    private Thread timeCountThread;
    private TimeRunnable timeRunnable;
    private MyHandler myHandler;
    /**
     * Message codes that tell the handler whether to update the battery level or to close the
     * screen.
     */
    private static int MESSAGE_BATTERY_POWER = 1;
    private static int MESSAGE_ACCEPT_TIME_OUT = 2;
    private static int MESSAGE_ACCEPT_BY_OTHER = 3;
    private HWDeviceDoorbellPushActivity mActivity;

    public HWDeviceDoorbellPushActivityAdapter(HWDeviceDoorbellPushActivity mActivity) {
        this.mActivity = mActivity;
        myHandler = new MyHandler(mActivity);
        timeRunnable = new TimeRunnable();
        timeCountThread = new Thread(timeRunnable);
        // The thread starts at construction, so the 40-second countdown begins as soon as the
        // adapter exists.
        timeCountThread.start();
        HWAPIManeger.setHwsdkDoorBellElectricityListener(this);
    }

    /**
     * 截取播放画面并保存为预览图
     *
     * @param mDevPlayLayout
     */
    public void savePicPrv(HWDevPlayLayout mDevPlayLayout) {
        // A frame is captured only when a device is attached and its stream is playing.
        if (mDevPlayLayout.isNotDevice())
            return;
        if (!mDevPlayLayout.isPlaying())
            return;
        final int devId = mDevPlayLayout.getDeviceItem().getnDevID();
        final int chnn = mDevPlayLayout.getDeviceItem().getnChannal();

        // The file is named devId_chnn.jpg; for example, device 12 on channel 0 gives "12_0.jpg"
        // in the preview directory, and on finish the result's string is stored as that device and
        // channel's preview.
        mDevPlayLayout.cutOutPlayScreen(HWConstant.DEVICE_PREVIEW_PATH, devId + "_" + chnn + ".jpg", false, new HWFileCallBack() {

            @Override
            public void finish(Object result) {
                HWDevicesManager.getInstance().setDevicePreviewBitmap(devId, chnn, result.toString());
            }

            @Override
            public void error(Object msg) {
                HWLogUtils.e("保存预览图失败：" + msg.toString());
            }
        });
    }

    public void releaseAcceptTimeCountThread() {
        // Setting the flag ends the loop at its next check, after the current sleep and query;
        // clearing the fields does not interrupt the running thread.
        isExitAcceptThreadFlag = true;
        timeCountThread = null;
        timeRunnable = null;
    }

    public void onDestroy() {
        // The battery listener is cleared before the loop is stopped, so no new battery messages
        // are queued.
        HWAPIManeger.setHwsdkDoorBellElectricityListener(null);
        releaseAcceptTimeCountThread();
    }

    @Override
    public void onDoorBellElectricity(int devid, int power) {

        // Reports for any other device id are ignored.
        if((mActivity.getDeviceItem() != null) && (devid == mActivity.getDeviceItem().getnDevID())) {
            Message msg = new Message();
            msg.what = MESSAGE_BATTERY_POWER;
            msg.arg1 = power;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive;
     * once it is collected, messages are dropped.
     */
    static class  MyHandler extends Handler {

        WeakReference<HWDeviceDoorbellPushActivity> weakReference;

        public  MyHandler(HWDeviceDoorbellPushActivity activity) {
            weakReference =  new WeakReference<HWDeviceDoorbellPushActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HWDeviceDoorbellPushActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            if(msg.what == MESSAGE_BATTERY_POWER) {
                activity.setPower(msg.arg1);
            } else if ((msg.what == MESSAGE_ACCEPT_TIME_OUT) || (msg.what == MESSAGE_ACCEPT_BY_OTHER)) {

                // Timeout and answered-elsewhere both close the screen; the message code picks
                // which toast is shown.
                activity.finish();
                if (msg.what == MESSAGE_ACCEPT_BY_OTHER)
                    HWUIUtils.showToast(activity, R.string.hw_device_doorbell_other_answered);
                else
                    HWUIUtils.showToast(activity, R.string.hw_device_doorbell_no_answered);
            }
        }
    }

    class TimeRunnable implements Runnable {
        @Override
        public void run() {
            // Counts loop passes of about one second each plus the query, so reaching 40 means
            // roughly 40 seconds with no answer.
            int acceptTime = 0;
            while (!isExitAcceptThreadFlag) {
                acceptTime ++;
                try {
                    Thread.sleep(1000);
                    if(mActivity.getDeviceItem() != null) {
                        //获取门铃接听状态回调, 判断是否接听成功, 若接听设备在别的手机上, 查询结果为接听状态
                        HWAPIManeger.HwsdkGetDoorbellAnswerCallStatus(mActivity.getDeviceItem().getnDevID(), new HWCallBack() {
                            @Override
                            public void callback(Object code, Object answerStatus) {
                                // code 0 means the query worked. A nonzero answerStatus means
                                // answered, and isAcceptFlag false means it was not answered here.
                                if ((int) code == 0) {
                                    if (((int) answerStatus) != 0 && !mActivity.isAcceptFlag) {
                                        // 接听设备在别的手机上
                                        isExitAcceptThreadFlag = true;
                                        Message msg = Message.obtain();
                                        msg.what = MESSAGE_ACCEPT_BY_OTHER;
                                        myHandler.sendMessage(msg);
                                    }
                                }
                            }
                        });
                    }
                    // Exact equality: the 40th pass posts the timeout message, and the flag keeps
                    // the count from going further.
                    if (acceptTime == 40) {
                        isExitAcceptThreadFlag = true;
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_ACCEPT_TIME_OUT;
                        msg.arg1 = acceptTime;
                        myHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    // Exceptions, including an interrupted sleep, are printed and the loop carries
                    // on unless the flag has been set.
                    e.printStackTrace();
                }
            }
        }
    }

}
