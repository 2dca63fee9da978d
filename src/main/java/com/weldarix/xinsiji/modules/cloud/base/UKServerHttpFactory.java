/*
 * Builds the query parameters for each cloud-service action and starts the matching UKServerApi
 * request, so callers only pass the few varying values and a BaseObserver that receives the
 * result. Every method creates a fresh HashMap holding the act name and key "ukit". All except
 * requestServerIp also add client_index from the cache, the locale language and the current
 * account and password. Each method then sends the map through RetrofitHelper, applies the
 * BaseRx.io4main transformer and subscribes the caller's observer. Nothing is kept between calls,
 * and the user and cache values are read anew each time.
 */
package com.weldarix.xinsiji.modules.cloud.base;

import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.cloud.entity.UKCloudConsumeByCodeEntity;
import com.weldarix.xinsiji.modules.cloud.entity.UKCloudConsumeEntity;
import com.weldarix.xinsiji.modules.cloud.entity.UKCloudDevStorageInfoEntity;
import com.weldarix.xinsiji.modules.cloud.entity.UKCloudPayLogEntity;
import com.weldarix.xinsiji.modules.cloud.entity.UKCloudPriceEntity;
import com.weldarix.xinsiji.modules.cloud.entity.UKCloudStorageChnTestEntity;
import com.weldarix.xinsiji.modules.cloud.entity.UKCloudStorageExpireEntity;
import com.weldarix.xinsiji.modules.cloud.entity.UKCloudStorageOrderResultEntity;
import com.weldarix.xinsiji.modules.cloud.entity.UKCloudStorageReqOrderEntity;
import com.weldarix.xinsiji.modules.cloud.entity.UKCloudStorageTestEntity;
import com.weldarix.xinsiji.modules.cloud.entity.UKCloudTokenRspEntity;
import com.weldarix.xinsiji.modules.cloud.entity.UKServerIpRspEntity;
import com.weldarix.xinsiji.modules.cloud.entity.UKShareTokenRspEntity;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Holds only static methods and no fields. Each method returns void and starts its request as soon
 * as it runs, so calling a method twice sends two requests and the observer is the only way to
 * reach the outcome.
 */
public class UKServerHttpFactory {

    /**
     * 获取云服务器IP
     */
    public static void requestServerIp(BaseObserver<UKServerIpRspEntity> baseObserver) {
        // A new map per call keeps parameters from leaking between requests that run at the same
        // time.
        HashMap<String,String> parmMap = new HashMap<>();
        parmMap.put("act","chkmngs");
        parmMap.put("key","ukit");
        // type=cli is sent only by this action, which also carries no client_index, language or
        // credentials, so it does not depend on a logged-in user.
        parmMap.put("type","cli");
        // Unlike every other method here, this one goes through getBaseServerApi instead of
        // getServerApi.
        RetrofitHelper.getBaseServerApi().requestServerIp(parmMap)
                .compose(BaseRx.io4main())
                .subscribe(baseObserver);
    }

    /**
     * 获取设备分享Token
     */
    public static void requestShareToken(String devId,BaseObserver<UKShareTokenRspEntity> baseObserver) {
        HashMap<String,String> parmMap = new HashMap<>();
        parmMap.put("act","requestsharetoken");
        parmMap.put("key","ukit");
        // The index is read from the cache under HW_INIT_INDEX and sent as text: with nothing
        // stored the default 1L gives "1", and a stored 7 gives "7".
        parmMap.put("client_index", String.valueOf(HWCacheUtil.getLong(HWAppUtils.getContext(), "HW_INIT_INDEX", 1L)));
        // Account and password come from the user manager singleton at call time, so a new login
        // is used by the next request without any reset here.
        parmMap.put("user_name", HWUserManager.getInstance().getAccount());
        parmMap.put("user_pws", HWUserManager.getInstance().getPassword());
        parmMap.put("user_lang", HWStringUtils.getLocaleLanguage());
        // devId is put as given. Retrofit rejects a null value in a QueryMap, so a null devId
        // makes the request fail instead of leaving dev_id out.
        parmMap.put("dev_id", devId);
        // The request is started by subscribe, and its result or error goes only to baseObserver.
        RetrofitHelper.getServerApi().requestShareToken(parmMap)
                .compose(BaseRx.io4main())
                .subscribe(baseObserver);
    }

