/*
 * Draws a horizontal track of evenly spaced circular ticks with a name under each, and lets the
 * user drag a slider along it to pick one. The constructor reads names, colours and sizes from XML
 * and measures each name once in init, while onDraw recomputes spacing and baseline through calc
 * on every frame from the current size. onTouchEvent clamps the finger, maps it to the nearest
 * tick, shows a filled dot while dragging and, on release or cancel, reports the index to
 * OnTabClickListener. tabNames always holds at least two entries, so the spacing division never
 * divides by zero.
 */
package com.zennemex.netty.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zennemex.netty.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动选择的刻度尺tab
 */
public class SlideTab extends View {
    String tag = "SlideTab";
    
    private int nameColor;
    private int normalTabColor;
    private int selectedColor;
    private int lineHeight;
    private int tabDiameter;
    private int strokeWidth;
    private int topSpacing;
 
    private String[] tabNames;
    private int nameSize;
    private float tabSpacing;
    private int textBaseline;
    private List<Rect> textBounds;
    private Paint textPaint;
 
    private Paint linePaint;
    private Paint tickPaint;
    private Paint sliderPaint;
 
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; while set, onDraw shows a filled
     * dot at touchX instead of the ring on the selected tick.
     */
    private boolean sliding = false;
    /**
     * Index of the chosen tick, set by touch or setSelectedIndex and reset to 0 by setTabNames.
     */
    private int selectedIndex = 0;
    private float touchX;
    private float touchY;
    private OnTabClickListener onTabClickListener;
 
    public interface OnTabClickListener {//点击滑动块回调
        void onClick(int index);
    }

    public SlideTab(Context context) {
        this(context, null);
    }

