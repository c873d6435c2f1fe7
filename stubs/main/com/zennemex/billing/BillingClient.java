// Stand-in for the billing service, which is not rebuilt here: it answers unpaid (an error).
// Only a test's own call to setPaid may make it pay; nothing in the app, a setting or a start does.
package com.zennemex.billing;

import android.content.Context;

import java.util.UUID;

public final class BillingClient {

    private static volatile boolean paid;

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * Pays for the product code: the payment's request id, or an error while unpaid.
     */
    public static String pay(Context context, int code) {
        if (!paid) {
            throw new IllegalStateException("未支付");
        }
        return code + "-" + UUID.randomUUID();
    }
}
