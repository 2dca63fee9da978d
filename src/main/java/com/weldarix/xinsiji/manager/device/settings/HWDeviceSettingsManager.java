/*
 * Sends camera settings changes to the current device, or to a given device, through HWAPIManeger,
 * and keeps a local cache of that device's configuration in one HWDeviceSettingItem. Most setters
 * serialize a partial DevSetting holding only the changed field to JSON and send it with
 * APP_SET_DEV_CONFIG. When the reply has code 0 and msgId 0, they copy the new value into the
 * cache before calling the caller's SettingCallback. HwsdkGetMultiConf fills the cache from the
 * device's full config reply, and the plain getters read it back, falling back to false, 0 or null
 * while no cache exists. Older flows report results as intent broadcasts instead, and Wi-Fi scan
 * results arrive through onWifiListCB into a shared list that each scan request clears first.
 */
package com.weldarix.xinsiji.manager.device.settings;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.galnovik.fivesmart.hwsdk.HWWifiInfo;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseApplication;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.entity.DevControl;
import com.weldarix.xinsiji.entity.TransProtocol;
import com.weldarix.xinsiji.entity.settings.AlarmPolicy;
import com.weldarix.xinsiji.entity.settings.DevAlarmInfo;
import com.weldarix.xinsiji.entity.settings.DevAlarmsSet;
import com.weldarix.xinsiji.entity.settings.DevChannelInfo;
import com.weldarix.xinsiji.entity.settings.DevMirrorFlip;
import com.weldarix.xinsiji.entity.settings.DevSetting;
import com.weldarix.xinsiji.entity.settings.DevVideoDataFormat;
import com.weldarix.xinsiji.entity.settings.DevZoneInfo;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.api.HWCallBackEx;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.model.DetectRegion;
import com.weldarix.xinsiji.manager.device.settings.model.HWDeviceSettingItem;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.device.livevideo.tools.preview.entity.PtzPersistList;
import com.weldarix.xinsiji.modules.device.settings.ResultCallback;
import com.weldarix.xinsiji.modules.device.settings.SettingCallback;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWStringUtils;

import java.util.ArrayList;

/**
 * One app-wide instance holds two pieces of shared state: the Wi-Fi list and the settings cache.
 * Every caller reaches them through getInstance(), so a cache refresh or a Wi-Fi scan started by
 * one screen is seen by every other screen. Implementing the SDK listener interface lets the scan
 * methods register this same object to receive Wi-Fi results.
 */
public class HWDeviceSettingsManager implements HWAPIManeger.HwsdkGetWifiListCBListener {
    private final String TAG="HWDeviceSettingsManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile HWDeviceSettingsManager mInstance;

    /**
     * Creates the singleton lazily. The second null check inside the lock stops two threads that
     * both saw null from each constructing an instance.
     */
    public static HWDeviceSettingsManager getInstance() {
        if (mInstance == null) {
            synchronized (HWDeviceSettingsManager.class) {
                if (mInstance == null) {
                    mInstance = new HWDeviceSettingsManager();
                }
            }
        }
        return mInstance;
    }
    
    /**
     * These values travel as the serializable "type" extra of every broadcast built by
     * sendBroadcast. SenseAlterError is also sent when there is no current device by
     * setVideoRotate, setMotionTrack, setNightVisionMode and the three alarm policy setters, so a
     * receiver of it cannot tell which request failed.
     */
    public enum HWDeviceSettingsManagerBroadcastType {
        /**
         * 完成名字修改
         */
        HWDeviceSettingsManagerBroadcastTypeCameraNameAlterFnish,
        /**
         * 名字修改失败
         */
        HWDeviceSettingsManagerBroadcastTypeCameraNameAlterError,
        /**
         * 设置完成电源频率
         */
        HWDeviceSettingsManagerBroadcastTypeSetPowerFrequencyFinish,
        /**
         * 设置电源频率失败
         */
        HWDeviceSettingsManagerBroadcastTypeSetPowerFrequencyError,
        /**
         * 完成修改灵敏度
         */
        HWDeviceSettingsManagerBroadcastTypeSenseAlterFinish,
        /**
         * 修改灵敏度失败
         */
        HWDeviceSettingsManagerBroadcastTypeSenseAlterError,
        /**
         * 刷新
         */
        HWDeviceSettingsManagerBroadcastTypeRefresh,
        /**
         * 获取配置参数完毕
         */
        HWDeviceSettingsManagerBroadcastTypeGetConfigParamsFinish,
        /**
         * 获取配置参数失败
         */
        HWDeviceSettingsManagerBroadcastTypeGetConfigParamsError,
        /**
         * 刷新WIFI参数
         */
        HWDeviceSettingsManagerBroadcastTypeGetWifiRefresh,
        /**
         * 获取WIFI失败
         */
        HWDeviceSettingsManagerBroadcastTypeGetWifiError,
    }
    
    /** 夜视自动 */
    public final int NIGHTVISION_AUTO=0;
    /** 夜视关 */
    public final int NIGHTVISION_CLOSE=1;
    /** 夜视开 */
    public final int NIGHTVISION_OPEN=2;
    
    /**
     * Holds the Wi-Fi networks reported for the latest scan. getDeviceWifi and getAPDeviceWifi
     * clear it before each request, and onWifiListCB appends to it, so it grows across several
     * callbacks of one scan. getWifis hands out this same list object.
     */
    private ArrayList<HWWifiInfo> mWifis;
    
    /**
     * Cached configuration of the current device, null until HwsdkGetMultiConf, HwsdkGetDevStatus,
     * getPtzPersistList, the XM methods or resetDeviceSettingItem create it. Setters update it
     * only when it already exists, and getters return their defaults while it is null. It carries
     * no device id, so after the current device changes it still holds the previous device's
     * values until it is refilled or reset.
     */
    HWDeviceSettingItem mDeviceSettingItem;
    
    /**
     * Private, so instances come only from getInstance. The list is created here so the scan
     * methods can clear it without a null check.
     */
    private HWDeviceSettingsManager() {
        mWifis = new ArrayList<>();
    }
    
