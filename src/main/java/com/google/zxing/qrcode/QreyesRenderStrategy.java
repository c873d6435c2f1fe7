/*
 * Gives the module span that the eye drawing covers.
 */
package com.google.zxing.qrcode;

/**
 * 眼睛区域在二维码中的跨度(以码点为单位)
 */
public enum QreyesRenderStrategy {

    /**
     * 外框和中心点: 定位图形的 7 个码点
     */
    POINT_BORDER(0, 7);

    private final int start;
    private final int end;

    /**
     * MultiFormatQreyesRenderer multiplies end minus start, here 7, by the module width to get the
     * size of the ring.
     */
    QreyesRenderStrategy(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
