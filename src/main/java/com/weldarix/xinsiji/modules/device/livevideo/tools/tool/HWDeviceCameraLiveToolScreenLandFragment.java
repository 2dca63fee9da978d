/*
 * Landscape live-view toolbar with record, talkback and snapshot buttons that turns taps into
 * live-stream broadcasts through HWDeviceLiveReceiverManager and redraws itself from the
 * broadcasts its inner receiver gets. onActivityCreated binds the three buttons, registers the
 * receiver and applies the record and talkback flags passed to the constructor, and onDestroy
 * unregisters it. Record and snapshot taps are throttled and require storage permissions, while
 * talkback requires the audio permission. The isTalkBack flag is shared by the click handler, the
 * talkback listener methods, onStop and the receiver, and decides whether a tap starts or stops
 * talkback.
 */
package com.weldarix.xinsiji.modules.device.livevideo.tools.tool;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.weldarix.xinsiji.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.weldarix.xinsiji.modules.device.livevideo.weight.HWLiveToolCircleBtn;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Suppresses the lint check against non-default constructors. The flags are kept only in fields,
 * not in arguments, so a fragment the system recreates through the empty constructor starts with
 * recording and talkback both false.
 */
@SuppressLint("ValidFragment")
public class HWDeviceCameraLiveToolScreenLandFragment extends HWBaseFragment implements View.OnClickListener, HWLiveToolCircleBtn.HWToolCircleBtnTalkBackListener {

    /**
     * Bound in onActivityCreated and null before that, which is why changeRecordState and
     * changeTalkBackState check for null first.
     */
    HWLiveToolCircleBtn toolVideoBtn;
    HWLiveToolCircleBtn toolTalkbackBtn;
    HWLiveToolCircleBtn toolPhotoBtn;

    private HWDeviceLiveToolFragmentViewUpdataReceiver mViewUpdataReceiver;
    private boolean isRecord;
    private boolean isTalkBack;


    /**
     * Time in milliseconds of the last accepted record and snapshot taps. Both start at 0, so the
     * first tap always passes the throttle.
     */
    private long mVideoClickTime;
    private long mPhotoClickTime;

    public HWDeviceCameraLiveToolScreenLandFragment(){}
    public HWDeviceCameraLiveToolScreenLandFragment(boolean isRecord, boolean isTalkBack){
        this.isRecord = isRecord;
        this.isTalkBack = isTalkBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container nothing is inflated, and onActivityCreated then returns early without
        // binding buttons or registering the receiver.
        if(container == null){
            return null;
        }
        return LayoutInflater.from(container.getContext()).inflate(R.layout.hw_device_camera_live_tool_screen_land_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getView() == null){
            return;
        }
        toolVideoBtn = (HWLiveToolCircleBtn) getView().findViewById(R.id.device_camare_live_tools_video_btn);
        toolTalkbackBtn = (HWLiveToolCircleBtn) getView().findViewById(R.id.device_camare_live_tools_talkback_btn);
        toolPhotoBtn = (HWLiveToolCircleBtn) getView().findViewById(R.id.device_camare_live_tools_photo_btn);

        // Only the photo and talkback buttons get a type here; the video button keeps whatever the
        // layout gives it.
        toolPhotoBtn.setBtnType(3);
        toolTalkbackBtn.setBtnType(2);

        toolVideoBtn.setOnClickListener(this);
        toolPhotoBtn.setOnClickListener(this);
        toolTalkbackBtn.setOnClickListener(this);
        mViewUpdataReceiver = new HWDeviceLiveToolFragmentViewUpdataReceiver();
        HWDeviceLiveReceiverManager.getInstance().registerLiveReceiver(mViewUpdataReceiver);

        toolTalkbackBtn.setTalkBackListener(this);

        // check() is called only when the button's state differs from isRecord, so here it acts as
        // a toggle that matches the video button to the constructor flag before the icons are
        // redrawn.
        if(toolVideoBtn.isChecked() != isRecord){
            toolVideoBtn.check();
        }
        changeRecordState(isRecord);
        changeTalkBackState(isTalkBack);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onActivityCreated, so the receiver stays registered from
        // then until destroy, including after onStop.
        HWDeviceLiveReceiverManager.getInstance().unRegisterLiveReceiver(mViewUpdataReceiver);
    }

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        switch (v.getId()){
            case R.id.device_camare_live_tools_video_btn:
                // Taps closer than 1000 ms to the last accepted one are dropped. After an accepted
                // tap at t, a tap at t+800 is ignored and one at t+1200 goes through. The
                // timestamp is stored when the request is made, whatever the permission outcome.
                if(time - mVideoClickTime > 1000){
                    PermissionsChecker.requestEachPermission(getActivity(), new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                        @Override
                        public void onAllGranted() {
                            // The checked state is read but not changed here, and only the icon is
                            // swapped. The checked flag follows from changeRecordState when record
                            // start or stop broadcasts reach the receiver.
                            if(toolVideoBtn.isChecked()){
                                HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLiveRecordStop);
                                toolVideoBtn.getImageView().setImageResource(R.drawable.kt_record_record_land);
                            }else{
                                HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLiveRecordStart);
                                toolVideoBtn.getImageView().setImageResource(R.drawable.kt_record_record_land_fill);
                            }
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    mVideoClickTime = time;
                }
                break;
            case R.id.device_camare_live_tools_photo_btn:
                // Snapshots use a longer 2000 ms window, so after an accepted tap at t, a tap at
                // t+1500 is still ignored.
                if(time - mPhotoClickTime > 2000){
                    PermissionsChecker.requestEachPermission(getActivity(), new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                        @Override
                        public void onAllGranted() {
                            toolPhotoBtn.check();
                            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLivePhotoPlayCutOut);
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    mPhotoClickTime = time;
                }

                break;
            case R.id.device_camare_live_tools_talkback_btn:
                // isTalkBack decides the direction, so successive taps alternate between starting
                // and stopping talkback.
                if(!isTalkBack){
                    talkBackBtnDown();
                }else{
                    talkBackBtnUp();
                }

                break;
        }
    }

