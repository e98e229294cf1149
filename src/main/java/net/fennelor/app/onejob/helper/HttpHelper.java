/*
 * Holds one lazily built OkHttpClient with a 15-second connect timeout and a 20-second read
 * timeout, which every caller of getInstance then shares.
 */
package net.fennelor.app.onejob.helper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient the job providers send their GET requests through.
 */
public class HttpHelper {

    private static HttpHelper instance;

    private final OkHttpClient okHttpClient;

    private HttpHelper() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static HttpHelper getInstance() {
        if (instance == null) {
            // The null test is repeated under the class lock so that two threads that both saw
            // null before locking build only one holder.
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
