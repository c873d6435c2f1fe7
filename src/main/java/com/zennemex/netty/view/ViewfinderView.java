/*
 * Draws a scanning overlay on top of a camera preview: it dims everything outside a scan frame,
 * places four corner bitmaps around the frame and slides a laser bitmap down through it. The frame
 * rectangle is taken once from DisplayUtil.getScanFrameRect at construction, when all bitmaps are
 * decoded too. Each onDraw posts a delayed invalidate of the frame area, so drawing repeats every
 * 15ms while drawScanningLine is true. recycleBitmaps frees the bitmaps and should follow only
 * once drawing has stopped.
 */
package com.zennemex.netty.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zennemex.netty.R;
import com.zennemex.netty.util.DisplayUtil;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial transparency outside
 * it.
 */
public final class ViewfinderView extends View {

    /**
     * Lets drawLaserLine capture the frame's top and bottom on its first call only.
     */
    boolean firstDraw = true;// 是否是第一次画的；若是第一次画，则要计算相关的参数
    private static final int OPAQUE_ALPHA = 0xFF;// 不透明度的值
    private int cornerInset;// 4个角的偏移量，即则4个角距离扫描框的距离
    private static final long ANIMATION_DELAY_MS = 15L;// 扫描动画的时延
    private int maskColor, resultColor;
    /**
     * Static, so every instance shares these two values and the latest constructor's values apply
     * to all.
     */
    private static int laserHeight;// 扫描线的高度
    private static int laserInset;// 激光线的偏移
    private int laserY; // 扫描线的纵坐标
    private int laserBottom;// 扫描线的下边界
    private Paint paint;// 画笔
    private Bitmap cornerTopLeft;// 加载的四个角的图片
    private Bitmap cornerTopRight;
    private Bitmap cornerBottomLeft;
    private Bitmap cornerBottomRight;
    private Bitmap laserBitmap;//加载的激光扫描图片
    private Rect frameRect;//扫描框的矩形范围
    private Context context;
    private static final int SCAN_STEP=10;
    private boolean drawScanningLine = true;

