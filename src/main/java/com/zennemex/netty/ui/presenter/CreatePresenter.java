/*
 * Drives the QR creation screen, where content, logo and a fixed size go into one QrCodeGenerator
 * that renders the bitmap for generateQr, generateWithLogo and saveQr and supplies buildConfig and
 * getContent. Logo images come from the camera or gallery: takePhoto and pickLogo check storage
 * permission, start the activity with a request code, and onActivityResult turns the result into a
 * Uri for view.onPictureChosen. The style picker returns through the same onActivityResult,
 * applying the chosen index and regenerating from the returned text. saveQr chains rendering,
 * writing the file and recording it in history, with one error path for all three.
 */
package com.zennemex.netty.ui.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zennemex.mvp.BasePresenter;
import com.zennemex.netty.service.QrCodeGenerator;
import com.zennemex.netty.ui.contract.QrCreateContract;
import com.zennemex.netty.util.FileUtils;
import com.zennemex.netty.util.Md5Utils;
import com.google.zxing.QrcodeConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 二维码创建编辑
 */

public class CreatePresenter extends BasePresenter<QrCreateContract.QrCreateView> implements QrCreateContract.QrCreatePresenter {
    /**
     * 从相机拍照获得头像
     */
    private static final int REQUEST_CAPTURE = 100;
    /**
     * 从图库中获取图片
     */
    private static final int REQUEST_PICK_IMAGE = 101;
    /** 
     * 进入样式编辑界面
     */
    private static final int REQUEST_SELECT_STYLE = 102;
    /**
     * 读模块SD权限
     */
    public static final int REQUEST_READ_STORAGE_PERMISSION = 103;
    /**
     * 写模块SD权限
     */
    public static final int REQUEST_WRITE_STORAGE_PERMISSION = 104;
    /**
     * 拍摄照片生成的专属文件
     */
    private File captureFile;
    
    /**
     * One generator per presenter; every generate, config, logo and content call goes through this
     * same instance.
     */
    private QrCodeGenerator qrRepository = new QrCodeGenerator();

