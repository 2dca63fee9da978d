/*
 * Runs the step that sends a sound wave and shows its progress. On activity creation it wires the
 * views and builds an endless rotation for the progress image. It then starts a MediaRecorder on
 * the microphone, whose amplitude a background thread polls and the voice line view draws as
 * volume. Unless the host's help dialog is showing, it then plays the sound wave. The host drives
 * the progress bar through setMax and setSoundProgress. It switches the screen between finished
 * and sending through canRePlay and Playing, which also set the playing flag read by the amplitude
 * handler. onDestroy ends polling, cancels the pending ripple message and releases the recorder.
 */
package com.weldarix.xinsiji.modules.device.add.soundwave;

import android.Manifest;
import android.graphics.Paint;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.modules.device.add.HWDeviceQrCodeAddActivity;
import com.weldarix.xinsiji.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.weldarix.xinsiji.modules.device.add.weight.HWRippleLayout;
import com.weldarix.xinsiji.modules.device.add.weight.HWRoundProgressBar;
import com.weldarix.xinsiji.modules.device.add.weight.HWVoiceLineView;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class HWDeviceAddSoundWaveSendFragment extends HWBaseFragment implements View.OnClickListener {

    private TextView mNextBtn;
    private TextView sendTextView, tip1, tip2, topTextView;
    private HWRoundProgressBar progressBar;
    private TextView lightStateBtn;
    Animation operatingAnim;
    Thread thread;
    /**
     * Counts sound-wave plays, starting at 1 for the automatic first play, and each replay tap
     * adds one. For example, after two replays it reaches 3, and the next canRePlay on a
     * smart-link host moves on to connecting.
     */
    private int PlayCount = 1;


    // Keeps the amplitude polling thread running
    private boolean isAlive = true;
    /**
     * True while a wave is playing. The amplitude handler uses it to choose between dividing by 10
     * and dividing by 200.
     */
    private boolean playing = true;

    private HWRippleLayout mRippleLayout;
    /**
     * Set on the first tap of the ripple button and never cleared in this class, so the 5-second
     * ripple runs once.
     */
    private boolean isSending;
    /**
     * Receives the message posted 5000 ms after the ripple tap; it ends the ripple and gives the
     * next button its active look.
     */
    Handler testHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sendSoundWaveOver();
        }

    };

    private ImageView clickImageView, progressImg, soundBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hw_device_add_device_sending_sound_wave_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNextBtn = (TextView) getView().findViewById(R.id.hw_device_add_send_sound_wave_next_btn);
        mNextBtn.setOnClickListener(this);
        // Not clickable after the listener is set, so it stays inert until sendSoundWaveOver calls
        // setOnClickListener again, which makes the view clickable.
        mNextBtn.setClickable(false);
        sendTextView = (TextView) getView().findViewById(R.id.device_add_sending_sound_txt);
        sendTextView.setVisibility(View.GONE);

        tip1 = (TextView) getView().findViewById(R.id.hw_add_device_sending_not_light_txt);
        tip2 = (TextView) getView().findViewById(R.id.hw_add_device_sending_not_light_txt2);
        tip1.setVisibility(View.GONE);
        tip2.setVisibility(View.GONE);
        topTextView = (TextView) getView().findViewById(R.id.hw_add_device_sending_sound_txt);
        topTextView.setText(getActivity().getResources().getString(R.string.hw_device_add_sound_wave_sending_prompt_text));
        if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
            int connectType = ((HWDeviceAddSmartLinkActivity) getActivity()).getDeviceConnnectType();
            // Connect type 1 selects the wired-variant wording for the first tip.
            if (connectType == 1) {
                tip1.setText(getActivity().getResources().getString(R.string.hw_device_add_device_soundwaves_sendcomplete_wifi_wired_tip_text1));
            }
        }
        getView().findViewById(R.id.device_add_sending_sound_btn).setOnClickListener(this);

        progressBar = (HWRoundProgressBar) getView().findViewById(R.id.hw_add_device_sending_progress_bar);

        lightStateBtn = (TextView) getView().findViewById(R.id.hw_add_device_sending_light_state_btn);
        lightStateBtn.setOnClickListener(this);
        lightStateBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        lightStateBtn.getPaint().setAntiAlias(true);
        // Looks up the same id as soundBtn below, so both fields refer to one view.
        clickImageView = (ImageView) getView().findViewById(R.id.hw_add_device_sending_sound_btn);
        progressImg = (ImageView) getView().findViewById(R.id.hw_add_device_sending_sound_progress_img);
        // Rotates from 0 to 355 degrees around its own centre, linearly, every 2000 ms, without
        // end.
        operatingAnim = new RotateAnimation(0f, 355f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setDuration(2000);
        progressImg.setAnimation(operatingAnim);
        progressImg.setVisibility(View.GONE);

        if (getActivity() instanceof HWDeviceAddSoundWaveActivity) {
            ((HWDeviceAddSoundWaveActivity) getActivity()).setTitleTxt(R.string.hw_device_add_send_sound_wave);
        }
        if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
            ((HWDeviceAddSmartLinkActivity) getActivity()).showTitleBar();
            ((HWDeviceAddSmartLinkActivity) getActivity()).setTitleTxt(R.string.hw_device_add_send_sound_wave);
        }
        mRippleLayout = (HWRippleLayout) getView().findViewById(R.id.device_add_send_ripple_layout);
        mRippleLayout.setOnClickListener(this);

        soundBtn = (ImageView) getView().findViewById(R.id.hw_add_device_sending_sound_btn);
        soundBtn.setOnClickListener(this);
        // Stays disabled until canRePlay offers a replay; Playing disables it again.
        soundBtn.setClickable(false);

        voiceLineView = getView().findViewById(R.id.hw_add_device_sending_sound_voic_line);

        // Converts the recorder's amplitude into a decibel value for the voice line view
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mMediaRecorder == null) {
                    return;
                }
                // While playing, for example, an amplitude of 5000 gives a ratio of 500, and
                // 20·log10(500) is about 54. A zero reading reuses the last positive ratio so the
                // line does not drop between samples.
                double ratio = (double) mMediaRecorder.getMaxAmplitude() / 10.0;
                double db = 0;
                if (ratio > 0) {
                    MaxAmplitude = ratio;
                } else {
                    ratio = MaxAmplitude;
                }
                // When not playing, a fresh reading divided by 200 replaces the ratio and skips
                // the fallback. For example, 5000 gives 25, which is about 28.
                if (!playing) {
                    ratio = (double) mMediaRecorder.getMaxAmplitude() / 200.0;
                }
                // Ratios of 1 or less are shown as 0, which keeps the logarithm from going
                // negative.
                if (ratio > 1) {
                    db = 20 * Math.log10(ratio);
                }
                voiceLineView.setVolume((int) (db));
            }
        };

        // onDestroy sets the recorder to null, so a new one is usually built here; an existing
        // recorder is reset to its idle state before it is reused.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        } else {
            mMediaRecorder.reset();
        }
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // The microphone source is set at once if recording is already allowed; otherwise it is
        // set from the permission callback.
        if (PermissionsChecker.isAllRequestedPermissionsGranted(rxPermissions, Manifest.permission.RECORD_AUDIO)) {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        } else {
            PermissionsChecker.requestEachPermission(getActivity(), new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                        @Override
                        public void onAllGranted() {
                            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

                        }
                    },
                    Manifest.permission.RECORD_AUDIO);
        }

        // If setup, prepare or start fails, the error is only logged. The screen stays, but no
        // polling thread runs.
        try {
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            // Ten minutes
            mMediaRecorder.setMaxDuration(10 * 60 * 1000);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Polls the amplitude every 50 ms while the fragment is alive
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop stops once onDestroy clears isAlive. Each pass only posts an empty
                    // message, and the handler reads the recorder on the thread it belongs to.
                    while (isAlive) {
                        handler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The wave plays only while the host's help dialog is not showing, and any host that is
        // not the QR-code activity is treated as the smart-link activity.
        if (getActivity() instanceof HWDeviceQrCodeAddActivity ? !((HWDeviceQrCodeAddActivity) getActivity()).gotoHelpDialogShow
                : !((HWDeviceAddSmartLinkActivity) getActivity()).gotoHelpDialogShow) {
            playSound();
        }


    }

    @Override
    public void onDestroy() {
        // Clearing the flag ends the polling loop, and removing the pending messages keeps
        // sendSoundWaveOver from running after the fragment is gone.
        isAlive = false;
        testHandler.removeCallbacksAndMessages(null);
        try {
            if (progressImg != null) {
                progressImg.clearAnimation();
            }
            // stop throws if the recorder never started, as when setup failed. The catch lets the
            // release below still run.
            mMediaRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        super.onDestroy();
    }

    public void setMax(int d) {
        progressBar.setMax(d);
    }

    /**
     * Negative progress values are ignored, and the bar keeps its last value.
     */
    public void setSoundProgress(int d) {
        if (d < 0) {
            return;
        }
        progressBar.setProgress(d);
    }

    /**
     * Smart-link hosts: doorbells go through the host's doorbellSmart, other devices through
     * HwsdkDevSeekWifi, whose callback result is ignored. A QR-code host only plays the sound wave.
     * The sound wave itself starts only after the permissions are granted.
     */
    public void playSound() {
        if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
            // Collects the Wi-Fi password and QR string from the host and the current IP and SSID
            // from the network, which are then handed to the doorbell or seek-Wi-Fi call.
            final String password = ((HWDeviceAddSmartLinkActivity) getActivity()).getWifiPassword();
            String qrString = ((HWDeviceAddSmartLinkActivity) getActivity()).getQrCodeString();
            String ip = HWNetUtil.getWifiIpAddress();
            ((HWDeviceAddSmartLinkActivity) getActivity()).setTitleTxt(R.string.hw_device_add_send_sound_wave);
            final String ssid = HWNetUtil.getWifiSSID();
            boolean isDoorbell = ((HWDeviceAddSmartLinkActivity) getActivity()).Doorbell();
            if (isDoorbell) {
                ((HWDeviceAddSmartLinkActivity) getActivity()).doorbellSmart(ssid, password, ip);
            } else {
                HWDevicesManager.getInstance().HwsdkDevSeekWifi(qrString, ip, ssid, password, new HWCallBack() {
                    @Override
                    public void callback(Object object, Object object2) {

                    }
                });
                HWLogUtils.e("ipcStartSmartlinkCode=");

            }
            PermissionsChecker.requestEachPermission(getActivity(), new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                        @Override
                        public void onAllGranted() {
                            ((HWDeviceAddSmartLinkActivity) getActivity()).startSoundwave(ssid, password);
                            clickImageView.setImageResource(R.mipmap.hw_add_device_sending_sound_pic_2);
                        }
                    },
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (getActivity() instanceof HWDeviceQrCodeAddActivity) {
            final HWDeviceQrCodeAddActivity host = (HWDeviceQrCodeAddActivity) getActivity();
            PermissionsChecker.requestEachPermission(host, new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                        @Override
                        public void onAllGranted() {
                            host.startSoundwave(HWNetUtil.getWifiSSID(), host.getWifiPassword());
                            clickImageView.setImageResource(R.mipmap.hw_add_device_sending_sound_pic_2);
                        }
                    },
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Switches to the finished state. The spinner and the replay hint appear, the replay button
     * becomes clickable, the bar and voice line are hidden, and playing is cleared so the
     * amplitude handler divides by 200.
     */
    public void canRePlay() {
        progressImg.setAnimation(operatingAnim);
        progressImg.setVisibility(View.VISIBLE);
        sendTextView.setVisibility(View.VISIBLE);

        soundBtn.setClickable(true);
        playing = false;
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        voiceLineView.setVisibility(View.GONE);
        tip1.setVisibility(View.VISIBLE);
        tip2.setVisibility(View.VISIBLE);
        // The QR-code host supplies the connect type; any other host is treated as the smart-link
        // activity, and type 1 selects the wired wording.
        int connectType = getActivity() instanceof HWDeviceQrCodeAddActivity ? ((HWDeviceQrCodeAddActivity) getActivity()).getDeviceConnnectType()
                : ((HWDeviceAddSmartLinkActivity) getActivity()).getDeviceConnnectType();
        if (connectType == 1) {
            topTextView.setText(getActivity().getResources().getString(R.string.hw_device_add_device_soundwaves_sendcomplete_wifi_wired_text));
        } else {
            topTextView.setText(getActivity().getResources().getString(R.string.hw_device_add_device_soundwaves_sendcomplete_text));
        }

        // From the third play onward, a smart-link host stops the recorder and goes straight to
        // the connecting step. A QR-code host only stays on the finished screen.
        if (PlayCount >= 3) {
            if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
                try {
                    mMediaRecorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((HWDeviceAddSmartLinkActivity) getActivity()).gotoConntingFragment("SoundWaveSendFragmentNextBtn");
            }

        }
        clickImageView.setImageResource(R.mipmap.hw_add_device_sending_sound_pic_1);
    }

    /**
     * Reverses canRePlay. It hides and stops the spinner, hides the tips, disables replay, shows
     * the bar and voice line and sets playing so amplitude is scaled by 10.
     */
    public void Playing() {
        operatingAnim.reset();
        progressImg.setVisibility(View.GONE);
        progressImg.clearAnimation();
        tip1.setVisibility(View.GONE);
        tip2.setVisibility(View.GONE);
        clickImageView.setImageResource(R.mipmap.hw_add_device_sending_sound_pic_2);
        sendTextView.setVisibility(View.GONE);
        playing = true;
        soundBtn.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        voiceLineView.setVisibility(View.VISIBLE);
        topTextView.setText(getActivity().getResources().getString(R.string.hw_device_add_sound_wave_sending_prompt_text));
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_device_add_send_sound_wave_next_btn:
                if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
                    ((HWDeviceAddSmartLinkActivity) getActivity()).gotoConntingFragment("SoundWaveSendFragmentNextBtn");
                }
                break;
            case R.id.hw_add_device_sending_light_state_btn:
                if (getActivity() instanceof HWDeviceQrCodeAddActivity) {
                    ((HWDeviceQrCodeAddActivity) getActivity()).showLightStateDialog();
                } else {
                    ((HWDeviceAddSmartLinkActivity) getActivity()).showLightStateDialog();
                }
                break;
            case R.id.device_add_sending_sound_btn:
                // Only the first tap starts the ripple and schedules the 5000 ms message to
                // testHandler.
                if (!isSending) {
                    isSending = true;
                    mRippleLayout.startRippleAnimation();
                    testHandler.sendMessageDelayed(testHandler.obtainMessage(), 5000);
                }
                break;
            case R.id.hw_add_device_sending_sound_btn:
                // The count rises before the host replays, and Playing switches the screen to the
                // sending state right away.
                PlayCount++;
                if (getActivity() instanceof HWDeviceQrCodeAddActivity) {
                    ((HWDeviceQrCodeAddActivity) getActivity()).rePlaySound();
                } else {
                    ((HWDeviceAddSmartLinkActivity) getActivity()).rePlaySound();
                }
                Playing();
                break;
        }
    }

    /**
     * Runs on the main thread from testHandler. It stops the ripple, gives the next button its
     * active background and colour, and restores its listener so taps reach onClick.
     */
    public void sendSoundWaveOver() {
        mRippleLayout.stopRippleAnimation();
        mNextBtn.setBackgroundResource(R.drawable.hw_device_add_next_btn_click_seleor);
        mNextBtn.setTextColor(getResources().getColor(R.color.hw_main_color));
        mNextBtn.setOnClickListener(this);
    }

    /**
     * Created in onActivityCreated on the main thread, and it receives the empty messages from the
     * polling thread.
     */
    private Handler handler;
    // Last positive amplitude ratio, reused when the recorder reports none
    private double MaxAmplitude = 0;

    private HWVoiceLineView voiceLineView;
    private MediaRecorder mMediaRecorder;
}
