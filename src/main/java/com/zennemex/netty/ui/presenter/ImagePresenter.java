/*
 * Backs the preview of one saved QR image. loadQr looks up the record made for that image path
 * through HistoryDao.findMakeByPath, and loadImage decodes the file itself. buildShareUri returns
 * a MediaStore content Uri for sharing, inserting the image when it isn't indexed yet. The two
 * loads are independent and can be called in either order.
 */
package com.zennemex.netty.ui.presenter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.zennemex.base.net.RxUtils;
import com.zennemex.mvp.BasePresenter;
import com.zennemex.netty.bean.HistoryBean;
import com.zennemex.netty.database.HistoryDao;
import com.zennemex.netty.ui.contract.QrPreviewContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 最近作品-历史详情-二维码预览界面
 */

public class ImagePresenter extends BasePresenter<QrPreviewContract.QrPreviewView> implements QrPreviewContract.QrPreviewPresenter {
    /**
     * 根据图片路径查询记录
     * @param path 图片所在地址
     */
    @Override
    public void loadQr(final String path) {
        disposables.add(Observable.create(new ObservableOnSubscribe<HistoryBean>() {
            @Override
            public void subscribe(ObservableEmitter<HistoryBean> emitter) throws Exception {
                HistoryBean record = HistoryDao.getInstance().findMakeByPath(path);
                emitter.onNext(record);
                emitter.onComplete();
            }
        }).compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<HistoryBean>() {
                    @Override
                    public void accept(HistoryBean record) throws Exception {
                        showHistoryRecord(record);
                    }
                    
                    private void showHistoryRecord(HistoryBean record) throws Exception {
                        view.showHistory(record);
                    }
                }));
    }
    
    /**
     * 开始显示二维码
     * 
     * @param path 图片所在地址
     */
    @Override
    public void loadImage(final String path) {
        disposables.add(Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_4444 stores each pixel in 2 bytes instead of the 4 used by ARGB_8888; for a
                // 400×400 image that is 320,000 bytes rather than 640,000.
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // decodeFile returns null for a missing or unreadable file; RxJava 2 rejects null
                // from onNext with an error, so nothing is shown then.
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap != null)
                    emitter.onNext(bitmap);
                emitter.onComplete();
            }
        }).compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        showBitmap(bitmap);
                    }
                    
                    private void showBitmap(Bitmap bitmap) throws Exception {
                        if (bitmap != null)
                            view.showQr(bitmap);
                    }
                }));
    }
    
    /**
     * 获取图片在媒体库中的Uri，不存在时插入媒体库
     *
     * @param context
     * @param imageFile
     * @return
     */
    @Override
    public Uri buildShareUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Asks MediaStore for an image row whose DATA column equals the absolute path; the
        // selection and its args keep the path out of the SQL text.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }
                , MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else if (imageFile.exists()) {
            // Current media stores refuse a path (DATA) from apps, so they get a copy of the image.
            String inserted = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    BitmapFactory.decodeFile(filePath), imageFile.getName(), null);
            // insertImage returns the new item's Uri as a string, or null on failure, so null here
            // means no Uri, the same as when the file doesn't exist.
            uri = inserted == null ? null : Uri.parse(inserted);
        }
        // The cursor is closed on both the found and not-found paths before returning; a null
        // cursor from the provider skips straight to the file check.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }
}
