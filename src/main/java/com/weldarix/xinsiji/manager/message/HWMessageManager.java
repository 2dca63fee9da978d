/*
 * Keeps local alarm messages in step with the server and with picture downloads.
 * HwsdkMngGetHistoryAlarmSize rebuilds one group row per device channel from server counts, and
 * the two FromNet methods store server alarm records as detail rows. Several static FromDB methods
 * read those rows back, the paging ones 20 at a time by msg index. The request*Img methods map
 * each picture name to a local file and ask for missing ones. The listener set in the constructor
 * routes each finished or failed download, through the shared picture fields, to an Intent
 * broadcast whose "type" extra tells screens what to redraw.
 */
package com.weldarix.xinsiji.manager.message;

import android.content.Intent;

import com.galnovik.fivesmart.hwsdk.HWAlarmInfo;
import com.galnovik.fivesmart.hwsdk.HWAlarmSize;
import com.galnovik.fivesmart.hwsdk.HWMsgPushRules;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.message.model.HWDeviceDoorbellHangUpItem;
import com.weldarix.xinsiji.manager.message.model.HWDeviceDoorbellHistoryItem;
import com.weldarix.xinsiji.manager.message.model.HWMessageAlertorGroupItem;
import com.weldarix.xinsiji.manager.message.model.HWMessageAlertorInfoItem;
import com.weldarix.xinsiji.manager.message.model.HWMessagePushTimeBean;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.cloud.CloudApiManager;
import com.weldarix.xinsiji.modules.message.utils.HWMessageGroupComparator;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.TaskExecutors;
import com.orm.SugarRecord;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 消息中心的管理类
 * 1）HWMessageAlertorGroupItem消息组Item  通道相同为同一个Item
 * 2）HWMessageAlertorInfoItem 消息详情Item 用于存储在数据库和展示
 */
public class HWMessageManager {

    /**
     * Every Intent from the sendBroadcast overloads, getMsgItemFromDB and getMsgItemFromNet uses
     * this action. Receivers read the "type" extra, an HWMessageManagerBroadcastType, to tell the
     * events apart.
     */
    public static final String MESSAGE_BROADCAST_ACTION = "com.yunkaiwulian.ukit.HWMessageManagerBroadcast";


    /**
     * Key under which HWCacheUtil keeps the retention in days. setCacheTime writes 7, 15 or 30,
     * and every reader passes DAYS_30 as the default. The value goes to the server with history
     * requests, sets the prune cutoff in deleteOldDBData and sets the time floor in
     * getMsgItemFromDB.
     */
    public static final String MESSAGE_CACHE_TIME_SP_KEY = "MESSAGE_CACHE_TIME_SP_KEY";

    // 推送时间设置
    private final String MESSAGE_PUSH_TIME_START = "MESSAGE_PUSH_TIME_START"; // 推送时间段的开始时间
    /**
     * getMessagePushTime writes these four keys after a successful fetch. When a fetch fails it
     * reads them back, with on and all-day defaulting to 1 and both times to empty strings.
     */
    private final String MESSAGE_PUSH_TIME_END = "MESSAGE_PUSH_TIME_END";     // 推送时间段的结束时间
    private final String MESSAGE_PUSH_IS_ALL_DAY = "MESSAGE_PUSH_IS_ALL_DAY";     // 是否设置了全天推送
    private final String MESSAGE_PUSH_IS_OPEN = "MESSAGE_PUSH_IS_OPEN";     //  是否设置了推送

    /**
     * Retention choices in days. setCacheTime stores one of them, and DAYS_30 is the default
     * wherever the key is read.
     */
    public static final int DAYS_7 = 7;
    public static final int DAYS_15 = 15;
    public static final int DAYS_30 = 30;

    /**
     * 消息管理类的广播类型
     *
     */
    public enum HWMessageManagerBroadcastType {
        /**
         * 网络请求新数据后的刷新广播
         */
        HWMessageManagerBroadcastTypeRequestNewInfoRefresh,

        /**
         * 网络请求新数据后的失败广播
         */
        HWMessageManagerBroadcastTypeRequestNewError,

        /**
         * 网络请求新数据后没有新数据的刷新广播
         */
        HWMessageManagerBroadcastTypeRequestNewZero,

        /**
         * 删除详细消息Item
         */
        HWMessageManagerBroadcastTypeItemDeleteFinish,

        /**
         * 删除详细消息Item的图片
         */
        HWMessageManagerBroadcastTypeItemDeleteImgFinish,
        /**
         * Sent by deleteMessageInfoItemFromImage when the group, the item or the picture path is
         * null.
         */
        HWMessageManagerBroadcastTypeItemDeleteImgError,

        /**
         * 获取到消息；刷新消息数据
         */
        HWMessageManagerBroadcastTypeItemRefresh,

        /**
         * 获取消息数据失败
         */
        HWMessageManagerBroadcastTypeItemError,

        /**
         * 网络请求了也没有新数据
         */
        HWMessageManagerBroadcastTypeItemNotNewData,

        /**
         * 某一天的网络请求之后有消息数据
         */
        HWMessageManagerBroadcastTypeItemDayOK,

        /**
         * 某一天的网络请求之后没消息数据
         */
        HWMessageManagerBroadcastTypeItemDayFail,


        /**
         * 通道消息组界面图片刷新
         */
        HWMessageManagerBroadcastTypeAlarmGroupImageRefresh,

        /**
         * 当前查看的消息详情的图片下载更新
         */
        HWMessageManagerBroadcastTypeAlarmInfoCurrentImageRefresh,

        /**
         * 当前查看的消息详情的图片错误
         */
        HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError,

        /**
         * 其他的消息详情要加载图片了，要刷新一下
         */
        HWMessageManagerBroadcastTypeAlarmInfoAnotherImageRefresh,
        /**
         * 其他的消息详情的图片错误
         */
        HWMessageManagerBroadcastTypeAlarmInfoAnotherImageError,

        /**
         * 其他的消息错误图片，需要重设该消息的ImageArray
         */
        HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull,

        /**
         * push的图片下载出错了
         */
        HWMessageManagerBroadcastPushImageError,

        /**
         * push的图片下载完成了
         */
        HWMessageManagerBroadcastPushImageRefrech
    }

    /**
     * 消息缓存时间类型
     */
    public enum HWMessageCacheTimeType {
        /**
         * setCacheTime maps these, in order, to DAYS_7, DAYS_15 and DAYS_30 before it prunes.
         */
        MESSAGE_CACHE_TIME_7,
        MESSAGE_CACHE_TIME_15,
        MESSAGE_CACHE_TIME_30
    }


    /**
     * 消息今日昨日等的类型
     */
    public enum HWMessageItemType {
        MESSAGE_TODAY,          // 今日
        MESSAGE_YESTERDAY,    // 昨日
        MESSAGE_TWODAY,           // 前日
        MESSAGE_THREEDAY       // 三日
    }

    /**
     * 消息请求查询对应的查询类型
     */
    public enum HWMessageActionType {
        /**
         * getMsgItemFromNet and getDoorbellHistoryFromNet send UP as action 2 with actionLastMsg,
         * DOWN as 3 with actionMsg, and EN as 4 with index 0. The FromDB readers turn UP into
         * MSG_INDEX<? in descending order and DOWN into MSG_INDEX>? in ascending order.
         */
        MESSAGE_ACTION_UP,          // 向上查询，MSG_INDEX小于指定值
        MESSAGE_ACTION_EN,        // 首次查询
        MESSAGE_ACTION_DOWN      // 向下查询，MSG_INDEX大于指定值
    }

    /**
     * 推送的开关天数的类型：
     */
    public enum HWMessagePushTimeType {
        /**
         * getMessagePushTimeOpenType maps the stored values 0, 1, 2 and 3 to these four constants,
         * in order.
         */
        PNTQ_ALL,               // 全天开启
        PNTQ_DAY,        // 白天开启
        PNTQ_NIGHT,    // 晚上开启
        PNTQ_OFF   // 关闭
    }


    /**
     * Volatile, so the double-checked lock in getInstance never hands out a reference to a manager
     * whose constructor has not finished.
     */
    private static volatile HWMessageManager mInstance;

    /**
     * Set at construction and refreshed by deleteOldDBData. That method takes this value's date,
     * at 00:00:00, as the base from which the retention days are subtracted.
     */
    private long messageTimeMillis = 0;

    // 消息组请求中的图片
    private ArrayList<String> mRequestImageList = null;
    // 推送消息的图片
    private String PushImg = null;

    // 检查当前有哪些图片了；
    private ArrayList<String> mCheckActivityRequestPicList = null;

