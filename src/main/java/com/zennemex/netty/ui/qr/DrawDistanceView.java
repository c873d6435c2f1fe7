/*
 * Lets the user choose a border style, a border width, a padding, a margin and a border colour
 * from an inflated settings panel, and keeps each choice in a field that the host reads through
 * the getters. Three tap targets pick NONE, DASHED or SOLID in onClick, three rulers feed the
 * integer sizes and a colour panel feeds the colour string. Each input updates its field, and its
 * label where it has one, only when the value really changes, and then calls notifyChange. The
 * listener gets no data, so it must read the getters to learn what changed.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zennemex.netty.R;
import com.zennemex.netty.view.ColorCheckPanel;
import com.zennemex.netty.view.ScaleRulerView;
import com.google.zxing.common.Codectx;

public class DrawDistanceView extends FrameLayout implements View.OnClickListener {
    ImageView noneSelectIcon;
    ImageView dashSelectIcon;
    ImageView solidSelectIcon;
    ScaleRulerView borderRuler;
    ScaleRulerView paddingRuler;
    ScaleRulerView marginRuler;
    TextView borderSizeText;
    TextView paddingSizeText;
    TextView marginSizeText;
    ColorCheckPanel borderColorPanel;
    /**
     * May stay null; notifyChange drops events until setDrawSelectListener is called.
     */
    private DistanceChangeListener selectListener;
    /**
     * The starting border width; it is shown in the label and handed to the ruler during initView.
     */
    private int borderSize = 1;
    private int paddingSize = 0;
    private int marginSize = 0;
    private String borderColor = "#000000";
    /**
     * Starts as NONE, and onClick reports a change only when the tapped style differs from it.
     */
    private Codectx.BorderStyle borderStyle = Codectx.BorderStyle.NONE;

    public DrawDistanceView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DrawDistanceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflated without attaching to this view; addView below attaches it once, so the panel is
        // added exactly one time.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.draw_distance_set, this, false);

        // All three style rows share this view's onClick, which tells them apart by view id.
        view.findViewById(R.id.rl_none).setOnClickListener(this);
        view.findViewById(R.id.rl_dash).setOnClickListener(this);
        view.findViewById(R.id.rl_solid).setOnClickListener(this);

        addView(view);

        // Must run before the panel and ruler setup below, because those fields stay null until
        // bindViews fills them.
        bindViews(view);

        // Seeding the panel with the default colour means the equality check in the callback
        // compares against the colour already shown.
        borderColorPanel.setColor(borderColor);
        borderColorPanel.setOnColorChangeListener(new ColorCheckPanel.ColorChangeListener() {
            @Override
            public void onColor(String color) {
                // Skips notifying when the panel reports the colour it already holds.
                if (!color.equals(borderColor)) {
                    borderColor = color;
                    notifyChange();
                }
            }
        });

        borderSizeText.setText(borderSize + "");
        // The ruler receives the field's current value as its first argument, so it opens on the
        // same number the label shows.
        borderRuler.setRange(borderSize, 10, 1);
        borderRuler.setValueChangeListener(new ScaleRulerView.ValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // The float is cast to int, which truncates, so 3.2 and 3.8 both give 3. Moving
                // within one whole step changes nothing and sends no event.
                if (borderSize != (int) value) {
                    borderSize = (int) value;
                    borderSizeText.setText(borderSize + "");
                    notifyChange();
                }
            }
        });


        marginSizeText.setText(marginSize + "");
        // Margin and padding below follow the same pattern as the border, with 0 as their starting
        // value and 20 passed to the ruler.
        marginRuler.setRange(marginSize, 20, 0);
        marginRuler.setValueChangeListener(new ScaleRulerView.ValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                if (marginSize != (int) value) {
                    marginSize = (int) value;
                    marginSizeText.setText(marginSize + "");
                    notifyChange();
                }
            }
        });


        paddingSizeText.setText(paddingSize + "");
        paddingRuler.setRange(paddingSize, 20, 0);
        paddingRuler.setValueChangeListener(new ScaleRulerView.ValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                if (paddingSize != (int) value) {
                    paddingSize = (int) value;
                    paddingSizeText.setText(paddingSize + "");
                    notifyChange();
                }
            }
        });

    }

    private void bindViews(View view) {
        noneSelectIcon = view.findViewById(R.id.iv_none_select);
        dashSelectIcon = view.findViewById(R.id.iv_dash_select);
        solidSelectIcon = view.findViewById(R.id.iv_solid_select);
        borderRuler = view.findViewById(R.id.srv_border);
        paddingRuler = view.findViewById(R.id.srv_padding);
        marginRuler = view.findViewById(R.id.srv_margin);
        borderSizeText = view.findViewById(R.id.tv_border_size);
        paddingSizeText = view.findViewById(R.id.tv_padding_size);
        marginSizeText = view.findViewById(R.id.tv_margin_size);
        borderColorPanel = view.findViewById(R.id.cpv_border);
    }

    private void notifyChange() {
        if (selectListener != null) {
            selectListener.onChange();
        }
    }


    public void setDrawSelectListener(DistanceChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    public Codectx.BorderStyle getBorderStyle() {
        return borderStyle;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public int getBorderSize() {
        return borderSize;
    }

    public int getPaddingSize() {
        return paddingSize;
    }

    public int getMarginSize() {
        return marginSize;
    }

    @Override
    public void onClick(View v) {
        // Set only when the style value itself changes, so a repeated tap refreshes the icons
        // without notifying the listener.
        boolean change = false;
        int id = v.getId();
        // Exactly one selection icon ends up VISIBLE; for example, a tap on the dash row while
        // DASHED is set shows the dash icon again and sends nothing.
        if (id == R.id.rl_none) {
            noneSelectIcon.setVisibility(VISIBLE);
            dashSelectIcon.setVisibility(GONE);
            solidSelectIcon.setVisibility(GONE);

            if (borderStyle != Codectx.BorderStyle.NONE) {
                borderStyle = Codectx.BorderStyle.NONE;
                change = true;
            }
        } else if (id == R.id.rl_dash) {
            noneSelectIcon.setVisibility(GONE);
            dashSelectIcon.setVisibility(VISIBLE);
            solidSelectIcon.setVisibility(GONE);

            if (borderStyle != Codectx.BorderStyle.DASHED) {
                borderStyle = Codectx.BorderStyle.DASHED;
                change = true;
            }
        } else if (id == R.id.rl_solid) {
            noneSelectIcon.setVisibility(GONE);
            dashSelectIcon.setVisibility(GONE);
            solidSelectIcon.setVisibility(VISIBLE);

            if (borderStyle != Codectx.BorderStyle.SOLID) {
                borderStyle = Codectx.BorderStyle.SOLID;
                change = true;
            }
        }
        if (change) {
            notifyChange();
        }
    }

    /**
     * Has a single argument-free callback; the host pulls the new values through the getters.
     */
    public interface DistanceChangeListener {
        void onChange();
    }

}
