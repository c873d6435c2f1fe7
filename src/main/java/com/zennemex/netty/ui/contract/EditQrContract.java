/*
 * View and presenter pair for a code editor. The presenter generates a bitmap from content and
 * size, saves or shares it, and builds share uris; the view gets the bitmap, the save outcome, the
 * shared file path and messages.
 */
package com.zennemex.netty.ui.contract;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zennemex.mvp.MvpPresenter;

import java.io.File;

public interface EditQrContract {

    interface EditQrView {

        void showQr(Bitmap bitmap);

        void onSaveResult(boolean success);

        void onShareFile(String path);

        void showMessage(String message);
    }

    interface EditQrPresenter extends MvpPresenter<EditQrView> {

        void generateQr(String content, int size);

        void saveQr();

        void shareQr();

        Uri buildShareUri(Context context, File imageFile);
    }
}
