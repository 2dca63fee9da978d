/*
 * One device model's hardware capability flags as byte fields with no initializers, so every flag
 * starts at 0 until the object is filled in. toString lists the flags in declaration order.
 */
package com.galnovik.fivesmart.hwsdk;

/**
 * 设备型号硬件能力
 */
public class HWDevHwCapability {
    /**
     * The comment says 1 means supported, and 0, the default, reads as unsupported. The other
     * flags carry no such rule here, so compare against 1 rather than testing for non-zero.
     */
    public byte      hw_support_wifi                 ; //是否支持WIFI  1表示支持
    public byte      hw_support_tfcard               ; //是否支持T卡
    public byte      hw_support_speaker              ; //是否支持扬声器
    public byte      hw_support_pir                  ; //是否支持红外
    /**
     * PTZ, pan and tilt are separate flags; nothing in this class stops pan being 1 while ptz is
     * 0, so callers check each flag they need.
     */
    public byte      hw_support_ptz                  ; //是否支持PTZ
    public byte      hw_support_ptz_pan              ; //是否支持Pan
    public byte      hw_support_ptz_tilt             ; //是否支持Tilt
    public byte      hw_support_microphone           ; //是否支持麦克风
    public byte      hw_support_battery              ; //是否支持电池
    public byte      hw_support_buzzer               ; //是否支持蜂鸣器
    public byte      hw_support_led_indicate         ; //是否支持LED灯指示
    public byte      hw_support_night_vision         ; //是否支持夜视功能
    public byte      hw_support_tamer_alarm          ; //是否支持防拆警告
    public byte      hw_support_light                ; //是否支持灯光功能
    public byte      hw_support_ring                 ; //是否支持RING
    public byte      hw_support_binocular            ; //是否支持多目
    /**
     * Manual focus and manual zoom are separate flags, so a model may report one without the
     * other.
     */
    public byte      hw_support_manual_focus         ; //是否支持手动对焦（调焦）
    public byte      hw_support_manual_zoom          ; //是否支持手动变焦
    public byte      hw_support_phy                  ; //是否支持实体按键
    public byte      hw_support_4g                   ; //是否支持4G
    /**
     * Followed by a second privacy mask flag that has no comment; the two are stored and printed
     * independently.
     */
    public byte      hw_support_privacy_mask         ; //是否支持隐身衣
    public byte      hw_support_privacy_mask_up      ;
    public byte      hw_support_dialing              ; //是否支持有线拨号
    @Override
    public String toString() {
        // Each value prints as a signed byte, so a device that sends 255 would appear as -1.
        return "HWDevHwCapability{" +
                "hw_support_wifi=" + hw_support_wifi +
                ", hw_support_tfcard=" + hw_support_tfcard +
                ", hw_support_speaker=" + hw_support_speaker +
                ", hw_support_pir=" + hw_support_pir +
                ", hw_support_ptz=" + hw_support_ptz +
                ", hw_support_ptz_pan=" + hw_support_ptz_pan +
                ", hw_support_ptz_tilt=" + hw_support_ptz_tilt +
                ", hw_support_microphone=" + hw_support_microphone +
                ", hw_support_battery=" + hw_support_battery +
                ", hw_support_buzzer=" + hw_support_buzzer +
                ", hw_support_led_indicate=" + hw_support_led_indicate +
                ", hw_support_night_vision=" + hw_support_night_vision +
                ", hw_support_tamer_alarm=" + hw_support_tamer_alarm +
                ", hw_support_light=" + hw_support_light +
                ", hw_support_ring=" + hw_support_ring +
                ", hw_support_binocular=" + hw_support_binocular +
                ", hw_support_manual_focus=" + hw_support_manual_focus +
                ", hw_support_manual_zoom=" + hw_support_manual_zoom +
                ", hw_support_phy=" + hw_support_phy +
                ", hw_support_4g=" + hw_support_4g +
                ", hw_support_privacy_mask=" + hw_support_privacy_mask +
                ", hw_support_privacy_mask_up=" + hw_support_privacy_mask_up +
                ", hw_support_dialing=" + hw_support_dialing +
                '}';
    }
}
