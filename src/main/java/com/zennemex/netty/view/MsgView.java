package com.zennemex.netty.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 消息角标: a round red badge with white text and an optional white stroke; BadgeUtils sizes it.
 */
public class MsgView extends TextView {

    /**
     * One drawable is kept, so setStrokeWidth changes the border without losing the fill or the
     * corner radius.
     */
    private final GradientDrawable background = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        background.setColor(Color.RED);
        // A 100dp radius is more than half of any badge side, so corners clamp into a circle or
        // pill at any size.
        background.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    /**
     * Width of the badge's white border, in dp; 0 leaves no border.
     */
    public void setStrokeWidth(int strokeWidth) {
        // dp to px truncates, e.g. 1dp at density 1.5 gives 1px.
        background.setStroke((int) (strokeWidth * getResources().getDisplayMetrics().density), Color.WHITE);
        invalidate();
    }
}