    /**
     * 获取分享设备信息
     */
    public static void requestShareCam(String token,BaseObserver<UKShareTokenRspEntity> baseObserver) {
        HashMap<String,String> parmMap = new HashMap<>();
        parmMap.put("act","requestsharecam");
        parmMap.put("key","ukit");
        parmMap.put("client_index", String.valueOf(HWCacheUtil.getLong(HWAppUtils.getContext(), "HW_INIT_INDEX", 1L)));
        parmMap.put("user_name", HWUserManager.getInstance().getAccount());
        parmMap.put("user_pws", HWUserManager.getInstance().getPassword());
        parmMap.put("user_lang", HWStringUtils.getLocaleLanguage());
        // The token is supplied by the caller; this is the only action here that sends a token
        // parameter instead of a device id.
        parmMap.put("token", token);
        RetrofitHelper.getServerApi().requestShareCam(parmMap)
                .compose(BaseRx.io4main())
                .subscribe(baseObserver);
    }

    /**
     * 获取云存储账号
     */
    public static void requestCloudToken(String devId,BaseObserver<UKCloudTokenRspEntity> baseObserver) {
        HashMap<String,String> parmMap = new HashMap<>();
        parmMap.put("act","getcloudstoragetoken");
        parmMap.put("key","ukit");
        parmMap.put("client_index", String.valueOf(HWCacheUtil.getLong(HWAppUtils.getContext(), "HW_INIT_INDEX", 1L)));
        // The values are read into locals before being put into the map. The insertion order does
        // not fix the query order, because the HashMap's iteration order decides how Retrofit lays
        // the entries out.
        String lang = HWStringUtils.getLocaleLanguage();
        String userName = HWUserManager.getInstance().getAccount();
        String userPwd = HWUserManager.getInstance().getPassword();
        parmMap.put("user_lang", lang);
        parmMap.put("user_name", userName);
        parmMap.put("user_pws", userPwd);
        parmMap.put("dev_id", devId);
        // oem_brand is fixed to "ukit", the same as key. The cloud-storage actions send it, but
        // the share and server-ip actions do not.
        parmMap.put("oem_brand", "ukit");
        RetrofitHelper.getServerApi().requestCloudToken(parmMap)
                .compose(BaseRx.io4main())
                .subscribe(baseObserver);
    }


    /**
     * 获取价格套餐
     */
    public static void requestPriceList(BaseObserver<List<UKCloudPriceEntity>> baseObserver) {
        // No device or order parameter is sent, so the server can scope the price list only by
        // account and language.
        HashMap<String,String> parmMap = new HashMap<>();
        parmMap.put("act","getpricelist");
        parmMap.put("key","ukit");
        parmMap.put("client_index", String.valueOf(HWCacheUtil.getLong(HWAppUtils.getContext(), "HW_INIT_INDEX", 1L)));
        String lang = HWStringUtils.getLocaleLanguage();
        String userName = HWUserManager.getInstance().getAccount();
        String userPwd = HWUserManager.getInstance().getPassword();
        parmMap.put("user_lang", lang);
        parmMap.put("user_name", userName);
        parmMap.put("user_pws", userPwd);
        parmMap.put("oem_brand", "ukit");
        RetrofitHelper.getServerApi().requestPriceList(parmMap)
                .compose(BaseRx.io4main())
                .subscribe(baseObserver);
    }

    /**
     * 设置设备的云存储套餐
     */
    public static void requestSetDevCloudConsume(String priceType, String devId, BaseObserver<UKCloudConsumeEntity> baseObserver) {
        HashMap<String,String> parmMap = new HashMap<>();
        parmMap.put("act","setdevcloudconsume");
        parmMap.put("key","ukit");
        parmMap.put("client_index", String.valueOf(HWCacheUtil.getLong(HWAppUtils.getContext(), "HW_INIT_INDEX", 1L)));
        String lang = HWStringUtils.getLocaleLanguage();
        String userName = HWUserManager.getInstance().getAccount();
        String userPwd = HWUserManager.getInstance().getPassword();
        parmMap.put("user_lang", lang);
        parmMap.put("user_name", userName);
        parmMap.put("user_pws", userPwd);
        // priceType is sent unchanged as pricetype and is not checked here, so any value the
        // caller passes reaches the server.
        parmMap.put("pricetype", priceType);
        parmMap.put("dev_id", devId);
        parmMap.put("oem_brand", "ukit");
        RetrofitHelper.getServerApi().requestSetDevCloudConsume(parmMap)
                .compose(BaseRx.io4main())
                .subscribe(baseObserver);
    }

