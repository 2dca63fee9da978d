/*
 * Fetches temporary OSS credentials and one day's recording file list through HWAPIManeger, then
 * downloads single objects with the Alibaba Cloud OSS SDK. requestOssToken copies the token into
 * the static AliConfig fields, rebuilds the shared OSSClient and passes the file list to a
 * CloudOssResult. The download and existence methods then build object keys from
 * AliConfig.BUCKET_NAME and either AliConfig.OSS_RES_PATH or a given folder. requestObject,
 * requestObject1 and requestPicObject use mOss directly, so initOssClient must have run first,
 * whereas isFileHas goes through getmOss. Each download blocks its caller until the OSS task ends.
 */
package com.weldarix.xinsiji.modules.cloud;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.galnovik.fivesmart.hwsdk.HWOssFileInfo;
import com.galnovik.fivesmart.hwsdk.HWOssFileList;
import com.galnovik.fivesmart.hwsdk.HWOssToken;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.common.callback.HWFileCallBack;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.modules.cloud.base.AliConfig;
import com.weldarix.xinsiji.modules.device.utils.DateUtils;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class CloudApiManager implements Serializable {

    /**
     * Carries results back to the caller: onTokenResult gets the file list with the caller's pType
     * in the time slot, and onSearchResult gets a downloaded object together with the name, type
     * and time the caller passed to the download method.
     */
    public interface CloudOssResult {
        void onTokenResult(List<HWOssFileInfo> data, String time);

        void onSearchResult(String name, OBJ_TYPE type, String time, GetObjectResult result);
    }

    /**
     * Only handed back to the caller through onSearchResult; the object key is built the same way
     * for both values.
     */
    public enum OBJ_TYPE {
        OBJ_TYPE_M3U8,
        OBJ_TYPE_FILE,
    }

    private static final String TAG = "OSSCloudAPI";
    /**
     * Application context, used only to construct the OSSClient.
     */
    private Context mContext;
    /**
     * Shared client: initOssClient replaces it on every non-null token response, and getmOss
     * creates it lazily while it is still null.
     */
    private OSSClient mOss = null;
    public CloudApiManager(Context context) {
        this.mContext = context;
    }

    /**
     * Always builds a new client from the current AliConfig credentials and replaces any earlier
     * one, so later downloads use the latest token: 15-second connection and socket timeouts, at
     * most 6 concurrent requests and 4 retries after a failure.
     */
    private void initOssClient() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(6); // 最大并发请求数
        conf.setMaxErrorRetry(4); // 失败后最大重试次数
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                AliConfig.OSS_ACCESS_KEY_ID,
                AliConfig.OSS_ACCESS_KEY_SECRET,
                AliConfig.OSS_STS_SECURITYTOKEN);
        mOss = new OSSClient(mContext, AliConfig.OSS_ENDPOINT, credentialProvider, conf);
    }

    /**
     * Unlike initOssClient, this only builds a client when none exists, so an existing client
     * keeps the credentials it was created with even after AliConfig has changed.
     */
    public OSSClient getmOss() {
        if (null == mOss) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时
            conf.setSocketTimeout(15 * 1000); // socket超时
            conf.setMaxConcurrentRequest(6); // 最大并发请求数
            conf.setMaxErrorRetry(4); // 失败后最大重试次数

            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                    AliConfig.OSS_ACCESS_KEY_ID,
                    AliConfig.OSS_ACCESS_KEY_SECRET,
                    AliConfig.OSS_STS_SECURITYTOKEN);
            mOss = new OSSClient(mContext, AliConfig.OSS_ENDPOINT, credentialProvider, conf);
        }
        return mOss;
    }

    private static final long LEFTSHIFT = 12 * 3600;
    private static final long RIGHTSHIFT = 0 * 12 * 3600;
    private static long mStartTime = System.currentTimeMillis() - LEFTSHIFT;
    private static long mEndTime = mStartTime + LEFTSHIFT;

    /**
     * Resolves credentials and the recording list for one day through two nested asynchronous
     * callbacks; a null response at either step means nothing is reported.
     */
    public void requestOssToken(final String devSN, final String streamType, long startTime, long endTime, final String pType, final CloudOssResult result) {

        // A non-positive start or end makes the current time the day to query.
        if (startTime <= 0 || endTime <=0) {
            startTime = System.currentTimeMillis();
        }

        // The window is always one whole day taken from startTime, so the endTime argument only
        // matters for the fallback check above.
        startTime = DateUtils.getTodayStart(startTime);
        endTime = DateUtils.getTodayEnd(startTime);

        HWLogUtils.d("OSSPlay", "begin=" + DateUtils.getDateTime(startTime) + ",end=" + DateUtils.getDateTime(endTime));

        // Formatted once here because the callbacks need final copies of the bounds.
        final String begin = DateUtils.getDateTime(startTime);
        final String end = DateUtils.getDateTime(endTime);

        HWAPIManeger.HwsdMngGetOssToken(devSN, streamType, new HWCallBack() {
            @Override
            public void callback(Object sender, Object object) {

                // A null token skips client setup and the file list request; only the log lines
                // below run.
                HWOssToken ossToken = (HWOssToken) object;
                if (ossToken != null) {
                    // These static fields are read by every later request in this class, so a new
                    // token changes the endpoint, bucket and credentials for all of them.
                    AliConfig.OSS_ENDPOINT = ossToken.endpoint;
                    AliConfig.BUCKET_NAME = ossToken.bucket;
                    AliConfig.OSS_ACCESS_KEY_ID = ossToken.accessKeyId;
                    AliConfig.OSS_ACCESS_KEY_SECRET = ossToken.accessKeySecret;
                    AliConfig.OSS_STS_SECURITYTOKEN = ossToken.securityToken;
                    // Must follow the field updates so the new client is built with the
                    // credentials just received.
                    initOssClient();

                    // Requested only after a token arrives, using the day bounds formatted before
                    // the first call.
                    HWAPIManeger.HwsdkMngGetOssFileList(devSN, streamType, begin, end, new HWCallBack() {
                        @Override
                        public void callback(Object sender, Object object) {
                            HWOssFileList ossFileList = (HWOssFileList) object;
                            if (ossFileList != null) {
                                // Later object keys are built under this resource path, so it must
                                // be set before requestObject, requestObject1 or isFileHas(String)
                                // is used.
                                AliConfig.OSS_RES_PATH = ossFileList.resourcePath;
                                if (result != null) {
                                    // With pType "pic" only the resource path is updated and
                                    // nothing is reported; for any other pType the list goes to
                                    // onTokenResult with pType as its time argument.
                                    if (!"pic".equals(pType)) {
                                        // Arrays.asList gives a fixed-size view of the returned
                                        // array, so the receiver cannot add or remove entries.
                                        List<HWOssFileInfo> list = Arrays.asList(ossFileList.mHWOssFileList);
                                        result.onTokenResult(list, pType);
                                    }
                                }
                            }
                            HWLogUtils.d("OSSPlay", "AliConfig.OSS_RES_PATH3");
                            HWLogUtils.d("OSSPlay", AliConfig.OSS_RES_PATH);
                        }
                    });
                }

                HWLogUtils.d("OSSPlay", "AliConfig.OSS_RES_PATH1");
                HWLogUtils.d("OSSPlay", AliConfig.OSS_RES_PATH);
            }
        });

        HWLogUtils.d("OSSPlay", "AliConfig.OSS_RES_PATH2");
    }


    /**
     * Downloads one object under the current resource path and reports it through onSearchResult,
     * doing the same steps as requestObject.
     */
    public void requestObject1(String names, OBJ_TYPE type, String time, final CloudOssResult cloudOssResult) {

        // For example, a resource path "dev/rec" and names "a.m3u8" give the key "dev/rec/a.m3u8".
        String objectName = AliConfig.OSS_RES_PATH + "/" + names;
        // 构造下载请求
        final String name = names;
        // time comes back unchanged as the time argument of onSearchResult.
        final String videoTime = time;
        final OBJ_TYPE objType = type;
        // The request below calls mOss without creating it, so requestOssToken must have built the
        // client before this runs.
        GetObjectRequest get = new GetObjectRequest(AliConfig.BUCKET_NAME, objectName);
        HWLogUtils.d(TAG, "request object key (" + get.getObjectKey() + ")");
        // 异步下载

        OSSAsyncTask task = mOss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // Failures never reach cloudOssResult and are only logged, so the caller gets no
                // result at all for a missing or unreachable object.
                if (cloudOssResult != null) {
                    cloudOssResult.onSearchResult(name, objType, videoTime, result);
                }

            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等
                    Log.e(TAG, clientExcepion.getMessage());
                    HWLogUtils.e(TAG, "request object key (" + request.getObjectKey() + ")");
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e(TAG, serviceException.getErrorCode() + ": " + serviceException.getRawMessage());
                    HWLogUtils.e(TAG, serviceException.getErrorCode() + ": " + serviceException.getRawMessage());
                }
            }
        });

        // Blocks the calling thread until the asynchronous download has ended; an exception while
        // waiting is only logged and the method returns normally.
        try {
            //等待任务完成
            task.waitUntilFinished();
        } catch (Exception e) {
            HWLogUtils.d(TAG, "request object key (" + get.getObjectKey() + ")");
            HWLogUtils.d("waitUntilFinished", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Checks under the resource path stored by the last file list response.
     */
    public Boolean isFileHas(String fileObjectKey) {
        return isFileHas(AliConfig.OSS_RES_PATH, fileObjectKey);
    }

    /**
     * 判断文件是否存在
     *
     * @param dir  oss 文件夹目录
     * @param name 文件名字
     * @return true 文件存在，false 文件不存在
     */
    public Boolean isFileHas(String dir, String name) {
        // For example, dir "dev/rec" and name "a.jpg" check the key "dev/rec/a.jpg".
        String fileObjectKey = dir + "/" + name;
        try {
            // 判断Object是否存在。
            HWLogUtils.d("OSSPlay", AliConfig.BUCKET_NAME);
            HWLogUtils.d("OSSPlay", fileObjectKey);
            HWLogUtils.d("OSSPlay", getmOss().toString());
            // doesObjectExist is a synchronous network call, so this method blocks its caller;
            // getmOss first creates a client from the current AliConfig values if none exists.
            boolean exist = getmOss().doesObjectExist(AliConfig.BUCKET_NAME, fileObjectKey);
            if (exist) {
                HWLogUtils.e(TAG, fileObjectKey + " object exist.");
            } else {
                HWLogUtils.e(TAG, fileObjectKey + " object does not exist.");
            }
            return exist;
        } catch (ClientException e) {
            // 本地异常如网络异常等。
            e.printStackTrace();
            // Network and service errors both return null, so callers can tell them apart from
            // a missing object.
            return null;
        } catch (ServiceException e) {
            // 服务异常。
            return null;
        }
    }

    /**
     * Fetches the object from the current resource path, hands it to onSearchResult on success,
     * only logs a failure, and blocks the caller until the task ends.
     */
    public void requestObject(String names, OBJ_TYPE type, String time, final CloudOssResult cloudOssResult) {

        String objectName = AliConfig.OSS_RES_PATH + "/" + names;
        // 构造下载请求
        final String name = names;
        final String videoTime = time;
        final OBJ_TYPE objType = type;
        GetObjectRequest get = new GetObjectRequest(AliConfig.BUCKET_NAME, objectName);
        HWLogUtils.d(TAG, "request object key (" + get.getObjectKey() + ")");
        // 异步下载

        OSSAsyncTask task = mOss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                if (cloudOssResult != null) {
                    cloudOssResult.onSearchResult(name, objType, videoTime, result);
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等
                    Log.e(TAG, clientExcepion.getMessage());
                    HWLogUtils.e(TAG, "request object key (" + request.getObjectKey() + ")");
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e(TAG, serviceException.getErrorCode() + ": " + serviceException.getRawMessage());
                    HWLogUtils.e(TAG, serviceException.getErrorCode() + ": " + serviceException.getRawMessage());
                }
            }
        });

        try {
            //等待任务完成
            task.waitUntilFinished();
        } catch (Exception e) {
            HWLogUtils.d(TAG, "request object key (" + get.getObjectKey() + ")");
            HWLogUtils.d("waitUntilFinished", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Downloads an alarm picture from the given OSS folder rather than the resource path, saves it
     * locally and announces the outcome through hwMessageManager broadcasts; it needs the client
     * from requestOssToken and blocks until the task ends.
     */
    public void requestPicObject(final String names, final String dir, final int devIndex, final int index, final HWMessageManager hwMessageManager) {

        String fileObjectKey = dir + "/" + names;
        final GetObjectRequest get = new GetObjectRequest(AliConfig.BUCKET_NAME, fileObjectKey);
        HWLogUtils.d(TAG, "request object key (" + get.getObjectKey() + ")");
        // 异步下载

        OSSAsyncTask task = mOss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // The local name encodes the device and message indexes: devIndex 1, index 3 and
                // names "p.jpg" give "hw_message_1_3_p.jpg". A successful write broadcasts an
                // image refresh, and a failed write broadcasts the push image error.
                HWFileUtil.writeImageToDiskForOSS(HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH, "hw_message_" + devIndex + "_" + index + "_" +names, result, new HWFileCallBack() {
                    @Override
                    public void finish(Object object) {
                        hwMessageManager.sendBroadcast(HWMessageManager.HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoAnotherImageRefresh);
                    }

                    @Override
                    public void error(Object object) {
                        hwMessageManager.sendBroadcast(HWMessageManager.HWMessageManagerBroadcastType.HWMessageManagerBroadcastPushImageError);
                    }
                });
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等
                    Log.e(TAG, clientExcepion.getMessage());
                    HWLogUtils.e(TAG, "request object key (" + request.getObjectKey() + ")");
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e(TAG, serviceException.getErrorCode() + ": " + serviceException.getRawMessage());
                    HWLogUtils.e(TAG, serviceException.getErrorCode() + ": " + serviceException.getRawMessage());
                }

                // A download failure broadcasts the same push image error, so listeners hear of
                // network and service failures as well as write failures.
                hwMessageManager.sendBroadcast(HWMessageManager.HWMessageManagerBroadcastType.HWMessageManagerBroadcastPushImageError);
            }
        });

        try {
            //等待任务完成
            task.waitUntilFinished();
        } catch (Exception e) {
            HWLogUtils.d(TAG, "request object key (" + get.getObjectKey() + ")");
            HWLogUtils.d("waitUntilFinished", e.getMessage());
            e.printStackTrace();
        }
    }
}
