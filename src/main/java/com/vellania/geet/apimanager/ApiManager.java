/*
 * Builds Retrofit adapters for the app's server paths. Every adapter parses JSON with Gson and
 * returns RxJava2 types, and all of them use one lazily built OkHttp client, so its connection
 * pool and timeouts are shared by every API.
 */
package com.vellania.geet.apimanager;

import com.vellania.geet.utils.LinkConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit adapters for the app's server. Every adapter parses JSON with Gson and
 * returns RxJava2 types; all of them share one OkHttp client.
 */
public class ApiManager {

    /**
     * Created on first use by getClient and kept for the life of the process.
     */
    private static OkHttpClient client;

    /**
     * synchronized, so two threads asking at once cannot each build a client.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * A new Retrofit is built on every call. Retrofit requires the base URL to end in "/", which
     * is why every appended path below ends with one.
     */
    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static Retrofit getAdapter() {
        return build(LinkConfig.BASE_URL);
    }

    /**
     * Same base URL as getAdapter, so both return equal adapters.
     */
    public static Retrofit getAudioAdapter() {
        return build(LinkConfig.BASE_URL);
    }

    public static Retrofit getAudioV2Adapter() {
        return build(LinkConfig.SERVER + "api/v2/");
    }

    public static Retrofit getNcellAdapter() {
        return build(LinkConfig.SERVER + "ncell/");
    }

    public static Retrofit getAdapterForNettvAds() {
        return build(LinkConfig.SERVER + "nettv/api/v1/");
    }
}
