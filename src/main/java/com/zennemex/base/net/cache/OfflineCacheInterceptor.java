/*
 * Serves requests from the OkHttp cache while the device reports no network and passes them
 * through unchanged otherwise. Offline, it forces the cache, refreshes the User-Agent and rewrites
 * the response to allow up to 28 days (2,419,200 s) of staleness.
 */
package com.zennemex.base.net.cache;

import java.io.IOException;

import com.zennemex.base.prefs.AppUtils;
import com.zennemex.base.prefs.NetworkUtils;
import com.zennemex.base.prefs.UserAgentUtils;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 无网络时，设置超时为4周
 * Interceptor that rewrites the server's cache-control header.
 */
public class OfflineCacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (!NetworkUtils.isNetworkConnected(AppUtils.getContext())) {
            int offlineCacheTime = 60 * 60 * 24 * 28;
            // FORCE_CACHE never reaches the network, so a request with no cached entry gets
            // OkHttp's 504 response.
            request = request.newBuilder()

                    // 强制使用缓存
                            .cacheControl(CacheControl.FORCE_CACHE)

                            // 清除，重新设置
                            .removeHeader("User-Agent")

                    .header("User-Agent", UserAgentUtils.getUserAgent())

                    .build();

            Response response = chain.proceed(request);
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                            // 设置缓存
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + offlineCacheTime).build();
        } else {
            // Online requests keep their original headers, including the User-Agent.
            return chain.proceed(request);
        }
    }
}
