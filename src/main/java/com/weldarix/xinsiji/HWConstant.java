/*
 * Holds app-wide constants: identifiers, keys for cached values and intents, broadcast action
 * names, device command bytes and storage paths. Most paths are built at class initialization by
 * joining directory names onto PIC_FILE, the app's folder under the external storage root.
 * Initialization also calls HWAppUtils.getContext() and HWCacheUtil, so that context must be
 * usable before the first read of any field that is not a compile-time constant. Plain string and
 * byte literals are inlined by the compiler and do not trigger initialization.
 */
package com.weldarix.xinsiji;

import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWFileUtil;

import java.io.File;

/**
 * 华为通用常量
 */

public class HWConstant {
    public static final String APP_OS = "android";//华为开发平台内APP标识
    public static final String OEM_ID = "la-link";//OEM
    public static final String REAL_PACKAGE_NAME = "com.lalink.smartwasp";//版本包名

    public static final String APP_ID = "YOUR_MI_APP_ID"; // 小米APP_ID
    public static final String APP_KEY = "YOUR_MI_APP_KEY"; // 小米APP_KEY
    /**
     * Not final, so any code can change it at run time, and every reader sees the current value.
     */
    public static boolean online = true; // 上线模式

    public static final String PRIVACY_URL = "https://www.vendor.example/privacy.html"; // 隐私政策链接
    public static final String USER_AGREEMENT_URL = "https://www.vendor.example/agreement.html"; // 用户协议链接


    public static final String OEM_BRAND = "Y31";//OEM品牌
    public static final String PASSWORD_KEY = "hw_password";//登录密码
    public static final String TOKEN_KEY = "hw_token";//登录token与sdk交互
    public static final String ONE = "1";
    public static final String TWO = "2";
    public static final String THREE = "3";
    public static final String FOUR = "4";
    public static final String FIVE = "5";
    public static final String GALNOVIK = "LALINK";
    public static final String MP4__FILE_PREFIX = "hw_mp4_";//hw_mp4_*.mp4 本地文件名前缀
    public static final String MP4__FILE_PREVIEW_IMAGE_PREFIX = "hw_mp4_pic_";//Mp4预览图文件名前缀
    /**
     * Root for most paths below. For example, if getSdCardAbsolutePath() returned /sdcard, this
     * would be /sdcard, then the separator, then GALNOVIK. Static fields initialize in the order
     * written, so this field must stay above every field that uses it.
     */
    public static final String PIC_FILE =
            HWFileUtil.getSdCardAbsolutePath()+ File.separator + GALNOVIK;   //外部存储卡内应用根目录
    public static final String HW_LOG_PATH =
            PIC_FILE+ File.separator + "log";   //日志目录
    /**
     * Same directory as HW_LOG_PATH but wrapped in ## on both ends, so the string is not a file
     * path as it stands.
     */
    public static final String HW_SDK_LOG_PATH =
            "##"+PIC_FILE+ File.separator + "log"+"##";   //SDK日志路径

    public static final String DEVICE_PREVIEW_PATH =
            PIC_FILE + File.separator + "preview";   //预览图目录

    public static final String USER_INFO_SAVE_LOCAL_PATH =
            PIC_FILE+ File.separator + "image"+ File.separator + ".user";   //用户头像存储路径

    /**
     * Sits inside the USER_INFO_SAVE_LOCAL_PATH directory, whose .user name starts with a dot.
     */
    public static final String USER_PHOTO_CROP_IMAGE_PATH =
            PIC_FILE + File.separator + "image" + File.separator + ".user" + File.separator + "user_temp.jpg";  //用户头像临时文件路径


    public static final String FLAG_DEV_XM_END= "ZXXM";

    public static final String MESSAGE_BROADCAST_ACTION = "com.yunkaiwulian.ukit.HWMessageManagerBroadcast"; // 消息更新广播
    public static final String SERVERTYPE = "SERVERTYPE"; // SP存储服务地址标识

    public static final String MESSAGE_ALARM_IMAGE_PREFIX = "hw_message_";//消息界面文件
    /**
     * Unlike the PIC_FILE paths, this one and DEVICE_AI_IMAGE_SAVE_LOCAL_PATH come from the app's
     * own external files directory and need the context. A null result from getContext or
     * getExternalFilesDir would throw here and fail initialization of the whole class.
     */
    public static final String MESSAGE_IMAGE_SAVE_LOCAL_PATH = HWAppUtils.getContext().
            getExternalFilesDir("image" + File.separator + "Message").getAbsolutePath();


    public static final String DEVICE_AI_IMAGE_SAVE_LOCAL_PATH = HWAppUtils.getContext()
            .getExternalFilesDir("image" + File.separator + "AiPic").getAbsolutePath();   //AI图片存储路径
    public static final String DEVICE_PLAY_IMAGE_SAVE_LOCAL_PATH =
            PIC_FILE + File.separator + "image" + File.separator + "PlayCutOut"; //播放截图
    public static final String DEVICE_PLAY_VIDEO_SAVE_LOCAL_PATH =
            PIC_FILE + File.separator + "image" + File.separator + "PlayRecord";
    /**
     * These read PIC_FILE through the class name, so if PIC_FILE were moved below them they would
     * still compile but would see null and yield paths such as null/hdvideo.
     */
    public static final String DEVICE_CLOUD_HD_VIDEO_SAVE_LOCAL_PATH =
            HWConstant.PIC_FILE + File.separator + "hdvideo"; //保存云录像文件用于播放
    public static final String DEVICE_CLOUD_SD_VIDEO_SAVE_LOCAL_PATH =
            HWConstant.PIC_FILE + File.separator + "sdvideo"; //保存云录像文件用于播放

