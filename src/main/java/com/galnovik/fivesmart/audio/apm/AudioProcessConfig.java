/*
 * Holds the voice processing settings as plain fields with one getter and one setter each; no
 * method reads another field, checks a value or keeps modes exclusive. Each echo cancelling mode,
 * gain control mode and noise suppression level is its own boolean, so a caller picks one by
 * turning its flag on and the others off by hand. Levels and gain are kept as strings, delays and
 * queue sizes as numbers, and a new instance starts from the defaults set on the fields.
 */
package com.galnovik.fivesmart.audio.apm;

/**
 * Settings of the voice processing: echo cancelling (none, mobile or PC mode and their levels),
 * noise suppression, gain control and the playback queue. Defaults: mobile echo cancelling at
 * level 3, noise suppression at level 2, gain control at level 0.
 */
public class AudioProcessConfig {
    /**
     * Starts false; getStart and setStart only store it, and nothing in this class starts or stops
     * processing when it changes.
     */
    private boolean start = false;
    /**
     * On by default, along with the extended echo filter and delay-agnostic mode; beam forming
     * starts off.
     */
    private boolean highPassFilter = true;
    private boolean beamForming = false;
    private boolean aecExtendFilter = true;
    private boolean delayAgnostic = true;
    /**
     * The experimental, intelligibility, next-generation echo and voice-activity switches all
     * start off.
     */
    private boolean experimentalAGC = false;
    private boolean experimentalNS = false;
    private boolean speechIntelligibilityEnhance = false;
    private boolean nextGenerationAEC = false;
    private boolean vad = false;
    private boolean speakerOn = false;
    /**
     * aecNone, aecMobile and aecPC select the echo cancelling kind; only aecMobile starts true,
     * and each setter leaves the other two untouched, so switching kinds takes two calls.
     */
    private boolean aecNone = false;
    private boolean aecMobile = true;
    /**
     * Mobile echo cancelling levels 0 to 4; only aecMobileMode3 starts true, which gives the level
     * 3 default.
     */
    private boolean aecMobileMode0 = false;
    private boolean aecMobileMode1 = false;
    private boolean aecMobileMode2 = false;
    private boolean aecMobileMode3 = true;
    private boolean aecMobileMode4 = false;
    private boolean aecPC = false;
    /**
     * PC echo cancelling levels 0 to 2, with aecPCMode2 on by default even though aecPC itself
     * starts off, so a PC level is already chosen if that kind is turned on.
     */
    private boolean aecPCMode0 = false;
    private boolean aecPCMode1 = false;
    private boolean aecPCMode2 = true;
    private boolean agc = true;
    /**
     * Gain control levels 0 to 2; agcMode0 starts on, giving the level 0 default while agc is
     * true.
     */
    private boolean agcMode0 = true;
    private boolean agcMode1 = false;
    private boolean agcMode2 = false;
    private boolean ns = true;
    /**
     * Noise suppression levels 0 to 3; nsMode2 starts on, giving the level 2 default.
     */
    private boolean nsMode0 = false;
    private boolean nsMode1 = false;
    private boolean nsMode2 = true;
    private boolean nsMode3 = false;
    /** target level in dBFS below full scale */
    private String targetLevel = "3";
    /** gain control compression in dB */
    private String compressionGain = "9";
    /** delay between playback and capture, in ms */
    private int bufferDelay = 100;
    /** how long the playback queue waits for a buffer, in ms */
    private long syncQueueGetTimeout = 100;
    /** number of frame buffers in the playback queue */
    private int syncQueueBufferCount = 20;

    public boolean getStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean getHighPassFilter() {
        return highPassFilter;
    }

    public void setHighPassFilter(boolean highPassFilter) {
        this.highPassFilter = highPassFilter;
    }

    public boolean getBeamForming() {
        return beamForming;
    }

    public void setBeamForming(boolean beamForming) {
        this.beamForming = beamForming;
    }

    public boolean getAecExtendFilter() {
        return aecExtendFilter;
    }

    public void setAecExtendFilter(boolean aecExtendFilter) {
        this.aecExtendFilter = aecExtendFilter;
    }

    public boolean getDelayAgnostic() {
        return delayAgnostic;
    }

    public void setDelayAgnostic(boolean delayAgnostic) {
        this.delayAgnostic = delayAgnostic;
    }

    public boolean getExperimentalAGC() {
        return experimentalAGC;
    }

    public void setExperimentalAGC(boolean experimentalAGC) {
        this.experimentalAGC = experimentalAGC;
    }

    public boolean getExperimentalNS() {
        return experimentalNS;
    }

    public void setExperimentalNS(boolean experimentalNS) {
        this.experimentalNS = experimentalNS;
    }

    public boolean getSpeechIntelligibilityEnhance() {
        return speechIntelligibilityEnhance;
    }

    public void setSpeechIntelligibilityEnhance(boolean speechIntelligibilityEnhance) {
        this.speechIntelligibilityEnhance = speechIntelligibilityEnhance;
    }

    public boolean getNextGenerationAEC() {
        return nextGenerationAEC;
    }

    public void setNextGenerationAEC(boolean nextGenerationAEC) {
        this.nextGenerationAEC = nextGenerationAEC;
    }

    public boolean getVad() {
        return vad;
    }

    public void setVad(boolean vad) {
        this.vad = vad;
    }

    public boolean getSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public boolean getAecNone() {
        return aecNone;
    }

