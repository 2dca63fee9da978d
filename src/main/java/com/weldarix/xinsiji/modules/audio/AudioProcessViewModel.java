/*
 * Keeps the audio processing screen's switches and text fields for Android data binding, and
 * passes the Start and speaker actions on to HWAudioProcessActivity. Every setter stores its value
 * and then calls notifyPropertyChanged with the BR id generated from the matching @Bindable
 * getter, so bound views redraw. The three numeric getters parse their stored text each time they
 * are called and fall back to values from a default AudioProcessConfig. Each flag is stored on its
 * own, so nothing here makes the modes of a group exclusive.
 */
package com.weldarix.xinsiji.modules.audio;

import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.galnovik.fivesmart.audio.apm.AudioProcessConfig;
import com.weldarix.xinsiji.BR;

/**
 * Bound state of the audio processing screen. Numeric settings are held as the text of their
 * fields and converted when the configuration is built; text that is not a number gives the
 * configuration's default.
 */
public class AudioProcessViewModel extends BaseObservable {

    /**
     * Receives the start and speaker actions for as long as the model lives.
     */
    private final HWAudioProcessActivity mActivity;
    /**
     * Built once with no arguments; only its getters are read, to supply fallback values when a
     * numeric field cannot be parsed.
     */
    private final AudioProcessConfig mDefaults = new AudioProcessConfig();

    /**
     * Running state; onStart flips it before asking the activity to act.
     */
    private boolean start;
    private boolean highPassFilter;
    private boolean beamForming;
    private boolean aecExtendFilter;
    private boolean delayAgnostic;
    private boolean experimentalAGC;
    private boolean experimentalNS;
    private boolean speechIntelligibilityEnhance;
    private boolean nextGenerationAEC;
    private boolean vad;
    /**
     * Mirrors the speaker check box, so that onSpeaker can toggle it when the event comes from a
     * view that is not a CompoundButton.
     */
    private boolean speakerOn;
    private boolean aecNone;
    private boolean aecMobile;
    /**
     * The mode flags of a group are independent fields: setting one does not clear the others, so
     * any exclusivity has to come from the layout or the caller.
     */
    private boolean aecMobileMode0;
    private boolean aecMobileMode1;
    private boolean aecMobileMode2;
    private boolean aecMobileMode3;
    private boolean aecMobileMode4;
    private boolean aecPC;
    private boolean aecPCMode0;
    private boolean aecPCMode1;
    private boolean aecPCMode2;
    private boolean agc;
    private boolean agcMode0;
    private boolean agcMode1;
    private boolean agcMode2;
    private boolean ns;
    private boolean nsMode0;
    private boolean nsMode1;
    private boolean nsMode2;
    private boolean nsMode3;
    /**
     * Raw text of the numeric inputs, null until first set. Only bufferDelay, syncQueueGetTimeout
     * and syncQueueBufferCount are parsed in this class, and for those a null value ends in the
     * catch just like bad text.
     */
    private String targetLevel;
    private String compressionGain;
    private String bufferDelay;
    private String syncQueueGetTimeout;
    private String syncQueueBufferCount;

    public AudioProcessViewModel(HWAudioProcessActivity activity) {
        mActivity = activity;
    }

    /**
     * The Start/Stop button: flips the running state and applies the settings.
     */
    public void onStart(View view) {
        // The flag is flipped first, so the model already holds the new state when the activity's
        // start runs; a stopped model becomes running before the call.
        setStart(!start);
        mActivity.start();
    }

    /**
     * The speaker check box: routes the sound to the loudspeaker while checked.
     */
    public void onSpeaker(View view) {
        // A CompoundButton has already toggled itself when the click arrives, so its checked state
        // is used as is; for any other view the stored flag is inverted, e.g. false becomes true.
        boolean checked = view instanceof CompoundButton ? ((CompoundButton) view).isChecked() : !speakerOn;
        // Stored and notified before the activity routes the sound, so the bound check box stays
        // in step with the value passed on.
        setSpeakerOn(checked);
        mActivity.onSpeaker(checked);
    }

    /**
     * Parses bufferDelay as a whole number after trimming spaces: " 40 " gives 40, while "40ms",
     * "abc" or null throw and give the default's buffer delay.
     */
    public int getBufferDelayMs() {
        try {
            return Integer.parseInt(bufferDelay.trim());
        } catch (Exception e) {
            // The fallback is read from mDefaults on each failure, and the stored text stays as
            // typed.
            return mDefaults.getBufferDelay();
        }
    }

    /**
     * Same scheme as getBufferDelayMs but as a long: "3000" gives 3000, while text that overflows
     * a long or is not a number gives the default's timeout.
     */
    public long getSyncQueueGetTimeoutInLongValue() {
        try {
            return Long.parseLong(syncQueueGetTimeout.trim());
        } catch (Exception e) {
            return mDefaults.getSyncQueueGetTimeout();
        }
    }