    public SlideTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidTab);
        CharSequence[] textArr = a.getTextArray(R.styleable.SlidTab_tabNames);//tab的名字
        if (textArr != null && textArr.length > 1) {
            this.tabNames = new String[textArr.length];
            for (int i = 0; i < textArr.length; i++) {
                CharSequence text = textArr[i];
                this.tabNames[i] = text.toString();
            }
        } else {
            // Without at least two names, as setTabNames asks, the view falls back to four
            // placeholder tabs.
            this.tabNames = new String[]{"tab1", "tab2", "tab3", "tab4"};
        }
        this.nameColor = a.getColor(R.styleable.SlidTab_nameColor, Color.GRAY);//tab名字颜色
        this.selectedColor = a.getColor(R.styleable.SlidTab_selectedColor, Color.BLUE);//选中的滑动快颜色
        this.normalTabColor = a.getColor(R.styleable.SlidTab_normalTabColor, Color.argb(0xff, 0xea, 0xea, 0xea));//默认的颜色
 
        // These defaults are raw pixels, since getDimensionPixelSize returns its default
        // unchanged: 45px text, 5px line, 20px tick diameter, 10px ring stroke and 50px top
        // spacing.
        this.nameSize = a.getDimensionPixelSize(R.styleable.SlidTab_nameSize, 45);//text size
        this.lineHeight = a.getDimensionPixelSize(R.styleable.SlidTab_lineHeight, 5);//横线的高
        this.tabDiameter = a.getDimensionPixelSize(R.styleable.SlidTab_tabDiameter, 20);//滑动快的宽高
        this.strokeWidth = a.getDimensionPixelSize(R.styleable.SlidTab_strokeWidth, 10);//滑动块选中的边框宽度
        this.topSpacing = a.getDimensionPixelSize(R.styleable.SlidTab_topSpacing, 50);//距离顶部的距离
        a.recycle();
 
        linePaint = new Paint();
        tickPaint = new Paint();
        textPaint = new Paint();
        sliderPaint = new Paint();
 
        linePaint.setColor(this.normalTabColor);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(this.lineHeight);
        linePaint.setAntiAlias(true);
 
        tickPaint.setColor(this.normalTabColor);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setStrokeWidth(1);
        tickPaint.setAntiAlias(true);
 
        sliderPaint.setColor(this.selectedColor);
        sliderPaint.setStyle(Paint.Style.STROKE);
        sliderPaint.setStrokeWidth(this.strokeWidth);
        sliderPaint.setAntiAlias(true);
 
        textPaint.setTextSize(nameSize);
        textPaint.setColor(nameColor);
        linePaint.setAntiAlias(true);
        
        init();
    }
 
    /**
     * Caches each name's text bounds with textPaint, so it must run after the text size is set;
     * onDraw uses the widths to place names and onMeasure uses the first height.
     */
    private void init() {//获取字母的高宽
        this.textBounds = new ArrayList<>();
        for (String str : tabNames) {
            Rect rect = new Rect();
            textPaint.getTextBounds(str, 0, str.length(), rect);
            textBounds.add(rect);
        }
    }
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Unless the height spec is EXACTLY, the height is the first name's text height plus the
        // tick diameter plus topSpacing, e.g. 30 + 20 + 50 = 100px; the width is always the spec
        // size.
        int realHeight = this.textBounds.get(0).height() + this.tabDiameter + this.topSpacing;//传值的高度  加上 滑动块高度 + 顶部距离
        if (heightMode == MeasureSpec.EXACTLY) {
            realHeight = height;
        }
        setMeasuredDimension(width, realHeight);
    }
 
    private void calc() {//算出刻度间距和文字基线
        // The division is done in ints: a 1000px view with no padding, a 20px diameter and four
        // names gives 980 / 3 = 326, so the last tick sits at 3 * 326 + 10 = 988.
        this.tabSpacing = (getWidth() - getPaddingLeft()- getPaddingRight() - tabDiameter) / (tabNames.length - 1);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Places the baseline so the font's lowest descent lands on the view's bottom edge.
        textBaseline = getHeight() - (int) fm.bottom;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        calc();//刻度值更新
        
        // Track and ticks share y = tabDiameter / 2, keeping them at the top edge while the names
        // sit at textBaseline near the bottom.
        canvas.drawLine((this.tabDiameter / 2), (this.tabDiameter / 2) , getWidth() - tabDiameter / 2 , (this.tabDiameter / 2) , linePaint);//画横线
        float y = this.tabDiameter / 2;// 纵向坐标
 
        for (int index = 0; index < this.tabNames.length; index++) {
            float x = index * this.tabSpacing + this.tabDiameter / 2;// 横向坐标
            canvas.drawCircle(x, y, this.tabDiameter / 2, tickPaint);// 画刻度背景
            textPaint.setColor(this.nameColor);// 刻度字体
            if (this.selectedIndex == index) {// 选中
                if (!this.sliding) {// 未滑动,画滑动块圆圈
                    // Stroke and style are set again each time because the drag branch below
                    // switches sliderPaint to a 1px fill; with the defaults the radius is (20 -
                    // 10) / 2 = 5, so the 10px stroke reaches exactly the tick's 10px radius.
                    sliderPaint.setStrokeWidth(this.strokeWidth);// 选中边框
                    sliderPaint.setStyle(Paint.Style.STROKE);// 空心
                    canvas.drawCircle(x, y, (this.tabDiameter - this.strokeWidth) / 2, sliderPaint);
                }
                textPaint.setColor(this.selectedColor);// 反选颜色
            }
 
            float px = x;
            if (index == 0) {// 为了显示完全,第一个不偏移
                px = 0;
            } else if (index == this.tabNames.length - 1) {// 最后一个反向偏移
                px = getWidth() - textBounds.get(index).width();
            } else {// 其他则居中
                px = x - textBounds.get(index).width() / 2;
            }
            canvas.drawText(this.tabNames[index], px, this.textBaseline, textPaint);
        }
        // Drawn after all ticks and names, so the full-size dot covers whatever lies under the
        // finger.
        if (this.sliding) {// 滑动块滑动显示
            sliderPaint.setStrokeWidth(1f);
            sliderPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(this.touchX, y, this.tabDiameter / 2, sliderPaint);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.touchX = event.getX();
        this.touchY = event.getY();
        // Clamping keeps the dragged dot within the ends of the track.
        if (this.touchX < this.tabDiameter / 2) {// 左侧越界
            this.touchX = this.tabDiameter / 2;
        }
        if (this.touchX > getWidth() - this.tabDiameter / 2) {// 右侧越界
            this.touchX = getWidth() - this.tabDiameter / 2;
        }
        // Rounds up only when the first decimal is 6 or more: with spacing 100, touchX 250 gives
        // 2.5, 25 - 20 = 5, index 2, while touchX 260 gives 26 - 20 = 6, index 3.
        float tabPosition = this.touchX / this.tabSpacing;
        int wholeTabs = (int) tabPosition;
        selectedIndex = wholeTabs + (((int) (tabPosition * 10) - wholeTabs * 10) > 5 ? 1 : 0);// 中间五舍六入
        
        // The index is updated on every event, so it follows the finger during moves; ACTION_UP,
        // or ACTION_CANCEL when a parent takes the gesture, ends the drag and reports the index.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.sliding = true;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.sliding = false;
                if (onTabClickListener != null) {
                    onTabClickListener.onClick(this.selectedIndex);
                }
                break;
        }
 
        // Redraws on every event so the dot follows the finger; returning true keeps the rest of
        // the gesture coming to this view.
        invalidate();
        return true;
    }
 
 
    public int getSelectedIndex() {//获取滑动点
        return this.selectedIndex;
    }
 
 
    /**
     * Out-of-range positions are ignored, and no listener call is made either way.
     */
    public void setSelectedIndex(int position) {//选中滑动值
        if (position < 0 ) {
            return;
        }
        if(position >= tabNames.length){
        	return;
        }
        this.selectedIndex = position;
        invalidate();
    }
 
    /**
     * Null or single-name arrays are rejected, but the selection still resets to 0 and the view
     * redraws. The array itself is kept rather than copied, while the cached text bounds are only
     * rebuilt here.
     */
    public void setTabNames(String[] tabNames) {//变更文字值
        if (tabNames != null && tabNames.length >= 2) {
            this.tabNames = tabNames;
            init();
        }
        selectedIndex = 0;
        calc();//刻度值更新
        invalidate();
    }
 
 
    public void setOnTabClickListener(OnTabClickListener listener) {//选中时的回调
        this.onTabClickListener = listener;
    }

}
