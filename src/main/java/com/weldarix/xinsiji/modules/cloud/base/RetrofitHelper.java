package com.weldarix.xinsiji.modules.cloud.base;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the cloud server API. getBaseServerApi talks to the entry server, which tells the
 * management server address; getServerApi talks to that address once setUkitCloudRequestUrl has
 * set it, and to the entry server until then.
 */
public class RetrofitHelper {
    /** Setting that points the entry server elsewhere than the address in R.string.hw_base_server_url. */
    public static final String BASE_URL_KEY = "HW_BASE_SERVER_URL";

    private static String sUkitCloudRequestUrl;
    private static UKServerApi sBaseServerApi;
    private static UKServerApi sServerApi;

    public static synchronized UKServerApi getBaseServerApi() {
        if (sBaseServerApi == null) {
            sBaseServerApi = create(baseUrl());
        }
        return sBaseServerApi;
    }

    public static synchronized UKServerApi getServerApi() {
        if (sServerApi == null) {
            sServerApi = create(sUkitCloudRequestUrl != null ? sUkitCloudRequestUrl : baseUrl());
        }
        return sServerApi;
    }

    /**
     * url must end with "/", e.g. "http://host:port/".
     */
    public static synchronized void setUkitCloudRequestUrl(String url) {
        if (url != null && !url.equals(sUkitCloudRequestUrl)) {
            sUkitCloudRequestUrl = url;
            sServerApi = null;
        }
    }

    private static String baseUrl() {
        return HWCacheUtil.getString(HWAppUtils.getContext(), BASE_URL_KEY,
                HWAppUtils.getContext().getString(R.string.hw_base_server_url));
    }

    private static UKServerApi create(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(UKServerApi.class);
    }
}
