package com.quavidex.btsmart.flashingshoe.cloudhttp.manager;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

/**
 * The update server's one address, for the update list and the APK download. The system property
 * flashingshoe.update.url points the app at another server, e.g. one on this machine.
 */
public class HttpReqManager {
    private static final String DEFAULT_UPDATE_URL = "http://203.0.113.10/upgrade/";
    private static Retrofit mRetrofit;

    public static String getUpdateBaseUrl() {
        return System.getProperty("flashingshoe.update.url", DEFAULT_UPDATE_URL);
    }

    public static void initAPkUpdateRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        mRetrofit = new Retrofit.Builder().baseUrl(getUpdateBaseUrl()).client(client).build();
    }

    public static <T> T createAPKUpdateService(Class<T> service) {
        if (mRetrofit == null) {
            initAPkUpdateRetrofit();
        }
        return mRetrofit.create(service);
    }
}
