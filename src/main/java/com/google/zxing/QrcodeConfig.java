/*
 * Collects everything one QR code generation needs: the encoder hints, border, margin, logo,
 * rotation, background and pixel images, module style and eye style. It starts as a plain black
 * and white NORMAL code with UTF-8 text and the highest error correction. Setters return this for
 * chaining. Several fields, such as rotate, backImg, x, y, mixColor and template, have only
 * getters here, so they keep their initial values.
 */
package com.google.zxing;

import android.graphics.Bitmap;

import com.google.zxing.common.Codectx;
import com.google.zxing.qrcode.QrEyesConfig;
import com.google.zxing.qrcode.base.GenericCodeConfig;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码配置: 默认为黑白的 NORMAL 样式
 */
public class QrcodeConfig extends GenericCodeConfig {
    /**
     * Read by QrcodeWriter.encode: ERROR_CORRECTION is turned back into a level through its
     * toString, and MARGIN is parsed with Integer.parseInt.
     */
    private final Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
    private int borderRadius = 0;
    private int borderSize = 1;
    private String borderColor = "#000000";
    /**
     * NONE by default, so unless a style is set, borderSize, borderColor and borderDashGranularity
     * are only carried along.
     */
    private Codectx.BorderStyle borderStyle = Codectx.BorderStyle.NONE;
    private int borderDashGranularity = 10;
    /**
     * 二维码外的白边(像素)
     */
    private int margin = 0;
    /**
     * A fresh LogoConfig for each QrcodeConfig, so logo settings are not shared between configs
     * unless setLogoConfig passes in the same object.
     */
    private LogoConfig logoConfig = new LogoConfig();
    private int rotate = 0;
    /**
     * Null until something assigns it; code that reads it must handle a missing background.
     */
    private Bitmap backImg;
    /**
     * 背景图上的位置; 模板模式下为码点图的裁剪起点
     */
    private int x = 0;
    private int y = 0;
    private Codectx.QrStyle qrStyle = Codectx.QrStyle.NORMAL;
    /**
     * BACK 样式亮色块上图片颜色的掩码
     */
    private String mixColor = "#FFFFFFFF";
    private Bitmap pixelImg;
    private boolean template = false;
    private QrEyesConfig codeEyesConfig = QrEyesConfig.DEFAULT();

    /**
     * Passes 500 to GenericCodeConfig.
     */
    public QrcodeConfig() {
        super(500);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // H lets the most modules be damaged, which leaves room for a centre logo to cover part of
        // the code.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Through QrcodeWriter this becomes a quiet zone of 1 module instead of its default of 4.
        hints.put(EncodeHintType.MARGIN, 1);
    }

    /**
     * Returns the map itself, not a copy, so a caller can add or replace hints in place before
     * encoding.
     */
    public Map<EncodeHintType, Object> getHints() {
        return hints;
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public int getBorderSize() {
        return borderSize;
    }

    public QrcodeConfig setBorderSize(int borderSize) {
        this.borderSize = borderSize;
        return this;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public QrcodeConfig setBorderColor(String borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public Codectx.BorderStyle getBorderStyle() {
        return borderStyle;
    }

    public QrcodeConfig setBorderStyle(Codectx.BorderStyle borderStyle) {
        this.borderStyle = borderStyle;
        return this;
    }

    public int getBorderDashGranularity() {
        return borderDashGranularity;
    }

    public int getMargin() {
        return margin;
    }

    public QrcodeConfig setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public LogoConfig getLogoConfig() {
        return logoConfig;
    }

    public QrcodeConfig setLogoConfig(LogoConfig logoConfig) {
        this.logoConfig = logoConfig;
        return this;
    }

    public int getRotate() {
        return rotate;
    }

    public Bitmap getBackImg() {
        return backImg;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Codectx.QrStyle getQrStyle() {
        return qrStyle;
    }

    public QrcodeConfig setQrStyle(Codectx.QrStyle qrStyle) {
        this.qrStyle = qrStyle;
        return this;
    }

    public String getMixColor() {
        return mixColor;
    }

    public Bitmap getPixelImg() {
        return pixelImg;
    }

    public QrcodeConfig setPixelImg(Bitmap pixelImg) {
        this.pixelImg = pixelImg;
        return this;
    }

    public boolean isTemplate() {
        return template;
    }

    public QrEyesConfig getCodeEyesConfig() {
        return codeEyesConfig;
    }

    public QrcodeConfig setCodeEyesConfig(QrEyesConfig codeEyesConfig) {
        this.codeEyesConfig = codeEyesConfig;
        return this;
    }
}
