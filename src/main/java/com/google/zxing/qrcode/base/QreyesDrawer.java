package com.google.zxing.qrcode.base;

import android.graphics.Bitmap;

import com.google.zxing.qrcode.QreyesFormat;
import com.google.zxing.qrcode.QreyesPosition;

/**
 * 眼睛绘制接口
 */

public interface QreyesDrawer {

    /**
     * 渲染二维码眼睛
     *
     * @param baseColor 二维码暗色块颜色
     * @param image     目标图片
     * @param format    眼睛样式
     * @param eyePos    眼睛位置
     * @param left      眼睛区域左边界
     * @param top       眼睛区域上边界
     * @param eyeWidth  眼睛区域宽度
     */
    void render(String baseColor, Bitmap image, QreyesFormat format, QreyesPosition eyePos, int left, int top, int eyeWidth);
}
