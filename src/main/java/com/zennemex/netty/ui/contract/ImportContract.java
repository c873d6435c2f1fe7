/*
 * Contract whose view ScanActivity implements. The presenter is given the CameraScanner, opens
 * pickers through the view by request code, handles their results and saves scans. The view shows
 * loading and results and can close.
 */
package com.zennemex.netty.ui.contract;

import android.content.Intent;
import android.net.Uri;

import com.zennemex.fast.CameraScanner;
import com.zennemex.mvp.MvpPresenter;

public interface ImportContract {

    interface ImportView {

        void openDocumentPicker(int requestCode);

        void openMediaPicker(Uri uri, int requestCode);

        void close();

        void showResult(String message);

        void showLoading(String message);

        void hideLoading();

        void onCodeScanned(String text);
    }

    interface ImportPresenter extends MvpPresenter<ImportView> {

        void setScanner(CameraScanner scanner);

        void pickImage();

        void onScanActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * ScanActivity passes the decoded text here.
         */
        void saveScan(String filePath);
    }
}
