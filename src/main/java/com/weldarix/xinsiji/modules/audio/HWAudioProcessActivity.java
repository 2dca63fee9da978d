/*
 * Shows and edits the audio-processing settings of the shared AudioProcessManager. On create, the
 * manager's current config is copied field by field into an AudioProcessViewModel, which is bound
 * to the layout. start() reverses that copy: it builds a new config from the view model's values
 * and hands it to the manager through reset. onSpeaker switches the device to communication mode
 * and turns the speakerphone on or off.
 */
package com.weldarix.xinsiji.modules.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.galnovik.fivesmart.audio.apm.AudioProcessConfig;
import com.galnovik.fivesmart.audio.apm.AudioProcessManager;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.databinding.ActivityAudioProcessBinding;

public class HWAudioProcessActivity extends HWBaseActivity {

    /**
     * The layout binds to this view model as its apm variable. setVM fills it from the manager,
     * and start() reads the user's edits back out of it.
     */
    private AudioProcessViewModel vm;
    /**
     * Holds the manager's config after setVM. Each start() call replaces it with a new instance,
     * and that instance is the one passed to reset.
     */
    private AudioProcessConfig mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityAudioProcessBinding mBinding = DataBindingUtil.setContentView(this, R.layout.activity_audio_process);
        // The view model must exist before setVM writes into it, and it is filled before setApm so
        // the first bind already shows the manager's values.
        vm = new AudioProcessViewModel(this);
        setVM();

        mBinding.setApm(vm);
    }

    private void setVM() {
        // Only a snapshot is taken here, so later changes made elsewhere to the manager's config
        // do not reach the screen unless setVM runs again.
        mConfig = AudioProcessManager.getInstance().getAPConfig();

        vm.setStart(mConfig.getStart());
        vm.setTargetLevel(mConfig.getTargetLevel());

        vm.setHighPassFilter(mConfig.getHighPassFilter());
        vm.setBeamForming(mConfig.getBeamForming());
        vm.setAecExtendFilter(mConfig.getAecExtendFilter());
        vm.setDelayAgnostic(mConfig.getDelayAgnostic());
        // Numeric fields are stored as strings for text entry. start() converts them back through
        // getBufferDelayMs, getSyncQueueGetTimeoutInLongValue and
        // getSyncQueueBufferCountInIntValue.
        vm.setBufferDelay(String.valueOf(mConfig.getBufferDelay()));
        vm.setCompressionGain(mConfig.getCompressionGain());
        vm.setExperimentalAGC(mConfig.getExperimentalAGC());
        vm.setExperimentalNS(mConfig.getExperimentalNS());
        vm.setSpeechIntelligibilityEnhance(mConfig.getSpeechIntelligibilityEnhance());
        vm.setNextGenerationAEC(mConfig.getNextGenerationAEC());
        vm.setVad(mConfig.getVad());
        vm.setSpeakerOn(mConfig.getSpeakerOn());

        vm.setAecNone(mConfig.getAecNone());
        vm.setAecMobile(mConfig.getAecMobile());
        vm.setAecMobileMode0(mConfig.getAecMobileMode0());
        vm.setAecMobileMode1(mConfig.getAecMobileMode1());
        vm.setAecMobileMode2(mConfig.getAecMobileMode2());
        vm.setAecMobileMode3(mConfig.getAecMobileMode3());
        vm.setAecMobileMode4(mConfig.getAecMobileMode4());
        vm.setAecPC(mConfig.getAecPC());
        vm.setAecPCMode0(mConfig.getAecPCMode0());
        vm.setAecPCMode1(mConfig.getAecPCMode1());
        vm.setAecPCMode2(mConfig.getAecPCMode2());

        vm.setAgc(mConfig.getAgc());
        vm.setAgcMode0(mConfig.getAgcMode0());
        vm.setAgcMode1(mConfig.getAgcMode1());
        vm.setAgcMode2(mConfig.getAgcMode2());

        vm.setNs(mConfig.getNs());
        vm.setNsMode0(mConfig.getNsMode0());
        vm.setNsMode1(mConfig.getNsMode1());
        vm.setNsMode2(mConfig.getNsMode2());
        vm.setNsMode3(mConfig.getNsMode3());

        vm.setSyncQueueGetTimeout(String.valueOf(mConfig.getSyncQueueGetTimeout()));
        vm.setSyncQueueBufferCount(String.valueOf(mConfig.getSyncQueueBufferCount()));
    }

    public void onSpeaker(boolean checked) {
        AudioManager mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // The mode is set before the speakerphone is toggled. Both calls act on the app-wide
        // AudioManager, not just this screen.
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setSpeakerphoneOn(checked);//打开扬声器
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the view model's start flag is cleared here. The manager is not passed a new config
        // by this method.
        vm.setStart(false);
    }

    public void start() {
        // A fresh config is built so that every field comes from the view model rather than being
        // merged with the manager's previous config.
        mConfig = new AudioProcessConfig();
        mConfig.setStart(vm.getStart());
        mConfig.setTargetLevel(vm.getTargetLevel());

        mConfig.setHighPassFilter(vm.getHighPassFilter());
        mConfig.setBeamForming(vm.getBeamForming());
        mConfig.setAecExtendFilter(vm.getAecExtendFilter());
        mConfig.setDelayAgnostic(vm.getDelayAgnostic());
        mConfig.setBufferDelay(vm.getBufferDelayMs());
        mConfig.setCompressionGain(vm.getCompressionGain());
        mConfig.setExperimentalAGC(vm.getExperimentalAGC());
        mConfig.setExperimentalNS(vm.getExperimentalNS());
        mConfig.setSpeechIntelligibilityEnhance(vm.getSpeechIntelligibilityEnhance());
        mConfig.setNextGenerationAEC(vm.getNextGenerationAEC());
        mConfig.setVad(vm.getVad());
        mConfig.setSpeakerOn(vm.getSpeakerOn());

        mConfig.setAecNone(vm.getAecNone());
        mConfig.setAecMobile(vm.getAecMobile());
        mConfig.setAecMobileMode0(vm.getAecMobileMode0());
        mConfig.setAecMobileMode1(vm.getAecMobileMode1());
        mConfig.setAecMobileMode2(vm.getAecMobileMode2());
        mConfig.setAecMobileMode3(vm.getAecMobileMode3());
        mConfig.setAecMobileMode4(vm.getAecMobileMode4());
        mConfig.setAecPC(vm.getAecPC());
        mConfig.setAecPCMode0(vm.getAecPCMode0());
        mConfig.setAecPCMode1(vm.getAecPCMode1());
        mConfig.setAecPCMode2(vm.getAecPCMode2());

        mConfig.setAgc(vm.getAgc());
        mConfig.setAgcMode0(vm.getAgcMode0());
        mConfig.setAgcMode1(vm.getAgcMode1());
        mConfig.setAgcMode2(vm.getAgcMode2());

        mConfig.setNs(vm.getNs());
        mConfig.setNsMode0(vm.getNsMode0());
        mConfig.setNsMode1(vm.getNsMode1());
        mConfig.setNsMode2(vm.getNsMode2());
        mConfig.setNsMode3(vm.getNsMode3());

        mConfig.setSyncQueueGetTimeout(vm.getSyncQueueGetTimeoutInLongValue());
        mConfig.setSyncQueueBufferCount(vm.getSyncQueueBufferCountInIntValue());

        // The whole config, including the start flag, reaches the manager in this single reset
        // call.
        AudioProcessManager.getInstance().reset(mConfig);
    }

    /**
     * This activity supplies no adapter to the base class and returns null.
     */
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
