/*
 * Drives the camera live-view toolbar: the record, talkback, snapshot and playback-browse buttons,
 * plus a circular direction pad for pan/tilt control. Button taps do not change the camera
 * directly. They broadcast typed events through HWDeviceLiveReceiverManager, and the same manager
 * sends state events back to an inner receiver that repaints the record and talkback buttons, so
 * what the buttons show follows the broadcasts rather than the taps. Direction changes go to the
 * device through HWDevicesManager, and a PtzExCallback reports the result. isTalkBack tracks an
 * active talkback session and is cleared on button release, on onStop, or on a stream-pause event.
 */
package com.weldarix.xinsiji.modules.device.livevideo.tools.tool;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutFragment;
import com.weldarix.xinsiji.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.weldarix.xinsiji.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType;
import com.weldarix.xinsiji.modules.device.livevideo.weight.HWCircleRollView;
import com.weldarix.xinsiji.modules.device.livevideo.weight.HWLiveToolCircleBtn;
import com.weldarix.xinsiji.modules.device.livevideo.weight.HWTalkBackRippleLayout;
import com.weldarix.xinsiji.modules.device.record.HWDeviceRecordActivity;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import static com.weldarix.xinsiji.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLivePhotoPlayCutOut;
import static com.weldarix.xinsiji.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLivePlayTalkBackStart;
import static com.weldarix.xinsiji.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLivePlayTalkBackStop;
import static com.weldarix.xinsiji.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLiveRecordStart;
import static com.weldarix.xinsiji.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLiveRecordStop;

/**
 * 摄像机工具Fragment
 */

