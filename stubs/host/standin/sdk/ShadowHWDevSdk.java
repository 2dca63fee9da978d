/*
 * Answers HWDevSdk's methods under Robolectric with plain Java, so the app can run against
 * simulated devices and an in-memory server. Account, cloud and provisioning calls are handed to
 * static methods of CloudServer, mostly with their arguments passed through. Per-device calls go
 * through onDevice, which looks up the SimDevice for the SDK index while holding the CloudServer
 * class lock and returns a fallback (CloudServer.ERR_OFFLINE or null) when no device has that
 * index. onReachable adds a second condition: the device must report reachable(). HwsdkMngInit
 * starts UkServer and installs the phone-side helpers before CloudServer.mngInit. The Resetter
 * clears CloudServer between tests.
 */
package standin.sdk;

import com.galnovik.fivesmart.hwsdk.HWAlarmInfo;
import com.galnovik.fivesmart.hwsdk.HWAlarmSize;
import com.galnovik.fivesmart.hwsdk.HWCloudChargeRecord;
import com.galnovik.fivesmart.hwsdk.HWCloudPrice;
import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.HWDevList;
import com.galnovik.fivesmart.hwsdk.HWDevMdConf;
import com.galnovik.fivesmart.hwsdk.HWDevMsgResp;
import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.hwsdk.HWLoginRes;
import com.galnovik.fivesmart.hwsdk.HWMsgPushRules;
import com.galnovik.fivesmart.hwsdk.HWOssFileList;
import com.galnovik.fivesmart.hwsdk.HWOssToken;
import com.galnovik.fivesmart.hwsdk.HWServerLicense;
import com.galnovik.fivesmart.hwsdk.HWServerTime;
import com.galnovik.fivesmart.hwsdk.HWUserInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.function.Function;

/**
 * Java stand-in for the vendor SDK's native libraries behind HWDevSdk (hwsdk, hwsdkc, cusdk, websdkc,
 * zbar, iconv): every native the app calls, answered by the in-memory CloudServer and the simulated
 * devices (SimDevice); the app's own doorbell smart-link sender is heard through ShadowCooee. Callbacks
 * (WebCBInterface from HwsdkMngInit, CBInterface from HwsdkInit) always arrive later on the stand-in's
 * own threads, never inside the native call.
 */
@Implements(value = HWDevSdk.class, isInAndroidSdk = false)
public class ShadowHWDevSdk {

    @Implementation
    protected static void __staticInitializer__() {
        // the native libraries are replaced by this shadow
    }

    @Resetter
    public static void reset() {
        CloudServer.reset();
    }

    private static <T> T onDevice(int index, T none, Function<SimDevice, T> op) {
        synchronized (CloudServer.class) {
            SimDevice d = CloudServer.byIndex(index);
            return d == null ? none : op.apply(d);
        }
    }

    private static int onReachable(int index, Function<SimDevice, Integer> op) {
        return onDevice(index, CloudServer.ERR_OFFLINE, d -> d.reachable() ? op.apply(d) : CloudServer.ERR_OFFLINE);
    }

    // ---------------------------------------------------------------- init

    @Implementation
    protected int HwsdkMngInit(String addr, short port, byte enable, String serverType, HWDevSdk.WebCBInterface cb) {
        standin.net.UkServer.start();
        standin.host.PhoneMedia.install();
        standin.host.PhoneTasks.install();
        standin.host.PhoneWifi.install();
        standin.host.PhoneGallery.install();
        standin.host.PhoneCamera.install();
        standin.host.ShadowPhoneImagesMedia.install();
        return CloudServer.mngInit(cb);
    }

    @Implementation
    protected int HwsdkInit(String phoneIp, byte type, int license, long serverIp, short port, String server,
                            String logPath, HWDevSdk.CBInterface cb) {
        return CloudServer.init(license, cb);
    }

    @Implementation
    protected int HwsdkDeInit() {
        return CloudServer.deInit();
    }

    // ---------------------------------------------------------------- account

    @Implementation
    protected int HwsdkMngCheckRigster(String acc, String lang, int type, byte[] info, int len) {
        return CloudServer.checkRegister(acc, type, info);
    }

