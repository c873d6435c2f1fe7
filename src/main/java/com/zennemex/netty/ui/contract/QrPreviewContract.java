/*
 * View and presenter pair for previewing a code. The presenter loads a record or an image by path
 * and builds share uris; the view shows the HistoryBean and the bitmap.
 */
package com.zennemex.netty.ui.contract;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zennemex.mvp.MvpPresenter;
import com.zennemex.netty.bean.HistoryBean;

import java.io.File;

public interface QrPreviewContract {

    interface QrPreviewView {

        void showHistory(HistoryBean record);

        void showQr(Bitmap bitmap);
    }

    interface QrPreviewPresenter extends MvpPresenter<QrPreviewView> {

        void loadQr(String path);

        void loadImage(String path);

        Uri buildShareUri(Context context, File imageFile);
    }
}
