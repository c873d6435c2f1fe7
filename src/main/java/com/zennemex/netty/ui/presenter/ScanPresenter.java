/*
 * Reads a QR code from an image the user picks. pickImage opens a document picker, and
 * onScanActivityResult resolves the chosen Uri to a file path. If that works, decodeUri decodes
 * the image loaded through MediaStore; otherwise the view is asked for a media picker. A failed or
 * empty decode in decodeUri also falls back to that picker, whose result is decoded from the file
 * path in decodeBitmap and closes the view when nothing is found. saveScan separately records a
 * scanned value through HistoryDao and echoes it to the view.
 */
package com.zennemex.netty.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zennemex.base.global.GlobalApplication;
import com.zennemex.base.net.RxUtils;
import com.zennemex.fast.CameraScanner;
import com.zennemex.mvp.BasePresenter;
import com.zennemex.netty.database.HistoryDao;
import com.zennemex.netty.service.BitmapRecognizer;
import com.zennemex.netty.ui.contract.ImportContract;
import com.zennemex.netty.util.FileUtils;
import com.zennemex.netty.util.InputValidator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.IOException;

/**
 * 从图片中识别二维码
 */

public class ScanPresenter extends BasePresenter<ImportContract.ImportView> implements ImportContract.ImportPresenter {
    /**
     * 从文档管理器选取文件
     */
    private static final int REQUEST_PICK_DOCUMENT = 1;
    /**
     * 从媒体库选取图片
     */
    private static final int REQUEST_PICK_RAW = 2;
    /**
     * Set by setScanner; null until then and passed as is to the recognizer.
     */
    private CameraScanner decoder;
    /**
     * Both decode paths pass their bitmap and the stored scanner to this recognizer.
     */
    private BitmapRecognizer qrDecoder = new BitmapRecognizer();
    
    /**
     * 拿到扫码中心的二维码解码器
     *
     * @param scanner
     */
    @Override
    public void setScanner(CameraScanner scanner) {
        this.decoder = scanner;
    }
    
    /**
     * 吊起系统文档管理器，可进行文件选择
     */
    @Override
    public void pickImage() {
        view.openDocumentPicker(REQUEST_PICK_DOCUMENT);
    }
    
    /**
     * 接收文档管理器返回的数据
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onScanActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely. For an OK result, data must be
        // non-null, since getData is read before the request code is checked.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            switch (requestCode) {
                case REQUEST_PICK_DOCUMENT:
                    String uriPath = FileUtils.getFilePathFromUri(GlobalApplication.getAppContext(), uri);
                    // An empty path sends the same Uri to the media picker with code 2, and that
                    // result returns here under REQUEST_PICK_RAW.
                    if (TextUtils.isEmpty(uriPath)) {
                        // 获取不到有效文件路径，弹窗拾取媒体库
                        view.openMediaPicker(uri, REQUEST_PICK_RAW);
                    } else {
                        // The resolved path only decides the route; decodeUri loads the bitmap
                        // from the Uri itself, not from the path.
                        decodeUri(uri);
                    }
                    break;
                case REQUEST_PICK_RAW: // 直接进入图片管理器
                    // A missing Uri closes the view, as does a file that BitmapFactory can't
                    // decode below.
                    if (uri == null) {
                        view.close();
                        return;
                    }
                    String filePath = FileUtils
                            .getFilePathFromUri(GlobalApplication.getAppContext(), uri);
                    // Here the bitmap comes from the resolved file path, so a Uri that doesn't
                    // resolve to a readable image ends in close.
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    if (bitmap == null) {
                        view.close();
                    } else {
                        decodeBitmap(bitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    
    }
    
    /**
     * 保存扫描记录
     *
     * @param filePath
     */
    @Override
    public void saveScan(final String filePath) {
        disposables.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean isSuccess = HistoryDao.getInstance().insertScan(filePath);
                emitter.onNext(isSuccess);
                emitter.onComplete();
            }
        }).compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The insert's boolean is not used; view.showResult receives filePath
                        // whatever the DAO returned.
                        onTextDecoded(filePath, aBoolean);
                    }
                    
                    private void onTextDecoded(String path, Boolean aBoolean) throws Exception {
                        view.showResult(filePath);
                    }
                }));
        
    }
    
    /**
     * 直接对文件二维码位图解码
     * 
     * @param bitmap 二维码位图
     */
    private void decodeBitmap(Bitmap bitmap) {
        view.showLoading("正在识别...");
        disposables.add(qrDecoder.recognizeCode(bitmap, decoder)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String messageString) throws Exception {
                        onDecodeResult(messageString);
                    }
                    
                    private void onDecodeResult(String messageString) throws Exception {
                        view.hideLoading();
                        // An empty result means no code was found in an image that was already the
                        // fallback, so the view closes instead of retrying.
                        if (InputValidator.isEmpty(messageString)) {
                            view.close();
                        } else {
                            view.onCodeScanned(messageString);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onDecodeError(throwable);
                    }
                    
                    private void onDecodeError(Throwable throwable) throws Exception {
                        // An error only hides loading; the view stays open with no message.
                        view.hideLoading();
                    }
                }));
    }
    
    /**
     * 对文件uri进行解码
     *
     * @param uri uri of bitmap file
     */
    private void decodeUri(final Uri uri) {
        view.showLoading("正在识别...");
        try {
            // getBitmap opens the Uri through the content resolver and throws IOException when it
            // can't be read, which closes the view below.
            Bitmap rawBitmap = MediaStore.Images.Media.getBitmap(GlobalApplication.getAppContext().getContentResolver(), uri);
            if (rawBitmap == null) {
                view.close();
                return;
            }
            disposables.add(qrDecoder.recognizeCode(rawBitmap, decoder)
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String text) throws Exception {
                            onUriDecoded(uri, text);
                        }
                        
                        private void onUriDecoded(Uri uri, String text) throws Exception {
                            view.hideLoading();
                            // An empty decode is retried through the media picker with the same
                            // Uri rather than reported.
                            if (InputValidator.isEmpty(text)) {
                                view.openMediaPicker(uri, REQUEST_PICK_RAW);
                            } else {
                                view.onCodeScanned(text);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onUriDecodeError(uri, throwable);
                        }
                        
                        private void onUriDecodeError(Uri uri, Throwable throwable) throws Exception {
                            view.hideLoading();
                            // Errors take the same fallback as an empty result, so the picker
                            // route gets a second try at the image.
                            view.openMediaPicker(uri, REQUEST_PICK_RAW);
                        }
                    }));
        } catch (IOException e) {
            view.close();
        }
    }
}