    public void setAecNone(boolean aecNone) {
        this.aecNone = aecNone;
    }

    public boolean getAecMobile() {
        return aecMobile;
    }

    /**
     * Turning this off does not turn on aecNone or aecPC; each flag is stored alone.
     */
    public void setAecMobile(boolean aecMobile) {
        this.aecMobile = aecMobile;
    }

    public boolean getAecMobileMode0() {
        return aecMobileMode0;
    }

    public void setAecMobileMode0(boolean aecMobileMode0) {
        this.aecMobileMode0 = aecMobileMode0;
    }

    public boolean getAecMobileMode1() {
        return aecMobileMode1;
    }

    public void setAecMobileMode1(boolean aecMobileMode1) {
        this.aecMobileMode1 = aecMobileMode1;
    }

    public boolean getAecMobileMode2() {
        return aecMobileMode2;
    }

    public void setAecMobileMode2(boolean aecMobileMode2) {
        this.aecMobileMode2 = aecMobileMode2;
    }

    public boolean getAecMobileMode3() {
        return aecMobileMode3;
    }

    public void setAecMobileMode3(boolean aecMobileMode3) {
        // Each mode setter writes only its own flag; to move from level 3 to level 1, call
        // setAecMobileMode3(false) and setAecMobileMode1(true).
        this.aecMobileMode3 = aecMobileMode3;
    }

    public boolean getAecMobileMode4() {
        return aecMobileMode4;
    }

    public void setAecMobileMode4(boolean aecMobileMode4) {
        this.aecMobileMode4 = aecMobileMode4;
    }

    public boolean getAecPC() {
        return aecPC;
    }

    public void setAecPC(boolean aecPC) {
        this.aecPC = aecPC;
    }

    public boolean getAecPCMode0() {
        return aecPCMode0;
    }

    public void setAecPCMode0(boolean aecPCMode0) {
        this.aecPCMode0 = aecPCMode0;
    }

    public boolean getAecPCMode1() {
        return aecPCMode1;
    }

    public void setAecPCMode1(boolean aecPCMode1) {
        this.aecPCMode1 = aecPCMode1;
    }

    public boolean getAecPCMode2() {
        return aecPCMode2;
    }

    public void setAecPCMode2(boolean aecPCMode2) {
        this.aecPCMode2 = aecPCMode2;
    }

    public boolean getAgc() {
        return agc;
    }

    public void setAgc(boolean agc) {
        this.agc = agc;
    }

    public boolean getAgcMode0() {
        return agcMode0;
    }

    public void setAgcMode0(boolean agcMode0) {
        // Same pattern as the echo levels: only this flag changes, and the other two agcMode flags
        // keep their values.
        this.agcMode0 = agcMode0;
    }

    public boolean getAgcMode1() {
        return agcMode1;
    }

    public void setAgcMode1(boolean agcMode1) {
        this.agcMode1 = agcMode1;
    }

    public boolean getAgcMode2() {
        return agcMode2;
    }

    public void setAgcMode2(boolean agcMode2) {
        this.agcMode2 = agcMode2;
    }

    public boolean getNs() {
        return ns;
    }

    public void setNs(boolean ns) {
        this.ns = ns;
    }

    public boolean getNsMode0() {
        return nsMode0;
    }

    public void setNsMode0(boolean nsMode0) {
        this.nsMode0 = nsMode0;
    }

    public boolean getNsMode1() {
        return nsMode1;
    }

    public void setNsMode1(boolean nsMode1) {
        this.nsMode1 = nsMode1;
    }

    public boolean getNsMode2() {
        return nsMode2;
    }

    public void setNsMode2(boolean nsMode2) {
        // Only nsMode2 changes here; the other three nsMode flags keep their values.
        this.nsMode2 = nsMode2;
    }

    public boolean getNsMode3() {
        return nsMode3;
    }

    public void setNsMode3(boolean nsMode3) {
        this.nsMode3 = nsMode3;
    }

    public String getTargetLevel() {
        return targetLevel;
    }

    /**
     * Stored as given, with no parsing or range check; the default string is "3".
     */
    public void setTargetLevel(String targetLevel) {
        this.targetLevel = targetLevel;
    }

    public String getCompressionGain() {
        return compressionGain;
    }

    /**
     * Stored as given, like targetLevel; the default string is "9".
     */
    public void setCompressionGain(String compressionGain) {
        this.compressionGain = compressionGain;
    }

    public int getBufferDelay() {
        return bufferDelay;
    }

    /**
     * Milliseconds per the field comment; default 100, with no check against zero or negative
     * values.
     */
    public void setBufferDelay(int bufferDelay) {
        this.bufferDelay = bufferDelay;
    }

    public long getSyncQueueGetTimeout() {
        return syncQueueGetTimeout;
    }

    /**
     * A long of milliseconds, default 100; the same unit and type that SyncQueue.Producer_Get and
     * Consumer_Get take for their timeout.
     */
    public void setSyncQueueGetTimeout(long syncQueueGetTimeout) {
        this.syncQueueGetTimeout = syncQueueGetTimeout;
    }

    public int getSyncQueueBufferCount() {
        return syncQueueBufferCount;
    }

    /**
     * Default 20; stored as any int, including zero or negative.
     */
    public void setSyncQueueBufferCount(int syncQueueBufferCount) {
        this.syncQueueBufferCount = syncQueueBufferCount;
    }
}
