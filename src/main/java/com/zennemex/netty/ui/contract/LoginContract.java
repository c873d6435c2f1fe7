package com.zennemex.netty.ui.contract;

import com.zennemex.mvp.MvpPresenter;

public interface LoginContract {

    interface LoginView {

        void onLoginSuccess();

        void onLoginFailed();
    }

    interface LoginPresenter extends MvpPresenter<LoginView> {

        void login(String content, String guestId);
    }
}
