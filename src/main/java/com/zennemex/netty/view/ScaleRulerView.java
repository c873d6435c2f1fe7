/*
 * A horizontal ruler view on which the user drags or flings to pick a numeric value between
 * minValue and maxValue, one unit per tick, read at a fixed centre indicator. Touch moves add
 * pixel distance to scrollOffset, and updateValueFromOffset turns whole tick widths of it into
 * value changes, keeping the leftover pixels. On release the value is rounded to the nearest tick,
 * and a fast release starts a Scroller fling. computeScroll then feeds the fling positions through
 * that same conversion until the fling ends and snaps. Each value change is reported through
 * notifyValueChanged.
 */
package com.zennemex.netty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 尺子的view
 */
public class ScaleRulerView extends View {

    private Scroller scroller;

    /**
     * In ruler units, where one tick is one unit; it is moved only by whole ticks.
     */
    private float value;// 尺子游标当前数值（显示数值）
    private float maxValue;// 最大值
    private float minValue;// 最小值

    // 尺子属性
    private int majorStep;// 主刻度间隔

    private int indicatorWidth;// 游标宽度
    /**
     * Multiplied by density wherever it is used, so one unit spans tickSpacing * density pixels,
     * for example 12 * 2.0 = 24 px.
     */
    private int tickSpacing;// 刻度间距（dp）
    private int tickStrokeWidth;// 刻度线宽度
    private String indicatorColor;// 游标颜色
    private String tickColor;// 刻度颜色

    // 画笔
    private Paint tickPaint;// 刻度画笔
    private Paint indicatorPaint;// 游标画笔

    // 动画相关
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int lastX;
    /**
     * Pixel drag not yet turned into whole ticks; a positive value shifts the ticks left and
     * raises value.
     */
    private int scrollOffset;

    // 常量系数
    private static final int DEFAULT_TICK_SPACING = 12;
    public static final int DEFAULT_MAJOR_STEP = 5;

    /**
     * These sizes are in dp and are multiplied by density when drawn.
     */
    private static final int TEXT_SIZE = 18;
    private static final int MAJOR_TICK_HEIGHT = 36;// 主刻度高度
    private static final int MINOR_TICK_HEIGHT = 25;// 副刻度高度

    // 宽和高
    private int viewWidth;
    private int viewHeight;

    // DP转px的因子
    private float density;

    // 监听器
    private ValueChangeListener listener;

    public ScaleRulerView(Context context) {
        this(context, null);
    }

    public ScaleRulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 默认属性
        this.value = 0;
        this.maxValue = 10;
        this.minValue = 1;
        this.majorStep = DEFAULT_MAJOR_STEP;

        this.tickSpacing = DEFAULT_TICK_SPACING;// 线间距（dp）

        // 初始化画笔
        tickPaint = new Paint();
        indicatorPaint = new Paint();

        // 宽度
        indicatorWidth = 8;
        tickStrokeWidth = 4;

        // 颜色
        indicatorColor = "#F7577F";
        tickColor = "#FFFFFF";

