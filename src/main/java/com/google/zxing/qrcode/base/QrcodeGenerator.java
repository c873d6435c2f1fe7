/*
 * Abstract base for QR code generators. Subclasses implement generation, clearing, image output
 * and the logo and background setters, and reuse the protected bitmap helpers here. withIcon
 * builds the final image. It limits the icon size by the logo ratio and clips the icon to a circle
 * or rounded rectangle. It then has drawLogo build a bordered panel and centers that panel over a
 * copy of the matrix bitmap. The other helpers paint onto a background in place, rotate a bitmap,
 * and pad and frame a bitmap.
 */
package com.google.zxing.qrcode.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.LogoConfig;
import com.google.zxing.QrcodeConfig;
import com.google.zxing.common.Codectx;

/**
 * 二维码生成类
 * 用于二维码有多种生成策略使用的抽象类
 */

public abstract class QrcodeGenerator {

    /**
     * 使用编码策略提供二维码生成功能
     *
     * @param encode 编码
     * @return this
     */
    public abstract QrcodeGenerator generate(String encode);

    /**
     * 重置
     */
    public abstract void clear();

    /**
     * 获得二维码的图片
     *
     * @param cleared 如果为true则清空之前的数据，如果为false则不清空之前的数据
     * @return Bitmap
     */
    public abstract Bitmap getImage(boolean cleared);

    public abstract QrcodeConfig getQrcodeConfig();

    /**
     * 设置logo图标
     *
     * @param logo 图标Bitmap
     */
    public abstract QrcodeGenerator setLogo(Bitmap logo);

    /**
     * 给二维码添加背景图,背景放在下层
     *
     * @param bg     背景图
     * @param left   背景图在二维码图片上的起始点X坐标
     * @param top    背景图在二维码图片上的起始点Y坐标
     */
    public abstract QrcodeGenerator setBackImg(Bitmap bg, int left, int top);

    /**
     * 圆形logo
     */
    protected Bitmap circleBitmap(Bitmap source) {
        // Uses ARGB_8888 so the area outside the oval can stay transparent.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, source.getWidth(), source
                .getHeight());
        final RectF rectF = new RectF(rect);

