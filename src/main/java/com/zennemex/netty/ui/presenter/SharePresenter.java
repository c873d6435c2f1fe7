/*
 * Previews, saves and shares a QR code for one text. generateQr stores the text in content and
 * renders a preview at the requested size. saveQr and shareQr later re-render that stored text at
 * 400×400 and write a PNG: saveQr into qrcode/scan/imgs with a history row added through
 * HistoryDao.insertMake, and shareQr into qrcode/scan/temp, the directory CachePresenter measures
 * and clears. buildShareUri turns a written file into a MediaStore Uri. generateQr must run first,
 * since content stays null until then.
 */
package com.zennemex.netty.ui.presenter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zennemex.base.net.RxUtils;
import com.zennemex.mvp.BasePresenter;
import com.zennemex.netty.database.HistoryDao;
import com.zennemex.netty.ui.contract.EditQrContract;
import com.zennemex.netty.util.QrCodeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 二维码保存预览
 */

public class SharePresenter extends BasePresenter<EditQrContract.EditQrView> implements EditQrContract.EditQrPresenter {
    /**
     * 当前二维码文本内容
     */
    private String content;
    
    /**
     * 根据文本动态生成二维码
     *
     * @param content
     * @param size
     */
    @Override
    public void generateQr(final String content, final int size) {
        // Stored before the Observable starts, so saveQr and shareQr use the latest text even
        // while this preview is still rendering.
        this.content = content;
        disposables.add(Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // The same size is passed twice, so the two dimensions always match.
                Bitmap bitmap = QrCodeUtils.createQrCode(size, size, content);
                // A text that can't be encoded gives null, which RxJava 2 would turn into an error.
                if (bitmap != null)
                    emitter.onNext(bitmap);
                emitter.onComplete();
            }
        })
                .compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        showQr(bitmap);
                    }
                    
                    private void showQr(Bitmap bitmap) throws Exception {
                        if (bitmap != null)
                            view.showQr(bitmap);
                    }
                }));
    }
    
    /**
     * 保存二维码图片到SD卡并写入数据库
     */
    @Override
    public void saveQr() {
        disposables.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // 生成二维码图片
                Bitmap bitmap = QrCodeUtils.createQrCode(400, 400, content);
                // 将位图保存至SD卡，如果失败，则回调false
                File dir = new File(Environment.getExternalStorageDirectory(), "qrcode/scan/imgs");
                // mkdirs creates missing parents too. Its result isn't checked, so a failure shows
                // up as an exception from FileOutputStream below and becomes false.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Naming by the millisecond clock gives each save a new file unless two saves fall
                // in the same millisecond, in which case the later one overwrites.
                String fileName = System.currentTimeMillis() + ".png";
                File file = new File(dir, fileName);
                try {
                    // try-with-resources closes the stream even when compress throws; the quality
                    // of 100 is ignored for PNG, which is lossless.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    }
                    
                    // 将文件的绝对路径插入数据库
                    HistoryDao.getInstance().insertMake(content, file.getAbsolutePath());
                    // true is emitted only after both the file write and the database insert
                    // returned. An exception from either goes to the catch and emits false, and a
                    // file already written stays on disk.
                    emitter.onNext(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onNext(false);
                }
                emitter.onComplete();
            }
        }).compose(RxUtils.applySchedulers()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                onSaveResult(result);
            }
            
            private void onSaveResult(Boolean result) throws Exception {
                view.onSaveResult(result);
            }
        }, new Consumer<Throwable>() {
            // A failure before the write, such as in encoding, is reported as false too.
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onSaveResult(false);
            }
        }));
    }
    
    /**
     * 分享当前二维码
     */
    @Override
    public void shareQr() {
        disposables.add(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // 生成二维码图片
                Bitmap bitmap = QrCodeUtils.createQrCode(400, 400, content);
                // 将位图保存至SD卡，如果失败，则回调错误
                File dir = new File(Environment.getExternalStorageDirectory(), "qrcode/scan/temp");
                // Same render and write as saveQr, but into the temp directory and with no
                // database row; this file is what CachePresenter later counts and deletes.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String fileName = System.currentTimeMillis() + ".png";
                File file = new File(dir, fileName);
                try {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    }
                    
                    // 回调文件的绝对路径
                    emitter.onNext(file.getAbsolutePath());
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike saveQr, a write failure is sent as an Rx error, so the view shows the
                    // share-failure message instead of receiving a boolean.
                    emitter.onError(e);
                }
            }
        }).compose(RxUtils.applySchedulers()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String path) throws Exception {
                onShareFile(path);
            }
            
            private void onShareFile(String path) throws Exception {
                // The view receives the absolute path; buildShareUri below turns such a file into
                // a content Uri.
                view.onShareFile(path);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onShareError(throwable);
            }
            
            private void onShareError(Throwable throwable) throws Exception {
                view.showMessage("分享失败");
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
            uri = inserted == null ? null : Uri.parse(inserted);
        }
        // Closed on every path where the provider returned a cursor, including when the row was
        // found.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }
    
}