    /**
     * Starts talkback when RECORD_AUDIO is already granted. The button is checked first, but if
     * the host activity reports a finger move, the method returns before setting isTalkBack or
     * broadcasting the start. The cast requires the host to be HWDeviceFourLayoutActivity. Without
     * the permission it only asks for it and toggles the button whatever the outcome, and talkback
     * is not started, so a further tap is needed.
     */
    @Override
    public void talkBackBtnDown() {
        boolean isHasPerssion = PermissionsChecker.isAllRequestedPermissionsGranted(new RxPermissions(getActivity()), Manifest.permission.RECORD_AUDIO);
        if(isHasPerssion){
            toolTalkbackBtn.check();
            if(((HWDeviceFourLayoutActivity)getActivity()).getFingerMove()){
                return;
            }
            isTalkBack = true;
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLivePlayTalkBackStart);
        }else{
            PermissionsChecker.requestEachPermission(getActivity(), new PermissionsChecker.OnPermissionsCheckedCallback() {
                @Override
                public void onAllGranted() {
                    toolTalkbackBtn.check();
                }

                @Override
                public void onNotAllGranted() {
                    toolTalkbackBtn.check();
                }
            }, Manifest.permission.RECORD_AUDIO);
        }

    }

    /**
     * Runs only while talkback is active. It clears the flag before broadcasting the stop, then
     * resets the icon and toggles the button.
     */
    @Override
    public void talkBackBtnUp() {
        if(!isTalkBack){
            return;
        }
        isTalkBack = false;
        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLivePlayTalkBackStop);
        toolTalkbackBtn.getImageView().setImageResource(R.drawable.kt_record_talkback_land);
        toolTalkbackBtn.check();
    }

    /**
     * Ends a running talkback when the fragment stops, with the same steps as talkBackBtnUp, so
     * the stop broadcast goes out even if no release or tap arrives.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(isTalkBack){
            isTalkBack = false;
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLivePlayTalkBackStop);
            toolTalkbackBtn.getImageView().setImageResource(R.drawable.kt_record_talkback_land);
            toolTalkbackBtn.check();
        }
    }

    /**
     * 直播工具栏视图更新广播的处理类
     */
    private class HWDeviceLiveToolFragmentViewUpdataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent must carry a "type" extra holding a HWDeviceLiveReceiverType. Record
            // results drive the video button, talkback start and stop drive the talkback icon, and
            // other types are ignored.
            HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType type = (HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType) intent.getExtras().get("type");
            switch (type) {
                case HWDeviceLiveRecordSucceed:   // 录制完成
                    changeRecordState(false);
                    break;
                case HWDeviceLiveRecordStop:  // 录制停止
                    changeRecordState(false);
                    break;
                case HWDeviceLiveRecordStart:  // 录制开始
                    changeRecordState(true);
                    break;
                case HWDeviceLiveRecordFail:    // 录制失败
                    changeRecordState(false);
                    break;
                case HWDeviceLiveSelectItemChangeRecord:    // 点击选项卡视频录制改变
                    // "isOpen" defaults to false, so an intent without it clears the record state.
                    boolean isOpen = intent.getBooleanExtra("isOpen",false);
                    changeRecordState(isOpen);
                    break;
                case HWDeviceLivePlayTalkBackStart:
                    changeTalkBackState(true);
                    break;
                case HWDeviceLivePlayTalkBackStop:
                    changeTalkBackState(false);
                    break;
                // A paused stream ends talkback only if it is running.
                case HWDeviceListPauseStream:
                        // The checked flag is cleared after talkBackBtnUp(), which ends by
                        // calling check() on the same button.
                        if(isTalkBack){
                            talkBackBtnUp();
                            toolTalkbackBtn.setIsChecked(false);
                        }
                    break;
            }
        }
    }

    /**
     * Sets both the icon and the checked flag directly, unlike onClick, which only swaps the icon.
     * Does nothing until the buttons are bound.
     */
    private void changeRecordState(boolean isCurrent) {
        if(toolVideoBtn == null){
            return;
        }
        if(isCurrent){
            toolVideoBtn.getImageView().setImageResource(R.drawable.kt_record_record_land_fill);
            toolVideoBtn.setIsChecked(true);
        }else {
            toolVideoBtn.getImageView().setImageResource(R.drawable.kt_record_record_land);
            toolVideoBtn.setIsChecked(false);
        }
    }

    /**
     * Only the icon changes here; the talkback button's checked state is left to the check() calls
     * in the listener methods and onStop.
     */
    private void changeTalkBackState(boolean isCurrent) {
        if(toolTalkbackBtn == null){
            return;
        }
        if(isCurrent){
            toolTalkbackBtn.getImageView().setImageResource(R.drawable.kt_record_talkback_land_fill);
        }else {
            toolTalkbackBtn.getImageView().setImageResource(R.drawable.kt_record_talkback_land);
        }
    }

    /**
     * Supplies no child adapter and returns null.
     */
    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }
}
