package com.zennemex.netty.service;

import android.graphics.Bitmap;

import com.zennemex.base.net.RxUtils;
import com.zennemex.fast.CameraScanner;

import io.reactivex.Observable;

/**
 * Reads a code in a picture off the main thread; emits "" when there is none.
 */
public class BitmapRecognizer {

    /**
     * The decode runs on the scheduler from applySchedulers, not on the caller's thread.
     */
    public Observable<String> recognizeCode(final Bitmap bitmap, final CameraScanner scanner) {
        return Observable.fromCallable(() -> {
            String text = scanner.decodeBitmap(bitmap);
            // A null decode becomes "", because fromCallable fails the stream on a null result.
            return text == null ? "" : text;
        }).compose(RxUtils.<String>applySchedulers());
    }
}
