/*
 * View and presenter pair for a file list. The presenter loads paths and deletes one file,
 * reporting a success flag and the path, with loading around the work.
 */
package com.zennemex.netty.ui.contract;

import com.zennemex.mvp.MvpPresenter;

import java.util.List;

public interface PhotoPickContract {

    interface PhotoPickView {

        void showLoading(String message);

        void hideLoading();

        void showFiles(List<String> paths);

        void onFileDeleted(boolean success, String path);
    }

    interface PhotoPickPresenter extends MvpPresenter<PhotoPickView> {

        void loadFiles();

        void deleteFile(String path);
    }
}
