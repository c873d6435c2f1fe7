package com.zennemex.netty.bean;

import android.net.Uri;

/**
 * RxBus event carrying the uri of a picked picture.
 */
public class RxEventHeadBean {

    private Uri uri;

    public RxEventHeadBean(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