    @Implementation
    protected int HwsdkMngApplyRigsterCode(String acc, String lang, String oem, String alias, float tz, byte[] code,
                                           byte[] info, int len) {
        return CloudServer.applyRegisterCode(acc, info);
    }

    @Implementation
    protected int HwsdkMngCheckCfgCode(String acc, String lang, String code, float tz, byte[] info, int len) {
        return CloudServer.checkCode(acc, code, info);
    }

    @Implementation
    protected int HwsdkMngRigster2(String acc, String pwd, String code, String lang, String ip, String oem,
                                   String alias, String clientId, byte[] info, int len) {
        return CloudServer.register(acc, pwd, code, info);
    }

    @Implementation
    protected HWLoginRes HwsdkMngLogin(String acc, String pwd, String lang, String oem, String alias, byte[] info,
                                       int len, byte[] msgCode) {
        return CloudServer.login(acc, pwd, info, msgCode);
    }

    @Implementation
    protected HWServerLicense HwsdkMngGetServerLicense(byte[] info, int len) {
        return CloudServer.license(info);
    }

    @Implementation
    protected int HwsdkMngSetUserToken(String token) {
        return CloudServer.setToken(token);
    }

    @Implementation
    protected int HwsdkMngLogout(byte[] info, int len) {
        return CloudServer.logout(info);
    }

    @Implementation
    protected int HwsdkMngReportPhoneInfo(String oem, String pkg, String lang, byte latNs, String lat, byte lngEw,
                                          String lng, String alias, String regId, String brand, String model,
                                          String os, String osVer, String cpu, String mem, String kernel,
                                          String baseband, float tz, String clientBrand, String appVer,
                                          String country, String countryName, byte[] info, int len) {
        return CloudServer.reportPhone(regId, info);
    }

    @Implementation
    protected int HwsdkMngModifyPwd(String acc, String oldPwd, String lang, String newPwd, byte[] info, int len) {
        return CloudServer.modifyPwd(acc, oldPwd, lang, newPwd, info);
    }

    @Implementation
    protected int HwsdkMngApplyRecoverPwd(String acc, String lang, String oem, String alias, float tz, byte[] ids,
                                          byte[] info, int len) {
        return CloudServer.applyRecover(acc, info);
    }

    /** The app passes the new password second and the verification code fourth. */
    @Implementation
    protected int HwsdkMngRecoverPwd(String acc, String newPwd, String lang, String code, byte[] info, int len) {
        return CloudServer.recoverPwd(acc, newPwd, code, info);
    }

    @Implementation
    protected HWUserInfo HwsdkMngGetClientInfo(String lang, String oem, String alias, String os, byte[] info, int len) {
        return CloudServer.clientInfo(info);
    }

    @Implementation
    protected int HwsdkMngModifyUsrInfo(String acc, String pwd, String lang, String nickname, String s5, String s6,
                                        byte[] info, int len) {
        return CloudServer.modifyUser(acc, pwd, nickname, info);
    }

    @Implementation
    protected int HwsdkMngGetHeadPic(String acc, String pwd, String lang, byte[] head, byte[] size, byte[] info,
                                     int len) {
        return CloudServer.headPic(acc, pwd, head, size, info);
    }

    @Implementation
    protected int HwsdkMngModifyHeadPic(String acc, String pwd, String lang, byte[] jpg, int jpgLen, byte[] info,
                                        int len) {
        return CloudServer.modifyHeadPic(acc, pwd, jpg, jpgLen, info);
    }

    @Implementation
    protected int HwsdkMngUserFeekback(String acc, String pwd, String lang, String content, String phone,
                                       String alias, String version, String picture, byte[] info, int len) {
        return CloudServer.feedback(acc, pwd, content, phone, version, picture, info);
    }

    @Implementation
    protected HWServerTime HwsdkMngGetServerTime(int tz, byte[] info, int len) {
        return CloudServer.serverTime(tz, info);
    }

    // ---------------------------------------------------------------- devices, groups, shares

    @Implementation
    protected HWDevList HwsdkMngGetDevList(String acc, String pwd, String lang, byte[] info, int len) {
        return CloudServer.devList(acc, pwd, info);
    }

