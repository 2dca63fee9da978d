/*
 * Keeps the device list as group-to-channel-item lists, loads it from the network API or from a
 * serialized SharedPreferences copy, and reports each change through one broadcast action whose
 * "type" extra names the event. A network refresh builds a new map in which an item sits in the
 * list of its matching group and also in the id -1 group list, then resorts and saves it. Pushes
 * of online state, NVR channel bits and motion-detect settings update the id -1 items and side
 * maps that outlive rebuilds. Open flags on groups and items pick the current group and channel
 * that talk, PTZ and data calls act on.
 */
package com.weldarix.xinsiji.manager.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.fivesmart.hwsdk.HWDevCameraAttr;
import com.galnovik.fivesmart.hwsdk.HWDevInfo;
import com.galnovik.fivesmart.hwsdk.HWDevKsensorAttr;
import com.galnovik.fivesmart.hwsdk.HWDevList;
import com.galnovik.fivesmart.hwsdk.HWDevMdConf;
import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.hwsdk.HWGroupInfo;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWDeviceTeamItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.manager.message.HWMessageCallBack;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.device.livevideo.tools.preview.entity.HWPresetPosition;
import com.weldarix.xinsiji.modules.device.settings.SettingCallback;
import com.weldarix.xinsiji.modules.device.utils.HWBaseDeviceItemComparator;
import com.weldarix.xinsiji.modules.permission.AndroidROMAdapter;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.imageloader.HWImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single instance reached through getInstance. The group with id -1 is the all-devices list and id
 * 0 is the default group; most lookups either skip -1 so an item is not counted twice, or read
 * only -1 so each item is seen once.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class HWDevicesManager {
    // Stream type codes. The real setters hand them to HWDeviceSettingsManager; the sham setters
    // keep STREAM_TYPE_AUTO as a separate boolean and store only the other codes as an int, so
    // turning auto off again needs a concrete code.
    public static final int STREAM_TYPE_MAIN = 0;
    public static final int STREAM_TYPE_CHILD = 1;
    public static final int STREAM_TYPE_AUTO = 2;
    public static final int STREAM_TYPE_720P = 3;
    private static final String TAG = "DeviceManager";
    // HWCacheUtil key for a JSON map from device id to that device's preset positions, written by
    // savePresetPositionsNew and read by getPresetPositionMap.
    private static final String PRESET_POSITION_SP_KEY = "PRESET_POSITION_SP_KEY";
    // volatile so the double-checked locking in getInstance never hands out a reference to a
    // half-built instance.
    private static volatile HWDevicesManager mInstance = null;
    // SharedPreferences file that holds only the serialized device map;
    // clearAllSharedPreferencesData wipes the whole file, which is why refreshes clear it right
    // before saving again.
    private final String DEVICE_CACHE_FILE_NAME = "HW_DEVICE_LIST_SP";
    private final String HW_DEVICE_ITEMS_KEY = "HW_DEVICE_ITEMS_KEY";
    // HWCacheUtil object key for mDevOnlineStatus; saved after each status change in
    // setDeviceOnLineStatus and read back in getmDevOnlineStatus, including from the constructor.
    private final String HW_DEV_ONLINE_STATUS_KEY = "HW_DEV_ONLINE_STATUS_KEY";
    private final String STREAM_TYPE_SP_KEY = "STREAM_TYPE_SP_KEY";
    private final String STREAM_RECORD_TYPE_SP_KEY = "STREAM_RECORD_TYPE_SP_KEY";
    // Boolean flag that takes priority over STREAM_TYPE_SP_KEY in getShamStreamType.
    private final String STREAM_TYPE_IS_AUTO_KEY = "STREAM_TYPE_IS_AUTO_KEY";
    private final String DEVICE_IS_OPEN_AUDIO = "DEVICE_IS_OPEN_AUDIO";
    private final String RECORD_DEVICE_IS_OPEN_AUDIO = "RECORD_DEVICE_IS_OPEN_AUDIO";
    private final String SYSTEM_MEIDA_VOLUME = "SYSTEM_MEIDA_VOLUME";
    // Action used by every sendBroadcast overload and by registerReceiver's filter; receivers tell
    // events apart by the HWDevicesManagerBroadcastType stored in the "type" extra.
    public final String BROADCAST_ACTION = "com.yunkaiwulian.ukit.HWDeviceItemManagerBroadcast";
    // Group item to channel items. Each built item is one object shared by its group list and the
    // id -1 list, so a change made through one list shows in the other. Refreshes and
    // resortDeviceList replace the map and its lists, so a list obtained earlier stops reflecting
    // the map.
    private ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> mDeviceMap;
    // Last item passed to or matched by openDeviceItem; currentDeviceItem uses its id, channel and
    // chnType to find the matching item again after the map is rebuilt.
    private HWBaseDeviceItem mCurrentDeviceItem = null;
    // Written when status 2 arrives in setDeviceOnLineStatus and read by getDeviceCanWakeUpStatus;
    // entries are never removed.
    private HashMap<Integer, Long> mDevSleepTimeMap;//这个是设备的上次休眠时间<devID,时间>
    private List<Integer> sleepList = new ArrayList<>();
    // Key devId_channel_chnType to a two-byte array {armFlag, senseLevel}. getCameraList seeds
    // missing keys with {0, 1} and reads them so rebuilt items start with the last known values;
    // motion-detect replies and alterSenseLevel overwrite them.
    private HashMap<String, byte[]> mDeviceSensorMap;


    /**
     * 设置当前的码流类型
     *
     * @param streamType
     */
    public void setRealStreamType(int streamType) {
        // Passes no callback; getRealStreamType reads the value back from the same settings
        // manager, not from the local cache keys used by the sham and record setters.
        HWDeviceSettingsManager.getInstance().setVideoQuality(HWAppUtils.getContext(), streamType, null);
    }

    /**
     * 设置当前的码流类型和自定义回调
     *
     * @param streamType
     */
    public void setRealStreamType(int streamType, SettingCallback callback) {
        HWDeviceSettingsManager.getInstance().setVideoQuality(HWAppUtils.getContext(), streamType, callback);
    }

    /**
     * 获取当前的码流类型
     *
     * @return
     */
    public int getRealStreamType() {
        return HWDeviceSettingsManager.getInstance().getVideoQuality();
    }

    /**
     * 只保存在系统本地
     *
     * @param streamType
     */
    public void setShamStreamType(int streamType) {
        // With auto chosen only the flag changes and the last concrete code stays stored but
        // unread. Example: set 1, then 2, and getShamStreamType gives 2; then set 0, the flag
        // turns false and the int becomes 0.
        if (streamType == STREAM_TYPE_AUTO) {
            HWCacheUtil.putBoolean(HWAppUtils.getContext(), STREAM_TYPE_IS_AUTO_KEY, true);
        } else {
            //不是自动
            HWCacheUtil.putBoolean(HWAppUtils.getContext(), STREAM_TYPE_IS_AUTO_KEY, false);
            HWCacheUtil.putInt(HWAppUtils.getContext(), STREAM_TYPE_SP_KEY, streamType);
        }
    }

    public int getShamStreamType() {
        // With nothing stored the flag reads false and the int defaults to STREAM_TYPE_MAIN, so a
        // fresh install gets 0.
        if (HWCacheUtil.getBoolean(HWAppUtils.getContext(), STREAM_TYPE_IS_AUTO_KEY, false) == true) {
            return STREAM_TYPE_AUTO;
        } else {
            return HWCacheUtil.getInt(HWAppUtils.getContext(), STREAM_TYPE_SP_KEY, STREAM_TYPE_MAIN);
        }
    }

    // Unlike the sham setter there is no auto flag here, so STREAM_TYPE_AUTO is stored as the
    // plain int 2; an unset value reads back as STREAM_TYPE_MAIN.
    public void setRecordStreamType(int streamType) {
        HWCacheUtil.putInt(HWAppUtils.getContext(), STREAM_RECORD_TYPE_SP_KEY, streamType);
    }

    public int getRecordStreamType() {
        return HWCacheUtil.getInt(HWAppUtils.getContext(), STREAM_RECORD_TYPE_SP_KEY, STREAM_TYPE_MAIN);
    }

    public void setOpenAudio(boolean isOpen) {
        HWCacheUtil.putBoolean(HWAppUtils.getContext(), DEVICE_IS_OPEN_AUDIO, isOpen);
    }

    // Audio counts as on until something stores false; the record variant below has the same
    // default.
    public boolean isOpenAudio() {
        return HWCacheUtil.getBoolean(HWAppUtils.getContext(), DEVICE_IS_OPEN_AUDIO, true);
    }

    public void setRecordOpenAudio(boolean isOpen) {
        HWCacheUtil.putBoolean(HWAppUtils.getContext(), RECORD_DEVICE_IS_OPEN_AUDIO, isOpen);
    }

    public boolean isRecordOpenAudio() {
        return HWCacheUtil.getBoolean(HWAppUtils.getContext(), RECORD_DEVICE_IS_OPEN_AUDIO, true);
    }

    public void setMediaVolume(int volume) {
        HWCacheUtil.putInt(HWAppUtils.getContext(), SYSTEM_MEIDA_VOLUME, volume);
    }

    // Returns 0 when no volume was stored.
    public int getMediaVolume() {
        return HWCacheUtil.getInt(HWAppUtils.getContext(), SYSTEM_MEIDA_VOLUME, 0);
    }

    public void setDeviceAudioOpened(HWBaseDeviceItem deviceItem, boolean isOpen) {
        // Key is devId_channel_chnType, the same shape as the sensor keys; device 12, channel 0,
        // type 1 gives "12_0_1". deviceItem must be non-null here, unlike in the getter.
        HWCacheUtil.putBoolean(HWAppUtils.getContext(), deviceItem.getnDevID() + "_" + deviceItem.getnChannal() + "_" + deviceItem.getChnType(), isOpen);
    }

    public boolean getDeviceAudioOpened(HWBaseDeviceItem deviceItem) {
        // A null item or a key never written both count as audio on.
        if (deviceItem == null) return true;
        String key = deviceItem.getnDevID() + "_" + deviceItem.getnChannal() + "_" + deviceItem.getChnType();
        boolean isOpen = HWCacheUtil.getBoolean(HWAppUtils.getContext(), key, true);
        return isOpen;
    }


    public static HWDevicesManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from building two instances.
        if (mInstance == null) {
            synchronized (HWDevicesManager.class) {
                if (mInstance == null) {
                    mInstance = new HWDevicesManager();
                }
            }
        }
        return mInstance;
    }

    private HWDevicesManager() {
        super();
        mDeviceMap = new ConcurrentHashMap<>();
        mNvrChnnStatusLow = new HashMap<>();
        mNvrChnnStatusHigh = new HashMap<>();
        // Reads the saved online status before any item is built, so getBaseChnn can give items
        // their last known status on the first cache or network load; the call also sets
        // mDevOnlineStatus itself.
        mDevOnlineStatus = getmDevOnlineStatus();
        mDevSleepTimeMap = new HashMap<>();
        mDeviceSensorMap = new HashMap<>();
    }

    /**
     * 获取所有分组及其设备，排除全部设备分组和空的默认分组
     *
     * @return
     */
    public HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> getAllDevice() {
        // Copies the map entries but not the lists: the returned values are the live lists, so
        // changing them changes this manager. Example: {-1:[a,b], 0:[], 5:[a], 7:[b]} yields
        // {5:[a], 7:[b]}; a non-empty group 0 would be kept.
        synchronized (this) {
            HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> hashMap = new HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>();
            Iterator<Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator = mDeviceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry = iterator.next();
                // Skips the id -1 list, which repeats every item, and group 0 only while it is
                // empty.
                if (teamItemArrayListEntry.getKey().getId() == -1 || (teamItemArrayListEntry.getKey().getId() == 0 && teamItemArrayListEntry.getValue().size() == 0)) {
                    continue;
                }
                hashMap.put(teamItemArrayListEntry.getKey(), teamItemArrayListEntry.getValue());
            }
            return hashMap;
        }
    }


    /**
     * 获取所有的设备列表，筛选的条件是 isDisplay
     *
     * @return
     */
    public ArrayList<HWBaseDeviceItem> getAllCameraDevices() {
        // Works on a copy of getAllDeviceList, so removals here leave the map alone. Each element
        // is cast to HWCamareDeviceItem, so every item in the map must be one; only items with
        // isDisplay 0 are dropped.
        synchronized (this) {
            final ArrayList<HWBaseDeviceItem> allDevice = new ArrayList<>();
            if (getAllDeviceList() != null) {
                allDevice.addAll(getAllDeviceList());
            }
            //过滤设备，剔除非显示设备
            ListIterator<HWBaseDeviceItem> listIterator = allDevice.listIterator();
            while (listIterator.hasNext()) {
                HWCamareDeviceItem next = (HWCamareDeviceItem) listIterator.next();
                if (next.getIsDisplay() == 0) {//不显示
                    listIterator.remove();
                }
            }
            return allDevice;
        }
    }


    /**
     * 获取所有分组中的设备，排除全部设备分组和空的默认分组
     *
     * @return
     */

    public ArrayList<HWBaseDeviceItem> getAllDeviceList() {
        // Returns null only when mDeviceMap is null. After a network refresh, items whose group
        // index matched no group key live only in the id -1 list and so are missing here; order
        // follows the map's iteration, not group numbers.
        synchronized (this) {
            if (mDeviceMap != null) {
                ArrayList<HWBaseDeviceItem> arrayList = new ArrayList<HWBaseDeviceItem>();
                Iterator<Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator = mDeviceMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry = iterator.next();
                    if (teamItemArrayListEntry.getKey().getId() == -1 || (teamItemArrayListEntry.getKey().getId() == 0 && teamItemArrayListEntry.getValue().size() == 0)) {//排除第一个 全部设备
                        continue;
                    }
                    arrayList.addAll(teamItemArrayListEntry.getValue());
                }
                return arrayList;
            } else {
                return null;
            }
        }
    }


    public HWBaseDeviceItem getDeviceByChannelAndId(int channel, int deviceId) {
        synchronized (this) {
            // Scans every list including id -1 and returns the first hit; because lists share item
            // objects the same object comes back either way. chnType is not compared, so items
            // differing only in chnType resolve to whichever is met first. Returns null when
            // nothing matches.
            Iterator<ArrayList<HWBaseDeviceItem>> iterator = mDeviceMap.values().iterator();
            while (iterator.hasNext()) {
                for (HWBaseDeviceItem item : iterator.next()) {
                    if (item.getnChannal() == channel && item.getnDevID() == deviceId) {
                        return item;
                    }
                }
            }
        }
        return null;
    }


    public ArrayList<HWBaseDeviceItem> getAllDeviceList(HWDeviceTeamItem teamItem) {
        synchronized (this) {
            // Groups are matched by id rather than by object, so a team item from an older map
            // still finds its rebuilt counterpart. Returns a copy, empty when teamItem is null or
            // no id matches.
            ArrayList<HWBaseDeviceItem> baseDeviceItems = new ArrayList<HWBaseDeviceItem>();
            if (teamItem == null) return baseDeviceItems;
            Iterator<Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator = mDeviceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = iterator.next();
                if (entry.getKey().getId() == teamItem.getId()) {
                    baseDeviceItems.addAll(entry.getValue());
                    break;
                }
            }
            return baseDeviceItems;
        }
    }
    
    // Gathers items from every group except id -1 and the given group's id; teamItem must be
    // non-null. Returns null only when mDeviceMap is null.
    public ArrayList<HWBaseDeviceItem> getNotDeviceList(HWDeviceTeamItem teamItem) {
        synchronized (this) {
            if (mDeviceMap != null) {
                ArrayList<HWBaseDeviceItem> arrayList = new ArrayList<HWBaseDeviceItem>();
                Iterator<Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator = mDeviceMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry = iterator.next();
                    if (teamItemArrayListEntry.getKey().getId() == -1 || teamItemArrayListEntry.getKey().getId() == teamItem.getId()) {//排除第一个 全部设备
                        continue;
                    }
                    arrayList.addAll(teamItemArrayListEntry.getValue());
                }
                return arrayList;
            } else {
                return null;
            }
        }
    }

    // Matches groups by number instead of id. Group 0 is always included and -1 never; any other
    // group is included unless its number equals the argument. Example: groups numbered 0, 1 and 3
    // with number 3 yield the items of groups 0 and 1.
    public ArrayList<HWBaseDeviceItem> getNotDeviceList(final int number) {
        synchronized (this) {
            if (mDeviceMap != null) {
                ArrayList<HWBaseDeviceItem> arrayList = new ArrayList<HWBaseDeviceItem>();
                Iterator<Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator = mDeviceMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry = iterator.next();
                    if (teamItemArrayListEntry.getKey().getId() == -1) {//排除第一个 全部设备
                        continue;
                    } else if (teamItemArrayListEntry.getKey().getId() == 0) {
                        arrayList.addAll(teamItemArrayListEntry.getValue());
                        continue;
                    }
                    if (teamItemArrayListEntry.getKey().getNumber() != number) {
                        arrayList.addAll(teamItemArrayListEntry.getValue());
                    }
                }
                return arrayList;
            } else {
                return null;
            }
        }
    }

    //获取一个排序好的分组，因为存储的时候是用hashmap来存储的，不方便
    public ArrayList<HWDeviceTeamItem> getAllTeamList() {
        synchronized (this) {
            if (mDeviceMap != null) {
                ArrayList<HWDeviceTeamItem> arrayList = new ArrayList<HWDeviceTeamItem>();
                // The loop bound is the highest number among groups other than id -1, so the
                // all-devices group's number never stretches the loop. Each pass i appends groups
                // numbered i, giving ascending order; number 0 groups are never added. Example:
                // groups -1/1001, 0/0, id 9/number 1 and id 4/number 2 give [all, id 9, id 4].
                int maxNumber = 0;
                for (HWDeviceTeamItem key : mDeviceMap.keySet()) {
                    if (key.getId() != -1 && key.getNumber() > maxNumber) {
                        maxNumber = key.getNumber();
                    }
                }
                for (int i = 0; i <= maxNumber; i++) {
                    for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : mDeviceMap.entrySet()) {
                        HWDeviceTeamItem teamItem = teamItemArrayListEntry.getKey();
                        // The id -1 group goes to index 0 the first time it is met, which is
                        // always in pass i = 0; the break then skips only the rest of that pass,
                        // where nothing would be added since number 0 is excluded.
                        if (teamItem.getId() == -1 && !arrayList.contains(teamItem)) {//保持最开始添加全部分组在第一位
                            arrayList.add(0, teamItem);
                            break;
                        }
                        // Groups sharing a number are appended in map iteration order.
                        if (teamItem.getNumber() == i && teamItem.getNumber() != 0) {
                            arrayList.add(teamItem);
                        }
                    }
                }
                return arrayList;
            } else {
                return null;
            }
        }
    }

    private void loginVerify(String errorMsg) {
        //判断登录错误返回码
        if (errorMsg == null || "".equals(errorMsg)) {
            return;
        }
        String[] loginResult = errorMsg.split("\\|");
        if (loginResult.length <= 0)
            return;
        String resultString = loginResult[loginResult.length - 1];
        String[] subStrings = resultString.split("=");
        int resultCode = Integer.parseInt(subStrings[1]);
        if (resultCode == 240201) {
            Intent pwdIntent = new Intent();
            pwdIntent.setAction("hw.fiveSmart.pwd.change");
            HWAppUtils.getContext().sendBroadcast(pwdIntent);
        }
    }

    /**
     * 参数为1表示强制从网络获取
     * 其他情况从本地获取
     *
     * @param state
     */
    public synchronized void HwsdkMngGetDevList(final int state) {
        // Only state 1 with a network goes to the server. Every other case loads the cache when
        // the map is empty, resorts, and still broadcasts RefreshError, so receivers can tell a
        // cached list from a fresh one. The method lock covers sending the request; the callback
        // body takes no lock of its own.
        if (HWNetUtil.isNetworkAvailable(HWAppUtils.getContext()) && state == 1) {
            //网络获取设备列表
            final String mName = HWUserManager.getInstance().getAccount();
            final String mPswd = HWUserManager.getInstance().getPassword();
            // The open group's id is read before the map is replaced so the matching new group
            // object can be marked open again; with no group, or the all-devices group, open it is
            // -1 and the new all-devices group opens.
            HWDeviceTeamItem currentTeam = currentDeviceTeamItem();
            final int currentid = null == currentTeam ? -1 : currentTeam.getId();
            String locale = HWStringUtils.getLocaleLanguage();
            HWAPIManeger.HwsdkMngGetDevList(mName, mPswd, locale, new HWCallBack() {
                @Override
                public void callback(Object code, Object data) {
                    HWDevList mHWDevList = (HWDevList) data;
                    if (null == mHWDevList) {
                        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefreshError);
                        return;
                    }
                    ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> deviceTmpMap = new ConcurrentHashMap<>();
                    // Default group, id 0 and number 0, created on every refresh; it reuses the
                    // device-list title string.
                    HWDeviceTeamItem teamItem = new HWDeviceTeamItem(0, 0, HWAppUtils.getContext().getString(R.string.hw_device_list_title));
                    deviceTmpMap.put(teamItem, new ArrayList<HWBaseDeviceItem>());
                    //添加1001虚拟分组
                    HWDeviceTeamItem allDevicesTeam = new HWDeviceTeamItem(-1, 1001, HWAppUtils.getContext().getString(R.string.hw_device_list_title));
                    // The all-devices group, id -1 and number 1001, opens when no other group was
                    // open. HwsdkMngAddGroup ignores numbers of 1000 and above, so 1001 never
                    // raises new group numbers.
                    if (-1 == currentid) {
                        allDevicesTeam.setIsOpenState(true);
                    }
                    // Collects every camera and sensor item of every device; it is the id -1
                    // group's list, filled in the loop below.
                    ArrayList<HWBaseDeviceItem> baseDeviceItemsIncludeNone = new ArrayList<>();//存储所有设备
                    deviceTmpMap.put(allDevicesTeam, baseDeviceItemsIncludeNone);

                    // Server groups start empty and are filled by getCameraList and getKsensorList
                    // through deviceTmpMap; the previously open group id is restored here.
                    for (HWGroupInfo groupInfo : mHWDevList.mHWGroupInfoList) {
                        HWDeviceTeamItem tmpTeam = new HWDeviceTeamItem(groupInfo.nIndex, groupInfo.nNumber, groupInfo.strName);
                        if (currentid == groupInfo.nIndex) {
                            tmpTeam.setIsOpenState(true);
                        }
                        deviceTmpMap.put(tmpTeam, new ArrayList<HWBaseDeviceItem>());
                    }
                    // Each item is added to its group list inside the helpers and to the
                    // all-devices list here, so both lists hold the same object.
                    for (HWDevInfo devInfo : mHWDevList.mHWDevInfoList) {
                        baseDeviceItemsIncludeNone.addAll(getCameraList(deviceTmpMap, devInfo, devInfo.mCameraList, devInfo.nCameraCount));
                        baseDeviceItemsIncludeNone.addAll(getKsensorList(deviceTmpMap, devInfo, devInfo.mKsensorList, devInfo.nKsensorCount));
                    }
                    // Assigned only after the helpers ran, because getCameraList reads the
                    // previous map's id -1 list to carry preview paths over.
                    mDeviceMap = deviceTmpMap;//重新赋值
                    // Order matters: resort, then wipe the cache file and write the sorted map,
                    // then broadcast so receivers read the final lists.
                    resortDeviceList();
                    //请求完数据之后，清空数据重新保存
                    clearAllSharedPreferencesData();
                    saveDeviceItemsToLocal();//整体保存设备
                    sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefresh);
                }
            });
        } else {
            getLocalDeviceItems();//from cache
            resortDeviceList();
            sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefreshError);
        }
    }

    /**
     * 获取单个设备的信息，思路和上面的类似
     *
     * @param devName
     */
    public synchronized void HwsdkMngGetSingleDevInfo(String devName) {
        // Same cache fallback as HwsdkMngGetDevList, taken whenever there is no network.
        if (!HWNetUtil.isNetworkAvailable(HWAppUtils.getContext())) {
            getLocalDeviceItems();//from cache
            resortDeviceList();
            sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefreshError);
        } else {
            //网络获取设备列表
            String mName = HWUserManager.getInstance().getAccount();
            String mPswd = HWUserManager.getInstance().getPassword();
            String locale = HWStringUtils.getLocaleLanguage();
            HWDeviceTeamItem currentTeam = currentDeviceTeamItem();
            final int currentid = null == currentTeam ? -1 : currentTeam.getId();
            // Fetches one device by name and splices it into the current map instead of rebuilding
            // every device.
            HWAPIManeger.HwsdkMngGetDevInfo(mName, mPswd, locale, devName, new HWCallBack() {
                @Override
                public void callback(Object code, Object data) {
                    HWDevInfo hwDevInfo = (HWDevInfo) data;
                    if (null == hwDevInfo) {
                        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefreshError);
                    } else {
                        ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> deviceTmpMap = new ConcurrentHashMap<>();
                        ArrayList<HWBaseDeviceItem> allItems = null;
                        // Copies every group with this device's items left out; group keys are
                        // reused, so their open state carries over, and the remaining items are
                        // the same objects.
                        for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry : mDeviceMap.entrySet()) {
                            ArrayList<HWBaseDeviceItem> items = new ArrayList<>();
                            for (HWBaseDeviceItem item : entry.getValue()) {
                                if (item.getnDevID() != hwDevInfo.nDevIndex) {
                                    items.add(item);
                                }
                            }
                            // Keeps the filtered all-devices list so the new items can be appended
                            // to it below.
                            if (entry.getKey().getId() == -1) {
                                allItems = items;
                            }
                            deviceTmpMap.put(entry.getKey(), items);
                        }
                        ArrayList<HWBaseDeviceItem> newItems = new ArrayList<>();
                        // The helpers add the new items to their group lists in deviceTmpMap; if
                        // no id -1 group exists they appear only there.
                        newItems.addAll(getCameraList(deviceTmpMap, hwDevInfo, hwDevInfo.mCameraList, hwDevInfo.nCameraCount));
                        newItems.addAll(getKsensorList(deviceTmpMap, hwDevInfo, hwDevInfo.mKsensorList, hwDevInfo.nKsensorCount));
                        if (allItems != null) {
                            allItems.addAll(newItems);
                        }
                        // Same swap, resort, save and broadcast order as the full refresh.
                        mDeviceMap = deviceTmpMap;
                        resortDeviceList();
                        //请求完数据之后，清空数据重新保存
                        clearAllSharedPreferencesData();
                        saveDeviceItemsToLocal();//整体保存设备
                        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefresh);
                    }
                }
            });
        }
    }

    private HashMap<Integer, Integer> mDoobellStatus;
    // Filled by setNvrChannelStatus through Long.toBinaryString, so leading zeros are dropped and
    // the last char is channel 0; getCameraList reads it when items are rebuilt, so channel state
    // survives a refresh.
    private HashMap<Integer, char[]> mNvrChnnStatusLow;//<devID,低32通道状态的二进制字符>
    // Same layout for the upper channels: the last char is channel 32.
    private HashMap<Integer, char[]> mNvrChnnStatusHigh;//<devID,高32通道状态的二进制字符>
    // Persisted under HW_DEV_ONLINE_STATUS_KEY and keyed by device id, so it outlives map
    // rebuilds; getBaseChnn seeds new items from it and getCurrentTeamDevices copies it onto
    // items.
    private HashMap<Integer, Integer> mDevOnlineStatus;//<devID,status >  设备状态，用于本地,HWCamareDeviceItem
    // HWCacheUtil key for the time stored by setLastCancelUpdateFirmwareTime.
    private static final String LAST_CANCEL_UPDATE_FIRMWARE_TIME = "LAST_CANCEL_UPDATE_FIRMWARE_TIME";

    /**
     * 根据设备信息创建通道的基础数据
     *
     * @param devInfo
     */
    private HWCamareDeviceItem getBaseChnn(HWDevInfo devInfo) {
        // Copies the device-level fields shared by every channel of one device; callers then set
        // the per-channel fields. One status request is sent per built item, so a device with four
        // channels gets four.
        final HWCamareDeviceItem chnnItem = new HWCamareDeviceItem();
        chnnItem.setnDevSN(devInfo.strSN);
        chnnItem.setStrType(devInfo.strType);
        chnnItem.setStrName(devInfo.strName);
        chnnItem.setStrAuth(devInfo.strAuth);
        chnnItem.setStrLocalIP(devInfo.strLocalIP);
        chnnItem.setnLocalPort(devInfo.nLocalPort);
        chnnItem.setStrNetIP(devInfo.strNetIP);
        chnnItem.setnNetPort(devInfo.nNetPort);
        chnnItem.setStrLogin(devInfo.strLogin);
        chnnItem.setStrPwd(devInfo.strPwd);
        chnnItem.setStrNat(devInfo.strNat);
        chnnItem.setStrP2p(devInfo.strP2p);
        chnnItem.setnP2pPort(devInfo.nP2pPort);
        chnnItem.setStrTss(devInfo.strTss);
        chnnItem.setnTssPort(devInfo.nTssPort);
        chnnItem.setStrAlms(devInfo.strAlms);
        chnnItem.setnAlmsPort(devInfo.nAlmsPort);
        chnnItem.setDevCode(devInfo.devCode);
        chnnItem.setDevSoftVersion(devInfo.devSoftVersion);
        chnnItem.setDevHardware(devInfo.devHardware);
        chnnItem.setnChanCount(devInfo.nCameraCount);
        for (Entry<Integer, Integer> statusEntry : mDevOnlineStatus.entrySet()) {
            System.out.println(statusEntry.getKey() + "--->" + statusEntry.getValue());
        }
        // A device with no recorded status starts at 0, which resortDeviceList files as offline.
        if (mDevOnlineStatus.get(devInfo.nDevIndex) == null) {
            chnnItem.setOnLineStatus(0);
        } else {
            chnnItem.setOnLineStatus(mDevOnlineStatus.get(devInfo.nDevIndex).intValue());
        }
        // The reply updates sleep state and current version on the returned object, wherever it
        // has been placed by then, and broadcasts DeviceAlter.
        HWAPIManeger.HwsdkDevStatus2(devInfo.nDevIndex, new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                int ret_code = (Integer) code;
                // The reply is used only when the code is 0 and data is an HWDevStatus; any other
                // reply leaves the item as built.
                if (ret_code == 0 && null != data && data instanceof HWDevStatus) {
                    HWDevStatus mHWDevStatus = (HWDevStatus) data;
                    chnnItem.setEnSleepStatus(mHWDevStatus.devSleep);
                    chnnItem.setDevCurSoftVersion(mHWDevStatus.version);
                    // Versions are compared number by number, with "v" added in front of the
                    // stored version. For example, "v2.0.10" compared with a reported "v2.0.9" is
                    // greater, so the item is marked as having a new version.
                    if (HWUserManager.compareVersion("v" + chnnItem.getDevSoftVersion(), mHWDevStatus.version) > 0) {
                        chnnItem.setNewVersion(true);
                        // Firmware notes are fetched only for items marked as having a new
                        // version.
                        getNewFirmwareInfo(chnnItem);
                    }
                    notifyDeviceState();
                }
            }
        });
        return chnnItem;
    }

    // Builds one item per cameraAttrs element; cameraCount only gates the loop, so the array
    // length decides how many. Besides attaching each item to its group, it reuses preview paths,
    // applies NVR channel bits and cached motion-detect values, and starts per-item requests whose
    // replies update the item later.
    private ArrayList<HWCamareDeviceItem> getCameraList(ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> deviceTmpMap, HWDevInfo devInfo, HWDevCameraAttr[] cameraAttrs, int cameraCount) {
        ArrayList<HWCamareDeviceItem> cameraItems = new ArrayList<>();
        if (cameraCount > 0) {
            // Device ids that already had an NVR channel-state request in this call, so a device
            // with many channels is asked once.
            ArrayList<Integer> requestedNvrIds = new ArrayList<>();
            for (final HWDevCameraAttr cameraAttr : cameraAttrs) {
                final HWCamareDeviceItem chnnItem = getBaseChnn(devInfo);
                chnnItem.setnGroupIndex(cameraAttr.nGroupIndex);
                chnnItem.setnDevID(cameraAttr.nDevIndex);
                chnnItem.setnChannal(cameraAttr.nChannal);
                chnnItem.setnAddFrom(cameraAttr.nAddFrom);
                chnnItem.setPtz(cameraAttr.ptz);
                chnnItem.setIsDisplay(cameraAttr.isDisplay);
                chnnItem.setStrChanName(cameraAttr.strChanName);
                chnnItem.setSharedFrom(cameraAttr.sharedFrom);
                chnnItem.setChnType(cameraAttr.nChanType);
                // An item whose group index matches no group key is attached to none here and
                // reaches only the all-devices list through the caller.
                for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : deviceTmpMap.entrySet()) {
                    if (teamItemArrayListEntry.getKey().getId() == cameraAttr.nGroupIndex) {
                        chnnItem.setGroupName(teamItemArrayListEntry.getKey().getName());
                        teamItemArrayListEntry.getValue().add(chnnItem);
                    }
                }
                //沿用全部设备分组中已有的预览图路径
                for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : mDeviceMap.entrySet()) {
                    if (teamItemArrayListEntry.getKey().getId() != -1) {
                        continue;
                    }
                    if (teamItemArrayListEntry.getValue() != null && teamItemArrayListEntry.getValue().size() > 0) {
                        for (HWBaseDeviceItem oldItem : teamItemArrayListEntry.getValue()) {
                            if (oldItem.getnDevID() == cameraAttr.nDevIndex && oldItem.getnChannal() == cameraAttr.nChannal
                                    && oldItem.getChnType() == cameraAttr.nChanType) {
                                chnnItem.setPreviewPath(oldItem.getPreviewPath());
                            }
                        }
                    }
                    break;
                }
                // Fallback path built from dev id and channel only; device 12 channel 3 gives
                // DEVICE_PREVIEW_PATH/12_3.jpg, so chnType is not part of it.
                if (HWStringUtils.isEmpty(chnnItem.getPreviewPath())) {
                    chnnItem.setPreviewPath(HWConstant.DEVICE_PREVIEW_PATH + File.separator + cameraAttr.nDevIndex + "_"
                            + cameraAttr.nChannal + ".jpg");
                }
                if (chnnItem.getDevCode().startsWith("D")) {//NVR设备，按通道号取状态位，最低位为第0通道
                    // Worked example: low bits "1010" from status 10; channel 1 reads index 4 - 1
                    // - 1 = 2, which is '1', so online; channel 0 reads index 3, '0'; channel 5
                    // fails the length check and is offline.
                    if (cameraAttr.nChannal < 32) {
                        char[] lowStatus = mNvrChnnStatusLow.get(cameraAttr.nDevIndex);
                        if (lowStatus != null && lowStatus.length > cameraAttr.nChannal) {
                            chnnItem.setChannelStatus(lowStatus[lowStatus.length - 1 - cameraAttr.nChannal] == '1');
                        } else {
                            chnnItem.setChannelStatus(false);
                        }
                    } else {
                        char[] highStatus = mNvrChnnStatusHigh.get(cameraAttr.nDevIndex);
                        if (highStatus != null && highStatus.length > cameraAttr.nChannal - 32) {
                            // The high half uses index length + 31 - channel, that is length - 1 -
                            // (channel - 32); with "11", channel 33 reads index 0 and channel 32
                            // reads index 1, both '1'.
                            chnnItem.setChannelStatus(highStatus[highStatus.length + 31 - cameraAttr.nChannal] == '1');
                        } else {
                            chnnItem.setChannelStatus(false);
                        }
                    }
                }
                // Only for devCode starting with D; the request's callback here just writes a log
                // line.
                if (!requestedNvrIds.contains(cameraAttr.nDevIndex) && chnnItem.getDevCode().startsWith("D")) {
                    requestedNvrIds.add(Integer.valueOf(cameraAttr.nDevIndex));
                    final int nvrDevId = cameraAttr.nDevIndex;
                    HWAPIManeger.HwsdkDevGetNVRChannelState(cameraAttr.nDevIndex, new HWCallBack() {
                        @Override
                        public void callback(Object code, Object data) {
                            HWLogUtils.d("====\u8bf7\u6c42NVR\u8bbe\u5907\u901a\u9053\u72b6\u6001====" + nvrDevId);
                        }
                    });
                }
                final String sensorKey = cameraAttr.nDevIndex + "_" + cameraAttr.nChannal + "_" + cameraAttr.nChanType;
                // Missing keys are seeded with {0, 1}, disarmed at level 1, until a motion-detect
                // reply arrives; existing keys keep their last values across refreshes.
                if (mDeviceSensorMap.get(sensorKey) == null) {
                    mDeviceSensorMap.put(sensorKey, new byte[]{0, 1});
                }
                chnnItem.setArmFlag(mDeviceSensorMap.get(sensorKey)[0] == 1);
                byte senseLevel = mDeviceSensorMap.get(sensorKey)[1];
                // Levels outside 1..5 fall back to 1, so a stored 0 or 7 both show as 1.
                if (senseLevel < 1 || senseLevel > 5) {
                    senseLevel = 1;
                }
                chnnItem.setSenseLevel(senseLevel);
                // The reply overwrites the item and the cache with armFlag and the clamped level,
                // then broadcasts DeviceAlter.
                HWAPIManeger.HwsdkDevGetMdConf(cameraAttr.nDevIndex, cameraAttr.nChannal,
                        new HWSimpleCallback<HWDevMdConf, HWSimpleResponse<Integer>>() {
                    @Override
                    public void onSuccess(HWDevMdConf mdConf) {
                        super.onSuccess(mdConf);
                        chnnItem.setArmFlag(mdConf.armFlag == 1);
                        byte sensitiveLevel = mdConf.sensitiveLevel;
                        if (sensitiveLevel < 1 || sensitiveLevel > 5) {
                            sensitiveLevel = 1;
                        }
                        chnnItem.setSenseLevel(sensitiveLevel);
                        mDeviceSensorMap.put(sensorKey, new byte[]{mdConf.armFlag, sensitiveLevel});
                        notifyDeviceState();
                    }
                });
                cameraItems.add(chnnItem);
            }
            // Sent once per device with cameras, right after its items are built; replies that
            // come in later broadcast DeviceAlter on their own.
            sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDevicePreviewRefresh);
        }
        return cameraItems;
    }

    // Same group attaching as getCameraList, but these items get no ptz flag, preview path, NVR
    // channel bits or motion-detect values; getBaseChnn still sends one status request per item.
    private ArrayList<HWCamareDeviceItem> getKsensorList(ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> deviceTmpMap, HWDevInfo devInfo, HWDevKsensorAttr[] ksensorAttrs, int ksensorCount) {
        ArrayList<HWCamareDeviceItem> ksensorItems = new ArrayList<>();
        if (ksensorCount > 0) {
            for (HWDevKsensorAttr ksensorAttr : ksensorAttrs) {
                HWCamareDeviceItem chnnItem = getBaseChnn(devInfo);
                chnnItem.setnGroupIndex(ksensorAttr.nGroupIndex);
                chnnItem.setnDevID(ksensorAttr.nDevIndex);
                chnnItem.setnChannal(ksensorAttr.nChannal);
                chnnItem.setnAddFrom(ksensorAttr.nAddFrom);
                chnnItem.setIsDisplay(ksensorAttr.isDisplay);
                chnnItem.setStrChanName(ksensorAttr.strChanName);
                chnnItem.setSharedFrom(ksensorAttr.sharedFrom);
                chnnItem.setChnType(ksensorAttr.nChanType);
                for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : deviceTmpMap.entrySet()) {
                    if (teamItemArrayListEntry.getKey().getId() == ksensorAttr.nGroupIndex) {
                        chnnItem.setGroupName(teamItemArrayListEntry.getKey().getName());
                        teamItemArrayListEntry.getValue().add(chnnItem);
                    }
                }
                ksensorItems.add(chnnItem);
            }
        }
        return ksensorItems;
    }

    // Only forwards to the API with the logged-in account and locale, passing an empty fourth
    // argument; nothing here refreshes the local map.
    public synchronized void HwsdkMngAddDev(String groupName, String devSN, HWCallBack callBack) {
        HWAPIManeger.HwsdkMngAddDev(HWUserManager.getInstance().getAccount(), HWUserManager.getInstance().getPassword(),
                HWStringUtils.getLocaleLanguage(), "", devSN, groupName, callBack);
    }

    /**
     * 把设备移动到指定编号的分组
     */
    public void HwsdkMngModifyChn(ArrayList<HWBaseDeviceItem> deviceItems, int number) {
        synchronized (this) {
            // An empty list or a missing map broadcasts RefreshError with the data-error string
            // instead of sending a request.
            if (mDeviceMap == null || deviceItems == null || deviceItems.size() <= 0) {
                sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefreshError,
                        HWAppUtils.getContext().getString(R.string.hw_device_data_error));
                return;
            }
            String mName = HWUserManager.getInstance().getAccount();
            String mPswd = HWUserManager.getInstance().getPassword();
            String locale = HWStringUtils.getLocaleLanguage();
            HWDeviceTeamItem targetTeam = null;
            // The first group whose number matches becomes the target; its id, not the number,
            // goes to the server.
            for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : mDeviceMap.entrySet()) {
                if (teamItemArrayListEntry.getKey().getNumber() == number) {
                    targetTeam = teamItemArrayListEntry.getKey();
                    break;
                }
            }
            if (targetTeam == null) {
                sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefreshError,
                        HWAppUtils.getContext().getString(R.string.hw_device_data_error));
                return;
            }
            // Only the first item's chnType is sent, so the request describes every moved item
            // with that one type; every item must be an HWCamareDeviceItem.
            HWCamareDeviceItem firstItem = (HWCamareDeviceItem) deviceItems.get(0);
            ArrayList<HWBaseDeviceItem> moveItems = new ArrayList<>();
            moveItems.addAll(deviceItems);
            StringBuilder snBuilder = new StringBuilder();
            StringBuilder chnBuilder = new StringBuilder();
            StringBuilder nameBuilder = new StringBuilder();
            String[] chnNames = new String[moveItems.size()];
            // Builds three comma-joined lists aligned by index with no trailing comma: items with
            // SN A and B, channels 0 and 2, names x and y give "A,B", "0,2" and "x,y".
            for (int i = 0; i < moveItems.size(); i++) {
                HWCamareDeviceItem chnnItem = (HWCamareDeviceItem) moveItems.get(i);
                String separator = ",";
                if (i == moveItems.size() - 1) {
                    separator = "";
                }
                String chnString = chnnItem.getnChannal() + separator;
                snBuilder.append(chnnItem.getnDevSN() + separator);
                chnBuilder.append(chnString);
                nameBuilder.append(chnnItem.getStrChanName() + separator);
                chnNames[i] = chnnItem.getStrChanName();
            }
            final HWDeviceTeamItem finalDeviceTeamItem = targetTeam;
            HWAPIManeger.HwsdkMngModifyChn(mName, mPswd, locale, snBuilder.toString(), chnBuilder.toString(),
                    "" + firstItem.getChnType(), nameBuilder.toString(), "" + targetTeam.getId(), new HWCallBack() {
                @Override
                public void callback(Object code, Object data) {
                    int ret_code = (Integer) code;
                    // On success the local lists stay as they were; the target group is opened and
                    // GroupRefresh carries its name under "msg". On failure data must be non-null
                    // for toString.
                    if (ret_code == 0) {
                        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeGroupRefresh,
                                finalDeviceTeamItem.getName(), true);
                        openDeviceTeamItem(finalDeviceTeamItem);
                    } else {
                        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefreshError,
                                data.toString());
                    }
                }
            });
        }
    }

    // Deletes on the server first; on success the device's messages are deleted, and only when
    // that finishes is the item removed from local lists and its preview dropped from the image
    // cache. A message-deletion error leaves the item in place and broadcasts RemoveError with
    // that text; a server error broadcasts the code under "id".
    public synchronized void HwsdkMngDelDev(final HWBaseDeviceItem deviceItem) {
        if (deviceItem == null) {
            return;
        }
        HWAPIManeger.HwsdkMngDelDev(HWUserManager.getInstance().getAccount(), HWUserManager.getInstance().getPassword(),
                HWStringUtils.getLocaleLanguage(), deviceItem.getnDevSN(), new HWCallBack() {
            @Override
            public void callback(final Object code, Object data) {
                int ret_code = (Integer) code;
                if (ret_code == 0) {
                    //先删除设备的所有消息，再移除本地设备
                    HWMessageManager.getInstance().deleteAllMessageFromDevice(deviceItem.getnDevID(), new HWMessageCallBack() {
                        @Override
                        public void finish(Object result) {
                            // Removal is in memory only; the saved copy changes at the next
                            // saveDeviceItemsToLocal.
                            removeCurrentTeamDevice(deviceItem);
                            HWImageLoader.getInstance().removeBitmapToLruCache(deviceItem.getPreviewPath());
                            sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRemove);
                        }

                        @Override
                        public void error(String errorMsg) {
                            sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRemoveError,
                                    errorMsg);
                        }
                    });
                } else {
                    sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRemoveError, ret_code);
                }
            }
        });
    }

    // Only camera items with nAddFrom 1 are handled; any other item returns with no request and no
    // broadcast. The request names the channel as "SN:channel", so channel 2 gives "<SN>:2", and
    // success broadcasts Remove with "share" set to true.
    public synchronized void HwsdkMngDelBeshareDevs(final HWBaseDeviceItem deviceItem) {
        String mName = HWUserManager.getInstance().getAccount();
        String mPswd = HWUserManager.getInstance().getPassword();
        if (deviceItem instanceof HWCamareDeviceItem && deviceItem.getnAddFrom() == 1) {//被分享的设备
            String shareDev = deviceItem.getnDevSN() + ":" + deviceItem.getnChannal();
            HWAPIManeger.HwsdkMngDelBeshareDevs(mName, mPswd, HWStringUtils.getLocaleLanguage(), shareDev, new HWCallBack() {
                @Override
                public void callback(Object code, Object data) {
                    int ret_code = (Integer) code;
                    if (ret_code == 0) {
                        removeCurrentTeamDevice(deviceItem);
                        HWImageLoader.getInstance().removeBitmapToLruCache(deviceItem.getPreviewPath());
                        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRemove, true);
                    } else {
                        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRemoveError);
                    }
                }
            });
        }
    }

    public void HwsdkMngAddGroup(String groupName) {
        synchronized (this) {
            if (mDeviceMap == null)
                return;
            //新分组的编号为现有最大编号加一
            int maxNumber = 0;
            for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : mDeviceMap.entrySet()) {
                HWDeviceTeamItem teamItem = teamItemArrayListEntry.getKey();
                // Numbers of 1000 and above are skipped so the all-devices group's 1001 does not
                // count. Example: numbers 0, 1, 3 and 1001 give maxNumber 3, so the new group gets
                // 4.
                if (teamItem.getNumber() > maxNumber && teamItem.getNumber() < 1000) {
                    maxNumber = teamItem.getNumber();
                }
            }
            // A name equal to the default group title is refused before any request, and the
            // broadcast carries a string resource id under "id"; groupName must be non-null.
            if (groupName.equals(HWAppUtils.getContext().getString(R.string.hw_device_list_title))) {
                sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeAddError,
                        R.string.kt_device_add_team_room_default);
                return;
            }
            HWAPIManeger.HwsdkMngAddGroup(HWUserManager.getInstance().getAccount(), HWUserManager.getInstance().getPassword(),
                    HWStringUtils.getLocaleLanguage(), groupName, maxNumber + 1, new HWCallBack() {
                @Override
                public void callback(Object code, Object data) {
                    int ret_code = (Integer) code;
                    if (ret_code == 0) {
                        // Success reloads the whole list from the server instead of inserting the
                        // group locally, so the new group arrives with its server id.
                        HwsdkMngGetDevList(1);
                    } else {
                        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeAddError, data.toString());
                    }
                }
            });
        }
    }

    public void HwsdkMngModifyGroup(int number, final String newGroupName) {
        synchronized (this) {
            if (mDeviceMap == null)
                return;
            String mName = HWUserManager.getInstance().getAccount();
            String mPswd = HWUserManager.getInstance().getPassword();
            HWDeviceTeamItem targetTeam = null;
            // No break, so when several groups share the number the last one in iteration wins; no
            // match returns silently.
            for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : mDeviceMap.entrySet()) {
                HWDeviceTeamItem teamItem = teamItemArrayListEntry.getKey();
                if (number == teamItem.getNumber()) {
                    targetTeam = teamItem;
                }
            }
            if (targetTeam == null) {
                return;
            }
            final HWDeviceTeamItem finalTeamItem = targetTeam;
            HWAPIManeger.HwsdkMngModifyGroup(mName, mPswd, HWStringUtils.getLocaleLanguage(), newGroupName,
                    targetTeam.getId(), new HWCallBack() {
                @Override
                public void callback(Object code, Object data) {
                    int ret_code = (Integer) code;
                    if (ret_code == 0) {
                        // Renames the existing key object in place without a reload; the new name
                        // is broadcast under "errorInfo".
                        finalTeamItem.setName(newGroupName);
                        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeModifyGroup, finalTeamItem.getName());
                    } else {
                        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeModifyError, data.toString());
                    }
                }
            });
        }
    }

    public void HwsdkMngDeleteGroup(int number) {
        synchronized (this) {
            if (mDeviceMap == null)
                return;
            String mName = HWUserManager.getInstance().getAccount();
            String mPswd = HWUserManager.getInstance().getPassword();
            // If no group has the number, the request still goes out with an empty name and id 0;
            // with several matches the last one wins.
            String groupName = "";
            int groupId = 0;
            for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : mDeviceMap.entrySet()) {
                HWDeviceTeamItem teamItem = teamItemArrayListEntry.getKey();
                if (number == teamItem.getNumber()) {
                    groupName = teamItem.getName();
                    groupId = teamItem.getId();
                }
            }
            HWAPIManeger.HwsdkMngDeleteGroup(mName, mPswd, HWStringUtils.getLocaleLanguage(), groupName, groupId, new HWCallBack() {
                @Override
                public void callback(Object code, Object data) {
                    int ret_code = (Integer) code;
                    if (ret_code == 0) {
                        // Success reloads the whole list from the server rather than editing the
                        // map.
                        HwsdkMngGetDevList(1);
                    } else {
                        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRemoveError, data.toString());
                    }
                }
            });
        }
    }

    public synchronized void setRecordPlayBack(long time, long cmd) {
        // Only a cmd of 522 sends the MutliPlayback broadcast; any other value does nothing.
        if (cmd == 522L) {
            sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeMutliPlayback);
        }
    }

    public void updateDeviceSleepStatus(final int devId) {
        HWAPIManeger.HwsdkDevStatus2(devId, new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                // The item is looked up when the reply arrives, so it is found in whatever map is
                // current then; only the first item with this dev id gets the sleep state.
                HWBaseDeviceItem deviceItemById = getDeviceItemById(devId);
                int ret_code = (Integer) code;
                if (ret_code == 0 && deviceItemById != null && null != data && data instanceof HWDevStatus) {
                    deviceItemById.setEnSleepStatus(((HWDevStatus) data).devSleep);
                    notifyDeviceState();
                }
            }
        });
    }

    public void setDeviceOnLineStatus(final int devId, int status) {
        synchronized (this) {
            if (mDeviceMap == null)
                return;
            // A repeated status returns early with no save, resort or broadcast.
            if (mDevOnlineStatus.get(devId) != null && mDevOnlineStatus.get(devId).intValue() == status) {
                HWLogUtils.e("DevicesManager", "Device status not changed");
                return;
            }
            // True when this device had no status yet; for non-NVR devices that first status also
            // fetches a live picture and the motion-detect settings.
            boolean isFirstStatus = mDevOnlineStatus.get(devId) == null;
            for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : mDeviceMap.entrySet()) {
                if (teamItemArrayListEntry.getKey().getId() != -1) {//只处理全部设备分组
                    continue;
                }
                for (HWBaseDeviceItem baseDeviceItem : teamItemArrayListEntry.getValue()) {
                    final HWCamareDeviceItem chnnItem = (HWCamareDeviceItem) baseDeviceItem;
                    if (devId != chnnItem.getnDevID()) {
                        continue;
                    }
                    // For devCode starting with B, status 3 is stored on the first matching item
                    // and the method returns at once, skipping the save, resort and broadcast
                    // below; while an item shows 3, a status 2 leaves it unchanged and moves on to
                    // the next channel.
                    if (chnnItem.getDevCode().startsWith("B")) {
                        if (status == 3) {
                            chnnItem.setOnLineStatus(3);
                            mDevOnlineStatus.put(devId, status);
                            return;
                        }
                        if (chnnItem.getOnLineStatus() == 3 && status == 2) {
                            continue;
                        }
                    }
                    // Sleep times feed the two-second window in getDeviceCanWakeUpStatus.
                    if (status == 2) {
                        mDevSleepTimeMap.put(devId, System.currentTimeMillis());
                    }
                    mDevOnlineStatus.put(devId, status);
                    chnnItem.setOnLineStatus(status);
                    // For non-NVR devices only the first matching channel is updated before the
                    // loop breaks; getCurrentTeamDevices later copies the status onto the device's
                    // other channels.
                    if (!chnnItem.getDevCode().startsWith("D")) {
                        int channel = chnnItem.getnChannal();
                        if (!isFirstStatus) {
                            break;
                        }
                        // Both requests go out only for the first status a device reports; their
                        // replies update the item and the sensor cache.
                        HWAPIManeger.HwsdkDevGetPic(devId, HWDevUtils.PIC_TYPE_REALTIME, (byte) 0, channel, "", new HWCallBack() {
                            @Override
                            public void callback(Object code, Object data) {
                            }
                        });
                        HWAPIManeger.HwsdkDevGetMdConf(devId, channel, new HWSimpleCallback<HWDevMdConf, HWSimpleResponse<Integer>>() {
                            @Override
                            public void onSuccess(HWDevMdConf mdConf) {
                                super.onSuccess(mdConf);
                                String sensorKey = chnnItem.getnDevID() + "_" + chnnItem.getnChannal() + "_" + chnnItem.getChnType();
                                byte sensitiveLevel = mdConf.sensitiveLevel;
                                // Here the item gets the clamped level while the cache keeps the
                                // raw byte; getCameraList clamps again when reading it back.
                                chnnItem.setSenseLevel(sensitiveLevel >= 1 && sensitiveLevel <= 5 ? (int) sensitiveLevel : 1);
                                chnnItem.setArmFlag(mdConf.armFlag == 1);
                                mDeviceSensorMap.put(sensorKey, new byte[]{mdConf.armFlag, sensitiveLevel});
                                notifyDeviceState();
                            }
                        });
                        break;
                    }
                    // For an NVR, status 1 requests channel state and stops after the first
                    // channel; any other status falls through to the next channel, so every
                    // channel of that NVR takes it.
                    if (status == 1) {
                        HWAPIManeger.HwsdkDevGetNVRChannelState(devId, new HWCallBack() {
                            @Override
                            public void callback(Object code, Object data) {
                            }
                        });
                        break;
                    }
                }
                break;
            }
            // Saved after each change so the next start seeds items with these values; then the
            // list is resorted and DeviceOnline broadcast.
            HWCacheUtil.saveObject(HWAppUtils.getContext(), HW_DEV_ONLINE_STATUS_KEY, mDevOnlineStatus);
            resortDeviceList();
            sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDeviceOnline);
        }
    }

    /**
     * 设备进入休眠2秒内不允许唤醒
     */
    public boolean getDeviceCanWakeUpStatus(int devId) {
        // Example: slept at 10,000 ms; a check at 11,500 gives 1,500 < 2,000 and returns false,
        // one at 12,000 returns true. A device never seen asleep can always wake.
        if (mDevSleepTimeMap.size() > 0 && mDevSleepTimeMap.containsKey(devId)) {
            long sleepTime = mDevSleepTimeMap.get(devId).longValue();
            if (System.currentTimeMillis() - sleepTime < 2000L) {
                return false;
            }
        }
        return true;
    }

    /**
     * 更新NVR通道状态，isLow为true时是低32通道的状态位，否则为高32通道
     */
    public void setNvrChannelStatus(int devId, long status, boolean isLow) {
        if (mDeviceMap == null) {
            return;
        }
        // Long.toBinaryString drops leading zeros, so the last char is the lowest channel of this
        // half: status 5 gives "101", channels 0 and 2 online, 1 offline, and channels 3 and up
        // fail the length check and keep their old value.
        char[] statusChars = Long.toBinaryString(status).toCharArray();
        HWLogUtils.i("NvrDeviceStatus" + (isLow ? "Low" : "High") + "::::" + Arrays.toString(statusChars));
        // An unchanged bit string for that half returns with no resort or broadcast.
        if (isLow && mNvrChnnStatusLow.get(devId) != null && Arrays.equals(mNvrChnnStatusLow.get(devId), statusChars)
                || !isLow && mNvrChnnStatusHigh.get(devId) != null && Arrays.equals(mNvrChnnStatusHigh.get(devId), statusChars)) {
            return;
        }
        // Stored before items are updated so getCameraList applies the same bits after a refresh.
        if (isLow) {
            mNvrChnnStatusLow.put(devId, statusChars);
        } else {
            mNvrChnnStatusHigh.put(devId, statusChars);
        }
        for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : mDeviceMap.entrySet()) {
            if (teamItemArrayListEntry.getKey().getId() != -1) {
                continue;
            }
            for (HWBaseDeviceItem baseDeviceItem : teamItemArrayListEntry.getValue()) {
                // Only items in the id -1 list are visited; shared objects mean the group lists
                // see the change too.
                if (devId == baseDeviceItem.getnDevID() && baseDeviceItem.getDevCode().startsWith("D")) {
                    HWCamareDeviceItem chnnItem = (HWCamareDeviceItem) baseDeviceItem;
                    int channel = chnnItem.getnChannal();
                    if (isLow && channel < 32 && statusChars.length > channel) {
                        chnnItem.setChannelStatus(statusChars[statusChars.length - 1 - channel] == '1');
                    } else if (!isLow && channel >= 32 && statusChars.length > channel - 32) {
                        chnnItem.setChannelStatus(statusChars[statusChars.length + 31 - channel] == '1');
                    }
                    // Runs for every matching item whatever half changed, so an update of the low
                    // bits also asks for pictures of high channels already online.
                    if (chnnItem.getChannelStatus()) {
                        HWAPIManeger.HwsdkDevGetPic(devId, HWDevUtils.PIC_TYPE_REALTIME, (byte) 0, channel, "", new HWCallBack() {
                            @Override
                            public void callback(Object code, Object data) {
                            }
                        });
                    }
                }
            }
            break;
        }
        resortDeviceList();
        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDeviceOnline);
    }

    // Changes only the cache, not the item; getCameraList reads index 0 as armFlag and index 1 as
    // level on the next rebuild, so sensorData needs at least two bytes.
    public void alterSenseLevel(HWBaseDeviceItem deviceItem, byte[] sensorData) {
        mDeviceSensorMap.put(deviceItem.getnDevID() + "_" + deviceItem.getnChannal() + "_" + deviceItem.getChnType(), sensorData);
    }

    public void setDevicePreviewBitmap(int devId, int channel, String previewPath) {
        synchronized (this) {
            if (mDeviceMap == null)
                return;
            Iterator<Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator = mDeviceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                for (HWBaseDeviceItem baseDeviceItem : iterator.next().getValue()) {
                    // chnType is ignored; the first item matching device and channel is changed,
                    // and since lists share objects that covers its group and the all-devices
                    // list. The old image leaves the memory cache and the new one is loaded, then
                    // the whole map is written again and PreviewRefresh broadcast. No match
                    // changes nothing.
                    if (devId == baseDeviceItem.getnDevID() && channel == baseDeviceItem.getnChannal()) {
                        HWImageLoader.getInstance().removeBitmapToLruCache(baseDeviceItem.getPreviewPath());
                        baseDeviceItem.setPreviewPath(previewPath);
                        HWImageLoader.getInstance().load(baseDeviceItem.getPreviewPath());
                        clearAllSharedPreferencesData();
                        saveDeviceItemsToLocal();
                        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDevicePreviewRefresh);
                        return;
                    }
                }
            }
        }
    }

    public void clearAllDeviceItem() {
        synchronized (this) {
            if (mDeviceMap == null)
                return;
            // Each list is emptied before the map, so lists handed out earlier, such as by
            // currentTeamDevices, become empty too. The saved copy is untouched, so
            // getLocalDeviceItems can load it again.
            for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : mDeviceMap.entrySet()) {
                teamItemArrayListEntry.getValue().clear();
            }
            mDeviceMap.clear();
        }
    }

    // Returns the live list of the first open group, else of the id -1 group, else null; changes
    // to it change the map until the next rebuild.
    public ArrayList<HWBaseDeviceItem> currentTeamDevices() {
        synchronized (this) {
            if (mDeviceMap == null)
                return null;
            for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : mDeviceMap.entrySet()) {
                if (teamItemArrayListEntry.getKey().isOpenState()) {
                    return teamItemArrayListEntry.getValue();
                }
            }
            //没有打开的分组时返回全部设备分组
            for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : mDeviceMap.entrySet()) {
                if (teamItemArrayListEntry.getKey().getId() == -1) {
                    return teamItemArrayListEntry.getValue();
                }
            }
            return null;
        }
    }

    // Same choice of list, but first copies each item's status from mDevOnlineStatus, which fills
    // in channels that setDeviceOnLineStatus skipped after updating only the first. The copy is
    // skipped when the list or the status map is empty.
    public ArrayList<HWBaseDeviceItem> getCurrentTeamDevices() {
        synchronized (this) {
            if (mDeviceMap == null)
                return null;
            for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : mDeviceMap.entrySet()) {
                if (teamItemArrayListEntry.getKey().isOpenState()) {
                    if (teamItemArrayListEntry.getValue() != null && teamItemArrayListEntry.getValue().size() > 0
                            && mDevOnlineStatus != null && mDevOnlineStatus.size() > 0) {
                        for (HWBaseDeviceItem baseDeviceItem : teamItemArrayListEntry.getValue()) {
                            if (baseDeviceItem != null && mDevOnlineStatus.get(baseDeviceItem.getnDevID()) != null) {
                                baseDeviceItem.setOnLineStatus(mDevOnlineStatus.get(baseDeviceItem.getnDevID()).intValue());
                            }
                        }
                    }
                    return teamItemArrayListEntry.getValue();
                }
            }
            //没有打开的分组时返回全部设备分组
            for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : mDeviceMap.entrySet()) {
                if (teamItemArrayListEntry.getKey().getId() == -1) {
                    if (teamItemArrayListEntry.getValue() != null && teamItemArrayListEntry.getValue().size() > 0
                            && mDevOnlineStatus != null && mDevOnlineStatus.size() > 0) {
                        for (HWBaseDeviceItem baseDeviceItem : teamItemArrayListEntry.getValue()) {
                            if (baseDeviceItem != null && mDevOnlineStatus.get(baseDeviceItem.getnDevID()) != null) {
                                baseDeviceItem.setOnLineStatus(mDevOnlineStatus.get(baseDeviceItem.getnDevID()).intValue());
                            }
                        }
                    }
                    return teamItemArrayListEntry.getValue();
                }
            }
            return null;
        }
    }

    public synchronized void openDeviceTeamItem(HWDeviceTeamItem teamItem) {
        if (teamItem == null) {
            return;
        }
        // Closing every group first leaves at most this one open, provided it is a key of the
        // current map. The map is saved because open flags travel with the serialized group
        // objects, so currentDeviceTeamItem finds the same group after a cache load.
        resetAllDeviceTeamItemOpenStateToFalse();
        teamItem.setIsOpenState(true);
        saveDeviceItemsToLocal();
        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeChangeCurrentTeam);
    }

    public HWDeviceTeamItem currentDeviceTeamItem() {
        synchronized (this) {
            if (mDeviceMap == null)
                return null;
            // The first open group wins; with none open the id -1 group is returned, and null only
            // when that is missing too. HwsdkMngGetDevList and HwsdkMngGetSingleDevInfo read its
            // id before rebuilding.
            for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : mDeviceMap.entrySet()) {
                if (teamItemArrayListEntry.getKey().isOpenState()) {
                    return teamItemArrayListEntry.getKey();
                }
            }
            for (Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry : mDeviceMap.entrySet()) {
                if (teamItemArrayListEntry.getKey().getId() == -1) {
                    return teamItemArrayListEntry.getKey();
                }
            }
            return null;
        }
    }

    public HWBaseDeviceItem currentDeviceItem() {
        synchronized (this) {
            if (mDeviceMap == null) {
                Log.e(TAG, "device map is null");
                return null;
            }
            // Fast path: the first item with its open flag set. Items built by a refresh start
            // closed, so the fallback below finds the last opened channel by id, channel and
            // chnType and reopens it, letting the next call take the fast path.
            Iterator<Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator = mDeviceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                for (HWBaseDeviceItem baseDeviceItem : iterator.next().getValue()) {
                    if (baseDeviceItem.isOpenState()) {
                        return baseDeviceItem;
                    }
                }
            }
            // With nothing ever opened there is nothing to match, and null is returned.
            if (mCurrentDeviceItem == null) {
                Log.e(TAG, "current device is null");
                return null;
            }
            //列表已刷新时，按上次打开的设备重新查找
            Iterator<Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator2 = mDeviceMap.entrySet().iterator();
            while (iterator2.hasNext()) {
                for (HWBaseDeviceItem baseDeviceItem : iterator2.next().getValue()) {
                    if (baseDeviceItem.getnDevID() == mCurrentDeviceItem.getnDevID()
                            && baseDeviceItem.getnChannal() == mCurrentDeviceItem.getnChannal()
                            && baseDeviceItem.getChnType() == mCurrentDeviceItem.getChnType()) {
                        baseDeviceItem.setIsOpenState(true);
                        return baseDeviceItem;
                    }
                }
            }
            return null;
        }
    }

    // Closes every item in the map, then opens the given one even if it is not in the map; the
    // item must be non-null. It also becomes mCurrentDeviceItem for the lookup fallback.
    public synchronized void openDeviceItem(HWBaseDeviceItem mCurrentDeviceItem) {
        resetAllDeviceItemOpenStateToFalse();
        mCurrentDeviceItem.setIsOpenState(true);
        this.mCurrentDeviceItem = mCurrentDeviceItem;
        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeChangeCurrentDevice);
    }

    public void openDeviceItemNoneChn(int devId, int channel, int chnType) {
        synchronized (this) {
            if (mDeviceMap == null)
                return;
            resetAllDeviceItemOpenStateToFalse();
            Iterator<Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator = mDeviceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                for (HWBaseDeviceItem baseDeviceItem : iterator.next().getValue()) {
                    // Channel is not compared, so every item of the device with this chnType
                    // opens, and currentDeviceItem returns whichever it meets first.
                    // mCurrentDeviceItem is not updated, and the broadcast goes out even with no
                    // match.
                    if (baseDeviceItem.getnDevID() == devId && baseDeviceItem.getChnType() == chnType) {
                        baseDeviceItem.setIsOpenState(true);
                    }
                }
            }
            sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeChangeCurrentDevice);
        }
    }

    public void openDeviceItem(int devId, int channel, int chnType) {
        synchronized (this) {
            if (mDeviceMap == null)
                return;
            // All items close before the search; with no match nothing opens and no broadcast is
            // sent, but mCurrentDeviceItem keeps the previous channel, so currentDeviceItem
            // reopens that one.
            resetAllDeviceItemOpenStateToFalse();
            Iterator<Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator = mDeviceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                for (HWBaseDeviceItem baseDeviceItem : iterator.next().getValue()) {
                    if (baseDeviceItem.getnDevID() == devId && baseDeviceItem.getnChannal() == channel && baseDeviceItem.getChnType() == chnType) {
                        baseDeviceItem.setIsOpenState(true);
                        mCurrentDeviceItem = baseDeviceItem;
                        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeChangeCurrentDevice);
                        return;
                    }
                }
            }
        }
    }


    // Returns the first item with this dev id from any list, whatever its channel; it takes no
    // lock, unlike most lookups here.
    public HWBaseDeviceItem getDeviceItemById(int devID) {
        if (mDeviceMap == null) {
            return null;
        }
        Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> itemEntry = null;
        Iterator<Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator = mDeviceMap.entrySet().iterator();
        HWBaseDeviceItem baseDeviceItem = null;
        while (iterator.hasNext()) {
            itemEntry = iterator.next();
            if (itemEntry != null) {
                Iterator<HWBaseDeviceItem> iterator2 = itemEntry.getValue().iterator();
                while (iterator2.hasNext()) {
                    baseDeviceItem = iterator2.next();
                    if (null != baseDeviceItem && baseDeviceItem.getnDevID() == devID) {
                        return baseDeviceItem;
                    }
                }
            }
        }
        return null;
    }


    public void HwsdkDevForceIframe(HWCamareDeviceItem chnnItem, HWCallBack callBack) {
        HWAPIManeger.HwsdkDevForceIframe(chnnItem.getnDevID(), chnnItem.getnChannal(), callBack);
    }

    public void HwsdkDevTalkBackCuToDu(byte[] data, int len) {//对讲
        // Audio goes to the current channel; with none open the data is dropped without any
        // callback, and the send result is only logged.
        HWBaseDeviceItem currentDeviceItem = currentDeviceItem();
        if (null == currentDeviceItem) {
            return;
        }

        HWAPIManeger.HwsdkDevTalkBackCuToDu(currentDeviceItem.getnDevID(), currentDeviceItem.getnChannal(), data, len, (byte) 100, (byte) 1, (byte) 1, (byte) 0, new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                int ret_code = (Integer) code;
                if (0 == ret_code) {
                    HWLogUtils.e("HwsdkDevTalkBackCuToDu send ok");
                } else {
                    HWLogUtils.e("HwsdkDevTalkBackCuToDu send fail");
                }
            }
        });
    }

    public void HwsdkDevSeekWifi(String qrString, String ip, String ssid, String password, HWCallBack callBack) {
        HWAPIManeger.HwsdkDevSeekWifi(qrString, ip, ssid, password, callBack);
    }

    public void HwsdkDevStopSeekWifi(HWCallBack callBack) {
        HWAPIManeger.HwsdkDevStopSeekWifi(callBack);
    }

    public void HwsdkDevUpdate(int devID, HWCallBack callBack) {
        HWAPIManeger.HwsdkDevUpdate(devID, callBack);
    }

    public void HwsdkOpenDev(int ndeviceId, String strLanIP, String strP2PIP, final int nP2PPort, String strTssIP, final int nTssPort, final HWCallBack callBack) {
        Log.d("HWSDK", "HwsdkOpenDev p2pIp " + strP2PIP + " tssIp " + strTssIP);
        // Forwards the reply unchanged to callBack, which must be non-null when the reply arrives.
        HWAPIManeger.HwsdkOpenDev(ndeviceId, strLanIP, strP2PIP, nP2PPort, strTssIP, nTssPort, new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                callBack.callback(code, data);
            }
        });
    }

    // Sends DeviceAlter; the status and motion-detect replies call it after changing an item in
    // place.
    public void notifyDeviceState() {
        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDeviceAlter);
    }


    // The argument is compared with each item's serial number from getnDevSN, and only items in
    // the id -1 list are checked; an empty or missing map gives false.
    public boolean HwsdkMngCheckDevIdFromLocal(String devId) {
        synchronized (this) {
            if (mDeviceMap == null || mDeviceMap.size() <= 0)
                return false;
            Iterator<Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator = mDeviceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry = iterator.next();
                if (teamItemArrayListEntry.getKey().getId() != -1) {//只查找全部设备分组
                    continue;
                } else {
                    Iterator<HWBaseDeviceItem> iterator2 = teamItemArrayListEntry.getValue().iterator();
                    while (iterator2.hasNext()) {
                        HWBaseDeviceItem baseDeviceItem = iterator2.next();
                        if (baseDeviceItem.getnDevSN().equals(devId)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * 如果数据为空，则从本地获取
     *
     * @return
     */
    public synchronized ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> getLocalDeviceItems() {
        // A non-empty map in memory is returned as is; the cache is read only when the map is
        // empty, such as at start or after clearAllDeviceItem. A missing or unreadable cache
        // leaves the map unchanged, and the live map is returned.
        if (mDeviceMap != null && mDeviceMap.size() > 0) {
            return mDeviceMap;
        }
        if (getItem(HW_DEVICE_ITEMS_KEY) != null) {
            mDeviceMap = getItem(HW_DEVICE_ITEMS_KEY);
        }
        return mDeviceMap;
    }


    // Rereads the saved map on every call and replaces the field. If reading throws, the field
    // keeps its previous value; if it yields null, a new empty map is used, so the result is never
    // null.
    public synchronized HashMap<Integer, Integer> getmDevOnlineStatus() {
        try {
            mDevOnlineStatus = (HashMap) HWCacheUtil.readObject(HWAppUtils.getContext(), HW_DEV_ONLINE_STATUS_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDevOnlineStatus == null) {
            mDevOnlineStatus = new HashMap<Integer, Integer>();
        }
        return mDevOnlineStatus;
    }

    // Serializes the whole map, open flags included; a serialization failure is swallowed inside
    // saveItem.
    public synchronized void saveDeviceItemsToLocal() {
        saveItem(HW_DEVICE_ITEMS_KEY, mDeviceMap);//整体保存设备
    }


    // Removes the item, matched with equals, from every list that holds it, group and all-devices
    // alike; memory only.
    private void removeCurrentTeamDevice(HWBaseDeviceItem deviceItem) {
        synchronized (this) {
            if (mDeviceMap == null)
                return;
            Iterator<Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator = mDeviceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry = iterator.next();
                boolean isContain = teamItemArrayListEntry.getValue().contains(deviceItem);
                if (isContain) {
                    teamItemArrayListEntry.getValue().remove(deviceItem);
                }
            }
        }
    }

    // Only the group keys are touched; item open flags are reset separately below.
    private void resetAllDeviceTeamItemOpenStateToFalse() {
        synchronized (this) {
            if (mDeviceMap == null)
                return;
            Iterator<Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator = mDeviceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry = iterator.next();
                teamItemArrayListEntry.getKey().setIsOpenState(false);
            }

        }
    }

    private void resetAllDeviceItemOpenStateToFalse() {
        synchronized (this) {
            if (mDeviceMap == null)
                return;
            Iterator<Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator = mDeviceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry = iterator.next();
                Iterator<HWBaseDeviceItem> iterator2 = teamItemArrayListEntry.getValue().iterator();
                while (iterator2.hasNext()) {
                    iterator2.next().setIsOpenState(false);
                }
            }
        }
    }

    // Sorts each group list into online, then sleeping, then offline items; each bucket is ordered
    // by HWBaseDeviceItemComparator and then split into own items before shared ones with nAddFrom
    // 1. Example: A online own, B online shared, C sleeping, D offline give [A, B, C, D]. Empty
    // lists are left as they are.
    private void resortDeviceList() {
        synchronized (this) {
            if (mDeviceMap == null || mDeviceMap.size() <= 0)
                return;
            /**
             * 排序依据:
             * 一 在线、休眠设备
             * 二 添加方式：主动添加 VS 伙伴共享
             * 三 设备添加先后顺序
             *
             */
            ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> tmpDeviceMap = new ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>();
            // Works on a copy so the new lists are built aside; mDeviceMap is swapped at the end,
            // and any list handed out earlier is no longer in the map.
            tmpDeviceMap.putAll(mDeviceMap);
            Iterator<Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator = tmpDeviceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListEntry = iterator.next();
                // Buckets are keyed devId_channel_chnType, so two items with the same key collapse
                // into the last one seen.
                HashMap<String, HWCamareDeviceItem> onLineItems = new HashMap<>();
                HashMap<String, HWCamareDeviceItem> offLineItems = new HashMap<>();
                HashMap<String, HWCamareDeviceItem> sleepLineItems = new HashMap<>();

                if (teamItemArrayListEntry.getValue() == null || teamItemArrayListEntry.getValue().size() == 0) {
                    continue;
                }
                Iterator<HWBaseDeviceItem> iterator2 = teamItemArrayListEntry.getValue().iterator();
                while (iterator2.hasNext()) {
                    // Every item is cast to HWCamareDeviceItem.
                    HWCamareDeviceItem cameraItem = (HWCamareDeviceItem) iterator2.next();

                    String key = cameraItem.getnDevID() + "_" + cameraItem.getnChannal() + "_" + cameraItem.getChnType();
                    if (cameraItem.getOnLineStatus() != 0) {//可能是在线、休眠和NVR中的在线部分
                        if (cameraItem.getDevCode().startsWith("D")) {//如果是NVR设备
                            if (cameraItem.getChannelStatus()) {//通道在线
                                // An NVR channel counts as up only when its channel bit is set;
                                // device status 2 then still files it among the sleeping items.
                                if (cameraItem.getOnLineStatus() == 2) {
                                    sleepLineItems.put(key, cameraItem);
                                } else {
                                    onLineItems.put(key, cameraItem);
                                }

                            } else {//通道不在线
                                offLineItems.put(key, cameraItem);
                            }
                        } else {//不是NVR
                            if (cameraItem.getOnLineStatus() == 2) {//休眠
                                sleepLineItems.put(key, cameraItem);
                            } else {
                                onLineItems.put(key, cameraItem);
                            }
                        }
                    } else {//离线
                        offLineItems.put(key, cameraItem);
                    }
                }
                //排序
                ArrayList<HWBaseDeviceItem> devices = new ArrayList<HWBaseDeviceItem>();
                if (onLineItems.size() > 0) {
                    //排序
                    ArrayList<Map.Entry<String, HWCamareDeviceItem>> infoIds = new ArrayList<Map.Entry<String, HWCamareDeviceItem>>(
                            onLineItems.entrySet());
                    Collections.sort(infoIds, new HWBaseDeviceItemComparator());
                    ArrayList<HWBaseDeviceItem> cloudItems = new ArrayList<HWBaseDeviceItem>();
                    ArrayList<HWBaseDeviceItem> supportItems = new ArrayList<HWBaseDeviceItem>();
                    Iterator<Entry<String, HWCamareDeviceItem>> iter3 = infoIds.iterator();
                    while (iter3.hasNext()) {
                        Map.Entry<String, HWCamareDeviceItem> nextItem3 = iter3.next();
                        // The own/shared split keeps the comparator order inside each half.
                        if (nextItem3.getValue().getnAddFrom() == 1) {
                            supportItems.add(nextItem3.getValue());
                        } else {
                            cloudItems.add(nextItem3.getValue());
                        }
                    }
                    devices.addAll(cloudItems);
                    devices.addAll(supportItems);
                }
                if (sleepLineItems.size() > 0) {
                    //排序
                    ArrayList<Map.Entry<String, HWCamareDeviceItem>> infoIds = new ArrayList<Map.Entry<String, HWCamareDeviceItem>>(
                            sleepLineItems.entrySet());
                    Collections.sort(infoIds, new HWBaseDeviceItemComparator());
                    ArrayList<HWBaseDeviceItem> cloudItems = new ArrayList<HWBaseDeviceItem>();
                    ArrayList<HWBaseDeviceItem> supportItems = new ArrayList<HWBaseDeviceItem>();
                    Iterator<Entry<String, HWCamareDeviceItem>> iter3 = infoIds.iterator();
                    while (iter3.hasNext()) {
                        Map.Entry<String, HWCamareDeviceItem> nextItem3 = iter3.next();
                        if (nextItem3.getValue().getnAddFrom() == 1) {
                            supportItems.add(nextItem3.getValue());
                        } else {
                            cloudItems.add(nextItem3.getValue());
                        }
                    }
                    devices.addAll(cloudItems);
                    devices.addAll(supportItems);
                }
                //排序
                if (offLineItems.size() > 0) {
                    ArrayList<Map.Entry<String, HWCamareDeviceItem>> infoIds = new ArrayList<Map.Entry<String, HWCamareDeviceItem>>(
                            offLineItems.entrySet());
                    Collections.sort(infoIds, new HWBaseDeviceItemComparator());
                    ArrayList<HWBaseDeviceItem> cloudItems = new ArrayList<HWBaseDeviceItem>();
                    ArrayList<HWBaseDeviceItem> supportItems = new ArrayList<HWBaseDeviceItem>();
                    Iterator<Entry<String, HWCamareDeviceItem>> iter3 = infoIds.iterator();
                    while (iter3.hasNext()) {
                        Map.Entry<String, HWCamareDeviceItem> nextItem3 = iter3.next();
                        if (nextItem3.getValue().getnAddFrom() == 1) {
                            supportItems.add(nextItem3.getValue());
                        } else {
                            cloudItems.add(nextItem3.getValue());
                        }
                    }
                    devices.addAll(cloudItems);
                    devices.addAll(supportItems);
                }
                // Replacing the value of an existing key while iterating is allowed for
                // ConcurrentHashMap and does not disturb the iterator.
                tmpDeviceMap.put(teamItemArrayListEntry.getKey(), devices);

            }
            mDeviceMap = tmpDeviceMap;
        }
    }


    public void setLastCancelUpdateFirmwareTime(long lastCancelUpdateFirmwareTime) {
        HWCacheUtil.putLong(HWAppUtils.getContext(), LAST_CANCEL_UPDATE_FIRMWARE_TIME, lastCancelUpdateFirmwareTime);
    }

    // Returns 0 when no cancel time was stored.
    public long getLastCancelUpdateFirmwareTime() {
        return HWCacheUtil.getLong(HWAppUtils.getContext(), LAST_CANCEL_UPDATE_FIRMWARE_TIME, 0);
    }

    public boolean isSupportFullDuplexVoiceIntercom(final HWBaseDeviceItem deviceItem) {
        if (deviceItem == null) {
            return false;
        }
        // Without a known current version the method returns false at once and asks
        // HwsdkGetDevStatus in the background; the reply stores the version, so a later call can
        // answer, and marks a new firmware version when the stored one is higher.
        if (HWStringUtils.isEmpty(deviceItem.getDevCurSoftVersion())) {
            HWDeviceSettingsManager.getInstance().HwsdkGetDevStatus(new HWCallBack() {
                @Override
                public void callback(Object code, Object data) {
                    int ret_code = (Integer) code;
                    if (ret_code != 0) {
                    } else {
                        if (null != data && data instanceof HWDevStatus) {
                            HWDevStatus mHWDevStatus = (HWDevStatus) data;
                            deviceItem.setDevCurSoftVersion(mHWDevStatus.version);
                            if (HWUserManager.compareVersion("v" + deviceItem.getDevSoftVersion(), mHWDevStatus.version) > 0) {
                                deviceItem.setNewVersion(true);
                                notifyDeviceState();
                            }
                        }
                    }
                }
            });
            return false;
        } else {
            boolean isDeviceSupport = AndroidROMAdapter.isDeviceSupportFullDuplexVoiceIntercom();
            HWLogUtils.i("AEC isSupportFullDuplexVoiceIntercom (deviceItem, isDeviceSupport) == (" + deviceItem.getDevCurSoftVersion() + ", " + isDeviceSupport + ")");
            return deviceItem.getDevCurSoftVersion().compareTo("v2.0.0.00") > 0 && isDeviceSupport;
        }
    }

    public void getNewFirmwareInfo(final HWBaseDeviceItem deviceItem) {
        if (deviceItem == null) {
            return;
        }
        // Looks up firmware notes by devCode and stores data's text on the item; a nonzero code
        // leaves the item unchanged and broadcasts nothing.
        HWAPIManeger.HwsdkMngGedDevRomInfo(HWUserManager.getInstance().getAccount(), HWUserManager.getInstance().getPassword(), HWStringUtils.getLocaleLanguage(), deviceItem.getDevCode(), new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                int ret_code = (Integer) code;
                if (ret_code == 0) {
                    String content = data.toString();
                    deviceItem.setFirmwareUpgradeContent(content);
                }
            }
        });
    }

    public boolean isDeviceSupportPtzCtl(HWBaseDeviceItem deviceItem) {
        if (null != deviceItem) {
            String devCode = deviceItem.getDevCode();
            if (!TextUtils.isEmpty(devCode)) {
                String[] array = devCode.split("-");
                if (array.length > 3 && !TextUtils.isEmpty(array[3]) && array[3].toCharArray().length > 3) {
                    if (Character.getNumericValue(array[3].toCharArray()[2]) == 1 || Character.getNumericValue(array[3].toCharArray()[2]) == 2) {
                        return true;
                    } else {
                        return true;
                    }
                }
            }
        }
        return true;
    }

    public boolean isSupportRecordFileManage(HWBaseDeviceItem deviceItem) {
        if (null != deviceItem) {
            String devCode = deviceItem.getDevCode();
            if (!TextUtils.isEmpty(devCode)) {
                // Only the prefixes M1M3 and M1M5 qualify; a null item or empty code gives false.
                if (devCode.startsWith("M1M3") || devCode.startsWith("M1M5")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isDeviceSupportTrack(HWBaseDeviceItem deviceItem) {
        if (null != deviceItem) {
            String devCode = deviceItem.getDevCode();
            if (!TextUtils.isEmpty(devCode)) {
                String[] array = devCode.split("-");
                // Needs at least four dash-separated parts with a fourth part longer than three
                // characters whose third character is the digit 2; "X-0-0-1120" passes,
                // "X-0-0-1100" does not. getNumericValue gives letters 10 and up, so they never
                // match.
                if (array.length > 3 && !TextUtils.isEmpty(array[3]) && array[3].toCharArray().length > 3) {
                    if (Character.getNumericValue(array[3].toCharArray()[2]) == 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isMiniDvDevice(HWBaseDeviceItem item) {
        if (null != item) {
            String devCode = item.getDevCode();
            if (!TextUtils.isEmpty(devCode)) {
                if (devCode.equalsIgnoreCase("E1SE-1100-0100-1100-3000-A101") || devCode.equalsIgnoreCase("E1QD-1100-0100-1100-3000-A101")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasBattery(HWBaseDeviceItem item) {
        if (null != item) {
            String devCode = item.getDevCode();
            if (!TextUtils.isEmpty(devCode)) {
                // Decided by the first letter of devCode alone: E, M or B.
                if (devCode.startsWith("E") || devCode.startsWith("M")|| devCode.startsWith("B")) {
                    return true;
                }
            }
        }
        return false;
    }

    // Static, so callers need no instance; devCode starting with B or H counts, and B is also one
    // of the battery prefixes above.
    public static boolean isDoorBellDevice(HWBaseDeviceItem item) {
        if (null != item) {
            String devCode = item.getDevCode();
            if (!TextUtils.isEmpty(devCode)) {
                if (devCode.startsWith("B") || devCode.startsWith("H")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void HwsdkDevPtzCtl(byte cmd, byte speed, byte voiceCtl, HWSimpleCallback<Integer, HWSimpleResponse<Integer>> callback) {
        // Acts on currentDeviceItem; with no current channel no request is sent and the callback
        // is never called. The three methods below follow the same rule, and the data calls send
        // only the device id.
        HWBaseDeviceItem chnnl = getInstance().currentDeviceItem();
        if (null != chnnl) {
            HWAPIManeger.HwsdkDevPtzCtl(chnnl.getnDevID(), chnnl.getnChannal(), cmd, speed, voiceCtl, callback);
        }
    }

    public void HwsdkDevPtzCtlEx(byte cmd, byte speed, byte voiceCtl, HWSimpleCallback<Integer, HWSimpleResponse<Integer>> wrappedCallback) {
        HWBaseDeviceItem chnnl = getInstance().currentDeviceItem();
        if (null != chnnl) {
            HWAPIManeger.HwsdkDevPtzCtlEx(chnnl.getnDevID(), chnnl.getnChannal(), cmd, speed, voiceCtl, wrappedCallback);
        }
    }

    public void HwsdkDevUtFromClientToDev(byte cmd, byte[] getdata, int datalen, HWCallBack callback) {
        HWBaseDeviceItem chnnl = getInstance().currentDeviceItem();
        if (null != chnnl) {
            HWAPIManeger.HwsdkDevUtFromClientToDev(chnnl.getnDevID(), cmd, getdata, datalen, callback);
        }
    }

    public void HwsdkDevUtFromClientToDev(byte cmd, byte[] getdata, HWCallBack callback) {
        HWBaseDeviceItem chnnl = getInstance().currentDeviceItem();
        if (null != chnnl) {
            HWAPIManeger.HwsdkDevUtFromClientToDev(chnnl.getnDevID(), cmd, getdata, callback);
        }
    }


    /**
     * 保存设备的预置位
     */
    public void savePresetPositionNew(int devId, HWPresetPosition presetPosition) {
        if (presetPosition == null) {
            return;
        }
        // Read-modify-write of the whole JSON map: every save reads all devices' presets and
        // writes them all back.
        Map<Integer, List<HWPresetPosition>> presetPositionMap = getPresetPositionMap();
        if (presetPositionMap == null) {//为空的时候要new一个新的map
            presetPositionMap = new HashMap<Integer, List<HWPresetPosition>>();
        }
        List<HWPresetPosition> presetList = null;
        if (presetPositionMap.containsKey(devId)) {
            presetList = presetPositionMap.get(devId);
        }
        if (presetList == null) {
            presetList = new ArrayList<>();
        }
        // Entries are compared with HWPresetPosition.equals; an equal entry is removed and the new
        // one appended, so saving an existing preset moves it to the end with the new fields.
        if (presetList.contains(presetPosition)) {
            HWLogUtils.i("presetPosition 预置位已存在");
            presetList.remove(presetPosition);
        } else {
            HWLogUtils.i("presetPosition 预置位不存在");
        }
        presetList.add(presetPosition);
        presetPositionMap.put(devId, presetList);
        savePresetPositionsNew(presetPositionMap);
    }

    public void deletePresetPositionNew(Integer devID, HWPresetPosition presetPosition) {

        if (presetPosition == null) {
            return;
        }
        Map<Integer, List<HWPresetPosition>> presetPositionMap = getPresetPositionMap();
        if (presetPositionMap == null) {
            return;
        }
        List<HWPresetPosition> presetPositionList = presetPositionMap.get(devID);
        if (presetPositionList == null) {
            return;
        }
        // Writes back only when something was removed.
        if (presetPositionList.contains(presetPosition)) {
            presetPositionList.remove(presetPosition);//移除预置位
            savePresetPositionsNew(presetPositionMap);
        }
    }

    private void savePresetPositionsNew(Map<Integer, List<HWPresetPosition>> positions) {
        if (positions == null) {
            return;
        }
        // Gson writes the Integer device ids as JSON object keys, and the TypeToken in
        // getPresetPositionMap turns them back into Integers.
        String positionString = new Gson().toJson(positions);
        HWCacheUtil.putString(HWAppUtils.getContext(), PRESET_POSITION_SP_KEY, positionString);
    }

    public Map<Integer, List<HWPresetPosition>> getPresetPositionMap() {
        String positionString = HWCacheUtil.getString(HWAppUtils.getContext(), PRESET_POSITION_SP_KEY, "");
        Map<Integer, List<HWPresetPosition>> positions = new Gson().fromJson(positionString, new TypeToken<Map<Integer, List<HWPresetPosition>>>() {
        }.getType());
        // A null parse result becomes an empty map, so callers never receive null.
        if (positions == null) {
            positions = new HashMap<Integer, List<HWPresetPosition>>();
        }
        return positions;
    }

    public void setPresetPositionMapEmpty() {
        HWCacheUtil.putString(HWAppUtils.getContext(), PRESET_POSITION_SP_KEY, "");
    }

    // Returns false only on a serialization IOException; the write itself goes through apply and
    // reports nothing.
    private boolean saveItem(String key, ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListConcurrentHashMap) {
        try {
            String serialStr = serialize(teamItemArrayListConcurrentHashMap);
            saveObject(key, serialStr);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Any exception, such as an unreadable string or stored classes that no longer match, returns
    // null, and callers then keep the map they have.
    private ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> getItem(String key) {
        try {
            String serialStr = getObject(key);
            return deSerialization(serialStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String serialize(ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListConcurrentHashMap) throws IOException {
        long beginTime = System.currentTimeMillis();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(teamItemArrayListConcurrentHashMap);
        // ISO-8859-1 maps each byte to exactly one char, so the bytes survive the trip into a
        // String; URL-encoding then turns control and high chars into plain ASCII escapes before
        // storing.
        String serStr = byteArrayOutputStream.toString("ISO-8859-1");
        serStr = URLEncoder.encode(serStr, "UTF-8");
        objectOutputStream.close();
        byteArrayOutputStream.close();
        Log.d("serial", "序列化耗时为:" + (System.currentTimeMillis() - beginTime));
        return serStr;
    }

    private ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> deSerialization(String str) throws IOException, ClassNotFoundException {
        if (HWStringUtils.isEmpty(str))
            return null;
        long beginTime = System.currentTimeMillis();
        // Undoes serialize step by step: URL-decode, then ISO-8859-1 back to the original bytes,
        // then read the object graph, which keeps items shared between lists as single objects.
        str = URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream;
        objectInputStream = new ObjectInputStream(byteArrayInputStream);
        ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItemArrayListConcurrentHashMap = (ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        Log.d("serial", "反序列化耗时为:" + (System.currentTimeMillis() - beginTime));
        return teamItemArrayListConcurrentHashMap;
    }

    /**
     * 保存对象
     *
     * @param key 保存的key
     * @param obj 保存的String对象
     */
    private void saveObject(String key, String obj) {
        SharedPreferences preferences = HWAppUtils.getContext().getSharedPreferences(DEVICE_CACHE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, obj);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting errors.
        editor.apply();
    }

    /**
     * 读取对象
     *
     * @param key 保存的key
     * @return 返回String对象
     */
    private String getObject(String key) {
        SharedPreferences preferences = HWAppUtils.getContext().getSharedPreferences(DEVICE_CACHE_FILE_NAME, Context.MODE_PRIVATE);
        String result = preferences.getString(key, null);
        return result;
    }

    public void clearAllSharedPreferencesData() {
        SharedPreferences preferences = HWAppUtils.getContext().getSharedPreferences(DEVICE_CACHE_FILE_NAME, Context.MODE_PRIVATE);
        // Clears every key in the device cache file; the refresh paths call it just before
        // saveDeviceItemsToLocal, and both edits go through the same SharedPreferences in order.
        preferences.edit().clear().apply();
    }

    public void registerReceiver(BroadcastReceiver receiver) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION);
        // Receivers registered here get every event of this manager and must pick by the "type"
        // extra; pair each with unRegisterReceiver.
        HWAppUtils.getContext().registerReceiver(receiver, filter);
    }

    public void unRegisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            // Null is ignored; Android throws IllegalArgumentException for a receiver that is not
            // registered.
            HWAppUtils.getContext().unregisterReceiver(receiver);
        }
    }

    // Basic form with only the event type under "type", the extra every overload below also sets.
    public void sendBroadcast(HWDevicesManagerBroadcastType type) {
        Intent i = new Intent();
        i.setAction(BROADCAST_ACTION);
        i.putExtra("type", type);
        HWAppUtils.getContext().sendBroadcast(i);
    }

    // Carries msg under "msg"; HwsdkMngModifyChn uses it for the target group name.
    public void sendBroadcast(HWDevicesManagerBroadcastType type, String msg, boolean flag) {
        Intent i = new Intent();
        i.setAction(BROADCAST_ACTION);
        i.putExtra("type", type);
        i.putExtra("msg", msg);
        HWAppUtils.getContext().sendBroadcast(i);
    }

    // Int under "id": a string resource id for AddError, a return code for RemoveError.
    private void sendBroadcast(HWDevicesManagerBroadcastType type, int id) {
        Intent i = new Intent();
        i.setAction(BROADCAST_ACTION);
        i.putExtra("type", type);
        i.putExtra("id", id);
        HWAppUtils.getContext().sendBroadcast(i);
    }

    // Boolean under "share"; HwsdkMngDelBeshareDevs sends true with Remove so receivers can tell a
    // shared device went away.
    private void sendBroadcast(HWDevicesManagerBroadcastType type, boolean flag) {
        Intent i = new Intent();
        i.setAction(BROADCAST_ACTION);
        i.putExtra("type", type);
        i.putExtra("share", flag);
        HWAppUtils.getContext().sendBroadcast(i);
    }

    // Text under "errorInfo", used both for server error text and for the renamed group name.
    private void sendBroadcast(HWDevicesManagerBroadcastType type, String errorInfo) {
        Intent i = new Intent();
        i.setAction(BROADCAST_ACTION);
        i.putExtra("type", type);
        i.putExtra("errorInfo", errorInfo);
        HWAppUtils.getContext().sendBroadcast(i);
    }

    // Code and text together, under "code" and "errorInfo".
    public void sendBroadcast(HWDevicesManagerBroadcastType type, int code, String errorInfo) {
        Intent i = new Intent();
        i.setAction(BROADCAST_ACTION);
        i.putExtra("type", type);
        i.putExtra("code", code);
        i.putExtra("errorInfo", errorInfo);
        HWAppUtils.getContext().sendBroadcast(i);
    }

    // Event types sent under "type"; enums are Serializable, which lets putExtra carry them.
    public enum HWDevicesManagerBroadcastType {
        HWDeviceManagerBroadcastTypeAdd,//添加设备
        HWDeviceManagerBroadcastTypeRemove,//移除设备
        HWDeviceManagerBroadcastTypeAddGroup,//添加分组
        HWDeviceManagerBroadcastTypeRemoveGroup,//移除分组
        HWDeviceManagerBroadcastTypeModifyGroup,//修改分组
        HWDeviceManagerBroadcastTypeChangeCurrentDevice,//切换当前设备消息
        HWDeviceManagerBroadcastTypeChangeCurrentTeam,//切换当前分组消息
        HWDeviceManagerBroadcastTypeClearAllData,//清空本地所有数据消息
        HWDeviceManagerBroadcastTypeReset,
        HWDeviceManagerBroadcastTypeRefresh,//列表刷新消息
        HWDeviceManagerBroadcastTypeGroupRefresh,//移动设备结束，要改变当前分组信息
        HWDeviceManagerBroadcastTypeDeviceOnline,//设备上线状态回调
        HWDeviceManagerBroadcastTypeMutliPlayback,//同步录像回放
        HWDeviceManagerBroadcastTypeDeviceAlter,//设备变动
        HWDeviceManagerBroadcastTypeDevicePreviewRefresh,//设备预览列表刷新
        HWDeviceManagerBroadcastTypeAddError,//添加出错
        HWDeviceManagerBroadcastTypeRemoveError,//移除出错
        HWDeviceManagerBroadcastTypeModifyError,//修改出错
        HWDeviceManagerBroadcastTypeRefreshError,//获取设备出错
        HWDeviceManagerBroadcastTypeDeviceSleep,//设备休眠成功
        HWDeviceManagerBroadcastTypeDeviceWakeup,//设备唤醒成功

    }

    // Numbered outcomes whose int is read through the value field or value().
    public enum HWDevicesManagerSleepOpCode {
        HWDeviceManagerSleepOpOffline(0),//离线
        HWDeviceManagerSleepOpPending(1),//等待中
        HWDeviceManagerSleepOpSuccess(2),//成功
        HWDeviceManagerSleepOpFailure(3);//失败

        public final int value;

        HWDevicesManagerSleepOpCode(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    public enum HWDevicesManagerWakeupOpCode {
        HWDeviceManagerWakeupOpSuccess(1),//成功
        HWDeviceManagerWakeupOpFailure(0);//失败

        public final int value;

        HWDevicesManagerWakeupOpCode(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }
}
