package com.weldarix.xinsiji.modules.cloud.base;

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
    private static final String BASE_URL = "http://api.server.example/";

    private static String sUkitCloudRequestUrl;
    private static UKServerApi sBaseServerApi;
    private static UKServerApi sServerApi;

    public static synchronized UKServerApi getBaseServerApi() {
        if (sBaseServerApi == null) {
            sBaseServerApi = create(BASE_URL);
        }
        return sBaseServerApi;
    }

    public static synchronized UKServerApi getServerApi() {
        if (sServerApi == null) {
            sServerApi = create(sUkitCloudRequestUrl != null ? sUkitCloudRequestUrl : BASE_URL);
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
