package com.zennemex.netty.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scale of the screen against a design size, the smaller of the two sides' ratios.
     */
    public static float getScreenScale(Context context, int designWidth, int designHeight) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The smaller ratio keeps the whole design on screen. For example, 1080x2340 against
        // 720x1280 gives min(1.5, 1.83) = 1.5. A design size of 0 makes its ratio infinite, so the
        // other side decides.
        return Math.min((float) metrics.widthPixels / designWidth, (float) metrics.heightPixels / designHeight);
    }

    /**
     * The scan frame: a square of 2/3 of the screen width, centred on the screen.
     */
    public static Rect getScanFrameRect(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Integer maths: a 1080-wide screen gives side 720 and left 180.
        int side = metrics.widthPixels * 2 / 3;
        int left = (metrics.widthPixels - side) / 2;
        // This goes negative when the height is under the side, e.g. a 1920x1000 landscape screen
        // with side 1280.
        int top = (metrics.heightPixels - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
