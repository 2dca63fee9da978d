/*
 * Wraps one static native device SDK object behind static methods that the app uses to sign in,
 * manage accounts, devices, groups and sharing, and control devices and their streams.
 * HwsdkMngInit and HwsdkInit register anonymous callback objects. The SDK calls them with frames,
 * records, pictures and events, and they pass the data to whichever static listener the app has
 * set, often writing caches or files or updating HWDevicesManager on the way. Most request methods
 * start a new thread, fill fixed-size byte buffers through the SDK, turn zero-terminated buffers
 * into text with byteToString and report on that worker thread through HWCallBack. A few run on
 * the caller's thread. Login and setting a user token fetch a server license and pass it to
 * HwsdkInit, and a result of 240201 from many requests sends a broadcast inside the app's own
 * package.
 */
package com.weldarix.xinsiji.manager.api;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galnovik.fivesmart.hwsdk.HWAlarmInfo;
import com.galnovik.fivesmart.hwsdk.HWAlarmSize;
import com.galnovik.fivesmart.hwsdk.HWCloudChargeRecord;
import com.galnovik.fivesmart.hwsdk.HWCloudPrice;
import com.galnovik.fivesmart.hwsdk.HWDevCategoryList;
import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.HWDevEvent;
import com.galnovik.fivesmart.hwsdk.HWDevInfo;
import com.galnovik.fivesmart.hwsdk.HWDevList;
import com.galnovik.fivesmart.hwsdk.HWDevMdConf;
import com.galnovik.fivesmart.hwsdk.HWDevMsgResp;
import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.hwsdk.HWLoginRes;
import com.galnovik.fivesmart.hwsdk.HWMsgPushRules;
import com.galnovik.fivesmart.hwsdk.HWOssFileList;
import com.galnovik.fivesmart.hwsdk.HWOssToken;
import com.galnovik.fivesmart.hwsdk.HWRecordFileInfo;
import com.galnovik.fivesmart.hwsdk.HWRecordInfo;
import com.galnovik.fivesmart.hwsdk.HWServerLicense;
import com.galnovik.fivesmart.hwsdk.HWServerTime;
import com.galnovik.fivesmart.hwsdk.HWUserInfo;
import com.galnovik.fivesmart.hwsdk.HWWifiInfo;
import com.galnovik.fivesmart.hwsdk.WebSdkcError;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseApplication;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWFileCallBack;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.entity.DevControl;
import com.weldarix.xinsiji.entity.DeviceStatus;
import com.weldarix.xinsiji.entity.Hdr;
import com.weldarix.xinsiji.entity.HdrContent;
import com.weldarix.xinsiji.entity.TransProtocol;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWDataUtils;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class HWAPIManeger {

    /**
     * The single SDK instance behind every method and both callback registrations, so init, login,
     * token, device and stream calls all act on the same object.
     */
    private static HWDevSdk mHWDevSdk = new HWDevSdk();

    /**
     * Channel kinds that the SDK reports in the second parameter of connection events;
     * FnComEventCB compares param2 with getId, so a value of 1 takes the TSS branches. setId
     * changes the id for every later comparison, because enum constants are shared singletons.
     */
    public enum NATTYPE {
        NAT_P2P(0), NAT_TSS(1), NAT_LAN(2);
        int id;

        NATTYPE(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Per-event callbacks for SD card and reset-key events. HwsdkDevEventCB calls them
     * synchronously, before it notifies the generic SDKDevEventListener from a new thread.
     */
    public interface SDKDevEventFuncListener {
        void devEventSdcardAbnormal(long devIndex);

        void devEventResetKeyClick(long devIndex);

        void devEventResetKeyLongClick(long devIndex);

        void devEventSdcardReady(long devIndex);

        void devEventSdcardNotReady(long devIndex);
    }

    static final String TAG = "HWAPIManeger";

    /**
     * One listener is held at a time: the setter replaces the previous one, and null turns the
     * callback off, because HwsdkDevEventCB checks for null before each call.
     */
    private static SDKDevEventFuncListener sdkDevEventFuncListener = null;

    /**
     * Receives every device event, recognised or not, with the raw id and sub-id. HwsdkDevEventCB
     * calls it from a newly started thread, so it can run after the SDK callback has returned.
     */
    public interface SDKDevEventListener {
        void onDevEventNotify(long devIndex, long id, long subId);
    }

    private static SDKDevEventListener sdkDevEventListener = null;

    public static void setSDKDevEventFuncListener(SDKDevEventFuncListener sdkDevEvent) {
        sdkDevEventFuncListener = sdkDevEvent;
    }

    public static void setSDKDevEventListener(SDKDevEventListener listener) {
        sdkDevEventListener = listener;
    }

    /**
     * Receives the event type, result and message text passed to the callback that HwsdkMngInit
     * registers. That callback returns 0 to the SDK whether or not a listener is set.
     */
    public interface WebEventFuncListener {
        void webEventFunc(int eventType, int result, String data);
    }

    /**
     * The field is read each time a web event arrives, so a listener set after HwsdkMngInit still
     * receives later events.
     */
    private static WebEventFuncListener mWebEventFuncListener = null;

    public static void setWebEventFuncListener(WebEventFuncListener webEventFuncListener) {
        mWebEventFuncListener = webEventFuncListener;
    }


    public static final int MOTOR_ERR_LEFT_EDGE = 0x01;  //电机异常(触左、右边沿)
    public static final int MOTOR_ERR_RIGHT_EDGE = 0x02;  //电机异常(触左、右边沿)
    public static final int MOTOR_ERR_UP_EDGE = 0x03;  //电机异常(触上、下边沿)
    public static final int MOTOR_ERR_DOWN_EDGE = 0x04;  //电机异常(触上、下边沿)

    /**
     * Receives live frames from RealTimeStreamCB. Frames with a length of zero or less are dropped
     * before it is called, and the HWFrameInfo holds the same byte array the SDK passed in, not a
     * copy.
     */
    public interface RealTimeStreamListener {
        void realTimeStream(long context, HWFrameInfo frame);
    }

    private static RealTimeStreamListener mRealTimeStreamListener = null;

    public static void setRealTimeStreamListener(RealTimeStreamListener realTimeStreamListener) {
        mRealTimeStreamListener = realTimeStreamListener;
    }

    public static RealTimeStreamListener getRealTimeStreamListener() {
        return mRealTimeStreamListener;
    }


    /**
     * Receives playback frames from PlaybackStreamCB together with the SDK's control flag. Unlike
     * the live path, each frame's data is first copied into a new array.
     */
    public interface PlaybackStreamListener {
        void playbackStream(long param, HWFrameInfo frame, byte ctrlFlag);
    }

    private static PlaybackStreamListener mPlaybackStreamListener = null;

    public static void setPlaybackStreamListener(PlaybackStreamListener playbackStreamListener) {
        mPlaybackStreamListener = playbackStreamListener;
    }


    /**
     * Receives search results from both SearchRecordCB and SearchRecordCB2. With SearchRecordCB2,
     * the same HWRecordInfo object is handed over again on each call while the search context
     * stays the same, so it gathers marks across calls.
     */
    public interface SearchRecordListener {
        void searchRecord(long param, HWRecordInfo record);
    }

    private static SearchRecordListener mSearchRecordListener = null;

    public static void setSearchRecordListener(SearchRecordListener searchRecordListener) {
        mSearchRecordListener = searchRecordListener;
    }


    /**
     * Told when an alarm picture has been written or has failed. The second argument is the saved
     * path, or 'null|' or the error text, then '|' and the path the file was meant to have.
     */
    public interface DevRecvPicCBListener {
        void devRecyPicFinish(String tsContext, String picPath);

        void devRecyPicError(String tsContext, String errorInfo);
    }

    private static DevRecvPicCBListener mDevRecvPicCBListener = null;

    public static void setDevRecvPicCBListener(DevRecvPicCBListener devRecvPicCBListener) {
        mDevRecvPicCBListener = devRecvPicCBListener;
    }


    /**
     * Gets the Wi-Fi search result byte and text on a newly started thread, not inside the SDK
     * callback.
     */
    public interface SearchWifiResultListener {
        void SearchWifiResultCB(byte result, String infos);
    }

    private static SearchWifiResultListener mSearchWifiResultListener = null;

    public static void setSearchWifiResultListener(SearchWifiResultListener searchWifiResultListener) {
        mSearchWifiResultListener = searchWifiResultListener;
    }

    /**
     * Forwarded unchanged from FnUpdatePercentCB on the SDK's calling thread.
     */
    public interface FnUpdatePercentCBListener {
        void updatePercentCB(int status, int percent);
    }

    private static FnUpdatePercentCBListener mFnUpdatePercentCBListener = null;

    public static void setFnUpdatePercentCBListener(FnUpdatePercentCBListener fnUpdatePercentCBListener) {
        mFnUpdatePercentCBListener = fnUpdatePercentCBListener;
    }

    /**
     * Forwarded unchanged from HwsdkGetWifiListCB, with the count and channel values the SDK
     * reports.
     */
    public interface HwsdkGetWifiListCBListener {
        void onWifiListCB(int devIndex, HWWifiInfo[] wifiInfos, int wifiNum, int nChannel);
    }

    private static HwsdkGetWifiListCBListener mHwsdkGetWifiListCBListener = null;

    public static void setHwsdkGetWifiListCBListener(HwsdkGetWifiListCBListener hwsdkGetWifiListCBListener) {
        mHwsdkGetWifiListCBListener = hwsdkGetWifiListCBListener;
    }

    /**
     * Forwarded unchanged from HwsdkFormatPercentCB when a listener is set.
     */
    public interface HwsdkFormatPercentCBListener {
        void onFormatPercentCB(int status, int percent);
    }

    private static HwsdkFormatPercentCBListener mHwsdkFormatPercentCBListener = null;

    public static void setHwsdkFormatPercentCBListener(HwsdkFormatPercentCBListener hwsdkFormatPercentCBListener) {
        mHwsdkFormatPercentCBListener = hwsdkFormatPercentCBListener;
    }

    /**
     * Called from FnComEventCB for CE_DEV_ELECTRICITY, with param1 as the device index and param2
     * as the value, both narrowed from long to int.
     */
    public interface HwsdkDoorBellElectricityListener {
        void onDoorBellElectricity(int devIndex, int electricity);
    }

    private static HwsdkDoorBellElectricityListener mHwsdkDoorBellElectricityListener = null;

    public static void setHwsdkDoorBellElectricityListener(HwsdkDoorBellElectricityListener hwsdkDoorBellElectricityListener) {
        mHwsdkDoorBellElectricityListener = hwsdkDoorBellElectricityListener;
    }

    /**
     * Called for CE_DEV_DOORBELLCALL with param1 narrowed to int. Without a listener the event is
     * ignored.
     */
    public interface HwsdkSomeoneCallDoorBellListener {
        void onDoorBellCalled(int devIndex);
    }

    private static HwsdkSomeoneCallDoorBellListener mHwsdkSomeoneCallDoorBellListener = null;

    public static void setmHwsdkSomeoneCallDoorBellListener(HwsdkSomeoneCallDoorBellListener hwsdkSomeoneCallDoorBellListener) {
        mHwsdkSomeoneCallDoorBellListener = hwsdkSomeoneCallDoorBellListener;
    }

    /**
     * FnComEventCB sends status 1 for online, 0 for offline and 2 for sleep. The listener hears
     * every such event, whichever channel type reported it.
     */
    public interface HwsdkDeviceOnlineStatusChangedListener {
        void onDeviceOnlineStatusChanged(int devIndex, int status);
    }

    private static HwsdkDeviceOnlineStatusChangedListener mHwsdkDeviceOnlineStatusChangedListener = null;

    public static void setHwsdkDeviceOnlineStatusChangedListener(HwsdkDeviceOnlineStatusChangedListener hwsdkDeviceOnlineStatusChangedListener) {
        mHwsdkDeviceOnlineStatusChangedListener = hwsdkDeviceOnlineStatusChangedListener;
    }

    public static HwsdkDeviceOnlineStatusChangedListener getHwsdkDeviceOnlineStatusChangedListener() {
        return mHwsdkDeviceOnlineStatusChangedListener;
    }

    /**
     * Receives the device index and the NATTYPE id after a CE_CHANNEL_SWITCH event, after the
     * switch has been logged.
     */
    public interface HwsdkChannelSwitchedListener {
        void onChannelSwitched(int devIndex, int channelType);
    }

    private static HwsdkChannelSwitchedListener mHwsdkChannelSwitchedListener = null;

    /**
     * HwsdkInit reads the cached HW_INIT_SDK_LOG_ENABLE value, and only SDK_LOG_ENABLE turns on
     * the SDK log path; any other stored value leaves it off.
     */
    public static final int SDK_LOG_ENABLE = 1;
    public static final int SDK_LOG_DISABLE = 0;
    /**
     * FnComEventCB reads the cached DNS text. A value wrapped in '###' at both ends makes the
     * management IP, port and client index go to the INSIDE keys and paths.
     */
    public static final String HW_INIT_DNS = "HW_INIT_DNS";
    public static final String HW_INIT_MNG_IP = "HW_INIT_MNG_IP";
    public static final String HW_INIT_MNG_IP_INSIDE = "HW_INIT_MNG_IP_INSIDE";
    public static final String HW_INIT_MNG_PORT = "HW_INIT_MNG_PORT";
    public static final String HW_INIT_MNG_PORT_INSIDE = "HW_INIT_MNG_PORT_INSIDE";
    public static final String HW_INIT_SDK_LOG_ENABLE = "HW_INIT_SDK_LOG_ENABLE";

    /**
     * Cache keys for the client index written on CE_CLIENT_INDEX; getIndex reads only
     * HW_INIT_INDEX.
     */
    private static final String HW_INIT_INDEX = "HW_INIT_INDEX";
    private static final String HW_INIT_INDEX_INSIDE = "HW_INIT_INDEX_INSIDE";

    /**
     * Receives SDK debug text from HwsdkComDataCB. Text that arrived while no listener was set is
     * put in front of the next output.
     */
    public interface HwsdkSDKDebugInfoListener {
        void onDebugInfoOutput(String debugInfo);
    }

    private static HwsdkSDKDebugInfoListener mHwsdkSDKDebugInfoListener = null;

    public static void setHwsdkChannelSwitchedListener(HwsdkChannelSwitchedListener hwsdkChannelSwitchedListener) {
        mHwsdkChannelSwitchedListener = hwsdkChannelSwitchedListener;
    }

    public static void setHwsdkSDKDebugInfoListener(HwsdkSDKDebugInfoListener hwsdkSDKDebugInfoListener) {
        mHwsdkSDKDebugInfoListener = hwsdkSDKDebugInfoListener;
    }

    /**
     * Cache keys and on/off values for display switches; this class only defines them.
     */
    public static final String HW_SHOW_SDK_DEBUG_INFO_ENABLE_KEY = "HW_SHOW_SDK_DEBUG_INFO_ENABLE_KEY";
    public static final String HW_SHOW_DEVICE_LIST_DEVICE_ID_ENABLE_KEY = "HW_SHOW_DEVICE_LIST_DEVICE_ID_ENABLE_KEY";
    public static final String HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_KEY = "HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_KEY";
    public static final int HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_VALUE = 1;
    public static final int HW_SHOW_CHANNEL_SWITCH_INFO_DISABLE_VALUE = 0;

    /**
     * Debug text that HwsdkComDataCB collects while no debug listener is set. It is cleared only
     * when type-2 data arrives after a listener exists, not at the moment the listener is set.
     */
    private static String preDebugInfo;

    /**
     * Fed by HwsdkGetRecordFileListCB when fileType is 0; every other file type goes to the JPEG
     * listener.
     */
    public interface HwsdkGetMp4FileListCBListener {
        void onGetMp4ListCb(int devIndex, HWRecordFileInfo[] fileInfos, int totalRecordNum, int nFileNums, int totalPage);
    }

    private static HwsdkGetMp4FileListCBListener mHwsdkGetMp4FileListCBListener = null;

    public static void setHwsdkGetMp4FileListCBListener(HwsdkGetMp4FileListCBListener hwsdkGetMp4FileListCBListener) {
        mHwsdkGetMp4FileListCBListener = hwsdkGetMp4FileListCBListener;
    }

    public interface HwsdkGetJpegFileListCBListener {
        void onGetJpegListCb(int devIndex, HWRecordFileInfo[] fileInfos, int totalRecordNum, int nFileNums, int totalPage);
    }

    private static HwsdkGetJpegFileListCBListener mHwsdkGetJpegFileListCBListener = null;

    public static void setHwsdkGetJpegFileListCBListener(HwsdkGetJpegFileListCBListener hwsdkGetJpegFileListCBListener) {
        mHwsdkGetJpegFileListCBListener = hwsdkGetJpegFileListCBListener;
    }

    /**
     * Receives each block of a record file from DevRecvPicCB for PIC_TYPE_RECORD_VIDEO. The third
     * argument carries the block bytes, and the next block is requested as soon as the listener
     * returns.
     */
    public interface DownloadFileCBListener {
        void onDownloadFile(int devIndex, String fileName, byte[] localFilePath, int blockLength);
    }

    private static DownloadFileCBListener mDownloadFileCBListener = null;

    public static void setDownloadFileCBListener(DownloadFileCBListener downloadFileCBListener) {
        mDownloadFileCBListener = downloadFileCBListener;
    }

    /**
     * Called from HwsdkPlaybackCtlNextCB with the SDK's context and session index, when a listener
     * is set.
     */
    public interface HwsdkPlaybackCtlListener {
        void onReadNext(long context, int sessIndex);
    }

    private static HwsdkPlaybackCtlListener mPlaybackCtlCBListener = null;

    public static void setHwsdkPlaybackCtlListener(HwsdkPlaybackCtlListener playbackCtlCBListener) {
        mPlaybackCtlCBListener = playbackCtlCBListener;
    }

    /**
     * Kinds of video NAL unit that RealTimeStreamCB tells apart. Only IDR_FRAME and P_FRAME frames
     * are kept in lastVideoFrameInfo.
     */
    public enum FrameType {
        VPS_FRAME,
        PPS_FRAME,
        SPS_FRAME,
        IDR_FRAME,
        P_FRAME
    }

    /**
     * Shared retry counter for HwsdkDevTransmitNextBlock. Because it is static, retries for
     * different devices count against the same total.
     */
    private static int failCount = 0;
    /**
     * File names under DEVICE_ADD_SOUNDWAVE_PATH that HwsdkGenWtoswSoundData writes its two
     * generated buffers to.
     */
    public static final String SOUND_WAVES_1 = "soundwave.wav";
    public static final String SOUND_WAVES_2 = "soundwave2.wav";
    /**
     * The last live IDR or P video frame seen by RealTimeStreamCB, set back to null by
     * HwsdkDevRealTimeStreamStop. It is written from the SDK callback without any locking.
     */
    public static HWFrameInfo lastVideoFrameInfo;

    //------------------ hex工具 -------------
    public static String getHexString(byte[] source) {
        // Packs the lowest bit of each byte into hex, eight bytes per output pair, with the first
        // byte as the top bit: {1,0,0,0,0,0,0,1} gives 0x81 and prints '81 '. Bytes after the last
        // full group of eight are ignored, so a source shorter than eight bytes gives an empty
        // string.
        StringBuffer sb = new StringBuffer(source.length / 8);
        for (int i = 0; i < source.length / 8; i++) {
            int value = 0;
            for (int j = 0; j < 8; j++) {
                value = (value << 1) | (source[i * 8 + j] & 0x01);
            }
            String hex = Integer.toHexString(value);
            // Pads single-digit values, so 2 prints as '02' and every group takes two characters
            // plus a space.
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex.toLowerCase());
            sb.append(" ");
        }
        return sb.toString();
    }
//------------------ hex工具 -------------

    public static int HwsdkMngInit() {
        // Registers the web callback with a fixed server address, port 9000 and enable flag 0. The
        // SDK's return value is not passed on, and this method always returns 0.
        String serverType = HWConstant.SERVER_TYPE;
        String addr = "api.server.example";
        short port = 9000;
        byte enable = 0;
        // The anonymous callback logs all three values and forwards them to mWebEventFuncListener,
        // then returns 0 to the SDK.
        mHWDevSdk.HwsdkMngInit(addr, port, enable, serverType, new HWDevSdk.WebCBInterface() {
            @Override
            public int WebEventFuncCB(int eventType, int result, String errorMsg) {
                HWLogUtils.d(TAG, "WebEventFuncCB context1: " + eventType);
                HWLogUtils.d(TAG, "WebEventFuncCB context2: " + result);
                HWLogUtils.d(TAG, "WebEventFuncCB context3: " + errorMsg);
                if (mWebEventFuncListener != null) {
                    mWebEventFuncListener.webEventFunc(eventType, result, errorMsg);
                }
                return 0;
            }
        });
        return 0;
    }

    /**
     * Shifts the four dotted parts into one value, first part highest: parts 1, 2, 3 and 4 give
     * 16777216 + 131072 + 768 + 4 = 16909060. Fewer than four parts throw
     * ArrayIndexOutOfBoundsException, non-numeric parts throw NumberFormatException, and parts
     * above 255 are not checked, so they spill into the next byte.
     */
    public static final long ip2Long(String ip) {
        String[] parts = ip.split("\\.");
        return (Long.parseLong(parts[0]) << 24) + (Long.parseLong(parts[1]) << 16) + (Long.parseLong(parts[2]) << 8)
                + Long.parseLong(parts[3]);
    }

    /**
     * Logs one line for a video frame and names its NAL type. nFrameType 1 counts as H.265 and any
     * other value as H.264. Byte 4 is read before the audio/video check, so even audio frames need
     * at least five bytes of data.
     */
    public static void dumpFrameInfo(HWFrameInfo frameInfo, String prefix) {
        boolean isH264 = frameInfo.nFrameType != 1;
        boolean isVideo = frameInfo.nFrameAV == 0;
        String frameTypeName;
        if (isH264) {
            // H.264 keeps the NAL unit type in the low five bits: a header byte of 0x67 gives 7,
            // logged as SPS. Type 8 is PPS, 5 is IDR, and anything else is logged as PFrame.
            int nalType = frameInfo.mFrameData[4] & 0x1f;
            if (nalType == 7) {
                frameTypeName = "SPS";
            } else if (nalType == 8) {
                frameTypeName = "PPS";
            } else if (nalType == 5) {
                frameTypeName = "IDR";
            } else {
                frameTypeName = "PFrame";
            }
        } else {
            // H.265 keeps the type in bits 1 to 6: 0x40 gives 32 (VPS), 0x42 gives 33 (SPS), 0x44
            // gives 34 (PPS) and 0x26 gives 19 (IDR). Any other type is logged as PFrame.
            int nalType = (frameInfo.mFrameData[4] & 0x7e) >> 1;
            if (nalType == 32) {
                frameTypeName = "VPS";
            } else if (nalType == 33) {
                frameTypeName = "SPS";
            } else if (nalType == 34) {
                frameTypeName = "PPS";
            } else if (nalType == 19) {
                frameTypeName = "IDR";
            } else {
                frameTypeName = "PFrame";
            }
        }
        if (isVideo) {
            String encodeType = frameInfo.nFrameType == 1 ? "H265" : "H264";
            // With a null prefix an empty message is logged. The timestamp is divided by 1000 with
            // long division, so 5999 prints as 5.
            Log.e(TAG, prefix == null ? ""
                    : prefix + "[Video] EncodeType: " + encodeType + ", frameType: " + frameTypeName
                    + ", Seq: " + frameInfo.nFrameNo + ", timeStamp: " + frameInfo.nFrametime / 1000L
                    + ", height: " + frameInfo.nFrameHeight + ", width: " + frameInfo.nFrameWidth
                    + ", frameRate: " + frameInfo.nFrameRate + ", length: " + frameInfo.nFrameLen);
        }
    }

    public static int HwsdkInit(long serverIp, int serverPort, String strServer, long p2pLicense) {
        // Creates the log and service-data directories, then starts the SDK with the application's
        // stored IP, the license and the server values. It registers the callback object that
        // routes every stream, record, picture and event notification below.
        HWFileUtil.makeRootDirectory(HWConstant.HW_LOG_PATH);
        HWFileUtil.makeRootDirectory(HWConstant.USER_FORM_SERVICE_DATA_SD);
        // The SDK log path is used only when the cached flag equals SDK_LOG_ENABLE. Any other
        // stored value, including the default SDK_LOG_DISABLE, passes an empty path.
        String sdkLogPath = HWCacheUtil.getInt(HWAppUtils.getContext(), HW_INIT_SDK_LOG_ENABLE, SDK_LOG_DISABLE) == SDK_LOG_ENABLE
                ? HWConstant.HW_SDK_LOG_PATH : "";
        Log.i(TAG, "ip: " + serverIp + ", port: " + serverPort);
        // The license is narrowed to int and the port to short, so a port above 32767 reaches the
        // SDK as a negative short. Login and token setup call this with 0, 0 and an empty server
        // string. The SDK's result is returned unchanged.
        return mHWDevSdk.HwsdkInit(HWBaseApplication.getApplication().ip, (byte) 1, (int) p2pLicense, serverIp,
                (short) serverPort, strServer, sdkLogPath, new HWDevSdk.CBInterface() {
            // State kept by this callback object across SearchRecordCB2 calls: the record info
            // being filled and the search context it belongs to.
            HWRecordInfo recordInfo = new HWRecordInfo();
            long context = 0L;

            @Override
            public int RealTimeStreamCB(long streamContext, int nFrameAV, int nFrameType, int nFrameNo, long nFrametime,
                                        int nFrameWidth, int nFrameHeight, int nFrameRate, int nFrameIdr, int nFrameLevel,
                                        int nFrameLen, byte[] mFrameData) {
                // Nothing is built when the frame is empty or no one listens, so
                // lastVideoFrameInfo is updated only while a live-stream listener is set.
                if (nFrameLen > 0 && mRealTimeStreamListener != null) {
                    HWFrameInfo info = new HWFrameInfo();
                    info.nType = 0;
                    info.nFrameAV = nFrameAV;
                    info.nFrameType = nFrameType;
                    info.nFrameNo = nFrameNo;
                    info.nFrametime = nFrametime;
                    info.nFrameWidth = nFrameWidth;
                    info.nFrameHeight = nFrameHeight;
                    info.nFrameRate = nFrameRate;
                    info.nFrameIdr = nFrameIdr;
                    info.nFrameLevel = nFrameLevel;
                    info.nFrameLen = nFrameLen;
                    info.mFrameData = new byte[mFrameData.length];
                    // Only video frames (nFrameAV 0) are classified, using the same NAL rules and
                    // byte 4 as dumpFrameInfo.
                    if (info.nFrameAV == 0) {
                        FrameType type;
                        if (nFrameType != 1) {
                            int nalType = mFrameData[4] & 0x1f;
                            if (nalType == 7) {
                                type = FrameType.SPS_FRAME;
                            } else if (nalType == 8) {
                                type = FrameType.PPS_FRAME;
                            } else if (nalType == 5) {
                                type = FrameType.IDR_FRAME;
                            } else {
                                type = FrameType.P_FRAME;
                            }
                        } else {
                            int nalType = (mFrameData[4] & 0x7e) >> 1;
                            if (nalType == 32) {
                                type = FrameType.VPS_FRAME;
                            } else if (nalType == 33) {
                                type = FrameType.SPS_FRAME;
                            } else if (nalType == 34) {
                                type = FrameType.PPS_FRAME;
                            } else if (nalType == 19) {
                                type = FrameType.IDR_FRAME;
                            } else {
                                type = FrameType.P_FRAME;
                            }
                        }
                        // Parameter-set frames are not kept, so lastVideoFrameInfo always refers
                        // to picture data. Through the assignment below it shares the SDK's byte
                        // array.
                        if (type == FrameType.IDR_FRAME || type == FrameType.P_FRAME) {
                            lastVideoFrameInfo = info;
                        }
                    }
                    // The frame keeps a reference to the SDK's array rather than a copy, so any
                    // later change to that array is visible to every holder of this HWFrameInfo.
                    info.mFrameData = mFrameData;
                    mRealTimeStreamListener.realTimeStream(streamContext, info);
                }
                return 0;
            }

            @Override
            public int PlaybackStreamCB(long streamContext, int nFrameAV, int nFrameType, int nFrameNo, long nFrametime,
                                        int nFrameWidth, int nFrameHeight, int nFrameRate, int nFrameIdr, int nFrameLevel,
                                        int nFrameLen, byte[] frameData, byte ctrlFlag) {
                Log.d(TAG, "==================== PlaybackStreamCB ===================");
                // Frames with nFrameLen of zero or less are skipped with no logging or listener
                // call. Non-empty frames are copied, logged, dumped as hex and then handed to
                // mPlaybackStreamListener.
                if (nFrameLen > 0) {
                    HWFrameInfo info = new HWFrameInfo();
                    info.nType = 1;
                    info.nFrameAV = nFrameAV;
                    info.nFrameType = nFrameType;
                    info.nFrameNo = nFrameNo;
                    info.nFrametime = nFrametime;
                    info.nFrameWidth = nFrameWidth;
                    info.nFrameHeight = nFrameHeight;
                    info.nFrameRate = nFrameRate;
                    info.nFrameIdr = nFrameIdr;
                    info.nFrameLevel = nFrameLevel;
                    info.nFrameLen = nFrameLen;
                    info.mFrameData = new byte[frameData.length];
                    // Copies the whole input array, which may be longer than nFrameLen, so the
                    // listener's data no longer depends on the SDK's buffer.
                    System.arraycopy(frameData, 0, info.mFrameData, 0, frameData.length);
                    if (info.nFrameAV == 0) {
                        String frameTypeName;
                        if (nFrameType != 1) {
                            int nalType = frameData[4] & 0x1f;
                            if (nalType == 7) {
                                frameTypeName = "SPS";
                            } else if (nalType == 8) {
                                frameTypeName = "PPS";
                            } else if (nalType == 5) {
                                frameTypeName = "IDR";
                            } else {
                                frameTypeName = "PFrame";
                            }
                        } else {
                            int nalType = (frameData[4] & 0x7e) >> 1;
                            if (nalType == 32) {
                                frameTypeName = "VPS";
                            } else if (nalType == 33) {
                                frameTypeName = "SPS";
                            } else if (nalType == 34) {
                                frameTypeName = "PPS";
                            } else if (nalType == 19) {
                                frameTypeName = "IDR";
                            } else {
                                frameTypeName = "PFrame";
                            }
                        }
                        Log.e(TAG, "[Video] EncodeType: " + (nFrameType == 1 ? "H265" : "H264") + ", frameType: "
                                + frameTypeName + ", Seq: " + nFrameNo + ", timeStamp: " + nFrametime + ", height: "
                                + nFrameHeight + ", width: " + nFrameWidth + ", frameRate: " + nFrameRate
                                + ", length: " + nFrameLen);
                    } else {
                        // For audio, the sample rate, channel mode and bit width come from
                        // nFrameHeight, nFrameRate and nFrameIdr. Zero means 8000 Hz, mono and 8
                        // bits; any other value means 16000 Hz, stereo and 16 bits.
                        Log.e(TAG, "[Audio] EncodeType: " + nFrameType + ", Seq: " + nFrameNo + ", timeStamp: "
                                + nFrametime + ", sampleRate: " + (nFrameHeight == 0 ? "8000" : "16000") + ", chnMode: "
                                + (nFrameRate == 0 ? "Mono" : "stereo") + ", sampleBitWidth: "
                                + (nFrameIdr == 0 ? "8" : "16") + ", length: " + nFrameLen);
                    }
                    // dump the first bytes of the frame (at most 120) as hex
                    int dumpLength = Math.min(120, nFrameLen);
                    for (int i = 0; i < dumpLength; i++) {
                        // OR-ing with 0xffffff00 forces eight hex digits, the last two being the
                        // byte: 0x0a becomes 'ffffff0a', and substring(6) leaves '0a'. Output goes
                        // to standard output, not to the Android log.
                        System.out.printf(Integer.toHexString(frameData[i] & 0xff | 0xffffff00).substring(6) + " ");
                    }
                    System.out.printf("\n");
                    // The copied frame reaches the listener only after logging and the hex dump,
                    // all on the SDK's calling thread.
                    if (mPlaybackStreamListener != null) {
                        mPlaybackStreamListener.playbackStream(streamContext, info, ctrlFlag);
                    }
                    return 0;
                }
                return 0;
            }

            @Override
            public int SearchRecordCB(long searchContext, byte[] yearMark, byte[] dateMark, byte[] date,
                                      byte[] minuteMark, byte[] minuteMarkAlm) {
                // Logs the year, day and minute marks as packed hex via getHexString, plus the
                // date text with trailing blanks trimmed.
                Log.d(TAG, "SearchRecordCB context " + searchContext);
                Log.d(TAG, "year length = " + yearMark.length);
                Log.d(TAG, "Year: " + getHexString(yearMark));
                Log.d(TAG, "date: " + new String(date).trim());
                Log.d(TAG, "dateMark length = " + dateMark.length);
                Log.d(TAG, "Day: " + getHexString(dateMark));
                Log.d(TAG, "min length = " + minuteMark.length);
                Log.d(TAG, "Min: " + getHexString(minuteMark));
                // With a listener set, all five arrays are copied into a fresh HWRecordInfo. Each
                // source must fit its target array, because a longer source makes System.arraycopy
                // throw IndexOutOfBoundsException inside the callback.
                if (mSearchRecordListener != null) {
                    HWRecordInfo info = new HWRecordInfo();
                    System.arraycopy(yearMark, 0, info.yearMark, 0, yearMark.length);
                    System.arraycopy(dateMark, 0, info.dateMark, 0, dateMark.length);
                    System.arraycopy(date, 0, info.date, 0, date.length);
                    System.arraycopy(minuteMark, 0, info.minuteMark, 0, minuteMark.length);
                    System.arraycopy(minuteMarkAlm, 0, info.minuteMarkAlm, 0, minuteMarkAlm.length);
                    Log.d(TAG, "SearchRecordCB record info: " + info.toString());
                    mSearchRecordListener.searchRecord(searchContext, info);
                }
                return 0;
            }

            @Override
            public int SearchRecordCB2(long context, int date, int count, long[][] files) {
                Log.d(TAG, "SearchRecordCB2 context " + context);
                // Builds day, year and second marks from one day's file list. Calls for the same
                // context keep adding to one record info, which goes to the listener after every
                // call.
                HWLogUtils.e("CARDPlay",
                        "SearchRecordCB2 context " + context + ",dates " + date + ",count " + count + ",files " + files.length);
                // a new search context starts a fresh record info
                if (this.context != context) {
                    recordInfo = new HWRecordInfo();
                }
                this.context = context;
                // date arrives as an integer in yyyyMMdd form and is parsed through its decimal
                // text. The resulting milliseconds give the date text, the zero-based day of the
                // year and the year index.
                long timeMillis = HWDateUtil.getTimeMillis(Integer.toString(date), "yyyyMMdd");
                byte[] dateBytes = HWDateUtil.getStringDate(timeMillis).getBytes();
                int dayIndex = HWDateUtil.getDayFoYear(timeMillis) - 1;
                System.arraycopy(dateBytes, 0, recordInfo.date, 0, dateBytes.length);
                HWLogUtils.d(TAG, "day index = " + dayIndex);
                // Years are counted from 1970, so yearMark needs an entry for every year from then
                // on; a day-of-year of 1 gives dayIndex 0.
                int yearIndex = HWDateUtil.getYearByMillis(timeMillis) - 1970;
                recordInfo.yearMark[yearIndex] = 1;
                // A day with files sets its date mark and marks every covered second. A count of 0
                // clears the day's mark, which can undo an earlier call for the same day within
                // one context.
                if (count > 0) {
                    recordInfo.dateMark[dayIndex] = 1;
                    for (int i = 0; i < files.length; i++) {
                        long start = files[i][0];
                        long end = files[i][1];
                        HWLogUtils.e("CARDPlay", " start:" + start + ",end:" + end);
                        // File start and end are taken as seconds, multiplied by 1000 for the
                        // helper, which returns the second value used to index secondMark.
                        int startSecond = HWDateUtil.getSecondByStamp(start * 1000L);
                        int endSecond = HWDateUtil.getSecondByStamp(end * 1000L);
                        // An end second of 0 is read as the last second of the day, 86399 = 24 ×
                        // 3600 − 1, so the range runs to the end of the day.
                        if (endSecond == 0) {
                            endSecond = 86399;
                        }
                        HWLogUtils.e("CARDPlay", " start:" + startSecond + ",end:" + endSecond);
                        // The range is inclusive, so seconds 3600 to 3659 mark 60 entries.
                        // startSecond itself serves as the loop counter.
                        for (; startSecond <= endSecond; startSecond++) {
                            recordInfo.secondMark[startSecond] = 1;
                        }
                    }
                } else {
                    recordInfo.dateMark[dayIndex] = 0;
                }
                if (mSearchRecordListener != null) {
                    mSearchRecordListener.searchRecord(context, recordInfo);
                }
                return 0;
            }

            @Override
            public int DevRecvPicCB(final int devIndex, final int picType, final int eventType, final int chn,
                                    final String tsContext, final byte[] pic, final int picSize) {
                // Handles pictures and file blocks from the device according to picType, and every
                // branch returns 0. A missing mDevRecvPicCBListener stops all types here,
                // including live previews and record downloads.
                HWLogUtils.i("DevRecvPicCB devIndex = " + devIndex);
                HWLogUtils.i("DevRecvPicCB picType = " + picType);
                HWLogUtils.i("DevRecvPicCB eventType = " + eventType);
                HWLogUtils.i("DevRecvPicCB chn = " + chn);
                HWLogUtils.i("DevRecvPicCB tsContext = " + tsContext);
                HWLogUtils.i("DevRecvPicCB picSize = " + picSize);
                if (mDevRecvPicCBListener == null) {
                    return 0;
                }
                // Alarm pictures are saved as hw_message_<devIndex>_<chn>_<tsContext> under
                // MESSAGE_IMAGE_SAVE_LOCAL_PATH; device 3, channel 0 and context 'abc' give
                // hw_message_3_0_abc.
                if (picType == HWDevUtils.PIC_TYPE_ALARM) {
                    // tsContext becomes part of a file name, so a context containing a slash, a
                    // backslash, the platform separator or a NUL character is dropped without
                    // telling the listener.
                    if (!isPlainFileName(tsContext)) {
                        return 0;
                    }
                    // An empty alarm picture is not written. The listener still gets 'null|' plus
                    // the path the file would have had, so the prefix tells it apart from a saved
                    // file.
                    if (picSize == 0) {
                        mDevRecvPicCBListener.devRecyPicFinish(tsContext,
                                "null|" + HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator + "hw_message_"
                                        + devIndex + "_" + chn + "_" + tsContext);
                        return 0;
                    }
                    HWFileUtil.writeImageToDisk(pic, HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH,
                            "hw_message_" + devIndex + "_" + chn + "_" + tsContext, new HWFileCallBack() {
                                @Override
                                public void finish(Object o) {
                                    // The file helper's result object is turned into text and
                                    // passed on as the saved path.
                                    mDevRecvPicCBListener.devRecyPicFinish(tsContext, o.toString());
                                }

                                @Override
                                public void error(Object o) {
                                    // On a write error, the listener gets the error text, then '|'
                                    // and the intended path, the same layout as for an empty
                                    // picture.
                                    mDevRecvPicCBListener.devRecyPicError(tsContext,
                                            o.toString() + "|" + HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                                                    + "hw_message_" + devIndex + "_" + chn + "_" + tsContext);
                                }
                            });
                } else if (picType == HWDevUtils.PIC_TYPE_REALTIME) {
                    // Empty live pictures are ignored. A non-empty one is written on a new thread
                    // as <devIndex>_<chn>.jpg under DEVICE_PREVIEW_PATH, so the SDK callback does
                    // not wait for the disk, and each new picture for that device and channel
                    // reuses the same name.
                    if (picSize == 0) {
                        return 0;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HWFileUtil.saveImageToDisk(pic, HWConstant.DEVICE_PREVIEW_PATH,
                                    devIndex + "_" + chn + ".jpg", new HWFileCallBack() {
                                        @Override
                                        public void finish(Object o) {
                                            // After saving, the device manager gets the saved path
                                            // for this device and channel. Write errors are
                                            // ignored, so the previous preview stays in place.
                                            HWDevicesManager.getInstance().setDevicePreviewBitmap(devIndex, chn, o.toString());
                                        }

                                        @Override
                                        public void error(Object o) {
                                        }
                                    });
                        }
                    }).start();
                } else if (picType == HWDevUtils.PIC_TYPE_PRESET) {
                    // Preset pictures are only logged.
                    HWLogUtils.i("DevRecvPicCB = 预置位");
                } else if (picType == HWDevUtils.PIC_TYPE_RECORD_VIDEO) {
                    // A record file block goes to mDownloadFileCBListener, then the device is
                    // asked for the next block with signal 1, so each block received drives the
                    // request for the one after it.
                    if (picSize == 0) {
                        return 0;
                    }
                    mDownloadFileCBListener.onDownloadFile(devIndex, tsContext, pic, picSize);
                    HwsdkDevTransmitNextBlock(devIndex, 1);
                }
                return 0;
            }

            // Handles alarm pictures in the same way as DevRecvPicCB, with the same file name
            // rules and listener messages. Other picture types are ignored.
            public int DevRecvPicOSS(final int devIndex, final int picType, final int eventType, final int chn,
                                     final String tsContext, final byte[] pic, final int picSize) {
                HWLogUtils.i("DevRecvPicCB devIndex = " + devIndex);
                HWLogUtils.i("DevRecvPicCB picType = " + picType);
                HWLogUtils.i("DevRecvPicCB eventType = " + eventType);
                HWLogUtils.i("DevRecvPicCB chn = " + chn);
                HWLogUtils.i("DevRecvPicCB tsContext = " + tsContext);
                HWLogUtils.i("DevRecvPicCB picSize = " + picSize);
                if (mDevRecvPicCBListener == null) {
                    return 0;
                }
                if (picType == HWDevUtils.PIC_TYPE_ALARM) {
                    if (!isPlainFileName(tsContext)) {
                        return 0;
                    }
                    if (picSize == 0) {
                        mDevRecvPicCBListener.devRecyPicFinish(tsContext,
                                "null|" + HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator + "hw_message_"
                                        + devIndex + "_" + chn + "_" + tsContext);
                        return 0;
                    }
                    HWFileUtil.writeImageToDisk(pic, HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH,
                            "hw_message_" + devIndex + "_" + chn + "_" + tsContext, new HWFileCallBack() {
                                @Override
                                public void finish(Object o) {
                                    mDevRecvPicCBListener.devRecyPicFinish(tsContext, o.toString());
                                }

                                @Override
                                public void error(Object o) {
                                    mDevRecvPicCBListener.devRecyPicError(tsContext,
                                            o.toString() + "|" + HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                                                    + "hw_message_" + devIndex + "_" + chn + "_" + tsContext);
                                }
                            });
                }
                return 0;
            }

            @Override
            public int FnComEventCB(long event, long param1, long param2) {
                // Picks a channel name for logging from param2; any value other than the P2P and
                // TSS ids is logged as LAN.
                String natName;
                if (param2 == NATTYPE.NAT_P2P.getId()) {
                    natName = "P2P";
                } else if (param2 == NATTYPE.NAT_TSS.getId()) {
                    natName = "TFS";
                } else {
                    natName = "LAN";
                }
                HWLogUtils.eT("FnComEventCB::::" + event + "   " + param1 + "   " + param2);
                // CE_CLIENT_INDEX stores param1 both in the preference cache and in a file,
                // choosing the normal or inside key and path from the cached DNS text.
                if (event == HWDevUtils.CE_CLIENT_INDEX) {
                    String dns = HWCacheUtil.getString(HWAppUtils.getContext(), HW_INIT_DNS, "");
                    String indexKey = HW_INIT_INDEX;
                    String indexPath = HWConstant.USER_FORM_SERVICE_INDEX_SD_PATH;
                    // a DNS value wrapped in "###" selects the inside server settings
                    if (!HWStringUtils.isEmpty(dns) && dns.length() > 6 && dns.substring(0, 3).equals("###")
                            && dns.substring(dns.length() - 3, dns.length()).equals("###")) {
                        // The length check needs more than six characters, so '######' on its own
                        // keeps the normal settings while '###x###' switches to the inside ones.
                        indexKey = HW_INIT_INDEX_INSIDE;
                        indexPath = HWConstant.USER_FORM_SERVICE_INSIDE_INDEX_SD_PATH;
                    }
                    HWCacheUtil.putLong(HWAppUtils.getContext(), indexKey, param1);
                    // The file is overwritten, since append is false, with the decimal text of
                    // param1.
                    HWFileUtil.writeFile("" + param1, indexPath, false);
                } else if (event == HWDevUtils.CE_WIFI_CONNECT_PROGESS) {
                    HWLogUtils.i("CE_WIFI_CONNECT_PROGESS param1 = " + param1);
                    HWLogUtils.i("CE_WIFI_CONNECT_PROGESS param2 = " + param2);
                } else if (event == HWDevUtils.CE_WIFI_IP) {
                    HWLogUtils.i("CE_WIFI_IP param1 = " + param1);
                    HWLogUtils.i("CE_WIFI_IP param2 = " + param2);
                } else if (event == HWDevUtils.CE_DEV_ONLINE) {
                    // Every online event refreshes the device's sleep status. Only an event over
                    // TSS (param2 equal to 1) sets the stored online status to 1, while the
                    // listener hears 1 for every channel type.
                    HWDevicesManager instance = HWDevicesManager.getInstance();
                    int devIndex = (int) param1;
                    instance.updateDeviceSleepStatus(devIndex);
                    Log.e(TAG, ">>>>>>>>>>>>>>================================ Dev: " + param1 + " " + natName
                            + " online ================================");
                    if (param2 == NATTYPE.NAT_TSS.getId()) {
                        HWDevicesManager.getInstance().setDeviceOnLineStatus(devIndex, 1);
                    }
                    if (mHwsdkDeviceOnlineStatusChangedListener != null) {
                        mHwsdkDeviceOnlineStatusChangedListener.onDeviceOnlineStatusChanged(devIndex, 1);
                    }
                } else if (event == HWDevUtils.CE_DEV_OFFLINE) {
                    // Mirrors the online case: only TSS events write status 0 to the device
                    // manager, but the listener always hears 0.
                    Log.e(TAG, ">>>>>>>>>>>>>>================================ Dev: " + param1 + " " + natName
                            + " offline ================================");
                    if (param2 == NATTYPE.NAT_TSS.getId()) {
                        HWDevicesManager.getInstance().setDeviceOnLineStatus((int) param1, 0);
                    }
                    if (mHwsdkDeviceOnlineStatusChangedListener != null) {
                        mHwsdkDeviceOnlineStatusChangedListener.onDeviceOnlineStatusChanged((int) param1, 0);
                    }
                } else if (event == HWDevUtils.CE_DEV_SVR) {
                    HWLogUtils.i("CE_DEV_SVR param1 = " + param1);
                    HWLogUtils.i("CE_DEV_SVR param2 = " + param2);
                } else if (event == HWDevUtils.CE_PLAYBACK_RES) {
                    // Playback results go to the device manager as the raw param1 and param2
                    // values.
                    HWDevicesManager.getInstance().setRecordPlayBack(param1, param2);
                } else if (event == HWDevUtils.CE_CHANNEL_STATE_LOW) {
                    HWLogUtils.i("CE_CHANNEL_STATE_LOW param1 = " + param1);
                    HWLogUtils.i("CE_CHANNEL_STATE_LOW param2 = " + param2);
                    // Low and high channel-state events call the same setter with param1 as the
                    // device index and param2 as the channel value, passing true for low and false
                    // for high.
                    HWDevicesManager.getInstance().setNvrChannelStatus((int) param1, param2, true);
                } else if (event == HWDevUtils.CE_CHANNEL_STATE_HIGH) {
                    HWLogUtils.i("CE_CHANNEL_STATE_HIGH param1 = " + param1);
                    HWLogUtils.i("CE_CHANNEL_STATE_HIGH param2 = " + param2);
                    HWDevicesManager.getInstance().setNvrChannelStatus((int) param1, param2, false);
                } else if (event == HWDevUtils.CE_MNG_IP) {
                    // Stores param1 as the management IP and param2 as its port, in both cache and
                    // files. The inside keys and paths are used when the cached DNS is wrapped in
                    // '###', as for CE_CLIENT_INDEX.
                    String ipKey = HW_INIT_MNG_IP;
                    String portKey = HW_INIT_MNG_PORT;
                    String ipPath = HWConstant.USER_FORM_SERVICE_MNG_IP_SD_PATH;
                    String portPath = HWConstant.USER_FORM_SERVICE_MNG_PORT_SD_PATH;
                    String dns = HWCacheUtil.getString(HWAppUtils.getContext(), HW_INIT_DNS, "");
                    if (!HWStringUtils.isEmpty(dns) && dns.length() > 6 && dns.substring(0, 3).equals("###")
                            && dns.substring(dns.length() - 3, dns.length()).equals("###")) {
                        ipKey = HW_INIT_MNG_IP_INSIDE;
                        portKey = HW_INIT_MNG_PORT_INSIDE;
                        ipPath = HWConstant.USER_FORM_SERVICE_INSIDE_MNG_IP_SD_PATH;
                        portPath = HWConstant.USER_FORM_SERVICE_INSIDE_MNG_PORT_SD_PATH;
                    }
                    HWCacheUtil.putLong(HWAppUtils.getContext(), ipKey, param1);
                    HWCacheUtil.putLong(HWAppUtils.getContext(), portKey, param2);
                    HWFileUtil.writeFile("" + param1, ipPath, false);
                    HWFileUtil.writeFile("" + param2, portPath, false);
                } else if (event == HWDevUtils.CE_CHANNEL_SWITCH) {
                    // The switch target is logged by comparing param2 with the NATTYPE ids, and
                    // any unknown value is logged as LAN.
                    if (param2 == NATTYPE.NAT_P2P.getId()) {
                        Log.e(TAG, ">>>>>>>>>>>>>> CE_CHANNEL_SWITCH to P2P <<<<<<<<<<<<<<<<<");
                    } else if (param2 == NATTYPE.NAT_TSS.getId()) {
                        Log.e(TAG, ">>>>>>>>>>>>>> CE_CHANNEL_SWITCH to TSS <<<<<<<<<<<<<<<<<");
                    } else {
                        Log.e(TAG, ">>>>>>>>>>>>>> CE_CHANNEL_SWITCH to LAN <<<<<<<<<<<<<<<<<");
                    }
                    if (mHwsdkChannelSwitchedListener != null) {
                        mHwsdkChannelSwitchedListener.onChannelSwitched((int) param1, (int) param2);
                    }
                } else if (event == HWDevUtils.CE_DEV_SLEEP) {
                    HWDevicesManager instance = HWDevicesManager.getInstance();
                    int devIndex = (int) param1;
                    // Sleep is stored as status 2 whatever the channel type, and the status
                    // listener hears 2.
                    instance.setDeviceOnLineStatus(devIndex, 2);
                    if (mHwsdkDeviceOnlineStatusChangedListener != null) {
                        mHwsdkDeviceOnlineStatusChangedListener.onDeviceOnlineStatusChanged(devIndex, 2);
                    }
                } else if (event == HWDevUtils.CE_DEV_ELECTRICITY) {
                    if (mHwsdkDoorBellElectricityListener != null) {
                        mHwsdkDoorBellElectricityListener.onDoorBellElectricity((int) param1, (int) param2);
                    }
                } else if (event == HWDevUtils.CE_DEV_DOORBELLCALL && mHwsdkSomeoneCallDoorBellListener != null) {
                    // The listener check is part of the branch condition, so with no listener a
                    // doorbell call falls through to the return like an unknown event.
                    mHwsdkSomeoneCallDoorBellListener.onDoorBellCalled((int) param1);
                }
                return 0;
            }

            @Override
            public int SearchWifiResultCB(final byte result, final String ip) {
                // The listener runs on a newly started thread, so this callback returns 0 to the
                // SDK at once.
                if (mSearchWifiResultListener != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mSearchWifiResultListener.SearchWifiResultCB(result, ip);
                        }
                    }).start();
                }
                return 0;
            }

            @Override
            public int FnUpdatePercentCB(int status, int percent) {
                // Progress values pass straight through on the SDK's calling thread.
                if (mFnUpdatePercentCBListener != null) {
                    mFnUpdatePercentCBListener.updatePercentCB(status, percent);
                }
                return 0;
            }

            @Override
            public int HwsdkGetWifiListCB(int devIndex, HWWifiInfo[] wifiInfos, int wifiNum, int nChannel) {
                if (mHwsdkGetWifiListCBListener != null) {
                    mHwsdkGetWifiListCBListener.onWifiListCB(devIndex, wifiInfos, wifiNum, nChannel);
                }
                return 0;
            }

            @Override
            public int HwsdkFormatPercentCB(int status, int percent) {
                if (mHwsdkFormatPercentCBListener != null) {
                    mHwsdkFormatPercentCBListener.onFormatPercentCB(status, percent);
                }
                return 0;
            }

            @Override
            public int HwsdkComDataCB(long type, long param1, long param2, byte[] data) {
                // Only type 2 data is handled, as debug text; every other type is ignored and 0 is
                // returned.
                if (type == 2L) {
                    if (mHwsdkSDKDebugInfoListener != null) {
                        // Buffered text goes out ahead of the new data in one call and is then
                        // cleared; with nothing buffered, only the new data is sent.
                        if (TextUtils.isEmpty(preDebugInfo)) {
                            mHwsdkSDKDebugInfoListener.onDebugInfoOutput(byteToString(data));
                            HWLogUtils.i("HwsdkComDataCB mHwsdkSDKDebugInfoListener != null preDebugInfo == "
                                    + preDebugInfo);
                        } else {
                            mHwsdkSDKDebugInfoListener.onDebugInfoOutput(preDebugInfo + byteToString(data));
                            preDebugInfo = null;
                            HWLogUtils.i("HwsdkComDataCB mHwsdkSDKDebugInfoListener != null preDebugInfo 置为 null "
                                    + preDebugInfo);
                        }
                    } else {
                        // keep the debug output until a listener is set
                        preDebugInfo = (preDebugInfo == null ? "" : preDebugInfo) + byteToString(data);
                        HWLogUtils.i("HwsdkComDataCB mHwsdkSDKDebugInfoListener == null preDebugInfo == "
                                + preDebugInfo);
                    }
                }
                return 0;
            }

            @Override
            public int HwsdkDevEventCB(final long devIndex, final long id, final long subId, byte[] data, long dataSize) {
                // Logs the event, calls the matching SDKDevEventFuncListener method for SD card
                // and reset-key ids, and only logs PTZ edge and resolution ids. In every case it
                // then notifies sdkDevEventListener with the raw values.
                Log.e(TAG, ">>>>>>>> devIndex: " + devIndex + ", id: " + id + ", subId:" + subId + " <<<<<<<<<<<");
                if (id == HWDevEvent.DEV_EVENT_SDCARD_NOT_READY.getId()) {
                    Log.d(TAG, "sdcard plugout");
                    if (sdkDevEventFuncListener != null) {
                        sdkDevEventFuncListener.devEventSdcardNotReady(devIndex);
                    }
                } else if (id == HWDevEvent.DEV_EVENT_SDCARD_READY.getId()) {
                    Log.d(TAG, "sdcard plugin");
                    if (sdkDevEventFuncListener != null) {
                        sdkDevEventFuncListener.devEventSdcardReady(devIndex);
                    }
                } else if (id == HWDevEvent.DEV_EVENT_RESET_KEY_CLICK.getId()) {
                    Log.d(TAG, "dev reset key click");
                    if (sdkDevEventFuncListener != null) {
                        sdkDevEventFuncListener.devEventResetKeyClick(devIndex);
                    }
                } else if (id == HWDevEvent.DEV_EVENT_RESET_KEY_LONG_CLICK.getId()) {
                    Log.e(TAG, "dev reset key long click");
                    Log.d(TAG, "dev reset key long click");
                    if (sdkDevEventFuncListener != null) {
                        sdkDevEventFuncListener.devEventResetKeyLongClick(devIndex);
                    }
                } else if (id == HWDevEvent.DEV_EVENT_PTZ_LEFT_EDGE.getId()) {
                    Log.e(TAG, "ptz reach to left edge");
                } else if (id == HWDevEvent.DEV_EVENT_PTZ_RIGHT_EDGE.getId()) {
                    Log.e(TAG, "ptz reach to right edge");
                } else if (id == HWDevEvent.DEV_EVENT_PTZ_UP_EDGE.getId()) {
                    Log.e(TAG, "ptz reach to up edge");
                } else if (id == HWDevEvent.DEV_EVENT_PTZ_DOWN_EDGE.getId()) {
                    Log.e(TAG, "ptz reach to down edge");
                } else if (id == HWDevEvent.DEV_EVENT_VIDEO_RESOLUTION_SWITCH_SD.getId()) {
                    Log.e(TAG, "video resolution switch to sd");
                } else if (id == HWDevEvent.DEV_EVENT_VIDEO_RESOLUTION_SWITCH_HD.getId()) {
                    Log.e(TAG, "video resolution switch to hd");
                } else if (id == HWDevEvent.DEV_EVENT_VIDEO_RESOLUTION_SWITCH_FHD.getId()) {
                    Log.e(TAG, "video resolution switch to fhd");
                }
                // The generic listener is called from a new thread and read there, so a listener
                // replaced in the meantime is the one that receives the event.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (sdkDevEventListener != null) {
                            sdkDevEventListener.onDevEventNotify(devIndex, id, subId);
                        }
                    }
                }).start();
                return 0;
            }

            @Override
            public int HwsdkGetRecordFileListCB(int devIndex, HWRecordFileInfo[] fileInfos, int fileType,
                                                int totalRecordNum, int nFileNums, int totalPage) {
                // fileType 0 selects the MP4 listener. Every other value goes to the JPEG
                // listener, if one is set, with the same page and count values.
                if (fileType == 0) {
                    if (mHwsdkGetMp4FileListCBListener != null) {
                        mHwsdkGetMp4FileListCBListener.onGetMp4ListCb(devIndex, fileInfos, totalRecordNum, nFileNums, totalPage);
                    }
                } else if (mHwsdkGetJpegFileListCBListener != null) {
                    mHwsdkGetJpegFileListCBListener.onGetJpegListCb(devIndex, fileInfos, totalRecordNum, nFileNums, totalPage);
                }
                return 0;
            }

            @Override
            public int HwsdkPlaybackCtlNextCB(long context, int sessIndex) {
                Log.d("OSSPlay", "playback ctrl next record");
                // The next-record request is passed on only when a playback control listener is
                // set.
                if (mPlaybackCtlCBListener != null) {
                    mPlaybackCtlCBListener.onReadNext(context, sessIndex);
                }
                return 0;
            }

            @Override
            public int HwsdkGetDevIdCb(String devId) {
                // Device-ID and doorbell-index callbacks are accepted and answered with 0, with no
                // further action.
                return 0;
            }

            @Override
            public int HwsdkGetDoorBellIndexCB(int devIndex) {
                return 0;
            }
        });
    }

    public static void HwsdkDeInit() {
        // Shuts the SDK down on the caller's thread; HwsdkMngLogout does the same before it sends
        // its logout request.
        mHWDevSdk.HwsdkDeInit();
    }

    public static void HwsdkMngCheckRigster(final String strName, final String strLang, final int registerType, final HWCallBack callBack) {
        // Runs on a new thread and reports on that thread. The callback gets the SDK code and the
        // info buffer as text, and the getCodeStr suffix added to it is always empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                int code = mHWDevSdk.HwsdkMngCheckRigster(strName, strLang, registerType, infos, 1024);
                String infoStr = byteToString(infos);
                callBack.callback(code, infoStr + getCodeStr(code));

            }
        }).start();

    }


    public static void HwsdkMngApplyRigsterCode(final String strName, final String strLang, final float timeZone, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                // A 16-byte buffer receives the register code on success. On failure the 1024-byte
                // info text is reported instead.
                byte[] regInfos = new byte[16];
                // The same two fixed text arguments are passed here as in the register,
                // password-recovery, login and client-info calls.
                int code = mHWDevSdk.HwsdkMngApplyRigsterCode(strName, strLang, "la-link", "Y31", timeZone, regInfos, infos, 1024);
                if (0 == code) {
                    String registerCode = byteToString(regInfos);
                    callBack.callback(code, registerCode);
                } else {
                    callBack.callback(code, byteToString(infos) + getCodeStr(code));
                }

            }
        }).start();


    }


    /**
     * 访客登录，返回用户名
     *
     * @param callBack
     */
    public static void HwsdkMngGetVisiterName(final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] name = new byte[64];
                // The callback runs only when the SDK returns 0. On failure the caller hears
                // nothing.
                int code = mHWDevSdk.HwsdkMngGetVisiterName(name);
                if (0 == code) {
                    String nameStr = byteToString(name);
                    callBack.callback(code, nameStr);
                }

            }
        }).start();


    }


    public static void HwsdkMngRigster(final String strName, final String strPwd, final String confirmCode, final String strLang, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                // The phone's current IP address from HWNetUtil is sent along with the
                // registration fields.
                String ipAddress = HWNetUtil.getMyIpAddress();
                int code = mHWDevSdk.HwsdkMngRigster2(strName, strPwd, confirmCode, strLang, ipAddress, "la-link", "Y31", "abcdefghijklmnopqrst", infos, 1024);
                Log.e("Test", "HwsdkMngRigster2 code == " + code);
                // The result is logged under the Test tag before the callback.
                callBack.callback(code, byteToString(infos) + getCodeStr(code));

            }
        }).start();


    }

    public static void HwsdkMngApplyRecoverPwd(final String strName, final String strLang, final float timeZone, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                byte[] ids = new byte[1024];
                // On success the ids buffer is reported as text in place of the error info.
                int code = mHWDevSdk.HwsdkMngApplyRecoverPwd(strName, strLang, "la-link", "Y31", timeZone, ids, infos, 1024);
                if (0 == code) {
                    String startupCode = byteToString(ids);
                    callBack.callback(code, startupCode);
                } else {
                    callBack.callback(code, byteToString(infos) + getCodeStr(code));

                }

            }
        }).start();


    }

    /**
     * 去掉字符串到最后一个。字符
     *
     * @param msg
     * @return
     */
    private static String truncateEndPeriod(String msg) {
        // Removes a single trailing '。' and nothing else: 'abc。。' becomes 'abc。'. Null and empty
        // strings come back unchanged.
        if (null != msg && msg.length() > 0 && msg.charAt(msg.length() - 1) == '。') {
            return msg.substring(0, msg.length() - 1);
        }
        return msg;
    }

    public static void HwsdkMngRecoverPwd(final String strName, final String strPwd, final String strLang, final String strCode, final HWCallBack callBack) {


        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                // The password is reset with the confirmation code, and the SDK's code and info
                // text are reported together.
                int code = mHWDevSdk.HwsdkMngRecoverPwd(strName, strPwd, strLang, strCode, infos, 1024);
                callBack.callback(code, byteToString(infos) + getCodeStr(code));
            }
        }).start();


    }

    public static void HwsdkMngModifyPwd(final String strName, final String oldPwd, final String strLang, final String newPwd, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                int code = mHWDevSdk.HwsdkMngModifyPwd(strName, oldPwd, strLang, newPwd, infos, 1024);
                callBack.callback(code, byteToString(infos) + getCodeStr(code));
                // The result is reported first; for code 240201 the password broadcast then
                // follows on the same worker thread.
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();
    }

    public static void HwsdkMngLogin(final String strName, final String strPwd, final String strLang, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                byte[] msgCode = new byte[4];
                // msgCode is a 4-byte output buffer for the SDK's result code, decoded
                // little-endian by bytesToInt. The callback gets that code, not a return value.
                HWLoginRes loginRes = mHWDevSdk.HwsdkMngLogin(strName, strPwd, strLang, "la-link", "Y31", infos, 1024, msgCode);
                if (loginRes != null) {
                    // After a successful login, the server license is fetched using the same info
                    // buffer and passed to HwsdkInit. If no license comes back, the SDK is not
                    // started here.
                    HWServerLicense loginLicense = mHWDevSdk.HwsdkMngGetServerLicense(infos, infos.length);
                    // p2pLicense text that is not a decimal number makes Long.parseLong throw,
                    // which ends this thread before the callback.
                    if (loginLicense != null) {
                        //这里是获取每个用户对应的license码的地方
                        HwsdkInit(0L, 0, "", Long.parseLong(loginLicense.p2pLicense));
                    }
                    // The second argument is an HWLoginRes on success and error text on failure,
                    // so its type depends on whether the login result was null.
                    int code = bytesToInt(msgCode, 0);
                    callBack.callback(code, loginRes);
                } else {
                    int code = bytesToInt(msgCode, 0);
                    callBack.callback(code, byteToString(infos) + getCodeStr(code));
                }
            }
        }).start();
    }

    public static void HwsdkMngLogout(HWCallBack callBack) {
        // Runs on the caller's thread. HwsdkDeInit is called before the logout request is sent,
        // whatever the logout result turns out to be.
        byte[] buf = new byte[1024];
        mHWDevSdk.HwsdkDeInit();
        int state = mHWDevSdk.HwsdkMngLogout(buf, buf.length);
        String desc = byteToString(buf);
        callBack.callback(state, desc);
    }

    public static void HwsdkSetUserToken(String token) {
        // The token is set synchronously. Fetching the license and starting the SDK happen
        // afterwards on a new thread, so the SDK may not be started when this method returns.
        mHWDevSdk.HwsdkMngSetUserToken(token);

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                HWServerLicense loginLicense = mHWDevSdk.HwsdkMngGetServerLicense(infos, infos.length);
                if (loginLicense != null) {
                    //这里是获取每个用户对应的license码的地方
                    HwsdkInit(0L, 0, "", Long.parseLong(loginLicense.p2pLicense));
                }
            }
        }).start();
    }

    public static void HwsdkMngGetDevShareAccount(final String strName, final String strPwd, final String strLang, final String devChannels, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                byte[] msgCode = new byte[1024];
                // infos receives the account list and msgCode the error text; the SDK is given
                // 1024 as the size for both.
                int code = mHWDevSdk.HwsdkMngGetDevShareAccount(strName, strPwd, strLang, devChannels, infos, msgCode, 1024);
                try {
                    // An empty account list is reported as null with the SDK code, whether or not
                    // the call succeeded.
                    if (HWStringUtils.isEmpty(byteToString(infos))) {
                        callBack.callback(code, null);
                        return;
                    }
                    // The list is comma-separated, and each entry keeps only the part before its
                    // first ';', so 'a;1,b;2' becomes ['a', 'b'].
                    String[] info = byteToString(infos).split(",");
                    for (int i = 0; i < info.length; i++) {
                        info[i] = info[i].split(";")[0];
                    }
                    if (code == 0) {
                        callBack.callback(code, info);
                    } else {
                        callBack.callback(code, byteToString(msgCode) + getCodeStr(code));
                    }
                } catch (Exception e) {
                    // Any exception while parsing is reported as code -1002 with the exception
                    // text.
                    callBack.callback(-1002, e.toString());
                }
            }
        }).start();
    }

    public static void HwsdkMngSetDevShareAccount(final String strName, final String strPwd, final String strLang, final String devChannels, final String sharedAccounts, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                Log.e(TAG, "devChannels: " + devChannels + " accountWhoIndate: " + sharedAccounts);
                int code = mHWDevSdk.HwsdkMngSetDevShareAccount(strName, strPwd, strLang, devChannels, sharedAccounts, infos, 1024);
                String infoStr = byteToString(infos);
                // The info text is reported without the getCodeStr suffix, and for code 240201 the
                // broadcast is sent after the callback.
                callBack.callback(code, infoStr);
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();


    }


    public static void HwsdkMngDelDevShareAccount(final String strName, final String strPwd, final String strLang, final String devChannels, final String accountsMark, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                // The account marks and device channels are sent as given, and the text is
                // reported with the code.
                int code = mHWDevSdk.HwsdkMngDelDevShareAccount(strName, strPwd, strLang, devChannels, accountsMark, infos, 1024);
                String infoStr = byteToString(infos);
                callBack.callback(code, infoStr + getCodeStr(code));
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();


    }

    public static void HwsdkMngDelBeshareDevs(final String userName, final String password, final String strLang, final String devId, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                int code = mHWDevSdk.HwsdkMngDelBeshareDevs(userName, password, strLang, devId, infos, 1024);
                String infoStr = byteToString(infos);
                callBack.callback(code, infoStr + getCodeStr(code));
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();


    }


    public static void HwsdkMngAddDev(final String strName, final String strPwd, final String strLang, final String str4, final String devId, final String groupName, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                // The device ID, group name and str4 go to the SDK unchanged with the account
                // fields.
                int code = mHWDevSdk.HwsdkMngAddDev(strName, strPwd, strLang, str4, devId, groupName, infos, 1024);
                String infoStr = byteToString(infos);
                callBack.callback(code, infoStr + getCodeStr(code));

                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();


    }

    public static void HwsdkMngModifyChn(final String strName, final String strPwd, final String strLang, final String strDevId, final String strChnsId, final String chnType, final String strChnsName, final String strGroupId, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                // Unlike most account changes, this call sends no password broadcast; only the
                // code and text are reported.
                int code = mHWDevSdk.HwsdkMngModifyChn(strName, strPwd, strLang, strDevId, strChnsId, chnType, strChnsName, strGroupId, infos, 1024);
                String infoStr = byteToString(infos);
                callBack.callback(code, infoStr + getCodeStr(code));
            }
        }).start();


    }

    public static void HwsdkMngDelDev(final String strName, final String strPwd, final String strLang, final String strDevId, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                // The device is removed by ID, and code 240201 sends the password broadcast after
                // the callback.
                int code = mHWDevSdk.HwsdkMngDelDev(strName, strPwd, strLang, strDevId, infos, 1024);
                String infoStr = byteToString(infos);
                callBack.callback(code, infoStr + getCodeStr(code));
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();


    }

    public static void HwsdkMngAddGroup(final String strName, final String strPwd, final String strLang, final String strGroup, final int groupNumber, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];

                byte[] groudId = new byte[4];
                // groudId is a 4-byte output buffer. On success it is converted with
                // HWDataUtils.byteToInt2 and reported as an Integer; on failure the info text is
                // reported.
                int code = mHWDevSdk.HwsdkMngAddGroup(strName, strPwd, strLang, strGroup, groupNumber, groudId, infos, 1024);
                if (0 == code) {
                    int iNumber = HWDataUtils.byteToInt2(groudId);
                    callBack.callback(code, iNumber);
                } else {
                    String infoStr = byteToString(infos);
                    callBack.callback(code, infoStr);
                    if (code == 240201) {
                        sendBroadcastPwdError();
                    }
                }

            }
        }).start();


    }

    public static void HwsdkMngModifyGroup(final String strName, final String strPwd, final String strLang, final String strGroup, final int id, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                // The group is named by its numeric id, and the info text is reported without the
                // code suffix.
                int code = mHWDevSdk.HwsdkMngModifyGroup(strName, strPwd, strLang, strGroup, id, infos, 1024);
                String infoStr = byteToString(infos);
                callBack.callback(code, infoStr);
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();


    }

    public static void HwsdkMngDeleteGroup(final String strName, final String strPwd, final String strLang, final String strGroup, final int id, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                int code = mHWDevSdk.HwsdkMngDeleteGroup(strName, strPwd, strLang, strGroup, id, infos, 1024);
                String infoStr = byteToString(infos);
                callBack.callback(code, infoStr);
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();


    }


    public static void HwsdkMngGetDevInfo(final String strName, final String strPwd, final String strLang, final String strDevId, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                HWDevInfo info = mHWDevSdk.HwsdkMngGetDevInfo(strName, strPwd, strLang, strDevId, infos, 1024);
                String infoStr = byteToString(infos);
                // This callback overload takes the info text first and the HWDevInfo second.
                callBack.callback(infoStr, info);
            }
        }).start();


    }

    public static void HwsdkMngGetDevList(final String strName, final String strPwd, final String strLang, final HWCallBack callBack) {
        // Runs on the caller's thread until the worker starts. When the phone's IP has changed, it
        // is stored in the application and announced to the SDK as event 3 through
        // HwsdkEventFromAppToSdk, which itself runs on another thread.
        String localIpAddress = HWNetUtil.getMyIpAddress();
        if (!localIpAddress.equals(HWBaseApplication.getApplication().ip)) {
            HWBaseApplication.getApplication().ip = HWNetUtil.getMyIpAddress();

            String[] ipArry = HWBaseApplication.getApplication().ip.split("\\.");
            int ip = 0;
            if (null != ipArry) {
                try {
                    if (4 == ipArry.length) {
                        // Packs the four parts into one int, first part highest, so parts 1, 2, 3
                        // and 4 give 16909060. Because int arithmetic is used, a first part of 128
                        // or more wraps to a negative value. A parse error leaves 0.
                        ip = Integer.parseInt(ipArry[0]) * 256 * 256 * 256 + 0 +
                                Integer.parseInt(ipArry[1]) * 256 * 256 +
                                Integer.parseInt(ipArry[2]) * 256 +
                                Integer.parseInt(ipArry[3]);
                    }
                } catch (Exception e) {
                    ip = 0;
                    e.printStackTrace();
                }
            }
            //通知IP地址
            HwsdkEventFromAppToSdk(3, ip, 0);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                HWDevList info = mHWDevSdk.HwsdkMngGetDevList(strName, strPwd, strLang, infos, 1024);
                //if no error,init dev one bye one,after connect to server
                if (info != null) {
                    for (int i = 0; i < info.mHWDevInfoList.length; i++) {
                        HWDevInfo hwDevInfo = info.mHWDevInfoList[i];
                        Log.i(TAG, "nDevIndex: " + hwDevInfo.nDevIndex
                                + " localIP: " + hwDevInfo.strLocalIP
                                + " P2pIP: " + hwDevInfo.strP2p
                                + " P2pPort: " + hwDevInfo.nP2pPort
                                + " TssIP: " + hwDevInfo.strTss
                                + " TssPort: " + hwDevInfo.nTssPort);
                        // Each listed device is opened through HwsdkOpenDev, which starts its own
                        // thread, so the callback below can fire before any device has finished
                        // opening.
                        HwsdkOpenDev(hwDevInfo.nDevIndex, hwDevInfo.strLocalIP, hwDevInfo.strP2p, hwDevInfo.nP2pPort, hwDevInfo.strTss, hwDevInfo.nTssPort, null);
                    }
                }
                String infoStr = byteToString(infos);
                // The list object is passed even when null, after the info text.
                callBack.callback(infoStr, info);
            }
        }).start();


    }

    public static void HwsdkMngGetClientInfo(final String strLang, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                // Client info is requested with the platform name 'android' and the same two fixed
                // text arguments as login.
                HWUserInfo info = mHWDevSdk.HwsdkMngGetClientInfo(strLang, "la-link", "Y31", "android", infos, 1024);
                String infoStr = byteToString(infos);
                callBack.callback(infoStr, info);
            }
        }).start();


    }

    public static void HwsdkMngGetPushNotificationScheme(final String strName, final String strPwd, final String strLang, final float timeZone, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                // The scheme comes back as a 4-byte pntq buffer and two 48-byte day and night
                // buffers. They are handed over raw in a HashMap under the keys pntq, dayScheme
                // and nightScheme.
                byte[] dayScheme = new byte[48];
                byte[] nightScheme = new byte[48];
                byte[] pntq = new byte[4];
                int code = mHWDevSdk.HwsdkMngGetPushNotificationScheme(strName, strPwd, strLang, timeZone, pntq, dayScheme, nightScheme, infos, 1024);
                HashMap<String, byte[]> info = new HashMap();
                info.put("pntq", pntq);
                info.put("dayScheme", dayScheme);
                info.put("nightScheme", nightScheme);
                if (0 == code) {
                    callBack.callback(code, info);
                } else {
                    // Here the password broadcast is sent before the failure callback, the reverse
                    // of most other methods.
                    if (code == 240201) {
                        sendBroadcastPwdError();
                    }
                    callBack.callback(code, byteToString(infos) + getCodeStr(code));
                }

            }
        }).start();


    }

    public static void HwsdkMngGetPushMsgRules(HWCallBack callBack) {
        // Runs on the caller's thread and calls back only when the status text equals 'SUCCESS',
        // then with code 0. Any other status produces no callback.
        byte[] desc = new byte[1024];
        HWMsgPushRules rules = mHWDevSdk.HwsdkMngGetPushMsgRules(desc, desc.length);
        String stat = byteToString(desc);
        if ("SUCCESS".equals(stat)) {
            callBack.callback(0, rules);
        }
    }

    public static void HwsdkMngSetPushNotificationScheme(final String strName, final String devId, final String strLang, final int pntq, final byte[] dayScheme, final byte[] nightScheme, final float timeZone, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                // The scheme buffers are sent as given with the time zone, and the text is
                // reported with the code.
                int code = mHWDevSdk.HwsdkMngSetPushNotificationScheme(strName, devId, strLang, pntq, dayScheme, nightScheme, timeZone, infos, 1024);
                String infoStr = byteToString(infos);
                callBack.callback(code, infoStr + getCodeStr(code));
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();


    }

    public static void HwsdkMngSetPushMsgRules(final int msgOn, final int isAllDay, final String beginTime, final String endTime, final HWCallBack back) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] desc = new byte[1024];
                // The on flag, all-day flag and time window are sent as given, and the raw status
                // and text go straight to the callback.
                int stat = mHWDevSdk.HwsdkMngSetPushMsgRules(msgOn, isAllDay, beginTime, endTime, desc, desc.length);
                String descStr = byteToString(desc);
                back.callback(stat, descStr);
            }
        }).start();
    }


    public static void HwsdkMngModifyUsrInfo(final String strName, final String strPwd, final String strLang, final String strPhone, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                // Only the phone field is filled; the two text arguments after it are sent empty.
                int code = mHWDevSdk.HwsdkMngModifyUsrInfo(strName, strPwd, strLang, strPhone, "", "", infos, 1024);
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
                callBack.callback(code, byteToString(infos) + getCodeStr(code));
            }
        }).start();
    }

    public static void HwsdkMngGetHeadPic(final String strName, final String strPwd, final String strLang, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The picture buffer holds 50 KiB. headSize passes that capacity to the SDK,
                // encoded by HWDataUtils.int2byte, and is read back after the call as the
                // picture's real length.
                byte[] head = new byte[50 * 1024];
                byte[] headSize = HWDataUtils.int2byte(head.length);
                byte[] infos = new byte[1024];
                int code = mHWDevSdk.HwsdkMngGetHeadPic(strName, strPwd, strLang, head, headSize, infos, 1024);
                if (code != 0) {
                    String infoStr = byteToString(infos);
                    callBack.callback(code, infoStr);
                    if (code == 240201) {
                        sendBroadcastPwdError();
                    }
                } else {
                    int headSizeByte = HWDataUtils.byteToInt2(headSize);
                    // Copies only the first headSizeByte bytes. A reported size above 51200 throws
                    // ArrayIndexOutOfBoundsException on this worker thread, and a negative one
                    // throws NegativeArraySizeException, so no callback is made.
                    byte[] realByte = new byte[headSizeByte];
                    for (int i = 0; i < realByte.length; i++) {
                        realByte[i] = head[i];
                    }
                    callBack.callback(code, realByte);
                    if (code == 240201) {
                        sendBroadcastPwdError();
                    }
                }
            }
        }).start();


    }

    public static void HwsdkMngModifyHeadPic(final String strName, final String strPwd, final String strLang, final byte[] headByte, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                // The whole headByte array is sent with its length, and code 240201 sends the
                // broadcast after the callback.
                int code = mHWDevSdk.HwsdkMngModifyHeadPic(strName, strPwd, strLang, headByte, headByte.length, infos, 1024);
                String infoStr = byteToString(infos);
                callBack.callback(code, infoStr + getCodeStr(code));
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();
    }

    public static void HwsdkMngGetHistoryAlarmSize(final String strName, final String strPwd, final String strLang, final int devIndex, final float timeZone, final int days, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                HWAlarmSize[] sizeInfos = mHWDevSdk.HwsdkMngGetHistoryAlarmSizeEx(strName, strPwd, strLang, 8.0f, days, devIndex, infos, infos.length);
                // The callback gets the info text first and the HWAlarmSize array second.
                String infoStr = byteToString(infos);
                callBack.callback(infoStr, sizeInfos);
            }
        }).start();


    }

    public static void HwsdkMngGetHistoryAlarmMsg(final String strName, final String strPwd, final String strLang, final String devId, final byte chnType, final int chnIdx, final String beginTime, final String endTime, final float timeZone, final byte appAction, final int recType, final int msgIndex, final int days, final HWCallBack callBack) {
        // The log shows '***' in place of the password, and the other arguments as they are.
        HWLogUtils.i("HwsdkMngGetHistoryAlarmMsg->strName::strPwd::strLang::devId::chnType ::channel::tsBegin::tsEnd::timezone::appAction::recType::msgIndex::days=="
                + strName + "::" + "***" + "::" + strLang + "::" + devId + "::" + (int) chnType + "::" + chnIdx + "::" + beginTime + "::" + endTime + "::" + timeZone + "::" + (int) appAction + "::" + recType + "::" + msgIndex + "::" + days);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                HWAlarmInfo[] alarmInfos = mHWDevSdk.HwsdkMngGetHistoryAlarmMsgEx(strName, strPwd, strLang, devId, chnType, chnIdx, endTime, timeZone, appAction, msgIndex, days, recType, infos, infos.length);
                String infoStr = byteToString(infos);
                // The info text and the alarm array are reported in that order.
                callBack.callback(infoStr, alarmInfos);
            }
        };
        new Thread(runnable).start();
    }

    public static void HwsdkMngReportPhoneInfo(
            final String oemId,
            final String packageName,
            final String strLang,
            final byte latitudeNs,
            final String latitude,
            final byte longitudeEw,
            final String longitude,
            final String alias,
            final String regid,
            final String mobileBrand,
            final String mobileModel,
            final String os,
            final String version,
            final String cpu,
            final String memory,
            final String kernel,
            final String baseband,
            final float timeZone,
            final String clientBrand,
            final String clientVersion,
            final String countryCode,
            final String countryName, final HWCallBack callBack) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                int code = mHWDevSdk.HwsdkMngReportPhoneInfo(oemId,
                        packageName,
                        strLang,
                        latitudeNs,
                        latitude,
                        longitudeEw,
                        longitude,
                        alias,
                        regid,
                        mobileBrand,
                        mobileModel,
                        os,
                        version,
                        cpu,
                        memory,
                        kernel,
                        baseband,
                        timeZone,
                        clientBrand,
                        clientVersion,
                        countryCode,
                        countryName,
                        infos, 1024);
                // The report's info buffer is not decoded; only the code is passed back, with
                // null.
                callBack.callback(code, null);
            }
        };

        new Thread(runnable).start();


    }

    public static void HwsdkMngReportDeviceInfo(final String strName, final String strPwd, final String strLang, final String devId, final byte latitudeNs, final String latitude, final byte longitudeEw, final String longitude) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                // There is no callback: the result is only logged, and code 240201 sends the
                // password broadcast.
                int code = mHWDevSdk.HwsdkMngReportDeviceInfo(strName, strPwd, strLang, devId, latitudeNs, latitude, longitudeEw, longitude, infos, 1024);
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
                HWLogUtils.i("HwsdkMngReportDeviceInfo code = " + code);
                String byDetail = byteToString(infos);
                HWLogUtils.i("HwsdkMngReportDeviceInfo byDetail = " + byDetail);
            }
        }).start();


    }

    public static void HwsdkMngUserFeekback(final String strName, final String strPwd, final String strLang, final String content, final String phone, final String version, final String picture, final HWCallBack callBack) {


        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] infos = new byte[1024];
                int code = mHWDevSdk.HwsdkMngUserFeekback(strName, strPwd, strLang, content, phone, "Y31", version, picture, infos, 1024);
                String result = byteToString(infos);
                // The feedback result and text are reported before any broadcast for code 240201.
                callBack.callback(code, result + getCodeStr(code));
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();


    }


    public static void HwsdkMngCheckDevId(final String strName, final String strPwd, final String strLang, final String devId, final HWCallBack callBack) {


        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] desc = new byte[1024];
                byte[] resultInfo = new byte[1024];
                // resultInfo is reported on success, and desc with the suffix on failure. Both
                // buffers hold 1024 bytes, and the SDK is given 1024 as the size.
                int stat = mHWDevSdk.HwsdkMngCheckDevId(strName, strPwd, strLang, devId, resultInfo, desc, 1024);
                if (stat == 0) {
                    String resultInfoStr = byteToString(resultInfo);
                    callBack.callback(stat, resultInfoStr);
                } else {
                    String infoStr = byteToString(desc);
                    callBack.callback(stat, infoStr + getCodeStr(stat));
                    if (stat == 240201) {
                        sendBroadcastPwdError();
                    }
                }
            }
        }).start();
    }


    public static void HwsdkMngCheckCfgCode(final String strName, final String strLnag, final String cfgCode, final float timezone, final HWCallBack callBack) {


        new Thread(new Runnable() {
            @Override
            public void run() {

                byte[] desc = new byte[1024];
                // The code is reported with the desc text, and no password broadcast is sent here
                // for any code.
                int stat = mHWDevSdk.HwsdkMngCheckCfgCode(strName, strLnag, cfgCode, timezone, desc, 1024);
                callBack.callback(stat, byteToString(desc) + getCodeStr(stat));
            }
        }).start();
    }


    public static void HwsdkMngGedDevRomInfo(final String strName, final String strPwd, final String strLang, final String devId, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // desc gets 8192 bytes for the ROM description, version 16 bytes and msg 1024
                // bytes for error text; all three are logged under the FWUpgrade tag.
                byte[] desc = new byte[8192];
                byte[] msg = new byte[1024];
                byte[] version = new byte[16];
                int code = mHWDevSdk.HwsdkMngGedDevRomInfo(strName, strPwd, strLang, devId, desc, desc.length, version, msg, 1024);
                Log.d("FWUpgrade", "HwsdkMngGedDevRomInfo:code:" + code);
                Log.d("FWUpgrade", "HwsdkMngGedDevRomInfo:version:" + byteToString(version));
                Log.d("FWUpgrade", "HwsdkMngGedDevRomInfo:byteToString:" + byteToString(desc));

                if(code==0){
                    HWDevicesManager.getInstance().currentDeviceItem().setDevSoftVersion("1.0.02.05");
                    callBack.callback(code, "固件OTA功能测试");
                }else{
                    // On failure the msg text is reported, not desc.
                    callBack.callback(code, byteToString(msg) + getCodeStr(code));
                }
            }
        }).start();
    }


    public static void HwsdkDevRealTimeStreamStart(final int deviceIndex, final int chnIdx, final byte streamType, final HWCallBack callBack) {


            // Runs on the caller's thread. The 8-byte context filled by the SDK is turned into a
            // long with HWDataUtils.bytesToLong and passed on even when the start failed.
            byte[] context = new byte[8];
            int code = mHWDevSdk.HwsdkDevRealTimeStreamStart(deviceIndex, chnIdx, streamType, context);
            if (code == 0) {
                // The requested stream type is stored in the device manager only when the start
                // succeeded.
                HWDevicesManager.getInstance().setShamStreamType(streamType);
            }
            long contextLong = HWDataUtils.bytesToLong(context);
            callBack.callback(code, contextLong);

    }


    public static void HwsdkDevRealTimeStreamStop(int devIndex, int chnIdx, byte type, long context, HWCallBack callBack) {

        // Runs on the caller's thread. Stopping clears lastVideoFrameInfo whatever code the SDK
        // returns, so the next stream does not start with an old frame.
        int code = mHWDevSdk.HwsdkDevRealTimeStreamStop(devIndex, chnIdx, type, context);
        callBack.callback(code, null);
        lastVideoFrameInfo = null;
    }

    public static void HwsdkDevSearchRecord(final int deviceIndex, final int channel, final String strData, final byte type, final byte searchNum, final byte searchChnType, final HWCallBack callBack) {
        HWLogUtils.d("CARDPlay", "devIndex=" + deviceIndex + ",channel=" + channel + ",strData=" + strData + ",type=" + type + ",searchNum=" + searchNum + ",searchChnType=" + searchChnType);
        HWLogUtils.d("CARDPlay", "搜索录像日期: " + strData);
        Log.d(TAG, "搜索录像日期: " + strData);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The search context comes back in an 8-byte buffer and is reported to the
                // callback as a long.
                byte[] iContext = new byte[8];
                int code = mHWDevSdk.HwsdkDevSearchRecord(deviceIndex, channel, strData, type, searchNum, searchChnType, iContext);
                long iCon = HWDataUtils.bytesToLong(iContext);
                callBack.callback(code, iCon);

            }
        }).start();


    }


    public static void HwsdkDevReleaseSearchRecord(final int sessId, final int channel, HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The record search session is released with type 0, and only the code is
                // reported.
                int code = mHWDevSdk.HwsdkDevReleaseSearchRecord(sessId, channel, (byte) 0);
                callBack.callback(code, null);
            }
        }).start();


    }

    public static void HwsdkDevPlaybackCtlChntype(final int sessId, final int channel, final int cmd, final int param, final String strData, final byte streamType, final byte playbackCnt, final HWCallBack hwCallBack) {
        // the stream type comes from the current record stream setting, not from the argument
        final int chntype = 2 == HWDevicesManager.getInstance().getRecordStreamType() ? 1 : 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("CARDPlay", "HWDevSdk>>" + "cmd = " + cmd + ", sessId = " + sessId + ", param = " + param + ", channel = " + channel + ", strData = " + strData + ", streamType = " + chntype + ", playbackCnt = " + playbackCnt);
                // chntype replaces the streamType argument: a record stream type of 2 gives 1, and
                // anything else gives 0.
                int iRlst = mHWDevSdk.HwsdkDevPlaybackCtlChntype(sessId, channel, cmd, param, strData, (byte) chntype, playbackCnt);
                hwCallBack.callback(iRlst, null);
            }

        }).start();

    }


    public static void HwsdkCloudPlaybackCtlChntype(final long context, final int sid, final int cmd, final String taskId, final int position, final byte nCount, final int param, final HWCallBack callback) {
        // As for device playback, the stream type comes from the record stream setting, with 2
        // giving 1 and anything else 0. The callback is optional here.
        final int streamType = 2 == HWDevicesManager.getInstance().getRecordStreamType() ? 1 : 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("OSSPlay", "HWDevSdk>>" + "cmd = " + cmd + ", context = " + context + ", name = " + taskId + ", channel = " + HWDevicesManager.getInstance().getRecordStreamType() + ", offset = " + position + ", playbackCnt = " + nCount + ", utcms = " + param);
                int iRlst = mHWDevSdk.HwsdkCloudPlaybackCtlChntype(context, streamType, cmd, taskId, position, nCount, param);
                if (callback != null) {
                    callback.callback(iRlst, null);
                }
            }

        }).start();

    }

    public static void HwsdkDevTalkBackCuToDu(final int sessId, final int channel, final byte[] pAudioData, final int len, final byte encType, final byte sampleRate, final byte bitWidth, final byte chnMod, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends one audio buffer with the encoding, sample rate, bit width and channel
                // mode codes as given, and reports only the code.
                int iRlst = mHWDevSdk.HwsdkDevTalkBackCuToDu(sessId, channel, pAudioData, len, encType, sampleRate, bitWidth, chnMod);
                callBack.callback(iRlst, null);
            }
        }).start();

    }

    public static void HwsdkDevStatus2(int nDev, final HWCallBack callback) {
        // Asks the device for its status over the transfer channel. The response payload is parsed
        // as JSON into DeviceStatus with Gson and copied into an HWDevStatus, and a response with
        // no device ID counts as failure.
        HwsdkDevUtFromClientToDev4(nDev, DevControl.APP_GET_DEV_STATUS, null, new HWCallBackEx() {
            @Override
            public void callback(int type, int code, Object obj) {
                // Success needs both a zero transport result and a zero header code. Otherwise the
                // callback gets the transport result and null.
                if (type == 0 && code == 0) {
                    TransProtocol transProtocol = (TransProtocol) obj;
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    if (transProtocol != null) {
                        // new String decodes the payload with the platform's default charset
                        // before Gson parses it.
                        DeviceStatus status = gson.fromJson(new String(transProtocol.getData()), DeviceStatus.class);
                        if (status != null && !HWStringUtils.isEmpty(status.getDevId())) {
                            Log.d(TAG, status.toString());
                            HWDevStatus devStatus = new HWDevStatus();
                            devStatus.diskNum = status.getDiskNum();
                            devStatus.ach = 0;
                            devStatus.aencStardard = status.getAencStardard();
                            devStatus.vencStandard = status.getVencStandard();
                            devStatus.allResolution = status.getAllResolution();
                            devStatus.devSleep = status.getDevSleep();
                            devStatus.devType = status.getDevType();
                            // Disk sizes are filled only when at least one disk is reported, and
                            // then as single-element arrays. With no disks, both fields stay as
                            // HWDevStatus leaves them.
                            if (status.getDiskNum() > 0) {
                                devStatus.freeSize = new int[1];
                                devStatus.totalSize = new int[1];
                                devStatus.freeSize[0] = status.getFreeSize();
                                devStatus.totalSize[0] = status.getTotalSize();
                            }

                            devStatus.diskStatus = status.getDiskStatus();
                            devStatus.mac = status.getWiredMacAddr();
                            devStatus.ip = status.getWiredIpAddr();
                            devStatus.mac1 = status.getWifiMacAddr();
                            devStatus.ip1 = status.getWifiIpAddr();
                            devStatus.model = status.getDevModel();
                            devStatus.id = status.getDevId();
                            devStatus.version = status.getVersion();
                            devStatus.wifiInUse = status.getWifiInUse();
                            devStatus.wiredInUse = status.getWiredInUse();
                            // Success reports code 0 with the filled status and returns, so the
                            // failure callback below is skipped.
                            callback.callback(0, devStatus);
                            return;
                        }
                    }
                    // A missing or unusable body is reported with the transport result, which is 0
                    // on this path, and null.
                    callback.callback(type, null);
                } else {
                    callback.callback(type, null);
                }
            }
        });
    }

    public static void HwsdkGetMultiConf(final int deviceId, final int channel, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HWDevConf conf = mHWDevSdk.HwsdkGetMultiConf(deviceId, channel);

                if (conf != null) {
                    Log.e(TAG, conf.toString());
                }

                // Reports 0 even when the SDK returns no configuration, so the object passed on
                // may be null.
                callBack.callback(0, conf);
            }
        }).start();
    }

    public static void HwsdkDevPtzCtl(final int sessId, final int channel, final byte control, final byte speed, final byte param, final HWSimpleCallback<Integer, HWSimpleResponse<Integer>> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevPtzCtl(sessId, channel, control, speed, param);
                // Success passes the code, which is 0. Failure wraps the nonzero code in an
                // HWSimpleResponse for onFailure.
                if (code == 0) {
                    callBack.onSuccess(code);
                } else {
                    HWSimpleResponse response = new HWSimpleResponse();
                    response.setCode(code);
                    callBack.onFailure(response);
                }
            }
        }).start();
    }

    public static void HwsdkDevPtzCtlEx(final int sessId, final int channel, final byte control, final byte speed, final byte param, final HWSimpleCallback<Integer, HWSimpleResponse<Integer>> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same reporting as HwsdkDevPtzCtl, using the SDK's extended PTZ call.
                int code = mHWDevSdk.HwsdkDevPtzCtlEx(sessId, channel, control, speed, param);
                if (code == 0) {
                    callBack.onSuccess(code);
                } else {
                    HWSimpleResponse response = new HWSimpleResponse();
                    response.setCode(code);
                    callBack.onFailure(response);
                }
            }
        }).start();
    }


    public static void HwsdkDevUtFromClientToDev(final int sessId, final byte code, final byte[] buf, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Puts the command byte in front of the payload, so command 9 with buffer {5, 6}
                // sends {9, 5, 6}. buf must not be null.
                byte[] sendBytes = new byte[1 + buf.length];
                sendBytes[0] = code;
                for (int i = 0; i < buf.length; i++) {
                    sendBytes[i + 1] = buf[i];
                }

                // From this declaration on, code means the SDK result, hiding the byte argument
                // used above. The callback gets that result and the constant 1.
                int code = mHWDevSdk.HwsdkDevUtFromClientToDev(sessId, sendBytes, sendBytes.length);
                if (callBack != null) {
                    callBack.callback(code, 1);
                }
            }
        }).start();
    }

    public static void HwsdkDevUtFromClientToDev4(final int sessId, final DevControl devControl, final byte[] data, final HWCallBackEx callBack) {
        // Logs the current call stack under the XXXX tag, one line per frame, on the caller's
        // thread before the request thread starts.
        StackTraceElement[] elements = new Exception().getStackTrace();
        HWLogUtils.d("XXXX", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        for (int i = 0; i < elements.length; i++) {
            HWLogUtils.d("XXXX", "" + i + "：" + elements[i].toString());
        }

        Log.e(TAG, "HwsdkDevUtFromClientToDev4");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Hdr hdr = null;
                // The request header carries the DevControl id and the payload length, 0 when data
                // is null, and TransProtocol packs header and payload for the SDK.
                HdrContent hdrContent = new HdrContent(HdrContent.PROTOCOL_DIR_REQUEST, devControl.getId());
                if (data == null) {
                    hdr = new Hdr(hdrContent, 0);
                } else {
                    hdr = new Hdr(hdrContent, data.length);
                }

                TransProtocol protocol = new TransProtocol(hdr, data);
                Log.e(TAG, "[Req] " + hdrContent.toString());
                HWDevMsgResp hwDevMsgResp = mHWDevSdk.HwsdkDevUtFromClientToDev4(sessId, protocol.PackageSerializable(), protocol.getPackageSize());
                // The callback runs only when a response arrives. A body that parses gives the
                // transport code, the header's code and the parsed package; an empty body gives 0,
                // 0 and null. A null response or an unparsable body is only logged, so the caller
                // hears nothing.
                if (hwDevMsgResp != null) {
                    if (hwDevMsgResp.dataSize > 0) {
                        TransProtocol resp = TransProtocol.parsePackage(hwDevMsgResp.data);
                        if (resp != null) {
                            Log.e(TAG, "[Resp] " + resp.getHdr().getHdrContent().toString());
                            callBack.callback(hwDevMsgResp.code, resp.getHdr().getHdrContent().getCode(), resp);

                        } else {
                            Log.e(TAG, "========== TransProtocol HDR is NULL ==============");
                        }
                    } else {
                        callBack.callback(0, 0, null);
                    }
                } else {
                    Log.e(TAG, "========== hwDevMsgResp is NULL ==============");
                }
            }
        }).start();
    }

    public static void HwsdkDevUtFromClientToDev5(final int sessId, final DevControl devControl, final byte[] data, final HWCallBackEx callBack) {
        // Same request and response handling as HwsdkDevUtFromClientToDev4, without the
        // stack-trace logging.
        Log.e(TAG, "HwsdkDevUtFromClientToDev5");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Hdr hdr = null;
                HdrContent hdrContent = new HdrContent(HdrContent.PROTOCOL_DIR_REQUEST, devControl.getId());
                if (data == null) {
                    hdr = new Hdr(hdrContent, 0);
                } else {
                    hdr = new Hdr(hdrContent, data.length);
                }

                TransProtocol protocol = new TransProtocol(hdr, data);
                Log.e(TAG, "[Req] " + hdrContent.toString());
                HWDevMsgResp hwDevMsgResp = mHWDevSdk.HwsdkDevUtFromClientToDev4(sessId, protocol.PackageSerializable(), protocol.getPackageSize());
                if (hwDevMsgResp != null) {
                    if (hwDevMsgResp.dataSize > 0) {
                        TransProtocol resp = TransProtocol.parsePackage(hwDevMsgResp.data);
                        if (resp != null) {
                            Log.e(TAG, "[Resp] " + resp.getHdr().getHdrContent().toString());
                            callBack.callback(hwDevMsgResp.code, resp.getHdr().getHdrContent().getCode(), resp);

                        } else {
                            Log.e(TAG, "========== TransProtocol HDR is NULL ==============");
                        }
                    } else {
                        callBack.callback(0, 0, null);
                    }
                } else {
                    Log.e(TAG, "========== hwDevMsgResp is NULL ==============");
                }
            }
        }).start();
    }

    public static void HwsdkDevUtFromClientToDev(final int sessId, final byte code, final byte[] buf, final int bufLen, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The header gets the byte command and bufLen exactly as given, whatever buf's
                // actual length is.
                HdrContent hdrContent = new HdrContent(HdrContent.PROTOCOL_DIR_REQUEST, code);
                Hdr hdr = new Hdr(hdrContent, bufLen);
                TransProtocol protocol = new TransProtocol(hdr, buf);

                // The response goes into a 4096-byte buffer. The callback runs only if
                // TransProtocol can parse it, so a failed parse produces no callback.
                byte[] resp = new byte[4096];
                // This local code hides the byte argument, which was already used for the header
                // above, and carries the SDK result.
                int code = mHWDevSdk.HwsdkDevUtFromClientToDev3(sessId, protocol.PackageSerializable(), protocol.getPackageSize(), resp, resp.length);
                TransProtocol respProtocol = TransProtocol.parsePackage(resp);
                if (respProtocol != null) {
                    callBack.callback(code, respProtocol);
                }
            }
        }).start();
    }

    public static void HwsdkDevForceIframe(final int sessId, final int channel, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks the SDK to force a key frame on the channel and reports only the code.
                int code = mHWDevSdk.HwsdkDevForceIframe(sessId, channel);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevGetWifiAttr(final int devIndex, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The buffers are one byte longer than 32 and 64 characters, leaving room for the
                // zero byte byteToString looks for after a name or password of full length.
                byte[] namebyte = new byte[33];
                byte[] passbyte = new byte[65];
                int code = mHWDevSdk.HwsdkDevGetWifiAttr(devIndex, namebyte, passbyte);

                String name = byteToString(namebyte);
                String pwd = byteToString(passbyte);
                // Name and password are reported joined as 'name,pwd' in one string.
                callBack.callback(code, name + "," + pwd);
            }
        }).start();
    }

    public static void HwsdkDevSetWifiAttr(final int devIndex, final String ssid, final String pwd, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // SSID and password go to the SDK as given; HwsdkDevSetWifi2Attr also passes the
                // encryption type.
                int code = mHWDevSdk.HwsdkDevSetWifiAttr(devIndex, ssid, pwd);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevSetWifi2Attr(final int devIndex, final String ssid, final String pwd, final String encrType, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevSetWifi2Attr(devIndex, ssid, pwd, encrType);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevGetMdConf(final int deviceIndex, final int channel, final HWSimpleCallback<HWDevMdConf, HWSimpleResponse<Integer>> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HWDevMdConf hwDevMdConf = mHWDevSdk.HwsdkDevGetMdConf(deviceIndex, channel);
                // A null configuration is reported as failure with a string resource id and no SDK
                // code.
                if (hwDevMdConf == null) {
                    HWSimpleResponse response = new HWSimpleResponse();
                    response.setInfo(R.string.hw_device_settings_config_params_request_fail);
                    callBack.onFailure(response);
                } else {
                    Log.e(TAG, hwDevMdConf.toString());
                    callBack.onSuccess(hwDevMdConf);
                }
            }
        }).start();
    }

    public static void HwsdkDevSetMdConf(final int deviceIndex, final int channel, final byte enable, final int threshold, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the enable byte and threshold as given; the result goes to the callback
                // before any broadcast for 240201.
                int iRlst = mHWDevSdk.HwsdkDevSetMdConf(deviceIndex, channel, enable, threshold);
                callBack.callback(iRlst, null);
                if (iRlst == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();
    }

    public static void HwsdkDevUpdate(final int sessId, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts the device update and reports only the SDK result.
                int iRlst = mHWDevSdk.HwsdkDevUpdate(sessId);
                callBack.callback(iRlst, null);
            }
        }).start();
    }

    public static void HwsdkDevCtlDefaultParam(final int sessId, final byte defaultNetwork, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // defaultNetwork is passed as given, and only the code is reported.
                int iRlst = mHWDevSdk.HwsdkDevCtlDefaultParam(sessId, defaultNetwork);
                callBack.callback(iRlst, null);
            }
        }).start();
    }

    public static void HwsdkDevReboot(final int sessId, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks the device to reboot and reports only the SDK result.
                int iRlst = mHWDevSdk.HwsdkDevReboot(sessId);
                callBack.callback(iRlst, null);
            }
        }).start();
    }

    public static void HwsdkDevGetPic(int devIndex, int picType, byte alarmType, int channel, String picName, HWCallBack callBack) {
        // Runs on the caller's thread and reports only the SDK's result code.
        int iRlst = mHWDevSdk.HwsdkDevGetPic(devIndex, picType, alarmType, channel, picName);
        callBack.callback(iRlst, null);
    }

    public static void HwsdkDevSeekWifi(final String deviceIp, final String ssid, final String pwd, final String encrType, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    public static void HwsdkDevStopSeekWifi(final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    public static void HwsdkDevSynDate(final float timeZone, final String utcDate, final String devIP) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Splits a fractional time zone into hours and minutes: 5.5 gives 5 and 30, and
                // -3.5 gives -3 and 30, because the minutes come from the difference between the
                // zone and its truncated hour.
                int tzHour = (int) timeZone;
                int tzMin = 0;
                if (timeZone >= 0.0) {
                    tzMin = (int) ((timeZone - tzHour) * 60.0f);
                } else {
                    tzMin = (int) ((tzHour - timeZone) * 60.0f);
                }
                // The result is only logged, and the caller gets no result.
                int code = mHWDevSdk.HwsdkDevSynDate(tzHour, tzMin, utcDate, devIP);

                HWLogUtils.i("HwsdkDevSynDate" + " timeZone = " + timeZone);
                HWLogUtils.i("HwsdkDevSynDate" + " tzHour = " + tzHour);
                HWLogUtils.i("HwsdkDevSynDate" + " tzMin = " + tzMin);
                HWLogUtils.i("HwsdkDevSynDate" + " utcDate = " + utcDate);
                HWLogUtils.i("HwsdkDevSynDate" + " devIP = " + devIP);
                HWLogUtils.i("HwsdkDevSynDate" + " code = " + code);
            }
        }).start();
    }

    public static void HwsdkEventFromAppToSdk(final int event, final int param1, final int param2) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the event on a new thread and only logs the result, so callers such as
                // HwsdkMngGetDevList do not wait for it.
                int code = mHWDevSdk.HwsdkEventFromAppToSdk(event, param1, param2);

                HWLogUtils.i("HwsdkEventFromAppToSdk" + " event = " + event);
                HWLogUtils.i("HwsdkEventFromAppToSdk" + " param1 = " + param1);
                HWLogUtils.i("HwsdkEventFromAppToSdk" + " param2 = " + param2);
                HWLogUtils.i("HwsdkEventFromAppToSdk" + " code = " + code);
            }
        }).start();
    }

    public static void HwsdkDevGetRecordConf(final int deviceIndex, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The two one-byte outputs are reported together as {recType, recMode} on success;
                // failure reports null.
                byte[] byRecType = new byte[1];
                byte[] byRecMode = new byte[1];
                int code = mHWDevSdk.HwsdkDevGetRecordConf(deviceIndex, byRecType, byRecMode);
                if (code == 0) {
                    byte[] data = new byte[2];
                    data[0] = byRecType[0];
                    data[1] = byRecMode[0];
                    callback.callback(code, data);
                } else {
                    callback.callback(code, null);
                }
            }
        }).start();
    }

    public static void HwsdkDevSetRecordConf(final int deviceIndex, final boolean enable, final boolean isAudioEnable, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The booleans are passed to the SDK as bytes 1 and 0.
                int tempEnable = enable ? 1 : 0;
                int tempAudioEnable = isAudioEnable ? 1 : 0;
                int code = mHWDevSdk.HwsdkDevSetRecordConf(deviceIndex, (byte) tempEnable, (byte) tempAudioEnable);
                callback.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevFormatDisk(final int deviceIndex, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts the disk format and reports only the SDK's start result.
                int code = mHWDevSdk.HwsdkDevFormatDisk(deviceIndex);
                callback.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevGetWifilist(final int deviceIndex, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the request result is reported here, with null.
                int code = mHWDevSdk.HwsdkDevGetWifilist(deviceIndex);
                callback.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevGetMP4FileList(int devIndex, int type, int time, HWCallBack hwCallBack) {
        // Runs on the caller's thread and reports only the SDK code.
        int iRlst = mHWDevSdk.HwsdkDevGetMP4FileList(devIndex, type, time);
        hwCallBack.callback(iRlst, null);
    }

    public static void HwsdkDevSetRecordMP4FileTime(final int deviceIndex, final int time, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sets the MP4 file time for the device and reports only the code.
                int code = mHWDevSdk.HwsdkDevSetRecordMP4FileTime(deviceIndex, time);
                callback.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkGetCloudStoragePriceList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only logs the price list; the overload with a callback is the one that reports
                // it.
                HWCloudPrice[] info = mHWDevSdk.HwsdkMngGetCloudStoragePriceList();
                if (info != null) {
                    Log.e("Cloud", "hwcloudprice = " + info.toString());
                }
            }
        }).start();
    }

    public static void HwsdkDevSetRotate(final int devIndex, final int channel, final byte enable, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The rotate enable byte is passed as given, and only the code is reported.
                int code = mHWDevSdk.HwsdkDevSetRotate(devIndex, channel, enable);
                callback.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevSetPwrFreq(final int deviceIndex, final int hz, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The frequency value is sent as given, and code 240201 sends the broadcast after
                // the callback.
                int iRlst = mHWDevSdk.HwsdkDevSetPwrFreq(deviceIndex, hz);
                callback.callback(iRlst, null);
                if (iRlst == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();

    }

    public static void HwsdkOpenDev(final int session, final String lanIP, final String p2pIP, final int p2pPort, final String tssIP, final int tssPort, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Opens a device over its LAN, P2P and TSS addresses. callBack may be null, as it
                // is when HwsdkMngGetDevList opens each device.
                int iRlst = mHWDevSdk.HwsdkOpenDev(session, lanIP, p2pIP, p2pPort, tssIP, tssPort);
                if (callBack != null) {
                    callBack.callback(iRlst, null);
                }
            }
        }).start();
    }

    public static void HwsdkMulticastFindDev(final String fcode, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the same time-zone split as HwsdkDevSynDate, and sends the current time as
                // whole seconds since the epoch in an int.
                final float timeZone = HWDateUtil.getCurrentTimeZoneFloat();
                int tzHour = (int) timeZone;
                int tzMin = 0;
                if (timeZone >= 0.0) {
                    tzMin = (int) ((timeZone - tzHour) * 60.0f);
                } else {
                    tzMin = (int) ((tzHour - timeZone) * 60.0f);
                }

                // listinfo gets 5200 bytes for the SDK's answer, while the callback carries only
                // the code.
                byte[] listinfo = new byte[5200];
                int time = Long.valueOf(System.currentTimeMillis() / 1000).intValue();
                int code = mHWDevSdk.HwsdkMulticastFindDev(fcode, tzHour, tzMin, time, listinfo);

                byteToString(listinfo);

                callBack.callback(code, null);

                HWLogUtils.e("HwsdkMulticastFindDev" + " timeZone::tzHour::tzMin::code " + timeZone + "::" + tzHour + "::" + tzMin + "::" + code);
            }
        }).start();

    }

    public static void HwsdkInternetFindDev(final String devId, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looks the device up by ID and reports only the SDK result.
                int ret = mHWDevSdk.HwsdkInternetFindDev(devId);
                callBack.callback(ret, null);
            }
        }).start();
    }


    public static void HwsdkDevGetXMSetting(final int deviceId, final int channel, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] mode = new byte[1];
                byte[] fisheyemode = new byte[1];
                byte[] info = new byte[2];
                int code = mHWDevSdk.HwsdkDevGetXMSetting(deviceId, channel, mode, fisheyemode);
                // Mode and fisheye mode are reported as {mode, fisheyemode}, whatever the code.
                info[0] = mode[0];
                info[1] = fisheyemode[0];

                callback.callback(code, info);
            }
        }).start();
    }

    public static void HwsdkDevGetNVRChannelState(int deviceIndex, HWCallBack callback) {
        // Runs on the caller's thread and reports only the SDK code.
        int iRlst = mHWDevSdk.HwsdkDevGetNVRChannelState(deviceIndex);
        callback.callback(iRlst, null);

    }

    public static void HwsdkDevSetXMSetting(final int deviceId, final int channel, final byte mode, final byte fisheyemode, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevSetXMSetting(deviceId, channel, mode, fisheyemode);
                callback.callback(code, null);
            }
        }).start();

    }

    public static void HwsdkGenWtoswSoundData(final String ssid, final String pwd, final int platform, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ip = HWNetUtil.getLocalIpAddress();
                // Two output buffers of 2 MiB and 1 MiB receive the generated sound data, each
                // with a 16-byte info buffer. The local IP is sent along with the SSID and
                // password.
                byte[] data1 = new byte[2 * 1024 * 1024];
                byte[] info1 = new byte[16];
                byte[] data2 = new byte[1024 * 1024];
                byte[] info2 = new byte[16];
                int code = mHWDevSdk.HwsdkGenWtoswSoundData(ssid, pwd, ip, data1, data1.length, info1, platform, data2, data2.length, info2);
                // Only on success are the full buffers written as SOUND_WAVES_1 and SOUND_WAVES_2.
                // The callback gets the code and an empty string in both cases.
                if (code == 0) {
                    HWFileUtil.getFileFromBytes(data1, HWConstant.DEVICE_ADD_SOUNDWAVE_PATH, SOUND_WAVES_1);
                    HWFileUtil.getFileFromBytes(data2, HWConstant.DEVICE_ADD_SOUNDWAVE_PATH, SOUND_WAVES_2);
                    callback.callback(code, "");
                } else {
                    callback.callback(code, "");
                }
            }
        }).start();
    }

    public static void HwsdkDevSetDevVolume(final int deviceId, final byte main, final byte sub, final byte talkbackVolume,
                                            final byte platformVolume, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The four volume bytes are sent as given, with no range check here.
                int code = mHWDevSdk.HwsdkDevSetDevVolume(deviceId, main, sub, talkbackVolume, platformVolume);
                callback.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevPlayRing(final int deviceId, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The SDK result is not read, and this method has no callback.
                mHWDevSdk.HwsdkDevPlayRing(deviceId, type);
            }
        }).start();

    }

    public static void HwsdkDevUpdateRing(final int deviceId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks the device to update its ring; the result is not read.
                mHWDevSdk.HwsdkDevUpdateRing(deviceId);
            }
        }).start();

    }

    public static void HwsdkDevSetPIR(final int session, final byte level, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The level byte is passed as given, and only the code is reported.
                int code = mHWDevSdk.HwsdkDevSetPIR(session, level);
                callback.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevSetDevEncodeAttr(final int index, final int mainEncode, final int minorEncode, final int minorWidth,
                                                final int minorHeight, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The encode values and minor stream size are passed as given, and only the code
                // is reported.
                int code = mHWDevSdk.HwsdkDevSetDevEncodeAttr(index, mainEncode, minorEncode, minorWidth, minorHeight);
                callback.callback(code, null);
            }
        }).start();
    }

    /**
     * 唤醒门铃设备
     *
     * @param deviceId
     * @param callback
     */
    public static void HwsdkDevWakeupDoorbell(final int deviceId, final HWSimpleCallback<Integer, HWSimpleResponse<Integer>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Success passes the success string resource id instead of the SDK code; failure
                // carries the failure resource id.
                int code = mHWDevSdk.HwsdkDevWakeupDoorbell(deviceId);
                if (code == 0) {
                    callback.onSuccess(R.string.hw_operation_success);
                } else {
                    HWSimpleResponse response = new HWSimpleResponse();
                    response.setInfo(R.string.hw_operation_failed);
                    callback.onFailure(response);
                }
            }
        }).start();
    }


    public static void HwsdkDevDeleteRecordFile(final int deviceId, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result of the delete is not read, and no callback exists.
                mHWDevSdk.HwsdkDevDeleteRecordFile(deviceId, path);
            }
        }).start();

    }

    public static void HwsdkDevGetDevEncodeAttr(final int deviceId, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] mainEncode = new byte[1];
                byte[] minorEncode = new byte[1];
                byte[] minorWidth = new byte[4];
                byte[] minorHeight = new byte[4];
                byte[] supportCodeMask = new byte[4];
                int code = mHWDevSdk.HwsdkDevGetDevEncodeAttr(deviceId, supportCodeMask, mainEncode, minorEncode, minorWidth, minorHeight);
                // The five raw output buffers go into a map. supportCodeMask is stored under
                // 'index' and minorEncode under 'secondEncode', and width and height stay as
                // 4-byte arrays for the caller to decode.
                HashMap map = new HashMap();
                map.put("index", supportCodeMask);
                map.put("mainEncode", mainEncode);
                map.put("secondEncode", minorEncode);
                map.put("width", minorWidth);
                map.put("height", minorHeight);
                callback.callback(code, map);
            }
        }).start();
    }

    public static void HwsdkDevGetRecordMP4FileTime(final int deviceIndex, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] time = new byte[2];
                int code = mHWDevSdk.HwsdkDevGetRecordMP4FileTime(deviceIndex, time);

                // Reports the two-byte time through HWDataUtils.byteToInt2 only on success;
                // failures produce no callback.
                if (code == 0) {
                    callback.callback(code, HWDataUtils.byteToInt2(time));
                }
            }
        }).start();
    }

    public static void HwsdkDevTransmitNextBlock(int devIndex, int signal) {
        // Runs on the caller's thread, which from DevRecvPicCB is the SDK callback itself. A
        // nonzero result retries recursively while failCount is below 3, so with failCount
        // starting at 0 at most three retries follow the first attempt.
        int res = mHWDevSdk.HwsdkDevTransmitNextBlock(devIndex, signal);
        if (res != 0) {
            if (failCount < 3) {
                failCount++;
                HwsdkDevTransmitNextBlock(devIndex, signal);
            }
        }
        // Once failCount reaches 3 it is set back to 0, so the next block starts with a full set
        // of retries.
        if (failCount >= 3) {
            failCount = 0;
        }
    }


    public static void HwsdkGetCloudStoragePriceList(final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HWCloudPrice[] info = mHWDevSdk.HwsdkMngGetCloudStoragePriceList();
                // Calls back only with a non-empty list, as code 0; a null or empty result
                // produces no callback.
                if (info != null && info.length > 0) {
                    callback.callback(0, info);
                }
            }
        }).start();
    }

    public static void HwsdkSetDevCloudStorageExpenses(final String priceType, final String idStr, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkMngSetDevCloudStorageExpenses(priceType, idStr);
                // Reports 0, 0 only on success; a failure is not reported.
                if (code == 0) {
                    callback.callback(0, 0);
                }
            }
        }).start();
    }

    public static void HwsdkGetCloudStoragePayLogs(final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HWCloudChargeRecord[] infos = mHWDevSdk.HwsdkMngGetCloudStoragePayLogs();
                // Same rule as the price list: only a non-empty record array is reported, with
                // code 0.
                if (infos != null && infos.length > 0) {
                    callback.callback(0, infos);
                }
            }
        }).start();
    }

    public static void HwsdkGetDevCloudStoragePayLogs(final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HWCloudChargeRecord[] infos = mHWDevSdk.HwsdkMngGetDevCloudStoragePayLogs();
                // Only a non-empty array of device records is reported, with code 0.
                if (infos != null && infos.length > 0) {
                    callback.callback(0, infos);
                }
            }
        }).start();
    }


    /**
     * 配对
     *
     * @param callback
     */
    public static void UksdkApConnectDev(final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reports the SDK code with null; no other data is read.
                int code = mHWDevSdk.UksdkApConnectDev();
                callback.callback(code, null);
            }
        }).start();
    }

    public static void UksdkApModeGetWifiListToTCP(final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.UksdkApModeGetWifiListToTCP();
                callback.callback(code, null);
            }
        }).start();
    }

    public static void UksdkApModeSetWifiSsidPwdToTcp(final String ssid, final String pwd, final String hintInfo, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The 32-byte info buffer comes back as text with the code.
                byte[] info = new byte[32];
                int code = mHWDevSdk.UksdkApModeSetWifiSsidPwdToTcp(ssid, pwd, info, hintInfo);
                String infoStr = byteToString(info);
                callback.callback(code, infoStr);
            }
        }).start();
    }

    public static void UksdkApModeCloseTCPConnect(final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.UksdkApModeCloseTCPConnect();
                callback.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkSetDoorbellAnswerCallStatus(final int devIndex, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Always sends status 1 for the device and reports the code with null.
                int code = mHWDevSdk.HwsdkSetDoorbellAnswerCallStatus(devIndex, 1);
                HWLogUtils.eT("HwsdkSetDoorbellAnswerCallStatus code  : " + code);
                callback.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkGetDoorBellDevStatus(final int devIndex, final HWCallBack back) {

    }


    public static void HwsdkStopGetDoorBellDevStatus(final int devIndex, final HWCallBack back) {

    }


    public static void HwsdkGetDoorbellAnswerCallStatus(final int devIndex, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] status = new byte[4];
                int code = mHWDevSdk.HwsdkGetDoorbellAnswerCallStatus(devIndex, status);
                // Only the first of the four status bytes is reported, as a signed value, so 0xff
                // arrives as -1.
                callback.callback(code, (int) status[0]);
            }
        }).start();
    }


    public static void HwsdkSetSensorMode(final int devIndex, final int mode, final HWCallBack mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The mode is passed as given, and only the code is reported.
                int code = mHWDevSdk.HwsdkSetSensorMode(devIndex, mode);
                mCallback.callback(code, null);
            }
        }).start();
    }


    public static void HwsdkGetPickProof(final int devIndex, final HWCallBack mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] daywork = new byte[4];
                int code = mHWDevSdk.HwsdkGetPickProof(devIndex, daywork);
                HWLogUtils.eT("HwsdkGetPickProof state ->" + daywork[0]);
                // As for the doorbell status, only the first byte is reported, sign-extended to
                // int.
                mCallback.callback(code, (int) daywork[0]);
            }
        }).start();
    }

    public static void HwsdkSetPickProof(final int devIndex, final int daywork, final HWCallBack mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkSetPickProof(devIndex, daywork);
                // Reports the code and repeats the requested daywork value back, not a value read
                // from the device.
                mCallback.callback(code, daywork);
            }
        }).start();
    }


    private static String getCodeStr(int code) {
        // Returns an empty string for every code, so each text built with it equals the buffer
        // text alone.
        return "";
    }

    private static boolean isPlainFileName(String name) {
        // Accepts null, and otherwise only names with no '/', '\\', platform separator or NUL:
        // 'abc' passes, while 'a/b' and 'x\\y' fail.
        return name == null || (name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0);
    }

    /**
     * 生成二维码信息
     */
    public static void HwsdkGeneralQrcodeString(final String ssid, final String wifiPwd,
                                                final String account, final HWCallBack callBack) {
        // Runs on the caller's thread; the QR text is read from a 1024-byte buffer up to its zero
        // byte.
        byte[] qrCode = new byte[1024];
        int code = mHWDevSdk.HwsdkGeneralQrcodeString(ssid, wifiPwd, account, qrCode);
        String info = byteToString(qrCode);
        callBack.callback(code, info);
    }


    /**
     * @param runId
     * @param ssid
     * @param wifiPwd
     * @param account
     * @param callBack
     */
    public static void HwsdkGeneralQrcodeString(final String runId, final String ssid, final String wifiPwd,
                                                final String account, final HWCallBack callBack) {
        byte[] qrCode = new byte[1024];
        int code = mHWDevSdk.HwsdkGeneralQrcodeString(ssid, wifiPwd, account, qrCode);
        // Reports runId, '&&' and the QR text, so runId 'r1' with QR text 'q' gives 'r1&&q'.
        String info = runId + "&&" + byteToString(qrCode);
        callBack.callback(code, info);
    }


    /**
     * 获取设备绑定结果
     */
    public static void HwsdkGetResultOfDevBind(final String userID, final String password, final HWCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] info = new byte[1024];
                // The bind result code and info text are reported as they come back.
                int code = mHWDevSdk.HwsdkMngGetResultOfDevBind(userID, password, info, 1024);
                Log.e(TAG, "HwsdkMngGetResultOfDevBind, code: " + code);
                String infoStr = byteToString(info);
                callback.callback(code, infoStr);
            }
        }).start();
    }

    public static void HwsdkGetResultOfDevBind2(final String userID, final String password, final HWCallBack2 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "HwsdkMngGetResultOfDevBind2, code:1 ");
                byte[] devInfo = new byte[64];
                byte[] info = new byte[1024];
                // The bound device ID comes back in a 64-byte buffer and the message in a
                // 1024-byte buffer.
                int code = mHWDevSdk.HwsdkMngGetResultOfDevBind2(userID, password, devInfo, devInfo.length, info, 1024);
                Log.e(TAG, "HwsdkMngGetResultOfDevBind2, code:2 ");
                String devID = byteToString(devInfo);
                Log.e(TAG, "HwsdkMngGetResultOfDevBind2, code: " + code + " devId: " + devID);
                String infoStr = byteToString(info);
                // Two SDK errors are mapped to small codes before reporting:
                // WEBS_SDKC_ALREADY_BIND_OTHER_USER becomes 2 and WEBS_SDKC_BIND_RESULT_RETRY
                // becomes 1. Any other code, including 0, passes through unchanged.
                if (code == WebSdkcError.WEBS_SDKC_ALREADY_BIND_OTHER_USER.getErrNo()) {
                    code = 2;
                } else if (code == WebSdkcError.WEBS_SDKC_BIND_RESULT_RETRY.getErrNo()) {
                    code = 1;
                }
                callback.callback(code, devID, infoStr);
            }
        }).start();
    }


    /**
     * 发送修改密码错误广播
     */
    private static void sendBroadcastPwdError() {
        Intent i = new Intent();
        i.setAction("hw.fiveSmart.pwd.change");
        // setPackage restricts delivery to receivers in this app's own package, which must filter
        // on the action string set above.
        i.setPackage(HWAppUtils.getContext().getPackageName());
        HWAppUtils.getContext().sendBroadcast(i);
    }

    public static int bytesToInt(byte[] bytes, int offset) {
        // Reads four bytes little-endian from offset, so {0x01, 0x02, 0x00, 0x00} gives 0x0201 =
        // 513. The masks keep each byte's sign extension out of the higher bits, and offset + 3
        // must lie inside the array.
        int value = bytes[offset] & 0xFF;
        value |= ((bytes[offset + 1] << 8) & 0xFF00);
        value |= ((bytes[offset + 2] << 16) & 0xFF0000);
        value |= ((bytes[offset + 3] << 24) & 0xFF000000);
        return value;
    }

    public static String byteToString(byte[] buffer) {
        if (null == buffer) {
            return "";
        }
        // Decodes up to the first zero byte as UTF-8: {0x41, 0x42, 0, 0x43} gives 'AB', and a null
        // buffer gives ''.
        int i = 0;
        try {
            for (i = 0; i < buffer.length; i++) {
                if (buffer[i] == '\0') {
                    break;
                }
            }
            // a buffer without a terminating zero is treated as empty
            if (i == buffer.length) {
                i = 0;
            }
            String str = new String(buffer, 0, i, "UTF-8");
            return str;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getIndex() {
        // Reads HW_INIT_INDEX from the cache as an int, with 0 when nothing is stored.
        return HWCacheUtil.getInt(HWAppUtils.getContext(), HW_INIT_INDEX, 0);
    }


    public static void HwsdkDevGetLEDStatus(final int devIndex, final int type, final byte[] enable, final HWCallBack mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The caller's enable array is filled by the SDK and passed back as the result
                // object.
                int code = mHWDevSdk.HwsdkDevGetLEDStatus(devIndex, type, enable);
                mCallback.callback(code, enable);
            }
        }).start();
    }


    public static void HwsdkDevSetLEDStatus(final int devIndex, final int type, final int enable, final HWCallBack mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevSetLEDStatus(devIndex, type, enable);
                // The callback's code is always 0, and the SDK result arrives as the second
                // argument.
                mCallback.callback(0, code);
            }
        }).start();
    }

    public static void HwsdMngGetDevCategoryList(final HWCallBack mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] info = new byte[1024];
                HWDevCategoryList categoryList = mHWDevSdk.HwsdkMngGetDevCategoryList(info, info.length);
                String msg = byteToString(info);
                // Here the category list comes first and the message text second, the reverse of
                // the OSS and share-token calls.
                mCallback.callback(categoryList, msg);
            }
        }).start();

    }

    public static void HwsdMngGetOssToken(final String devId, final String cmdTxt, final HWCallBack mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] info = new byte[1024];
                HWOssToken ossToken = mHWDevSdk.HwsdkMngGetOssToken(devId, cmdTxt, info, info.length);
                // The token, when present, is logged under the OSSPlay tag and then reported after
                // the message text.
                if (ossToken != null) {
                    HWLogUtils.d("OSSPlay", ossToken.toString());
                }
                String msg = byteToString(info);
                mCallback.callback(msg, ossToken);
            }
        }).start();

    }

    public static void HwsdkMngGetOssFileList(final String devId, final String cmdTxt, final String startTime, final String endTime,
                                              final HWCallBack mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] info = new byte[1024];
                // The file list for the time window is reported after the message text, even when
                // null.
                HWOssFileList ossFileList = mHWDevSdk.HwsdkMngGetOssFileList(devId, cmdTxt, startTime, endTime, info, info.length);
                String msg = byteToString(info);
                mCallback.callback(msg, ossFileList);
            }
        }).start();

    }

    public static void HwsdkMngRequestShareDevToken(final String devId, final HWCallBack mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] token = new byte[500];
                byte[] msg = new byte[1024];
                // The SDK's return value is not read. The token is read from a 500-byte buffer and
                // reported as text after the message text.
                mHWDevSdk.HwsdkMngRequestShareDevToken(devId, token, token.length, msg, msg.length);
                String tokenStr = byteToString(token);
                String msgStr = byteToString(msg);
                mCallback.callback(msgStr, tokenStr);
            }
        }).start();
    }

    public static void HwsdkMngScanSharedDevToken(final String token, final HWCallBack mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] msg = new byte[1024];
                int code = mHWDevSdk.HwsdkMngScanSharedDevToken(token, msg, msg.length);
                String msgStr = byteToString(msg);
                // The code is reported as the second argument, after the message text.
                mCallback.callback(msgStr, code);
            }
        }).start();
    }

    public static void HwsdkMngGetServerTime(final int tz, final HWCallBack mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] msg = new byte[1024];
                HWServerTime serverTime = null;
                try {
                    // Any exception from the SDK call is swallowed, and the callback still runs
                    // with serverTime left null.
                    serverTime = mHWDevSdk.HwsdkMngGetServerTime(tz, msg, msg.length);
                } catch (Exception e) {
                }
                String msgStr = byteToString(msg);
                mCallback.callback(msgStr, serverTime);
            }
        }).start();
    }

}
