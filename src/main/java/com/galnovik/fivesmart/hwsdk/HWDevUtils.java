/*
 * Gathers the numeric codes used across the device SDK, grouped by name prefix: event types,
 * replay results, codec ids, snapshot kinds, playback commands, format and upgrade progress, PTZ
 * commands, alarm sources and events, configuration bit masks, image settings and error codes.
 * There are no methods or state, only compile-time constants that callers compare or switch on.
 * Values in different groups overlap (101 is both PTZ_CTRL_MOVE_UP and
 * HW_ALM_VIDEO_MOTION_DETECT), so a number's meaning depends on which field or callback carries
 * it.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWDevUtils {
    /**
     * The CE_ codes run 1 to 14 with no gaps.
     */
    public static final int CE_CLIENT_INDEX=1;
    public static final int CE_WIFI_CONNECT_PROGESS=2;
    public static final int CE_WIFI_IP=3;
    public static final int CE_DEV_ONLINE=4;
    public static final int CE_DEV_OFFLINE=5;
    public static final int CE_DEV_SVR=6;
    public static final int CE_PLAYBACK_RES = 7;
    public static final int CE_CHANNEL_STATE_LOW = 8;//状态值小表第一个数据
    public static final int CE_CHANNEL_STATE_HIGH = 9;//状态值大表第二个数据
    public static final int CE_MNG_IP = 10;
    public static final int CE_CHANNEL_SWITCH = 11;
    public static final int CE_DEV_SLEEP = 12;
    public static final int CE_DEV_ELECTRICITY = 13;
    public static final int CE_DEV_DOORBELLCALL = 14;
    public static final int REPLAY_RES_SUCCESS=1;
    public static final int REPLAY_RES_TOO_MANY_CLIENTS=2;
    public static final int REPLAY_RES_NOMORE_FILE=3;
    /**
     * Video encodings take 0 to 3 and audio encodings start at 100, so a value below 100 in this
     * group is video and 100 or above is audio.
     */
    public static final int ET_H264=0;
    public static final int ET_H265=1;
    public static final int ET_MPEG4=2;
    public static final int ET_JPEG=3;
    public static final int ET_G711A=100;
    public static final int ET_G711U=101;
    public static final int ET_AAC=102;
    public static final int PIC_TYPE_REALTIME=1;
    public static final int PIC_TYPE_ALARM=2;
    public static final int PIC_TYPE_PRESET=3;
    public static final int PIC_TYPE_MP4_PREVI=4;
    public static final int PIC_TYPE_DEVSNAP=5;
    public static final int PIC_TYPE_RECORD_VIDEO=6;
    public static final int PIC_TYPE_AI_HEAD=7;
    /**
     * Playback commands run 0 to 6 in sequence; RC_UNKNOW sits apart at 100, outside that run.
     */
    public static final int RC_STOP=0;
    public static final int RC_PLAY=1;
    public static final int RC_PAUSE=2;
    public static final int RC_FILE=3;
    public static final int RC_SPEED=4;
    public static final int RC_CONTINUNE=5;
    public final static int RC_SWITCH_CHN = 6;
    public static final int RC_UNKNOW = 100;
    public static final int FORMAT_ING = 1;
    public static final int FORMAT_END = 2;
    public static final int FORMAT_FAIL = 3;
    //升级
    public static final int UPDATE_SEND_CMD = 0;
    public static final int UPDATE_GET_CMD = 1;
    public static final int UPDATE_GET_FILEURL = 2;
    public static final int UPDATE_DOWNLOAD_FILE = 3;
    public static final int UPDATE_DOWNLOAD_FILE_END = 4;
    public static final int UPDATE_WRITE_FLASH = 5;
    public static final int UPDATE_WRITE_FLASH_END = 6;
    public static final int UPDATE_REBOOT = 7;
    public static final int UPDATE_IS_NEWEST = 8;
    public static final int UPDATE_OTHER_UPDATE = 9;
    public static final int UPDATE_FAIL = 10;

    //VRL = Video_Rotate_Level
    public static final int VRL_UNKONW = 0;
    public static final int VRL_1 = 1;
    public static final int VRL_2 = 2;
    public static final int VRL_3 = 3;
    public static final int VRL_4 = 4;
    public static final int VRL_5 = 5;
    public static final int VRL_6 = 6;
    public static final int VRL_7 = 7;
    public static final int VRL_8 = 8;
    public static final int VRL_9 = 9;
    public static final int VRL_10 = 10;

    public static final int MAX_RING_NUM = 5;


    //HWSDK_XM_FISHEYE_MODE
    public static final int HWSDK_XM_FISHEYE_MODE_FISHEYE = 1;
    public static final int HWSDK_XM_FISHEYE_MODE_PTZ = 2;
    public static final int HWSDK_XM_FISHEYE_MODE_DEG180 = 3;
    public static final int HWSDK_XM_FISHEYE_MODE_DEG360 = 4;
    public static final int HWSDK_XM_FISHEYE_MODE_FOURSEG = 5;

    //HWSDK_XM_INS_MODE
    public static final int HWSDK_XM_INS_MODE_SUCTIONTOP = 1;
    public static final int HWSDK_XM_INS_MODE_DESKTOP = 2;
    public static final int HWSDK_XM_INS_MODE_WALLLOAD = 3;

    //////////////////////////////////////////
    public final static int PTZ_CTRL_STOP = 100;
    public final static int PTZ_CTRL_MOVE_UP = 101;
    public final static int PTZ_CTRL_MOVE_DOWN = 102;
    public final static int PTZ_CTRL_MOVE_LEFT = 103;
    public final static int PTZ_CTRL_MOVE_RIGHT = 104;
    public final static int PTZ_CTRL_MOVE_UPLEFT = 105;
    public final static int PTZ_CTRL_MOVE_DOWNLEFT = 106;
    public final static int PTZ_CTRL_MOVE_UPRIGHT = 107;
    public final static int PTZ_CTRL_MOVE_DOWNRIGHT = 108;
    public final static int PTZ_CTRL_SET_PSP = 109;//设置云台预置位
    public final static int PTZ_CTRL_CALL_PSP = 110;//调用预置位
    public final static int PTZ_CTRL_DELETE_PSP = 111;//删除预置位
    /**
     * Cruise codes 112 to 114 are a begin, set and end sequence, followed by call, delete and stop
     * at 115 to 117.
     */
    public final static int PTZ_CTRL_BEGIN_CRUISE_SET = 112;
    public final static int PTZ_CTRL_SET_CRUISE = 113;
    public final static int PTZ_CTRL_END_CRUISE_SET = 114;
    public final static int PTZ_CTRL_CALL_CRUISE = 115;
    public final static int PTZ_CTRL_DELETE_CRUISE = 116;
    public final static int PTZ_CTRL_STOP_CRUISE = 117;
    public final static int PTZ_CTRL_AUTO_SCAN = 118;
    public final static int PTZ_CTRL_RAINBRUSH_START = 119;
    public final static int PTZ_CTRL_RAINBRUSH_STOP = 120;
    public final static int PTZ_CTRL_LIGHT_ON = 121;
    public final static int PTZ_CTRL_LIGHT_OFF = 122;
    public final static int PTZ_CTRL_MAX = 123;
    ///////////////////////////////////////////
    public final static int HW_ALM_INPUT_VIDEO = 1;
    public final static int HW_ALM_INPUT_KSENSOR = 2;
    public final static int HW_ALM_INPUT_DSENSOR = 3;
    public final static int HW_ALM_INPUT_SYSTEM = 4;
    public final static int HW_ALM_INPUT_BEHAVIOR = 104;

    /**
     * Video events are not declared in numeric order: 106 comes after 109, and 104 is absent.
     */
    public final static int HW_ALM_VIDEO_MOTION_DETECT = 101;//移动侦测
    public final static int HW_ALM_VIDEO_LOSS = 102;  //视频丢失
    public final static int HW_ALM_VIDEO_COVER = 103;
    public final static int HW_ALM_SWIPING_CARD = 105;
    public final static int HW_ALM_SOUND_DETECT = 107;//声音检测
    public final static int HW_ALM_VIDEO_FACE_DETECT = 108; //人脸报警
    public final static int HW_ALM_CRY_DETECT = 109;
    public final static int HW_ALM_VIDEO_PEOPLE_DETECT = 106; //人形检测

    /**
     * Key-sensor events are also out of order (203 and 205 follow 206), so compare them by value,
     * not position.
     */
    public final static int HW_ALM_KSENSOR_KSWITCH_ON = 201;
    public final static int HW_ALM_KSENSOR_KSWITCH_OFF = 202;
    public final static int HW_ALM_KSENSOR_KSWITCH_BABYBTN = 204; //宝哭按钮触发
    public final static int HW_ALM_KSENSOR_KSWITCH_ANTITHEFT = 206; //防盗报警
    public final static int HW_ALM_KSENSOR_KSWITCH_DOORBELLBTN = 203;
    public final static int HW_ALM_KSENSOR_KSWITCH_ONECALLBTN = 205;
    public final static int HW_ALM_KSENSOR_KSWITCH_CAPTURE = 207;


    public final static int HW_ALM_DSENSOR_DSWITCH_UP = 301;
    public final static int HW_ALM_DSENSOR_DSWITCH_DOWN = 302;

    public final static int HW_ALM_SYSTEM_EXTDEV_DISCONNECT = 401;
    public final static int HW_ALM_SYSTEM_DISK_FULL = 402;
    public final static int HW_ALM_SYSTEM_DISK_ERROR = 403;
    public final static int HW_ALM_SYSTEM_DISK_NOSDCARD = 404;
    public final static int HW_ALM_SYSTEM_DISK_MOUNTFAIL = 405;
    public final static int HW_ALM_SYSTEM_DISK_ERRORFILE = 406;
    public final static int HW_ALM_SYSTEM_DISK_REMOVE = 407;
    public final static int HW_ALM_SYSTEM_DISK_MULTIERROR = 408;
    public final static int HW_ALM_SYSTEM_LOW_BATTERY = 409;
    public final static int HW_ALM_SYSTEM_INVITELIVING = 410;

    /**
     * Output actions: 5xx switches a key output, and hotpoint N is called with 700 + N, e.g.
     * hotpoint 3 is 703.
     */
    public final static int HW_ALM_KOUT_ACT_SWITCH_ON = 501;
    public final static int HW_ALM_KOUT_ACT_SWITCH_OFF = 502;
    public final static int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_1 = 701;
    public final static int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_2 = 702;
    public final static int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_3 = 703;
    public final static int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_4 = 704;
    public final static int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_5 = 705;
    public final static int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_6 = 706;
    public final static int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_7 = 707;
    public final static int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_8 = 708;
    public final static int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_9 = 709;
    public final static int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_10 = 710;


    /**
     * Digital output command N is 600 + N, so command 10 is 610; 601 to 603 share their values
     * with the CERROR_TYPE_CB_ codes below.
     */
    public final static int HW_ALM_DOUT_ACT_CMD_1 = 601;
    public final static int HW_ALM_DOUT_ACT_CMD_2 = 602;
    public final static int HW_ALM_DOUT_ACT_CMD_3 = 603;
    public final static int HW_ALM_DOUT_ACT_CMD_4 = 604;
    public final static int HW_ALM_DOUT_ACT_CMD_5 = 605;
    public final static int HW_ALM_DOUT_ACT_CMD_6 = 606;
    public final static int HW_ALM_DOUT_ACT_CMD_7 = 607;
    public final static int HW_ALM_DOUT_ACT_CMD_8 = 608;
    public final static int HW_ALM_DOUT_ACT_CMD_9 = 609;
    public final static int HW_ALM_DOUT_ACT_CMD_10 = 610;

    //AA:= AddressAdjust
    public static final int AA_ENTER=1;
    public static final int AA_UP=2;
    public static final int AA_DOWN=3;
    public static final int AA_TIME=4;
    //CD-ConfigureDiy
    public static final byte CD_NORTHERN_LATITUDE='N';
    public static final byte CD_SOUTH_LATITUDE='S';
    public static final byte CD_EAST_LONGITUDE='E';
    public static final byte CD_WEST_LONGITUDE='W';

    /**
     * The two flags are separate bits, so both can be set in one value: 0x0001 | 0x0002 = 3.
     */
    public static final int CD_UNVARNISHED_TRANSMISSION=0x0001;//透传命令
    public static final int CD_DEBUG_DATA=0x0002;//调试数据

    //SDK_CLIENT_TYPE
    public static final int CLI_ANDROID=1;
    public static final int CLI_IOS_PHONE=2;
    public static final int CLI_WIN_PC=3;
    // 录像类型
    public static final int HW_REC_TYPE_NORMAL = 0;				// 普通录像
    public static final int HW_REC_TYPE_VISITOR = 1;				// 访客录像（大门口）
    /**
     * BUTT equals the number of recording types declared before it, so it can bound a loop or
     * array over them.
     */
    public static final int HW_REC_TYPE_BUTT = 2;

    //配置值占用
    public static final int HW_MULTI_CONF_ARM_FLAG_RESBIT = 0x1 << 0;				// 布防
    public static final int HW_MULTI_CONF_SEN_LEVEL_RESBIT = 0x1 << 1;				// 灵敏度
    public static final int HW_MULTI_CONF_ONL_ALARM_RESBIT = 0x1 << 2;				// 联机报警
    public static final int HW_MULTI_CONF_AUD_RECORD_RESBIT = 0x1 << 3;				// 音频开关
    public static final int HW_MULTI_CONF_DIS_NUM_RESBIT = 0x1 << 4;				// 台灯编号
    public static final int HW_MULTI_CONF_DIS_ATTR_RESBIT = 0x1 << 5;				// 台灯属性
    public static final int HW_MULTI_CONF_PWRFREQ_RESBIT = 0x1 << 6;				// 电力频率
    public static final int HW_MULTI_CONF_ROTATE_RESBIT = 0x1 << 7;				// 镜像
    public static final int HW_MULTI_CONF_FLIP_RESBIT = 0x1 << 8;				// 翻转
    public static final int HW_MULTI_CONF_VOLUME_RESBIT = 0x1 << 9;				// 音量
    public static final int HW_MULTI_CONF_PICSNAP_RESBIT = 0x1 << 10;			// 截图
    public static final int HW_MULTI_CONF_SOUNDDET_RESBIT = 0x1 << 11;			// 声音侦测
    public static final int HW_MULTI_CONF_HUMANDET_RESBIT = 0x1 << 12;			// 人形侦测
    public static final int HW_MULTI_CONF_AUTOCRUISE_RESBIT = 0x1 << 13;			// 巡航
    public static final int HW_MULTI_CONF_MOTIONTRACK_RESBIT = 0x1 << 14;			// 目标跟踪

    // 人形侦测灵敏度
    public static final int PSQ_2 = 0;		//灵敏度分级
    public static final int PSQ_4 = 1;
    public static final int PSQ_8 = 2;
    public static final int PSQ_16 = 3;
    public static final int PSQ_1_2 = 4;
    public static final int PSQ_1_4 = 5;
    public static final int PSQ_1_8 = 6;
    public static final int PSQ_1_16 = 7;

    /**
     * The time-of-day modes take 0 to 3 and the flip modes continue at 4 to 7, so these two groups
     * share no value, unlike rotation below, which reuses 0 to 3.
     */
    public static final int PNTQ_ALL = 0;
    public static final int PNTQ_DAY = 1;
    public static final int PNTQ_NIGHT = 2;
    public static final int PNTQ_OFF = 3;
    public static final int HW_FLIP_NONE = 4;
    public static final int HW_FLIP_HORI = 5;
    public static final int HW_FLIP_VERT = 6;
    public static final int HW_FLIP_HOVE = 7;


    /**
     * Rotation codes are not in angle order: 180 degrees is 1 and 90 is 2.
     */
    public static final int HW_ROTATE_NONE = 0;
    public static final int HW_ROTATE_180= 1;
    public static final int HW_ROTATE_90 = 2;
    public static final int HW_ROTATE_270 = 3;
    //mic/speaker错误码
    public static final int CERROR_TYPE_GET_PARAM_FAILED = 0x1D;
    public static final int CERROR_TYPE_SET_PARAM_FAILED = 0x1E;

    // 播放正常错误码
    public static final int CERROR_TYPE_CONNECT = 511;
    public static final int CERROR_TYPE_SEND = 512;
    public static final int CERROR_TYPE_RECV = 513;
    public static final int CERROR_TYPE_GET_MNG_HOST = 514;
    public static final int CERROR_TYPE_TIMEOUT = 515;
    public static final int CERROR_TYPE_ISNOT_LOGIN = 516;
    public static final int CERROR_TYPE_NOT_PERMISSION = 517;
    public static final int CERROR_TYPE_STREAM_NOT_OPEN = 518;
    public static final int CERROR_TYPE_PARSE_XML_RES = 519;
    public static final int CERROR_TYPE_BUFFER_SIZE = 520;
    public static final int CERROR_TYPE_PARAM = 521;
    public static final int CERROR_TYPE_REPLAY_TOO_MANY_USER = 522;// 回放用户过多
    public static final int CERROR_TYPE_REPLAY_LAST_FILE = 523;// 播放最后一个录像文件

    // 播放异常错误码
    public static final int CERROR_TYPE_CB_NO_THIS_DEV = 601;
    public static final int CERROR_TYPE_CB_NOT_OPEN_STREAM = 602;
    public static final int CERROR_TYPE_CB_NOT_IN_REPLAY = 603;

    /**
     * This end marker is at 10000, above every error code declared here.
     */
    public static final int CERROR_TYPE_BUTT = 10000;
}
