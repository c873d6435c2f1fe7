/*
 * Receives decoded strings per frame, or errors raised while opening the preview.
 */
package com.zennemex.fast;

public interface ScanCallback {
    void onResult(String[] result);

    void onError(Throwable throwable);
}
