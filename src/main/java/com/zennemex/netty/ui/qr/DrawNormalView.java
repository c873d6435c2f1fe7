/*
 * Holds the base settings for a generated code: a size from a ruler and a foreground and a
 * background colour from two panels. A size change always fires the listener's separate
 * onSizeChange callback, while colour changes fire onChange only when the colour really differs.
 * The host reads the values back through the getters.
 */
package com.zennemex.netty.ui.qr;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennemex.netty.R;
import com.zennemex.netty.view.ColorCheckPanel;
import com.zennemex.netty.view.ScaleRulerView;

public class DrawNormalView extends FrameLayout {
    ScaleRulerView sizeRuler;
    TextView sizeText;
    ColorCheckPanel foreColorPanel;
    ColorCheckPanel backColorPanel;
    private NormalChangeListener selectListener;
    /**
     * Kept as a float, as the ruler reports it; the label shows it truncated to an int.
     */
    private float mSize = 400;
    private String mForeColor = "#000000";
    private String mBackColor = "#ffffff";

    public DrawNormalView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DrawNormalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.draw_normal_set, this, false);
        addView(view);

        bindViews(view);

        bindListeners();

    }

    private void bindViews(View view) {
        sizeRuler = view.findViewById(R.id.sizeruler);
        sizeText = view.findViewById(R.id.tv_size);
        foreColorPanel = view.findViewById(R.id.cpv_forview);
        backColorPanel = view.findViewById(R.id.cpv_backview);
    }

    private void bindListeners() {
        // The ruler receives the starting size of 400 first, then 1000 and 200.
        sizeRuler.setRange(mSize, 1000, 200);
        // The panels are seeded right after this, so each colour callback compares against the
        // colour already shown.
        sizeRuler.setValueChangeListener((size) -> onSizeChange(size));

        foreColorPanel.setColor(mForeColor);
        backColorPanel.setColor(mBackColor);

        foreColorPanel.setOnColorChangeListener((color) -> onForeColorChange(color));
        backColorPanel.setOnColorChangeListener((color) -> onBackColorChange(color));
    }

    private void onSizeChange(float size) {
        // Does no equality check, so every ruler report fires onSizeChange; a report of 512.6
        // shows 512 while mSize keeps 512.6.
        sizeText.setText(((int) size) + "");
        mSize = size;
        if (selectListener != null) {
            selectListener.onSizeChange();
        }
    }

    /**
     * An unchanged colour sends no event; the background handler below works the same way.
     */
    private void onForeColorChange(String color) {
        if (!color.equals(mForeColor)) {
            mForeColor = color;
            notifyChange();
        }
    }

    private void onBackColorChange(String color) {
        if (!color.equals(mBackColor)) {
            mBackColor = color;
            notifyChange();
        }
    }

    private void notifyChange() {
        if (selectListener != null) {
            selectListener.onChange();
        }
    }


    public void setDrawSelectListener(NormalChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    public String getForeColor() {
        return mForeColor;
    }

    public String getBackColor() {
        return mBackColor;
    }

    public float getSize() {
        return mSize;
    }

    /**
     * The two callbacks let the host tell a size change from a colour change.
     */
    public interface NormalChangeListener {
        void onChange();

        void onSizeChange();
    }


}
