package com.zennemex.netty.ui.contract;

import com.zennemex.mvp.MvpPresenter;

public interface DeleteContract {

    interface DeleteView {

        void onDeleteFailed();

        void onDeleted(long size);
    }

    interface DeletePresenter extends MvpPresenter<DeleteView> {

        void deleteItem();

        void cancelDelete();
    }
}
