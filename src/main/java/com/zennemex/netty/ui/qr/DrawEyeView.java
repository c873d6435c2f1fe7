/*
 * Edits the style, the inner colour and the outer colour of the position markers in one shared
 * QrEyesConfig, choosing which marker to edit with a tab strip. The tab strip sets selectedTab, a
 * horizontal number picker sets styleIndex, and two colour panels set innerColor and outerColor.
 * Every real change calls notifyChange, which writes the three current values into the eye or eyes
 * chosen by selectedTab and then tells the listener. Because the editor fields are shared across
 * tabs, switching tabs also writes the current values into the newly selected eye.
 */
package com.zennemex.netty.ui.qr;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zennemex.netty.R;
import com.zennemex.netty.view.ColorCheckPanel;
import com.zennemex.netty.view.SlideTab;
import com.google.zxing.qrcode.QrEyesConfig;
import com.google.zxing.qrcode.QreyesFormat;
import com.shawnlin.numberpicker.NumberPicker;

public class DrawEyeView extends FrameLayout {

    /**
     * These tab indexes are matched in notifyChange; EYE_ALL writes to all three eyes, and the
     * other indexes write only to their own eye.
     */
    public static final int EYE_ALL = 0;
    public static final int EYE_LEFT = 1;
    public static final int EYE_RIGHT = 2;
    public static final int EYE_END = 3;
    SlideTab eyeTab;
    NumberPicker stylePicker;
    ColorCheckPanel innerColorPanel;
    ColorCheckPanel outerColorPanel;
    private int selectedTab = EYE_ALL;
    /**
     * This single mutable object is returned directly by getEyesConfig, so the host sees each
     * write that notifyChange makes.
     */
    private QrEyesConfig eyesConfig = QrEyesConfig.DEFAULT();
    private String innerColor = "#000000";
    private String outerColor = "#000000";
    /**
     * A zero-based index into QreyesFormat.values(); it must stay below the number of constants,
     * or the array lookup in notifyChange throws.
     */
    private int styleIndex = 0;
    private EyeChangeListener selectListener;

    public DrawEyeView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DrawEyeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.draw_eye_set, this, false);

        addView(view);

        bindViews(view);

        // The tab index is passed as it is, so the tab order must match the EYE_ constants.
        eyeTab.setOnTabClickListener(index -> setSelectedTab(index));

        setupStylePicker();

        innerColorPanel.setColor(innerColor);
        outerColorPanel.setColor(outerColor);

        outerColorPanel.setOnColorChangeListener(new ColorCheckPanel.ColorChangeListener() {
            @Override
            public void onColor(String color) {
                if (!color.equals(outerColor)) {
                    outerColor = color;
                    notifyChange();
                }
            }
        });

        innerColorPanel.setOnColorChangeListener(new ColorCheckPanel.ColorChangeListener() {
            @Override
            public void onColor(String color) {
                if (!color.equals(innerColor)) {
                    innerColor = color;
                    notifyChange();
                }
            }
        });
    }

    private void setSelectedTab(int selectedTab) {
        // Switching tabs counts as a change, because notifyChange then stamps the current style
        // and colours onto the new target. For example, picking the right tab while the inner
        // colour is red sets the right eye's point to red at once.
        if (this.selectedTab != selectedTab) {
            this.selectedTab = selectedTab;
            notifyChange();
        }

    }

    private void bindViews(View view) {
        eyeTab = view.findViewById(R.id.slideTab);
        stylePicker = view.findViewById(R.id.np_style);
        innerColorPanel = view.findViewById(R.id.cpv_inner);
        outerColorPanel = view.findViewById(R.id.cpv_outer);
    }

    /**
     * Styles the picker and then maps its one-based values onto the names in the style array.
     */
    private void setupStylePicker() {
        stylePicker.setDividerColor(ContextCompat.getColor(getContext(), R.color.txt_black));
        stylePicker.setDividerColorResource(R.color.txt_black);

        stylePicker.setOrientation(NumberPicker.HORIZONTAL);
        stylePicker.setFormatter(getContext().getString(R.string.number_picker_formatter));
        stylePicker.setFormatter(R.string.number_picker_formatter);

        stylePicker.setSelectedTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        stylePicker.setSelectedTextColorResource(R.color.colorPrimary);

        stylePicker.setSelectedTextSize(getResources().getDimension(R.dimen.selected_text_size));
        stylePicker.setSelectedTextSize(R.dimen.selected_text_size);

        stylePicker.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_black));
        stylePicker.setTextColorResource(R.color.txt_black);

        stylePicker.setTextSize(getResources().getDimension(R.dimen.text_size));
        stylePicker.setTextSize(R.dimen.text_size);

        String[] styleNames = getContext().getResources().getStringArray(R.array.draw_eye_style_arrs);
        // With N names the picker runs from 1 to N, and value n shows styleNames[n - 1]. For
        // example, 3 names give values 1 to 3, which become styleIndex 0 to 2.
        stylePicker.setMinValue(1);
        stylePicker.setMaxValue(styleNames.length);
        stylePicker.setDisplayedValues(styleNames);

        // Starting at 1 lines the picker up with the initial styleIndex of 0.
        stylePicker.setValue(1);
        stylePicker.setFadingEdgeEnabled(true);
        stylePicker.setScrollerEnabled(true);
        // With wrapping, a scroll past the last name goes back to the first, which is still a
        // valid index.
        stylePicker.setWrapSelectorWheel(true);
        stylePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // picker values start at 1, style indexes at 0
                if (styleIndex != (newVal - 1)) {
                    styleIndex = (newVal - 1);
                    notifyChange();
                }

            }
        });
    }


    public void setDrawSelectListener(EyeChangeListener selectListener) {
        this.selectListener = selectListener;
    }


    public QrEyesConfig getEyesConfig() {
        return eyesConfig;
    }

    /**
     * Writes into eyesConfig before calling the listener, so the listener reads the updated
     * config; a selectedTab outside 0 to 3 writes nothing but still notifies.
     */
    private void notifyChange() {
        switch (selectedTab) {
            case EYE_ALL:
                eyesConfig.getLeftEye().format = QreyesFormat.values()[styleIndex];
                eyesConfig.getLeftEye().point = innerColor;
                eyesConfig.getLeftEye().border = outerColor;

                eyesConfig.getRightEye().format = QreyesFormat.values()[styleIndex];
                eyesConfig.getRightEye().point = innerColor;
                eyesConfig.getRightEye().border = outerColor;

                eyesConfig.getEndEye().format = QreyesFormat.values()[styleIndex];
                eyesConfig.getEndEye().point = innerColor;
                eyesConfig.getEndEye().border = outerColor;
                break;
            case EYE_LEFT:
                eyesConfig.getLeftEye().format = QreyesFormat.values()[styleIndex];
                eyesConfig.getLeftEye().point = innerColor;
                eyesConfig.getLeftEye().border = outerColor;
                break;
            case EYE_RIGHT:
                eyesConfig.getRightEye().format = QreyesFormat.values()[styleIndex];
                eyesConfig.getRightEye().point = innerColor;
                eyesConfig.getRightEye().border = outerColor;
                break;
            case EYE_END:
                eyesConfig.getEndEye().format = QreyesFormat.values()[styleIndex];
                eyesConfig.getEndEye().point = innerColor;
                eyesConfig.getEndEye().border = outerColor;
                break;
        }
        // The listener may be null until setDrawSelectListener is called; the config writes above
        // happen either way.
        if (selectListener != null) {
            selectListener.onChange();
        }
    }

    public interface EyeChangeListener {
        void onChange();
    }

}
