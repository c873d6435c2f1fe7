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

    /**
     * Offline, requests are served only from the cache, and stale entries up to 28 days old are
     * accepted.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.a();

        if (!NetworkUtils.isNetworkConnected(AppUtils.getContext())) {
            // 60 * 60 * 24 * 28 = 2,419,200 seconds.
            int offlineCacheTime = 60 * 60 * 24 * 28;
            request = request.f()

                    // 强制使用缓存
                            .cacheControl(CacheControl.b)

                            // 清除，重新设置
                            .b("User-Agent")

                    .a("User-Agent", UserAgentUtils.getUserAgent())

                    .d();

            Response response = chain.proceed(request);
            return response.i()
                    .b("Pragma")
                    .b("Cache-Control")
                            // 设置缓存
                    .a("Cache-Control", "public, only-if-cached, max-stale=" + offlineCacheTime).a();
        } else {
            // Online, the request and response are not modified.
            return chain.proceed(request);
        }
    }
}