    @Implementation
    protected int HwsdkOpenDev(int index, String lanIp, String p2pIp, int p2pPort, String tssIp, int tssPort) {
        return onDevice(index, CloudServer.ERR_OFFLINE, d -> {
            d.open();
            return 0;
        });
    }

    /** The app passes "", then the device ID, then the group name. */
    @Implementation
    protected int HwsdkMngAddDev(String acc, String pwd, String lang, String s4, String devId, String group,
                                 byte[] info, int len) {
        return CloudServer.addDev(acc, pwd, devId, group, info);
    }

    @Implementation
    protected int HwsdkMngCheckDevId(String acc, String pwd, String lang, String devId, byte[] result, byte[] desc,
                                     int len) {
        return CloudServer.checkDevId(acc, pwd, devId, result, desc);
    }

    @Implementation
    protected int HwsdkMngDelDev(String acc, String pwd, String lang, String devSN, byte[] info, int len) {
        return CloudServer.delDev(acc, pwd, devSN, info);
    }

    @Implementation
    protected int HwsdkMngDelBeshareDevs(String acc, String pwd, String lang, String devChn, byte[] info, int len) {
        return CloudServer.delBeshared(acc, pwd, devChn, info);
    }

    @Implementation
    protected int HwsdkMngModifyChn(String acc, String pwd, String lang, String sns, String chns, String chnType,
                                    String names, String group, byte[] info, int len) {
        return CloudServer.modifyChn(acc, pwd, sns, chns, names, group, info);
    }

    @Implementation
    protected int HwsdkMngAddGroup(String acc, String pwd, String lang, String name, int number, byte[] groupId,
                                   byte[] info, int len) {
        return CloudServer.addGroup(acc, pwd, name, number, groupId, info);
    }

    @Implementation
    protected int HwsdkMngModifyGroup(String acc, String pwd, String lang, String name, int id, byte[] info, int len) {
        return CloudServer.modifyGroup(acc, pwd, name, id, info);
    }

    @Implementation
    protected int HwsdkMngDeleteGroup(String acc, String pwd, String lang, String name, int id, byte[] info, int len) {
        return CloudServer.deleteGroup(acc, pwd, id, info);
    }

    @Implementation
    protected int HwsdkMngGetDevShareAccount(String acc, String pwd, String lang, String devChn, byte[] list,
                                             byte[] msg, int len) {
        return CloudServer.shares(acc, pwd, devChn, list, msg);
    }

    @Implementation
    protected int HwsdkMngSetDevShareAccount(String acc, String pwd, String lang, String devChn, String who,
                                             byte[] info, int len) {
        return CloudServer.share(acc, pwd, devChn, who, info);
    }

    @Implementation
    protected int HwsdkMngDelDevShareAccount(String acc, String pwd, String lang, String devChn, String who,
                                             byte[] info, int len) {
        return CloudServer.unshare(acc, pwd, devChn, who, info);
    }

    @Implementation
    protected int HwsdkMngRequestShareDevToken(String devSN, byte[] token, int tokenLen, byte[] msg, int len) {
        return CloudServer.shareToken(devSN, token, msg);
    }

    @Implementation
    protected int HwsdkMngScanSharedDevToken(String token, byte[] msg, int len) {
        return CloudServer.scanShareToken(token, msg);
    }

    @Implementation
    protected int HwsdkMngReportDeviceInfo(String acc, String pwd, String lang, String devId, byte ns, String lat,
                                           byte ew, String lng, byte[] info, int len) {
        return CloudServer.reportDevice(acc, pwd, devId, ns, lat, ew, lng, info);
    }

    @Implementation
    protected int HwsdkMngGedDevRomInfo(String acc, String pwd, String lang, String devCode, byte[] desc, int descLen,
                                        byte[] ver, byte[] msg, int len) {
        return CloudServer.romInfo(acc, pwd, devCode, desc, ver, msg);
    }

    // ---------------------------------------------------------------- messages

    @Implementation
    protected HWAlarmSize[] HwsdkMngGetHistoryAlarmSizeEx(String acc, String pwd, String lang, float tz, int days,
                                                          int devIndex, byte[] info, int len) {
        return CloudServer.alarmSize(acc, pwd, days, devIndex, info);
    }

