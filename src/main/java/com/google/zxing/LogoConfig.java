/*
 * Holds the settings for the logo drawn in the middle of a QR code: size ratio, padding, margin,
 * border, panel and background colours, and the shape flags. The setters return the same object,
 * so calls can be chained. The ratio, the panel arc sizes and the circle and rectangle flags have
 * only getters here, so they keep their initial values.
 */
package com.google.zxing;

/**
 * 二维码中间 logo 的配置
 */
public class LogoConfig {
    /**
     * logo 边长最多为二维码边长的 1/ratio
     */
    private float ratio = 5;
    /**
     * Padding, margin and border size are stored as given, with no range check, so zero or
     * negative values are kept as they are.
     */
    private int padding = 4;
    private int margin = 2;
    private int borderSize = 3;
    /**
     * Colours are kept as strings such as "#FFFFFF"; this class never parses them.
     */
    private String borderColor = "#FFFFFF";
    private String panelColor = "#FFFFFF";
    private int panelArcWidth = 10;
    private int panelArcHeight = 10;
    private boolean circle = false;
    private boolean rectangle = true;
    private String backgroundColor = "#FFFFFF";

    public float getRatio() {
        return ratio;
    }

    public int getPadding() {
        return padding;
    }

    /**
     * Returns this so that settings chain, for example new
     * LogoConfig().setPadding(6).setMargin(1); every setter in this class follows the same
     * pattern.
     */
    public LogoConfig setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public int getMargin() {
        return margin;
    }

    public LogoConfig setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public int getBorderSize() {
        return borderSize;
    }

    public LogoConfig setBorderSize(int borderSize) {
        this.borderSize = borderSize;
        return this;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public LogoConfig setBorderColor(String borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public String getPanelColor() {
        return panelColor;
    }

    public LogoConfig setPanelColor(String panelColor) {
        this.panelColor = panelColor;
        return this;
    }

    public int getPanelArcWidth() {
        return panelArcWidth;
    }

    public int getPanelArcHeight() {
        return panelArcHeight;
    }

    /**
     * 圆形 logo; 否则 rectangle 为圆角 logo
     */
    public boolean isCircle() {
        return circle;
    }

    public boolean isRectangle() {
        return rectangle;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public LogoConfig setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }
}
