package com.zennemex.netty.ui.contract;

import android.content.Intent;
import android.net.Uri;

import com.zennemex.fast.CameraScanner;
import com.zennemex.mvp.MvpPresenter;

public interface ImportContract {

    interface ImportView {

        void showProgress(int requestCode);

        void onImageReady(Uri uri, int requestCode);

        void close();

        void showError(String message);

        void showLoading(String message);

        void hideLoading();

        void onCodeScanned(String text);
    }

    interface ImportPresenter extends MvpPresenter<ImportView> {

        void handleScanResult(CameraScanner scanner);

        void startScan();

        void onScanActivityResult(int requestCode, int resultCode, Intent data);

        void importFile(String filePath);
    }
}
