package com.weldarix.xinsiji.modules.cloud.base;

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
import com.weldarix.xinsiji.modules.cloud.entity.UKServerRspEntity;
import com.weldarix.xinsiji.modules.cloud.entity.UKShareTokenRspEntity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface UKServerApi {
    /**
     * 获取服务器IP
     * act=chkmngs
     */
    @POST("/v2/")
    Observable<UKServerRspEntity<UKServerIpRspEntity>> requestServerIp(@QueryMap HashMap<String,String> map);

    /**
     * 获取分享设备Token
     * act          = requestsharetoken
     * key          = ukit
     * client_index = 索引
     * user_name    = 用户名
     * user_pws     = 密码
     * user_lang    = zh,en,..
     * dev_id       = 设备序列号
     */
    @POST("/v2/app/")
    Observable<UKServerRspEntity<UKShareTokenRspEntity>> requestShareToken(@QueryMap HashMap<String,String> map);


    /**
     * 获取分享设备信息
     * act          = requestsharecam
     * key          = ukit
     * client_index = 索引
     * user_name    = 用户名
     * user_pws     = 密码
     * user_lang    = zh,en,..
     * token        = 服务器传过的
     */
    @POST("/v2/app/")
    Observable<UKServerRspEntity<UKShareTokenRspEntity>> requestShareCam(@QueryMap HashMap<String,String> map);




    /**
     * 获取云存储账号详细信息
     * act=getcloudstoragetoken
     * key=ukit
     */
    @POST("/v2/appcloudstorage/")
    Observable<UKServerRspEntity<UKCloudTokenRspEntity>> requestCloudToken(@QueryMap HashMap<String,String> map);


    /**
     * 获取价格套餐列表
     * act=getpricelist
     * key=ukit
     */
    @POST("/v2/appcloudstorage/")
    Observable<UKServerRspEntity<List<UKCloudPriceEntity>>> requestPriceList(@QueryMap HashMap<String,String> map);


    /**
     * 设置对应设备的云存储
     * act = setdevcloudconsume
     * key = ukit
     * user_name = 用户名
     * user_pws = 用户密码
     * pricetype  = 价格套餐
     * dev_id      = 设备id
     */
    @POST("/v2/appcloudstorage/")
    Observable<UKServerRspEntity<UKCloudConsumeEntity>> requestSetDevCloudConsume(@QueryMap HashMap<String,String> map);


    /**
     * 获取云平台账号付费日志
     * act = getpaylogs
     * key = ukit
     * user_name = 用户名
     * user_pws = 用户密码
     */
    @POST("/v2/appcloudstorage/")
    Observable<UKServerRspEntity<List<UKCloudPayLogEntity>>> requestGetPayLogs(@QueryMap HashMap<String,String> map);

    /**
     * 获取当前服务器版本存储设备的存储信息
     * act = getdevcloudstorageinfo
     * key = ukit
     * user_name = 用户名
     * user_pws = 用户密码
     */
    @POST("/v2/appcloudstorage/")
    Observable<UKServerRspEntity<List<UKCloudDevStorageInfoEntity>>> requestGetDevCloudStorageInfo(@QueryMap HashMap<String,String> map);


    /**
     * 获取云存储剩余天数
     * act = getstorageexpire
     * key = ukit
     * user_name = 用户名
     * user_pws = 用户密码
     * dev_id      = 设备id
     */
    @POST("/v2/appcloudstorage/")
    Observable<UKServerRspEntity<UKCloudStorageExpireEntity>> requestGetStorageExpire(@QueryMap HashMap<String,String> map);

    /**
     * 获取云存储测试数据
     * act = getcloudstoragetest
     * key = ukit
     * user_name = 用户名
     * user_pws = 用户密码
     * dev_id      = 设备id
     */
    @POST("/v2/appcloudstorage/")
    Observable<UKServerRspEntity<UKCloudStorageTestEntity>> requestGetCloudStorageTest(@QueryMap HashMap<String,String> map);

    /**
     * 获取请求云存储订单数据
     * act = getcloudstoragereqorder
     * key = ukit
     * user_name = 用户名
     * user_pws = 用户密码
     * pay_channel      = 支付渠道
     */
    @POST("/v2/appcloudstorage/")
    Observable<UKServerRspEntity<UKCloudStorageReqOrderEntity>> requestGetCloudStorageReqOrder(@QueryMap HashMap<String,String> map);

    /**
     * 获取云存储订单检测数据
     * act = getcloudstoragechktest
     * key = ukit
     * user_name = 用户名
     * user_pws = 用户密码
     */
    @POST("/v2/appcloudstorage/")
    Observable<UKServerRspEntity<UKCloudStorageChnTestEntity>> requestGetCloudStorageChkTest(@QueryMap HashMap<String,String> map);


    /**
     * 添加设备对应云存储账号
     * act = setdevcloudconsumebycode
     * key = ukit
     * user_name = 用户名
     * user_pws = 用户密码
     * code      = 兑换码
     * dev_id      = 设备id
     */
    @POST("/v2/appcloudstorage/")
    Observable<UKServerRspEntity<UKCloudConsumeByCodeEntity>> requestDevCloudConsumeByCode(@QueryMap HashMap<String,String> map);

    /**
     * 查询订单结果
     * act = getcloudstorageorderresult
     * key = ukit
     * user_name = 用户名
     * user_pws = 用户密码
     * order_number      = 订单号
     */
    @POST("/v2/appcloudstorage/")
    Observable<UKServerRspEntity<UKCloudStorageOrderResultEntity>> requestDevCloudStorageOrderResult(@QueryMap HashMap<String,String> map);
}