    /**
     * View的构造器
     */
    public ViewfinderView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context=context;
        // A negative inset pushes the corner bitmaps outward past the frame edges.
        cornerInset = DisplayUtil.dp2px(context, -3.0F);
        laserInset = DisplayUtil.dp2px(context, 20.0F);
        laserHeight = DisplayUtil.dp2px(context, 3.0F);
        initResources();//将要使用到的资源初始化
    }
 
    /**
     * Takes effect at the next draw; after turning it back on, call refresh, because the repost
     * loop in onDraw has stopped.
     */
    public void setIsDrawScanningLine(boolean drawScanningLine) {
    	this.drawScanningLine = drawScanningLine;
    }

    /** 
     * 将要使用到的资源初始化
     */
    private void initResources() {
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.qrcode_viewfinder_mask);//透明色
        resultColor = resources.getColor(R.color.qrcode_result_view);
        cornerTopLeft = BitmapFactory.decodeResource(resources, R.mipmap.qrcode_corner_top_left);//四个角的图片
        cornerTopRight = BitmapFactory.decodeResource(resources, R.mipmap.qrcode_corner_top_right);
        cornerBottomLeft = BitmapFactory.decodeResource(resources, R.mipmap.qrcode_corner_bottom_left);
        cornerBottomRight = BitmapFactory.decodeResource(resources, R.mipmap.qrcode_corner_bottom_right);
        laserBitmap = BitmapFactory.decodeResource(resources, R.mipmap.qrcode_laser);//激光线条
        frameRect = DisplayUtil.getScanFrameRect(context);//扫描框的矩形区域
    }

    /*
     * 画视图
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (frameRect == null) {//若扫描框的矩形区域为空，则什么都不画
            return;
        }
        
        // When false nothing is drawn, not even the mask, and no further frame is posted.
        if (drawScanningLine) {
	        drawMask(canvas, frameRect);//画扫描框之外的区域
	        drawCorners(canvas, frameRect);//画扫描框的4个拐角；
	        drawLaserLine(canvas, frameRect);//画激光线条
	        // Queues a redraw of just the frame rectangle 15ms later, which keeps the laser
	        // animation running.
	        postInvalidateDelayed(ANIMATION_DELAY_MS, frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
		}
    }

    /**
     * 画激光线条
     */
    private void drawLaserLine(Canvas canvas, Rect frame) {
        if (firstDraw) {
            firstDraw = false;
            laserY = frame.top;
            laserBottom = frame.bottom;
        }
        // The line moves 10px per frame and wraps to the top once it reaches the bottom: with top
        // 100 and bottom 600 it is drawn at 110, 120 up to 590, then 100.
        laserY += SCAN_STEP;
        if (laserY >= laserBottom) {
            laserY = frame.top;
        }

        Rect lineRect = new Rect();
        lineRect.left = frame.left + laserInset;
        lineRect.right = frame.right - laserInset;
        lineRect.top = laserY;
        lineRect.bottom = laserY + laserHeight;
        // A null source rectangle scales the whole laser bitmap into a strip laserInset narrower
        // on each side and laserHeight tall.
        canvas.drawBitmap(laserBitmap, null, lineRect, paint);
    }

    /**
     * 画扫描框下面的字
     */
    @SuppressWarnings("unused")
    private void drawLabel(Canvas canvas, Rect frame, String message) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();


        int px = Math.round(DisplayUtil.getScreenScale(context, 1440, 2650) * 50);
        TextPaint p = new TextPaint();
        p.setTextSize(px);
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(Color.WHITE);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float h = fm.bottom - fm.top;


        // Centred at half the canvas width, one font height plus 30dp below the frame.
        canvas.drawText(message, width / 2, frame.bottom + h + DisplayUtil.dp2px(context, 30.0F), p);
    }

    /**
     * Draw the mask.
     *  扫描框之外的颜色
     */
    private void drawMask(Canvas canvas, Rect frame) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(maskColor);

        // Four bands cover the canvas around the frame; the right and bottom bands start one pixel
        // past frame.right and frame.bottom, so those edge rows stay unmasked.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }

    /**
     * 画出扫描框的固定的4个角
     */
    private void drawCorners(Canvas canvas, Rect frame) {
        paint.setColor(Color.WHITE);//白色
        // Alpha is reset to opaque because drawMask left the shared paint at maskColor, and
        // drawBitmap applies the paint's alpha.
        paint.setAlpha(OPAQUE_ALPHA);//不透明

        canvas.drawBitmap(cornerTopLeft, frame.left + cornerInset, frame.top + cornerInset, paint);
        canvas.drawBitmap(cornerTopRight, frame.right - cornerInset - cornerTopRight.getWidth(), frame.top + cornerInset, paint);
        // The bottom corners are offset by twice the inset vertically, unlike the top ones.
        canvas.drawBitmap(cornerBottomLeft, frame.left + cornerInset, frame.bottom - cornerInset * 2 - cornerBottomLeft.getHeight(), paint);
        canvas.drawBitmap(cornerBottomRight, frame.right - cornerInset - cornerBottomRight.getWidth(), frame.bottom - cornerInset * 2
                - cornerBottomRight.getHeight(), paint);
    }


    public void refresh() {
        invalidate();
    }


    /**
     * Each reference is nulled after recycling, so a repeated call skips bitmaps already freed.
     */
    public void recycleBitmaps(){
        if(cornerTopLeft !=  null){ cornerTopLeft.recycle();cornerTopLeft = null;}
        if(cornerTopRight != null){cornerTopRight.recycle();cornerTopRight = null;}
        if(cornerBottomLeft != null){cornerBottomLeft.recycle();cornerBottomLeft = null;}
        if(cornerBottomRight != null){cornerBottomRight.recycle();cornerBottomRight = null;}
        if(laserBitmap != null){laserBitmap.recycle();laserBitmap = null;}
    }

}
