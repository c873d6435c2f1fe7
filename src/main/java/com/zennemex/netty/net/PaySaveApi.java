package com.zennemex.netty.net;

import com.zennemex.netty.bean.PayRequestBean;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's server: payment reports. Its address is the setting SERVER_KEY (SpUtils).
 */
public interface PaySaveApi {

    /**
     * Preference key for the server address. Readers fall back to DEFAULT_SERVER when it is unset.
     */
    String SERVER_KEY = "server_url";

    /**
     * Used whenever SERVER_KEY has no value.
     */
    String DEFAULT_SERVER = "http://203.0.113.10:9090";

    /**
     * Records a payment; answers its request id.
     */
    @POST("pay/report")
    Observable<String> countlyUser(@Body PayRequestBean bean);
}
