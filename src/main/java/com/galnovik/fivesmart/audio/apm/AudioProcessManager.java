/*
 * Holds one process-wide audio processing config and an Apm handle. It also maps the config's mode
 * flags to numeric levels for PC and mobile echo cancellation, noise suppression and gain control.
 */
package com.galnovik.fivesmart.audio.apm;

import androidx.annotation.NonNull;

public class AudioProcessManager {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private volatile static AudioProcessManager mAPManager;
    private final static Object mLock = new Object();

    private AudioProcessConfig mConfig;
    private Apm                mApm;

    private int _aecPCLevel     = 2;
    private int _aecMobileLevel = 3;
    private int _nsLevel        = 2;
    private int _agcLevel       = 0;

    private AudioProcessManager() {
    }

    public static AudioProcessManager getInstance() {
        if (mAPManager == null) {
            synchronized (mLock) {
                if (mAPManager == null) {
                    mAPManager = new AudioProcessManager();
                }
            }
        }
        return mAPManager;
    }

    /**
     * When no Apm is held, it passes the current config (created on first use) through reset,
     * swallowing any exception, then returns the field as it stands.
     */
    public Apm getApm() {
        if (mApm == null) {
            try {
                reset(getInstance().getAPConfig());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mApm;
    }

    /**
     * The field is not cleared here, so getApm returns the same object afterwards.
     */
    public void closeApm() {
        if (mApm != null) {
            mApm.close();
        }
    }

    public AudioProcessConfig getAPConfig() {
        if (mConfig == null) {
            mConfig = new AudioProcessConfig();
        }
        return mConfig;
    }

    /**
     * Only replaces the config object; the levels are not recomputed here.
     */
    public void reset(@NonNull AudioProcessConfig config) {
        mConfig = config;
    }

    /**
     * In each group the first true flag, counting from mode 0, wins; with no flag set, the level
     * keeps its earlier value, starting from 2, 3, 2 and 0. For example, mobile modes 1 and 3 both
     * true give level 1.
     */
    private void getLevels() {
        if (mConfig.getAecPCMode0()) {
            _aecPCLevel = 0;
        } else if (mConfig.getAecPCMode1()) {
            _aecPCLevel = 1;
        } else if (mConfig.getAecPCMode2()) {
            _aecPCLevel = 2;
        }

        if (mConfig.getAecMobileMode0()) {
            _aecMobileLevel = 0;
        } else if (mConfig.getAecMobileMode1()) {
            _aecMobileLevel = 1;
        } else if (mConfig.getAecMobileMode2()) {
            _aecMobileLevel = 2;
        } else if (mConfig.getAecMobileMode3()) {
            _aecMobileLevel = 3;
        } else if (mConfig.getAecMobileMode4()) {
            _aecMobileLevel = 4;
        }

        if (mConfig.getNsMode0()) {
            _nsLevel = 0;
        } else if (mConfig.getNsMode1()) {
            _nsLevel = 1;
        } else if (mConfig.getNsMode2()) {
            _nsLevel = 2;
        } else if (mConfig.getNsMode3()) {
            _nsLevel = 3;
        }

        if (mConfig.getAgcMode0()) {
            _agcLevel = 0;
        } else if (mConfig.getAgcMode1()) {
            _agcLevel = 1;
        } else if (mConfig.getAgcMode2()) {
            _agcLevel = 2;
        }
    }
}