    /**
     * 获取云平台账号付费日志
     */
    public static void requestGetPayLogs(BaseObserver<List<UKCloudPayLogEntity>> baseObserver) {
        // The pay logs are requested for the account alone, with no device filter.
        HashMap<String,String> parmMap = new HashMap<>();
        parmMap.put("act","getpaylogs");
        parmMap.put("key","ukit");
        parmMap.put("client_index", String.valueOf(HWCacheUtil.getLong(HWAppUtils.getContext(), "HW_INIT_INDEX", 1L)));
        String lang = HWStringUtils.getLocaleLanguage();
        String userName = HWUserManager.getInstance().getAccount();
        String userPwd = HWUserManager.getInstance().getPassword();
        parmMap.put("user_lang", lang);
        parmMap.put("user_name", userName);
        parmMap.put("user_pws", userPwd);
        parmMap.put("oem_brand", "ukit");
        RetrofitHelper.getServerApi().requestGetPayLogs(parmMap)
                .compose(BaseRx.io4main())
                .subscribe(baseObserver);
    }

    /**
     * 获取当前服务器版本存储设备的存储信息
     */
    public static void requestGetDevCloudStorageInfo(BaseObserver<List<UKCloudDevStorageInfoEntity>> baseObserver) {
        // No devId is taken, so which devices' storage info comes back is left to the server,
        // based on the account.
        HashMap<String,String> parmMap = new HashMap<>();
        parmMap.put("act","getdevcloudstorageinfo");
        parmMap.put("key","ukit");
        parmMap.put("client_index", String.valueOf(HWCacheUtil.getLong(HWAppUtils.getContext(), "HW_INIT_INDEX", 1L)));
        String lang = HWStringUtils.getLocaleLanguage();
        String userName = HWUserManager.getInstance().getAccount();
        String userPwd = HWUserManager.getInstance().getPassword();
        parmMap.put("user_lang", lang);
        parmMap.put("user_name", userName);
        parmMap.put("user_pws", userPwd);
        parmMap.put("oem_brand", "ukit");
        RetrofitHelper.getServerApi().requestGetDevCloudStorageInfo(parmMap)
                .compose(BaseRx.io4main())
                .subscribe(baseObserver);
    }

    /**
     * 获取云存储剩余天数
     */
    public static void requestGetStorageExpire(String devId, BaseObserver<UKCloudStorageExpireEntity> baseObserver) {
        HashMap<String,String> parmMap = new HashMap<>();
        parmMap.put("act","getstorageexpire");
        parmMap.put("key","ukit");
        parmMap.put("client_index", String.valueOf(HWCacheUtil.getLong(HWAppUtils.getContext(), "HW_INIT_INDEX", 1L)));
        String lang = HWStringUtils.getLocaleLanguage();
        String userName = HWUserManager.getInstance().getAccount();
        String userPwd = HWUserManager.getInstance().getPassword();
        parmMap.put("user_lang", lang);
        parmMap.put("user_name", userName);
        parmMap.put("user_pws", userPwd);
        // dev_id selects the device whose remaining storage days are asked for, so the result
        // belongs to that one device.
        parmMap.put("dev_id", devId);
        parmMap.put("oem_brand", "ukit");
        RetrofitHelper.getServerApi().requestGetStorageExpire(parmMap)
                .compose(BaseRx.io4main())
                .subscribe(baseObserver);
    }

    /**
     * 获取云存储测试数据
     */
    public static void requestGetCloudStorageTest(String devId, BaseObserver<UKCloudStorageTestEntity> baseObserver) {
        // This builds the same map as requestGetStorageExpire and changes only the act name, so
        // the two requests differ on the server side alone.
        HashMap<String,String> parmMap = new HashMap<>();
        parmMap.put("act","getcloudstoragetest");
        parmMap.put("key","ukit");
        parmMap.put("client_index", String.valueOf(HWCacheUtil.getLong(HWAppUtils.getContext(), "HW_INIT_INDEX", 1L)));
        String lang = HWStringUtils.getLocaleLanguage();
        String userName = HWUserManager.getInstance().getAccount();
        String userPwd = HWUserManager.getInstance().getPassword();
        parmMap.put("user_lang", lang);
        parmMap.put("user_name", userName);
        parmMap.put("user_pws", userPwd);
        // The device id is sent unchanged here as well, and it is the only input specific to this
        // call.
        parmMap.put("dev_id", devId);
        parmMap.put("oem_brand", "ukit");
        RetrofitHelper.getServerApi().requestGetCloudStorageTest(parmMap)
                .compose(BaseRx.io4main())
                .subscribe(baseObserver);
    }

