package com.zennemex.netty.bean;

/**
 * The server's answer to a feedback.
 */
public class FeedbackResult {

    /**
     * No setter; false unless set another way.
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
