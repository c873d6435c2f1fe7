package com.zennemex.netty.ui.contract;

import com.zennemex.mvp.MvpPresenter;

import java.util.List;

public interface PhotoPickContract {

    interface PhotoPickView {

        void showLoading(String message);

        void hideLoading();

        void showPhotos(List<String> paths);

        void onPickResult(boolean success, String path);
    }

    interface PhotoPickPresenter extends MvpPresenter<PhotoPickView> {

        void loadPhotos();

        void pickPhoto(String path);
    }
}