        init(context);
    }

    /**
     * Must run before any touch or draw, since scroller, density and minFlingVelocity are read
     * there.
     */
    protected void init(Context context) {
        scroller = new Scroller(context);

        // 获取DP和PX的转换因子
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;

        // 滑动相关
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * 设置尺子数值相关信息
     *
     * @param value    当前数值
     * @param maxValue 最大值
     * @param minValue 最小值
     */
    public void setRange(float value, float maxValue, float minValue) {
        this.value = value;
        this.maxValue = maxValue;
        this.minValue = minValue;
        // Both offsets are cleared so the new value sits exactly under the indicator.
        invalidate();

        lastX = 0;
        scrollOffset = 0;
        notifyValueChanged();
    }

    public void setValueChangeListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    public float getValue() {
        return value;
    }
    /*---------------------------------------------------绘制相关-----------------------------------------------*/

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 计算尺子的宽度
        viewWidth = getWidth();
        viewHeight = getHeight();

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制刻度线
        drawTicks(canvas);
        // 绘制游标
        drawIndicator(canvas);
    }

    /**
     * 绘制刻度
     *
     * @param canvas 画布
     */
    private void drawTicks(Canvas canvas) {
        canvas.save();

        int offsetX = 0;
        int index = 0;
        float xPosition;
        int l = 4;
        // 设置画笔基本类型
        tickPaint.setStrokeWidth(tickStrokeWidth);
        tickPaint.setColor(Color.parseColor(tickColor));

        // Text
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TEXT_SIZE * density);
        Layout.getDesiredWidth("0", textPaint);

        // 绘制刻度
        while (offsetX <= viewWidth * l) {
            // 从中间开始画
            xPosition = viewWidth / 2 - scrollOffset + tickSpacing * index * density;
            // Ticks past the right padding or above maxValue are skipped, so the ruler visibly
            // ends at the range limits.
            if (xPosition + getPaddingRight() < viewWidth) {
                if (value + index <= maxValue) {
                    // Every majorStep-th unit gets the taller major tick.
                    if ((value + index) % majorStep == 0) {
                        canvas.drawLine(xPosition, getHeight(), xPosition, getHeight() - MAJOR_TICK_HEIGHT * density, tickPaint);
                    } else {
                        canvas.drawLine(xPosition, getHeight(), xPosition, getHeight() - MINOR_TICK_HEIGHT * density, tickPaint);
                    }
                }
            }

            xPosition = viewWidth / 2 - scrollOffset - tickSpacing * index * density;
            if (xPosition > getPaddingLeft()) {
                if (value - index >= minValue) {
                    if ((value - index) % majorStep == 0) {
                        canvas.drawLine(xPosition, getHeight(), xPosition, getHeight() - MAJOR_TICK_HEIGHT * density, tickPaint);
                    } else {
                        canvas.drawLine(xPosition, getHeight(), xPosition, getHeight() - MINOR_TICK_HEIGHT * density, tickPaint);
                    }
                }
            }
            index++;
            // The float step is truncated when added to the int offsetX.
            offsetX += tickSpacing * 2 * density;

        }
        canvas.restore();

    }

    private float computeOffset(int size, float pivotX, float offset) {
        return size < 20 ? pivotX - offset * 1.0F / 2.0F : pivotX - offset * 2.0F / 2.0F;
    }

    /**
     * 绘制游标
     *
     * @param canvas 画布
     */
    private void drawIndicator(Canvas canvas) {
        canvas.save();
        indicatorPaint.setStrokeWidth(indicatorWidth);
        indicatorPaint.setColor(Color.parseColor(indicatorColor));
        // The indicator is fixed at the horizontal centre, and the ticks scroll beneath it.
        canvas.drawLine(viewWidth / 2, 0, viewWidth / 2, viewHeight, indicatorPaint);
        canvas.restore();
    }

    /*---------------------------------------------------交互相关-----------------------------------------------*/

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int eventX = (int) event.getX();

        // 处理速度跟踪
        if (velocityTracker == null) {
            // Obtained lazily on the first event of a gesture and recycled on UP or CANCEL.
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 按下时终止滚动
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }

                lastX = eventX;
                // A new gesture starts from zero leftover drag, with value kept as is.
                scrollOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging left, where eventX falls, adds positive distance, which raises value.
                scrollOffset += lastX - eventX;
                updateValueFromOffset();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // snapToNearestTick sets lastX to 0, which matches the fling's start position of
                // 0, so computeScroll's first delta is measured from the right origin.
                snapToNearestTick();
                startFling(event);
                // Returning false here leaves lastX at the last ACTION_MOVE position. The tracker
                // goes back to the pool; the next gesture obtains a fresh one.
                velocityTracker.recycle();
                velocityTracker = null;
                return false;
            default:
                break;
        }
        lastX = eventX;
        return true;
    }

    private void startFling(MotionEvent e) {
        // Units of 1000 give pixels per second, the same unit as minFlingVelocity.
        velocityTracker.computeCurrentVelocity(1000);
        float vX = velocityTracker.getXVelocity();
        if (Math.abs(vX) > minFlingVelocity) {
            // A fling to the right gives a growing currX, so lastX - currX is negative in
            // computeScroll and value falls, in the same direction as a drag.
            scroller.fling(0, 0, (int) (vX), 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    /**
     * 根据滚动条的移动距离，更新值
     */
    private void updateValueFromOffset() {
        // 计算过了多少刻度
        // 注意，这后面的计算总是基于scrollOffset=0所在的刻度而言的
        int scale = (int) (scrollOffset / (tickSpacing * density));
        if (Math.abs(scale) > 0) {
            value += scale;
            scrollOffset -= scale * tickSpacing * density;
            // 校正
            if (value <= minValue || value > maxValue) {
                // Landing exactly on minValue also takes this branch, so the leftover drag is
                // dropped and any fling stops at the limit.
                value = value <= minValue ? minValue : maxValue;
                scrollOffset = 0;
                scroller.forceFinished(true);
            }

            notifyValueChanged();
        }

        // Also redraws during a fling, which leads to the next computeScroll call.
        postInvalidate();// 刷新视图
    }

    /**
     * 滚动缓冲结束，将刻度放到最贴近中间位置
     */
    private void snapToNearestTick() {
        // Rounds rather than truncates, so 13 px with 24 px ticks (0.54) moves one tick and 11 px
        // does not.
        int scale = Math.round(scrollOffset / (tickSpacing * density));
        value += scale;
        // The value stays within minValue and maxValue, with or without a listener.
        value = value <= minValue ? minValue : value;
        value = value > maxValue ? maxValue : value;
        lastX = 0;
        scrollOffset = 0;// 校准
        notifyValueChanged();
        postInvalidate();
    }

    private void notifyValueChanged() {
        // Listeners are notified only while majorStep is 5. A value below minValue is raised to
        // minValue first, so this method can change value as well as report it.
        if (listener != null && majorStep == 5) {
            if (value < minValue) {
                value = minValue;
            }
            Log.e("RulerDebug", "value = " + value + " == mim = " + minValue);
            listener.onValueChange(value);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Only true while the Scroller is still running. Each frame's position change goes through
        // updateValueFromOffset, the same path as a drag.
        if (scroller.computeScrollOffset()) {
            if (scroller.getCurrX() == scroller.getFinalX()) {
                // The fling's final position triggers the rounding snap, which also resets lastX
                // and scrollOffset.
                snapToNearestTick();
            } else {
                int x = scroller.getCurrX();
                scrollOffset += (lastX - x);
                updateValueFromOffset();

                // Stored so the next frame adds only the distance moved since this one.
                lastX = x;
            }
        }
    }

    /**
     * Receives the value after each whole-tick change and after each snap, in ruler units.
     */
    public interface ValueChangeListener {
        public void onValueChange(float newValue);
    }
}
