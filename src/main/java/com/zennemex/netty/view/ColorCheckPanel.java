/*
 * Builds a horizontal row of round swatches, one per COLORS entry, and marks at most one. Each
 * swatch keeps its hex as its tag, and setColor rebuilds every swatch's oval background from that
 * tag, giving the match a thicker ring. A tap marks the swatch through setColor first, then hands
 * its hex to the listener if one is set.
 */
package com.zennemex.netty.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 颜色选择条: a row of colour swatches. setColor marks the swatch of that hex; a tap marks the
 * tapped swatch and reports its hex, spelled as in COLORS (lower case).
 */
public class ColorCheckPanel extends LinearLayout {

    /**
     * The order here is the left-to-right order on screen; each entry is also a swatch's tag and
     * the string passed to the listener.
     */
    public static final String[] COLORS = {"#000000", "#ffffff", "#f44336", "#ff9800", "#ffeb3b",
            "#4caf50", "#2196f3", "#9c27b0"};

    private ColorChangeListener listener;

    public ColorCheckPanel(Context context) {
        this(context, null);
    }

    public ColorCheckPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Swatch side is 28dp and the margin a seventh of it; at density 2.0 that is 56 px plus 8
        // px on each side, 72 px per swatch and 576 px for all eight.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        int margin = size / 7;
        for (String hex : COLORS) {
            View swatch = new View(context);
            swatch.setTag(hex);
            swatch.setOnClickListener(v -> {
                setColor(hex);
                if (listener != null) {
                    listener.onColor(hex);
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(swatch, params);
        }
        // Draws every swatch's background; null matches no tag, so none starts marked.
        setColor(null);
    }

    /**
     * Marks the swatch whose hex equals color, ignoring case; an unknown colour marks none.
     */
    public void setColor(String color) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View swatch = getChildAt(i);
            boolean marked = ((String) swatch.getTag()).equalsIgnoreCase(color);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.parseColor((String) swatch.getTag()));
            // The marked ring is 3dp blue and the others 1dp light grey, truncated to whole
            // pixels.
            shape.setStroke((int) ((marked ? 3 : 1) * density), marked ? Color.BLUE : Color.LTGRAY);
            swatch.setBackground(shape);
            swatch.setSelected(marked);
        }
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public interface ColorChangeListener {
        void onColor(String color);
    }
}