    @Implementation
    protected HWAlarmInfo[] HwsdkMngGetHistoryAlarmMsgEx(String acc, String pwd, String lang, String devSN,
                                                         byte chnType, int chn, String endDay, float tz, byte action,
                                                         int msgIndex, int days, int recType, byte[] info, int len) {
        return CloudServer.alarmMsgs(acc, pwd, devSN, chn, endDay, action, msgIndex, days, recType, info);
    }

    @Implementation
    protected HWMsgPushRules HwsdkMngGetPushMsgRules(byte[] info, int len) {
        return CloudServer.pushRules(info);
    }

    @Implementation
    protected int HwsdkMngSetPushMsgRules(int msgOn, int allDay, String start, String end, byte[] info, int len) {
        return CloudServer.setPushRules(msgOn, allDay, start, end, info);
    }

    /** Arguments: device, picture type (1 preview, 2 alarm), alarm type, channel, alarm picture name. */
    @Implementation
    protected int HwsdkDevGetPic(int index, int picType, int almType, int chn, String name) {
        return CloudServer.getPic(index, picType, almType, chn, name);
    }

    // ---------------------------------------------------------------- device configuration

    @Implementation
    protected HWDevMsgResp HwsdkDevUtFromClientToDev4(int index, byte[] pkt, int len) {
        return onDevice(index, null, d -> d.trans(pkt, len));
    }

    @Implementation
    protected int HwsdkDevUtFromClientToDev(int index, byte[] buf, int len) {
        return onDevice(index, CloudServer.ERR_OFFLINE, d -> d.raw(buf, len));
    }

    @Implementation
    protected HWDevMdConf HwsdkDevGetMdConf(int index, int chn) {
        return onDevice(index, null, d -> d.mdConf(chn));
    }

    @Implementation
    protected int HwsdkDevSetPwrFreq(int index, int hz) {
        return onReachable(index, d -> {
            if (hz != 50 && hz != 60) {
                return CloudServer.ERR_ARG;
            }
            d.pwrFreq = hz;
            return 0;
        });
    }

    @Implementation
    protected int HwsdkDevSetRotate(int index, int chn, byte rotate) {
        return onReachable(index, d -> {
            d.ch(chn).getAsJsonObject("flipInfo").addProperty("rotate", (int) rotate);
            return 0;
        });
    }

    @Implementation
    protected int HwsdkDevSetXMSetting(int index, int chn, byte installMode, byte fisheyeMode) {
        return onReachable(index, d -> {
            if (installMode < 1 || installMode > 3 || fisheyeMode < 1 || fisheyeMode > 5) {
                return CloudServer.ERR_ARG;
            }
            d.installMode = installMode;
            d.fisheyeMode = fisheyeMode;
            return 0;
        });
    }

    @Implementation
    protected int HwsdkDevGetXMSetting(int index, int chn, byte[] installMode, byte[] fisheyeMode) {
        return onReachable(index, d -> {
            installMode[0] = (byte) d.installMode;
            fisheyeMode[0] = (byte) d.fisheyeMode;
            return 0;
        });
    }

    @Implementation
    protected HWDevConf HwsdkGetMultiConf(int index, int chn) {
        return onDevice(index, null, d -> d.multiConf(chn));
    }

    @Implementation
    protected int HwsdkDevGetRecordConf(int index, byte[] onlyAlarm, byte[] audio) {
        return onReachable(index, d -> {
            if (d.sdMB <= 0) {
                return CloudServer.ERR_OFFLINE;
            }
            onlyAlarm[0] = (byte) (d.onlyAlarmRec ? 1 : 0);
            audio[0] = (byte) (d.audioRec ? 1 : 0);
            return 0;
        });
    }

    @Implementation
    protected int HwsdkDevSetRecordConf(int index, byte onlyAlarm, byte audio) {
        return onDevice(index, CloudServer.ERR_OFFLINE, d -> d.setRecordConf(onlyAlarm != 0, audio != 0));
    }

    @Implementation
    protected int HwsdkDevFormatDisk(int index) {
        return onDevice(index, CloudServer.ERR_OFFLINE, SimDevice::formatDisk);
    }

    @Implementation
    protected int HwsdkDevCtlDefaultParam(int index, byte network) {
        return onDevice(index, CloudServer.ERR_OFFLINE, d -> d.factoryReset(network == 1));
    }

