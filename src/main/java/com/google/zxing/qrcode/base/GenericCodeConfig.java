/*
 * Base settings for a code image: width, height and two color strings, with setters that return
 * this for chaining.
 */
package com.google.zxing.qrcode.base;

/**
 * 二维码或者条形码的基类配置类
 */

public abstract class GenericCodeConfig {

    private int width;
    private int height;
    private String masterColor = "#000000";
    private String slaveColor = "#FFFFFFFF";

    /**
     * Both dimensions take the one size, so the image starts square until setWidth or setHeight
     * changes it.
     */
    public GenericCodeConfig(int size) {
        this.width = size;
        this.height = size;
    }

    /**
     * Chains through the one-argument constructor, then replaces the default colors.
     */
    public GenericCodeConfig(int size, String masterColor, String slaveColor) {
        this(size);
        this.masterColor = masterColor;
        this.slaveColor = slaveColor;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returns the base type, so a chained call from a subclass loses the subclass type.
     */
    public GenericCodeConfig setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public GenericCodeConfig setHeight(int height) {
        this.height = height;
        return this;
    }

    public String getMasterColor() {
        return masterColor;
    }

    public String getSlaveColor() {
        return slaveColor;
    }

    public GenericCodeConfig setSlaveColor(String slaveColor) {
        this.slaveColor = slaveColor;
        return this;
    }

    public GenericCodeConfig setMasterColor(String masterColor) {
        this.masterColor = masterColor;
        return this;
    }
}
