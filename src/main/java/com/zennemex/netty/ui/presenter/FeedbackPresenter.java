/*
 * Submits feedback through FeedbackService and reports the outcome to the view through the login
 * contract's view.
 */
package com.zennemex.netty.ui.presenter;

import com.zennemex.mvp.BasePresenter;
import com.zennemex.netty.bean.FeedbackResult;
import com.zennemex.netty.service.FeedbackService;
import com.zennemex.netty.ui.contract.LoginContract;

/**
 * Sends feedback through the login contract. A feedback success is reported as onFeedbackSent, and
 * any failure as onFeedbackFailed.
 */
public class FeedbackPresenter extends BasePresenter<LoginContract.LoginView>
    implements LoginContract.LoginPresenter {

  private FeedbackService feedbackRepository;

  public FeedbackPresenter() {
    feedbackRepository = new FeedbackService();
  }

  @Override
  public void sendFeedback(String content, String guestId) {
    // The subscription is kept in BasePresenter's disposables, so it is managed together with the
    // presenter's other subscriptions.
    disposables.add(
        feedbackRepository.submitFeedback(content, guestId)
            .subscribe(
                this::onFeedbackResult,
                this::onFeedbackError));
  }

  /**
   * A response whose isSuccess is false ends up in the same onFeedbackFailed callback as a thrown
   * error.
   */
  private void onFeedbackResult(FeedbackResult result) throws Exception {
    if (result.isSuccess()) {
      view.onFeedbackSent();
    } else {
      view.onFeedbackFailed();
    }
  }

  private void onFeedbackError(Throwable throwable) throws Exception {
    view.onFeedbackFailed();
  }

}