    @Implementation
    protected int HwsdkDevReboot(int index) {
        return onReachable(index, d -> {
            d.restart(5000);
            return 0;
        });
    }

    @Implementation
    protected int HwsdkDevGetWifiAttr(int index, byte[] ssid, byte[] pwd) {
        return onReachable(index, d -> {
            CloudServer.put(ssid, d.wired ? "" : d.ssid);
            CloudServer.put(pwd, d.wired ? "" : d.wifiPwd);
            return 0;
        });
    }

    @Implementation
    protected int HwsdkDevSetWifiAttr(int index, String ssid, String pwd) {
        return onDevice(index, CloudServer.ERR_OFFLINE, d -> d.setWifi(ssid, pwd));
    }

    @Implementation
    protected int HwsdkDevGetWifilist(int index) {
        return CloudServer.devWifiList(index);
    }

    @Implementation
    protected int HwsdkGetPickProof(int index, byte[] status) {
        return onReachable(index, d -> {
            status[0] = (byte) d.pickProof;
            return 0;
        });
    }

    @Implementation
    protected int HwsdkSetPickProof(int index, int status) {
        return onReachable(index, d -> {
            d.pickProof = status;
            return 0;
        });
    }

    @Implementation
    protected int HwsdkDevSetDevVolume(int index, byte main, byte slave, byte talk, byte platform) {
        return onReachable(index, d -> {
            d.ch(0).addProperty("audioOutVolume", main & 0xFF);
            return 0;
        });
    }

    @Implementation
    protected int HwsdkDevSynDate(int tzHour, int tzMin, String utc, String devIp) {
        return CloudServer.synDate(tzHour, tzMin, devIp);
    }

    @Implementation
    protected int HwsdkEventFromAppToSdk(int event, int param1, int param2) {
        return 0; // network-change notice (event 3 = new phone address): nothing to do for simulated devices
    }

    @Implementation
    protected int HwsdkDevUpdate(int index) {
        return onDevice(index, CloudServer.ERR_OFFLINE, SimDevice::update);
    }

    // ---------------------------------------------------------------- live view, talk-back, PTZ, doorbell

    @Implementation
    protected int HwsdkDevRealTimeStreamStart(int index, int chn, byte streamType, byte[] ctx) {
        return CloudServer.liveStart(index, chn, streamType == 3 ? 0 : streamType, ctx);
    }

    @Implementation
    protected int HwsdkDevRealTimeStreamStop(int index, int chn, byte streamType, long ctx) {
        return onDevice(index, CloudServer.ERR_OFFLINE, d -> d.stopLive(ctx));
    }

    @Implementation
    protected int HwsdkDevForceIframe(int index, int chn) {
        return onDevice(index, CloudServer.ERR_OFFLINE, d -> d.forceIdr(chn));
    }

    @Implementation
    protected int HwsdkDevTalkBackCuToDu(int index, int chn, byte[] pcm, int len, byte encType, byte sampleRate,
                                         byte bitWidth, byte chnMode) {
        return onReachable(index, d -> {
            d.talkBackBytes += Math.max(0, Math.min(len, pcm == null ? 0 : pcm.length));
            d.lastAwake = System.currentTimeMillis();
            return 0;
        });
    }

    @Implementation
    protected int HwsdkDevPtzCtl(int index, int chn, byte cmd, byte speed, byte step) {
        return onDevice(index, CloudServer.ERR_OFFLINE, d -> d.ptz(cmd & 0xFF, step, false));
    }

    @Implementation
    protected int HwsdkDevPtzCtlEx(int index, int chn, byte cmd, byte speed, byte step) {
        return onDevice(index, CloudServer.ERR_OFFLINE, d -> d.ptz(cmd & 0xFF, step, true));
    }

    @Implementation
    protected int HwsdkDevWakeupDoorbell(int index) {
        return onDevice(index, CloudServer.ERR_OFFLINE, SimDevice::wakeup);
    }

    @Implementation
    protected int HwsdkSetDoorbellAnswerCallStatus(int index, int status) {
        return onReachable(index, d -> {
            d.answered = status != 0;
            d.lastAwake = System.currentTimeMillis();
            return 0;
        });
    }