public class HWDeviceCamareLiveToolFragment
        extends HWBaseFragment
        implements View.OnClickListener, HWLiveToolCircleBtn.HWToolCircleBtnTalkBackListener, HWCircleRollView.OnDeviceLiveControllerChangeListener {

    /**
     * Circle buttons looked up in the host activity's tools layout during onActivityCreated; they
     * are null before that, which is why changeRecordState and changeTalkBackState return early on
     * null.
     */
    HWLiveToolCircleBtn toolVideoBtn, toolTalkbackBtn, toolPhotoBtn;
    private TextView toolVideoBtnTv, toolTalkbackBtnTv, toolPhotoBtnTv;
    private RelativeLayout toolVideoBtnRL, toolTalkbackBtnRL, toolPhotoBtnRL, toolLookBtnRL;

    /**
     * Registered in onActivityCreated and unregistered in onDestroy; any earlier instance is
     * unregistered first, so a repeated onActivityCreated does not leave two receivers handling
     * the same events.
     */
    private HWDeviceLiveToolFragmentViewUpdataReceiver mViewUpdataReceiver;

    /**
     * True from a talkback start broadcast until the matching stop; talkBackBtnUp, onStop and the
     * pause event read it so that a stop is broadcast only once per start.
     */
    private boolean         isTalkBack;
    /**
     * Times of the last accepted record and snapshot taps, used to drop taps within 1000 ms and
     * 2000 ms; both start at 0, so the first tap of each always passes.
     */
    private long            mVideoClickTime, mPhotoClickTime;
    HWTalkBackRippleLayout mTalkBackRippleLayout;


    /**
     * Created in onCreateView, so it posts to the main thread; PtzExCallback uses it to show its
     * toasts on that thread.
     */
    Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With no container no view is made, so getView() is null and onActivityCreated returns
        // before wiring anything.
        if (container == null) {
            return null;
        }
        mHandler = new Handler();
        LayoutInflater mLayoutInflater = LayoutInflater.from(container.getContext());
        return mLayoutInflater.inflate(R.layout.hw_device_camare_live_tool_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getView() == null) return;

        // The tool buttons are found in a layout supplied by the host activity, not in this
        // fragment's own view; only the direction pad below comes from getView().
        View layout = ((HWDeviceFourLayoutActivity) getActivity()).getCameraLiveToolsLayout();

        // 初始化控件
        toolVideoBtn = layout.findViewById(R.id.device_camare_live_tools_video_btn);
        toolTalkbackBtn = layout.findViewById(R.id.device_camare_live_tools_talkback_btn);
        toolPhotoBtn = layout.findViewById(R.id.device_camare_live_tools_photo_btn);

        toolVideoBtnTv = layout.findViewById(R.id.device_camare_live_tools_video_tv);
        toolTalkbackBtnTv = layout.findViewById(R.id.device_camare_live_tools_talkback_tv);
        toolPhotoBtnTv = layout.findViewById(R.id.device_camare_live_tools_photo_tv);
        toolVideoBtnRL = layout.findViewById(R.id.device_camare_live_tools_video_layout);
        toolTalkbackBtnRL = layout.findViewById(R.id.device_camare_live_tools_talkback_layout);
        toolPhotoBtnRL = layout.findViewById(R.id.device_camare_live_tools_photo_layout);

        toolLookBtnRL = layout.findViewById(R.id.device_camare_live_tools_look_layout);
        toolVideoBtnRL.setOnClickListener(this);
        toolTalkbackBtnRL.setOnClickListener(this);
        toolPhotoBtnRL.setOnClickListener(this);
        toolLookBtnRL.setOnClickListener(this);
        mTalkBackRippleLayout=layout.findViewById(R.id.device_camera_live_tools_talkback_ripple_layout);
        // 设置按钮类型
        toolPhotoBtn.setBtnType(3);
        toolTalkbackBtn.setBtnType(2);

        // 注册管理类Receiver
        if (mViewUpdataReceiver != null) {
            HWDeviceLiveReceiverManager.getInstance().unRegisterLiveReceiver(mViewUpdataReceiver);
        }
        mViewUpdataReceiver = new HWDeviceLiveToolFragmentViewUpdataReceiver();
        HWDeviceLiveReceiverManager.getInstance().registerLiveReceiver(mViewUpdataReceiver);

        toolTalkbackBtn.setTalkBackListener(this);

        HWCircleRollView circleRollView = getView().findViewById(R.id.device_live_controller_roll_view);

        // 底部当前依赖四宫格平台
        Activity activity = getActivity();
        if (activity instanceof HWDeviceFourLayoutActivity) {
            // Each control is given the host's tools ViewPager; under any other host this step is
            // skipped.
            toolVideoBtn.setGroupViewPager(((HWDeviceFourLayoutActivity) activity).getToolsViewPager());
            toolTalkbackBtn.setGroupViewPager(((HWDeviceFourLayoutActivity) activity).getToolsViewPager());
            toolPhotoBtn.setGroupViewPager(((HWDeviceFourLayoutActivity) activity).getToolsViewPager());
            circleRollView.setGroupViewPager(((HWDeviceFourLayoutActivity) activity).getToolsViewPager());
        }
        // From here on, pad gestures arrive in onControllerChange and onControllerCancel, which
        // send the PTZ commands.
        circleRollView.setControllerChangeListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering here rather than in onStop means broadcasts that arrive while the fragment
        // is stopped still repaint the buttons.
        super.onDestroy();
        // 移除管理类Receiver
        HWDeviceLiveReceiverManager.getInstance().unRegisterLiveReceiver(mViewUpdataReceiver);
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // One timestamp per tap serves the debounce checks of both the record and the snapshot
        // branch.
        long curTime = System.currentTimeMillis();
        switch (v.getId()) {

            case R.id.device_camare_live_tools_video_layout:
                // A tap within 1000 ms of the last accepted one is ignored; for example, taps at
                // 5000 and 5800 ms keep only the first. The timestamp is set as soon as the
                // permission request is made, not when it is granted, so a denied request still
                // starts the window.
                if ((curTime - mVideoClickTime) > 1000) {
                                PermissionsChecker.requestEachPermission(getActivity(), new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                                    @Override
                                    public void onAllGranted() {
                                        // 录像逻辑
                                        HWLogUtils.d("isChecked="+toolVideoBtn.isChecked());
                                        // Checked means a recording is running, so the tap sends
                                        // stop; otherwise it sends start. The button's look then
                                        // follows the start/stop event that the receiver gets
                                        // back, and changeRecordState re-applies the current
                                        // checked state.
                                        if (toolVideoBtn.isChecked()) {
                                            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveRecordStop);
                                        } else {
                                            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveRecordStart);
                                            ((HWDeviceFourLayoutActivity) getActivity()).getCurrentIsPlaying();
                                        }
                                        changeRecordState(toolVideoBtn.isChecked());



                                    }
                                },Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    mVideoClickTime = curTime;
                }
                break;
            case R.id.device_camare_live_tools_talkback_layout:
                // A tap acts as a press when no talkback is active and as a release otherwise,
                // which lets the same control both start and end a session.
                if (!isTalkBack) {
                    talkBackBtnDown();
                    toolTalkbackBtn.check();
                }else{
                    talkBackBtnUp();
                }
                break;
            case R.id.device_camare_live_tools_photo_layout:
                // Snapshot taps are debounced over 2000 ms. check() and the cut-out broadcast run
                // only once storage permission is granted, but the timestamp is set either way.
                if ((curTime - mPhotoClickTime) > 2000) {
                    PermissionsChecker.requestEachPermission(getActivity(), new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                        @Override
                        public void onAllGranted() {
                            // 截屏逻辑
                            toolPhotoBtn.check();
                            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLivePhotoPlayCutOut);

                        }
                    },Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    mPhotoClickTime = curTime;

                }
                break;

            case R.id.device_camare_live_tools_look_layout:
                // 查看逻辑
                // 跳转到录像
                HWBaseDeviceItem info = HWDevicesManager.getInstance().currentDeviceItem();
                // Browsing recordings needs an online current device: a missing device or a status
                // other than 1 shows the offline toast and returns without opening the record
                // screen.
                if (info == null || info.getOnLineStatus() != 1) {
                    HWUIUtils.showToast(getActivity(), R.string.hw_device_video_offline);
                    return;
                }
                Intent intent = new Intent(getActivity(), HWDeviceRecordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 按下talk back 开始对讲
    // 按下语音对讲按钮
    @Override
    public void talkBackBtnDown() {
        // If RECORD_AUDIO is already granted, talkback starts unless the host reports a finger
        // move, in which case only check() runs and isTalkBack stays false. Without the permission
        // it is requested, and either outcome only calls check(), so the user must press again
        // after granting.
        if (PermissionsChecker.isAllRequestedPermissionsGranted(new RxPermissions(getActivity()),
                Manifest.permission.RECORD_AUDIO)) {
            if (((HWDeviceFourLayoutActivity) getActivity()).getFingerMove()) {
                toolTalkbackBtn.check();
            } else {
                isTalkBack = true;
                HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLivePlayTalkBackStart);

            }
            return;
        }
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

    // 松开talk back 停止对讲
    // 释放语音对讲按钮
    @Override
    public void talkBackBtnUp() {
        // Releases with no active session are ignored. The flag is cleared before the stop
        // broadcast, so later calls, such as one from the pause event, return early.
        if (!isTalkBack) return;
        isTalkBack = false;
        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLivePlayTalkBackStop);
        toolTalkbackBtn.check();

    }

    @Override
    public void onStop() {
        super.onStop();
        // 停止语音对讲
        if (isTalkBack) {
            isTalkBack = false;
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLivePlayTalkBackStop);
            toolTalkbackBtn.getImageView().setImageResource(R.drawable.kt_hw_device_live_tools_talkback);
            toolTalkbackBtnTv.setTextColor(getResources().getColor(R.color.transparency_black_80));
            toolTalkbackBtn.check();
        }
    }


    // 方向控制
    @Override
    public void onControllerChange(HWCircleRollView.HWControllerDirectionType type) {
        // The playing cell's direction image is updated before the command is sent; only the
        // four-layout fragment is null-checked, so the adapter and its current layouts must exist
        // once that fragment does.
        Activity activity = getActivity();
        if (activity instanceof HWDeviceFourLayoutActivity) {
            HWDeviceFourLayoutFragment fourFragment = ((HWDeviceFourLayoutActivity) activity).getFourLayoutFragment();
            if (fourFragment != null) {
                //动态图片切换
                fourFragment.getViewPagerAdapter().getmCurrentFourLayout().getCurrentPlayLayout().showDirectionImage(type);
            }
        }

        // Each direction maps to one command byte for ptzControlEx: UP 0x65, BOTTOM 0x66, LEFT
        // 0x67, RIGHT 0x68. NULL sends nothing, so the device gets no command until a real
        // direction or a cancel arrives.
        switch (type) {
            case UP:
                // 处理向上
                HWLogUtils.i("ptzControl UP");
                ptzControlEx(0x65);
                break;

            case BOTTOM:
                // 处理向下
                HWLogUtils.i("ptzControl BOTTOM");
                ptzControlEx(0x66);
                break;

            case LEFT:
                // 处理向左
                HWLogUtils.i("ptzControl LEFT");
                ptzControlEx(0x67);
                break;

            case RIGHT:
                // 处理向右
                HWLogUtils.i("ptzControl RIGHT");
                ptzControlEx(0x68);
                break;

            case NULL:
            default:
                break;
        }
    }

    // 取消滑动
    @Override
    public void onControllerCancel() {
        // 处理取消
        HWLogUtils.i("ptzControl ControllerCancel");
        // Cancel sends command 0x64 first and then resets the playing cell's direction image by
        // showing the NULL type.
        ptzControlEx(0x64);
        Activity activity = getActivity();
        if (activity instanceof HWDeviceFourLayoutActivity) {
            HWDeviceFourLayoutFragment fourFragment = ((HWDeviceFourLayoutActivity) activity).getFourLayoutFragment();
            if (fourFragment != null) {
                //动态图片切换
                fourFragment.getViewPagerAdapter().getmCurrentFourLayout().getCurrentPlayLayout().showDirectionImage(HWCircleRollView.HWControllerDirectionType.NULL);
            }
        }
    }


    /**
     * Repaints the record button and sets its checked flag, which onClick reads on the next tap to
     * choose between start and stop; the receiver calls it with false on stop, success and
     * failure.
     */
    private void changeRecordState(boolean bRecord) {

        if (toolVideoBtn == null) return;

        if (bRecord) {

            toolVideoBtn.getImageView().setImageResource(R.drawable.kt_hw_device_live_tools_video_fill);
            toolVideoBtnTv.setTextColor(getResources().getColor(R.color.kt_red_color));
            toolVideoBtn.setIsChecked(true);


        } else {
            toolVideoBtn.getImageView().setImageResource(R.drawable.kt_hw_device_live_tools_video);
            toolVideoBtnTv.setTextColor(getResources().getColor(R.color.transparency_black_80));
            toolVideoBtn.setIsChecked(false);
        }
    }

    /**
     * Unlike changeRecordState, this only repaints; it leaves the button's checked flag and
     * isTalkBack unchanged.
     */
    private void changeTalkBackState(boolean bRecord) {

        if (toolTalkbackBtn == null) return;

        if (bRecord) {

            toolTalkbackBtn.getImageView().setImageResource(R.drawable.kt_hw_device_live_tools_talkback_fill);
            toolTalkbackBtnTv.setTextColor(getResources().getColor(R.color.kt_red_color));

        } else {
            toolTalkbackBtn.getImageView().setImageResource(R.drawable.kt_hw_device_live_tools_talkback);
            toolTalkbackBtnTv.setTextColor(getResources().getColor(R.color.transparency_black_80));
        }
    }

    private void ptzControl(int command) {
        HWDevicesManager.getInstance().HwsdkDevPtzCtl((byte) command, (byte) 1, (byte) 1, new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
            @Override
            public void onSuccess(Integer result) {
                super.onSuccess(result);
                HWLogUtils.i("ptzControl succeed!!!");
            }

            @Override
            public void onFailure(HWSimpleResponse<Integer> response) {
                super.onFailure(response);

                HWLogUtils.i("ptzControl failed!!!");
            }
        });

    }

    /**
     * The int command is narrowed to a byte; the values used here, 0x64 to 0x68, fit unchanged.
     * Results go to a PtzExCallback holding this fragment so failure toasts can use its handler.
     */
    private void ptzControlEx(int command) {
        HWDevicesManager.getInstance().HwsdkDevPtzCtlEx(( byte )command, (byte) 1, (byte) 1, new PtzExCallback(this));
    }

    /**
     * Turns the manager's events into button repaints and talkback cleanup; the kind of event is
     * carried in the "type" extra.
     */
    private class HWDeviceLiveToolFragmentViewUpdataReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a type extra are ignored; the cast expects any value present to
            // be a HWDeviceLiveReceiverType.
            Object ob = intent.getExtras().get("type");
            if (ob == null) return;
            HWDeviceLiveReceiverType type = (HWDeviceLiveReceiverType) ob;
            switch (type) {
                case HWDeviceLivePlayTalkBackStart:
                    changeTalkBackState(true);
                    break;
                case HWDeviceLivePlayTalkBackStop:
                    changeTalkBackState(false);
                    break;

                case HWDeviceLiveRecordStart:
                    changeRecordState(true);
                    break;
                case HWDeviceLiveRecordStop:
                    changeRecordState(false);
                    break;
                // Success and failure both end a recording, so each resets the button the same way
                // a stop does.
                case HWDeviceLiveRecordSucceed:
                    changeRecordState(false);
                    break;
                case HWDeviceLiveRecordFail:
                    changeRecordState(false);
                    break;

                case HWDeviceLivePlayTalkBackVolume:
                    break;
                case HWDeviceListPauseStream:
                    // 停止播放时，需要处理设备语音按钮
                    // 停止语音对讲，避免没重置的情况
                    if (isTalkBack) {
                        talkBackBtnUp();
                    }
                    break;
                // Switching the selected cell carries that cell's recording state in the "isOpen"
                // extra, which defaults to not recording when absent.
                case HWDeviceLiveSelectItemChangeRecord:
                    boolean isOpen = intent.getBooleanExtra("isOpen", false);
                    changeRecordState(isOpen);

                    break;
                default:
                    break;
            }
        }
    }

}
