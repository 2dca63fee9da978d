/*
 * Drives the device binding screen of the add-device flow: a 60-second countdown and a connecting
 * animation, then a success, failure or bound-elsewhere view with one button. onActivityCreated
 * finds the countdown text, asks the host activity to start its checks, sets the host title and
 * starts the tick chain on DeviceAddConnectingTimeHandler. gotoAddDevice and
 * gotoDeviceConnectByOther are the public entry points for results; they post status codes to that
 * handler, which passes each one to invalidateViewStatus on the handler's thread. The shared
 * CONNECT_TIME and stopCountDownTime fields tie the countdown, the retry in addFail and the
 * success path together, and once stopCountDownTime is set, ticks, adds and retries all end.
 */
package com.weldarix.xinsiji.modules.device.add;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWDeviceTeamItem;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.weldarix.xinsiji.modules.device.add.soundwave.HWDeviceAddSoundWaveActivity;
import com.weldarix.xinsiji.modules.device.add.twocode.HWDeviceAddTwoCodeActivity;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWLocationUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.widget.RadiusBackgroundSpan;

public class HWDeviceAddConnectingFragment extends HWBaseFragment {

    private final String TAG = "AddDevice";
    /**
     * Delay in milliseconds between starting a result animation and fading in the result title,
     * tips and button.
     */
    private static final int ANIM_DELAY = 500;
    private ImageView animImageView;
    TextView mTitleView;
    TextView mConnectTipsView;
    private Button mButton;
    /**
     * Created in onActivityCreated with the default constructor, so it is bound to the thread
     * running that callback, and every tick and status message is handled there, whichever thread
     * posted it.
     */
    DeviceAddConnectingTimeHandler mTimeHandler;
    /**
     * Message code for one countdown tick; the codes below double as status values for
     * invalidateViewStatus, so all of them must stay distinct.
     */
    private final int CONNECTING_TIME_HANDLER_WHAT = 0x1;
    private final int CONNECTING_FAIL =0x3e9;
    private final int ADD_SUCCESE =0x3e8;
    private final int ADD_FAIL =0x3e7;
    private final int ADD_ON_GOING =0x3e6;
    private final int BIND_BY_OTHER =0x3e5;
    /**
     * Looked up in onActivityCreated, not onViewCreated, so invalidateViewStatus must not run
     * before that callback.
     */
    TextView mTimeTxt;  // 时间显示
    /**
     * Seconds left, starting at 60; each tick subtracts one, and the retry and success choices
     * compare against it.
     */
    private int CONNECT_TIME = 60;
    /**
     * Set on success, final failure or destroy; it ends the tick chain and makes gotoAddDevice and
     * addFail return at once. Nothing here clears it again.
     */
    private boolean stopCountDownTime = false;
    /**
     * The last ip, code and failure text from a failed add are kept for the retry in addFail and
     * for the bound-elsewhere message.
     */
    private String AddIpString;
    private String AddQrCodeString;
    private String AddFialString;

