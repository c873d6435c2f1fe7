/*
 * Rewrites each request and response based on whether the device reports a network connection,
 * checked per request. Online, it sets a fresh User-Agent, a random "tcache" trace value and a
 * random "token", then marks the response as stale at once. Offline, it forces the request to the
 * OkHttp cache and lets the response be used up to 28 days stale.
 */
package com.zennemex.base.net.cache;

import java.io.IOException;
import java.util.Random;
import java.util.UUID;

import com.zennemex.base.prefs.AppUtils;
import com.zennemex.base.prefs.NetworkUtils;
import com.zennemex.base.prefs.UserAgentUtils;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (NetworkUtils.isNetworkConnected(AppUtils.getContext())) {
            // 有网络时 设置缓存超时时间0个小时
            int maxAge = 0;

            request = request.newBuilder()

                    .removeHeader("User-Agent")

                    .header("User-Agent", UserAgentUtils.getUserAgent())

                    .header("tcache", generateTraceId())

                    .header("token", generateToken())

                    .build();

            Response response = chain.proceed(request);

            return response.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                            // 设置缓存
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .build();
        } else {
            // 无网络时，设置超时为4周
            int maxStale = 60 * 60 * 24 * 28;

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
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build();
        }
    }

    private String generateToken() {
        // "10" plus a 36-character UUID string gives a 38-character value, new on every call.
        return "10" + UUID.randomUUID().toString();
    }


    private String generateTraceId() {
        long time = System.currentTimeMillis();

        // At 1000 ms the middle part is "3e8", giving a value such as "A3e8Z"; the hex part grows
        // longer over time.
        return randomChar() + Long.toHexString(time) + randomChar();
    }

    private char randomChar() {
        // 33 symbols: the uppercase letters except I, O and Q, then the ten digits.
        String sign = "ABCDEFGHJKLMNPRSTUVWXYZ0123456789";
        return sign.charAt(new Random().nextInt(sign.length()));
    }
}
