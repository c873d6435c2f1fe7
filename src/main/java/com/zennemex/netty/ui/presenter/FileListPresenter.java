/*
 * Lists and deletes saved files under qrcode/files. loadFiles uses the external storage root when
 * it is mounted, otherwise the download cache directory, and hands the paths from
 * FileUtils.scanDirectory to view.showFiles. deleteFile removes one path and reports the outcome,
 * together with that path, to view.onFileDeleted. Each shows a loading message first and hides it
 * in both its success and error consumers.
 */
package com.zennemex.netty.ui.presenter;

import android.os.Environment;

import com.zennemex.base.net.RxUtils;
import com.zennemex.mvp.BasePresenter;
import com.zennemex.netty.ui.contract.PhotoPickContract;
import com.zennemex.netty.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

/**
 * 图片选择-删除二维码
 */

public class FileListPresenter extends BasePresenter<PhotoPickContract.PhotoPickView> implements PhotoPickContract.PhotoPickPresenter {
    
    @Override
    public void loadFiles() {
        view.showLoading("正在加载...");
        
        disposables.add(Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                // 检测SD卡是否可用，如果不可用，则获取内部存储空间
                String path;
                // Comparing the state string with MEDIA_MOUNTED means read-only or removed storage
                // also falls back; for example, MEDIA_MOUNTED_READ_ONLY takes the second branch.
                boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                if (sdCardExist) {
                    path = Environment.getExternalStorageDirectory().toString() + File.separator + "qrcode/files";
                } else {
                    path = Environment.getDownloadCacheDirectory().toString() + File.separator + "qrcode/files";
                }
                // Whatever scanDirectory returns is emitted as is; a null list would make RxJava 2
                // signal an error, which hides loading without showing anything.
                emitter.onNext(FileUtils.scanDirectory(path));
                emitter.onComplete();
            }
        }).compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> allImagePaths) throws Exception {
                        showFiles(allImagePaths);
                    }
                    
                    private void showFiles(List<String> allImagePaths) throws Exception {
                        view.hideLoading();
                        view.showFiles(allImagePaths);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onLoadError(throwable);
                    }
                    
                    private void onLoadError(Throwable throwable) throws Exception {
                        // A failed scan only removes the loading message; the view gets no list
                        // and no error text.
                        view.hideLoading();
                    }
                }));
    }
    
    /**
     * Deletes the file or directory at path and then reports it to the view.
     */
    @Override
    public void deleteFile(final String path) {
        view.showLoading("删除中...");
        
        disposables.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // 删除该文件或目录
                File file = new File(path);
                // Any path is accepted, file or directory; the view gets true whenever
                // deleteFileOrDir returns without throwing.
                FileUtils.deleteFileOrDir(file);
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        onFileDeleted(path, aBoolean);
                    }
                    
                    private void onFileDeleted(String path, Boolean aBoolean) throws Exception {
                        view.hideLoading();
                        view.onFileDeleted(aBoolean, path);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onDeleteError(throwable);
                    }
                    
                    private void onDeleteError(Throwable throwable) throws Exception {
                        view.hideLoading();
                        // A thrown error is reported as false with the same path, so the view can
                        // match the result to the item it asked to delete.
                        view.onFileDeleted(false, path);
                    }
                }));
    }
}
