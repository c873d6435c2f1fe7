package com.zennemex.netty.ui.contract;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.QrcodeConfig;
import com.zennemex.mvp.MvpPresenter;

import java.io.File;

public interface QrCreateContract {

    interface QrCreateView {

        void showLoading();

        void hideLoading();

        void showQr(Bitmap bitmap);

        void showError(String message);

        boolean isReady();

        void showSuccess();

        void showFile(File file, int requestCode);

        void showColor(int requestCode);

        void showShareUri(Uri uri);

        void showTab(int index);

        void showDialog(String message);

        void showMessage(String message);

        void notifyChanged();

        void showStep(int requestCode);
    }

    interface QrCreatePresenter extends MvpPresenter<QrCreateView> {

        void onSaveResult(boolean inCurrentCode, String content);

        QrcodeConfig buildConfig();

        void saveQr();

        void onQrBitmap(Bitmap logo);

        void setSize(int size);

        void shareQr();

        void startEdit();

        void clearContent();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void resetQr();

        String getContent();

        void refreshQr();
    }
}