    /**
     * 根据传递的文本生成二维码
     */
    @Override
    public void generateQr(boolean inCurrentCode, String content) {
        // Loading is shown before subscribing and hidden in both the success and error consumers,
        // so the spinner clears on either outcome.
        view.showLoading();
        disposables.add(qrRepository.generateAsync(inCurrentCode, content)
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        onQrGenerated(bitmap);
                    }

                    private void onQrGenerated(Bitmap bitmap) throws Exception {
                        view.hideLoading();
                        view.showQr(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        onGenerateError(e);
                    }
                    
                    private void onGenerateError(Throwable e) throws Exception {
                        view.hideLoading();
                        // Only the throwable's message reaches the view, and that message is null
                        // for exceptions created without one.
                        view.showError(e.getMessage());
                    }
                }));
    }
    
    /**
     * 根据当前状态构建QrCodeConfig 
     * 
     * @return QrcodeConfig
     */
    @Override
    public QrcodeConfig buildConfig() {
        return qrRepository.getConfig();
    }
    
    /**
     * 生成带有logo的二维码
     */
    @Override
    public void generateWithLogo() {
        view.showLoading();
        // No content is passed here, unlike generateQr; the generator works from its own state.
        disposables.add(qrRepository.generateWithLogoAsync()
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        onLogoLoaded(bitmap);
                    }

                    private void onLogoLoaded(Bitmap bitmap) throws Exception {
                        view.hideLoading();
                        view.showQr(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        onLogoLoadError(e);
                    }
                    
                    private void onLogoLoadError(Throwable e) throws Exception {
                        view.hideLoading();
                        view.showError(e.getMessage());
                    }
                }));
    }
    
    /**
     * 设置二维码中心Logo图片
     * 
     * @param logo
     */
    @Override
    public void setLogo(Bitmap logo) {
        qrRepository.setLogo(logo);
    }
    
    /**
     * 设置二维码生成大小，固定为200
     *
     * @param size 二维码大小，宽高相等
     */
    @Override
    public void setSize(int size) {
        qrRepository.setSize(200);
    }
    
    /**
     * 创建拍照文件并请求拍照
     */
    @Override
    public void takePhoto() {
        // 创建保存图片的文件
        captureFile = new File(FileUtils.ensureDirectory(Environment.getExternalStorageDirectory().getPath() + "/image/"),
                Md5Utils.md5("sample_head_image") + System.currentTimeMillis() + ".jpg");
        // 获取写存储权限
        int permission = ContextCompat.checkSelfPermission((Activity) view, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The view must be an Activity, since both the permission check and the request cast it.
        // The capture file is named before this check, from a fixed hashed prefix plus the current
        // milliseconds, so each call replaces captureFile with a new path.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // Without the permission only the request goes out, tagged
            // REQUEST_WRITE_STORAGE_PERMISSION (104), and no capture starts in this call.
            ActivityCompat.requestPermissions((Activity) view, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE_PERMISSION);
        } else {
            // startCapture gets the file and code 100, and the REQUEST_CAPTURE branch of
            // onActivityResult later reads the same captureFile.
            view.startCapture(captureFile, REQUEST_CAPTURE);
        }
        // This runs after either branch, so showSuccess can follow a permission request as well as
        // a started capture.
        if(view.isReady()) {
            view.showSuccess();
        }
    }
    
    /**
     * 从图库选取Logo图片
     */
    @Override
    public void pickLogo() {
        // 获取读存储权限
        int permission = ContextCompat.checkSelfPermission((Activity) view, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Same pattern as takePhoto with the read permission and code 103; the album opens with
        // code 101 only when the permission is already held.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) view, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE_PERMISSION);
        } else {
            view.openAlbum(REQUEST_PICK_IMAGE);
        }
        if(view.isReady()) {
            view.showSuccess();
        }
    }
    
    @Override
    public void clearContent() {
        // Changes no state in this presenter; it only calls showSuccess when the view reports it
        // is ready.
        if(view.isReady()) {
            view.showSuccess();
        }
    }
    
    /**
     * 处理拍照、选图及样式编辑的返回结果
     * 
     * @param requestCode requestCode of request activity
     * @param resultCode result Code of activity result
     * @param data intent data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri imageUri;
        // Dispatches on the codes this class sent: 100 from takePhoto, 101 from pickLogo and 102
        // from editStyle. A cancelled capture or pick, and any other code, does nothing.
        switch (requestCode) {
            case REQUEST_CAPTURE: // 拍照
                if (resultCode == Activity.RESULT_OK) {
                    // Uses captureFile set in takePhoto; if the presenter was recreated in between,
                    // it is null here.
                    imageUri = Uri.fromFile(captureFile);
                    view.onPictureChosen(imageUri);
                }
                break;
            case REQUEST_PICK_IMAGE: // 从相册中选择照片
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery result carries its Uri in the intent, so data must be non-null
                    // whenever this result is OK.
                    imageUri = data.getData();
                    view.onPictureChosen(imageUri);
                }
                break;
            // Unlike the other branches, the result code isn't checked here. Any returned intent
            // applies its style index, which is 0 when the extra is absent, and regenerates only
            // if a content extra is present, passing false as inCurrentCode.
            case REQUEST_SELECT_STYLE:
                if (data != null) {
                    String content = data.getStringExtra("content");
                    int index = data.getIntExtra("index", 0);
                    view.applyStyle(index);
                    if (content != null) {
                        generateQr(false, content);
                    }
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void saveQr() {
        view.showSaving("保存中...");
    
        // 生成位图，保存为文件，再根据文件路径继续处理
        disposables.add(qrRepository.generateSizedAsync()
                .flatMap(new Function<Bitmap, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Bitmap bitmap) throws Exception {
                        return saveBitmap(bitmap);
                    }
                })
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String filePath) throws Exception {
                        return addToHistory(filePath);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String content) throws Exception {
                        onSaved(content);
                    }
    
                    private void onSaved(String content) throws Exception {
                        view.showMessage(content);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        onSaveError(e);
                    }
                    
                    // Any failure in rendering, writing or recording lands here, so the view
                    // cannot tell which stage failed.
                    private void onSaveError(Throwable e) throws Exception {
                        view.onSaveFailed();
                        view.showError("二维码保存失败!");
                    }
                }));
    }
    
    /**
     * 保存位图文件
     *
     * @param bitmap 二维码图片
     * @return path to bitmap file
     */
    private ObservableSource<String> saveBitmap(final Bitmap bitmap) throws Exception {
        // Wraps the FileUtils callback in an Observable so the flatMap waits for it. The file name
        // is the local time formatted yyyyMMddHHmmss, 14 digits down to the second, so two saves
        // in the same second pass the same name.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                FileUtils.saveBitmapFile("Qrcode/images", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), bitmap, new FileUtils.SaveCallback() {
                    @Override
                    public void onSuccess(String path) {
                        // Success emits the saved path once and completes, and the next flatMap
                        // feeds that path to addToHistory.
                        emitter.onNext(path);
                        emitter.onComplete();
                    }
                    
                    @Override
                    public void onFailure() {
                        // Turns the callback failure into an Rx error so the chain stops before
                        // addToHistory.
                        emitter.onError(new RuntimeException("save file failed."));
                    }
                });
            }
        });
        
    }
    
    /**
     * 根据保存后的文件路径继续处理
     *
     * @param filePath 已保存的二维码图片路径
     */
    private ObservableSource<String> addToHistory(String filePath) throws Exception {
        // Delegates to the generator, whose emitted String becomes the message shown after saving.
        return qrRepository.addToHistory(filePath);
    }
    
    /**
     * 获取当前已配置的文本
     * 
     * @return 获取当前已配置的文本
     */
    @Override
    public String getContent() {
        return qrRepository.getContent();
    }
    
    /**
     * 进入二维码配置参数编辑界面
     */
    @Override
    public void editStyle() {
        // The picker's result returns through onActivityResult under REQUEST_SELECT_STYLE.
        view.openStylePicker(REQUEST_SELECT_STYLE);
    }
}
