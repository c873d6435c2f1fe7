/*
 * Records a payment and then unlocks a tool view. loadTool gets a stream from PayCallbackService
 * and flat-maps each value into a report to PaySaveApi. The API's base address comes from shared
 * preferences, falling back to PaySaveApi.DEFAULT_SERVER. After each reported value it stores the
 * payment time and a VIP flag locally, then calls showTool. Throughout, code above 100 maps to 0
 * and any other code to 1: code 150 gives 0, and 100 gives 1.
 */
package com.zennemex.netty.ui.presenter;

import android.content.Context;

import com.zennemex.base.net.RxUtils;
import com.zennemex.base.net.ServiceCreator;
import com.zennemex.base.prefs.AppUtils;
import com.zennemex.base.prefs.SpUtils;
import com.zennemex.mvp.BasePresenter;
import com.zennemex.netty.bean.PayRequestBean;
import com.zennemex.netty.net.PaySaveApi;
import com.zennemex.netty.service.PayCallbackService;
import com.zennemex.netty.ui.contract.ToolContract;

import io.reactivex.ObservableSource;

public class PayPresenter extends BasePresenter<ToolContract.ToolView>
    implements ToolContract.ToolPresenter {

  private PayCallbackService payRepository;

  public PayPresenter() {
    payRepository = new PayCallbackService();
  }

  @Override
  public void loadTool(Context context, int code) {
    disposables.add(
        payRepository.createPayBackStream(context, code)
            .flatMap(requestId -> reportPayment(code, requestId))
            .doOnNext(requestId -> saveScanPayment(context, code, requestId))
            .compose(RxUtils.applySchedulers())
            .subscribe(
                requestId -> onPaymentRecorded(code, requestId),
                this::onPaymentError));
  }

  private static ObservableSource<String> reportPayment(int code, String requestId)
      throws Exception {
    return ServiceCreator.createService(PaySaveApi.class,
        SpUtils.getString(AppUtils.getContext(), PaySaveApi.SERVER_KEY, PaySaveApi.DEFAULT_SERVER)).countlyUser(
        new PayRequestBean(requestId, System.currentTimeMillis(), code > 100 ? 0 : 1));
  }

  private static void saveScanPayment(Context context, int code, String requestId)
      throws Exception {
    // Saves the time and flag under "scan_payTime" and "scan_payVip"; requestId is not stored.
    SpUtils.putLong2(context, "scan_payTime", System.currentTimeMillis());
    SpUtils.putInt2(context, "scan_payVip", code > 100 ? 0 : 1);
  }

  private void onPaymentRecorded(int code, String requestId) throws Exception {
    view.showTool(code > 100 ? 0 : 1);
  }

  private void onPaymentError(Throwable throwable) throws Exception {
    // Shows the throwable's message text directly.
    view.showMessage(throwable.getMessage());
  }

}
