package com.google.zxing.qrcode.base;

import android.graphics.Bitmap;

import com.google.zxing.qrcode.QrEyesConfig;
import com.google.zxing.qrcode.QreyesPosition;

/**
 * 眼睛绘制类
 */

public interface QreyesRenderer {

    /**
     * 渲染二维码眼睛
     * @param image 目标图片
     * @param eyesConfig 二维码眼睛的配置参数
     * @param eyePos 眼睛位置
     * @param eyeSize 眼睛区域大小(即外框最外面边界的长(宽)度)
     */
    void render(Bitmap image, QrEyesConfig eyesConfig, QreyesPosition eyePos, int eyeSize);
}