    /**
     * Main-looper handler used only for the delayed reveal of result views, separate from the
     * countdown handler.
     */
    private final Handler mAnimTimeHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hw_device_add_device_binding_camera_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These three views use framework ids from the inflated layout; the countdown text is
        // found later, in onActivityCreated.
        animImageView = view.findViewById(android.R.id.icon);
        mButton = view.findViewById(android.R.id.button1);
        mTitleView = view.findViewById(android.R.id.title);
        mConnectTipsView = view.findViewById(R.id.device_add_connect_tips_view);
    }

    /**
     * Renders one status. ADD_ON_GOING shows the connecting animation and the countdown; the
     * failure and success codes hide the countdown, start a result animation, clear the title,
     * then fade in the result text and button after ANIM_DELAY. Codes outside the switch only hide
     * the countdown text.
     */
    private void invalidateViewStatus(int loadStatus){
        // Returns when detached, since Glide.with and getResources below need the activity.
        if (getActivity()==null)
            return;
        if (animImageView == null || mTitleView==null || mConnectTipsView ==null)   {
            return;
        }

        if (loadStatus == ADD_ON_GOING){
            mTimeTxt.setVisibility(View.VISIBLE);
        } else {
            mTimeTxt.setVisibility(View.GONE);
        }

        // One fade-in, lasting the platform long animation time, is shared by every view revealed
        // in the delayed runnables.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setRepeatCount(0);
        animation.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        animation.setInterpolator(new LinearInterpolator());

        switch (loadStatus) {
            case ADD_ON_GOING:
                mButton.setVisibility(View.GONE);
                mConnectTipsView.setVisibility(View.GONE);
                mTitleView.setText(R.string.hw_device_add_device_connecting);

                // No loop count is given here, so the connecting animation keeps repeating until
                // another status replaces it.
                Glide.with(getActivity()).load(R.drawable.anim_connecting_wifi).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(animImageView));
                break;
            case ADD_FAIL:
            case CONNECTING_FAIL:
                mTitleView.setText("");
                mButton.setText(R.string.kt_device_reconnect);
                // The listener captures loadStatus, so a countdown timeout leads to connectFail
                // and a failed add leads to addFail; with no network, netErrorDialog is shown
                // instead of either.
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!HWNetUtil.isNetworkAvailable(HWAppUtils.getContext())) {
                            netErrorDialog();
                        } else {
                            if (loadStatus == CONNECTING_FAIL) {
                                connectFail();
                            } else {
                                addFail();
                            }
                        }
                    }
                });
                mAnimTimeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTitleView.setText(R.string.hw_device_add_device_connect_failed);
                        mTitleView.startAnimation(animation);
                        mConnectTipsView.setVisibility(View.VISIBLE);
                        mConnectTipsView.startAnimation(animation);
                        mButton.setVisibility(View.VISIBLE);
                        mButton.startAnimation(animation);
                    }
                }, ANIM_DELAY);

                // A loop count of 1 plays the failure animation once.
                Glide.with(getActivity()).load(R.drawable.anim_connect_failed).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(animImageView, 1));
                break;
            case BIND_BY_OTHER:
                mTitleView.setText("");
                mButton.setText(R.string.kt_device_bind_quit);
                // Quit only finishes the host; no retry is offered in this state.
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().finish();
                    }
                });
                mAnimTimeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTitleView.setText(R.string.kt_device_bind_failed);
                        mTitleView.startAnimation(animation);
                        mConnectTipsView.setVisibility(View.VISIBLE);
                        mConnectTipsView.startAnimation(animation);
                        // Shows the message passed to gotoDeviceConnectByOther, in red bold.
                        mConnectTipsView.setText(AddFialString);
                        mConnectTipsView.setTextColor(Color.RED);
                        mConnectTipsView.setTypeface(null, Typeface.BOLD);
                        mButton.setVisibility(View.VISIBLE);
                        mButton.startAnimation(animation);
                    }
                }, ANIM_DELAY);
                Glide.with(getActivity()).load(R.drawable.anim_connect_failed).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(animImageView, 1));
                break;
            case ADD_SUCCESE:
                // Raising the stop flag here keeps the countdown from later reaching zero and
                // replacing the success view with CONNECTING_FAIL.
                removeTimeHandler();
                mConnectTipsView.setVisibility(View.GONE);
                mTitleView.setText("");
                mAnimTimeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTitleView.setText(R.string.hw_device_add_device_connect_success);
                        mTitleView.startAnimation(animation);
                        mButton.setText(R.string.kt_device_start_exp);
                        // The button passes true, so connectSuccess takes its immediate branch.
                        mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                connectSuccess(true);
                            }
                        });
                        mButton.setVisibility(View.VISIBLE);
                        mButton.startAnimation(animation);
                    }
                }, ANIM_DELAY);
                Glide.with(getActivity()).load(R.drawable.anim_connect_success).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(animImageView, 1));
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTimeTxt = getView().findViewById(R.id.device_add_connecting_time_txt);
        mTimeTxt.setText(getSpannableTimeString());
        // A SmartLink host is asked for its connect type unless Doorbell() is true. For SmartLink,
        // QR-code and AP hosts the online check starts only when the isQrCode argument is true,
        // and it counts as false when there are no arguments.
        if(getActivity() instanceof HWDeviceAddSmartLinkActivity) {
            if(!((HWDeviceAddSmartLinkActivity)getActivity()).Doorbell()){
                ((HWDeviceAddSmartLinkActivity)getActivity()).getDeviceConnnectType();
            }
            if (getArguments() != null) {
                boolean isQrCode = getArguments().getBoolean("isQrCode", false);
                if (isQrCode) {
                    ((HWDeviceAddSmartLinkActivity) getActivity()).qrCodeCheckOnline();
                }
            }
        }
        else if(getActivity() instanceof HWDeviceQrCodeAddActivity) {
            if (getArguments() != null) {
                boolean isQrCode = getArguments().getBoolean("isQrCode", false);
                if (isQrCode) {
                    ((HWDeviceQrCodeAddActivity) getActivity()).qrCodeCheckOnline();
                }
            }
        }
       else if(getActivity() instanceof HWDeviceApAddActivity) {
            if (getArguments() != null) {
                boolean isQrCode = getArguments().getBoolean("isQrCode", false);
                if (isQrCode) {
                    ((HWDeviceApAddActivity) getActivity()).qrCodeCheckOnline();
                }
            }
        }
        // Each host type gets the binding title; a host not matched here is cast to the sound-wave
        // activity, so the host must be one of these six types or the cast throws
        // ClassCastException.
        if(getActivity() instanceof HWDeviceAddSmartLinkActivity) {
            ((HWDeviceAddSmartLinkActivity)getActivity()).setTitleTxt(R.string.hw_device_add_bind_camera);
            ((HWDeviceAddSmartLinkActivity)getActivity()).showTitleBar();
        }else if(getActivity() instanceof HWDeviceAddTwoCodeActivity) {
            ((HWDeviceAddTwoCodeActivity)getActivity()).setTitleTxt(R.string.hw_device_add_bind_camera);
        }else if(getActivity() instanceof HWDeviceApAddActivity){
            ((HWDeviceApAddActivity)getActivity()).setTitleTxt(R.string.hw_device_add_bind_camera);
            ((HWDeviceApAddActivity)getActivity()).showTitleBar();
        }else if(getActivity() instanceof HWDeviceQrCodeAddActivity){
            ((HWDeviceQrCodeAddActivity)getActivity()).setTitleTxt(R.string.hw_device_add_bind_camera);
            ((HWDeviceQrCodeAddActivity)getActivity()).showTitleBar();
        }else if(getActivity() instanceof UKDoorbellAddActivity){
            ((UKDoorbellAddActivity)getActivity()).setTitleTxt(R.string.hw_device_add_bind_camera);
        }else {
            ((HWDeviceAddSoundWaveActivity) getActivity()).setTitleTxt(R.string.hw_device_add_bind_camera);
        }
        // The first tick fires after 1000 ms, so the display shows 00:60 for one second before it
        // falls to 00:59.
        mTimeHandler = new DeviceAddConnectingTimeHandler();
        Message msg = mTimeHandler.obtainMessage();
        msg.what = CONNECTING_TIME_HANDLER_WHAT;
        msg.arg1 = CONNECT_TIME;
        mTimeHandler.sendMessageDelayed(msg,1000);
        // Runs after mTimeTxt is assigned above, which this status needs.
        invalidateViewStatus(ADD_ON_GOING);
    }

    /**
     * Asks the device manager to add the device named by qrCodeString to the current group and
     * routes the result through mTimeHandler. The group name stays empty when there is no current
     * group or its id is 0 or -1; a group with id 5 named Home sends Home.
     */
    public void gotoAddDevice(final String ip, final String qrCodeString){
        // Does nothing once the flag is set, which also cancels a retry that addFail scheduled
        // earlier.
        if (stopCountDownTime)
            return;
        HWDeviceTeamItem currentDeviceTeamItem = HWDevicesManager.getInstance().currentDeviceTeamItem();
        String currentGroupName = "";
        if (currentDeviceTeamItem != null){
            if (currentDeviceTeamItem.getId() != 0 && currentDeviceTeamItem.getId() != -1) {
                currentGroupName = currentDeviceTeamItem.getName();
            }
        }
        Log.e(TAG, "currentGroupName: " + currentGroupName + " qrCodeString: " + qrCodeString);
        HWDevicesManager.getInstance().HwsdkMngAddDev(currentGroupName, qrCodeString,
                (code, obj) -> {
                    // Code 0 is success: the clock is synced to ip unless ip is empty, the device
                    // info is reported, and then success is shown. ip must not be null, since
                    // equals is called on it.
                    if ((Integer)code == 0) {
                        Log.d(TAG, "code:" + code + ",add device:" + obj.toString());
                        if (!ip.equals("")){
                            HWAPIManeger.HwsdkDevSynDate(HWDateUtil.getCurrentTimeZoneFloat(), HWDateUtil.getUtcTime(), ip);
                        }
                        updateDeviceInfoToServer(qrCodeString);
                        mTimeHandler.sendEmptyMessage(ADD_SUCCESE);
                    } else {
                                Log.e(TAG, "4444444444444444444442222code:" + code + ",add device:" + obj.toString());
                                Log.d(TAG, "code:" + code + ",add device:" + obj.toString());
                                // Inputs are kept so that addFail can repeat this same call.
                                AddIpString = ip;
                                AddQrCodeString = qrCodeString;
                                AddFialString = obj.toString();
                                // Posting to mTimeHandler moves the UI update onto that handler's
                                // thread, whatever thread this callback runs on.
                                mTimeHandler.sendEmptyMessage(ADD_FAIL);
                        }
                });

    }
    /**
     * Reports the account, locale language and current position for the added device. Index 1 of
     * getLngLat is latitude and index 0 is longitude; the hemisphere letters come from their
     * signs.
     */
    private void updateDeviceInfoToServer(String qrCodeString) {
        String account = HWUserManager.getInstance().getAccount();
        String password = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();
        double[] lngAndLat = HWLocationUtil.getLngLat();
        String latitude = String.valueOf(lngAndLat[1]);
        String longitude = String.valueOf(lngAndLat[0]);


        // Only strictly positive values give N or E: latitude -33.9 gives S, longitude 151.2 gives
        // E, and 0.0 gives S and W.
        byte lat = 'N';
        if (Double.valueOf(latitude) > 0) {
            lat = 'N';
        } else {
            lat = 'S';
        }
        byte log = 'E';
        if (Double.valueOf(longitude) > 0) {
            log = 'E';
        } else {
            log = 'W';
        }
        HWAPIManeger.HwsdkMngReportDeviceInfo(account, password, language, qrCodeString, lat, latitude, log, longitude);
    }
    /**
     * Shows an error reported outside the add call. Code 2 goes to the BIND_BY_OTHER view with its
     * quit button; any other code goes to the ordinary failure view with reconnect.
     */
    public void gotoDeviceConnectByOther(int code, String errorMessage){
        AddFialString= errorMessage;
        // Zeroing the time makes a later reconnect in addFail report failure to the host instead
        // of retrying, since 0 is not above 5.
        CONNECT_TIME = 0;
        if (code == 2)
            mTimeHandler.sendEmptyMessage(BIND_BY_OTHER);
        else
            mTimeHandler.sendEmptyMessage(ADD_FAIL);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the tick chain and makes pending retries and add calls return early.
        stopCountDownTime = true;
    }
    /**
     * Only raises the flag; queued messages stay in mTimeHandler, and any tick among them returns
     * at once.
     */
    public void removeTimeHandler() {
        stopCountDownTime = true;
    }

    /**
     * Redraws the current time and queues a new tick one second later. The tick lowers
     * CONNECT_TIME itself rather than reading arg1, and a tick already pending keeps its own chain
     * running alongside this one.
     */
    public void reSetTime(){
        mTimeTxt.setText(getSpannableTimeString());
        Message msg = mTimeHandler.obtainMessage();
        msg.what = CONNECTING_TIME_HANDLER_WHAT;
        msg.arg1 = CONNECT_TIME;
        mTimeHandler.sendMessageDelayed(msg,1000);
    }

    /**
     * Hands success to the host's addSucces and refreshes the device list with
     * HwsdkMngGetDevList(1); the two-code host gets no refresh on the immediate path. With more
     * than 14 seconds left and doorbellIF false, the handover waits 10000 ms while the refresh
     * starts at once.
     */
    private void connectSuccess(boolean doorbellIF){
        if (CONNECT_TIME > 14 && !doorbellIF) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopCountDownTime = true;
                    // Checked inside the runnable because the fragment may detach during the 10
                    // second wait.
                    if (getActivity() == null)
                        return;
                    if(getActivity() instanceof HWDeviceApAddActivity) {
                        ((HWDeviceApAddActivity)getActivity()).addSucces();
                    }else if(getActivity() instanceof HWDeviceQrCodeAddActivity) {
                        ((HWDeviceQrCodeAddActivity)getActivity()).addSucces();
                    }else if(getActivity() instanceof UKDoorbellAddActivity) {
                        ((UKDoorbellAddActivity)getActivity()).addSucces();
                    }else if(getActivity() instanceof HWDeviceAddTwoCodeActivity) {
                        ((HWDeviceAddTwoCodeActivity)getActivity()).addSucces();
                    }else {
                        ((HWDeviceAddSmartLinkActivity) getActivity()).addSucces();
                    }
                }
            }, 10000);
            HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
        } else {
            stopCountDownTime = true;
            if (getActivity() != null){
               if(getActivity() instanceof HWDeviceApAddActivity) {
                    ((HWDeviceApAddActivity)getActivity()).addSucces();
                   HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
                }else if(getActivity() instanceof HWDeviceQrCodeAddActivity) {
                    ((HWDeviceQrCodeAddActivity)getActivity()).addSucces();
                   HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
                }else if(getActivity() instanceof UKDoorbellAddActivity) {
                    ((UKDoorbellAddActivity)getActivity()).addSucces();
                   HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
                }else if(getActivity() instanceof HWDeviceAddTwoCodeActivity) {
                    ((HWDeviceAddTwoCodeActivity)getActivity()).addSucces();
                }else {
                    ((HWDeviceAddSmartLinkActivity) getActivity()).addSucces();
                  HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
                }
            }
        }
    }
    /**
     * With more than 5 seconds left, gotoAddDevice is scheduled again after 2000 ms with the
     * stored ip and code, and the countdown goes on. Otherwise the kept failure message goes to
     * the host and the countdown stops.
     */
    private void addFail(){
        if (stopCountDownTime){
            return;
        }
        // At 30 seconds left the add is retried after 2 s; at exactly 5 it is not, since the check
        // is strictly above 5.
        if (CONNECT_TIME > 5){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoAddDevice(AddIpString, AddQrCodeString);
                }
            }, 2000);
        } else {
            // Hosts other than SmartLink, AP and QR-code get no failure callback here, but the
            // countdown still stops below.
            if(getActivity() instanceof HWDeviceAddSmartLinkActivity) {
                ((HWDeviceAddSmartLinkActivity)getActivity()).addFail(AddFialString);
            }else if(getActivity() instanceof HWDeviceApAddActivity) {
                ((HWDeviceApAddActivity)getActivity()).addFail(AddFialString);
            }else if(getActivity() instanceof HWDeviceQrCodeAddActivity) {
                ((HWDeviceQrCodeAddActivity)getActivity()).addFail(AddFialString);
            }
            stopCountDownTime = true;
        }
    }

    /**
     * Handles reconnect after a countdown timeout, by host type. The sound-wave host swaps in the
     * help fragment and stops the doorbell smart link, logging its return code. The two-code host
     * shows its dialog; SmartLink, AP and QR-code hosts get connectTimeout, and any other host
     * gets nothing.
     */
    private void connectFail(){
        if (getActivity() instanceof HWDeviceAddSoundWaveActivity) {
            FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            fragmentTransaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddConnectFailHelpFragment(), "HWDeviceAddConnectFailHelpFragment");
            // Added to the back stack, so Back returns to this fragment.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            HWDevSdk hwdevsdk = new HWDevSdk();
            int ret = hwdevsdk.HwsdkDevDoorBellSmartLinkStop();
            HWLogUtils.e("doorbellSmartLinkStopCode=" + ret);
        }else if (getActivity() instanceof  HWDeviceAddTwoCodeActivity){
            ((HWDeviceAddTwoCodeActivity) getActivity()).connectFailDialog();
        }
        else {
           HWLogUtils.e("urlqrCodeString2=");
            if(getActivity() instanceof HWDeviceAddSmartLinkActivity) {
                HWLogUtils.e("urlqrCodeString1=");
               ((HWDeviceAddSmartLinkActivity) getActivity()).connectTimeout();
            }else if(getActivity() instanceof HWDeviceApAddActivity) {
               HWLogUtils.e("urlqrCodeString1=");
               ((HWDeviceApAddActivity) getActivity()).connectTimeout();
            }else if(getActivity() instanceof HWDeviceQrCodeAddActivity) {
                HWLogUtils.e("urlqrCodeString1=");
                ((HWDeviceQrCodeAddActivity) getActivity()).connectTimeout();
            }
        }
    }

    /**
     * Formats the seconds as 00:SS: 45 gives 00:45 and 7 gives 00:07. Values outside 0 to 60 give
     * an empty string, so the minutes part is always 00.
     */
    private String getTimeString() {
        String time = "";
        if (CONNECT_TIME >= 10 && CONNECT_TIME <= 60) {
            time = "00:" + String.valueOf(CONNECT_TIME);
        } else if (CONNECT_TIME >= 0 && CONNECT_TIME < 10) {
            time = "00:" + "0" + String.valueOf(CONNECT_TIME);
        }
        return time;
    }

    private SpannableString getSpannableTimeString() {
        String time = getTimeString();
        String finalString = getString(R.string.kt_device_wifi_connect_count_down, time);
        SpannableString ss = new SpannableString(finalString);
        // The rounded background covers only the first place the time text occurs in the formatted
        // string.
        ss.setSpan(new RadiusBackgroundSpan(ContextCompat.getColor(getActivity(), R.color.kt_text_blue_span), ContextCompat.getColor(getActivity(), R.color.kt_main_color), 10), finalString.indexOf(time), finalString.indexOf(time) + time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


    /**
     * Counts down once a second from CONNECTING_TIME_HANDLER_WHAT messages and forwards status
     * codes to invalidateViewStatus. A tick that finds stopCountDownTime set neither decrements
     * nor queues the next one, which ends the chain.
     */
    class DeviceAddConnectingTimeHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECTING_TIME_HANDLER_WHAT:
                    if (stopCountDownTime)
                        return;
                    CONNECT_TIME--;
                    if(mTimeTxt != null)
                        mTimeTxt.setText(getSpannableTimeString());
                    // Only an exact zero shows the timeout view and ends the chain; any other
                    // value queues the next tick one second later.
                    if (CONNECT_TIME == 0) {
                        invalidateViewStatus(CONNECTING_FAIL);
                    } else {
                        Message message = mTimeHandler.obtainMessage();
                        message.what = CONNECTING_TIME_HANDLER_WHAT;
                        mTimeHandler.sendMessageDelayed(message, 1000);
                    }
                    break;
                case ADD_FAIL:
                    invalidateViewStatus(ADD_FAIL);
                    break;
                case BIND_BY_OTHER:
                    invalidateViewStatus(BIND_BY_OTHER);
                    break;
                case ADD_SUCCESE:
                    invalidateViewStatus(ADD_SUCCESE);
                    break;
                case CONNECTING_FAIL:
                    invalidateViewStatus(CONNECTING_FAIL);
                    break;
            }
        }
    }

    /**
     * Shown instead of a retry when there is no network. OK closes the dialog and finishes the
     * host activity, which ends the whole add flow.
     */
    private void netErrorDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(getActivity());
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(getResources().getString(R.string.hw_device_add_smartlink_net_error));
        builder.setPositiveButton(R.string.hw_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
        builder.create().show();
    }


    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }

}
