package com.zennemex.fast.util;

import android.content.Context;

import java.io.File;

public final class PluginDirs {
    private PluginDirs() {
    }

    /** The app's private directory of that name, created when missing. */
    public static File getDir(Context context, String name) {
        // Android names the directory "app_" plus name. MODE_PRIVATE limits it to this app.
        return context.getDir(name, Context.MODE_PRIVATE);
    }
}
