/*
 * Groups the enums for the module drawing style and the border style.
 */
package com.google.zxing.common;

/**
 * 二维码样式常量
 */
public class Codectx {

    /**
     * 码点样式
     */
    public enum QrStyle {
        NORMAL, CIRCLE, COJOIN, KATOO, MIRROR, MIRROR2, BACK
    }

    /**
     * 边框样式
     */
    public enum BorderStyle {
        NONE, DASHED, SOLID
    }
}