        // Clears to fully transparent, then draws the oval as an opaque mask.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawOval(rectF, paint);
        // SRC_IN keeps source pixels only where the mask has alpha, which is why the oval must be
        // drawn first. On a non-square source the mask is an ellipse.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        return output;
    }


    /**
     * 圆角logo
     */
    protected Bitmap roundBitmap(Bitmap source, float radius) {
        // Uses the same mask-then-SRC_IN technique as circleBitmap, with a rounded rectangle as
        // the mask.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, source.getWidth(), source
                .getHeight());
        final RectF rectF = new RectF(rect);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        return output;
    }



    /**
     * 把图标集成到二维码中间
     *
     * @return Bitmap 可能为null
     */
    protected Bitmap withIcon(Bitmap matrixBitmap, Bitmap icon,LogoConfig logoConfig) {

        // Any exception is printed and turned into a null return, so callers must handle null.
        try {
            Bitmap bitmap = Bitmap.createBitmap(matrixBitmap.getWidth(), matrixBitmap.getHeight(), matrixBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            int matrixBitmapWidth = matrixBitmap.getWidth();
            int matrixBitmapHeight = matrixBitmap.getHeight();

            int iconWidth = icon.getWidth();
            int iconHeight = icon.getHeight();

            // The ratio divides the matrix size. For example, a 400x400 matrix with ratio 5 caps
            // the logo at 80x80. With a ratio of 0, float division gives Infinity, so there is no
            // cap.
            float ratio = logoConfig.getRatio();

            //重新确定icon的长宽
            float maxWidth = matrixBitmapWidth / ratio;
            float maxHeight = matrixBitmapHeight / ratio;


            float logoWidth = iconWidth;
            float logoHeight = iconHeight;
            // Each side is clamped on its own, so the aspect ratio is not kept: a 200x100 icon
            // with a cap of 80 becomes 80x80.
            if (logoWidth > maxWidth) {
                logoWidth = maxWidth;
            }
            if (logoHeight > maxHeight) {
                logoHeight = maxHeight;
            }

            // Clipping happens at the icon's original size; scaling happens later, in drawLogo.
            if (logoConfig.isCircle()) {
                icon = circleBitmap(icon);
            } else if (logoConfig.isRectangle()) {
                // The radius uses integer division on the original icon size before conversion to
                // float. For example, (120+100)/16 = 13.
                icon = roundBitmap(icon, (iconWidth + iconHeight) / 16);
            }
            // The panel is larger than the logo by the padding, margin and border on each side.
            Bitmap logoPanel = drawLogo(icon, logoConfig, logoWidth, logoHeight);
            // The matrix is drawn first so the panel covers its center.
            canvas.drawBitmap(matrixBitmap, new Matrix(), null);
            // Integer centering: a 400 px matrix with a 98 px panel gives an offset of (400-98)/2
            // = 151.
            canvas.drawBitmap(logoPanel, (matrixBitmapWidth - logoPanel.getWidth()) / 2, (matrixBitmapHeight - logoPanel.getHeight()) / 2, null);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 绘制logo
     */
    private Bitmap drawLogo(Bitmap icon,
                            LogoConfig logoConfig,
                            float iconWidth,
                            float iconHeight) {


        // The float sizes are truncated to int, so 80.6 becomes 80.
        Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, (int) iconWidth, (int) iconHeight, false);
        int padding2 = logoConfig.getPadding() * 2;
        int margin2 = logoConfig.getMargin() * 2;

        int borderSize = logoConfig.getBorderSize();
        // parseColor throws on an unrecognised color string. Inside withIcon, that exception
        // becomes a null return.
        int borderColor = Color.parseColor(logoConfig.getBorderColor());
        int panelColor = Color.parseColor(logoConfig.getPanelColor());
        int panelArcWidth = logoConfig.getPanelArcWidth();
        int panelArcHeight = logoConfig.getPanelArcHeight();


        int bitmapWidth = scaledIcon.getWidth();
        int bitmapHeight = scaledIcon.getHeight();
        int borderSize2 = borderSize * 2;

        // Example: an 80 px icon with padding 4, margin 3 and border 2 gives 80+8+6+4 = 98.
        int dstWidth = bitmapWidth + padding2 + margin2 + borderSize2;
        int dstHeight = bitmapHeight + padding2 + margin2 + borderSize2;


        Bitmap panel = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas panelCanvas = new Canvas(panel);
        Paint paint = new Paint();

        //设置主体背景颜色
        paint.setColor(panelColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果

        RectF dstRectF = new RectF(0, 0, dstWidth, dstHeight);
        // The fill covers the whole panel, including the margin ring.
        panelCanvas.drawRoundRect(dstRectF, panelArcWidth, panelArcHeight, paint);//画框

        //居中显示bitmap
        panelCanvas.drawBitmap(scaledIcon, (dstWidth - bitmapWidth) / 2, (dstHeight - bitmapHeight) / 2, null);

        // The stroke is centered on the border rectangle, which spans from the margin to dstWidth
        // minus the margin.
        paint.setStrokeWidth(borderSize);//线宽
        paint.setColor(borderColor);//线色
        paint.setStyle(Paint.Style.STROKE);


        // Only isCircle is checked here, so any other config, including the rectangle style, gets
        // a rounded-rectangle border.
        if (logoConfig.isCircle()) {
            RectF borderRect = new RectF(logoConfig.getMargin(), logoConfig.getMargin(),
                    logoConfig.getMargin() + borderSize2 + bitmapWidth + padding2,
                    logoConfig.getMargin() + borderSize2 + bitmapHeight + padding2);
            panelCanvas.drawOval(borderRect, paint);
        } else {

            // Integer division: (4+8+80)/16 = 5 in the example.
            float roundPx = (borderSize2 + padding2 + bitmapWidth) / 16;
            RectF borderRect = new RectF(logoConfig.getMargin(), logoConfig.getMargin(),
                    logoConfig.getMargin() + borderSize2 + bitmapWidth + padding2,
                    logoConfig.getMargin() + borderSize2 + bitmapHeight + padding2);
            panelCanvas.drawRoundRect(borderRect, roundPx, roundPx, paint);

        }
        return panel;
    }

    /**
     * Rotates with filtering. When a new bitmap is returned, the input is recycled and must not be
     * used afterwards. If the call returns the input itself, nothing is recycled.
     */
    protected Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {

        Matrix matrix = new Matrix();
        matrix.postRotate(orientationDegree);
        Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm
                .getHeight(), matrix, true);
        if (rotated != bm) {
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
        }
        return rotated;
    }

    /**
     * 在背景图上绘制一张图片
     *
     * @param back 背景图
     * @param image 背后图
     * @param left 背后图的Left
     * @param top  背后图的Top
     * @return back
     */
    protected Bitmap drawOnBack(Bitmap back, Bitmap image, int left, int top) {
        // back must be mutable, since a Canvas cannot wrap an immutable bitmap. The image is drawn
        // at its own size, and anything beyond back's edges is clipped.
        int width = image.getWidth();
        int height = image.getHeight();

        Canvas canvas = new Canvas(back);

        Rect src = new Rect();
        src.left = 0;
        src.top = 0;
        src.right = width;
        src.bottom = height;

        Rect dst = new Rect();
        dst.left = left;
        dst.top = top;
        dst.right = width + left;
        dst.bottom = height + top;
        canvas.drawBitmap(image, src, dst, new Paint());
        return back;
    }


    /**
     * 给条形码加白色内边距并绘制边框
     */
    protected Bitmap addPaddingAndBorder(Bitmap source, int radius, int borderSize, String borderColor, Codectx.BorderStyle borderStyle,int borderDash,int padding) {

        int width = source.getWidth();
        int height = source.getHeight();

        // Example: a 300x100 source with padding 10 becomes 320x120.
        int newWidth = width + 2*padding;
        int newHeight = height + 2*padding;

        Bitmap output = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        // The white fill is what colors the padding area.
        canvas.drawColor(Color.WHITE);

        Rect src = new Rect();
        src.left = 0;
        src.top = 0;
        src.right = width;
        src.bottom = height;

        Rect dst = new Rect();
        dst.left = padding;
        dst.top = padding;
        dst.right = padding + width;
        dst.bottom = padding + height;
        canvas.drawBitmap(source, src, dst, new Paint());

        //绘制边框
        if(borderSize>0&&borderStyle!= Codectx.BorderStyle.NONE) {
            final Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);//消除锯齿
            paint.setStrokeWidth(borderSize);
            paint.setColor(Color.parseColor(borderColor));

            if(borderStyle== Codectx.BorderStyle.DASHED){
                // Dashes and gaps both use borderDash as their length.
                DashPathEffect effect = new DashPathEffect(new float[]{borderDash,borderDash},0);
                paint.setPathEffect(effect);
            }

            // Insets by half the stroke so the whole stroke stays inside the bitmap. A border of 4
            // gives a rectangle from 2 to newWidth-2, and an odd border of 5 is inset by 2 after
            // integer division.
            RectF rectF = new RectF(borderSize/2,borderSize/2,newWidth-borderSize/2,newHeight-borderSize/2);
            canvas.drawRect(rectF, paint);
        }

        return output;
    }

}
