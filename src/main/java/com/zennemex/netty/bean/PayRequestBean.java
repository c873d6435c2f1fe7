package com.zennemex.netty.bean;

/**
 * A payment reported to the server: the billing request id, the time and the VIP level.
 */
public class PayRequestBean {

    /**
     * No getters; all fields are fixed at construction.
     */
    private String requestId;
    private long time;
    private int vip;

    public PayRequestBean(String requestId, long time, int vip) {
        this.requestId = requestId;
        this.time = time;
        this.vip = vip;
    }
}
