/*
 * Bridges an app to native device and account libraries, and also sends Wi-Fi provisioning frames
 * from Java. Class initialization reads the ELF class byte of the system libc to decide whether to
 * load iconv, then loads the remaining native libraries before any native method of this class is
 * called. HwsdkDevDoorBellSmartLinkStart validates the SSID, password and IP, packs the password
 * and IP into one or two digit-prefixed strings, and hands them to sendSmartLinkData. Its
 * background thread repeats Cooee.send until HwsdkDevDoorBellSmartLinkStop clears the volatile
 * mThreadflag and mThread, which the caller thread and the sender thread share. CBInterface and
 * WebCBInterface objects are only handed to HwsdkInit and HwsdkMngInit.
 */
package com.galnovik.fivesmart.hwsdk;

import android.util.Log;

import com.broadcom.cooee.Cooee;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class HWDevSdk {

    /**
     * Both libc paths are only read, never loaded; isLibc64 tries the lib64 copy first and falls
     * back to the lib copy.
     */
    private static final String SYSTEM_LIB_C_PATH      = "/system/lib/libc.so";
    private static final String SYSTEM_LIB_C_PATH_64   = "/system/lib64/libc.so";

    /**
     * EI_CLASS indexes the 16-byte e_ident block returned by readELFHeadrIndentArray; at that
     * index the ELF format stores 1 for 32-bit and 2 for 64-bit objects, matching the two
     * constants below.
     */
    private static final int EI_CLASS      =  4;   // File class byte index
    private static final int ELFCLASS32    =  1;   // 32-bit ELF class
    private static final int ELFCLASS64    =  2;   // 64-bit ELF class

    static {
        // Runs once, when the class is first initialized. iconv is loaded only when isLibc64 finds
        // a 64-bit libc, so a device whose libc files are missing, unreadable or 32-bit skips it.
        // Each System.loadLibrary name maps to lib<name>.so.
        if(isLibc64()){
            // 把libiconv.so 作为一个库加载进来
            System.loadLibrary("iconv");
        }

        // Loads run in the listed order. A failing one throws UnsatisfiedLinkError out of class
        // initialization, which leaves the later libraries unloaded and the class unusable.
        System.loadLibrary("zbar"); // zbar 二维码解码 library
        System.loadLibrary("websdkc");
        System.loadLibrary("cusdk");
        System.loadLibrary("hwsdkc");
        System.loadLibrary("hwsdk");
    }

    // main CBInterface
    public interface CBInterface {
        /**
         * No code in this class calls these methods; an implementation reaches native code only as
         * the cb argument of HwsdkInit, and each method returns an int to its caller.
         */
        int HwsdkGetDevIdCb(String devId); // 摇摇享配置二维码获取devId回调
        int HwsdkComDataCB(long handle, long devId, long dataLen, byte[] data); // 内网透传数据回调函数
        int HwsdkGetWifiListCB(int devIndex, HWWifiInfo[] wifiInfo, int wifiNum, int totalNum);
        int HwsdkGetRecordFileListCB(int devIndex, HWRecordFileInfo[] recordFile, int fileType, int totalRecordNum, int fileNum, int totalPage); // get record file list cb
        int HwsdkDevEventCB(long devIndex, long eventId, long subId, byte[] data, long len);
        int HwsdkFormatPercentCB(int status, int percent); // format percent cb
        int FnUpdatePercentCB(int status, int percent); // Update Percent cb
        int HwsdkPlaybackCtlNextCB(long context, int sessIndex);
        int SearchRecordCB(long context, byte[] yearMark, byte[] dateMark, byte[] date, byte[] minuteMark, byte[] minuteMarkAlm);
        /**
         * Unlike SearchRecordCB, which receives several byte arrays, this variant gets a date and
         * count as ints and files as a two-dimensional long array.
         */
        int SearchRecordCB2(long context, int date, int count, long[][] files);
        int DevRecvPicCB(int devIndex, int picType, int eventType, int channel, String name, byte[] data, int dataLen);
        int HwsdkGetDoorBellIndexCB(int devIndex);
        int SearchWifiResultCB(byte result, String ip);
        int FnComEventCB(long event, long param1, long param2);
        int RealTimeStreamCB(long context, int frameAV, int frameType, int frameNo, long frameTime, int width, int height, int frameRate, int frameIdr, int frameLevel, int frameLen, byte[] data); // real time streaming cb
        /**
         * Carries the same frame fields, in the same order, as RealTimeStreamCB, plus a trailing
         * flag byte.
         */
        int PlaybackStreamCB(long context, int frameAV, int frameType, int frameNo, long frameTime, int width, int height, int frameRate, int frameIdr, int frameLevel, int frameLen, byte[] data, byte flag); // playback streaming cb
    }

    // web (management) CBInterface
    public interface WebCBInterface {
        /**
         * An implementation reaches native code only as the cb argument of HwsdkMngInit,
         * separately from the CBInterface given to HwsdkInit.
         */
        int WebEventFuncCB(int eventType, int result, String data);
    }

    /**
     * Sender thread that currently owns the smart-link loop, or null when none has been started or
     * after a stop. The loop compares itself with this field on each pass, so clearing it ends
     * that thread even if the flag is later set true again.
     */
    private volatile Thread mThread = null;
    /**
     * Run flag for the sender loop. It is volatile, so a write on the caller's thread is seen by
     * the sender on its next pass.
     */
    private volatile boolean mThreadflag = false;

    /**
     * Starts the background sender and returns at once, without waiting for any frame. length
     * decides whether one frame repeats or two frames alternate. If mThread is already set, no
     * thread is created: the flag is set true, and the running thread keeps sending the strings it
     * captured when it started.
     */
    private int sendSmartLinkData(final String ssid, final String passwd1, final String passwd2, final int length){
        mThreadflag = true;

        // make thread for sending smartlink data
        Runnable r = new Runnable() {
            @Override
            public void run() {

                // The loop has no pause and ends when HwsdkDevDoorBellSmartLinkStop clears
                // mThreadflag or mThread no longer refers to this thread. Until then the same
                // frames are sent over and over.
                while(mThreadflag && mThread == Thread.currentThread()){
                    // 46 is the longest password that fits in one frame. Longer passwords were
                    // split by the caller, so passwd2 holds the second part and the two frames
                    // alternate. For 46 or fewer, passwd2 is the empty string and is never sent.
                    if(length<=46){
                        Cooee.send(ssid,passwd1);
                    }else{
                        Cooee.send(ssid,passwd1);
                        Cooee.send(ssid,passwd2);
                    }
                }
            }

        };

        // A Start, Stop, Start sequence works because Stop nulls mThread. The next Start then
        // creates a fresh thread, while the old one sees that mThread no longer matches it and
        // exits.
        if (mThread == null) {
            // create new thread
            mThread = new Thread(r);
            mThread.start();
        }

        // Returns 0 whether or not a new thread was started.
        return 0;
    }

    /**
     *
     * @param ssid      ssid name
     * @param passwd    ssid passwd
     * @param ipAddr    ipAddr
     * @return          operation result
     */
    public int HwsdkDevDoorBellSmartLinkStart(String ssid, String passwd, String ipAddr) {
        // Returns 521 when ipAddr cannot be resolved or any length rule is broken; otherwise it
        // returns the 0 from sendSmartLinkData.
        int passwdLength = 0;

        String passwdData1 = "";
        String passwdData2 = "";

        // A null passwd or ipAddr ends in a NullPointerException rather than 521.
        passwdLength = passwd.length();
        InetAddress host = null;

        // Resolution runs before the length checks, so a host name is accepted as well as a dotted
        // address, and resolving it may need a network lookup. The resolved address bytes, not the
        // text, go into the frames; a name longer than 15 characters still fails the check below.
        try {
            host = InetAddress.getByName(ipAddr);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return 521;
        }

        byte[] ipArr = null;
        if(host != null) {
            ipArr = host.getAddress();
        }

        // passwdLength 要小于等于64
        // ipAddr长度要小于等于15
        // ipAddr长度要大于0
        // ssid长度小于等于32
        // ssid长度大于0
        if (passwdLength <= 64 && ipAddr.length() <= 15 &&
                ipAddr.length() != 0 && ssid.length() <= 32 && ssid.length() != 0) // valid password
        {
            if (passwdLength > 46)
            {
                // The total password length is two digits for any length up to 64, and both frames
                // start with it.
                String lenStr = String.format("%02d", passwdLength);

                passwdData1 += lenStr;
                passwdData1 += "20"; // type
                passwdData1 += "46"; // length
                passwdData1 += passwd.substring(0, 46);  // take 46 bytes from passwd string

                for (int index = 0; index < 4; index ++) // get request ip
                {
                    passwdData1 += String.format("%03d", 0xff & ipArr[index]);
                }

                passwdData2 += lenStr;
                passwdData2 += "21"; // type
                // The remaining length is 1 to 18 here, so %02d always gives two digits; for
                // example, 64 - 46 = 18 gives 18 and 47 - 46 = 1 gives 01.
                passwdData2 += String.format("%02d", (passwdLength - 46)); // length
                passwdData2 += passwd.substring(46);  // take left bytes from passwd string

                for (int index = 0; index < 4; index++) // get request ip
                {
                    passwdData2 += String.format("%03d", 0xff & ipArr[index]);
                }
            }
            else
            {
                String lenStr = String.format("%02d", passwdLength);

                passwdData1 += lenStr;
                passwdData1 += "10"; // type
                passwdData1 += lenStr; // length
                passwdData1 += passwd;

                for (int index = 0; index < 4; index++) // get request ip
                {
                    passwdData1 += String.format("%03d", 0xff & ipArr[index]);
                }
            }

            // Only the SSID and the password length are printed, not the password or the frame
            // contents.
            System.out.println("sendSmartLinkDataDoorbell,ssid=" + ssid
                    + ",passwdLength=" + passwdLength);

            // start send data
            return sendSmartLinkData(ssid, passwdData1, passwdData2, passwdLength);
        }

        // Reached when any length rule fails, including an empty SSID or ipAddr.
        return 521;
    }

    /**
     *  stop smartlink wifi
     * @return          operation result
     */
    public int HwsdkDevDoorBellSmartLinkStop() {
        // Clearing the flag and mThread stops the sender at its next loop check. The thread is
        // neither joined nor interrupted, so a Cooee.send already in progress finishes first.
        // Calling this with nothing running just returns 0.
        mThreadflag = false;
        if (mThread != null) {
            mThread = null;
        }

        return 0;
    }


    /**
     * judge libc.so is 64bit or 32bit library.
     *
     * @return true | 64bit, false | 32bit
     */
    private static boolean isLibc64(){
        // A 64-bit class byte in the lib64 copy settles the answer without looking at the lib
        // copy.
        File libc_64_file = new File(SYSTEM_LIB_C_PATH_64);
        if (libc_64_file.exists())
        {
            byte[] e_indent_array = readELFHeadrIndentArray(libc_64_file);
            // The null check covers a missing, short or unreadable file. Index 4 is in range
            // because a non-null array always has 16 bytes.
            if(e_indent_array != null && e_indent_array[EI_CLASS] == ELFCLASS64){
                Log.d("isLibc64", SYSTEM_LIB_C_PATH_64 + " is 64bit");
                return true;
            }
        }

        // Reached when the lib64 copy is absent, unreadable or not 64-bit. The lib copy also
        // counts as 64-bit if its class byte is ELFCLASS64; a class byte of 1 there gives false.
        File libc_32_file = new File(SYSTEM_LIB_C_PATH);
        if (libc_32_file.exists())
        {
            byte[] e_indent_array = readELFHeadrIndentArray(libc_32_file);
            if(e_indent_array != null && e_indent_array[EI_CLASS] == ELFCLASS64){
                Log.d("isLibc64", SYSTEM_LIB_C_PATH + " is 64bit");
                return true;
            }
        }

        // False also covers the case where both files are missing or unreadable, so iconv is then
        // skipped.
        return false;
    }

    /**
     * read ELF head file
     *
     * @param elfFile the system libc so file, lib/libc.so or lib64/libc.so
     * @return the 16 bytes ELF head indent byte array, or null on failure.
     */
    private static byte[] readELFHeadrIndentArray(File elfFile) {

        // A null or missing file returns null without opening a stream.
        if(elfFile != null && elfFile.exists()){

            // 16 is the size of the ELF e_ident block at the start of every ELF file.
            int e_indent_lenght = 16;
            int byteReadNumber = 0;
            byte[] e_indent_Bytes = new byte[e_indent_lenght];

            FileInputStream fis = null;
            try{
                fis = new FileInputStream(elfFile);
                // Only one read call is made. A short read is treated as failure rather than
                // retried, so fewer than 16 bytes from this call gives null; a file shorter than
                // 16 bytes gives the same, and an empty file makes read return -1.
                byteReadNumber = fis.read(e_indent_Bytes, 0, e_indent_lenght);
                if(byteReadNumber != e_indent_lenght){
                    Log.e("isLibc64", "Error: e_indent lenght should be 16, but actual is " + byteReadNumber);
                    return null;
                }

                // The whole array is returned; isLibc64 reads only index EI_CLASS.
                return e_indent_Bytes;

            } catch(Throwable e){
                // Any Throwable, such as a failure to open a protected file, is logged and falls
                // through to the final return null.
                Log.e("isLibc64", "Error:" + e.toString());

            } finally{
                // Runs on every path after the open was attempted, including the early return for
                // a short read. A failing close is only printed.
                try {
                    if(fis != null){
                        fis.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }


    /**
     * Native, with no arguments and no return value, so the caller gets no status back.
     */
    public native void HwsdkStartVarBitrate(); // 通知底层开启自动码流

    public native void HwsdkStopVarBitrate(); // 通知底层关闭自动码流

    // sdk init
    public native int HwsdkInit(String phoneIp, byte type, int str2,
                                long serverIp, short serverPort, String server, String logPath, CBInterface cb);

    // add dev
    public native int HwsdkMngAddDev(String account, String password, String lang,
                                     String str4, String devId, String groupName, byte[] info, int len);

    // find device by multicast
    public native int HwsdkMulticastFindDev(String devId, int tzHour,
                                            int tzMin, int time, byte[] listInfo);

    public native int HwsdkInternetFindDev(String devId);

    public native int HwsdkMngAddGroup(String account, String password, String lang,
                                      String groupName, int groupNumber, byte[] groupId, byte[] info, int len);

    public native int HwsdkMngAddMsgPush(String str1, String str2, byte[] byCallbarget, int len);

    public native int HwsdkMngApplyRecoverPwd(String account, String lang, String oemId,
                                             String alias, float timeZone, byte[] ids, byte[] info, int len);

    public native int HwsdkMngApplyRigsterCode(String account, String lang, String oemId,
                                              String alias, float timeZone, byte[] registerCode, byte[] info, int len);

    public native int HwsdkMngCheckCfgCode(String account, String lang, String cfgCode, float timeZone, byte[] info, int len);

    public native int HwsdkMngCheckDevId(String account, String password, String lang,
                                        String devId, byte[] result, byte[] desc, int len);

    public native int HwsdkMngCheckRigster(String account, String lang, int registerType, byte[] info, int len);

    public native int HwsdkMngDeInit();

    public native int HwsdkMngDelBeshareDevs(String account, String password, String lang,
                                            String devId, byte[] info, int len);

    public native int HwsdkMngDelDev(String account, String password, String lang,
                                     String devId, byte[] info, int len);

    public native int HwsdkMngDelDevShareAccount(String account, String password, String lang,
                                                String devChannels, String sharedAccounts, byte[] info, int len);

    public native int HwsdkMngDeleteGroup(String account, String password, String lang,
                                         String groupName, int groupId, byte[] info, int len);

    public native int HwsdkMngGedDevRomInfo(String account, String password, String lang,
                                           String devId, byte[] desc, int descLen, byte[] version, byte[] msg, int len);

    public native HWUserInfo HwsdkMngGetClientInfo(String lang, String oemId, String alias,
                                                   String os, byte[] info, int len);

    public native HWDevInfo HwsdkMngGetDevInfo(String account, String password, String lang,
                                               String devId, byte[] info, int len);

    public native HWDevList HwsdkMngGetDevList(String account, String password, String lang, byte[] info, int len);

    public native int HwsdkMngGetDevShareAccount(String account, String password, String lang,
                                                 String devChannels, byte[] sharedAccounts, byte[] msg, int len);

    public native HWDevModelList HwsdkMngGetDevModelList(String str1, byte[] byCallbarget3, int len);

    public native int HwsdkMngGetHeadPic(String account, String password, String lang,
                                         byte[] head, byte[] headSize, byte[] info, int len);

    public native HWMsgPushRules HwsdkMngGetPushMsgRules(byte[] info, int len);

    public native int HwsdkMngGetPushNotificationScheme(String account, String password, String lang, float timeZone,
                                                        byte[] pntq, byte[] dayScheme, byte[] nightScheme,
                                                        byte[] info, int len);

    public native int HwsdkMngSetPushNotificationScheme(String account, String devId, String lang, int pntq,
                                                        byte[] dayScheme, byte[] nightScheme, float timeZone,
                                                        byte[] info, int len);

    public native int HwsdkMngGetVisiterName(byte[] name);

    /**
     * port is a signed Java short, so a port above 32767 can only be passed in its wrapped
     * negative form; for example, 50000 is passed as -15536.
     */
    public native int HwsdkMngInit(String addr, short port, byte enable, String serverType, WebCBInterface cb);

    public native HWLoginRes HwsdkMngLogin(String account, String password, String lang, String oemId,
                                            String alias, byte[] info, int len, byte[] msgCode);

    public native int HwsdkMngLogout(byte[] info, int len);

    public native int HwsdkMngModifyGroup(String account, String password, String lang, String groupName, int groupId,
                                          byte[] info, int len);

    public native int HwsdkMngModifyHeadPic(String account, String password, String lang, byte[] head,
                                            int headLen, byte[] info, int len);

    public native int HwsdkMngModifyPwd(String account, String oldPwd, String lang, String newPwd, byte[] info,
                                        int len);

    public native int HwsdkMngModifyUsrInfo(String account, String password, String lang, String nickname, String str5,
                                            String str6, byte[] info, int len);

    public native int HwsdkMngRecoverPwd(String account, String newPwd, String lang, String code, byte[] info,
                                         int len);

    public native int HwsdkMngReportDeviceInfo(String account, String password, String lang, String devId, byte latitudeNs,
                                               String latitude, byte longitudeEw,  String longitude, byte[] info, int len);

    public native int HwsdkMngReportPhoneInfo(String oemId, String packageName, String lang, byte latitudeNs, String latitude,
                                              byte longitudeEw, String longitude, String alias, String regId, String mobileBrand, String mobileModel,
                                              String os, String osVersion, String cpu, String memory, String kernel,
                                              String baseband, float timeZone, String clientBrand, String clientVersion,
                                              String countryCode, String countryName, byte[] info, int len);

    public native int HwsdkMngRequestShareDevToken(String devId, byte[] token,
                                                   int tokenLen, byte[] msg, int len);

    public native int HwsdkMngRigster(String str1, String str2, String str3, String str4,
                                      String str5, String str6, String str7, byte[] byCallbarget8, int len);

    public native int HwsdkMngScanSharedDevToken(String token, byte[] msg, int len);

    public native int HwsdkMngSetDevShareAccount(String account, String password, String lang, String devChannels,
                                                 String sharedAccounts, byte[] info, int len);

    public native int HwsdkMngSetPushMsgRules(int msgOn, int isAllDay,
                                               String startTime, String endTime, byte[] info, int len);

    public native int HwsdkMngSortGroup(String str1, String str2, String str3, String str4, String str5,
                                        byte[] byCallbarget6, int len);

    public native int HwsdkMngUserFeekback(String account, String password, String lang, String content, String phone,
                                           String alias, String version, String picture, byte[] info, int len);

    public native int HwsdkMngModifyChn(String account, String password, String lang, String devSns, String channels, String chnType,
                                        String chnNames, String groupId, byte[] info, int len);

    public native HWOssToken HwsdkMngGetOssToken(String devId, String streamType, byte[] info, int len);

    public native HWAlarmSize[] HwsdkMngGetHistoryAlarmSize(String account, String password, String lang,
                                                            float timeZone, int days, int devIndex, byte[] info, int len);

    /**
     * Takes exactly the same parameters and returns the same HWAlarmSize array type as
     * HwsdkMngGetHistoryAlarmSize.
     */
    public native HWAlarmSize[] HwsdkMngGetHistoryAlarmSizeEx(String account, String password, String lang,
                                                              float timeZone, int days, int devIndex, byte[] info, int len);

    public native int HwsdkMngSetUserToken(String token);

    public native int HwsdkOpenDev(int devIndex, String lanIp, String p2pIp, int p2pPort, String tssIp, int tssPort);

    public native HWAlarmInfo[] HwsdkMngGetHistoryAlarmMsg(String str1, String str2, String str3, String str4, byte byCallbarget5, int byCallbarget6,
                                                                String str7, String str8, float byCallbarget9, byte i, int j, int k, int l, byte[] byCallbarget12, int len);
    public native HWAlarmInfo[] HwsdkMngGetHistoryAlarmMsgEx(String account, String password, String lang, String devId, byte chnType, int channel,
                                                             String endTime, float timeZone, byte appAction, int msgIndex, int days, int recType, byte[] info, int len);

    public native int HwsdkDeInit();

    public native int HwsdkGeneralQrcodeString(String ssid, String wifiPwd, String account, byte[] qrCode);

    public native int HwsdkGenWtoswSoundData(String ssid, String pwd, String phoneIp, byte[] data1,
                                             int len1, byte[] info1, int platform, byte[] data2, int len2, byte[] info2);

    /**
     * The start call takes context as a byte array, while HwsdkDevRealTimeStreamStop and
     * RealTimeStreamCB take context as a long.
     */
    public native int HwsdkDevRealTimeStreamStart(int devIndex, int channel, byte streamType,
                                                  byte[] context);

    public native int HwsdkDevRealTimeStreamStop(int devIndex, int channel, byte streamType,
                                                 long context);

    public native int HwsdkDevUtFromClientToDev(int devIndex, byte[] buf, int len);

    public native int HwsdkDevUtFromClientToDev2(int devIndex, byte[] buf, int len, byte[] resp,
                                                 int respLen);

    /**
     * Variants 2 and 3 take a resp array and respLen to go with the request buffer, whereas
     * variant 4 returns an HWDevMsgResp object instead.
     */
    public native HWDevMsgResp  HwsdkDevUtFromClientToDev4(int devIndex, byte[] buf, int len);

    public native int HwsdkDevUtFromClientToDev3(int devIndex, byte[] buf, int len, byte[] resp,
                                                 int respLen);

    public native int HwsdkDevTransmitNextBlock(int devIndex, int current);

    // real-time audio start cmd
    public native int HwsdkDevAudioStart(int devIndex, int sampleRate);

    // real-time audio stop cmd
    public native int HwsdkDevAudioStop(int devIndex, int sampleRate);

    public native int HwsdkSetSensorMode(int devIndex, int mode);

    public native HWDevMdConf HwsdkDevGetMdConf(int devIndex, int channel);

    public native int HwsdkDevSetMdConf(int devIndex, int channel, int enable, int threshold);

    public native int HwsdkDevGetWIFIRss(int devIndex, byte[] rss);

    public native int HwsdkDevCtlDefaultParam(int devIndex, byte defaultNetwork);

    public native int HwsdkDevSynDate(int tzHour, int tzMin, String utcDate, String devIp);

    public native int HwsdkDevGetElectricity(int devIndex, byte[] byCallbarget2, byte[] byCallbarget3, byte[] byCallbarget4);

    public native int HwsdkDevGetLEDStatus(int devIndex, int type, byte[] enable);

    public native int HwsdkDevSetLEDStatus(int devIndex, int type, int enable);

    public native int HwsdkDevGetPic(int devIndex, int picType, int alarmType, int channel, String picName);

    public native int HwsdkDevGetBulkPic(int devIndex, HWDevGetPic[] pics, int len);

    public native int HwsdkDevSetPwrFreq(int devIndex, int hz);

    public native int HwsdkDevUpdate(int devIndex);

    public native int HwsdkDevFormatDisk(int devIndex);

    public native HWDevConf HwsdkGetMultiConf(int devIndex, int chn);

    public native int HwsdkDevReboot(int devIndex);

    public native int HwsdkDevUpdateRing(int devIndex);

    public native int HwsdkDevPlayRing(int devIndex, int ring);

    public native int HwsdkDevSetXMSetting(int devIndex, int channel, byte installMode, byte fisheyeMode);

    public native int HwsdkDevGetXMSetting(int devIndex, int channel, byte[] installMode, byte[] fisheyeMode);

    public native int HwsdkDevGetNVRChannelState(int devIndex);

    // get CU wifi information
    public native int HwsdkDevGetWifilist(int devIndex);

    // get CU wifi info(ssid, password)
    public native int HwsdkDevGetWifiAttr(int devIndex, byte[] devSSid, byte[] devPwd);

    // get CU wifi2 information, include security
    public native int HwsdkDevGetWifi2Attr(int devIndex, byte[] devSSid, byte[] devPwd, byte[] security);

    // set CU wifi information
    public native int HwsdkDevSetWifiAttr(int devIndex, String devSSid, String devPwd);

    public native int HwsdkDevSetWifi2Attr(int devIndex, String devSSid, String devPwd, String security);

    // get group AIP status
    public native int HwsdkDevGetAIStatus(int devIndex, byte index, byte[] aipStatus);

    // set group AIP status
    public native int HwsdkDevSetAIStatus(int devIndex, byte index, byte aipStatus);

    // enable PIR switch
    public native int HwsdkDevSetPIR(int devIndex,byte enable);

    // get enable video stream
    public native int HwsdkDevGetEnableVideoStream(int devIndex, byte[] enable);

    // set enable video stream
    public native int HwsdkDevSetEnableVideoStream(int devIndex, byte enable);

    // get record MP4 file time
    public native int HwsdkDevGetRecordMP4FileTime(int devIndex, byte[] data);

    // set record MP4 file time
    public native int HwsdkDevSetRecordMP4FileTime(int devIndex, int data);

    // force Iframe
    public native int HwsdkDevForceIframe(int devIndex, int channel);

    // set record configure
    public native int HwsdkDevSetRecordConf(int devIndex, byte onlyAlarmRec, byte audioRec);

    // get record configure
    public native int HwsdkDevGetRecordConf(int devIndex, byte[] onlyAlarmRec, byte[] audioRec);

    // get device default record type and record time len
    public native int HwsdkDevGetDefRecordTypeRecordSec(int devIndex, int recordType, byte[] data);

    // set device default record time len(sec)
    public native int HwsdkDevSetDefRecordTypeRecordSec(int devIndex, int recordType, int dataLen);

    // set device encode attr
    public native int HwsdkDevSetDevEncodeAttr(int devIndex, int mainEncode, int minorEncode, int minorWidth, int minorHeight);

    // get device encode attr
    public native int HwsdkDevGetDevEncodeAttr(int devIndex, byte[] supportCodeMask, byte[] mainEncode, byte[] minorEncode, byte[] minorWidth, byte[] minorHeight);

    // set device volume
    public native int HwsdkDevSetDevVolume(int devIndex, byte mainVolume, byte subVolume, byte talkbackVolume, byte platformVolume);

    // start search record file list
    public native int HwsdkDevSearchRecord(int devIndex, int channel, String date, byte type, byte searchNum, byte searchChnType, byte[] context);

    public native int HwsdkDevReleaseSearchRecord(int devIndex, int channel, byte flag);

    public native int HwsdkSetDoorbellAnswerCallStatus(int devIndex, int status);

    public native int HwsdkSetPickProof(int devIndex, int status);

    public native int HwsdkGetDoorbellAnswerCallStatus(int devIndex, byte[] status);

    public native int  HwsdkGetPickProof(int devIndex, byte[] status);

    /**
     * The audio format is given by four byte fields, encType, sampleRate, bitWidth and chnMode,
     * whereas HwsdkDevAudioStart takes sampleRate as an int.
     */
    public native int HwsdkDevTalkBackCuToDu(int devIndex, int channel, byte[] audioData, int len, byte encType,
                                              byte sampleRate, byte bitWidth, byte chnMode);

    /**
     * @description wakes up doorbell
     * @param handle device handle
     * @return operation result
     */
    public native int HwsdkDevWakeupDoorbell(int handle);

    /**
     * @description ctrl swith kout cmd
     * @param handle device handle
     * @param state swith state
     * @return operation result
     */
    public native int HwsdkDevSetSwitchKout(int handle, byte state, char channel);

    /**
     * @description retrun device swith kout cmd
     * @param handle device handle
     * @param state[out] swtih state
     * @return cmd statution
     */
    public native int HwsdkDevGetSwitchKout(int handle, byte[] state);

    /**
     * @description save tf card record file to cloud cmd
     * @param handle device handle
     * @return operation result
     */
    public native int HwsdkDevCloudStorageNotice(int handle);

    /**
     * @description Delete record file cmd
     * @param handle device handle
     * @param path delete file path
     * @return int  operation result
     */
    public native int HwsdkDevDeleteRecordFile(int handle, String path);

    /**
     * @description list tf card record file cmd
     * @param handle device handle
     * @param flag list file type flag
     * @return int  operation result
     */
    public native int HwsdkDevGetMP4FileList(int handle, int flag, int startTime);

    // device playback cmds
    public native int HwsdkDevPlaybackCtlChntype(int handle, int channelNum, int cmd, int tfchn, String name,
                                                 byte streamType, byte playbackCnt);

    // cloud playback cmds
    public native int HwsdkCloudPlaybackCtlChntype(long context, int streamType, int cmd, String name,
                                                   int offset, byte playbackCnt, int utcMs);

    // set device rotate value
    public native int HwsdkDevSetRotate(int handle, int channelNum, byte rotate);

    // ptz ctrl cmd
    public native int HwsdkDevPtzCtl(int handle, int channelNum, byte cmd, byte speed, byte step);

    // ptz ctrl cmd
    public native int HwsdkDevPtzCtlEx(int handle, int channelNum, byte cmd, byte speed, byte step);

    // self adaption
    public native int HwsdkDevSelfAdaption(int handle, int channelNum, byte state);

    /**
     * check device status
     * @param handle  device connection handle
     * @return  device info or null
     */
    public native HWDevStatus HwsdkDevStatus(int handle);

    /**
     * Passes event and both params as ints, whereas FnComEventCB in CBInterface receives them as
     * longs.
     */
    public native int HwsdkEventFromAppToSdk(int event, int param1, int param2);

    public native HWServerTime HwsdkMngGetServerTime(int timezone, byte[] result, int resultLen);

    public native HWServerLicense HwsdkMngGetServerLicense(byte[] result, int resultLen);

    public native HWDevCapability HwsdkMngGetDeviceCapability(String model, byte[] result, int resultLen);

    public native HWDevCategoryList HwsdkMngGetDevCategoryList(byte[] result, int resultLen);

    public native int HwsdkMngGetResultOfDevBind(String account, String password, byte[] result, int resultLen);

    public native int HwsdkMngGetResultOfDevBind2(String account, String password, byte[] devId, int devIdLen,
                                                  byte[] result, int resultLen);

    public native HWOssFileList HwsdkMngGetOssFileList(String devId, String streamType, String startTime, String endTime,
                                                       byte[] result, int resultLen);
    /**
     * This and the two pay-log calls below take no account, buffer or length arguments and return
     * their arrays directly.
     */
    public native HWCloudPrice[] HwsdkMngGetCloudStoragePriceList();

    public native HWCloudChargeRecord[] HwsdkMngGetDevCloudStoragePayLogs();

    public native int HwsdkMngSetDevCloudStorageExpenses(String devId, String expenses);

    public native HWCloudChargeRecord[] HwsdkMngGetCloudStoragePayLogs();

    // 摇摇享配置，停止获取二维码
    public native int HwsdkDevStopSeekWifi();

    public native int HwsdkDevSeekWifi(String ssid, String bssid, String publicKey, String privateKey);

    /**
     * Returns the same HWLoginRes type as HwsdkMngLogin but takes token, clientId, userId and
     * appId in place of lang, oemId and alias, and ends with an extra byte array after result and
     * resultLen.
     */
    public native HWLoginRes HwsdkMngLogin2(
            String token, String clientId,
            String userId, String password,
            String account, String appId, byte[] result, int resultLen, byte[] extra);

    public native int HwsdkMngRigster2(String account, String password, String code, String lang,
                                       String ip, String oemId, String alias, String clientId, byte[] result, int resultLen);

    public native int HwsdkMngRecoverPwd2(String token, String clientId,
                                          String phone, String code, String password, byte[] result, int resultLen);

    /**
     * Identifies the user by userId, clientId and token instead of the account and lang that
     * HwsdkMngModifyPwd takes, and writes into result with resultLen.
     */
    public native int HwsdkMngModifyPwd2(
            String userId, String clientId, String token,
            String oldPwd, String newPwd, byte[] result, int resultLen);

    // 获取设备AP wifi参数
    public native int UksdkApModeGetWifiListToTCP();

    // 设置wifi账号密码: token用户TOKEN
    public native int UksdkApModeSetWifiSsidPwdToTcp(String wifiSsid, String wifiPwd, byte[] result, String token);

    // 连接到指定的wifi账号
    public native int UksdkApConnectDev();

    // 关闭连接
    public native int UksdkApModeCloseTCPConnect();

}
