/*
 * A camera scanning screen that also lets the user pick an image instead. A CameraScanner draws
 * its preview into the SurfaceView and reports decoded text or errors back to this activity, which
 * serves as its ScanCallback. Decoded text goes to the ScanPresenter through onCodeScanned and
 * saveScan. The presenter drives the screen through the ImportView methods: opening pickers by
 * request code, showing a loading dialog, showing the result and closing. The preview opens in
 * onResume and stops in onPause, so the camera runs only while the screen is in front.
 */
package com.zennemex.netty.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.widget.Toast;

import com.zennemex.fast.CameraScanner;
import com.zennemex.fast.ScanCallback;
import com.zennemex.netty.R;
import com.zennemex.netty.ui.contract.ImportContract;
import com.zennemex.netty.ui.presenter.ScanPresenter;
import com.zennemex.netty.util.DisplayUtil;

/**
 * 扫一扫：相机扫码，或从相册选图识别
 */
public class ScanActivity extends Activity implements ImportContract.ImportView, ScanCallback {

    /**
     * Created with the activity, but views reach it only after attachView in onCreate, so no click
     * can arrive before the presenter has a view.
     */
    private final ScanPresenter presenter = new ScanPresenter();
    private final CameraScanner scanner = new CameraScanner();
    private SurfaceView surfaceView;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        presenter.attachView(this);
        surfaceView = findViewById(R.id.surface_view);
        findViewById(R.id.btn_album).setOnClickListener(v -> presenter.pickImage());
        // The activity is passed twice, as the Context and as the ScanCallback that receives
        // onResult and onError. The scan rect and the presenter's reference are set right after,
        // before any preview opens.
        scanner.init(this, this);
        // 与ViewfinderView的扫描框一致
        scanner.setScanRect(DisplayUtil.getScanFrameRect(this));
        presenter.setScanner(scanner);
        requestCamera(this);
    }

    /**
     * Static and package-visible, so it works for any Activity passed in. Below API 23 permissions
     * are granted at install, so nothing is asked. From 23 on, if either permission is missing,
     * both are requested together with request code 0.
     */
    static void requestCamera(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23
                && (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopened on every resume because onPause stops the scanner.
        scanner.openPreview(surfaceView);
    }

    @Override
    protected void onPause() {
        // The scanner stops before the framework's own pause handling runs.
        scanner.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The scanner is released before the presenter is detached, so no late scan result reaches
        // a presenter without a view.
        scanner.destroy();
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; the presenter picks out its own request codes.
        presenter.onScanActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(String[] result) {
        // 一次只处理一个结果
        scanner.setPaused(true);
        // The callback may arrive off the UI thread, so the work is posted to it. Only result[0]
        // is read, and an empty array would throw ArrayIndexOutOfBoundsException.
        runOnUiThread(() -> onCodeScanned(result[0]));
    }

    @Override
    public void onError(Throwable throwable) {
        // String.valueOf turns a null message into the text "null" rather than throwing.
        runOnUiThread(() -> Toast.makeText(this, String.valueOf(throwable.getMessage()), Toast.LENGTH_LONG).show());
    }

    @Override
    public void openDocumentPicker(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void openMediaPicker(Uri uri, int requestCode) {
        // The picker lists the external images collection through ACTION_PICK.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * saveScan reports here once the scanned text is saved.
     */
    @Override
    public void showResult(String text) {
        startActivity(new Intent(this, ResultActivity.class).putExtra(ResultActivity.QR_CONTENT, text));
        // Finishing after starting ResultActivity means Back skips the scanner.
        finish();
    }

    @Override
    public void showLoading(String message) {
        // The new dialog is kept in loading so that hideLoading can dismiss it.
        loading = ProgressDialog.show(this, null, message);
    }

    @Override
    public void hideLoading() {
        // The null check covers a hideLoading call that comes before any showLoading.
        if (loading != null) {
            loading.dismiss();
        }
    }

    @Override
    public void onCodeScanned(String text) {
        // Scanned text and text from picked images both end up in the presenter's saveScan.
        presenter.saveScan(text);
    }
}