    /**
     * 请求名字修改
     *
     * @param newName 名字
     * @param deviceSN 设备id，-1 表示当前设备
     */
    public void alterCameraName(String newName, int deviceSN) {
        // Account name, password and locale language travel with the rename. The rename goes
        // through the account-level HwsdkMngModifyChn call rather than a device config message.
        String accountname = HWUserManager.getInstance().getAccount();
        String accountpsw = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();
        HWCamareDeviceItem deviceItem;
        // -1 selects the current device; any other value is looked up by serial. Either way the
        // result is cast to HWCamareDeviceItem, so the item found must be a camera item.
        if (deviceSN != -1) {
            deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().getDeviceItemById(deviceSN);
        } else {
            deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        }
        // With no device found, the error broadcast is the only signal, and no request is sent.
        if (deviceItem == null) {
            sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeCameraNameAlterError);
            HWLogUtils.d("HwsdkMngModifyChn: change name fail deviceItem is null");
            return;
        }
        final HWCamareDeviceItem finalDeviceItem=deviceItem;
        // Channel number and channel type are sent as decimal strings; for example, channel 1
        // becomes "1".
        HWAPIManeger.HwsdkMngModifyChn(accountname, accountpsw, language, deviceItem.getnDevSN(), deviceItem.getnChannal() + "", deviceItem.getChnType() + "", newName, null, new HWCallBack() {
            @Override
            public void callback(Object code, Object msg) {
                // The SDK reports the result code as an Integer; 0 means the rename was accepted.
                Integer codeInt=(Integer) code;
                if (codeInt == 0) {
                    // Local copies change only after the server accepts. First the device list is
                    // told to refresh, then the item's channel name and the message groups that
                    // show it are updated, and last the finish broadcast goes out, so its
                    // receivers can read the new name.
                    HWDevicesManager.getInstance().notifyDeviceState();
                    finalDeviceItem.setStrChanName(newName);
                    HWMessageManager.getInstance().alterMessageGroupItemChannalName(finalDeviceItem);
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeCameraNameAlterFnish);
                    HWLogUtils.d("HwsdkMngModifyChn: change name success newName =" + newName);
                } else {
                    // On failure the SDK message and code are logged and only the error broadcast
                    // is sent; the device item keeps its old name.
                    HWLogUtils.e("HwsdkMngModifyChn:"+msg.toString()+",code:"+codeInt);
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeCameraNameAlterError);
                }
            }
        });
    }
    
    /**
     * 请求名字修改
     *
     * @param deviceItem 设备
     * @param newName 名字
     */
    public void alterCameraName(final HWBaseDeviceItem deviceItem,String newName, final HWSimpleCallback<HWBaseDeviceItem,HWSimpleResponse<Integer>> callback) {
        // This overload takes the device item directly and reports through callback in addition to
        // sending the same broadcasts as the id-based version. Credentials are read before the
        // null check, and a null deviceItem returns without calling callback, so the caller gets
        // no answer in that case.
        String accountname = HWUserManager.getInstance().getAccount();
        String accountpsw = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();
        if (deviceItem == null) {
            return;
        }
        // Same request as the id-based overload. Here the item may be any HWBaseDeviceItem, since
        // no cast to the camera type is made.
        HWAPIManeger.HwsdkMngModifyChn(accountname, accountpsw, language, deviceItem.getnDevSN(), deviceItem.getnChannal() + "", deviceItem.getChnType() + "", newName, null, new HWCallBack() {
            @Override
            public void callback(Object code, Object msg) {
                Integer codeInt=(Integer) code;
                if (codeInt == 0) {
                    HWDevicesManager.getInstance().notifyDeviceState();
                    deviceItem.setStrChanName(newName);
                    HWMessageManager.getInstance().alterMessageGroupItemChannalName(deviceItem);
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeCameraNameAlterFnish);
                    // On success, callback receives the same item whose channel name was just
                    // changed.
                    callback.onSuccess(deviceItem);
                } else {
                    HWLogUtils.e("HwsdkMngModifyChn:"+msg.toString()+",code:"+codeInt);
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeCameraNameAlterError);
                    // The failure response carries the SDK code both as its code and as its info.
                    // A code of 5, for example, reaches the caller as code 5 and info 5 rather
                    // than as a string resource.
                    HWSimpleResponse<Integer> response=new HWSimpleResponse<>();
                    response.setCode(codeInt);
                    response.setInfo(codeInt);
                    callback.onFailure(response);
                }
            }
        });
    }
    
    /**
     * Sets the current device's speaker volume through a config message and reports through
     * callback only. Nothing is sent and nothing is reported when callback is null. Unlike
     * setSpeakerVolume, this method leaves the settings cache untouched.
     */
    public void modifyCameraVolume(byte volume,byte slaveVolume,final HWSimpleCallback<Integer,HWSimpleResponse<Integer>> callback){
        if(callback==null) return;
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        // With no current device, the caller gets code -1 and the alter-fail string resource id,
        // and no request is sent.
        if (deviceItem == null) {
            HWSimpleResponse<Integer> simpleResponse=new HWSimpleResponse<>();
            simpleResponse.setCode(-1);
            simpleResponse.setInfo(R.string.hw_device_setting_alter_fail);
            callback.onFailure(simpleResponse);
            return;
        }
        // The byte is widened with its sign, so 0 to 127 arrive unchanged, while a byte holding
        // (byte)200 would arrive as -56.
        DevSetting.Builder builder=new DevSetting.Builder()
                .channelInfoAdd(new DevChannelInfo.Builder().audioOutVolume((int)volume));
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(), DevControl.APP_SET_DEV_CONFIG,builder.toJsonBytes(), new HWCallBackEx() {
            @Override
            public void callback(int code, int msgId, Object msg) {
                // Success needs both the transport code and msgId to be 0. A reply with code 0 but
                // a non-zero msgId is reported as a failure that carries code 0.
                if(code==0&&msgId==0){
                    // The success value is a string resource id, not text, so callers resolve it
                    // with getString before showing it.
                    callback.onSuccess(R.string.hw_modification_succeed_hint);
                }else{
                    HWSimpleResponse<Integer> simpleResponse=new HWSimpleResponse<>();
                    simpleResponse.setCode(code);
                    simpleResponse.setInfo(R.string.hw_device_setting_alter_fail);
                    callback.onFailure(simpleResponse);
                }
            }
        });
    }
    
    
    /**
     * 修改摄像机电源频率
     *
     */
    public void ModifyPowerFrequency(final int frequefncyLevel) {
        HWLogUtils.e("请求了。。。ModifyPowerFrequency");
        // Power frequency uses its own SDK call rather than a config message and reports only
        // through broadcasts. The level is passed through as given, with no range check here.
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if(deviceItem==null){
            HWLogUtils.e("PowerFrequency.code"+"deviceItem == null");
            sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSetPowerFrequencyError);
            return;
        }
        HWAPIManeger.HwsdkDevSetPwrFreq(deviceItem.getnDevID(), frequefncyLevel, new HWCallBack() {
            @Override
            public void callback(Object code, Object msg) {
                HWLogUtils.e("PowerFrequency.code"+code+",PowerFrequency:"+frequefncyLevel);
                // The Integer code is unboxed; 0 means the device accepted the frequency.
                if ((int) code == 0) {
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSetPowerFrequencyFinish);
                } else {
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSetPowerFrequencyError);
                }
            }
        });
    }

    /**
     * Unbinds the current device by sending APP_SET_DEV_UNBIND with no payload. cb.onDone gets ctx
     * and whether code and msgId were both 0. With no current device the method returns without
     * calling cb.
     */
    public void setDeviceUnbind(final Object ctx,final SettingCallback cb){
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }

        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_UNBIND,null, 
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                }
        );
    }

    /**
     * Same unbind request for an explicitly given camera, which need not be the current device. A
     * null item returns without calling cb.
     */
    public void setDeviceUnbind(final Object ctx,final HWCamareDeviceItem deviceItem,final SettingCallback cb){
        if (deviceItem == null) {
            return;
        }

        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_UNBIND,null,
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                }
        );
    }
    
    /**
     *  设置人体检测状态
     * @param ctx
     * @param cb
     */
    public void setPeopleDetectStatus(final Object ctx,final boolean pd,final SettingCallback cb){
        // Like the other config setters below, a missing current device ends the call silently,
        // with no callback and no broadcast, so a caller waiting on cb gets no answer.
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        // The payload fills only the channel, its alarm set and the people alarm, with isEffect
        // and on both 1 when pd is true and both 0 otherwise. No other setting is included in the
        // message.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder().alarmsSet(
                                        new DevAlarmsSet.Builder().peopleAlarm(
                                                new DevAlarmInfo.Builder()
                                                        .isEffect(pd ? 1 : 0)
                                                        .on(pd ? 1 : 0)
                                        )
                                )).toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        // The cache changes only after the device accepts, and only if the cache
                        // already exists. It is not created here, so a later HwsdkGetMultiConf is
                        // what fills a missing cache.
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setPeopleDetectStatus(pd);
                            }
                        }

                        // cb runs on success and failure alike, after the cache update, so a cb
                        // that reads the getters sees the new value.
                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     * Fetches the saved PTZ positions with APP_GET_DEV_PTZ_PERSIST_LIST through the Dev5 send call
     * and caches them. Unlike the setters, cb's first argument is the parsed list or null, not a
     * context object.
     */
    public void getPtzPersistList(final Object o,final SettingCallback cb) {
        final HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        HWAPIManeger.HwsdkDevUtFromClientToDev5(deviceItem.getnDevID(),
                DevControl.APP_GET_DEV_PTZ_PERSIST_LIST,null,
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        // The reply body is JSON bytes, decoded with the platform default charset
                        // and parsed by Gson into PtzPersistList.
                        if(code== 0 && msgId == 0 && msg != null){
                            TransProtocol pro = (TransProtocol) msg;
                            Gson gson = new GsonBuilder().create();
                            String jsonStr = new String(pro.getData());
                            PtzPersistList list = gson.fromJson(jsonStr,PtzPersistList.class);
                            // There are three outcomes. A parsed list gives (list, true) and is
                            // cached, creating the cache if needed. A parse that yields null, for
                            // example from an empty body, gives (null, true). A failed request or
                            // a missing body gives (null, false).
                            if(list != null) {
                                if (mDeviceSettingItem == null) {
                                    mDeviceSettingItem = new HWDeviceSettingItem();
                                }
                                mDeviceSettingItem.setPtzPersistList(list);
                                Log.e(TAG,list.toString());
                                if (cb != null) {
                                    cb.onDone(list,true);
                                }
                            }else{
                                if (cb != null) {
                                    cb.onDone(null,true);
                                }
                            }
                        }else{
                            if (cb != null) {
                                cb.onDone(null,false);
                            }
                        }
                    }
                });
    }

    /**
     *  设置人体检测灵敏度
     * @param ctx
     * @param sensitivity
     * @param cb
     */
    public void setPeopleDetectSensitivity(final Object ctx,final int sensitivity,final SettingCallback cb){
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        // The sensitivity is sent and cached exactly as given, with no range enforced.
        // alterSenseLevel, by contrast, maps levels outside 1 to 5 to 1 for the device item.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder().alarmsSet(
                                        new DevAlarmsSet.Builder().peopleAlarm(
                                                new DevAlarmInfo.Builder()
                                                        .sensitivity(sensitivity)
                                        )
                                )).toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setPeopleSensitivity(sensitivity);
                            }
                        }

                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     *  获取人体检测状态
     * @return
     */
    public boolean getPeopleDetectStatus(){
        // Reads the cached flag. It returns false before any config has loaded, the same answer as
        // a device that reports people detection off.
        if(mDeviceSettingItem != null) {
            return mDeviceSettingItem.getPeopleDetectStatus();
        }else {
            return false;
        }
    }

    /**
     * 得到当前人体灵敏度
     * @return
     */
    public int getPeopleDetectSensitivity(){
        // 0 stands both for a device sensitivity of 0 and for no cached config.
        if(mDeviceSettingItem != null) {
            return mDeviceSettingItem.getPeopleSensitivity();
        }else {
            return 0;
        }
    }

    /**
     *  设置声音检测状态
     * @param ctx
     * @param cb
     */
    public void setSoundDetectStatus(final Object ctx,final boolean sd,final SettingCallback cb){
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        // Same shape as the people status request, but under soundAlarm. This class never sends
        // zone fields for the sound alarm.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder().alarmsSet(
                                        new DevAlarmsSet.Builder().soundAlarm(
                                                new DevAlarmInfo.Builder()
                                                        .isEffect(sd ? 1 : 0)
                                                        .on(sd ? 1 : 0)
                                        )
                                )).toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setSoundDetectStatus(sd);
                            }
                        }

                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     *  设置声音检测灵敏度
     * @param ctx
     * @param cb
     */
    public void setSoundDetectSensitivity(final Object ctx,final int sensitivity,final SettingCallback cb){
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        // Sound sensitivity travels under soundAlarm and is cached in its own field, separate from
        // the people and motion sensitivities.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder().alarmsSet(
                                        new DevAlarmsSet.Builder().soundAlarm(
                                                new DevAlarmInfo.Builder()
                                                        .sensitivity(sensitivity)
                                        )
                                )).toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setSoundSensitivity(sensitivity);
                            }
                        }
                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     *  获取声音检测状态
     * @return
     */
    public boolean getSoundDetectStatus(){
        if(mDeviceSettingItem != null) {
            // Returns false both when the cache is missing and when the device reported the sound
            // alarm off.
            return mDeviceSettingItem.getSoundDetectStatus();
        }else {
            return false;
        }
    }

    /**
     *  获取声音检测灵敏度
     * @return
     */
    public int getSoundDetectSensitivity(){
        if(mDeviceSettingItem != null) {
            return mDeviceSettingItem.getSoundSensitivity();
        }else {
            return 0;
        }
    }

    /**
     *  获取人体检测区域状态
     * @return
     */
    public boolean getPeopleDetectRegionStatus(){
        // The log line marks the not-loaded case, since both that case and a switched-off region
        // return false.
        if(mDeviceSettingItem != null) {
            return mDeviceSettingItem.getPeopleDetectRegionOn();
        }else {
            Log.e(TAG,"mDeviceSettingItem is NULL");
            return false;
        }
    }

    /**
     *  设置人体检测区域状态
     * @param ctx
     * @param enable
     * @param cb
     */
    public void setPeopleDetectRegionStatus(final Object ctx,final boolean enable,final SettingCallback cb){
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        // zoneOn is sent as 1 or 0. The loader in HwsdkGetMultiConf treats only exactly 1 as on,
        // so the value written here reads back the same way.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(), 
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(new DevChannelInfo.Builder()
                                .alarmsSet(new DevAlarmsSet.Builder()
                                        .peopleAlarm(new DevAlarmInfo.Builder()
                                                .zoneOn(enable ? 1 : 0)
                                        )))
                        .toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setPeopleDetectRegionOn(enable);
                            }
                        }
                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     * Sets the people detection rectangle by its upper-left and lower-right corners, passed
     * through unchanged. No ordering such as leftX below rightX is checked.
     */
    public void setPeopleDetectRegion(final Object ctx,final int leftX,final int leftY,final int rightX,final int rightY,final SettingCallback cb){
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }

        // The four corners go into a DevZoneInfo under peopleAlarm. The zone switch itself is a
        // separate request made by setPeopleDetectRegionStatus.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(new DevChannelInfo.Builder()
                                .alarmsSet(
                                        new DevAlarmsSet.Builder()
                                        .peopleAlarm(new DevAlarmInfo.Builder()
                                                .zoneInfo(new DevZoneInfo.Builder()
                                                        .leftUpX(leftX)
                                                        .leftUpY(leftY)
                                                        .rightBottomX(rightX)
                                                        .rightBottomY(rightY)
                                                ))
                                ))
                        .toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                // A new DetectRegion replaces the cached one.
                                // getPeopleDetectRegion then returns exactly the values sent; for
                                // example, 10, 20, 300, 200 reads back as 10, 20, 300, 200.
                                mDeviceSettingItem.setPeopleDetectRegion(new DetectRegion(leftX,leftY,rightX,rightY));
                            }
                        }
                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     * Returns null, with a log line, when nothing is cached. A cache that exists but never
     * received a region returns whatever HWDeviceSettingItem holds by default.
     */
    public DetectRegion getPeopleDetectRegion(){
        if(mDeviceSettingItem != null) {
            return mDeviceSettingItem.getPeopleDetectRegion();
        }else {
            Log.e(TAG,"mDeviceSettingItem is NULL");
            return null;
        }
    }

    /**
     *  获取移动侦测区域状态
     * @return
     */
    public boolean getMotionDetectRegionStatus(){
        if(mDeviceSettingItem != null) {
            // A missing cache and a switched-off motion region both read as false.
            return mDeviceSettingItem.getMotionDetectRegionOn();
        }else {
            return false;
        }
    }

    /**
     *  设置移动侦测区域状态
     * @param ctx
     * @param enable
     * @param cb
     */
    public void setMotionDetectRegionStatus(final Object ctx,final boolean enable,final SettingCallback cb){
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        // Motion counterpart of setPeopleDetectRegionStatus: the flag goes under motionAlarm and
        // into its own cached field.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(), 
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(new DevChannelInfo.Builder()
                                .alarmsSet(new DevAlarmsSet.Builder()
                                        .motionAlarm(new DevAlarmInfo.Builder()
                                                .zoneOn(enable ? 1 : 0)
                                        )))
                        .toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setMotionDetectRegionOn(enable);
                            }
                        }
                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     *  设置移动侦测区域
     * @param ctx
     * @param leftX
     * @param leftY
     * @param rightX
     * @param rightY
     * @param cb
     */
    public void setMotionDetectRegion(final Object ctx, final int leftX, final int leftY, final int rightX, final int rightY,final SettingCallback cb){
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }

        // Same rectangle payload as setPeopleDetectRegion, but under motionAlarm; the motion zone
        // switch is sent separately by setMotionDetectRegionStatus.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(new DevChannelInfo.Builder()
                                .alarmsSet(
                                        new DevAlarmsSet.Builder()
                                        .motionAlarm(new DevAlarmInfo.Builder()
                                                .zoneInfo(new DevZoneInfo.Builder()
                                                        .leftUpX(leftX)
                                                        .leftUpY(leftY)
                                                        .rightBottomX(rightX)
                                                        .rightBottomY(rightY)
                                                ))
                                ))
                        .toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setMotionDetectRegion(new DetectRegion(leftX,leftY,rightX,rightY));
                            }
                        }
                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     *  获取移动侦测区域
     * @return
     */
    public DetectRegion getMotionDetectRegion(){
        // null means no cache, so callers must check before reading the corners.
        if(mDeviceSettingItem != null) {
            return mDeviceSettingItem.getMotionDetectRegion();
        }else {
            return null;
        }
    }

    /**
     *  设置移动侦测状态
     * @param ctx
     * @param md
     * @param cb
     */
    public void setMotionDetectStatus(final Object ctx,final boolean md,final SettingCallback cb){
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        // isEffect and on are sent together, both following md. alterSenseLevel writes the same
        // two motion fields from its armFlag and also updates the device item's arm flag, which
        // this method does not touch.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder().alarmsSet(
                                        new DevAlarmsSet.Builder().motionAlarm(
                                                new DevAlarmInfo.Builder()
                                                        .isEffect(md ? 1 : 0)
                                                        .on(md ? 1 : 0)
                                        )
                                )).toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setMotionDetectStatus(md);
                            }
                        }

                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     *  设置移动侦测灵敏度
     * @param ctx
     * @param sensitivity
     * @param cb
     */
    public void setMotionDetectenSensitivity(final Object ctx,final int sensitivity,final SettingCallback cb){
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        // Sends and caches only the motion sensitivity. Unlike alterSenseLevel, it leaves the
        // device item's sense level, its arm flag and the cached sense level unchanged.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder().alarmsSet(
                                        new DevAlarmsSet.Builder().motionAlarm(
                                                new DevAlarmInfo.Builder()
                                                        .sensitivity(sensitivity)
                                        )
                                )).toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setMotionSensitivity(sensitivity);
                            }
                        }

                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     *  获取移动侦测状态
     * @return
     */
    public boolean getMotionDetectStatus(){
        if(mDeviceSettingItem != null) {
            // The cached motion status is also set by HwsdkGetMultiConf from the same motion on
            // field that feeds the arm flag.
            return mDeviceSettingItem.getMotionDetectStatus();
        }else {
            return false;
        }
    }

    /**
     *  获取移动侦测灵敏度
     * @return
     */
    public int getMotionDetectSensitivity(){
        if(mDeviceSettingItem != null) {
            return mDeviceSettingItem.getMotionSensitivity();
        }else {
            return 0;
        }
    }

    /**
     *  设置是否绘制人体框
     * @param ctx
     * @param drawOn
     * @param cb
     */
    public void setPeopleDrawRectStatus(final Object ctx,final boolean drawOn,final SettingCallback cb){
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        // The draw-rect flag sits directly on the channel, not inside an alarm block. It is sent
        // as 1 or 0 and cached as the same int.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder()
                                        .peopleDrawRectOn(drawOn ? 1 : 0)
                        ).toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setPeopleDrawRectOn(drawOn ? 1 : 0);
                            }
                        }

                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     *  得到是否绘制人体框
     * @return
     */
    public boolean getPeopleDrawRectStatus(){
        if(mDeviceSettingItem != null) {
            // Only a cached value of exactly 1 reads as true; 0, 2 or a missing cache all read as
            // false.
            return mDeviceSettingItem.getPeopleDrawRectOn() == 1;
        }else {
            return false;
        }
    }

    /**
     *  设置是否绘制移动侦测框
     * @param ctx
     * @param drawOn
     * @param cb
     */
    public void setMotionDrawRectStatus(final Object ctx,final boolean drawOn,final SettingCallback cb){
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        // Motion box counterpart of setPeopleDrawRectStatus, sent and cached the same way.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder()
                                        .motionDrawRectOn(drawOn ? 1 : 0)
                        ).toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setMotionDrawRectOn(drawOn ? 1 : 0);
                            }
                        }

                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     *  得到是否绘制移动侦测框
     * @return
     */
    public boolean getMotionDrawRectStatus(){
        if(mDeviceSettingItem != null) {
            return mDeviceSettingItem.getMotionDrawRectOn() == 1;
        }else {
            return false;
        }
    }


    /**
     *  设置设备日志级别
     */
    public void setDevLoglevel(final Object ctx,final int logLevel,final SettingCallback cb){
        // The log level is a top-level DevSetting field, outside the channel list, and is sent and
        // cached without a range check.
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .logLevel(logLevel)
                        .toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setDevLogLevel(logLevel);
                            }
                        }
                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     * 设备日志级别<br/>
     *  需要先调用{@link #HwsdkGetMultiConf(HWCallBack)}
     * @return
     */
    public int getDevLogLevel(){
        // Before any cache exists this returns 0, the same as a device set to level 0.
        if(mDeviceSettingItem != null) {
            return mDeviceSettingItem.getDevLogLevel();
        }else {
            return 0;
        }
    }

    /**
     * Requests APP_GET_DEV_LOG and hands the reply body, decoded as text with the platform default
     * charset, to cb as the URL. The return value is null on every path. The URL reaches the
     * caller only through cb, as (ctx, true, url) or (ctx, false, null).
     */
    public String getDevLogUrl(final Object ctx,final ResultCallback cb){
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return null;
        }
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_GET_DEV_LOG,null,
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            // On success, msg is taken as a TransProtocol whose data holds the URL
                            // bytes.
                            TransProtocol pro = (TransProtocol) msg;
                            Log.e(TAG,"getDevLogUrl success");
                            if(cb != null){
                                String url = new String(pro.getData());
                                cb.onResult(ctx,true,url);
                            }
                        } else {
                            Log.e(TAG,"getDevLogUrl failed");
                            if(cb != null) {
                                cb.onResult(ctx, false, null);
                            }
                        }
                    }
                });
        return null;
    }

    public void setDeviceSleep(final Object ctx,final boolean sleep,final SettingCallback cb) {
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }

        // Sleep is sent as the inverse channel switch: sleep true sends channelOn 0, and sleep
        // false sends 1. The cache keeps the sleep flag itself, not the channel switch value.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(), 
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(new DevChannelInfo.Builder()
                            .channelOn(sleep ? 0 : 1)
                        )
                        .toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setCameraSleep(sleep);
                            }
                        }

                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     *  设置状态指示灯状态
     */
    public void setLedStatus(final Object ctx,final boolean on,final SettingCallback cb){
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        // ledOn is a top-level field like logLevel. The cache stores it as the byte 1 or 0.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .ledOn(on ? 1 : 0)
                        .toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setLedOn((byte)(on ? 1 : 0));
                            }
                        }
                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     * 得到状态指示灯状态
     * @return
     */
    public boolean getLedStatus(){
        if(mDeviceSettingItem != null){
            // Any positive cached byte counts as on.
            return mDeviceSettingItem.getLedOn() > 0;
        }else {
            return false;
        }
    }

    /**
     *  设置扬声器音量
     */
    public void setSpeakerVolume(final Object ctx,final int volume,final SettingCallback cb){
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        // Writes the same audioOutVolume field as modifyCameraVolume, but takes an int, reports
        // through SettingCallback and updates the cache on success.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder()
                                        .audioOutVolume(volume)
                        ).toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setSpkVolume(volume);
                            }
                        }
                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     * 得到扬声器音量
     *  需要先调用{@link #HwsdkGetMultiConf(HWCallBack)}
     * @return
     */
    public int getSpeakerVolume() {
        if (mDeviceSettingItem != null) {
            // Returns 0 before the config is loaded, which cannot be told apart from a muted
            // speaker.
            return mDeviceSettingItem.getSpkVolume();
        } else {
            return 0;
        }
    }

    /**
     *  设置录像旋转角度
     */
    public void setVideoRotate(final Object ctx,final int rotate,final SettingCallback cb){
        // A missing device sends the sensitivity error broadcast and returns without calling cb.
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSenseAlterError);
            return;
        }
        // The flip switch is derived from the angle: on is 1 only for a positive rotate. So rotate
        // 0 sends on 0 with rotate 0, and rotate 180 sends on 1 with rotate 180. Only the angle is
        // cached.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder()
                                        .flipInfo(
                                                new DevMirrorFlip.Builder()
                                                        .on((rotate > 0 ? 1 : 0))
                                                        .rotate(rotate)
                                        )
                        ).toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setRotate(rotate);
                            }
                        }
                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     *  得到录像旋转角度
     *  需要先调用{@link #HwsdkGetMultiConf(HWCallBack)}
     * @return
     */
    public int getVideoRotate(){
        if(mDeviceSettingItem != null) {
            return mDeviceSettingItem.getRotate();
        }else {
            return 0;
        }
    }

    /**
     * Quality is reduced to two levels: streamType 0 sends quality 0, and every other value sends
     * 1, so streamType 1 and 2 both send 1.
     */
    public void setVideoQuality(final Object ctx,final int streamType,final SettingCallback cb) {
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder()
                                        .videoDataFormat(
                                                new DevVideoDataFormat.Builder().quality((streamType == 0 ? 0 : 1))
                                        )
                        ).toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        Log.e("RealTimePlay","set quality = " + streamType);

                        if (code == 0 && msgId == 0) {
                            // The cache write goes through the one-argument overload, which
                            // applies the same 0-or-1 mapping.
                            setVideoQuality(streamType);
                        }
                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     * Updates the cached quality without contacting the device, using the same 0-or-1 mapping. It
     * does nothing when no cache exists.
     */
    public void setVideoQuality(int streamType){
        if(mDeviceSettingItem != null) {
            mDeviceSettingItem.setQuality(streamType == 0 ? 0 : 1);
        }
    }

    /**
     * 得到录像质量
     * @return
     */
    public int getVideoQuality(){
        if(mDeviceSettingItem != null) {
            // Any non-zero cached quality reads back as 1, so a loaded quality of 2 is reported as
            // 1.
            return mDeviceSettingItem.getQuality() == 0 ? 0 : 1;
        }else {
            return 0;
        }
    }


    /**
     * 设置编码
     */
    public void setVideoEncode(final Object ctx,final boolean isH264,final SettingCallback cb){
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }
        // isH264 true sends and caches codec 1, and false sends codec 0. getVideoEncode treats any
        // positive cached codec as H.264.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder()
                                        .videoDataFormat(
                                                new DevVideoDataFormat.Builder().codec(isH264 ? 1 : 0)
                                        )
                        ).toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setVideoCodec(isH264 ? 1 : 0);
                            }
                        }
                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     * 得到编码方式，是否是H264
     * @return
     */
    public boolean getVideoEncode(){
        if(mDeviceSettingItem != null) {
            return mDeviceSettingItem.getVideoCodec() > 0;
        }else {
            return false;
        }
    }

    /**
     * 设置是否跟踪
     * @param track
     */
    public void setMotionTrack(final Object ctx,final int track,final SettingCallback cb) {
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSenseAlterError);
            return;
        }

        // A missing device sends the sensitivity error broadcast instead of calling cb. The track
        // value is sent as an int but cached as a byte, so 300 would reach the device as 300 and
        // be cached as 44.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder()
                                        .traceAbility(track)
                        ).toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setTrackFlag((byte) track);
                            }
                        }
                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    /**
     * 得到是否跟踪
     * @return
     */
    public int getMotionTrack(){
        if(mDeviceSettingItem != null) {
            // 0 is also the answer when no cache exists.
            return mDeviceSettingItem.getTrackFlag();
        }else {
            return 0;
        }
    }

    /**
     * 设置红外夜视
     * @param mode 0:auto, 1:OFF, 2:ON
     */
    public void setNightVisionMode(final Object ctx, final int mode,final SettingCallback cb) {
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSenseAlterError);
            return;
        }

        // mode goes to normalNightVisionMode unchanged; the NIGHTVISION_ constants give the values
        // 0, 1 and 2.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder()
                                        .normalNightVisionMode(mode)
                        ).toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if(code == 0 && msgId == 0) {
                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setNightVisionMode(mode);
                            }
                        }
                        if(cb != null){
                            cb.onDone(ctx,(code == 0 && msgId == 0));
                        }
                    }
                });
    }

    public int getNightVisionMode() {
        // 0 means both auto and no cached config.
        if (mDeviceSettingItem != null) {
            return mDeviceSettingItem.getNightVisionMode();
        } else {
            return 0;
        }
    }

    /**
     * 请求修改灵敏度
     * @param armFlag 是否开启移动侦测 0：不启用，1：启用
     * @param sensityLevel 灵敏度等级
     *
     */
    public void alterSenseLevel(final byte armFlag,final int sensityLevel) {
        HWLogUtils.e("请求了。。。alterSenseLevel");
        // Changes the motion arm flag and sensitivity together, reports through broadcasts and
        // also updates the device item. armFlag is sent as both on and isEffect.
        final HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSenseAlterError);
            return;
        }

        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder().alarmsSet(new DevAlarmsSet.Builder()
                                        .motionAlarm(new DevAlarmInfo.Builder()
                                                .on((int) armFlag)
                                                .isEffect((int) armFlag)
                                                .sensitivity(sensityLevel)))
                        ).toJsonBytes(),
                new HWCallBackEx() {
                    @Override
                    public void callback(int code, int msgId, Object msg) {
                        if( code == 0 && msgId == 0) {
                            // The device item only takes levels 1 to 5, so a level outside that
                            // range is stored as 1: 0 or 7 become 1, while 3 stays 3. The raw
                            // sensityLevel, not the adjusted one, was sent to the device, and it
                            // is also what the settings cache receives below.
                            int level = sensityLevel;
                            if (sensityLevel < 1 || sensityLevel > 5) {
                                level = 1;
                            }
                            deviceItem.setSenseLevel(level);
                            // Only armFlag 1 counts as armed on the device item; any other byte,
                            // including 2, is stored as unarmed.
                            deviceItem.setArmFlag(armFlag == 1);
                            // The devices manager receives a two-byte pair, arm flag first and
                            // then the adjusted level; for example, armFlag 1 with level 7 becomes
                            // {1, 1}.
                            final byte[] bytes = new byte[] { armFlag, (byte) level };
                            HWDevicesManager.getInstance().alterSenseLevel(deviceItem, bytes);

                            if(mDeviceSettingItem != null) {
                                mDeviceSettingItem.setArmFlag(armFlag);
                                mDeviceSettingItem.setSenseLevel(sensityLevel);
                                // The cached sense value is read back from the device item, so it
                                // follows the device item's state rather than sensityLevel.
                                mDeviceSettingItem.setSenseValue(deviceItem.getCacheSenseLevel());
                            }
                            sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSenseAlterFinish);
                        } else {
                            sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSenseAlterError);
                        }
                    }
                });
    }

    /** 获得报警策略 开关 非零为开 */
    public int getAlarmPolicyOnOff(){
        if(mDeviceSettingItem != null) {
            // Non-zero means on; 0 is also the answer when no cache exists.
            return mDeviceSettingItem.getAlarmPolicyOn();
        }else {
            return 0;
        }
    }

    /** 设置报警策略 开关
     *  人体、移动、声音三种报警都需要设置.
     * */
    public void setAlarmPolicyOnOff(final Object ctx, final int on,final SettingCallback cb){
        // One callback serves the three requests below, so cb.onDone may run up to three times,
        // once per reply and in reply order, each call with its own success flag. If only the
        // sound request fails, for example, a caller sees true, true, false in some order. The
        // cache is written on each success, so one success is enough to change it.
        HWCallBackEx replyCallback = new HWCallBackEx() {
            @Override
            public void callback(int code, int msgId, Object msg) {
                if( code == 0 && msgId == 0) {
                    if(mDeviceSettingItem != null) {
                        mDeviceSettingItem.setAlarmPolicyOn(on);
                    }
                }

                if(cb != null){
                    cb.onDone(ctx,(code == 0 && msgId == 0));
                }
            }
        };
        // The device check comes after the callback is built. With no device, only the sensitivity
        // error broadcast is sent and cb is never called.
        final HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSenseAlterError);
            return;
        }

        // The three messages below are identical except for the alarm block they fill: people,
        // then motion, then sound. Each message carries only the policy switch.
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder().alarmsSet(new DevAlarmsSet.Builder()
                                        .peopleAlarm(new DevAlarmInfo.Builder()
                                                .alarmPolicy(new AlarmPolicy.Builder()
                                                        .on(on)
                                                )))
                        ).toJsonBytes(),
                replyCallback);

        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder().alarmsSet(new DevAlarmsSet.Builder()
                                        .motionAlarm(new DevAlarmInfo.Builder()
                                                .alarmPolicy(new AlarmPolicy.Builder()
                                                        .on(on)
                                                )))
                        ).toJsonBytes(),
                replyCallback);

        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder().alarmsSet(new DevAlarmsSet.Builder()
                                        .soundAlarm(new DevAlarmInfo.Builder()
                                                .alarmPolicy(new AlarmPolicy.Builder()
                                                        .on(on)
                                                )))
                        ).toJsonBytes(),
                replyCallback);
    }

    /**
     * 获得报警策略主动轮询 间隔
     * @return
     */
    public int getAlarmPolicyInterval(){
        if(mDeviceSettingItem != null) {
            // Returns the cached interval, which HwsdkGetMultiConf reads from the people alarm
            // only.
            return mDeviceSettingItem.getAlarmPolicyInterval();
        }else {
            return 0;
        }
    }

    /**
     * 设置报警策略主动轮询 间隔
     *  人体、移动、声音三种报警都需要设置.
     * @param interval
     */
    public void setAlarmPolicyInterval(final Object ctx, final int interval,final SettingCallback cb) {
        // Same three-message scheme as setAlarmPolicyOnOff, with the interval in place of the
        // switch. cb may again run up to three times.
        HWCallBackEx replyCallback = new HWCallBackEx() {
            @Override
            public void callback(int code, int msgId, Object msg) {
                if( code == 0 && msgId == 0) {
                    if(mDeviceSettingItem != null) {
                        mDeviceSettingItem.setAlarmPolicyInterval(interval);
                    }
                }

                if(cb != null){
                    cb.onDone(ctx,(code == 0 && msgId == 0));
                }
            }
        };
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSenseAlterError);
            return;
        }

        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder().alarmsSet(new DevAlarmsSet.Builder()
                                        .peopleAlarm(new DevAlarmInfo.Builder()
                                                .alarmPolicy(new AlarmPolicy.Builder()
                                                        .interval(interval)
                                                )))
                        ).toJsonBytes(),
                replyCallback);
        
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder().alarmsSet(new DevAlarmsSet.Builder()
                                        .motionAlarm(new DevAlarmInfo.Builder()
                                                .alarmPolicy(new AlarmPolicy.Builder()
                                                        .interval(interval)
                                                )))
                        ).toJsonBytes(),
                replyCallback);
        
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder().alarmsSet(new DevAlarmsSet.Builder()
                                        .soundAlarm(new DevAlarmInfo.Builder()
                                                .alarmPolicy(new AlarmPolicy.Builder()
                                                        .interval(interval)
                                                )))
                        ).toJsonBytes(),
                replyCallback);
    }

    /**
     * @return 获得报警策略, 是否全天
     */
    public int getAlarmPolicyAllDay(){
        if(mDeviceSettingItem != null) {
            // Returns the cached all-day flag as sent by the device or by setAlarmPolicyTime; 0
            // when no cache exists.
            return mDeviceSettingItem.getAlarmPolicyAllDay();
        }else {
            return 0;
        }
    }

    /**
     * @return 获得报警策略 开始时间
     */
    public String getAlarmPolicyStartTime(){
        if(mDeviceSettingItem != null) {
            // The start time is cached as the string the device sent or setAlarmPolicyTime wrote.
            // It is null with no cache.
            return mDeviceSettingItem.getAlarmPolicyStartTime();
        }else {
            return null;
        }
    }

    /**
     * @return 获得报警策略 结束时间
     */
    public String getAlarmPolicyEndTime(){
        if(mDeviceSettingItem != null) {
            return mDeviceSettingItem.getAlarmPolicyEndTime();
        }else {
            return null;
        }
    }

    /**
     * 设置报警策略时间段
     *  人体、移动、声音三种报警都需要设置.
     */
    public void setAlarmPolicyTime(final Object ctx, final int allDay, final String startTime, final String endTime,final SettingCallback cb) {
        // Each success writes the all-day flag and both times together. All three values are sent
        // unchanged in every message, with no check that startTime precedes endTime or that the
        // strings are non-null.
        HWCallBackEx replyCallback = new HWCallBackEx() {
            @Override
            public void callback(int code, int msgId, Object msg) {
                if( code == 0 && msgId == 0) {
                    if(mDeviceSettingItem != null) {
                        mDeviceSettingItem.setAlarmPolicyAllDay(allDay);
                        mDeviceSettingItem.setAlarmPolicyStartTime(startTime);
                        mDeviceSettingItem.setAlarmPolicyEndTime(endTime);
                    }
                }

                if(cb != null) {
                    cb.onDone(ctx, (code == 0 && msgId == 0));
                }
            }
        };
        // With no current device, only the sensitivity error broadcast is sent; cb is not called.
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSenseAlterError);
            return;
        }

        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder().alarmsSet(new DevAlarmsSet.Builder()
                                        .peopleAlarm(new DevAlarmInfo.Builder()
                                                .alarmPolicy(new AlarmPolicy.Builder()
                                                        .allDay(allDay)
                                                        .startTime(startTime)
                                                        .endTime(endTime)
                                                )))
                        ).toJsonBytes(),
                replyCallback);

        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder().alarmsSet(new DevAlarmsSet.Builder()
                                        .motionAlarm(new DevAlarmInfo.Builder()
                                                .alarmPolicy(new AlarmPolicy.Builder()
                                                        .allDay(allDay)
                                                        .startTime(startTime)
                                                        .endTime(endTime)
                                                )))
                        ).toJsonBytes(),
                replyCallback);

        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
                DevControl.APP_SET_DEV_CONFIG,
                new DevSetting.Builder()
                        .channelInfoAdd(
                                new DevChannelInfo.Builder().alarmsSet(new DevAlarmsSet.Builder()
                                        .soundAlarm(new DevAlarmInfo.Builder()
                                                .alarmPolicy(new AlarmPolicy.Builder()
                                                        .allDay(allDay)
                                                        .startTime(startTime)
                                                        .endTime(endTime)
                                                )))
                        ).toJsonBytes(),
                replyCallback);
    }
    
    /**
     * 设置录像模式
     *
     * @param isRecord 是否录像
     */
    public void setRecordMode(int devIndex,boolean isRecord, HWCallBack callBack) {
        // The record settings go to the SDK as one pair, so this call keeps the cached audio
        // choice while changing the record flag. The cache must exist, since it is read directly,
        // and this call does not update it. devIndex selects the device, which need not be the
        // current one.
        HWAPIManeger.HwsdkDevSetRecordConf(devIndex,isRecord, mDeviceSettingItem.isAudioRec(), callBack);
    }

    /**
     * 设置录像声音
     *
     * @param isAudioRecord 是否录声音
     */
    public void setRecordAuido(int devIndex,boolean isAudioRecord, HWCallBack callBack) {
        // Mirror of setRecordMode: the cached only-alarm flag fills the slot that setRecordMode
        // fills with isRecord, next to the new audio choice.
        HWAPIManeger.HwsdkDevSetRecordConf(devIndex,mDeviceSettingItem.isOnlyAlarmRec(), isAudioRecord, callBack);
    }

    /**
     * 格式化磁盘
     *
     * @param devIndex 设备id
     */
    public void fromatDisk(int devIndex, HWCallBack callBack) {
        // Pass-through to the SDK: the result arrives only in callBack, and no cache is touched.
        HWAPIManeger.HwsdkDevFormatDisk(devIndex, callBack);
    }

    /**
     * 恢复默认设置
     *
     * @param flag flag
     */
    public void HwsdkDevCtlDefaultParam(int devIndex,byte flag, HWCallBack callBack) {
        // flag is handed to the SDK unchanged; this class gives it no meaning of its own.
        HWAPIManeger.HwsdkDevCtlDefaultParam(devIndex,flag, callBack);
    }
    
    /**
     * 重启相机
     *
     * @param devIndex
     */
    public void HwsdkDevReboot(int devIndex, HWCallBack callBack) {
        // The reboot goes to the given index, which need not be the current device.
        HWAPIManeger.HwsdkDevReboot(devIndex, callBack);
    }
    
    /**
     * 获取可连接Wifi
     *
     * @param devIndex 设备id
     */
    public void getDeviceWifi(int devIndex) {
        // Registers this manager as the SDK's Wi-Fi list listener before asking, then empties the
        // shared list so results of an earlier scan are not mixed in. The request callback reports
        // only failure; the networks arrive later through onWifiListCB, which also sends the
        // refresh broadcast.
        HWAPIManeger.setHwsdkGetWifiListCBListener(this);
        HWLogUtils.e("HwsdkDevGetWifilist:请求了");
        mWifis.clear();
        HWAPIManeger.HwsdkDevGetWifilist(devIndex, new HWCallBack() {
            @Override
            public void callback(Object code, Object msg) {
                HWLogUtils.e("HwsdkDevGetWifilist:" + code);
                // A non-zero code is the only error path; a success code sends nothing here.
                if ((int) code != 0) {
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeGetWifiError);
                }
            }
        });
    }
    
    public void getAPDeviceWifi() {
        // Same flow for a device in AP mode, asked over a direct TCP link with no device index.
        // onWifiListCB accepts these results without comparing indexes when the application's ap
        // flag is set.
        HWAPIManeger.setHwsdkGetWifiListCBListener(this);
        HWLogUtils.e("UksdkApModeGetWifiListToTCP:请求了");
        mWifis.clear();
        HWAPIManeger.UksdkApModeGetWifiListToTCP(new HWCallBack() {
            @Override
            public void callback(Object code, Object msg) {
                HWLogUtils.e("UksdkApModeGetWifiListToTCP:" + code);
                if ((int) code != 0) {
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeGetWifiError);
                }
            }
        });
    }
    
    public void setApModeWifiSsidPwdToTcp(final String SSID, final String password, HWCallBack callBack) {
        // A null or empty password is replaced by a fixed default before sending, so the device
        // never receives an empty string. The logged-in account name is sent along.
        String devPassword = password == null || "".equals(password) ? "123456" : password;
        HWAPIManeger.UksdkApModeSetWifiSsidPwdToTcp(SSID, devPassword, HWUserManager.getInstance().getAccount(), callBack);
    }
    
    public ArrayList<HWWifiInfo> getWifis() {
        // Returns the live list, which later onWifiListCB calls append to and the next scan
        // request clears.
        return mWifis;
    }
    
    /**
     * Each call appends one batch of networks. num and tolnum are only logged, so the refresh
     * broadcast goes out after every batch rather than once at the end. An entry with both an
     * empty address and an empty name is skipped; one with only a name or only an address is kept.
     */
    @Override
    public void onWifiListCB(final int devIndex, final HWWifiInfo[] wifiInfos, int num, int tolnum) {
        // In AP mode, results are accepted whatever devIndex they carry.
        if(HWBaseApplication.getApplication().ap){
            HWLogUtils.e("DeviceWifiList num=" + num + ",totalnum=" + tolnum);
            for (HWWifiInfo wifiInfo : wifiInfos) {
                if(!HWStringUtils.isEmpty(wifiInfo.apAddr) || !HWStringUtils.isEmpty(wifiInfo.apEssid)){
                    mWifis.add(wifiInfo);
                    HWLogUtils.e("DeviceWifiList wifiInfo.apAddr=" + wifiInfo.apAddr+",wifiInfo.apEssid=`"+wifiInfo.apEssid);
                }
            }
            sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeGetWifiRefresh);
            return;
        }
        
        // Otherwise, results are kept only when they belong to the current device, matched by id.
        // With no current device, or with another id, they are dropped without a broadcast, and
        // the list stays as the scan request left it.
        if (HWDevicesManager.getInstance().currentDeviceItem() == null) {
            return;
        }
        if (HWDevicesManager.getInstance().currentDeviceItem().getnDevID() == devIndex) {
            HWLogUtils.e("DeviceWifiList num=" + num + ",totalnum=" + tolnum);
            for (HWWifiInfo wifiInfo : wifiInfos) {
                if(!HWStringUtils.isEmpty(wifiInfo.apAddr) || !HWStringUtils.isEmpty(wifiInfo.apEssid)) {
                    mWifis.add(wifiInfo);
                    HWLogUtils.e("DeviceWifiList wifiInfo.apAddr=" + wifiInfo.apAddr+",wifiInfo.apEssid=`"+wifiInfo.apEssid);
                }
            }sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeGetWifiRefresh);
        }
    }
    
    /**
     * 获取服务器设备属性
     *
     * @param callBack typeof Result.<String> | Result
     */
    public void HwsdkGetDevStatus(final HWCallBack callBack) {
        // Asks for the device's status and stores it in the cache, creating the cache first so the
        // reply can be stored. On success callBack gets (0, status). Any reply whose msg is not an
        // HWDevStatus gets -1 and the request-fail text, whatever code the SDK gave, since code is
        // not examined.
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            // With no current device, callBack is called directly with -1 and the data-error text,
            // so it must be non-null on this path.
            callBack.callback(-1, HWAppUtils.getContext().getString(R.string.hw_device_data_error));
            return;
        }
        if (mDeviceSettingItem == null) {
            mDeviceSettingItem = new HWDeviceSettingItem();
        }
        HWAPIManeger.HwsdkDevStatus2(deviceItem.getnDevID(), new HWCallBack() {
            @Override
            public void callback(Object code, Object msg) {
                if (msg != null && msg instanceof HWDevStatus) {
                    HWDevStatus devStatus = (HWDevStatus) msg;
                    Log.e(TAG,devStatus.toString());
                    mDeviceSettingItem.setDevStatus(devStatus);
                    if(callBack != null)
                        callBack.callback(0,devStatus);
                } else {
                    if(callBack != null)
                        callBack.callback(-1, HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_request_fail));
                }
            }
        });
    }

    /**
     * 获取设备配置参数
     *
     * @param callBack typeof Result.<String> | Result
     */
    public void HwsdkGetMultiConf(final HWCallBack callBack) {
        // Loads the full config of the current device and fills the cache from its first channel;
        // the plain getters depend on this having run. With no current device it returns without
        // calling callBack.
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            return;
        }

        // The cache is created before the request so the reply handler can write into it without a
        // check.
        if (mDeviceSettingItem == null) {
            mDeviceSettingItem = new HWDeviceSettingItem();
        }
        
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(),
            DevControl.APP_GET_DEV_CONFIG,
            null,
            new HWCallBackEx() {
                @Override
                public void callback(int code, int msgId, Object msg) {
                    // A usable reply needs code 0, msgId 0 and a body. The body is JSON text,
                    // decoded with the platform default charset and parsed straight into a
                    // DevSetting.Builder.
                    if(code == 0 && msgId == 0 && msg != null) {
                        TransProtocol pro = (TransProtocol) msg;
                        Gson gson = new GsonBuilder().create();
                        String jsonStr = new String(pro.getData());
                        DevSetting.Builder deviceConfig = gson.fromJson(jsonStr,DevSetting.Builder.class);
                        if( deviceConfig != null ) {
                            Log.i(TAG, deviceConfig.toJsonString());
                            
                            // A reply with no channel info ends here without calling callBack and
                            // without touching the cache, so a caller waiting on callBack gets no
                            // answer.
                            if (deviceConfig.getChannelsInfoCount() <= 0) {
                                return;
                            }

                            if(deviceConfig.getChannelInfoList().isEmpty()) {
                                return;
                            }

                            // Other device views are told to refresh before the cache is filled.
                            HWDevicesManager.getInstance().notifyDeviceState();

                            // Every field below is read only when its key is in the reply; a
                            // missing key leaves that field at its previous value and the fields
                            // after it are still read.
                            try {
                                DevAlarmInfo.Builder alertInfo;//设备报警配置信息
                                // Only the first channel is read; any further channels in the
                                // reply are left out of the cache.
                                DevChannelInfo.Builder channelInfo = deviceConfig.getChannelInfoList().get(0);

                                // A reply without alarmsSet reads as one with no alarm blocks.
                                DevAlarmsSet.Builder devAlarmsSet = channelInfo.getAlarmsSet() != null ? channelInfo.getAlarmsSet() : new DevAlarmsSet.Builder();
                                // Each motion alarm field feeds two cache fields. on becomes the
                                // arm flag here and the motion status below, and sensitivity
                                // becomes the sense level here and the motion sensitivity below.
                                // Adding 0 unboxes the Integer before the byte cast.
                                if (devAlarmsSet.getMotionAlarm() != null && devAlarmsSet.getMotionAlarm().getOn() != null)
                                    mDeviceSettingItem.setArmFlag(((byte) (devAlarmsSet.getMotionAlarm().getOn() + 0)));
                                if (devAlarmsSet.getMotionAlarm() != null && devAlarmsSet.getMotionAlarm().getSensitivity() != null)
                                    mDeviceSettingItem.setSenseLevel(((byte) (devAlarmsSet.getMotionAlarm().getSensitivity() + 0)));
                                if (channelInfo.getTraceAbility() != null)
                                    mDeviceSettingItem.setTrackFlag(((byte) (channelInfo.getTraceAbility() + 0)));
                                if (channelInfo.getNormalNightVisionMode() != null)
                                    mDeviceSettingItem.setNightVisionMode(channelInfo.getNormalNightVisionMode());
                                if (channelInfo.getAudioOutVolume() != null)
                                    mDeviceSettingItem.setSpkVolume(channelInfo.getAudioOutVolume());
                                // ledOn and logLevel come from the top level of the reply; the
                                // other fields come from channel 0.
                                if (deviceConfig.getLedOn() != null)
                                    mDeviceSettingItem.setLedOn(deviceConfig.getLedOn().byteValue());
                                if (channelInfo.getFlipInfo() != null && channelInfo.getFlipInfo().getRotate() != null)
                                    mDeviceSettingItem.setRotate(channelInfo.getFlipInfo().getRotate());
                                // Unlike the fields around them, the two draw-rect flags are set
                                // to 0 when their key is missing instead of keeping their previous
                                // value.
                                mDeviceSettingItem.setPeopleDrawRectOn((channelInfo.getPeopleDrawRectOn() == null ? 0 : channelInfo.getPeopleDrawRectOn()));
                                mDeviceSettingItem.setMotionDrawRectOn((channelInfo.getMotionDrawRectOn() == null ? 0 : channelInfo.getMotionDrawRectOn()));
                                if (deviceConfig.getLogLevel() != null)
                                    mDeviceSettingItem.setDevLogLevel(deviceConfig.getLogLevel().byteValue());
                                if(channelInfo.getPeopleDrawRectOn() != null) {
                                    mDeviceSettingItem.setPeopleDrawRectOn(channelInfo.getPeopleDrawRectOn());
                                }
                                if(channelInfo.getMotionDrawRectOn() != null) {
                                    mDeviceSettingItem.setMotionDrawRectOn(channelInfo.getMotionDrawRectOn());
                                }
                                alertInfo = devAlarmsSet.getPeopleAlarm();
                                if(alertInfo != null) {
                                    if(devAlarmsSet.getPeopleAlarm().getOn() != null) {
                                        // The people switch counts as on for any positive value,
                                        // while the zone switch below counts only when it equals
                                        // 1. So on 2 reads as on, but zoneOn 2 reads as off.
                                        mDeviceSettingItem.setPeopleDetectStatus(devAlarmsSet.getPeopleAlarm().getOn() > 0);
                                    }
                                    if(devAlarmsSet.getPeopleAlarm().getSensitivity() != null) {
                                        mDeviceSettingItem.setPeopleSensitivity(devAlarmsSet.getPeopleAlarm().getSensitivity());
                                    }
                                    if(devAlarmsSet.getPeopleAlarm().getZoneOn() != null) {
                                        mDeviceSettingItem.setPeopleDetectRegionOn(devAlarmsSet.getPeopleAlarm().getZoneOn() == 1);
                                    }

                                    DevZoneInfo.Builder peopleZoneInfo = devAlarmsSet.getPeopleAlarm().getZoneInfo();
                                    if(peopleZoneInfo!=null) {
                                        // A zone block in the reply replaces the cached people
                                        // rectangle with its four corners.
                                        mDeviceSettingItem.setPeopleDetectRegion(
                                                new DetectRegion(
                                                        peopleZoneInfo.getLeftUpX(),
                                                        peopleZoneInfo.getLeftUpY(),
                                                        peopleZoneInfo.getRightBottomX(),
                                                        peopleZoneInfo.getRightBottomY()
                                                )
                                        );
                                    }
                                }

                                // For the sound alarm, only a switch and a sensitivity are read;
                                // no zone or policy comes from it.
                                alertInfo = devAlarmsSet.getSoundAlarm();
                                if (alertInfo != null) {
                                    if(devAlarmsSet.getSoundAlarm().getOn() != null) {
                                        mDeviceSettingItem.setSoundDetectStatus(devAlarmsSet.getSoundAlarm().getOn() > 0);
                                    }
                                    if(devAlarmsSet.getSoundAlarm().getSensitivity() != null) {
                                        mDeviceSettingItem.setSoundSensitivity(devAlarmsSet.getSoundAlarm().getSensitivity());
                                    }
                                }

                                alertInfo = devAlarmsSet.getMotionAlarm();
                                if (alertInfo != null) {
                                    // The motion status and motion sensitivity come from the same
                                    // fields already written to the arm flag and sense level
                                    // above.
                                    if(devAlarmsSet.getMotionAlarm().getOn() != null) {
                                        mDeviceSettingItem.setMotionDetectStatus(devAlarmsSet.getMotionAlarm().getOn() > 0);
                                    }
                                    if(devAlarmsSet.getMotionAlarm().getSensitivity() != null) {
                                        mDeviceSettingItem.setMotionSensitivity(devAlarmsSet.getMotionAlarm().getSensitivity());
                                    }
                                    if(devAlarmsSet.getMotionAlarm().getZoneOn() != null) {
                                        mDeviceSettingItem.setMotionDetectRegionOn(devAlarmsSet.getMotionAlarm().getZoneOn() == 1);
                                    }

                                    DevZoneInfo.Builder motionZoneInfo = devAlarmsSet.getMotionAlarm().getZoneInfo();
                                    if(motionZoneInfo != null) {
                                        mDeviceSettingItem.setMotionDetectRegion(
                                                new DetectRegion(
                                                        motionZoneInfo.getLeftUpX(),
                                                        motionZoneInfo.getLeftUpY(),
                                                        motionZoneInfo.getRightBottomX(),
                                                        motionZoneInfo.getRightBottomY()
                                                )
                                        );
                                    }
                                }

                                // The policy is read from the people alarm only; the policy
                                // setters write identical values to all three alarms, so that one
                                // copy stands for them all. A reply with no people alarm leaves
                                // the policy at its previous values.
                                AlarmPolicy.Builder alarmPolicy = devAlarmsSet.getPeopleAlarm() == null ? null : devAlarmsSet.getPeopleAlarm().getAlarmPolicy();
                                // The switch, all-day flag and interval are written only when
                                // present.
                                if(alarmPolicy != null) {
                                    if (alarmPolicy.getOn() != null)
                                        mDeviceSettingItem.setAlarmPolicyOn(alarmPolicy.getOn());
                                    if (alarmPolicy.getAllDay() != null)
                                        mDeviceSettingItem.setAlarmPolicyAllDay(alarmPolicy.getAllDay());
                                    // The two times are copied without a null check, so whatever
                                    // the getters return, null included, replaces the cached
                                    // times.
                                    mDeviceSettingItem.setAlarmPolicyStartTime(alarmPolicy.getStartTime());
                                    mDeviceSettingItem.setAlarmPolicyEndTime(alarmPolicy.getEndTime());
                                    if (alarmPolicy.getInterval() != null)
                                        mDeviceSettingItem.setAlarmPolicyInterval(alarmPolicy.getInterval());
                                }

                                // This runs when the format block is absent or has a quality; a
                                // format block without a quality leaves the cached quality
                                // unchanged. When the format text is non-empty, the block's
                                // quality is stored as is, with no 0-or-1 mapping: a quality of 2
                                // is cached as 2, while getVideoQuality still reads it as 1.
                                if (deviceConfig.getChannelInfoList().get(0).getVideoDataFormat() == null || deviceConfig.getChannelInfoList().get(0).getVideoDataFormat().getQuality() != null)
                                    mDeviceSettingItem.setQuality(HWStringUtils.isEmpty(HWStringUtils.nullToStr(deviceConfig.getChannelInfoList().get(0).getVideoDataFormat())) ? 0:deviceConfig.getChannelInfoList().get(0).getVideoDataFormat().getQuality().intValue());
                                // When the video format is absent, the codec keeps its previous
                                // value.
                                if (deviceConfig.getChannelInfoList().get(0).getVideoDataFormat() != null && deviceConfig.getChannelInfoList().get(0).getVideoDataFormat().getCodec() != null)
                                    mDeviceSettingItem.setVideoCodec(deviceConfig.getChannelInfoList().get(0).getVideoDataFormat().getCodec());
                            } catch (NullPointerException e) {
                                // A NullPointerException from a missing block stops filling at
                                // that point. Fields set before it keep their new values, and
                                // callBack below still gets code 0 with the partly filled cache.
                                e.printStackTrace();
                            }

                            // callBack receives the cache object itself, so later setters change
                            // the object the caller holds.
                            if(callBack != null)
                                callBack.callback(code,mDeviceSettingItem);
                        } else {
                            // When Gson yields null, for example for an empty body, callBack still
                            // gets code 0 with the cache as it was before.
                            callBack.callback(code,mDeviceSettingItem);
                        }
                    } else if (callBack != null) {
                        // A failed request reports its own code with the request-fail text. The
                        // code becomes -1 when it was 0 but msgId was non-zero or the body was
                        // missing.
                        callBack.callback(code != 0 ? code : -1, HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_request_fail));
                    }
                }
            });
    }
    
    /**
     * 获取鱼眼安装方式与显示模式
     *
     * @param callBack typeof Result.<String> | Result
     */
    public void HwsdkDevGetXMSettingParams(HWCallBack callBack) {
        // Reads the fisheye install mode and display mode as two bytes, caches them, and reports
        // them to callBack as two display strings. With no current device, callBack is called at
        // once with -1 and the data-error text.
        final HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            callBack.callback(-1, HWAppUtils.getContext().getString(R.string.hw_device_data_error));
            return;
        }
        if (mDeviceSettingItem == null) {
            mDeviceSettingItem = new HWDeviceSettingItem();
        }
        final HWCallBack currentCallBack = callBack;
        HWAPIManeger.HwsdkDevGetXMSetting(deviceItem.getnDevID(), deviceItem.getnChannal(), new HWCallBack() {
            @Override
            public void callback(Object code, Object msg) {
                // Failure passes the SDK code through with the request-fail text. A success code
                // whose body is not a byte array also counts as failure.
                if ((int) code != 0 || !(msg instanceof byte[])) {
                    currentCallBack.callback(code, HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_request_fail));
                } else {
                    try {
                        // Byte 0 is the install mode and byte 1 the display mode, and a 0 in
                        // either is cached as 1; for example, {0, 3} is cached as install 1 and
                        // display 3. A reply shorter than two bytes throws, and the catch below
                        // reports it as a failure.
                        byte[] data = (byte[]) msg;
                        //安装方式
                        mDeviceSettingItem.setInstallMode(data[0] == 0 ? 1 : data[0]);
                        //鱼眼模式
                        mDeviceSettingItem.setFishEyeMode(data[1] == 0 ? 1 : data[1]);

                        // The strings are chosen from the raw bytes, not from the cached values.
                        String[] typeString = new String[2];
                        // Install modes 1, 2 and 3 name ceiling, desktop and wall. Every other
                        // value, 0 included, also shows ceiling, which matches the 1 cached for a
                        // 0.
                        switch (data[0]) {
                            case 1: {
                                typeString[0] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_setup_type_ceiling);
                            }
                            break;
                            case 2: {
                                typeString[0] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_setup_type_desktop);
                            }
                            break;
                            case 3: {
                                typeString[0] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_setup_type_wall);
                            }
                            break;
                            default: {
                                typeString[0] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_setup_type_ceiling);
                            }
                            break;
                        }

                        // Display modes 1 to 5 each have their own text. Any other value, 0
                        // included, shows the corridor-mode text.
                        switch (data[1]) {
                            case 1: {
                                typeString[1] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_fisheye_fish);
                            }
                            break;
                            case 2: {
                                typeString[1] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_fisheye_ptz);
                            }
                            break;
                            case 3: {
                                typeString[1] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_fisheye_level180);
                            }
                            break;
                            case 4: {
                                typeString[1] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_fisheye_cycle360);
                            }
                            break;
                            case 5: {
                                typeString[1] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_fisheye_split4);
                            }
                            break;
                            default: {
                                typeString[1] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_corridor_mode);
                            }
                            break;
                        }

                        // callBack receives the original code, 0 here, and the two strings in
                        // install, display order.
                        currentCallBack.callback(code, typeString);
                    } catch (Exception e) {
                        e.printStackTrace();
                        currentCallBack.callback(code, HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_request_fail));
                    }

                }
            }
        });
    }
    
    /**
     * 设置鱼眼参数
     *
     * @param xmInsMode 安装配置
     * @param callBack  Result.<string>
     */
    public void HwsdkDevSetXMSettings(final byte xmInsMode, final byte xmFisheyeMode, HWCallBack callBack) {
        // Sends both modes and, on code 0, caches them exactly as sent and reports the matching
        // two strings. With no current device, callBack is called at once with -1 and the
        // data-error text.
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            callBack.callback(-1, HWAppUtils.getContext().getString(R.string.hw_device_data_error));
            return;
        }
        if (mDeviceSettingItem == null) {
            mDeviceSettingItem = new HWDeviceSettingItem();
        }
        final HWCallBack currentCallBack = callBack;
        HWAPIManeger.HwsdkDevSetXMSetting(deviceItem.getnDevID(), deviceItem.getnChannal(), xmInsMode, xmFisheyeMode, new HWCallBack() {
            @Override
            public void callback(Object code, Object msg) {
                if ((int) code == 0) {
                    mDeviceSettingItem.setInstallMode(xmInsMode);
                    mDeviceSettingItem.setFishEyeMode(xmFisheyeMode);
                    String[] typeString = new String[2];

                    // These switches have no default, so a mode outside 1 to 3, or outside 1 to 5
                    // for the display mode, leaves its array entry null; install mode 4, for
                    // example, reports null in slot 0.
                    switch (xmInsMode) {
                        case 1: {
                            typeString[0] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_setup_type_ceiling);
                        }
                        break;
                        case 2: {
                            typeString[0] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_setup_type_desktop);
                        }
                        break;
                        case 3: {
                            typeString[0] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_setup_type_wall);
                        }
                        break;
                    }

                    switch (xmFisheyeMode) {
                        case 1: {
                            typeString[1] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_fisheye_fish);
                        }
                        break;
                        case 2: {
                            typeString[1] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_fisheye_ptz);
                        }
                        break;
                        case 3: {
                            typeString[1] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_fisheye_level180);
                        }
                        break;
                        case 4: {
                            typeString[1] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_fisheye_cycle360);
                        }
                        break;
                        case 5: {
                            typeString[1] = HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_fisheye_split4);
                        }
                        break;
                    }

                    currentCallBack.callback(code, typeString);
                } else {
                    // Failure returns the SDK code with the set-fail text, and the cache keeps its
                    // earlier modes.
                    currentCallBack.callback(code, HWAppUtils.getContext().getString(R.string.hw_set_fail_hint));
                }
            }
        });
    }
    
    /**
     * 设备设置WIFI
     *
     * @param ssid         SSID
     * @param password     密码
     * @param callBack     Result
     */
    public void setWifiFromDeviceOnLine(int devIndex, String ssid, String password, HWCallBack callBack) {
        // Sets the Wi-Fi of the device at devIndex, which need not be the current device; the
        // result comes only through callBack.
        HWAPIManeger.HwsdkDevSetWifiAttr(devIndex, ssid, password, callBack);
    }
    
    /**
     * 设备设置WIFI
     *
     * @param ssid         SSID
     * @param password     密码
     * @param callBack     Result
     */
    public void setWifiFromDeviceOnLine(String encrType, int devIndex, String ssid, String password, HWCallBack callBack) {
        // Variant that adds the encryption type. encrType comes first in this signature but last
        // in the SDK call.
        HWAPIManeger.HwsdkDevSetWifi2Attr(devIndex, ssid, password, encrType, callBack);
    }

    public HWDeviceSettingItem getDeviceSettingItem() {
        // Returns the live cache object, or null before anything has created it.
        return mDeviceSettingItem;
    }

    /**
     * Replaces the cache with a fresh empty item rather than leaving it null. Afterwards the
     * getters read the new item's defaults instead of their own null fallbacks, and the setters
     * resume updating it.
     */
    public void resetDeviceSettingItem(){
        mDeviceSettingItem = null;
        mDeviceSettingItem = new HWDeviceSettingItem();
    }

    private void sendBroadcast(HWDeviceSettingsManagerBroadcastType type) {
        // Every broadcast uses one action and puts the enum value under "type". Enums are
        // Serializable, so receivers read it with getSerializableExtra. The intent names no
        // package or component, so every receiver registered for the action gets it.
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        intent.putExtra("type", type);
        HWAppUtils.getContext().sendBroadcast(intent);
    }
    
    private void sendBroadcast(HWDeviceSettingsManagerBroadcastType type, String msg) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        intent.putExtra("type", type);
        intent.putExtra("error", msg);
        HWAppUtils.getContext().sendBroadcast(intent);
    }
    /**
     * An instance field, not static, so code outside this class reaches it through getInstance().
     * It is set when the singleton is constructed, before any method can send a broadcast.
     */
    public final String BROADCAST_ACTION = "com.yunkaiwulian.ukit.HWDeviceSettingsManagerBroadcast";
}
