/*
 * Redraws the three finder "eyes" of a rendered QR bitmap in the styles set by QrEyesConfig. For
 * each direction, render first paints the eye's rectangle in the light colour to wipe the old
 * modules. Then BorderDrawer draws a ring one module wide, 7 modules across. Last, PointDrawer
 * draws the 3-module centre square 2 modules in. Both drawers work out their size from
 * eyePos.getModuleWidth, so eyePos must already have its positions set.
 */
package com.google.zxing.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.qrcode.base.QreyesDrawer;
import com.google.zxing.qrcode.base.QreyesRenderer;

/**
 * 按 QreyesFormat 绘制三个眼睛: 先用亮色填满眼睛区域，再画外框和中心点
 */
public class MultiFormatQreyesRenderer implements QreyesRenderer {
    private static final QreyesDrawer BORDER = new BorderDrawer();
    private static final QreyesDrawer POINT = new PointDrawer();

    @Override
    public void render(Bitmap image, QrEyesConfig eyesConfig, QreyesPosition eyePos, int lightColor) {
        Canvas canvas = new Canvas(image);
        Paint paint = new Paint();
        paint.setColor(lightColor);
        int module = eyePos.getModuleWidth(image.getWidth());
        // 7 - 0 = 7 modules, the side of a finder pattern.
        int span = QreyesRenderStrategy.POINT_BORDER.getEnd() - QreyesRenderStrategy.POINT_BORDER.getStart();
        for (String direction : eyesConfig.getDirections()) {
            QrEyesConfig.QrEye eye = eyesConfig.getEyeFormat(direction);
            Rect rect = eyePos.getEyeRect(direction);
            // Painting the light colour first stops the original square eye from showing around
            // rounded corners.
            canvas.drawRect(rect, paint);
            BORDER.render(eye.border, image, eye.format, eyePos, rect.left, rect.top, module * span);
            POINT.render(eye.point, image, eye.format, eyePos, rect.left + 2 * module, rect.top + 2 * module, module * 3);
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every eye
     * colour must be in a form it accepts, such as "#RRGGBB".
     */
    private static Paint paint(String color) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor(color));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * 四个角的半径: 左上, 右上, 右下, 左下
     */
    private static float[] radii(float r, boolean tl, boolean tr, boolean br, boolean bl) {
        float a = tl ? r : 0, b = tr ? r : 0, c = br ? r : 0, d = bl ? r : 0;
        return new float[]{a, a, b, b, c, c, d, d};
    }

    /**
     * 外框: 一个码点宽的环, R 四角圆, C 四角直, R2 右上左下圆, DR2 左上右下圆
     */
    private static class BorderDrawer implements QreyesDrawer {
        @Override
        public void render(String baseColor, Bitmap image, QreyesFormat format, QreyesPosition eyePos, int left, int top, int eyeWidth) {
            // The C_BORDER formats set none of the flags and fall to default, which gives square
            // corners all round.
            boolean all = false, r2 = false, dr2 = false;
            switch (format) {
                case R_BORDER_R_POINT:
                case R_BORDER_C_POINT:
                    all = true;
                    break;
                case R2_BORDER_R_POINT:
                case R2_BORDER_C_POINT:
                    r2 = true;
                    break;
                case DR2_BORDER_R_POINT:
                case DR2_BORDER_C_POINT:
                    dr2 = true;
                    break;
                default:
                    break;
            }
            int module = eyePos.getModuleWidth(image.getWidth());
            RectF outer = new RectF(left, top, left + eyeWidth, top + eyeWidth);
            RectF inner = new RectF(outer);
            // Shrinking by one module on every side leaves a ring exactly one module thick.
            inner.inset(module, module);
            Path path = new Path();
            // With EVEN_ODD, the area inside both rectangles is not filled, so the inner rectangle
            // cuts a hole and only the ring gets painted.
            path.setFillType(Path.FillType.EVEN_ODD);
            // The outer corners get a radius of 2 modules and the inner ones 1 module, so the ring
            // keeps about the same thickness around a curve. R2 rounds the top-right and
            // bottom-left corners, and DR2 the top-left and bottom-right.
            path.addRoundRect(outer, radii(2 * module, all || dr2, all || r2, all || dr2, all || r2), Path.Direction.CW);
            path.addRoundRect(inner, radii(module, all || dr2, all || r2, all || dr2, all || r2), Path.Direction.CW);
            new Canvas(image).drawPath(path, paint(baseColor));
        }
    }

    /**
     * 中心点: 后缀 R_POINT 圆角, C_POINT 直角
     */
    private static class PointDrawer implements QreyesDrawer {
        @Override
        public void render(String baseColor, Bitmap image, QreyesFormat format, QreyesPosition eyePos, int left, int top, int eyeWidth) {
            RectF rect = new RectF(left, top, left + eyeWidth, top + eyeWidth);
            Canvas canvas = new Canvas(image);
            switch (format) {
                case R_BORDER_R_POINT:
                case C_BORDER_R_POINT:
                case R2_BORDER_R_POINT:
                case DR2_BORDER_R_POINT:
                    // A radius of a third of the side, for example 10 px on a 30 px point, rounds
                    // it clearly while keeping straight edges between the corners.
                    float r = eyeWidth / 3f;
                    canvas.drawRoundRect(rect, r, r, paint(baseColor));
                    break;
                default:
                    canvas.drawRect(rect, paint(baseColor));
                    break;
            }
        }
    }
}
