/*
 * Device event codes: each constant carries a numeric id and a detail string equal to its own
 * name. Ids run 0 to 12 in declaration order.
 */
package com.galnovik.fivesmart.hwsdk;

//设备消息ID定义
public enum HWDevEvent {
    /**
     * Each id here equals the constant's ordinal, so inserting a constant in the middle would
     * change the ordinals but not the ids.
     */
    DEV_EVENT_SDCARD_NOT_READY(0,                           "DEV_EVENT_SDCARD_NOT_READY"),              //存储卡未就绪
    DEV_EVENT_SDCARD_READY(1,                               "DEV_EVENT_SDCARD_READY"),                  //存储卡就绪
    DEV_EVENT_SDCARD_ABNORMAL(2,                            "DEV_EVENT_SDCARD_ABNORMAL"),               //存储卡异常
    DEV_EVENT_DCARD_STATUS_NOT_SUPPORT_FILE_SYSTEM(3,       "DEV_EVENT_DCARD_STATUS_NOT_SUPPORT_FILE_SYSTEM"), //存储卡不支持的文件系统
    DEV_EVENT_RESET_KEY_CLICK(4,                            "DEV_EVENT_RESET_KEY_CLICK"),               //复位键-单击&短按，通知IPC正在重启，不可断电，否则文件系统会损坏
    DEV_EVENT_RESET_KEY_LONG_CLICK(5,                       "DEV_EVENT_RESET_KEY_LONG_CLICK"),          //复位键-长按，通知IPC正在恢复出厂值，不可断电，否则版本回退
    DEV_EVENT_PTZ_LEFT_EDGE(6,                              "DEV_EVENT_PTZ_LEFT_EDGE"),                 //PTZ左边缘
    DEV_EVENT_PTZ_RIGHT_EDGE(7,                             "DEV_EVENT_PTZ_RIGHT_EDGE"),                //PTZ右边缘
    DEV_EVENT_PTZ_UP_EDGE(8,                                "DEV_EVENT_PTZ_UP_EDGE"),                   //PTZ上边缘
    DEV_EVENT_PTZ_DOWN_EDGE(9,                              "DEV_EVENT_PTZ_DOWN_EDGE"),                 //PTZ下边缘
    DEV_EVENT_VIDEO_RESOLUTION_SWITCH_SD(10,                "DEV_EVENT_VIDEO_RESOLUTION_SWITCH_SD"),    //视频分辨率切到SD
    DEV_EVENT_VIDEO_RESOLUTION_SWITCH_HD(11,                "DEV_EVENT_VIDEO_RESOLUTION_SWITCH_HD"),    //视频分辨率切到HD
    DEV_EVENT_VIDEO_RESOLUTION_SWITCH_FHD(12,               "DEV_EVENT_VIDEO_RESOLUTION_SWITCH_FHD");   //视频分辨率切到FHD
    /**
     * Not final: enum constants are single shared instances, so setId or setDetail changes the
     * value everywhere in the process.
     */
    int id;
    String detail;

    /**
     * Final, so code can depend on how it reads the id, though setId can still change the stored
     * value.
     */
    public final int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Called once for each constant when the enum class initializes.
     */
    HWDevEvent(int i, String d){
        id = i;
        detail = d;
    }
}
