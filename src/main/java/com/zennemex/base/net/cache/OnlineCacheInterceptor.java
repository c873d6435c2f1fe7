/*
 * While the device reports a network connection, this sends each request with a refreshed
 * User-Agent and rewrites the response so the OkHttp cache may reuse it for 60 seconds. Offline,
 * the request and the response pass through unchanged.
 */
package com.zennemex.base.net.cache;

import java.io.IOException;

import com.zennemex.base.prefs.AppUtils;
import com.zennemex.base.prefs.NetworkUtils;
import com.zennemex.base.prefs.UserAgentUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 云端响应头拦截器，用来配置缓存策略
 * Interceptor that rewrites the server's cache-control header.
 */
public class OnlineCacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (NetworkUtils.isNetworkConnected(AppUtils.getContext())) {

            // 配置头信息
            request = request.newBuilder()
                            .removeHeader("User-Agent")

                    .header("User-Agent", UserAgentUtils.getUserAgent())

                    .build();

            Response response = chain.proceed(request);

            // 有网时缓存60秒
            int onlineCacheTime = 60;
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                            // 设置缓存
                    .header("Cache-Control", "public, max-age=" + onlineCacheTime).build();
        } else {
            return chain.proceed(request);
        }
    }
}
