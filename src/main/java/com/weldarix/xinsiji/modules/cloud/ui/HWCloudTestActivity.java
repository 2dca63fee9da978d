/*
 * Test screen for object storage downloads and listings. onCreate builds a single OSS client from
 * the STS credentials in AliConfig, and the three button handlers share it. download streams one
 * object into a file on external storage, and cloudList lists the objects under the current
 * device's folder. signUrl requests a presigned URL for fileName. The SDK callbacks never touch
 * views directly; they post a code to mHandler, which updates the toast, image and text on the
 * main thread (111/222 for download, 333/444 for listing).
 */
package com.weldarix.xinsiji.modules.cloud.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.modules.cloud.base.AliConfig;
import com.weldarix.xinsiji.modules.cloud.base.OssService;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HWCloudTestActivity extends AppCompatActivity {


    /**
     * Assigned by initOSS during onCreate; download, cloudList and signUrl all call it, so they
     * depend on onCreate having run first.
     */
    private OSS oss;

    private OssService mService;
    /**
     * Object key read only by signUrl; download passes its own literal key.
     */
    private String fileName="ipc/48723/testId.ts";
    private ImageView iv;
    private TextView tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwcloud_test);
        iv=findViewById(R.id.iv);
        tv=findViewById(R.id.tv);
        mService = initOSS(AliConfig.OSS_ENDPOINT, AliConfig.BUCKET_NAME);
    }



    /**
     * Returns an OssService wrapping the same client that is also kept in oss. With these settings
     * a connect or socket wait gives up after 15000 ms, at most 5 requests run at once, and a
     * failed request is retried up to 2 more times.
     */
    public OssService initOSS(String endpoint, String bucketName) {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AliConfig.OSS_ACCESS_KEY_ID,
                AliConfig.OSS_ACCESS_KEY_SECRET,
                AliConfig.OSS_STS_SECURITYTOKEN);

        // The application context is passed rather than the activity, so the client does not hold
        // a reference to this screen.
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);

        OSSLog.enableLog();
      return new OssService(oss, bucketName);
    }

    //下载
    public void download(View v) {
        iv.setImageBitmap(null);
        iv.setVisibility(View.VISIBLE);
        final long get_start = System.currentTimeMillis();
        OSSLog.logDebug("get start");
        OSSLog.logDebug("create GetObjectRequest");
        //构造下载文件请求
        GetObjectRequest get = new GetObjectRequest(AliConfig.BUCKET_NAME, "ipc/48723/testld.ts");
        // Asks the SDK to verify the CRC64 of the received bytes.
        get.setCRC64(OSSRequest.CRC64Config.YES);
        //设置下载进度回调
        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                Log.d("GetObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Integer percentage computed in long arithmetic and then cast; for example 512 of
                // 2048 bytes gives 51200 / 2048 = 25, logged as 25%.
                HWLogUtils.d("下载进度:"+ String.valueOf((int) (currentSize * 100 / totalSize))+"%");
            }
        });

        //异步下载
        OSSLog.logDebug("asyncGetObject");
        // The request runs in the background; the callback reports the outcome through mHandler.
        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {

                // 请求成功
                InputStream inputStream = result.getObjectContent();
                // The target is a fixed name in the root of external storage, so each download
                // goes to the same path.
                String sdCardPath = Environment.getExternalStorageDirectory().getPath() + File.separator;
                byte[] buffer = new byte[2048];
                int len = 0;
                FileOutputStream outputStream = null;
                try {

                    File file = new File(sdCardPath + "testITd.ts");
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Opened in overwrite mode, so a second download replaces the existing
                    // file content.
                    outputStream = new FileOutputStream(file);
                    // read returns up to 2048 bytes, or -1 at end of stream; writing exactly len
                    // bytes keeps a short final chunk from adding stale buffer bytes.
                    while ((len = inputStream.read(buffer)) != -1) {
                        //将流里面的数据循环写出到 文件outputStream
                        outputStream.write(buffer, 0, len);
                        outputStream.flush();
                    }
                    outputStream.close();
                    OSSLog.logDebug("get cost: " + (float) (System.currentTimeMillis() - get_start) / 1000);

                    HWLogUtils.d("Bucket: " + AliConfig.BUCKET_NAME + "\nObject: " + request.getObjectKey()
                            + "\nRequestId: " + result.getRequestId());
                    // Reached only after every byte has been written and the file closed; any
                    // exception on the way skips it and posts 222 instead.
                    mHandler.sendEmptyMessage(111);


                } catch (Exception e) {
                    e.printStackTrace();
                    // Catches both I/O failures and file-creation errors and reports the exception
                    // text as a download failure.
                    mHandler.obtainMessage(222, e.toString()).sendToTarget();
                } finally {
                    // Covers the exception path where the explicit close above was skipped; a
                    // second close on an already closed stream does nothing.
                    closeQuietly(outputStream);
                    closeQuietly(inputStream);
                }


            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // When both exceptions are present, the service text is assigned last and so
                // replaces the client text in the log line.
                String DownloadFailInfo ="";
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    DownloadFailInfo = clientExcepion.toString();
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    // Only the service-side failure posts a message to the UI; a client-side
                    // failure is only printed and logged.
                    mHandler.obtainMessage(222, serviceException.getRawMessage()).sendToTarget();

                    DownloadFailInfo =serviceException.toString();
                }

                HWLogUtils.d("downloadFail: " + DownloadFailInfo);


            }
        });
    }

    //展示
    public void cloudList(View v) {

        iv.setImageBitmap(null);
        // The image view is hidden because the listing result goes to the text view.
        iv.setVisibility(View.GONE);
        //构造罗列文件请求
        ListObjectsRequest listObjects = new ListObjectsRequest(AliConfig.BUCKET_NAME);
        //设置文件名的前缀
        listObjects.setPrefix("ipc/" + HWDevicesManager.getInstance().currentDeviceItem().getnDevID() + "/");
        //设置请求的文件目录
        listObjects.setDelimiter("/");

        //异步请求
        oss.asyncListObjects(listObjects, new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {

            @Override
            public void onSuccess(ListObjectsRequest listObjectsRequest, ListObjectsResult listObjectsResult) {
                // 请求成功
                OSSLog.logDebug("AyncListObjects", "Success!");
                String message = "";
                // Builds one line per object in the form "object: key etag lastModified", each
                // preceded by a newline. An empty listing leaves message as "", so the text view
                // is cleared.
                for (int i = 0; i < listObjectsResult.getObjectSummaries().size(); i++) {
                    message = message + "\n" + String.format("object: %s %s %s",
                            listObjectsResult.getObjectSummaries().get(i).getKey(),
                            listObjectsResult.getObjectSummaries().get(i).getETag(),
                            listObjectsResult.getObjectSummaries().get(i).getLastModified().toString());
                    // Logs the accumulated text on every pass, so later log entries repeat the
                    // earlier lines.
                    OSSLog.logDebug("AyncListObjects", message);
                }

               mHandler.obtainMessage(333,message).sendToTarget();
            }

            @Override
            public void onFailure(ListObjectsRequest request, ClientException clientExcepion, ServiceException serviceException) {

                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    OSSLog.logError("ErrorCode", serviceException.getErrorCode());
                    OSSLog.logError("RequestId", serviceException.getRequestId());
                    OSSLog.logError("HostId", serviceException.getHostId());
                    OSSLog.logError("RawMessage", serviceException.getRawMessage());
                    mHandler.obtainMessage(444,serviceException.getRawMessage()).sendToTarget();
                }
            }
        });


    }

    /**
     * Null is ignored, and an IOException from close is printed rather than thrown, so cleanup in
     * a finally block cannot replace an earlier error.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void signUrl(View v) {
        // Specify the expiration time of the signed URL, in seconds. The URL becomes invalid after the specified period.
        long expiration = 1800;
        try {
            // The presigned URL this returns is not stored or shown.
            oss.presignConstrainedObjectURL(AliConfig.BUCKET_NAME, fileName, expiration);
        } catch (ClientException e) {
            e.printStackTrace();
        }
    }


    /**
     * Created during field initialisation, which happens on the main thread as the activity is
     * built. Messages posted from SDK callback threads are therefore handled on the thread allowed
     * to change views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                Bitmap bitmap = (Bitmap) msg.obj;
                //显示图片
                iv.setImageBitmap(bitmap);
                HWUIUtils.showToast(HWCloudTestActivity.this,"Download Success");
            } else if (msg.what == 222) {
                HWUIUtils.showToast(HWCloudTestActivity.this, "Download Fail:" + msg.obj);
            }
            else if (msg.what == 333) {
                HWUIUtils.showToast(HWCloudTestActivity.this,"Success");
                String ListMessage = (String) msg.obj;

                // Shows the text assembled in cloudList's success callback.
                tv.setText(ListMessage);
            }

            else if (msg.what == 444) {
                HWUIUtils.showToast(HWCloudTestActivity.this,"Fail");
                String message =(String) msg.obj;
                // Shows the raw service error text from cloudList's failure callback.
                tv.setText(message);
            }

            super.handleMessage(msg);
        }
    };
}
