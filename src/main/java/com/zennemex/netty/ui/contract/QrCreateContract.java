/*
 * Contract whose view StyleActivity implements. The presenter builds the QrcodeConfig, generates
 * codes, starts photo, logo and style picks by request code, handles their results and saves. It
 * reports back through loading, bitmap, error, picture, style and save callbacks.
 */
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

        /**
         * StyleActivity answers false once it is finishing.
         */
        boolean isReady();

        void showSuccess();

        void startCapture(File file, int requestCode);

        void openAlbum(int requestCode);

        void onPictureChosen(Uri uri);

        /**
         * StyleActivity uses the index directly as a position in Codectx.QrStyle.values().
         */
        void applyStyle(int index);

        void showSaving(String message);

        void showMessage(String message);

        void onSaveFailed();

        void openStylePicker(int requestCode);
    }

    interface QrCreatePresenter extends MvpPresenter<QrCreateView> {

        void generateQr(boolean inCurrentCode, String content);

        QrcodeConfig buildConfig();

        void generateWithLogo();

        void setLogo(Bitmap logo);

        void setSize(int size);

        void takePhoto();

        void pickLogo();

        void clearContent();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void saveQr();

        String getContent();

        void editStyle();
    }
}
