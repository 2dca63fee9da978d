/*
 * Holds one device's settings as small flags and levels, plus disk counts and sizes. Most fields
 * are bytes, so values above 127 print as negative numbers in toString.
 */
package com.galnovik.fivesmart.hwsdk;

import java.util.Arrays;

//设备参数配置信息
public class HWDevConf {
    /**
     * Arm flag and sensitivity come in pairs: this default pair, then the sound pair, then the
     * human pair.
     */
    public byte armFlag = 0;
    public byte sensitiveLevel = 0;

    public byte armFlagSound = 0;
    public byte sensitiveLevelSound = 0;

    public byte armFlagHuman = 0;
    public byte sensitiveLevelHuman = 0;

    /**
     * These snake_case flags sit beside the separate camel-case trackFlag and cruiseFlag below;
     * nothing in the class links the two sets, so each must be read and written on its own.
     */
    public byte auto_cruise_flag = 0;
    public byte motion_track_flag = 0;

    /**
     * No initializer, but a byte field still starts at 0, the same as the fields set to 0
     * explicitly.
     */
    public byte led_status;    //IPC指示灯的开关状态
    public byte night_vision_mode;

    //报警查询使用
    public byte isOnlyAlarmRec = 0;
    public byte isAudioRec = 0;
    /**
     * One of only three int scalars here, so it can hold values that do not fit in a byte.
     */
    public int  pwrFreq = 0;
    public byte rotate = 0;
    public byte flip = 0;
    public byte volume = 0;
    public byte slaveVolume = 0;
    public byte micVol = 0;
    public byte slaveMicVol = 0;
    public byte pirSnap = 0;
    public byte trackFlag = 0;              //动检跟踪开关
    public byte nightLightFlag = 0;         //状态灯开关
    public byte instructionsLightFlag = 0;  //指示灯开关
    public byte cruiseFlag = 0;             //自动巡航开关
    public byte autoCorrectionFlag=0;       //矫正开关

    public int resBits;
    public int diskNum;
    /**
     * Both arrays are allocated with 8 entries for every instance, whatever diskNum says, and
     * nothing checks diskNum against that length.
     */
    public int totalSize[] = new int[8];
    public int freeSize[] = new int[8];

    @Override
    public String toString() {
        // Prints all 8 entries of each size array, so unused disk slots show as 0.
        return "HWDevConf{" +
                "armFlag=" + armFlag +
                ", sensitiveLevel=" + sensitiveLevel +
                ", armFlagSound=" + armFlagSound +
                ", sensitiveLevelSound=" + sensitiveLevelSound +
                ", armFlagHuman=" + armFlagHuman +
                ", sensitiveLevelHuman=" + sensitiveLevelHuman +
                ", auto_cruise_flag=" + auto_cruise_flag +
                ", motion_track_flag=" + motion_track_flag +
                ", led_status=" + led_status +
                ", night_vision_mode=" + night_vision_mode +
                ", isOnlyAlarmRec=" + isOnlyAlarmRec +
                ", isAudioRec=" + isAudioRec +
                ", pwrFreq=" + pwrFreq +
                ", rotate=" + rotate +
                ", flip=" + flip +
                ", volume=" + volume +
                ", slaveVolume=" + slaveVolume +
                ", micVol=" + micVol +
                ", slaveMicVol=" + slaveMicVol +
                ", pirSnap=" + pirSnap +
                ", trackFlag=" + trackFlag +
                ", nightLightFlag=" + nightLightFlag +
                ", instructionsLightFlag=" + instructionsLightFlag +
                ", cruiseFlag=" + cruiseFlag +
                ", autoCorrectionFlag=" + autoCorrectionFlag +
                ", resBits=" + resBits +
                ", diskNum=" + diskNum +
                ", totalSize=" + Arrays.toString(totalSize) +
                ", freeSize=" + Arrays.toString(freeSize) +
                '}';
    }
}
