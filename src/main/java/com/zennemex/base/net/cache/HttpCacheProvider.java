/*
 * Creates the OkHttp disk cache under the app's cache directory in data/NetCache, capped at 50 MiB
 * (52,428,800 bytes).
 */
package com.zennemex.base.net.cache;

import java.io.File;

import com.zennemex.base.prefs.AppUtils;

import okhttp3.Cache;

public class HttpCacheProvider {

    private final static int CACHE_SIZE = 1024 * 1024 * 50; // 50M


    public static Cache createCache() {
        File cacheFile = new File(AppUtils.getContext().getCacheDir().getAbsolutePath()
                + File.separator + "data/NetCache");

        return new Cache(cacheFile, CACHE_SIZE);
    }
}
