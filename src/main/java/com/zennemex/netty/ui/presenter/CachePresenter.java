/*
 * Reports and clears the preview cache kept under qrcode/scan/temp on external storage, the
 * directory SharePresenter.shareQr writes its PNGs into. loadCacheSize walks the directory with
 * the recursive getFolderSize and passes the byte total to view.showCacheSize. clearCache deletes
 * the directory through FileUtils.deleteFileOrDir and then calls view.onCacheCleared. Both build
 * an Observable, compose it with RxUtils.applySchedulers and add the subscription to the inherited
 * disposables, so the view is only touched from the subscriber.
 */
package com.zennemex.netty.ui.presenter;

import android.os.Environment;

import com.zennemex.base.net.RxUtils;
import com.zennemex.mvp.BasePresenter;
import com.zennemex.netty.ui.contract.DeleteContract;
import com.zennemex.netty.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 最近作品-删除预览缓存文件
 */

public class CachePresenter extends BasePresenter<DeleteContract.DeleteView> implements DeleteContract.DeletePresenter {
    /**
     * 清除缓存目录
     */
    @Override
    public void clearCache() {
        // 删除真实文件
        disposables.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                File dir = new File(Environment.getExternalStorageDirectory(), "qrcode/scan/temp");
                // A missing directory is skipped rather than deleted, yet true is still emitted,
                // so the view hears of a cleared cache either way.
                if (dir.exists()) {
                    FileUtils.deleteFileOrDir(dir);
                }
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) throws Exception {
                        onCacheCleared(b);
                    }
                    
                    private void onCacheCleared(Boolean cleared) throws Exception {
                        view.onCacheCleared();
                    }
                }));
    }
    
    /**
     * 获取缓存目录大小
     */
    @Override
    public void loadCacheSize() {
        // 计算缓存目录大小
        disposables.add(Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                long size = 0;
                File file = new File(Environment.getExternalStorageDirectory(), "qrcode/scan/temp");
                // Nothing is checked here: a missing directory makes getFolderSize return 0, so
                // the view shows 0 bytes instead of an error.
                size = getFolderSize(file);
                
                emitter.onNext(size);
                emitter.onComplete();
            }
        }).compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        onCacheSizeLoaded(aLong);
                    }
                    
                    private void onCacheSizeLoaded(Long size) throws Exception {
                        view.showCacheSize(size);
                    }
                }));
    }
    
    /** 
     * 取得文件夹大小
     *
     * @param dir
     * @return long
     */
    public static long getFolderSize(File dir) {
        // Sums file lengths in bytes, recursing into each subdirectory; a folder holding a
        // 300-byte file and a subfolder with a 200-byte file gives 500. If dir is missing or not a
        // directory, listFiles returns null, reading its length throws, and the catch returns what
        // was summed so far, 0 in that case.
        long size = 0;
        try {
            File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