    /**
     * 获取请求云存储订单数据
     */
    public static void requestGetCloudStorageReqOrder(BaseObserver<UKCloudStorageReqOrderEntity> baseObserver) {
        HashMap<String,String> parmMap = new HashMap<>();
        parmMap.put("act","getcloudstoragereqorder");
        parmMap.put("key","ukit");
        parmMap.put("client_index", String.valueOf(HWCacheUtil.getLong(HWAppUtils.getContext(), "HW_INIT_INDEX", 1L)));
        String lang = HWStringUtils.getLocaleLanguage();
        String userName = HWUserManager.getInstance().getAccount();
        String userPwd = HWUserManager.getInstance().getPassword();
        parmMap.put("user_lang", lang);
        parmMap.put("user_name", userName);
        parmMap.put("user_pws", userPwd);
        // pay_channel is always "paypal", so callers cannot choose another channel through this
        // method even though the endpoint accepts the parameter.
        parmMap.put("pay_channel", "paypal");
        parmMap.put("oem_brand", "ukit");
        RetrofitHelper.getServerApi().requestGetCloudStorageReqOrder(parmMap)
                .compose(BaseRx.io4main())
                .subscribe(baseObserver);
    }

    /**
     * 获取云存储订单检测数据
     */
    public static void requestGetCloudStorageChkTest(BaseObserver<UKCloudStorageChnTestEntity> baseObserver) {
        // Only the shared account context is sent, with no device or order parameter.
        HashMap<String,String> parmMap = new HashMap<>();
        parmMap.put("act","getcloudstoragechktest");
        parmMap.put("key","ukit");
        parmMap.put("client_index", String.valueOf(HWCacheUtil.getLong(HWAppUtils.getContext(), "HW_INIT_INDEX", 1L)));
        String lang = HWStringUtils.getLocaleLanguage();
        String userName = HWUserManager.getInstance().getAccount();
        String userPwd = HWUserManager.getInstance().getPassword();
        parmMap.put("user_lang", lang);
        parmMap.put("user_name", userName);
        parmMap.put("user_pws", userPwd);
        parmMap.put("oem_brand", "ukit");
        // The response type is UKCloudStorageChnTestEntity, which is what baseObserver must
        // accept.
        RetrofitHelper.getServerApi().requestGetCloudStorageChkTest(parmMap)
                .compose(BaseRx.io4main())
                .subscribe(baseObserver);
    }

    /**
     * 添加设备对应云存储账号
     */
    public static void requestDevCloudConsumeByCode(String code, String devId, BaseObserver<UKCloudConsumeByCodeEntity> baseObserver) {
        HashMap<String,String> parmMap = new HashMap<>();
        parmMap.put("act","setdevcloudconsumebycode");
        parmMap.put("key","ukit");
        parmMap.put("client_index", String.valueOf(HWCacheUtil.getLong(HWAppUtils.getContext(), "HW_INIT_INDEX", 1L)));
        String lang = HWStringUtils.getLocaleLanguage();
        String userName = HWUserManager.getInstance().getAccount();
        String userPwd = HWUserManager.getInstance().getPassword();
        parmMap.put("user_lang", lang);
        parmMap.put("user_name", userName);
        parmMap.put("user_pws", userPwd);
        // The code and device id are both sent unchanged, so this one request binds the redeemed
        // code to that device.
        parmMap.put("code", code);
        parmMap.put("dev_id", devId);
        parmMap.put("oem_brand", "ukit");
        RetrofitHelper.getServerApi().requestDevCloudConsumeByCode(parmMap)
                .compose(BaseRx.io4main())
                .subscribe(baseObserver);
    }

    /**
     * 查询订单结果
     */
    public static void requestDevCloudStorageOrderResult(String orderNumber, BaseObserver<UKCloudStorageOrderResultEntity> baseObserver) {
        // Each call makes a single query. Checking an order result more than once takes repeated
        // calls, since no retry or polling happens here.
        HashMap<String,String> parmMap = new HashMap<>();
        parmMap.put("act","getcloudstorageorderresult");
        parmMap.put("key","ukit");
        parmMap.put("client_index", String.valueOf(HWCacheUtil.getLong(HWAppUtils.getContext(), "HW_INIT_INDEX", 1L)));
        String lang = HWStringUtils.getLocaleLanguage();
        String userName = HWUserManager.getInstance().getAccount();
        String userPwd = HWUserManager.getInstance().getPassword();
        parmMap.put("user_lang", lang);
        parmMap.put("user_name", userName);
        parmMap.put("user_pws", userPwd);
        // orderNumber is supplied by the caller and sent unchanged as order_number.
        parmMap.put("order_number", orderNumber);
        parmMap.put("oem_brand", "ukit");
        RetrofitHelper.getServerApi().requestDevCloudStorageOrderResult(parmMap)
                .compose(BaseRx.io4main())
                .subscribe(baseObserver);
    }
}
