package com.google.zxing.qrcode;

/**
 * Naming rule: R means rounded, C means right-angled, R2 and DR2 round only one diagonal pair of
 * border corners; the suffix gives the point shape.
 */
public enum QreyesFormat   {
    /**
     * 4个角都是圆角
     * 点是圆角
     */
    R_BORDER_R_POINT,

    /**
     * 4个角都是圆角
     * 点是直角
     */
    R_BORDER_C_POINT,

    /**
     * 4个角都是直角
     * 点是圆角
     */
    C_BORDER_R_POINT,

    /**
     * 4个角都是直角
     * 点是直角
     */
    C_BORDER_C_POINT,

    /**
     * 两个角(右上，左下)圆角
     * 点是圆角
     */
    R2_BORDER_R_POINT,

    /**
     * 两个角(右上，左下)圆角
     * 点是直角
     */
    R2_BORDER_C_POINT,

    /**
     * 两个角(左上，右下)圆角
     * 点是圆角
     */
    DR2_BORDER_R_POINT,

    /**
     * 两个角(左上，右下)圆角
     * 点是直角
     */
    DR2_BORDER_C_POINT

}
