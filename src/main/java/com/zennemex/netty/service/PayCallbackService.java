package com.zennemex.netty.service;

import android.content.Context;

import com.zennemex.billing.BillingClient;

import io.reactivex.Observable;

/**
 * Pays through the billing service; emits the payment's request id, or its error while unpaid.
 */
public class PayCallbackService {

    public Observable<String> createPayBackStream(final Context context, final int code) {
        // Runs when subscribed, on the subscriber's thread; anything pay throws reaches onError.
        return Observable.fromCallable(() -> BillingClient.pay(context, code));
    }
}