    // 刷新详情图片
    private HWMessageAlertorInfoItem detailInfo = null;
    /**
     * Doorbell counterpart of detailInfo. The download listener checks this record's picture names
     * only after detailInfo does not claim the picture, and before it falls back to the
     * other-picture list.
     */
    private HWDeviceDoorbellHistoryItem hwDeviceDoorbellHistoryItem;
    /**
     * Runs once, through getInstance. It records the time, creates the two shared picture lists
     * and starts pruning of old rows on a background thread. It then registers the download
     * listener, whose routing depends on the fields that the request methods fill in.
     */
    private HWMessageManager() {

        messageTimeMillis = System.currentTimeMillis();
        mRequestImageList = new ArrayList<String>();
        mCheckActivityRequestPicList = new ArrayList<String>();

        // Pruning runs off the calling thread. deleteOldDBData is synchronized on this manager, so
        // it waits for any other synchronized call already in progress.
        TaskExecutors.cachedThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 清除老数据
                deleteOldDBData();
            }
        });

        HWAPIManeger.setDevRecvPicCBListener(new HWAPIManeger.DevRecvPicCBListener() {

            // Handles a finished download. The checks run in a fixed order and the first match
            // wins: the push picture, then pictures queued by requestGroupImg, then the open
            // detail item, then the open doorbell record, and last the list kept for other
            // screens. A picPath containing "null" counts as a failed download everywhere except
            // the last branch. Because the method is synchronized, it locks the listener object,
            // not the manager.
            @Override
            synchronized public void devRecyPicFinish(String tsContext, String picPath) {
                HWLogUtils.d("devRecyPicFinish tsContext = " + tsContext + ",picPath = " + picPath);

                // 当是推送的消息中图片的时候
                if (PushImg != null) {

                    HWLogUtils.e("reg 123123devRecyPicFinish tsContext = " + tsContext + ",picPath = " + picPath);
                    HWLogUtils.e("reg 123123pushPushImg=" + PushImg);
                    HWLogUtils.e("reg 123123图片回调的路径picPath=" + picPath);

                    // Matched by substring, so any callback path that contains the push picture
                    // name takes this branch and stops here, whether it succeeded or not.
                    if (picPath.contains(PushImg)) {
                        if (picPath.contains("null")) {

                            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastPushImageError);
                        } else {

                            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastPushImageRefrech);
                        }
                        return;

                    }
                }

                // Any exception while matching or saving group rows is printed, and the detail,
                // doorbell and other-picture branches still run for the same callback.
                try {
                    // 当是消息组请求的图片的时候
                    if (mRequestImageList != null && mRequestImageList.size() > 0) {
                        // Every path through a match returns right after remove, so the loop never
                        // goes on over the changed list.
                        for (String tempReqPic : mRequestImageList) {
                            HWLogUtils.d("...." + tempReqPic);
                            if (picPath.contains(tempReqPic)) {
                                // Once removed, a later callback for the same path is no longer
                                // treated as a group picture.
                                mRequestImageList.remove(tempReqPic);
                                // A failed group picture sends AnotherImageNull with no msgIndex
                                // or position extras.
                                if (picPath.contains("null")) {
                                    HWLogUtils.d("sendBroadcast HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull");
                                    sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull);
                                    return;
                                }

                                // 查找对应的消息组，刷新组的图片路径
                                List<HWMessageAlertorGroupItem> resultgroup = SugarRecord.find(HWMessageAlertorGroupItem.class, "USER like ?", HWUserManager.getInstance().getAccount());

                                // Every group of the current account is scanned, because only the
                                // local path is known at this point, not which group asked for it.
                                if (resultgroup != null && resultgroup.size() > 0) {
                                    // 刷新组的图片路径
                                    for (HWMessageAlertorGroupItem groupItem : resultgroup) {
                                        // A group matches when its stored picture string is part
                                        // of the requested local path. Every matching row is
                                        // saved, but its paths are filled in only when it has
                                        // none, so paths already chosen are kept.
                                        if (!groupItem.getPicture().isEmpty() &&
                                                tempReqPic.contains(groupItem.getPicture())) {
                                            ArrayList<String> picArray = new ArrayList<>();
                                            picArray.add(picPath);

                                            // The downloaded path becomes both the current and the
                                            // last picture list. HwsdkMngGetHistoryAlarmSize later
                                            // reuses the last list while that file still exists.
                                            if (groupItem.getPicturePathArray() == null
                                                    || groupItem.getPicturePathArray().size() <= 0) {
                                                groupItem.setPicturePaths(picArray);
                                                groupItem.setLastPicturePaths(picArray);
                                                HWLogUtils.d("groupItem.setPicturePaths(" + picArray + ") 1");
                                            }
                                            groupItem.save();

                                        }
                                    }

                                    // 刷新完成需要刷新一下数据
                                    HWLogUtils.d("sendBroadcast HWMessageManagerBroadcastTypeAlarmGroupImageRefresh");
                                    // Sent once after the scan whenever the account has groups,
                                    // even if none of them matched.
                                    sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmGroupImageRefresh);
                                    return;
                                }
                                // When the account has no groups, the completion is consumed
                                // without any broadcast.
                                return;
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // 当前界面 是否有 符合要求得图片个数，或者图片
                if (detailInfo != null &&
                        detailInfo.getPictureArray().contains(tsContext)) {
                    // 包含当前的图片
                    if (picPath.contains("null")) {
                        // On failure for the open detail item, the position is the index of
                        // tsContext among the item's picture names. That position and the item's
                        // msgIndex go out with AnotherImageNull after the path list is saved.
                        int position = detailInfo.getPictureArray().indexOf(tsContext);
                        List<String> picturePathArray = detailInfo.getPicturePathArray();
                        for (String tempPicture : picturePathArray) {
                            if (tempPicture.contains(tsContext)) {

                            }
                        }
                        detailInfo.setPicturePaths(picturePathArray);
                        detailInfo.save();

                        HWLogUtils.d("sendBroadcast HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull");
                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull, detailInfo.getMsgIndex(), position);

                        return;
                    } else {
                        // On success the position is the index of picPath in the local path list.
                        // A path that the item does not hold gives -1, from List.indexOf.
                        int position = detailInfo.getPicturePathArray().indexOf(picPath);
                        HWLogUtils.d("sendBroadcast HWMessageManagerBroadcastTypeAlarmInfoCurrentImageRefresh");
                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageRefresh, detailInfo.getMsgIndex(), position);
                    }
                } else if (hwDeviceDoorbellHistoryItem != null &&
                        hwDeviceDoorbellHistoryItem.getPictureArray().contains(tsContext)) {
                    // 包含当前的图片
                    if (picPath.contains("null")) {
                        // Same handling as the detail item above, for the open doorbell record.
                        int position = hwDeviceDoorbellHistoryItem.getPictureArray().indexOf(tsContext);
                        List<String> picturePathArray = hwDeviceDoorbellHistoryItem.getPicturePathArray();
                        for (String tempPicture : picturePathArray) {
                            if (tempPicture.contains(tsContext)) {

                            }
                        }
                        hwDeviceDoorbellHistoryItem.setPicturePaths(picturePathArray);
                        hwDeviceDoorbellHistoryItem.save();

                        HWLogUtils.d("sendBroadcast HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull");
                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull
                                , hwDeviceDoorbellHistoryItem.getMsgIndex(), position);

                        return;
                    } else {
                        int position = hwDeviceDoorbellHistoryItem.getPicturePathArray().indexOf(picPath);
                        HWLogUtils.d("sendBroadcast HWMessageManagerBroadcastTypeAlarmInfoCurrentImageRefresh");
                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageRefresh
                                , hwDeviceDoorbellHistoryItem.getMsgIndex(), position);
                    }
                } else {
                    // 不包含当前的图片了；先检查是否为空；再做广播刷新
                    if (!picPath.equals("null")) {
                        // 刷新其他的数据，只需要刷新界面就好
                        int anotherPosition = -1;
                        // Here only a path exactly equal to "null" is skipped, not one that merely
                        // contains it. The loop has no break, so the last entry contained in
                        // picPath wins: if picPath contains the second of two queued local paths,
                        // the result is 1, and with no match it stays -1. The int overload puts
                        // the value under "code", not "position".
                        for (int j = 0; j < mCheckActivityRequestPicList.size(); j++) {
                            if (picPath.contains(mCheckActivityRequestPicList.get(j))) {
                                anotherPosition = j;
                            }
                        }

                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoAnotherImageRefresh, anotherPosition);
                    }
                }
            }

            // Handles a failed download in the same order as devRecyPicFinish, but without a
            // push-picture branch. A group picture is matched against errorInfo and dropped from
            // mRequestImageList with no broadcast. The open detail or doorbell item gets
            // CurrentImageError with its msgIndex and the index of tsContext among its picture
            // names. Anything else gets AnotherImageError.
            @Override
            synchronized public void devRecyPicError(String tsContext, String errorInfo) {
                HWLogUtils.d("devRecyPicError tsContext = " + tsContext + ",errorInfo = " + errorInfo);
                try {
                    // 当是消息组请求的图片的时候
                    if (mRequestImageList != null && mRequestImageList.size() > 0) {
                        for (String tempReqPic : mRequestImageList) {
                            if (errorInfo.contains(tempReqPic)) {
                                mRequestImageList.remove(tempReqPic);
                                return;
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // 当前界面 是否有 符合要求得图片个数
                if (detailInfo != null &&
                        detailInfo.getPictureArray().contains(tsContext)) {
                    // 包含当前的图片,获取该图片的位置
                    int position = detailInfo.getPictureArray().indexOf(tsContext);
                    HWLogUtils.d("sendBroadcast HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError");
                    sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError, detailInfo.getMsgIndex(), position);
                } else if (hwDeviceDoorbellHistoryItem != null &&
                        hwDeviceDoorbellHistoryItem.getPictureArray().contains(tsContext)) {
                    // 包含当前的图片,获取该图片的位置
                    int position = hwDeviceDoorbellHistoryItem.getPictureArray().indexOf(tsContext);
                    HWLogUtils.d("sendBroadcast HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError");
                    sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError,
                            hwDeviceDoorbellHistoryItem.getMsgIndex(), position);
                } else {
                    // 刷新报错了
                    HWLogUtils.d("sendBroadcast HWMessageManagerBroadcastTypeAlarmInfoAnotherImageError");
                    sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoAnotherImageError);
                }
            }
        });
    }

    /**
     * @return HWMessageManager实例
     */
    public static HWMessageManager getInstance() {
        // Double-checked locking. The outer test skips the lock once the manager exists, and the
        // inner test stops two racing threads from both running the constructor.
        if (mInstance == null) {
            synchronized (HWMessageManager.class) {
                if (mInstance == null) {
                    mInstance = new HWMessageManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置详情界面Item用于接受图片回调刷新图片用
     * @param hwMessageAlertorInfoItem item
     */
    public void setDetailInfo(HWMessageAlertorInfoItem hwMessageAlertorInfoItem) {
        // While this is set, download callbacks whose tsContext is one of this item's picture
        // names are reported with its msgIndex and a position. Clearing it with setDetailInfoNull
        // lets later callbacks fall through to the doorbell and other-picture branches.
        this.detailInfo = hwMessageAlertorInfoItem;
    }

    /**
     * 清空详情界面的消息Item
     */
    public void setDetailInfoNull() {
        this.detailInfo = null;
    }

    /**
     * 设置详情界面Item用于接受图片回调刷新图片用
     * @param hwDeviceDoorbellHistoryItem item
     */
    public void setDetailInfo(HWDeviceDoorbellHistoryItem hwDeviceDoorbellHistoryItem) {
        // Checked only when detailInfo does not claim the picture. setDoorbellDetailInfoNull
        // clears it.
        this.hwDeviceDoorbellHistoryItem = hwDeviceDoorbellHistoryItem;
    }

    /**
     * 清空详情界面的门铃Item
     */
    public void setDoorbellDetailInfoNull() {
        this.hwDeviceDoorbellHistoryItem = null;
    }

    /**
     * 网络请求新消息的个数，并更新数据库中的Group数据
     */
    synchronized public void HwsdkMngGetHistoryAlarmSize(final int deviceIndex) {
        // Without a network the request is skipped and RequestNewError is sent with no code extra.
        if (HWNetUtil.isNetworkAvailable(HWAppUtils.getContext())) {
            String account = HWUserManager.getInstance().getAccount();
            String password = HWUserManager.getInstance().getPassword();
            String language = HWStringUtils.getLocaleLanguage();
            int cacheDays = HWCacheUtil.getInt(HWAppUtils.getContext(), MESSAGE_CACHE_TIME_SP_KEY, DAYS_30);
            float currentTimeZone = HWDateUtil.getCurrentTimeZoneFloat();
            long currentTimeMillis = System.currentTimeMillis();

            HWAPIManeger.HwsdkMngGetHistoryAlarmSize(account, password, language, deviceIndex,
                    currentTimeZone, cacheDays, new HWCallBack() {
                        // The SDK callback compares status as text with "SUCCESS" and expects data
                        // to be an HWAlarmSize array. A wrong type throws ClassCastException,
                        // which the outer catch turns into RequestNewError.
                        @Override
                        synchronized public void callback(Object status, Object data) {
                            try {
                                // 当返回的数据为空集合的时候
                                HWAlarmSize[] alarmSizes = (HWAlarmSize[]) data;
                                // A null or empty result with status SUCCESS means there are no
                                // new alarms. Every group of the account then gets a zero new
                                // count and RequestNewZero goes out, even when there are no
                                // groups. Any other status sends RequestNewError with code 0.
                                if (alarmSizes == null || alarmSizes.length == 0) {
                                    if ("SUCCESS".equals(status.toString())) {
                                        List<HWMessageAlertorGroupItem> result = SugarRecord.find(HWMessageAlertorGroupItem.class, "USER like ?", HWUserManager.getInstance().getAccount());
                                        if (result != null && result.size() > 0) {
                                            for (HWMessageAlertorGroupItem groupItem : result) {
                                                groupItem.setNewMessageCount(0);
                                                HWLogUtils.d("groupItem.setNewMessageCount() 555 " + groupItem.getDeviceId() + "::0");
                                                groupItem.save();
                                            }

                                            HWLogUtils.d("网络请求消息Group数据成功，服务器没数据");
                                            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewZero);
                                        } else {
                                            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewZero);
                                        }
                                    } else {
                                        HWLogUtils.d("网络请求消息Group数据失败");
                                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewError, 0);
                                    }
                                    return;
                                }

                                // 先处理服务器结果中不存在的group：有详情数据的清零新消息数，没有的删除
                                try {
                                    List<HWMessageAlertorGroupItem> tempGroupList = SugarRecord
                                            .find(HWMessageAlertorGroupItem.class, "USER like ?", HWUserManager.getInstance().getAccount());
                                    if (tempGroupList != null && tempGroupList.size() > 0) {
                                        for (int j = 0; j < tempGroupList.size(); j++) {
                                            boolean isContain = false;
                                            for (HWAlarmSize alarmSize : alarmSizes) {
                                                // A stored group counts as present only when its
                                                // date, device index, channel and channel type all
                                                // equal those of one server entry.
                                                if ((tempGroupList.get(j).getDate() == alarmSize.nDate)
                                                        && tempGroupList.get(j).getDeviceIndex() == alarmSize.nDevIndex
                                                        && tempGroupList.get(j).getChannal() == alarmSize.nChannal
                                                        && tempGroupList.get(j).getChannalType() == alarmSize.nChanType) {
                                                    isContain = true;
                                                    break;
                                                }
                                            }
                                            if (!isContain) {
                                                // The check asks for a first page with
                                                // MESSAGE_ACTION_EN. When that page is empty and a
                                                // network is up, getMsgItemFromDB itself sends
                                                // RequestNewInfoRefresh with deviceRresh 0 before
                                                // this group is deleted.
                                                List<HWMessageAlertorInfoItem> resultInfo = HWMessageManager.getMsgItemFromDB(0, tempGroupList.get(j),
                                                        HWMessageActionType.MESSAGE_ACTION_EN, 0);
                                                if (resultInfo != null && resultInfo.size() > 0) {
                                                    tempGroupList.get(j).setNewMessageCount(0);
                                                    HWLogUtils.d("groupItem.setNewMessageCount() 666 " + tempGroupList.get(j).getDeviceId() + "::0");
                                                    tempGroupList.get(j).save();
                                                } else {
                                                    SugarRecord.deleteInTx(tempGroupList.get(j));
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failure in this clean-up is printed, and the rebuild below
                                    // still runs.
                                    e.printStackTrace();
                                }

                                // Each server entry becomes a fresh group row that replaces any
                                // stored row for the same account, device index, channel and
                                // channel type. The date is not part of that key, unlike in the
                                // presence test above. An exception on one entry stops the loop,
                                // leaves the earlier entries saved and goes to the outer catch.
                                for (HWAlarmSize alarmSize : alarmSizes) {
                                    // 构建各个Group对象
                                    HWMessageAlertorGroupItem tempGroupItem = new HWMessageAlertorGroupItem();
                                    tempGroupItem.setDeviceIndex(alarmSize.nDevIndex);
                                    tempGroupItem.setChannal(alarmSize.nChannal);
                                    tempGroupItem.setChannalType(alarmSize.nChanType);
                                    tempGroupItem.setNewMessageCount(alarmSize.nAlmSize);

                                    tempGroupItem.setDate(alarmSize.nDate);
                                    tempGroupItem.setUser(HWUserManager.getInstance().getAccount()); // 初始化用户；
                                    // 设备id和对应的通道名称
                                    ArrayList<HWBaseDeviceItem> deviceListInfo = HWDevicesManager.getInstance().getAllDeviceList();
                                    if (deviceListInfo != null && deviceListInfo.size() > 0) {
                                        for (HWBaseDeviceItem deviceItem : deviceListInfo) {
                                            if (deviceItem.getnDevID() == tempGroupItem.getDeviceIndex() && deviceItem.getnChannal() == tempGroupItem.getChannal()) {
                                                tempGroupItem.setChannalName(deviceItem.getStrChanName());
                                                tempGroupItem.setDeviceId(deviceItem.getnDevSN());
                                            }
                                        }
                                    }

                                    HWLogUtils.d("groupItem.setNewMessageCount() 777 " + tempGroupItem.getDeviceId() + "::" + alarmSize.nAlmSize);

                                    // 设置图片名和本地保存路径
                                    if (!HWStringUtils.isEmpty(alarmSize.mHWAlarmInfo.picture)) {
                                        tempGroupItem.setPicture(alarmSize.mHWAlarmInfo.picture);
                                        String[] picArray = alarmSize.mHWAlarmInfo.picture.split("\\^");
                                        List<String> picList = Arrays.asList(picArray);
                                        tempGroupItem.setPictures(picList);
                                        ArrayList<String> pictureLocalPathArray = new ArrayList<>();
                                        // Every request method, and the group lookup in the
                                        // download listener, builds this same
                                        // MESSAGE_IMAGE_SAVE_LOCAL_PATH/hw_message_<device>_<channel>_<name>
                                        // path. The format must therefore change in all those
                                        // places at once.
                                        for (String cloudPic : picList) {
                                            // 保存到本地的路径
                                            String localPath = HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator + "hw_message_"
                                                    + tempGroupItem.getDeviceIndex() + "_" + tempGroupItem.getChannal() + "_" + cloudPic;
                                            pictureLocalPathArray.add(localPath);
                                        }
                                        tempGroupItem.setPicturePaths(pictureLocalPathArray);
                                    } else {
                                        // 没有图片时置空
                                        tempGroupItem.setPicture("");
                                        tempGroupItem.setPictures(null);
                                        tempGroupItem.setPicturePaths(null);
                                    }

                                    // 查询数据库中已有的同一Group
                                    List<HWMessageAlertorGroupItem> tempGroupItemList = SugarRecord.find(HWMessageAlertorGroupItem.class,
                                            "USER like ? and DEVICE_INDEX = ? and CHANNAL = ? and  CHANNAL_TYPE = ?", HWUserManager.getInstance().getAccount(),
                                            String.valueOf(tempGroupItem.getDeviceIndex()), String.valueOf(tempGroupItem.getChannal()), String.valueOf(tempGroupItem.getChannalType()));

                                    HWLogUtils.d("GetHistoryAlarmSize::groupItemList length is " + (tempGroupItemList == null ? 0 : tempGroupItemList.size()));

                                    // A stored row's last picture list is carried over only when
                                    // its first file still exists on disk. With several stored
                                    // rows, the last one that qualifies wins.
                                    if (tempGroupItemList != null && tempGroupItemList.size() > 0) {
                                        HWLogUtils.d("GetHistoryAlarmSize::groupItemList is " + tempGroupItemList.toString());
                                        List<String> picPathsDB = null;
                                        for (HWMessageAlertorGroupItem tempItem : tempGroupItemList) {
                                            picPathsDB = tempItem.getLastPicturePathArray();
                                            if (picPathsDB != null && picPathsDB.size() > 0) {
                                                // 本地图片存在时重用为最新的图片
                                                if (new File(picPathsDB.get(0)).exists()) {
                                                    HWLogUtils.d("GetHistoryAlarmSize::There already exists a alarm picture file，you will reuse this picture as the latest alarm picture file!");
                                                    tempGroupItem.setLastPicturePaths(picPathsDB);
                                                }
                                            }
                                        }
                                    }

                                    // getTimeStemp parses srvTime as yyyy-MM-dd HH:mm:ss. A value
                                    // that does not parse gives timestamp 0, which deleteOldDBData
                                    // treats as older than any cutoff.
                                    tempGroupItem.setDateStr(HWDateUtil.getMessageStringDate(getTimeStemp(alarmSize.mHWAlarmInfo.srvTime)));
                                    tempGroupItem.setTimestamp(HWMessageManager.getTimeStemp(alarmSize.mHWAlarmInfo.srvTime));
                                    tempGroupItem.setAlmType(alarmSize.mHWAlarmInfo.AlmType);
                                    tempGroupItem.setAlmInputType(alarmSize.mHWAlarmInfo.almInputType);
                                    // Group rows always carry "1" in Param1, while detail rows
                                    // from getMsgItemFromNet carry the account there.
                                    tempGroupItem.setParam1("1");

                                    // 先删除旧的Group再插入
                                    SugarRecord.deleteAll(HWMessageAlertorGroupItem.class, "USER like ? and DEVICE_INDEX = ? and CHANNAL = ? and  CHANNAL_TYPE = ?",
                                            HWUserManager.getInstance().getAccount(), String.valueOf(tempGroupItem.getDeviceIndex()), String.valueOf(tempGroupItem.getChannal())
                                            , String.valueOf(tempGroupItem.getChannalType()));
                                    // Deleting first and then saving leaves a single row for this
                                    // account, device index, channel and channel type.
                                    tempGroupItem.save();
                                    HWLogUtils.e("-------news请求回来的数据=" + tempGroupItem.toString());
                                }

                                // 所有Group更新完了，通知界面刷新
                                HWLogUtils.d("网络请求消息Group数据成功");
                                // Sent once, after every server entry has been written.
                                sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewInfoRefresh);
                            } catch (Exception e) {
                                e.printStackTrace();
                                HWLogUtils.d("网络请求消息Group数据失败");
                                // A String argument selects the dateStr overload, so the exception
                                // message arrives under "dateStr", not "code".
                                sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewError, e.getMessage());

                                return;
                            }
                        }
                    });
        } else {
            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewError);
        }
    }

    /**
     * Parses with the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone and returns
     * epoch milliseconds. Null or unparsable input, or any other exception, returns 0.
     */
    public static long getTimeStemp(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return sdf.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 请求消息组的图片
     */
    synchronized public void requestGroupImg(final HWMessageAlertorGroupItem groupItem, String cloudPath) {
        // Handles one picture per call. If the local file exists, the group's paths are filled in
        // only when empty, the row is saved, and nothing is downloaded. Otherwise the device SDK
        // is asked for cloudPath; on status 0 the local path is queued in mRequestImageList so the
        // download listener can match the finished file to its group. A nonzero status sends
        // CurrentImageError with msgIndex and position 0.
        HWLogUtils.d("请求GroupItem图片 = " + cloudPath);
        // 检查本地的图片数据是否有了
        String localPath = HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator + "hw_message_"
                + groupItem.getDeviceIndex() + "_" + groupItem.getChannal() + "_" + cloudPath;
        ArrayList<String> pictureLocalPathArray = new ArrayList<>();
        pictureLocalPathArray.add(localPath);
        if (new File(localPath).exists()) {
            // 当最新图片有的时候，需要刷新Group的即时数据
            if (groupItem.getPicturePathArray() == null
                    || groupItem.getPicturePathArray().size() <= 0) {
                groupItem.setPicturePaths(pictureLocalPathArray);
                HWLogUtils.d("groupItem.setPicturePaths(" + pictureLocalPathArray + ") 2");
            }
            groupItem.save();
        } else {
            HWAPIManeger.HwsdkDevGetPic(groupItem.getDeviceIndex(), 2, (byte) 0, 0, cloudPath, new HWCallBack() {
                @Override
                public void callback(Object status, Object data) {
                    HWLogUtils.d("请求GroupItem图片 = " + status);
                    // This callback casts status to int, so the SDK must report an Integer here.
                    if ((int) status != 0) {
                        // 刷新报错了
                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError, 0, 0);
                    } else {
                        mRequestImageList.add(HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                                + "hw_message_" + groupItem.getDeviceIndex() + "_" + groupItem.getChannal() + "_" + cloudPath);
                    }
                }
            });
        }
    }

    /**
     * 请求门铃消息Item的图片
     */
    public void requestAlertorImg(final HWDeviceDoorbellHistoryItem hwDeviceDoorbellHistoryItem) {
        // The whole body runs under this manager's lock. Each picture name is mapped to its local
        // file, and missing files are requested one by one. A request that fails sends
        // CurrentImageError with the record's msgIndex and that picture's index i. The stored path
        // list names where every file will land, whether or not it exists yet.
        synchronized (this) {
            HWLogUtils.d("UKIT", "请求消息Item的图片 = " + hwDeviceDoorbellHistoryItem.toString());

            // 根据图片名生成本地保存路径
            List<String> clodPicPaths = hwDeviceDoorbellHistoryItem.getPictureArray();
            // A record without picture names is left unchanged and is not saved.
            if (clodPicPaths == null || clodPicPaths.size() <= 0) {
                return;
            }

            // 存本地路径
            ArrayList<String> pictureLocalPathArray = new ArrayList<String>();
            for (int i = 0; i < hwDeviceDoorbellHistoryItem.getPictureArray().size(); i++) {
                String tempFilePath = hwDeviceDoorbellHistoryItem.getPictureArray().get(i);
                String tempPath = HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator + "hw_message_"
                        + hwDeviceDoorbellHistoryItem.getDeviceIndex() + "_" + hwDeviceDoorbellHistoryItem.getChannal() + "_" + tempFilePath;
                pictureLocalPathArray.add(tempPath);

                // 本地不存在时请求图片
                if (!new File(tempPath).exists()) {
                    // Copied into a final local so that each callback reports its own picture
                    // index.
                    final int finalI = i;
                    HWAPIManeger.HwsdkDevGetPic(hwDeviceDoorbellHistoryItem.getDeviceIndex(), 2,
                            (byte) hwDeviceDoorbellHistoryItem.getAlmType(), 0, tempFilePath, new HWCallBack() {
                                @Override
                                public void callback(Object status, Object data) {
                                    HWLogUtils.d("UKIT", "请求消息Item的图片 = " + status);
                                    if ((int) status != 0) {
                                        // 请求失败
                                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError, hwDeviceDoorbellHistoryItem.getMsgIndex(), finalI);
                                    }
                                }
                            });
                }
            }
            if (pictureLocalPathArray.size() > 0) {
                hwDeviceDoorbellHistoryItem.setPicturePaths(pictureLocalPathArray);
            }

            // 本地保存路径设置
            hwDeviceDoorbellHistoryItem.save();
        }
    }

    /**
     * 请求消息Item的图片
     */
    public void requestAlertorImg(final HWMessageAlertorInfoItem alertorInfoItem) {
        // Same flow as the doorbell version, for a detail item. Paths for all names are stored and
        // saved, and only files missing on disk are requested from the device SDK.
        synchronized (this) {
            HWLogUtils.d("UKIT", "请求消息Item的图片 = " + alertorInfoItem.toString());

            // 根据图片名生成本地保存路径
            List<String> clodPicPaths = alertorInfoItem.getPictureArray();
            if (clodPicPaths == null || clodPicPaths.size() <= 0) {
                return;
            }

            // 存本地路径
            ArrayList<String> pictureLocalPathArray = new ArrayList<String>();
            for (int i = 0; i < clodPicPaths.size(); i++) {
                String tempFilePath = alertorInfoItem.getPictureArray().get(i);
                String tempPath = HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator + "hw_message_"
                        + alertorInfoItem.getDeviceIndex() + "_" + alertorInfoItem.getChannal() + "_" + tempFilePath;
                HWLogUtils.d("UKIT", "imgPath = " + tempPath);
                pictureLocalPathArray.add(tempPath);

                // 本地不存在时请求图片
                if (!new File(tempPath).exists()) {
                    final int finalI = i;
                    HWAPIManeger.HwsdkDevGetPic(alertorInfoItem.getDeviceIndex(), 2,
                            (byte) alertorInfoItem.getAlmType(), 0, tempFilePath, new HWCallBack() {
                                @Override
                                public void callback(Object status, Object data) {
                                    HWLogUtils.d("UKIT", "请求消息Item的图片 = " + status);
                                    if ((int) status != 0) {
                                        // 请求失败
                                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError, alertorInfoItem.getMsgIndex(), finalI);
                                    }
                                }
                            });
                }
            }
            if (pictureLocalPathArray.size() > 0) {
                alertorInfoItem.setPicturePaths(pictureLocalPathArray);
            }

            // 本地保存路径设置
            alertorInfoItem.save();
        }
    }

    /**
     * 通过云存储请求消息Item的图片
     */
    public synchronized void requestAlertorImgByOSS(final HWMessageAlertorInfoItem alertorInfoItem
            , final CloudApiManager cloudApinManager) {
        // The synchronized method only schedules the work. The runnable runs later on a pooled
        // thread, without holding this manager's lock.
        TaskExecutors.cachedThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {


                HWLogUtils.d("UKIT", "请求消息Item的图片 = " + alertorInfoItem.toString());

                // 根据图片名生成本地保存路径
                List<String> clodPicPaths = alertorInfoItem.getPictureArray();
                if (clodPicPaths == null || clodPicPaths.size() <= 0) {
                    return;
                }

                // 存本地路径
                ArrayList<String> pictureLocalPathArray = new ArrayList<String>();
                for (int i = 0; i < clodPicPaths.size(); i++) {
                    String tempFilePath = alertorInfoItem.getPictureArray().get(i);
                    String tempPath = HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator + "hw_message_"
                            + alertorInfoItem.getDeviceIndex() + "_" + alertorInfoItem.getChannal() + "_" + tempFilePath;
                    HWLogUtils.d("UKIT", "imgPath = " + tempPath);
                    pictureLocalPathArray.add(tempPath);

                    // 本地不存在时请求图片
                    if (!new File(tempPath).exists()) {
                        // The item's third param holds the cloud path saved by getMsgItemFromNet.
                        // A picture missing from the cloud is reported with the push-image error
                        // type, without msgIndex or position.
                        Boolean isFinish = cloudApinManager.isFileHas(alertorInfoItem.getParam3(), tempFilePath);
                        // A null answer skips this picture without any broadcast. Only TRUE starts
                        // the download, and this manager is passed along to requestPicObject.
                        if (Boolean.FALSE.equals(isFinish)) {
                            // 云端没有该图片
                            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastPushImageError);
                        } else if (isFinish != null) {
                            cloudApinManager.requestPicObject(tempFilePath
                                    , alertorInfoItem.getParam3()
                                    , alertorInfoItem.getDeviceIndex()
                                    , alertorInfoItem.getChannal()
                                    , HWMessageManager.this);
                        }
                    }
                }
                // Local paths are stored for every name, including pictures not yet downloaded or
                // missing from the cloud.
                if (pictureLocalPathArray.size() > 0) {
                    alertorInfoItem.setPicturePaths(pictureLocalPathArray);
                }

                // 本地保存路径设置
                alertorInfoItem.save();
            }
        });
    }

    /**
     * 请求消息Item的指定图片
     */
    synchronized public void requestAlertorImg(final HWMessageAlertorInfoItem alertorInfoItem, String picPath, final int anotherPosition) {
        // Fetches one picture of a detail item. If the file already exists, it returns at once
        // without touching the stored paths or saving. Otherwise it requests the file and stores
        // this single local path, but only if the item has no paths yet. An anotherPosition of -1
        // skips tracking. Any other value adds the local path to mCheckActivityRequestPicList
        // after a successful request, and the listener later reports that path's list index, not
        // anotherPosition itself.
        HWLogUtils.d("UKIT", "请求消息Item的图片1 = " + alertorInfoItem.toString());

        ArrayList<String> localArray = new ArrayList<>();

        // 首先检查该文件是否需要下载  (本地是否存在)
        String cloudPath = picPath;
        String tempPath = HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator + "hw_message_"
                + alertorInfoItem.getDeviceIndex() + "_" + alertorInfoItem.getChannal() + "_" + cloudPath;
        localArray.add(tempPath);

        if (new File(tempPath).exists()) {
            return;
        } else {
            // 拿取图片
            HWAPIManeger.HwsdkDevGetPic(alertorInfoItem.getDeviceIndex(), 2,
                    (byte) alertorInfoItem.getAlmType(), 0, cloudPath, new HWCallBack() {
                        @Override
                        public void callback(Object status, Object data) {
                            HWLogUtils.d("UKIT", " 请求消息Item的图片 = " + status);
                            // A failed request always reports position 0, whichever picture was
                            // asked for.
                            if ((int) status != 0) {
                                // 请求失败
                                sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError, alertorInfoItem.getMsgIndex(), 0);
                            } else {
                                if (anotherPosition != -1) {
                                    mCheckActivityRequestPicList.add(HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                                            + "hw_message_" + alertorInfoItem.getDeviceIndex() + "_" + alertorInfoItem.getChannal() + "_" + cloudPath);
                                }
                            }
                        }
                    });
        }

        // 没有本地路径时设置本地路径
        if (alertorInfoItem.getPicturePathArray() == null
                || alertorInfoItem.getPicturePathArray().size() <= 0) {
            alertorInfoItem.setPicturePaths(localArray);
        }

        alertorInfoItem.save();
    }

    /**
     * 清空查看界面数据
     */
    public void clearCheckActivityList() {
        // Resets the list from which the AnotherImageRefresh index is computed, so indexes count
        // from 0 again for paths added afterwards.
        mCheckActivityRequestPicList.clear();
    }


    /**
     * 通过云存储请求消息Item的指定图片
     */
    synchronized public void requestAlertorImgByOSS(final HWMessageAlertorInfoItem alertorInfoItem, final String picPath, final int anotherPosition, final CloudApiManager cloudApiManager) {
        // The same single-picture flow through the cloud manager, run on a pooled thread outside
        // this manager's lock. An existing file returns without saving. Unlike the SDK version,
        // the path is added to mCheckActivityRequestPicList right after requestPicObject is
        // called, not in a result callback.
        TaskExecutors.cachedThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HWLogUtils.d("UKIT", "请求消息Item的图片1 = " + alertorInfoItem.toString());

                ArrayList<String> localArray = new ArrayList<>();

                // 首先检查该文件是否需要下载  (本地是否存在)
                String cloudPath = picPath;
                String tempPath = HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator + "hw_message_"
                        + alertorInfoItem.getDeviceIndex() + "_" + alertorInfoItem.getChannal() + "_" + cloudPath;
                localArray.add(tempPath);

                if (new File(tempPath).exists()) {
                    return;
                } else {
                    Boolean isFinish = cloudApiManager.isFileHas(alertorInfoItem.getParam3(), cloudPath);
                    if (Boolean.FALSE.equals(isFinish)) {
                        // 云端没有该图片
                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastPushImageError);
                    } else if (isFinish != null) {
                        cloudApiManager.requestPicObject(cloudPath, alertorInfoItem.getParam3()
                                , alertorInfoItem.getDeviceIndex(), alertorInfoItem.getChannal(), HWMessageManager.this);

                        if (anotherPosition != -1) {
                            mCheckActivityRequestPicList.add(HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                                    + "hw_message_" + alertorInfoItem.getDeviceIndex() + "_" + alertorInfoItem.getChannal() + "_" + cloudPath);
                        }
                    }
                }


                // 没有本地路径时设置本地路径
                if (alertorInfoItem.getPicturePathArray() == null
                        || alertorInfoItem.getPicturePathArray().size() <= 0) {
                    alertorInfoItem.setPicturePaths(localArray);
                }

                alertorInfoItem.save();
            }
        });

    }

    /**
     * 请求门铃消息Item的指定图片
     */
    synchronized public void requestAlertorImg(final HWDeviceDoorbellHistoryItem hwDeviceDoorbellHistoryItem, String picPath, final int anotherPosition) {
        // Doorbell version of the single-picture request. It has the same early return when the
        // file exists and the same tracking rule for anotherPosition, and it sets the record's
        // paths only when the record has none.
        HWLogUtils.d("UKIT", "请求消息Item的图片1 = " + hwDeviceDoorbellHistoryItem.toString());

        ArrayList<String> localArray = new ArrayList<>();

        // 首先检查该文件是否需要下载  (本地是否存在)
        String cloudPath = picPath;
        String tempPath = HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator + "hw_message_"
                + hwDeviceDoorbellHistoryItem.getDeviceIndex() + "_" + hwDeviceDoorbellHistoryItem.getChannal() + "_" + cloudPath;
        localArray.add(tempPath);

        if (new File(tempPath).exists()) {
            return;
        } else {
            // 拿取图片
            HWAPIManeger.HwsdkDevGetPic(hwDeviceDoorbellHistoryItem.getDeviceIndex(), 2,
                    (byte) hwDeviceDoorbellHistoryItem.getAlmType(), 0, cloudPath, new HWCallBack() {
                        @Override
                        public void callback(Object status, Object data) {
                            HWLogUtils.d("请求消息Item的图片 = " + status);
                            if ((int) status != 0) {
                                // 请求失败
                                sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError, hwDeviceDoorbellHistoryItem.getMsgIndex(), 0);
                            } else {
                                if (anotherPosition != -1) {
                                    mCheckActivityRequestPicList.add(HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                                            + "hw_message_" + hwDeviceDoorbellHistoryItem.getDeviceIndex() + "_" + hwDeviceDoorbellHistoryItem.getChannal() + "_" + cloudPath);
                                }
                            }
                        }
                    });
        }

        // 没有本地路径时设置本地路径
        if (hwDeviceDoorbellHistoryItem.getPicturePathArray() == null
                || hwDeviceDoorbellHistoryItem.getPicturePathArray().size() <= 0) {
            hwDeviceDoorbellHistoryItem.setPicturePaths(localArray);
        }

        hwDeviceDoorbellHistoryItem.save();
    }

    /**
     * 请求推送消息的图片
     */
    public void requestPushImg(final String picture, final int index, final int almYpye, final String channal) {

        // Stored before the request so that the download listener routes the finished picture to
        // its push branch. index is the device index, almYpye is cast to byte, and channal is only
        // logged.
        PushImg = picture;
        // 拿取图片
        HWAPIManeger.HwsdkDevGetPic(index, 2, (byte) almYpye, 0, picture, new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                int result = (int) status;
                HWLogUtils.e("reg getPic callback = " + result);
                HWLogUtils.e("reg getPic picture= " + picture);
                HWLogUtils.e("reg getPic index= " + index);
                HWLogUtils.e("reg getPic almYpye= " + almYpye);
                HWLogUtils.e("reg getPic channal= " + channal);
                if (result != 0) {
                    // 请求失败
                    HWLogUtils.e("requestAlertorImg = HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError");
                    sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastPushImageError);
                }
            }
        });

    }

    /**
     * 消息组修改名字的方法
     * @param deviceItem item
     */
    synchronized public void alterMessageGroupItemChannalName(HWBaseDeviceItem deviceItem) {
        // Renames every group of the account that matches the device's index, channel and channel
        // type. RequestNewInfoRefresh goes out whenever the account has groups, even if none
        // matched, and not at all when it has none.
        List<HWMessageAlertorGroupItem> messageAlertorGroupItems = SugarRecord.find(HWMessageAlertorGroupItem.class, "USER like ? ", HWUserManager.getInstance().getAccount());
        if (messageAlertorGroupItems != null && messageAlertorGroupItems.size() > 0) {
            for (HWMessageAlertorGroupItem groupItem : messageAlertorGroupItems) {
                if (groupItem.getDeviceIndex() == deviceItem.getnDevID() &&
                        groupItem.getChannal() == deviceItem.getnChannal() &&
                        groupItem.getChannalType() == deviceItem.getChnType()) {
                    groupItem.setChannalName(deviceItem.getStrChanName());
                    groupItem.save();
                }
            }
            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewInfoRefresh);
        }
    }

    /**
     * Deletes each record's picture files, then every row with its msg index, whatever the
     * account. One ItemDeleteFinish follows the whole list. Files are removed only when the path
     * list is non-null and the record also has picture names. The method is not synchronized, but
     * deleteAllMessageFromDevice calls it while holding the lock.
     */
    public void delDoorbellHistoryItem(List<HWDeviceDoorbellHistoryItem> alertorInfoItems){
        HWLogUtils.d("alertorInfoItems.size():" + alertorInfoItems.size());

        for (HWDeviceDoorbellHistoryItem item : alertorInfoItems) {
            if (item.getPicturePathArray() != null && item.getPictureArray().size() > 0) {
                for (String path : item.getPicturePathArray()) {
                    HWFileUtil.deleteFileAutarchy(path);
                }
            }
            SugarRecord.deleteAll(HWDeviceDoorbellHistoryItem.class, "MSG_INDEX=?", String.valueOf(item.getMsgIndex()));
        }
        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeItemDeleteFinish);
    }
    /**
     * 消息详情Item的某一项的删除操作
     */
    synchronized public void deleteMessageInfoItems(HWMessageAlertorGroupItem deleteGroup, ArrayList<HWMessageAlertorInfoItem> alertorInfoItems) {
        // removeAll drops these items from the group's in-memory list by equals, before any file
        // or row is touched.
        deleteGroup.getAlertorInfoItems().removeAll(alertorInfoItems);
        HWLogUtils.d("alertorInfoItems.size():" + alertorInfoItems.size());

        // Each item is flagged as deleted, its files are removed when it has both paths and
        // picture names, and it is saved. Then every row with its msg index is deleted, so no row
        // for that index remains.
        for (HWMessageAlertorInfoItem item : alertorInfoItems) {
            item.setDelete(true);
            // 删除本地图片
            if (item.getPicturePathArray() != null && item.getPictureArray().size() > 0) {
                for (String path : item.getPicturePathArray()) {
                    HWFileUtil.deleteFileAutarchy(path);
                }
            }

            // 删除数据库中的数据
            item.save();
            SugarRecord.deleteAll(HWMessageAlertorInfoItem.class, "MSG_INDEX=?", String.valueOf(item.getMsgIndex()));
        }

        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeItemDeleteFinish);
    }

    /**
     * 消息详情Item的某一张图片的删除操作
     */
    synchronized public void deleteMessageInfoItemFromImage(HWMessageAlertorGroupItem deleteGroup, HWMessageAlertorInfoItem alertorInfoItem, String picPath) {

        // Any null argument ends with ItemDeleteImgError and changes nothing.
        if (picPath == null || alertorInfoItem == null || deleteGroup == null) {
            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeItemDeleteImgError);
            return;
        }

        List<String> picArray = alertorInfoItem.getPicturePathArray();
        // 只有图的个数大于1个的时候，才能用当前方法进行操作
        if (picArray.size() > 1) {
            // Only the first path containing picPath is removed and its file deleted; break leaves
            // the loop right after the list changes. With paths ending x_a.jpg and x_b.jpg and
            // picPath "b.jpg", the second path goes. If nothing matches, the unchanged list is
            // still saved and ItemDeleteImgFinish is still sent.
            for (String pic : picArray) {
                if (pic.contains(picPath)) {
                    picArray.remove(pic);
                    // 删除图片
                    HWFileUtil.deleteFileAutarchy(pic);
                    break;
                }
            }

            // 本地保存路径设置
            alertorInfoItem.setPicturePaths(picArray);
            alertorInfoItem.save();

            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeItemDeleteImgFinish);
        } else {

            // 只有一张了 直接删除item
            ArrayList<HWMessageAlertorInfoItem> list = new ArrayList<>();
            list.add(alertorInfoItem);
            // With one picture or none, the whole item goes through deleteMessageInfoItems. That
            // call re-enters this manager's lock and sends ItemDeleteFinish instead of
            // ItemDeleteImgFinish.
            deleteMessageInfoItems(deleteGroup, list);
        }
    }

    /**
     * Doorbell version, without null checks. With more than one path, it removes the first path
     * containing picPath and that file, saves, and sends ItemDeleteImgFinish. Otherwise it deletes
     * every row with the record's msg index, deletes no files here, and sends ItemDeleteFinish.
     */
    synchronized public void deleteDoorbellInfoItemFromImage(HWDeviceDoorbellHistoryItem hwDeviceDoorbellHistoryItem,String picPath) {
        List<String> picArray = hwDeviceDoorbellHistoryItem.getPicturePathArray();
        // 只有图的个数大于1个的时候，才能用当前方法进行操作
        if (picArray.size() > 1) {
            for (String pic : picArray) {
                if (pic.contains(picPath)) {
                    picArray.remove(pic);
                    // 删除图片
                    HWFileUtil.deleteFileAutarchy(pic);
                    break;
                }
            }

            // 本地保存路径设置
            hwDeviceDoorbellHistoryItem.setPicturePaths(picArray);
            hwDeviceDoorbellHistoryItem.save();

            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeItemDeleteImgFinish);
        } else {

            // 只有一张了 直接删除item
            ArrayList<HWDeviceDoorbellHistoryItem> items = new ArrayList<>();
            items.add(hwDeviceDoorbellHistoryItem);
            HWLogUtils.d("alertorInfoItems.size():" + items.size());

            for (HWDeviceDoorbellHistoryItem item : items) {
                // 删除数据库中的数据
                SugarRecord.deleteAll(HWDeviceDoorbellHistoryItem.class, "MSG_INDEX=?", String.valueOf(item.getMsgIndex()));
            }


            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeItemDeleteFinish);
        }
    }

    /**
     * 设置消息缓存的时间
     */
    public void setCacheTime(HWMessageCacheTimeType hwMessageCacheTimeType) {
        // A null type throws NullPointerException from the switch before anything is stored. After
        // storing, pruning runs on a pooled thread, so rows beyond the new window are removed now
        // and not only at the next construction.
        switch (hwMessageCacheTimeType) {
            case MESSAGE_CACHE_TIME_7:
                HWCacheUtil.putInt(HWAppUtils.getContext(), MESSAGE_CACHE_TIME_SP_KEY, DAYS_7);
                break;
            case MESSAGE_CACHE_TIME_15:
                HWCacheUtil.putInt(HWAppUtils.getContext(), MESSAGE_CACHE_TIME_SP_KEY, DAYS_15);
                break;
            case MESSAGE_CACHE_TIME_30:
                HWCacheUtil.putInt(HWAppUtils.getContext(), MESSAGE_CACHE_TIME_SP_KEY, DAYS_30);
                break;
        }

        TaskExecutors.cachedThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 清除老数据
                deleteOldDBData();
            }
        });
    }

    /**
     * 删除指定设备的消息
     */
    synchronized public void deleteAllMessageFromDevice(int deviceIndex, HWMessageCallBack messageCallBack) {
        // Removes everything tied to one device index, across all accounts. Detail and doorbell
        // rows are read before their rows are deleted, because the file clean-up needs their
        // stored paths. Either finish("") or error(text) is called, and RequestNewInfoRefresh is
        // sent in both cases. The doorbell clean-up also sends its own ItemDeleteFinish first. An
        // exception stops the remaining steps and leaves the earlier deletions done.
        HWLogUtils.d("删除某一个设备下的所有消息");
        try {
            // 删除groupItem对应的数据库数据
            SugarRecord.deleteAll(HWMessageAlertorGroupItem.class, " DEVICE_INDEX = ? ", String.valueOf(deviceIndex));

            // 删除消息详情设备的图片数据
            List<HWMessageAlertorInfoItem> deviceInfoItems = SugarRecord.find(HWMessageAlertorInfoItem.class, " DEVICE_INDEX = ? ", String.valueOf(deviceIndex));
            if (deviceInfoItems != null && deviceInfoItems.size() > 0) {
                // deleteItemPic also flags and saves these rows just before the next step deletes
                // them.
                deleteItemPic(deviceInfoItems);
            }

            // 删除对应消息详情item的数据库数据
            SugarRecord.deleteAll(HWMessageAlertorInfoItem.class, "DEVICE_INDEX = ? ", String.valueOf(deviceIndex));

            // 删除HWDeviceDoorbellHangUpItem对应的数据库数据
            SugarRecord.deleteAll(HWDeviceDoorbellHangUpItem.class, "D_IN = ? ", String.valueOf(deviceIndex));


            // 删除门铃消息的图片数据
            List<HWDeviceDoorbellHistoryItem> deviceInfoItem = SugarRecord.find(HWDeviceDoorbellHistoryItem.class, "DEVICE_INDEX = ? ", String.valueOf(deviceIndex));
            if (deviceInfoItem != null && deviceInfoItem.size() > 0) {
                // This helper deletes the doorbell rows by msg index and sends ItemDeleteFinish.
                // The deleteAll below then removes any doorbell rows still stored under this
                // device index.
                delDoorbellHistoryItem(deviceInfoItem);
            }

            // 删除对应门铃消息的数据库数据
            SugarRecord.deleteAll(HWDeviceDoorbellHistoryItem.class, "DEVICE_INDEX = ? ", String.valueOf(deviceIndex));
            // finish runs inside the try, so an exception thrown by the callback itself is also
            // reported to error.
            messageCallBack.finish("");
        } catch (Exception e) {
            messageCallBack.error("删除设备所对应的消息时出现了异常：" + e.toString());
        }
        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewInfoRefresh);
    }

    /**
     * 更新Group中对应设备的信息
     */
    synchronized private void updateGroupItemFromDevice(HWMessageAlertorGroupItem groupItem) {
        // Fills in the channel name and serial only while the group has no device id, matching on
        // device index, channel and channel type. The row is saved on each match.
        HWLogUtils.d("更新GroupItem中的设备ID信息");
        if (HWStringUtils.isEmpty(groupItem.getDeviceId())) {
            ArrayList<HWBaseDeviceItem> deviceListInfo = HWDevicesManager.getInstance().getAllDeviceList();
            if (deviceListInfo != null && deviceListInfo.size() > 0) {
                for (HWBaseDeviceItem deviceItem : deviceListInfo) {
                    if (deviceItem.getnDevID() == groupItem.getDeviceIndex() &&
                            deviceItem.getnChannal() == groupItem.getChannal() &&
                            deviceItem.getChnType() == groupItem.getChannalType()) {
                        groupItem.setChannalName(deviceItem.getStrChanName());
                        groupItem.setDeviceId(deviceItem.getnDevSN());
                        groupItem.save();
                    }
                }
            }
        }
    }

    /**
     * 删除老的数据库数据；以及对应的本地图片数据
     */
    synchronized private void deleteOldDBData() {
        // The cutoff is the date string for now plus 00:00:00, minus the retention days. Group
        // rows are removed by TIMESTAMP and detail rows by ALERTOR_TIME_TIMESTAMP, for all
        // accounts. Detail rows are loaded first so their files can be deleted before the rows
        // are.
        HWLogUtils.d("删除指定天数之前的所有消息数据");
        messageTimeMillis = System.currentTimeMillis();

        long timeStamp = HWDateUtil.getTimeMillis(HWDateUtil.getMessageStringDate(messageTimeMillis) + " 00:00:00");
        int chacheTimeDay = HWCacheUtil.getInt(HWAppUtils.getContext(), MESSAGE_CACHE_TIME_SP_KEY, DAYS_30);
        // The L suffix keeps this in long. With 30 days the product is 2,592,000,000 ms, which
        // would overflow int.
        long saveTimeStamp = timeStamp - (chacheTimeDay * 24 * 60 * 60 * 1000L);

        try {
            // 删除消息Groups的数据库数据
            SugarRecord.deleteAll(HWMessageAlertorGroupItem.class, "TIMESTAMP < ? ", String.valueOf(saveTimeStamp));

            // 删除对应消息详情item的数据库数据
            List<HWMessageAlertorInfoItem> deleteInfoList = SugarRecord.find(
                    HWMessageAlertorInfoItem.class, "ALERTOR_TIME_TIMESTAMP < ? ", String.valueOf(saveTimeStamp));
            // 删除本地图片
            deleteItemPic(deleteInfoList);
            SugarRecord.deleteAll(HWMessageAlertorInfoItem.class, "ALERTOR_TIME_TIMESTAMP < ? ", String.valueOf(saveTimeStamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除消息item对应的图片文件
     */
    synchronized private void deleteItemPic(List<HWMessageAlertorInfoItem> alertorInfoItems) {
        // Flags every item as deleted, including items with no path list, and deletes each stored
        // file. It then saves all items in one transaction; callers delete the rows afterwards.
        HWLogUtils.d("删除指定消息对应的图片文件");

        // 删除本地图片
        for (HWMessageAlertorInfoItem infoItem : alertorInfoItems) {
            infoItem.setDelete(true);
            if (infoItem.getPicturePathArray() == null) {
                continue;
            }
            for (String path : infoItem.getPicturePathArray()) {
                HWFileUtil.deleteFileAutarchy(path);
                HWLogUtils.d("删除指定消息对应的图片文件OK = " + path);

            }
        }
        // 批量存储
        SugarRecord.saveInTx(alertorInfoItems);
    }

    /**
     * 设置推送时间段
     */
    public void setMessagePushTime(final HWMsgPushRules msgPushRules, final HWMessageCallBack messageCallBack) {

        // Passes the rule fields to the SDK unchanged. On status 0, finish receives the same rules
        // object; otherwise error gets data's text. Only getMessagePushTime refreshes the local
        // copy under the push keys.
        HWAPIManeger.HwsdkMngSetPushMsgRules(msgPushRules.msgOn, msgPushRules.isAllDay,
                msgPushRules.startTime, msgPushRules.endTime, new HWCallBack() {
                    @Override
                    public void callback(Object status, Object data) {
                        if ((int) status == 0) {
                            messageCallBack.finish(msgPushRules);
                        } else {
                            messageCallBack.error(data.toString());
                        }
                    }
                });
    }

    /**
     * 获取推送开关和推送时间段
     */
    public void getMessagePushTime(final HWMessageCallBack messageCallBack) {
        // On status 0 the server rules are cached under the four push keys and returned. On any
        // other status the callback still gets finish, never error, with rules rebuilt from that
        // cache.
        HWAPIManeger.HwsdkMngGetPushMsgRules(new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                if ((int) status == 0) {
                    HWMsgPushRules msgPushRules = (HWMsgPushRules) data;

                    // 得到之后做存储
                    HWCacheUtil.putInt(HWAppUtils.getContext(), MESSAGE_PUSH_IS_OPEN, msgPushRules.msgOn);
                    HWCacheUtil.putInt(HWAppUtils.getContext(), MESSAGE_PUSH_IS_ALL_DAY, msgPushRules.isAllDay);
                    HWCacheUtil.putString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_START, msgPushRules.startTime);
                    HWCacheUtil.putString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_END, msgPushRules.endTime);

                    HWLogUtils.e("messageCallBack.finish");
                    messageCallBack.finish(msgPushRules);
                } else {
                    // 获取失败时返回本地存储的数据
                    HWMsgPushRules msgPushRules;

                    msgPushRules = new HWMsgPushRules();
                    msgPushRules.msgOn = HWCacheUtil.getInt(HWAppUtils.getContext(), MESSAGE_PUSH_IS_OPEN, 1);
                    msgPushRules.isAllDay = HWCacheUtil.getInt(HWAppUtils.getContext(), MESSAGE_PUSH_IS_ALL_DAY, 1);
                    msgPushRules.startTime = HWCacheUtil.getString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_START, "");
                    msgPushRules.endTime = HWCacheUtil.getString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_END, "");


                    HWLogUtils.e("messageCallBack.finish1");
                    messageCallBack.finish(msgPushRules);
                }
            }
        });
    }

    // 自定义的推送设置的缓存key
    private final String MESSAGE_PUSH_TIME_TYPE = "HW_MESSAGE_PUSH_TIME_TYPE";
    /**
     * Keys for a locally chosen push period. Of these, getMessagePushTimeOpenType reads
     * MESSAGE_PUSH_TIME_NO_TYPE.
     */
    private final String MESSAGE_PUSH_TIME_NO_TYPE = "HW_MESSAGE_PUSH_TIME_NO_TYPE";
    private final String MESSAGE_PUSH_TIME_NIGHT = "HW_MESSAGE_PUSH_TIME_NIGHT";
    private final String MESSAGE_PUSH_TIME_DAY = "HW_MESSAGE_PUSH_TIME_DAY";
    private final String MESSAGE_PUSH_TIME_NIGHT_ITEM = "HW_MESSAGE_PUSH_TIME_NIGHT_ITEM";
    private final String MESSAGE_PUSH_TIME_DAY_ITEM = "HW_MESSAGE_PUSH_TIME_DAY_ITEM";

    /**
     * 获取自定义的推送设置的type
     */
    public HWMessagePushTimeType getMessagePushTimeOpenType() {
        // The stored value defaults to 0. Values 0 to 3 map to ALL, DAY, NIGHT and OFF, and any
        // other value also yields PNTQ_ALL.
        int temp = HWCacheUtil.getInt(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_NO_TYPE, 0);
        HWMessagePushTimeType type = HWMessagePushTimeType.PNTQ_ALL;
        switch (temp) {
            case 0:
                type = HWMessagePushTimeType.PNTQ_ALL;
                break;
            case 1:
                type = HWMessagePushTimeType.PNTQ_DAY;
                break;
            case 2:
                type = HWMessagePushTimeType.PNTQ_NIGHT;
                break;
            case 3:
                type = HWMessagePushTimeType.PNTQ_OFF;
                break;
        }
        return type;
    }


    /**
     * 发送消息管理类的广播
     *
     */
    public void sendBroadcast(HWMessageManagerBroadcastType type) {
        // Sets only the "type" extra, so receivers that read "code", "msgIndex" or "position" find
        // them absent.
        Intent intent = new Intent();
        intent.setAction(MESSAGE_BROADCAST_ACTION);
        intent.putExtra("type", type);
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    /**
     * 发送广播 带错误码
     *
     */
    private void sendBroadcast(HWMessageManagerBroadcastType type, int code) {
        // Used for error codes and, from the download listener, for the AnotherImageRefresh list
        // index.
        Intent intent = new Intent();
        intent.setAction(MESSAGE_BROADCAST_ACTION);
        intent.putExtra("type", type);
        intent.putExtra("code", code);
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    /**
     * 类型带日期的
     */
    private void sendBroadcast(HWMessageManagerBroadcastType type, String dateStr) {
        // Although the extra is named "dateStr", HwsdkMngGetHistoryAlarmSize also uses it to carry
        // exception text.
        Intent intent = new Intent();
        intent.setAction(MESSAGE_BROADCAST_ACTION);
        intent.putExtra("type", type);
        intent.putExtra("dateStr", dateStr);
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    /**
     * 类型带msgIndex和图片位置的
     */
    private void sendBroadcast(HWMessageManagerBroadcastType type, int msgIndex, int position) {
        // msgIndex identifies the item and position the picture within it. Callers pass 0, or -1
        // from indexOf, when there is no real index.
        Intent intent = new Intent();
        intent.setAction(MESSAGE_BROADCAST_ACTION);
        intent.putExtra("type", type);
        intent.putExtra("msgIndex", msgIndex);
        intent.putExtra("position", position);
        HWAppUtils.getContext().sendBroadcast(intent);
    }


    /*
        推送时间段和字符串、byte数组之间的转换
         */
    private String makePushTimeBeanToString(HWMessagePushTimeBean[] pushTimes) {
        // Writes each period as fromHour,fromMinute,toHour,toMinute and joins periods with ";",
        // with no trailing separator. Periods 8:00-18:00 and 22:00-6:00 become
        // "8,0,18,0;22,0,6,0". Null or empty input gives "".
        if (pushTimes != null && pushTimes.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < pushTimes.length; i++) {
                HWMessagePushTimeBean timeBean = pushTimes[i];
                stringBuilder.append(timeBean.getFromHour() + ",");
                stringBuilder.append(timeBean.getFromMinute() + ",");
                stringBuilder.append(timeBean.getToHour() + ",");
                if (i != pushTimes.length - 1)
                    stringBuilder.append(timeBean.getToMinute() + ";");
                else
                    stringBuilder.append(timeBean.getToMinute());
            }
            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * Reverses makePushTimeBeanToString, and empty input returns null. A period with fewer than
     * four fields stops parsing, leaving its slot and later slots null in an array that keeps its
     * full length. A non-numeric field throws NumberFormatException to the caller.
     */
    private HWMessagePushTimeBean[] obtainPushTimeBeans(String string) {
        if (HWStringUtils.isEmpty(string))
            return null;
        String[] times = string.split(";");
        HWMessagePushTimeBean[] pushTimes = new HWMessagePushTimeBean[times.length];
        for (int i = 0; i < times.length; i++) {
            String[] custom = times[i].split(",");
            if (custom.length >= 4) {
                HWMessagePushTimeBean pushTime = new HWMessagePushTimeBean();
                pushTime.setFromHour(Integer.parseInt(custom[0]));
                pushTime.setFromMinute(Integer.parseInt(custom[1]));
                pushTime.setToHour(Integer.parseInt(custom[2]));
                pushTime.setToMinute(Integer.parseInt(custom[3]));
                pushTimes[i] = pushTime;
            } else {
                break;
            }
        }
        return pushTimes;
    }

    // 每个byte表示半小时，1表示开启
    private HWMessagePushTimeBean[] obtainPushTimeBeans(byte[] byteArray) {
        // Each run of 1 bytes becomes one period. Index i stands for hour i/2, at minute 30 when i
        // is odd. For a 48-byte array with ones at 16 to 35, the result is 8:00 to 18:00.
        List<HWMessagePushTimeBean> pushTimeList = new ArrayList<HWMessagePushTimeBean>();
        HWMessagePushTimeBean tempBean = null;
        byte currByte;

        for (int i = 0; i < byteArray.length; i++) {
            currByte = byteArray[i];
            if (currByte == 1) {
                // A run starts at index 0 or right after a 0 byte. When it starts on the last
                // byte, a 0:00 end is set here, and the final check below overrides it.
                if (i == 0 || byteArray[i - 1] == 0) {
                    tempBean = new HWMessagePushTimeBean();
                    pushTimeList.add(tempBean);
                    tempBean.setFromHour(i / 2);
                    if (i % 2 == 1) {
                        tempBean.setFromMinute(30);
                    } else {
                        tempBean.setFromMinute(0);
                    }

                    if (i == byteArray.length - 1) {
                        tempBean.setToHour(0);
                        tempBean.setToMinute(0);
                    }
                }
                // A run ending before the last byte closes at i/2 and 30 for even i, or at (i+1)/2
                // and 0 for odd i. A run that reaches the last byte closes at length/2 hours,
                // which is 24:00 for 48 bytes.
                if (i == byteArray.length - 1) {

                } else if (byteArray[i + 1] == 0) {
                    if (tempBean != null) {
                        if (i % 2 == 0) {
                            tempBean.setToHour(i / 2);
                            tempBean.setToMinute(30);
                        } else {
                            tempBean.setToHour((i + 1) / 2);
                            tempBean.setToMinute(0);
                        }
                    }
                }
                if (i == byteArray.length - 1) {
                    if (currByte == 1) {
                        if (tempBean != null) {
                            tempBean.setToHour((i + 1) / 2);
                            tempBean.setToMinute(0);
                        }
                    }
                }
            }
        }

        // With no 1 bytes, the result is one period with only toHour set to 24.
        if (pushTimeList.size() <= 0) {
            HWMessagePushTimeBean[] pushTimes = new HWMessagePushTimeBean[1];
            pushTimes[0] = new HWMessagePushTimeBean();
            pushTimes[0].setToHour(24);
            return pushTimes;
        } else {
            // 最后一个和第一个首尾相连时拼起来；
            if (pushTimeList.get(0).getFromHour() == 0 &&
                    pushTimeList.get(0).getFromMinute() == 0 &&
                    pushTimeList.get(pushTimeList.size() - 1).getToHour() == 24 &&
                    pushTimeList.get(pushTimeList.size() - 1).getToMinute() == 0) {

                // 拼起来
                if (pushTimeList.size() > 1) {
                    // A run from 0:00 and a run ending at 24:00 form one period across midnight:
                    // the first takes the last run's start, and the last run is dropped. With ones
                    // at 0 to 11 and 44 to 47, the periods 0:00-6:00 and 22:00-24:00 become
                    // 22:00-6:00. A single run covering the whole day stays 0:00-24:00.
                    pushTimeList.get(0).setFromHour(pushTimeList.get(pushTimeList.size() - 1).getFromHour());
                    pushTimeList.get(0).setFromMinute(pushTimeList.get(pushTimeList.size() - 1).getFromMinute());
                    // 移除最后一个数据
                    pushTimeList.remove(pushTimeList.size() - 1);
                }
            }
            HWMessagePushTimeBean[] pushTimes = new HWMessagePushTimeBean[pushTimeList.size()];
            for (int i = 0; i < pushTimes.length; i++) {
                pushTimes[i] = pushTimeList.get(i);
            }

            return pushTimes;
        }
    }

    /**
     * 从数据库读取当前用户的Group消息
     */
    public static List<HWMessageAlertorGroupItem> getMsgGroupFromDB() {
        // Returns an empty list when no account is set. Groups are read newest id first. A group
        // with new messages is kept; a group without them is kept only if it still has undeleted
        // detail rows, and is deleted otherwise. When anything is kept, all of the account's group
        // rows are deleted and the kept list is saved in one transaction. An exception returns
        // what was gathered so far, unsorted.
        List<HWMessageAlertorGroupItem> groupArray = new ArrayList<>();
        try {
            if (!HWStringUtils.isEmpty(HWUserManager.getInstance().getAccount())) {
                List<HWMessageAlertorGroupItem> groupItemList = SugarRecord.find(HWMessageAlertorGroupItem.class,
                        "USER like ?", new String[]{HWUserManager.getInstance().getAccount()}, null
                        , "ID desc", null);
                if (groupItemList != null && groupItemList.size() > 0) {

                    for (int j = 0; j < groupItemList.size(); j++) {
                        HWMessageAlertorGroupItem alertorGroupItem = groupItemList.get(j);

                        if (alertorGroupItem != null) {
                            if (alertorGroupItem.getNewMessageCount() == 0) {
                                // 当含有数据的时候，加入Group中；不含有数据的时候，没新消息不加入，并且删除对应Group数据库数据
                                if (msgItemExistOfGroupInDB(alertorGroupItem)) {
                                    // contains relies on the group's equals to skip duplicates.
                                    if (!groupArray.contains(alertorGroupItem)) {
                                        groupArray.add(alertorGroupItem);
                                    }
                                } else {
                                    SugarRecord.deleteInTx(alertorGroupItem);
                                }
                            } else {
                                if (!groupArray.contains(alertorGroupItem)) {
                                    groupArray.add(alertorGroupItem);
                                }
                            }
                        }
                    }
                }

                // 更新
                if (groupArray.size() > 0) {
                    SugarRecord.deleteAll(HWMessageAlertorGroupItem.class, "USER like ?"
                            , HWUserManager.getInstance().getAccount());
                    SugarRecord.saveInTx(groupArray);
                }
            }

            // 按时间排序
            Collections.sort(groupArray, new HWMessageGroupComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupArray;
    }

    /**
     * 获取指定某一天的消息详情数据 数据库
     */
    public static List<HWMessageAlertorInfoItem> getDayMsgItemFromDB(HWMessageAlertorGroupItem queryGroupItem, String queryDay) {
        try {

            HWLogUtils.d("getDayMsgItemFromDB->queryDay::deviceIndex::channal::channalType::isDelete==" + queryDay + "::" + queryGroupItem.getDeviceIndex() + "::" + queryGroupItem.getChannal() + "::" + queryGroupItem.getChannalType());
            // Filters by day and device index only, so every channel and channel type of the
            // device is returned, rows flagged as deleted included, newest msg index first. It
            // returns null, not an empty list, when nothing matches or the query fails.
            List<HWMessageAlertorInfoItem> alertorInfoItems = SugarRecord.find(HWMessageAlertorInfoItem.class,
                    "ALERTOR_TIME_DAY = ? and DEVICE_INDEX = ?  "
                    , new String[]{queryDay, String.valueOf(queryGroupItem.getDeviceIndex())}, null
                    , "MSG_INDEX desc", null);

            HWLogUtils.d("getDayMsgItemFromDB->" + "从数据库读取消息详细数据数量为 " + (alertorInfoItems == null ? "null" : alertorInfoItems.size()));
            HWLogUtils.d("getDayMsgItemFromDB->alertorInfoItems==" + (alertorInfoItems == null ? "null" : alertorInfoItems.toString()));
            if (alertorInfoItems != null && alertorInfoItems.size() > 0) {
                return alertorInfoItems;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 获取指定某一天的消息详情数据（去重，最多1000条）
     */
    public static List<HWMessageAlertorInfoItem> getDayAllMsgFromDB(HWMessageAlertorGroupItem queryGroupItem, String queryDay) {
        try {

            HWLogUtils.d("getDayMsgItemFromDB->queryDay::deviceIndex::channal::channalType::isDelete==" + queryDay + "::" + queryGroupItem.getDeviceIndex() + "::" + queryGroupItem.getChannal() + "::" + queryGroupItem.getChannalType());
            // Unlike getDayMsgItemFromDB, this also filters by channel, channel type and IS_DELETE
            // 0, matches the day with LIKE, and caps the result at 1000 rows by msg index
            // descending. Duplicates by equals are dropped, keeping the first and the order. It
            // returns null when nothing matches or on error.
            List<HWMessageAlertorInfoItem> alertorInfoItems = SugarRecord.find(HWMessageAlertorInfoItem.class,
                    "ALERTOR_TIME_DAY like ? and DEVICE_INDEX = ? and CHANNAL = ? and CHANNAL_TYPE = ? and IS_DELETE = ?"
                    , new String[]{queryDay, String.valueOf(queryGroupItem.getDeviceIndex()), String.valueOf(queryGroupItem.getChannal()), String.valueOf(queryGroupItem.getChannalType()), "0"}, null
                    , "MSG_INDEX desc", "1000");

            HWLogUtils.d("getDayMsgItemFromDB->" + "从数据库读取消息详细数据数量为 " + (alertorInfoItems == null ? "null" : alertorInfoItems.size()));
            HWLogUtils.d("getDayMsgItemFromDB->alertorInfoItems==" + (alertorInfoItems == null ? "null" : alertorInfoItems.toString()));
            if (alertorInfoItems != null && alertorInfoItems.size() > 0) {

                List<HWMessageAlertorInfoItem> saveInfoArray = new ArrayList<HWMessageAlertorInfoItem>();
                if (alertorInfoItems.size() > 1) {
                    for (int k = 0; k < alertorInfoItems.size(); k++) {
                        if (!saveInfoArray.contains(alertorInfoItems.get(k))) {
                            saveInfoArray.add(alertorInfoItems.get(k));
                        }
                    }

                } else {
                    saveInfoArray.addAll(alertorInfoItems);
                }

                return saveInfoArray;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从数据库读取Group对应的消息详情，每次最多20条
     */
    public static List<HWMessageAlertorInfoItem> getMsgItemFromDB(int msgIndex, HWMessageAlertorGroupItem queryGroupItem, HWMessageActionType actionType, int queryMsgIndex) {
        try {

            // Builds one paged query of at most 20 rows. The where string joins the time floor,
            // the group key and the msg-index bound in that order, and params must list values in
            // the same order. For device 4, channel 1, type 0, a group older than two days,
            // MESSAGE_ACTION_UP and msgIndex 100, the clause is ALERTOR_TIME_TIMESTAMP>? and
            // DEVICE_INDEX=? and CHANNAL=? and CHANNAL_TYPE=? and IS_DELETE=? and MSG_INDEX<?,
            // with params floor, 4, 1, 0, 0, 100, sorted MSG_INDEX desc.
            long currentTimeMillis = System.currentTimeMillis();

            String timeWhereStr = "";
            String msgIndexWhereStr = "";
            String timeStr = "";
            String actionActionStr = " desc";
            String actionWhereStr = "DEVICE_INDEX=? and CHANNAL=? and ";

            // Group的最新消息早于前天零点时，按时间戳范围查询
            if (queryGroupItem.getTimestamp() < (HWDateUtil.getTimeMillis(HWDateUtil.getMessageStringDate( currentTimeMillis) + " 00:00:00") - 24 * 3600 * 1000 * 2)) {
                timeWhereStr = "ALERTOR_TIME_TIMESTAMP>? and ";
                // The floor is the date for now at 00:00:00 minus the retention days, 30 by
                // default. The L keeps this product in long, while the two-day test above fits in
                // int at 172,800,000 ms.
                timeStr = String.valueOf(HWDateUtil.getTimeMillis(HWDateUtil.getMessageStringDate( currentTimeMillis) + " 00:00:00")
                        - 24 * 3600 * 1000L * HWCacheUtil.getInt(HWAppUtils.getContext(), MESSAGE_CACHE_TIME_SP_KEY, DAYS_30));
            }

            // UP bounds the page below the msgIndex argument. DOWN keeps the queryMsgIndex
            // argument as its lower bound. EN has no bound, and the index goes unused.
            switch (actionType) {
                // 上滑
                case MESSAGE_ACTION_UP:
                    msgIndexWhereStr = " and MSG_INDEX<?";
                    actionActionStr = " desc";
                    queryMsgIndex = msgIndex;

                    break;
                // 首次查询
                case MESSAGE_ACTION_EN:
                    queryMsgIndex = 0;
                    break;
                // 下滑
                case MESSAGE_ACTION_DOWN:
                    msgIndexWhereStr = " and MSG_INDEX>?";
                    actionActionStr = " asc";
                    break;
            }

            String[] params;

            if (HWStringUtils.isEmpty(msgIndexWhereStr)) {
                // Channel type 3 groups match on PARAM1, which getMsgItemFromNet fills with the
                // account. They therefore gather the account's type-3 messages from every device
                // and channel.
                if (queryGroupItem.getChannalType() == 3) {
                    actionWhereStr = " PARAM1=? and ";
                    if (HWStringUtils.isEmpty(timeStr)) {

                        params = new String[]{HWUserManager.getInstance().getAccount(), String.valueOf(queryGroupItem.getChannalType()), "0"};
                    } else {

                        params = new String[]{timeStr,
                                HWUserManager.getInstance().getAccount(), String.valueOf(queryGroupItem.getChannalType()), "0"};
                    }
                } else {
                    if (HWStringUtils.isEmpty(timeStr)) {

                        params = new String[]{String.valueOf(queryGroupItem.getDeviceIndex()),
                                String.valueOf(queryGroupItem.getChannal()),
                                String.valueOf(queryGroupItem.getChannalType()), "0"};
                    } else {

                        params = new String[]{timeStr,
                                String.valueOf(queryGroupItem.getDeviceIndex()),
                                String.valueOf(queryGroupItem.getChannal()),
                                String.valueOf(queryGroupItem.getChannalType()), "0"};
                    }
                }
            } else {
                if (queryGroupItem.getChannalType() == 3) {
                    actionWhereStr = " PARAM1=? and ";
                    if (HWStringUtils.isEmpty(timeStr)) {

                        params = new String[]{HWUserManager.getInstance().getAccount(),
                                String.valueOf(queryGroupItem.getChannalType()), "0", String.valueOf(queryMsgIndex)};
                    } else {

                        params = new String[]{timeStr,
                                HWUserManager.getInstance().getAccount(), String.valueOf(queryGroupItem.getChannalType()), "0", String.valueOf(queryMsgIndex)};
                    }
                } else {
                    if (HWStringUtils.isEmpty(timeStr)) {

                        params = new String[]{String.valueOf(queryGroupItem.getDeviceIndex()),
                                String.valueOf(queryGroupItem.getChannal()),
                                String.valueOf(queryGroupItem.getChannalType()), "0", String.valueOf(queryMsgIndex)};
                    } else {

                        params = new String[]{timeStr,
                                String.valueOf(queryGroupItem.getDeviceIndex()),
                                String.valueOf(queryGroupItem.getChannal()),
                                String.valueOf(queryGroupItem.getChannalType()), "0", String.valueOf(queryMsgIndex)};
                    }
                }
            }

            String whereStr = timeWhereStr + actionWhereStr + "CHANNAL_TYPE=? and IS_DELETE=?" + msgIndexWhereStr;

            List<HWMessageAlertorInfoItem> alertorInfoItems = SugarRecord.find(HWMessageAlertorInfoItem.class,
                    whereStr, params, null, "MSG_INDEX" + actionActionStr, "20");
            // Duplicates by equals are removed, keeping the first of each and the sort order.
            if (alertorInfoItems != null && alertorInfoItems.size() > 0) {
                List<HWMessageAlertorInfoItem> saveInfoArray = new ArrayList<HWMessageAlertorInfoItem>();
                if (alertorInfoItems.size() > 1) {
                    for (HWMessageAlertorInfoItem saveItem : alertorInfoItems) {
                        if (!saveInfoArray.contains(saveItem)) {
                            saveInfoArray.add(saveItem);
                        }
                    }

                } else {
                    saveInfoArray.addAll(alertorInfoItems);
                }

                return saveInfoArray;
            } else {
                // An empty first page with a network up sends RequestNewInfoRefresh with
                // deviceRresh 0. Empty UP and DOWN pages just return null.
                switch (actionType) {
                    // 首次查询
                    case MESSAGE_ACTION_EN:
                        // 网络请求新数据
                        if (HWNetUtil.isNetworkAvailable(HWAppUtils.getContext())) {
                            Intent intent = new Intent();
                            intent.setAction(MESSAGE_BROADCAST_ACTION);
                            intent.putExtra("type", HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewInfoRefresh);
                            intent.putExtra("deviceRresh", 0);
                            HWAppUtils.getContext().sendBroadcast(intent);
                        }

                        break;
                }

                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            HWLogUtils.e("getMsgItemFromDB()->get messages from local database failed " + e.getMessage());
            return null;
        }
    }


    /**
     * 获取对应Group条件下的消息详情数据
     */
    public static List<HWMessageAlertorInfoItem> getMsgItemsOfGroupFromDB(HWMessageAlertorGroupItem queryGroupItem) {
        // Uses the same group key as getMsgItemFromDB, but with no time floor, paging or
        // de-duplication: all undeleted rows, newest msg index first. It returns null for a null
        // group or a failed query, and otherwise the query's own result, which may be empty.
        if (queryGroupItem == null) {
            return null;
        }

        String whereStr = null;
        String[] params = null;
        if (queryGroupItem.getChannalType() == 3) {
            params = new String[]{HWUserManager.getInstance().getAccount(), String.valueOf(queryGroupItem.getChannalType()), "0"};
            whereStr = " PARAM1 = ? and CHANNAL_TYPE = ? and IS_DELETE = ?";
        } else {
            params = new String[]{
                    String.valueOf(queryGroupItem.getDeviceIndex()),
                    String.valueOf(queryGroupItem.getChannal()),
                    String.valueOf(queryGroupItem.getChannalType()), "0"};
            whereStr = "DEVICE_INDEX = ? and CHANNAL = ? and CHANNAL_TYPE = ? and IS_DELETE = ?";
        }

        List<HWMessageAlertorInfoItem> alertorInfoItems = null;
        try {
            alertorInfoItems = SugarRecord.find(
                    HWMessageAlertorInfoItem.class,
                    whereStr, params, null,
                    "MSG_INDEX DESC", null);
        } catch (Exception e) {
            e.printStackTrace();
            HWLogUtils.e("getMsgItemsOfGroupFromDB()->get messages from local database failed " + e.getMessage());
        }
        return alertorInfoItems;
    }

    /**
     * 获取Group下数据库中的信息数据，是否包含消息
     */
    public static boolean msgItemExistOfGroupInDB(HWMessageAlertorGroupItem queryGroupItem) {
        // Looks for one undeleted row under the same key as getMsgItemsOfGroupFromDB, with limit
        // 1. A null group or a failed query answers false.
        if (queryGroupItem == null) {
            return false;
        }

        String whereStr = null;
        String[] params = null;
        if (queryGroupItem.getChannalType() == 3) {
            params = new String[]{HWUserManager.getInstance().getAccount(), String.valueOf(queryGroupItem.getChannalType()), "0"};
            whereStr = " PARAM1 = ? and CHANNAL_TYPE = ? and IS_DELETE = ?";
        } else {
            params = new String[]{
                    String.valueOf(queryGroupItem.getDeviceIndex()),
                    String.valueOf(queryGroupItem.getChannal()),
                    String.valueOf(queryGroupItem.getChannalType()), "0"};
            whereStr = "DEVICE_INDEX = ? and CHANNAL = ? and CHANNAL_TYPE = ? and IS_DELETE = ?";
        }

        List<HWMessageAlertorInfoItem> alertorInfoItems = null;
        try {
            alertorInfoItems = SugarRecord.find(
                    HWMessageAlertorInfoItem.class,
                    whereStr, params, null,
                    null, "1");
        } catch (Exception e) {
            e.printStackTrace();
            HWLogUtils.e("msgItemExistOfGroupInDB()->get messages from local database failed " + e.getMessage());
        }

        if (alertorInfoItems != null && alertorInfoItems.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取指定的网络请求数据
     */
    public static void getMsgItemFromNet(final int actionDay, int actionMsg, int actionLastMsg,
                                          final HWMessageAlertorGroupItem actionGroupItem, HWMessageActionType actionType, String startDay, String endDay
            , final HWMessageCallBack messageCallBack) {

        try {
            // UP sends action 2 with actionLastMsg, DOWN sends 3 with actionMsg, and EN sends 4
            // with 0. Only the UP and DOWN indexes can therefore be -1.
            int action = 0;
            int num = 0;
            switch (actionType) {
                case MESSAGE_ACTION_UP:
                    action = 2;
                    num = actionLastMsg;
                    break;
                case MESSAGE_ACTION_DOWN:
                    action = 3;
                    num = actionMsg;
                    break;
                case MESSAGE_ACTION_EN:
                    action = 4;
                    num = 0;
                    break;
            }

            // An index of -1 is what this class stores after a SUCCESS reply with no records. The
            // new count is zeroed and finish is called, with no request and no refresh broadcast.
            if (num == -1) {
                actionGroupItem.setNewMessageCount(0);
                HWLogUtils.d("groupItem.setNewMessageCount() 111 " + actionGroupItem.getDeviceId() + "::" + 0);
                actionGroupItem.save();
                messageCallBack.finish("服务器先前已经通知，没有更多的数据了，不再访问服务器");
                return;
            }

            String account = HWUserManager.getInstance().getAccount();
            String password = HWUserManager.getInstance().getPassword();
            String language = HWStringUtils.getLocaleLanguage();
            int cacheDays = HWCacheUtil.getInt(HWAppUtils.getContext(), MESSAGE_CACHE_TIME_SP_KEY, DAYS_30);

            // The group's device id, filled from the device serial, identifies the device here,
            // not its index. The channel type and action are cast to byte.
            HWAPIManeger.HwsdkMngGetHistoryAlarmMsg(account, password, language, actionGroupItem.getDeviceId(),
                    (byte) actionGroupItem.getChannalType(), actionGroupItem.getChannal()
                    , startDay, endDay, HWDateUtil.getCurrentTimeZoneFloat(), (byte) action
                    , actionDay, num, cacheDays, new HWCallBack() {
                        // synchronized here locks this callback object, not the manager, so it
                        // does not exclude the manager's synchronized methods.
                        @Override
                        synchronized public void callback(Object status, Object data) {
                            HWAlarmInfo[] alarmInfos = (HWAlarmInfo[]) data;

                            if (alarmInfos != null && alarmInfos.length != 0) {
                                ArrayList<HWMessageAlertorInfoItem> alertorInfoItems = new ArrayList<HWMessageAlertorInfoItem>();
                                // 遍历插入数据
                                for (HWAlarmInfo alarmInfo : alarmInfos) {
                                    HWLogUtils.d("HwsdkMngGetHistoryAlarmMsg->alarmInfo==" + alarmInfo.nDevIndex + "::" + alarmInfo.srvTime + "::" + alarmInfo.tsUtc);
                                    HWLogUtils.d("HWMessageAlertorInfoItem", alarmInfo.toString());

                                    // 赋值给对应Item并存储
                                    HWMessageAlertorInfoItem infoItem = new HWMessageAlertorInfoItem();
                                    String timeString = alarmInfo.tsUtc;
                                    infoItem.setChannal(alarmInfo.nChannal);
                                    infoItem.setDeviceIndex(alarmInfo.nDevIndex);
                                    infoItem.setChannalType(actionGroupItem.getChannalType());
                                    infoItem.setLinkage(alarmInfo.linkage);
                                    infoItem.setAlertorTime(alarmInfo.tsUtc);
                                    infoItem.setSrvTime(timeString);

                                    // For a tsUtc longer than 15 characters, the day key is its
                                    // first 10 characters, the yyyy-MM-dd part of a yyyy-MM-dd
                                    // HH:mm:ss value. A shorter or null value falls back to
                                    // today's date from HWDateUtil.
                                    if (timeString != null && timeString.length() > 15) {
                                        infoItem.setAlertorTimeDay(timeString.substring(0, 10));
                                    } else {
                                        infoItem.setAlertorTimeDay(HWDateUtil.getCurrentDate());
                                    }
                                    infoItem.setAlertorTimeTimestamp(HWDateUtil.getTimeMillis(timeString));

                                    infoItem.setAlmInputType(alarmInfo.almInputType);
                                    infoItem.setAlmType(alarmInfo.AlmType);
                                    infoItem.setMsgIndex(alarmInfo.nMsgIndex);

                                    // 删除可能原先的该数据库中重复的东西
                                    SugarRecord.deleteAll(HWMessageAlertorInfoItem.class, "MSG_INDEX=?", String.valueOf(infoItem.getMsgIndex()));
                                    // 保存好远程图片对应的网址
                                    infoItem.setPicture(alarmInfo.picture);
                                    // 用户名
                                    infoItem.setParam1(HWUserManager.getInstance().getAccount());
                                    // Param2 keeps the requested day offset. Param3 keeps the
                                    // cloud path that requestAlertorImgByOSS passes to the cloud
                                    // manager.
                                    infoItem.setParam2(String.valueOf(actionDay));
                                    infoItem.setParam3(alarmInfo.ossUrlPath);
                                    infoItem.setAesKey(alarmInfo.aesKey);

                                    if (!HWStringUtils.isEmpty(alarmInfo.picture)) {
                                        String[] picArray = alarmInfo.picture.split("\\^");
                                        List<String> picList = Arrays.asList(picArray);
                                        infoItem.setPictures(picList);
                                    }

                                    alertorInfoItems.add(infoItem);
                                    HWLogUtils.d("从服务器读取消息Item数据 = " + infoItem.toString());
                                }

                                // All items go in one transaction. Rows with the same msg indexes
                                // were removed one by one above, so a refetch replaces them rather
                                // than duplicating them.
                                SugarRecord.saveInTx(alertorInfoItems);
                                // UP and EN store the last record's index as the up cursor; DOWN
                                // stores the first record's index as the front cursor.
                                if (actionType == HWMessageActionType.MESSAGE_ACTION_UP || actionType == HWMessageActionType.MESSAGE_ACTION_EN) {
                                    actionGroupItem.setLastMsgIndex(alarmInfos[alarmInfos.length - 1].nMsgIndex);
                                } else {
                                    actionGroupItem.setFrontMegIndex(alarmInfos[0].nMsgIndex);
                                }

                                // The new count drops by the number received and never goes below
                                // 0. 25 new with 20 received leaves 5; 10 new with 20 received
                                // leaves 0.
                                if (actionGroupItem.getNewMessageCount() <= alarmInfos.length) {
                                    actionGroupItem.setNewMessageCount(0);
                                    HWLogUtils.d("groupItem.setNewMessageCount() 333 " + actionGroupItem.getDeviceId() + "::" + 0);
                                } else {
                                    actionGroupItem.setNewMessageCount(actionGroupItem.getNewMessageCount() - alarmInfos.length);
                                    HWLogUtils.d("groupItem.setNewMessageCount() 444 " + actionGroupItem.getDeviceId() + "::" + (actionGroupItem.getNewMessageCount() - alarmInfos.length));
                                }
                                actionGroupItem.save();

                                messageCallBack.finish("从服务器读取消息Item数据成功,并写入数据库中");
                            } else {
                                if (status.toString().split("\\|").length > 0) {

                                    // With empty data and any status other than "SUCCESS", error
                                    // receives the status text before the broadcast below is
                                    // sent.
                                    if ("SUCCESS".equals(status.toString())) {
                                        // A SUCCESS reply with no records stores -1 as the cursor
                                        // for that direction. The -1 check above then ends the
                                        // next request for that direction early.
                                        if (actionType == HWMessageActionType.MESSAGE_ACTION_UP || actionType == HWMessageActionType.MESSAGE_ACTION_EN) {
                                            actionGroupItem.setLastMsgIndex(-1);
                                        } else {
                                            actionGroupItem.setFrontMegIndex(-1);
                                        }
                                        HWLogUtils.d("groupItem.setNewMessageCount() 222 " + actionGroupItem.getDeviceId() + "::" + 0);
                                        actionGroupItem.save();
                                        messageCallBack.finish("没有新的消息了~");
                                    } else {
                                        messageCallBack.error(status.toString());
                                    }
                                }
                            }

                            // Sent after every reply that reaches this point, whatever its
                            // outcome.
                            Intent intent = new Intent();
                            intent.setAction(MESSAGE_BROADCAST_ACTION);
                            intent.putExtra("type", HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewInfoRefresh);
                            HWAppUtils.getContext().sendBroadcast(intent);
                        }
                    });
        } catch (Exception e) {
            // Exceptions while preparing the request are printed, and neither finish nor error is
            // called.
            e.printStackTrace();
        }
    }


    /**
     * 获取对应的门铃呼叫详情数据
     */
    public static List<HWDeviceDoorbellHistoryItem> getDoorbellHistoryFromDB(int DeviceIndex, int queryMsgIndex,
                                                                             HWMessageActionType actionType, int max_save_msg_num) {
        try {
            // Doorbell rows are told apart by PARAM2 = "1", which getDoorbellHistoryFromNet
            // writes, together with the device index and PARAM1 = account. UP pages below
            // queryMsgIndex, DOWN pages above max_save_msg_num, and EN has no bound. Each page
            // holds at most 20 rows.
            int queryChannelType = 1;

            String queryParams[] = {String.valueOf(DeviceIndex),
                    String.valueOf(queryChannelType), HWUserManager.getInstance().getAccount()};

            String order = " desc";
            String baseWhere = "DEVICE_INDEX=? and PARAM2=? and PARAM1=?";
            String whereS = "";
            switch (actionType) {
                // 上滑
                case MESSAGE_ACTION_UP:
                    whereS = " and MSG_INDEX<?";
                    order = " desc";
                    break;
                // 首次查询
                case MESSAGE_ACTION_EN:
                    whereS = "";
                    order = " desc";
                    queryMsgIndex = 0;
                    break;
                // 下滑
                case MESSAGE_ACTION_DOWN:
                    whereS = " and MSG_INDEX>?";
                    order = " asc";
                    queryMsgIndex = max_save_msg_num;
                    break;
            }

            // Only a bound clause needs the fourth parameter, so the array is rebuilt only in that
            // case.
            if (!whereS.equals("")) {
                queryParams = new String[]{String.valueOf(DeviceIndex),
                        String.valueOf(queryChannelType), HWUserManager.getInstance().getAccount(), String.valueOf(queryMsgIndex)};
            }

            String queryString = baseWhere + whereS;

            List<HWDeviceDoorbellHistoryItem> alertorInfoItems = SugarRecord.find(HWDeviceDoorbellHistoryItem.class,
                    queryString, queryParams, null, "MSG_INDEX" + order, "20");
            if (alertorInfoItems != null && alertorInfoItems.size() > 0) {
                HWLogUtils.e("从数据库读取消息详细数据 alertorInfoItems.size()=" + alertorInfoItems.size());
                List<HWDeviceDoorbellHistoryItem> saveInfoArray = new ArrayList<>();
                if (alertorInfoItems.size() > 1) {
                    // An item is kept only if no later item shares its msg index, so among
                    // duplicates the last copy survives. Indexes 9, 9, 8 keep the second 9 and the
                    // 8.
                    for (int i = 0; i < alertorInfoItems.size(); i++) {
                        boolean isContains = false;
                        //   遍历比较，后面有相同msgIndex的跳过
                        for (int j = i + 1; j < alertorInfoItems.size(); j++) {
                            if (alertorInfoItems.get(i).getMsgIndex() == alertorInfoItems.get(j).getMsgIndex()) {
                                isContains = true;
                            }
                        }
                        if (!isContains) {
                            saveInfoArray.add(alertorInfoItems.get(i));
                        }
                    }

                } else {
                    saveInfoArray.addAll(alertorInfoItems);
                }

                return saveInfoArray;
            } else {
                // Returns null when nothing matches, and also on error.
                HWLogUtils.e("从数据库读取消息详细数据失败 getDoorbellHistoryFromDB " + "没有数据了");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            HWLogUtils.d("从数据库读取消息详细数据失败 getDoorbellHistoryFromDB = " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取对应的门铃的网络请求数据
     */
    public static void getDoorbellHistoryFromNet(final int actionDay, int actionMsg, int actionLastMsg, String actionDeviceId,
                                                 final int actionChannelType, int actionChannel, HWMessageActionType actionType, String startDay, String endDay
            , final HWMessageCallBack messageCallBack) {

        try {

            int msgIndex = 0;
            // The action defaults to 4, the first-query code. Up sends 2 and down sends 3, as in
            // getMsgItemFromNet.
            int action = 4;
            switch (actionType) {
                case MESSAGE_ACTION_UP:
                    action = 2;
                    msgIndex = actionLastMsg;
                    break;
                case MESSAGE_ACTION_DOWN:
                    action = 3;
                    msgIndex = actionMsg;
                    break;
                case MESSAGE_ACTION_EN:
                    msgIndex = 0;
                    break;

            }

            String account = HWUserManager.getInstance().getAccount();
            String password = HWUserManager.getInstance().getPassword();
            String language = HWStringUtils.getLocaleLanguage();
            int cacheDays = HWCacheUtil.getInt(HWAppUtils.getContext(), MESSAGE_CACHE_TIME_SP_KEY, DAYS_30);

            HWAPIManeger.HwsdkMngGetHistoryAlarmMsg(account, password, language, actionDeviceId,
                    (byte) actionChannelType, actionChannel, startDay, endDay, HWDateUtil.getCurrentTimeZoneFloat(), (byte) action, actionDay,
                    msgIndex, cacheDays,
                    new HWCallBack() {
                        @Override
                        synchronized public void callback(Object status, Object data) {
                            // Unlike getMsgItemFromNet, records are saved one at a time, no group
                            // cursor or new count is updated, and no refresh broadcast is sent.
                            HWAlarmInfo[] alarmInfos = (HWAlarmInfo[]) data;

                            if (alarmInfos != null && alarmInfos.length != 0) {
                                ArrayList<HWDeviceDoorbellHistoryItem> alertorInfoItems = new ArrayList<HWDeviceDoorbellHistoryItem>();
                                HWLogUtils.e("999999alarmInfos.length=" + alarmInfos.length);
                                // 遍历插入数据
                                for (int i = 0; i < alarmInfos.length; i++) {
                                    HWDeviceDoorbellHistoryItem infoItem = new HWDeviceDoorbellHistoryItem();
                                    infoItem.setChannal(alarmInfos[i].nChannal);
                                    infoItem.setDeviceIndex(alarmInfos[i].nDevIndex);
                                    // The channel type comes from the caller, not from the server
                                    // record.
                                    infoItem.setChannalType(actionChannelType);

                                    infoItem.setLinkage(alarmInfos[i].linkage);

                                    infoItem.setAlertorTime(alarmInfos[i].tsUtc);
                                    infoItem.setSrvTime(alarmInfos[i].srvTime);

                                    // Here the day key and the timestamp both come from srvTime,
                                    // while getMsgItemFromNet uses tsUtc.
                                    String timeStr = HWDateUtil.getStringDate(HWDateUtil.getTimeMillis(alarmInfos[i].srvTime));
                                    infoItem.setAlertorTimeDay(timeStr);
                                    infoItem.setAlertorTimeTimestamp(HWDateUtil.getTimeMillis(alarmInfos[i].srvTime));

                                    infoItem.setAlmInputType(alarmInfos[i].almInputType);
                                    infoItem.setAlmType(alarmInfos[i].AlmType);
                                    infoItem.setMsgIndex(alarmInfos[i].nMsgIndex);

                                    // Replaces any stored row with the same msg index, as
                                    // getMsgItemFromNet does. Each item is saved on its own
                                    // below.
                                    SugarRecord.deleteAll(HWDeviceDoorbellHistoryItem.class, "MSG_INDEX=?", String.valueOf(infoItem.getMsgIndex()));

                                    // 保存好远程图片对应的网址
                                    infoItem.setPicture(alarmInfos[i].picture);
                                    // 用户名
                                    infoItem.setParam1(HWUserManager.getInstance().getAccount());
                                    // 门铃消息标记，查询时使用
                                    infoItem.setParam2(String.valueOf(1));

                                    // The hang-up flag is copied from the first stored hang-up row
                                    // with the same account, picture string and device index,
                                    // parsed as an int. No match, or no picture, gives 0. A
                                    // non-numeric stored value throws inside this callback.
                                    if (alarmInfos[i].picture != null && !alarmInfos[i].picture.equals("")) {
                                        List<HWDeviceDoorbellHangUpItem> hangUpItems = SugarRecord.find(HWDeviceDoorbellHangUpItem.class, "D_USER like ? and IMG = ? and D_IN = ?", HWUserManager.getInstance().getAccount(), alarmInfos[i].picture, String.valueOf(alarmInfos[i].nDevIndex));

                                        if (hangUpItems != null && hangUpItems.size() > 0) {
                                            infoItem.setHandUp(Integer.parseInt(hangUpItems.get(0).getHangUp()));
                                        } else {
                                            infoItem.setHandUp(0);
                                        }
                                    } else {
                                        infoItem.setHandUp(0);
                                    }

                                    if (!HWStringUtils.isEmpty(alarmInfos[i].picture)) {
                                        String[] picArray = alarmInfos[i].picture.split("\\^");
                                        List<String> picList = Arrays.asList(picArray);
                                        infoItem.setPictures(picList);
                                    }

                                    SugarRecord.saveInTx(infoItem);
                                    alertorInfoItems.add(infoItem);
                                    HWLogUtils.d("从服务器读取消息Item数据 = " + infoItem.toString());

                                }
                                messageCallBack.finish("从服务器读取消息Item数据成功,并写入数据库中");
                            } else {

                                // The result code is the part after "=" in the last "|" segment.
                                // For example, "a|b=0" gives 0, which ends as "no more messages".
                                // A plain "SUCCESS" also ends as "no more messages". Any other
                                // last segment without "=" or with a non-number throws inside
                                // this callback. Any other code is passed to error as text.
                                String[] strings = status.toString().split("\\|");
                                if ("SUCCESS".equals(status.toString())) {
                                    messageCallBack.finish("没有更多的消息了");
                                } else if (strings.length > 0) {
                                    int resultCode = Integer.parseInt(strings[strings.length - 1].split("=")[1]);
                                    if (resultCode == 0) {
                                        messageCallBack.finish("没有更多的消息了");
                                    } else {
                                        messageCallBack.error(resultCode + "");
                                        // This check runs after error has already been called. It
                                        // only adds a separate broadcast on its own action.
                                        if (resultCode == 240201) {
                                            // 做密码改变的广播
                                            Intent intent = new Intent();
                                            intent.setAction("hw.fiveSmart.pwd.change");
                                            HWAppUtils.getContext().sendBroadcast(intent);
                                        }
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions while preparing the request are printed, and the callback receives
            // neither finish nor error.
            e.printStackTrace();
        }
    }
}
