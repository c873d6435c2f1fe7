package com.zennemex.fast.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

public final class BitmapBytes {
    private BitmapBytes() {
    }

    /**
     * The bitmap as an NV21 frame, as the camera gives it: the Y plane holds each pixel's luma
     * (BT.601), the interleaved chroma plane is neutral.
     */
    public static byte[] toBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // One luma byte per pixel plus half as much chroma: 4x2 pixels give 8 + 4 = 12 bytes. Odd
        // sizes round down.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Studio-range luma, alpha ignored: black gives 16, white gives 220 * 255 + 128 =
            // 56228, >> 8 = 219, + 16 = 235.
            nv21[i] = (byte) (((66 * Color.red(c) + 129 * Color.green(c) + 25 * Color.blue(c) + 128) >> 8) + 16);
        }
        // 128 is zero chroma, so the frame decodes as grey.
        Arrays.fill(nv21, pixels.length, nv21.length, (byte) 128);
        return nv21;
    }
}
