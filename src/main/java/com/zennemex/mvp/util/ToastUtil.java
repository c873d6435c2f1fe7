/*
 * Shows toasts, by default with the application context and the short duration.
 */
package com.zennemex.mvp.util;

import android.content.Context;
import android.widget.Toast;

import com.zennemex.base.prefs.AppUtils;

public class ToastUtil {

    public static void show(String message) {
        // The application context from AppUtils lets callers with no Activity at hand show a
        // toast.
        show(AppUtils.getContext(), message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
