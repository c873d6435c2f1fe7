/*
 * Gives each thread its own Qrcode, created on that thread's first get. The setters wrap bitmaps
 * as Qrcode.Logo or Qrcode.BackImage on that thread's instance, and the getters read from the same
 * instance, so values set on one thread are not seen on another.
 */
package com.google.zxing.qrcode;

import android.graphics.Bitmap;

public class ThreadQrcode extends ThreadLocal<Qrcode> {

    @Override
    protected Qrcode initialValue() {
        return new Qrcode();
    }

    public void setLogo(Bitmap logo) {
        this.get().setLogo(new Qrcode.Logo(logo));
    }

    public void setBackImg(Bitmap backImg, int x, int y) {
        this.get().setBack(new Qrcode.BackImage(backImg, x, y));
    }

    public void setImage(Bitmap image) {
        this.get().setImage(image);
    }

    public Bitmap getImage() {
        return this.get().getImage();
    }

    public Qrcode.Logo getLogo() {
        return this.get().getLogo();
    }

    public Qrcode.BackImage getBackImg() {
        return this.get().getBack();
    }
}
