/*
 * View and presenter pair for showing a cache size in bytes and clearing the cache.
 */
package com.zennemex.netty.ui.contract;

import com.zennemex.mvp.MvpPresenter;

public interface DeleteContract {

    interface DeleteView {

        void onCacheCleared();

        void showCacheSize(long size);
    }

    interface DeletePresenter extends MvpPresenter<DeleteView> {

        void clearCache();

        void loadCacheSize();
    }
}
