/*
 * Tells where the three finder eyes lie in a rendered QR bitmap, and how wide a module is there.
 * The constructor takes the module count per side and the first dark pixel. setPosition must be
 * called before getEyeRect; until then every coordinate is 0 and every rect is empty. The eye
 * renderer reads both the module width and the eye rectangles from here.
 */
package com.google.zxing.qrcode;

import android.graphics.Rect;

/**
 * 二维码三个眼睛的位置
 */
public class QreyesPosition {
    private final int size;
    private final int[] topLeftOnBit;
    private int leftLTX, leftRTX, leftLTY, leftRTY, rightLTX, rightRTX, leftLBY, leftRBY;

    /**
     * @param size         每边码点数
     * @param topLeftOnBit 第一个暗色像素(左上眼睛的左上角)
     */
    public QreyesPosition(int size, int[] topLeftOnBit) {
        this.size = size;
        this.topLeftOnBit = topLeftOnBit;
    }

    /**
     * 码点宽度: 去掉两边留白后除以码点数
     */
    public int getModuleWidth(int width) {
        // The first dark pixel's offset is the margin on each side. For example, width 500, offset
        // 26 and 25 modules give (500 - 52) / 25 = 17, with the remainder dropped by integer
        // division.
        return (width - 2 * topLeftOnBit[0]) / size;
    }

    public int getModuleHeight(int height) {
        return (height - 2 * topLeftOnBit[1]) / size;
    }

    /**
     * The parameters are pixel edges: left and right x values for the left and right eyes, and top
     * and bottom y values for the upper and lower eyes, stored under their names as given.
     */
    public void setPosition(int leftLTX, int leftRTX, int leftLTY, int leftRTY, int rightLTX, int rightRTX, int leftLBY, int leftRBY) {
        this.leftLTX = leftLTX;
        this.leftRTX = leftRTX;
        this.leftLTY = leftLTY;
        this.leftRTY = leftRTY;
        this.rightLTX = rightLTX;
        this.rightRTX = rightRTX;
        this.leftLBY = leftLBY;
        this.leftRBY = leftRBY;
    }

    /**
     * 眼睛区域, direction 同 QrEyesConfig: topLeft, topRight, 其余为左下
     */
    public Rect getEyeRect(String direction) {
        if ("topLeft".equals(direction)) {
            // Rect takes left, top, right, bottom in that order.
            return new Rect(leftLTX, leftLTY, leftRTX, leftRTY);
        } else if ("topRight".equals(direction)) {
            // The top-right eye reuses the top-left eye's top and bottom, so both upper eyes are
            // assumed to be the same height.
            return new Rect(rightLTX, leftLTY, rightRTX, leftRTY);
        }
        // Any other direction, not only "bottomLeft", falls here and reuses the top-left eye's
        // left and right edges.
        return new Rect(leftLTX, leftLBY, leftRTX, leftRBY);
    }
}
