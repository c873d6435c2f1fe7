/*
 * Builds Retrofit service proxies that all share one OkHttpClient, configured once at class load.
 * The client logs full bodies and adds the cache header interceptor at both the application and
 * the network stage. It stores responses in the disk cache and uses a 10 s connect timeout and 20
 * s read and write timeouts.
 */
package com.zennemex.base.net;

import com.zennemex.base.net.cache.CacheHeaderInterceptor;
import com.zennemex.base.net.cache.HttpCacheProvider;
import com.zennemex.base.net.cache.SslUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceCreator {


    private static final int DEFAULT_TIMEOUT = 20;

    private static final int CONNECT_TIMEOUT = 10;

    private static final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

    private static CacheHeaderInterceptor headerInterceptor =  new CacheHeaderInterceptor();

    /**
     * Class loading calls HttpCacheProvider.createCache, which needs AppUtils.getContext(), so the
     * application context must be available before this class is first used.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .sslSocketFactory(SslUtils.createSslSocketFactory())
            .addInterceptor(loggingInterceptor)
            .addNetworkInterceptor(headerInterceptor)
            .addInterceptor(headerInterceptor)
            .cache(HttpCacheProvider.createCache())
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build();


    public static <T> T createService(Class<T> serviceClass, String baseUrl) {

        // Each call builds a new Retrofit, but every service reuses the same client and cache;
        // Retrofit rejects a baseUrl whose path does not end in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(serviceClass);
    }
}