    public static final String DEVICE_PLAY_VIDEO_SAVE_PREVIEW_LOCAL_PATH =
            PIC_FILE + File.separator + "image" + File.separator + "PlayRecordPreview";

    public static final String PRESET_POSITION_IMAGE_PREFIX =
            "hw_preset_pos_";//预设点效果图文件名前缀
    public static final String DEVICE_PRESET_POSITION_SAVE_LOCAL_PATH =
            PIC_FILE + File.separator + "image" + File.separator + "PresetPosition"; //预设点
    public static final String DEVICE_RECORD_MP4__FILE_PREVIEW =
            PIC_FILE + File.separator + "video" + File.separator + "Mp4File" + File.separator + "Mp4Preview";   //Mp4本地预览图
    public static final String SNAP__FILE_PREVIEW_IMAGE_PREFIX = "hw_photo_snap_";//抓拍本地文件名前缀
    public static final String DEVICE_RECORD_MP4__FILE =
            PIC_FILE + File.separator + "video" + File.separator + "Mp4File";   //Mp4录制后文件存储路径
    public static final String DEVICE_RECORD_SNAP__FILE_PREVIEW =
            PIC_FILE + File.separator + "image" + File.separator + "SnapPhoto";   //抓拍本地预览图
    /**
     * Unlike the other directory paths, this one ends with a separator, so a file name is appended
     * directly.
     */
    public static final String DOWNLOAD_APK_SAVE_LOCAL_PATH =
            HWConstant.PIC_FILE + File.separator + "apk" + File.separator;  //apk本地存储路径

    public static final String DEVICE_ADD_SOUNDWAVE_PATH =
            PIC_FILE + File.separator + "soundwave";   //声波文件路径

    public static final String USER_FORM_SERVICE_DATA_SD =
            PIC_FILE + File.separator + "data"; //原始路径
    /**
     * The six files below sit in USER_FORM_SERVICE_DATA_SD, one per value, with separate
     * outer-network and inner-network copies of index, ip and port.
     */
    public static final String USER_FORM_SERVICE_INDEX_SD_PATH =
            USER_FORM_SERVICE_DATA_SD + File.separator + "data_index";   //存储用户外网地址index
    public static final String USER_FORM_SERVICE_INSIDE_INDEX_SD_PATH =
            USER_FORM_SERVICE_DATA_SD + File.separator + "data_index_inside";   //存储用户内网地址index
    public static final String USER_FORM_SERVICE_MNG_IP_SD_PATH =
            USER_FORM_SERVICE_DATA_SD + File.separator + "data_mng_ip";   //存储用户外网地址ip
    public static final String USER_FORM_SERVICE_INSIDE_MNG_IP_SD_PATH =
            USER_FORM_SERVICE_DATA_SD + File.separator + "data_mng_ip_inside";   //存储用户内网地址ip
    public static final String USER_FORM_SERVICE_MNG_PORT_SD_PATH =
            USER_FORM_SERVICE_DATA_SD + File.separator + "data_mng_port";   //存储用户外网地址port
    public static final String USER_FORM_SERVICE_INSIDE_MNG_PORT_SD_PATH =
            USER_FORM_SERVICE_DATA_SD + File.separator + "data_mng_port_inside";   //存储用户内网地址port


    public static final String CHANGE_PWD = "hw.fiveSmart.pwd.change";
    public static final String BROADCAST_ACTION = "com.yunkaiwulian.ukit.HWDeviceItemManagerBroadcast"; // 设备列表刷新广播
    public static final String BROADCAST_ACTION_SETTING =
            "com.yunkaiwulian.ukit.HWDeviceSettingsManagerBroadcast"; // 设备Setting设置广播

    /**
     * The four command codes 0 to 3 must stay distinct.
     */
    public static final byte DEV_CMD_GCONF = 0;
    public static final byte DEV_CMD_SCONF = 1;
    public static final byte DEV_CMD_SLEEP = 2;
    public static final byte DEV_CMD_WAKEUP = 3;

    public static final String DEBUG_LOG_KEY_PERMISSIONS = "permissions->";
    public static final String DEBUG_LOG_KEY_WORD_DEVICE_ON_OFF_LINE = "on_off_line";//设备在线离线
    public static final String DEBUG_LOG_KEY_WORD_SENSE = "sense";//感应灯设备
    public static final String DEBUG_LOG_KEY_WORD_DOOR_BELL = "door_bell";//门铃设备
    public static final String DEBUG_LOG_KEY_WORD_RECORD_SPEED = "rec_speed";//MP4录制速度
    public static final String DEBUG_LOG_KEY_WORD_REALTIME_STREAM_SPEED = "rts_speed";//下载速度
    //intent常量
    public static final String DOUBLE_AND ="&&";//Intent的key用两个&&连接
    public static final String INTENT_KEY_DEVICE = "intent_key_device";//设备
    public static final String INTENT_KEY_DOOR_BELL_NAME = "intent_key_door_bell_name";//门铃设备名称

    public static final String HUAWEI_TOKEN = "HUAWEI_MSG_TOKEN";//华为推送token

    // 缓存中的服务类型,默认test3
    public static String SERVER_TYPE = HWCacheUtil.getString(HWAppUtils.getContext(), SERVERTYPE, "test3");

}
