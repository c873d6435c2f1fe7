/*
 * Process-wide singleton holding the preview width and height, kept in shared preferences, plus a
 * static buffer pool shared by all callers. init must run before saveSize, because it sets prefs;
 * the buffer methods work without it.
 */
package com.zennemex.fast;

import android.content.Context;
import android.content.SharedPreferences;

final class CameraConfig {
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String PREFS_NAME = "dds_sp";
    private int width;
    private int height;
    private Context context;
    private SharedPreferences prefs;
    private static volatile CameraConfig instance;

    private CameraConfig() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static CameraConfig getInstance() {
        if (instance == null) {
            synchronized (CameraConfig.class) {
                if(instance == null) {
                    instance = new CameraConfig();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first call takes effect, since context is never cleared; with nothing saved the
        // size falls back to 1920 by 1080.
        if(this.context == null) {
            this.context = context.getApplicationContext();
            prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            width = prefs.getInt(KEY_WIDTH, 1920);
            height = prefs.getInt(KEY_HEIGHT, 1080);
        }
    }

    protected void saveSize(int width, int height) {
        this.width = width;
        this.height = height;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_WIDTH, width);
        editor.putInt(KEY_HEIGHT, height);
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    // 1920 * 1080 * 3 = 6220800 bytes
    private static ByteArrayPool bufferPool = new ByteArrayPool(6220800);

    /**
     * A 1920 by 1080 frame at 3/2 bytes per pixel needs 3110400 bytes, so the pool can keep two
     * such buffers; a larger request is still allocated, just not pooled later.
     */
    public byte[] obtainBuffer(int size) {
        return bufferPool.getBuffer(size);
    }

    public void releaseBuffer(byte[] buffer) {
        if(bufferPool != null) {
            bufferPool.returnBuffer(buffer);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