    /**
     * The queue needs at least one buffer, so a count below 1 gives the default.
     */
    public int getSyncQueueBufferCountInIntValue() {
        try {
            // Zero and negative counts parse without error, so the range is checked separately:
            // "4" gives 4, "0" and "-2" fall to the default, and "x" fails parsing and reaches the
            // catch.
            int count = Integer.parseInt(syncQueueBufferCount.trim());
            return count > 0 ? count : mDefaults.getSyncQueueBufferCount();
        } catch (Exception e) {
            return mDefaults.getSyncQueueBufferCount();
        }
    }

    @Bindable
    public boolean getStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
        // Notifies even when the value is unchanged, so every call redraws the bound views.
        notifyPropertyChanged(BR.start);
    }

    @Bindable
    public boolean getHighPassFilter() {
        return highPassFilter;
    }

    public void setHighPassFilter(boolean highPassFilter) {
        this.highPassFilter = highPassFilter;
        notifyPropertyChanged(BR.highPassFilter);
    }

    @Bindable
    public boolean getBeamForming() {
        return beamForming;
    }

    public void setBeamForming(boolean beamForming) {
        this.beamForming = beamForming;
        notifyPropertyChanged(BR.beamForming);
    }

    @Bindable
    public boolean getAecExtendFilter() {
        return aecExtendFilter;
    }

    public void setAecExtendFilter(boolean aecExtendFilter) {
        this.aecExtendFilter = aecExtendFilter;
        notifyPropertyChanged(BR.aecExtendFilter);
    }

    @Bindable
    public boolean getDelayAgnostic() {
        return delayAgnostic;
    }

    public void setDelayAgnostic(boolean delayAgnostic) {
        this.delayAgnostic = delayAgnostic;
        notifyPropertyChanged(BR.delayAgnostic);
    }

    @Bindable
    public boolean getExperimentalAGC() {
        return experimentalAGC;
    }

    public void setExperimentalAGC(boolean experimentalAGC) {
        this.experimentalAGC = experimentalAGC;
        notifyPropertyChanged(BR.experimentalAGC);
    }

    @Bindable
    public boolean getExperimentalNS() {
        return experimentalNS;
    }

    public void setExperimentalNS(boolean experimentalNS) {
        this.experimentalNS = experimentalNS;
        notifyPropertyChanged(BR.experimentalNS);
    }

    @Bindable
    public boolean getSpeechIntelligibilityEnhance() {
        return speechIntelligibilityEnhance;
    }

    public void setSpeechIntelligibilityEnhance(boolean speechIntelligibilityEnhance) {
        this.speechIntelligibilityEnhance = speechIntelligibilityEnhance;
        notifyPropertyChanged(BR.speechIntelligibilityEnhance);
    }

    @Bindable
    public boolean getNextGenerationAEC() {
        return nextGenerationAEC;
    }

    public void setNextGenerationAEC(boolean nextGenerationAEC) {
        this.nextGenerationAEC = nextGenerationAEC;
        notifyPropertyChanged(BR.nextGenerationAEC);
    }

    @Bindable
    public boolean getVad() {
        return vad;
    }

    public void setVad(boolean vad) {
        this.vad = vad;
        notifyPropertyChanged(BR.vad);
    }

    @Bindable
    public boolean getSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
        notifyPropertyChanged(BR.speakerOn);
    }

    @Bindable
    public boolean getAecNone() {
        return aecNone;
    }

    /**
     * aecNone, aecMobile and aecPC are separate flags like the mode flags; setting one leaves the
     * other two as they are.
     */
    public void setAecNone(boolean aecNone) {
        this.aecNone = aecNone;
        notifyPropertyChanged(BR.aecNone);
    }

    @Bindable
    public boolean getAecMobile() {
        return aecMobile;
    }

    public void setAecMobile(boolean aecMobile) {
        this.aecMobile = aecMobile;
        notifyPropertyChanged(BR.aecMobile);
    }

    @Bindable
    public boolean getAecMobileMode0() {
        return aecMobileMode0;
    }

    public void setAecMobileMode0(boolean aecMobileMode0) {
        this.aecMobileMode0 = aecMobileMode0;
        notifyPropertyChanged(BR.aecMobileMode0);
    }

    @Bindable
    public boolean getAecMobileMode1() {
        return aecMobileMode1;
    }

    public void setAecMobileMode1(boolean aecMobileMode1) {
        this.aecMobileMode1 = aecMobileMode1;
        notifyPropertyChanged(BR.aecMobileMode1);
    }

    @Bindable
    public boolean getAecMobileMode2() {
        return aecMobileMode2;
    }

    public void setAecMobileMode2(boolean aecMobileMode2) {
        this.aecMobileMode2 = aecMobileMode2;
        notifyPropertyChanged(BR.aecMobileMode2);
    }

    @Bindable
    public boolean getAecMobileMode3() {
        return aecMobileMode3;
    }

    public void setAecMobileMode3(boolean aecMobileMode3) {
        this.aecMobileMode3 = aecMobileMode3;
        notifyPropertyChanged(BR.aecMobileMode3);
    }

    @Bindable
    public boolean getAecMobileMode4() {
        return aecMobileMode4;
    }

    public void setAecMobileMode4(boolean aecMobileMode4) {
        this.aecMobileMode4 = aecMobileMode4;
        notifyPropertyChanged(BR.aecMobileMode4);
    }

    @Bindable
    public boolean getAecPC() {
        return aecPC;
    }

    public void setAecPC(boolean aecPC) {
        this.aecPC = aecPC;
        notifyPropertyChanged(BR.aecPC);
    }

    @Bindable
    public boolean getAecPCMode0() {
        return aecPCMode0;
    }

    public void setAecPCMode0(boolean aecPCMode0) {
        this.aecPCMode0 = aecPCMode0;
        notifyPropertyChanged(BR.aecPCMode0);
    }

    @Bindable
    public boolean getAecPCMode1() {
        return aecPCMode1;
    }

    public void setAecPCMode1(boolean aecPCMode1) {
        this.aecPCMode1 = aecPCMode1;
        notifyPropertyChanged(BR.aecPCMode1);
    }

    @Bindable
    public boolean getAecPCMode2() {
        return aecPCMode2;
    }

    public void setAecPCMode2(boolean aecPCMode2) {
        this.aecPCMode2 = aecPCMode2;
        notifyPropertyChanged(BR.aecPCMode2);
    }

    @Bindable
    public boolean getAgc() {
        return agc;
    }

    /**
     * agc and ns relate to their mode flags by name only; these setters do not touch the mode
     * flags when the group flag changes.
     */
    public void setAgc(boolean agc) {
        this.agc = agc;
        notifyPropertyChanged(BR.agc);
    }

    @Bindable
    public boolean getAgcMode0() {
        return agcMode0;
    }

    public void setAgcMode0(boolean agcMode0) {
        this.agcMode0 = agcMode0;
        notifyPropertyChanged(BR.agcMode0);
    }

    @Bindable
    public boolean getAgcMode1() {
        return agcMode1;
    }

    public void setAgcMode1(boolean agcMode1) {
        this.agcMode1 = agcMode1;
        notifyPropertyChanged(BR.agcMode1);
    }

    @Bindable
    public boolean getAgcMode2() {
        return agcMode2;
    }

    public void setAgcMode2(boolean agcMode2) {
        this.agcMode2 = agcMode2;
        notifyPropertyChanged(BR.agcMode2);
    }

    @Bindable
    public boolean getNs() {
        return ns;
    }

    public void setNs(boolean ns) {
        this.ns = ns;
        notifyPropertyChanged(BR.ns);
    }

    @Bindable
    public boolean getNsMode0() {
        return nsMode0;
    }

    public void setNsMode0(boolean nsMode0) {
        this.nsMode0 = nsMode0;
        notifyPropertyChanged(BR.nsMode0);
    }

    @Bindable
    public boolean getNsMode1() {
        return nsMode1;
    }

    public void setNsMode1(boolean nsMode1) {
        this.nsMode1 = nsMode1;
        notifyPropertyChanged(BR.nsMode1);
    }

    @Bindable
    public boolean getNsMode2() {
        return nsMode2;
    }

    public void setNsMode2(boolean nsMode2) {
        this.nsMode2 = nsMode2;
        notifyPropertyChanged(BR.nsMode2);
    }

    @Bindable
    public boolean getNsMode3() {
        return nsMode3;
    }

    public void setNsMode3(boolean nsMode3) {
        this.nsMode3 = nsMode3;
        notifyPropertyChanged(BR.nsMode3);
    }

    @Bindable
    public String getTargetLevel() {
        return targetLevel;
    }

    /**
     * targetLevel and compressionGain have no parsing getter in this class, so whatever converts
     * them must handle null and non-numeric text itself.
     */
    public void setTargetLevel(String targetLevel) {
        this.targetLevel = targetLevel;
        notifyPropertyChanged(BR.targetLevel);
    }

    @Bindable
    public String getCompressionGain() {
        return compressionGain;
    }

    public void setCompressionGain(String compressionGain) {
        this.compressionGain = compressionGain;
        notifyPropertyChanged(BR.compressionGain);
    }

    @Bindable
    public String getBufferDelay() {
        return bufferDelay;
    }

    /**
     * Stored as typed; getBufferDelayMs converts it only when asked, so invalid text sits here
     * until then.
     */
    public void setBufferDelay(String bufferDelay) {
        this.bufferDelay = bufferDelay;
        notifyPropertyChanged(BR.bufferDelay);
    }

    @Bindable
    public String getSyncQueueGetTimeout() {
        return syncQueueGetTimeout;
    }

    public void setSyncQueueGetTimeout(String syncQueueGetTimeout) {
        this.syncQueueGetTimeout = syncQueueGetTimeout;
        notifyPropertyChanged(BR.syncQueueGetTimeout);
    }

    @Bindable
    public String getSyncQueueBufferCount() {
        return syncQueueBufferCount;
    }

    /**
     * Any text is accepted here; the at-least-one rule is applied only by
     * getSyncQueueBufferCountInIntValue.
     */
    public void setSyncQueueBufferCount(String syncQueueBufferCount) {
        this.syncQueueBufferCount = syncQueueBufferCount;
        notifyPropertyChanged(BR.syncQueueBufferCount);
    }
}
