package com.zennemex.netty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennemex.netty.R;

/**
 * 结果页的操作栏: four option items in one row (0 copy, 1 search, 2 share, 3 express query).
 * A tap reports the item's position; the fragment decides what it does.
 */
public class OptionsView extends LinearLayout {

    private OnItemClickListener listener;

    public OptionsView(Context context) {
        this(context, null);
    }

    public OptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The items and their positions come from this array, in array order.
        String[] names = getResources().getStringArray(R.array.option_items);
        for (int i = 0; i < names.length; i++) {
            // A final copy of i for the lambda; each click reports its own index.
            final int position = i;
            TextView item = new TextView(context);
            item.setText(names[i]);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            // Zero width with weight 1 splits the row equally among the items.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Padding of every item, in dp.
     */
    public void setItemPadding(int left, int top, int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            // Each value is converted from dp and truncated to whole pixels.
            getChildAt(i).setPadding((int) (left * density), (int) (top * density),
                    (int) (right * density), (int) (bottom * density));
        }
    }

    /**
     * View visibilities (VISIBLE, INVISIBLE, GONE) of the four items, in order.
     */
    public void setItemsVisibility(int first, int second, int third, int fourth) {
        // Only four values exist, so a fifth child would index past the array.
        int[] visibilities = {first, second, third, fourth};
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibilities[i]);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the listener, so the view no longer holds its fragment.
     */
    public void release() {
        listener = null;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
