/*
 * Pairs a presenter that sends feedback text with a guest id and a view told of success or
 * failure.
 */
package com.zennemex.netty.ui.contract;

import com.zennemex.mvp.MvpPresenter;

public interface LoginContract {

    interface LoginView {

        void onFeedbackSent();

        void onFeedbackFailed();
    }

    interface LoginPresenter extends MvpPresenter<LoginView> {

        void sendFeedback(String content, String guestId);
    }
}
