/*
 * Carries what one generation produced and used: the logo bitmap, the background image with its
 * offsets, and the finished image. All three are null until set.
 */
package com.google.zxing.qrcode;

import android.graphics.Bitmap;

/**
 * 一次生成用到的 logo、背景图和生成的图片
 */
public class Qrcode {
    private Logo logo;
    private BackImage back;
    private Bitmap image;

    public Logo getLogo() {
        return logo;
    }

    public void setLogo(Logo logo) {
        this.logo = logo;
    }

    public BackImage getBack() {
        return back;
    }

    public void setBack(BackImage back) {
        this.back = back;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Wraps the logo bitmap and cannot be changed after construction.
     */
    public static class Logo {
        private final Bitmap img;

        public Logo(Bitmap img) {
            this.img = img;
        }

        public Bitmap getImg() {
            return img;
        }
    }

    /**
     * Pairs a background bitmap with x and y offsets that stay fixed once built.
     */
    public static class BackImage {
        private final Bitmap img;
        private final int x;
        private final int y;

        public BackImage(Bitmap img, int x, int y) {
            this.img = img;
            this.x = x;
            this.y = y;
        }

        public Bitmap getImg() {
            return img;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }
}
