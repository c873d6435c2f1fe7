/*
 * Builds a form-encoded Retrofit service against the server address stored in preferences and
 * posts the feedback text with the guest id. The stored address is read again on every call, so a
 * changed setting takes effect on the next submission.
 */
package com.zennemex.netty.service;

import com.zennemex.base.net.RxUtils;
import com.zennemex.base.net.ServiceCreator;
import com.zennemex.base.prefs.AppUtils;
import com.zennemex.base.prefs.SpUtils;
import com.zennemex.netty.bean.FeedbackResult;
import com.zennemex.netty.net.PaySaveApi;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sends a feedback to the app's server; answers on the main thread.
 */
public class FeedbackService {

    public interface FeedbackApi {

        @FormUrlEncoded
        @POST("feedback")
        Observable<FeedbackResult> submit(@Field("content") String content, @Field("guestId") String guestId);
    }

    public Observable<FeedbackResult> submitFeedback(String content, String guestId) {
        // Falls back to DEFAULT_SERVER when no address is saved under SERVER_KEY.
        String server = SpUtils.getString(AppUtils.getContext(), PaySaveApi.SERVER_KEY, PaySaveApi.DEFAULT_SERVER);
        return ServiceCreator.createService(FeedbackApi.class, server).submit(content, guestId)
                .compose(RxUtils.<FeedbackResult>applySchedulers());
    }
}
