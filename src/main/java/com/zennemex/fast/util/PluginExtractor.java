package com.zennemex.fast.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PluginExtractor {
    private PluginExtractor() {
    }

    /**
     * Copies the asset "name.apk" into dir when the app ships it. The path of the APK in dir is
     * returned either way.
     */
    public static String extract(Context context, String name, String dir) {
        File apk = new File(dir, name + ".apk");
        // Resources open in order. If the asset is missing, the output file is never opened, so an
        // existing copy is left untouched.
        try (InputStream in = context.getAssets().open(apk.getName());
             OutputStream out = new FileOutputStream(apk)) {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            DecoderLog.logException(e);
        }
        // The path is returned even when copying failed and no file exists.
        return apk.getPath();
    }
}