    @Implementation
    protected int HwsdkGetDoorbellAnswerCallStatus(int index, byte[] status) {
        return onDevice(index, CloudServer.ERR_OFFLINE, d -> {
            status[0] = (byte) (d.answered ? 1 : 0);
            return 0;
        });
    }

    @Implementation
    protected int HwsdkDevGetNVRChannelState(int index) {
        return CloudServer.nvrState(index);
    }

    // ---------------------------------------------------------------- SD card and cloud playback

    @Implementation
    protected int HwsdkDevSearchRecord(int index, int chn, String date, byte type, byte n, byte chnType, byte[] ctx) {
        return CloudServer.searchRecord(index, date, n, ctx);
    }

    @Implementation
    protected int HwsdkDevReleaseSearchRecord(int index, int chn, byte flag) {
        return onDevice(index, CloudServer.ERR_OFFLINE, d -> 0);
    }

    @Implementation
    protected int HwsdkDevPlaybackCtlChntype(int index, int chn, int cmd, int tfChn, String time, byte streamType,
                                             byte playbackCnt) {
        return onDevice(index, CloudServer.ERR_OFFLINE, d -> d.playbackCtl(chn, cmd, time, streamType, playbackCnt));
    }

    @Implementation
    protected int HwsdkCloudPlaybackCtlChntype(long ctx, int streamType, int cmd, String file, int offsetSec,
                                               byte playbackCnt, int utc) {
        return CloudServer.cloudPlay(ctx, cmd, file, offsetSec, playbackCnt);
    }

    @Implementation
    protected HWOssToken HwsdkMngGetOssToken(String devSN, String kind, byte[] info, int len) {
        return CloudServer.ossToken(info);
    }

    @Implementation
    protected HWOssFileList HwsdkMngGetOssFileList(String devSN, String kind, String begin, String end, byte[] info,
                                                   int len) {
        return CloudServer.ossFiles(devSN, kind, begin, info);
    }

    @Implementation
    protected HWCloudPrice[] HwsdkMngGetCloudStoragePriceList() {
        return CloudServer.prices();
    }

    @Implementation
    protected HWCloudChargeRecord[] HwsdkMngGetDevCloudStoragePayLogs() {
        return new HWCloudChargeRecord[0]; // the stand-in never records a purchase as paid
    }

    // ---------------------------------------------------------------- provisioning and device discovery

    @Implementation
    protected int HwsdkMulticastFindDev(String devId, int tzHour, int tzMin, int epochSec, byte[] list) {
        return CloudServer.multicastFind(devId, tzHour, tzMin, list);
    }

    @Implementation
    protected int HwsdkInternetFindDev(String devId) {
        return CloudServer.internetFind(devId);
    }

    @Implementation
    protected int HwsdkGenWtoswSoundData(String ssid, String pwd, String phoneIp, byte[] data1, int len1,
                                         byte[] info1, int platform, byte[] data2, int len2, byte[] info2) {
        return CloudServer.soundWave(ssid, pwd, phoneIp, data1, platform, data2);
    }

    @Implementation
    protected int HwsdkGeneralQrcodeString(String ssid, String pwd, String account, byte[] qr) {
        return CloudServer.qrString(ssid, pwd, account, qr);
    }

    @Implementation
    protected int HwsdkMngGetResultOfDevBind(String acc, String pwd, byte[] info, int len) {
        return CloudServer.bindResult(acc, pwd, info);
    }

    @Implementation
    protected int HwsdkMngGetResultOfDevBind2(String acc, String pwd, byte[] devId, int devIdLen, byte[] info,
                                              int len) {
        return CloudServer.bindResult2(acc, pwd, devId, info);
    }

    @Implementation
    protected int UksdkApConnectDev() {
        return CloudServer.apConnect();
    }

    @Implementation
    protected int UksdkApModeGetWifiListToTCP() {
        return CloudServer.apWifiList();
    }

    @Implementation
    protected int UksdkApModeSetWifiSsidPwdToTcp(String ssid, String pwd, byte[] info, String account) {
        return CloudServer.apSetWifi(ssid, pwd, info, account);
    }

    @Implementation
    protected int UksdkApModeCloseTCPConnect() {
        return CloudServer.apClose();
    }
}
