/*
 * Wraps a barcode decoder that is loaded at run time from a plugin package and is driven entirely
 * through reflection. The single instance comes from getInstance, which extracts the plugin into
 * an app-private directory, loads the decoder class through a DexClassLoader and pre-fills the
 * accepted symbology ids. A caller then fetches and licenses the plugin's decoder object with
 * initLicense, enables it with startScan, may tune it with setParameter and setDecoderRegion,
 * decodes image bytes and releases it with destroy. Calls into the plugin from the public methods
 * run under the static LOCK. Failures are logged and turned into false, null or a silent return
 * rather than thrown.
 */
package com.zennemex.fast;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.SparseIntArray;

import com.zennemex.fast.util.BitmapBytes;
import com.zennemex.fast.util.DecoderLog;
import com.zennemex.fast.util.PluginDirs;
import com.zennemex.fast.util.PluginExtractor;
import com.zennemex.fast.util.StringUtils;

import dalvik.system.DexClassLoader;

import java.util.ArrayList;

public class BarcodeDecoder {
    /**
     * These low ids are neither in SYMBOLOGY_CODES nor in enabledSymbologies. In setParameter only
     * the values 2 and 5 match a branch, as security level and region mode; 0, 1, 3, 4, 7 and 8
     * return false.
     */
    public static final int SYMBOL_0 = 0;
    public static final int SYMBOL_1 = 1;
    public static final int SYMBOL_2 = 2;
    public static final int SYMBOL_3 = 3;
    public static final int SYMBOL_4 = 4;
    public static final int SYMBOL_5 = 5;
    public static final int SYMBOL_7 = 7;
    public static final int SYMBOL_8 = 8;

    /** Symbology ids accepted by setParameter. */
    public static final int SYMBOL_257 = 257;
    public static final int SYMBOL_258 = 258;
    public static final int SYMBOL_259 = 259;
    public static final int SYMBOL_260 = 260;
    public static final int SYMBOL_261 = 261;
    public static final int SYMBOL_262 = 262;
    public static final int SYMBOL_263 = 263;
    public static final int SYMBOL_264 = 264;
    public static final int SYMBOL_265 = 265;
    public static final int SYMBOL_266 = 266;
    public static final int SYMBOL_267 = 267;
    public static final int SYMBOL_268 = 268;
    public static final int SYMBOL_269 = 269;
    public static final int SYMBOL_270 = 270;
    public static final int SYMBOL_271 = 271;
    public static final int SYMBOL_272 = 272;
    public static final int SYMBOL_273 = 273;
    public static final int SYMBOL_274 = 274;
    public static final int SYMBOL_275 = 275;
    public static final int SYMBOL_276 = 276;
    public static final int SYMBOL_277 = 277;
    public static final int SYMBOL_278 = 278;
    public static final int SYMBOL_279 = 279;
    public static final int SYMBOL_280 = 280;
    public static final int SYMBOL_281 = 281;
    public static final int SYMBOL_282 = 282;
    public static final int SYMBOL_283 = 283;
    public static final int SYMBOL_284 = 284;
    public static final int SYMBOL_285 = 285;
    public static final int SYMBOL_286 = 286;
    public static final int SYMBOL_287 = 287;
    public static final int SYMBOL_288 = 288;
    public static final int SYMBOL_289 = 289;
    public static final int SYMBOL_290 = 290;
    public static final int SYMBOL_291 = 291;
    public static final int SYMBOL_292 = 292;
    public static final int SYMBOL_293 = 293;
    public static final int SYMBOL_294 = 294;
    public static final int SYMBOL_295 = 295;
    public static final int SYMBOL_296 = 296;
    public static final int SYMBOL_297 = 297;
    public static final int SYMBOL_298 = 298;
    public static final int SYMBOL_299 = 299;
    public static final int SYMBOL_300 = 300;
    public static final int SYMBOL_301 = 301;
    public static final int SYMBOL_302 = 302;
    public static final int SYMBOL_303 = 303;
    public static final int SYMBOL_304 = 304;
    public static final int SYMBOL_305 = 305;
    public static final int SYMBOL_306 = 306;
    public static final int SYMBOL_307 = 307;
    public static final int SYMBOL_308 = 308;
    public static final int SYMBOL_309 = 309;

    // Maps the public symbology ids to the plugin decoder's ids
    private static SparseIntArray SYMBOLOGY_CODES = new SparseIntArray();
    static {
        // The block covers each of the 53 ids from SYMBOL_257 to SYMBOL_309 with one entry. For
        // example, setSymbology sends SYMBOL_258 to the plugin as 2.
        SYMBOLOGY_CODES.put(SYMBOL_257, 53);
        SYMBOLOGY_CODES.put(SYMBOL_258, 2);
        SYMBOLOGY_CODES.put(SYMBOL_259, 3);
        SYMBOLOGY_CODES.put(SYMBOL_260, 6);
        SYMBOLOGY_CODES.put(SYMBOL_261, 4);
        SYMBOLOGY_CODES.put(SYMBOL_262, 8);
        SYMBOLOGY_CODES.put(SYMBOL_263, 11);
        SYMBOLOGY_CODES.put(SYMBOL_264, 36);
        SYMBOLOGY_CODES.put(SYMBOL_265, 12);
        SYMBOLOGY_CODES.put(SYMBOL_266, 15);
        SYMBOLOGY_CODES.put(SYMBOL_267, 17);
        SYMBOLOGY_CODES.put(SYMBOL_268, 33);
        SYMBOLOGY_CODES.put(SYMBOL_269, 10);
        SYMBOLOGY_CODES.put(SYMBOL_270, 19);
        SYMBOLOGY_CODES.put(SYMBOL_271, 1);
        SYMBOLOGY_CODES.put(SYMBOL_272, 5);
        SYMBOLOGY_CODES.put(SYMBOL_273, 7);
        SYMBOLOGY_CODES.put(SYMBOL_274, 9);
        SYMBOLOGY_CODES.put(SYMBOL_275, 13);
        SYMBOLOGY_CODES.put(SYMBOL_276, 14);
        SYMBOLOGY_CODES.put(SYMBOL_277, 16);
        SYMBOLOGY_CODES.put(SYMBOL_278, 18);
        SYMBOLOGY_CODES.put(SYMBOL_279, 20);
        SYMBOLOGY_CODES.put(SYMBOL_280, 21);
        SYMBOLOGY_CODES.put(SYMBOL_281, 22);
        SYMBOLOGY_CODES.put(SYMBOL_282, 23);
        SYMBOLOGY_CODES.put(SYMBOL_283, 24);
        SYMBOLOGY_CODES.put(SYMBOL_284, 25);
        SYMBOLOGY_CODES.put(SYMBOL_285, 26);
        SYMBOLOGY_CODES.put(SYMBOL_286, 27);
        SYMBOLOGY_CODES.put(SYMBOL_287, 28);
        SYMBOLOGY_CODES.put(SYMBOL_288, 29);
        SYMBOLOGY_CODES.put(SYMBOL_289, 30);
        SYMBOLOGY_CODES.put(SYMBOL_290, 31);
        SYMBOLOGY_CODES.put(SYMBOL_291, 32);
        SYMBOLOGY_CODES.put(SYMBOL_292, 34);
        SYMBOLOGY_CODES.put(SYMBOL_293, 35);
        SYMBOLOGY_CODES.put(SYMBOL_294, 37);
        SYMBOLOGY_CODES.put(SYMBOL_295, 38);
        SYMBOLOGY_CODES.put(SYMBOL_296, 39);
        SYMBOLOGY_CODES.put(SYMBOL_297, 40);
        SYMBOLOGY_CODES.put(SYMBOL_298, 41);
        SYMBOLOGY_CODES.put(SYMBOL_299, 42);
        SYMBOLOGY_CODES.put(SYMBOL_300, 43);
        SYMBOLOGY_CODES.put(SYMBOL_301, 44);
        SYMBOLOGY_CODES.put(SYMBOL_302, 45);
        SYMBOLOGY_CODES.put(SYMBOL_303, 46);
        SYMBOLOGY_CODES.put(SYMBOL_304, 47);
        SYMBOLOGY_CODES.put(SYMBOL_305, 48);
        SYMBOLOGY_CODES.put(SYMBOL_306, 49);
        SYMBOLOGY_CODES.put(SYMBOL_307, 50);
        SYMBOLOGY_CODES.put(SYMBOL_308, 51);
        SYMBOLOGY_CODES.put(SYMBOL_309, 52);
    }

    /**
     * Guarded by the class monitor that getInstance takes, not by LOCK.
     */
    private static BarcodeDecoder instance = null;
    /**
     * Static, so it is shared by every call on the single instance. Java monitors are reentrant,
     * so a method holding it may call other methods that take it again.
     */
    private static Object LOCK = new Object();
    /**
     * The plugin's decoder object, set by initLicense and cleared by destroy. Methods that need it
     * return false, null or -1, or do nothing, while it is null.
     */
    private Object decoder = null;
    /**
     * Stays null if loadClass fails. Each later reflective call then throws a
     * NullPointerException, which the catch blocks log and turn into the failure result.
     */
    private Class decoderClass = null;
    private Context appContext = null;

    /**
     * Filled once in the constructor with the ids 257 to 309. setParameter reads it to decide
     * whether an id is a symbology.
     */
    private ArrayList<Integer> enabledSymbologies = null;

    private static final String PLUGIN_NAME = "smoke-1.0.0";
    private String pluginApkPath = null;
    private String pluginDirPath = null;
    /**
     * Kept in a field so the loader, and the classes it defined, live as long as the singleton.
     */
    private DexClassLoader pluginLoader;

    /**
     * The plugin is loaded before the id list is filled. If extraction or loader creation throws
     * here, getInstance throws and instance stays null, so the next call tries again.
     */
    private BarcodeDecoder(Context context) {
        DecoderLog.logCall();
        appContext = context.getApplicationContext();
        enabledSymbologies = new ArrayList<Integer>();
        loadPlugin();

        for (int i = SYMBOL_257; i <= SYMBOL_309 ; i++) {
            enabledSymbologies.add(i);
        }
    }

    /**
     * Lazily creates the single instance, once even when two threads ask at the same time. Only the
     * application context is kept, never the caller's context.
     */
    public static synchronized BarcodeDecoder getInstance(Context context) {
        if (instance == null) {
            instance = new BarcodeDecoder(context);
        }
        return instance;
    }

    private void loadPlugin() {
        // The plugin file is extracted into this directory, and the same path is also given to the
        // loader as its optimized-dex directory.
        pluginDirPath = PluginDirs.getDir(appContext, "plugin").getPath();
        pluginApkPath = PluginExtractor.extract(appContext, PLUGIN_NAME, pluginDirPath);

        // The arguments are the plugin file, the optimized-dex directory, the native library
        // search path and the parent loader. Native libraries are searched in the app's own
        // library directory, and classes the plugin does not define come from the app's loader.
        pluginLoader = new DexClassLoader(pluginApkPath, pluginDirPath
                , appContext.getApplicationInfo().nativeLibraryDir
                , appContext.getClassLoader()
        );

        try {
            // Only failures in this lookup are caught. The decoder class is then left null instead
            // of aborting construction.
            decoderClass = pluginLoader.loadClass("com.fsa.decoder.Decoder");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Calls the plugin's static destroyInstance even if no instance was ever created. The decoder
     * field is cleared, so later calls wait for initLicense to fetch a new instance.
     */
    public void destroy() {
        synchronized (LOCK) {
            try {
                DecoderLog.logCall();
                // destroyInstance is static, so it is invoked with a null receiver. An exception
                // thrown inside a plugin method reaches the caller wrapped in
                // InvocationTargetException and lands in the Exception branch.
                decoderClass.getDeclaredMethod("destroyInstance").invoke(null);
                // This line is reached only if the invoke succeeded. After a failure, decoder
                // keeps its old object.
                decoder = null;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                DecoderLog.logError("UnsatisfiedLinkError close");
            } catch (Exception e) {
                DecoderLog.logException(e);
            }
        }
    }

    /**
     * Returns false until initLicense has stored a decoder object, and also on any reflective or
     * linking failure.
     */
    public boolean startScan() {
        synchronized (LOCK) {
            try {
                DecoderLog.logCall();
                if (decoder == null) {
                    return false;
                }
                // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch in
                // each method. Without it, the error would escape to the caller.
                decoderClass.getDeclaredMethod("enableDecoding", boolean.class).invoke(decoder, true);
                return true;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                DecoderLog.logError("UnsatisfiedLinkError startScan");
                return false;
            } catch (Exception e) {
                DecoderLog.logException(e);
                return false;
            }
        }
    }

    /**
     * Does nothing when there is no decoder object, so it is safe to call before initLicense or
     * after destroy.
     */
    public void stopScan() {
        synchronized (LOCK) {
            try {
                DecoderLog.logCall();
                if (decoder != null) {
                    decoderClass.getDeclaredMethod("enableDecoding", boolean.class).invoke(decoder, false);
                }
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                DecoderLog.logError("UnsatisfiedLinkError stopScan");
            } catch (Exception e) {
                DecoderLog.logException(e);
            }
        }
    }

    /**
     * Returns true only for accepted id and value pairs. A symbology id from SYMBOL_257 to
     * SYMBOL_309 takes 0 or 1, id 2 (security level) takes 0 or 1, and id 5 (region mode) takes 7
     * or 8. Anything else returns false without touching the decoder. Like the other public
     * methods, this one takes LOCK.
     */
    public boolean setParameter(int num, int value) {
        // Logged before LOCK is taken, so this log line can appear while another thread still
        // holds the lock.
        DecoderLog.logCall();
        boolean isSuccess = false;
        synchronized (LOCK) {
            try {
                // num is boxed to an Integer and found by a linear equals search. Ids 2 and 5 are
                // not in the list, so they fall through to the branches below.
                if (enabledSymbologies.contains(num)) {
                    if(value == 0 || value == 1){
                        isSuccess = setSymbology(num, value);
                    }
                } else if (num == 2) { // security level
                    if(value == 0 || value == 1){
                        isSuccess = setSecurityLevel(value);
                    }
                } else if (num == 5) { // region mode
                    if(value == 7 || value == 8){
                        isSuccess = setRegionMode(value);
                    }
                }
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                DecoderLog.logError("UnsatisfiedLinkError setParams");
            } catch (Exception e) {
                DecoderLog.logException(e);
            }
        }
        return isSuccess;
    }

    /**
     * The decoder field is assigned before the plugin's own initLicense runs. It therefore stays
     * set even when that call returns false or throws.
     */
    public boolean initLicense(int mode , int timeOut) {
        synchronized (LOCK) {
            try {
                DecoderLog.logCall();
                // On API 23 and later, READ_PHONE_STATE must be granted at run time. Without it,
                // the method returns false before touching the plugin. Earlier versions skip the
                // check.
                if (Build.VERSION.SDK_INT >= 23){
                    if (appContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                        return false;
                    }
                }
                decoder = decoderClass.getDeclaredMethod("getInstance", Context.class).invoke(null, appContext);
                if (decoder == null) {
                    return false;
                }
                // The Boolean result is unboxed. A null return from the plugin throws here and
                // becomes false through the Exception branch.
                return (boolean)decoderClass.getDeclaredMethod("initLicense", int.class, int.class).invoke(decoder, mode, timeOut);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                DecoderLog.logError("UnsatisfiedLinkError open");
                return false;
            } catch (Exception e) {
                DecoderLog.logException(e);
                return false;
            }
        }
    }

    /**
     * The four coordinates are passed unchanged to the plugin's setImageRoi. The call is silently
     * skipped when there is no decoder object.
     */
    public void setDecoderRegion(int left, int top, int right, int bottom) {
        synchronized (LOCK) {
            try {
                DecoderLog.logCall();
                if (decoder != null) {
                    decoderClass.getDeclaredMethod("setImageRoi", int.class, int.class, int.class, int.class)
                            .invoke(decoder, left, top, right, bottom);
                }
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                DecoderLog.logError("UnsatisfiedLinkError setDecoderRegion");
            } catch (Exception e) {
                DecoderLog.logException(e);
            }
        }
    }

	/**
	 * Does not take LOCK itself, because decodeBytes does. Returns null both when decoding fails
	 * and when the plugin returns an empty array.
	 */
	public String decode(byte[] data) {
        String[] results = decodeBytes(data, 1);//单码
        if(results != null && results.length > 0){
            return results[0];
        }
        return null;
    }

    /**
     * maxCodeNum is passed straight to the plugin. The result is null when there is no decoder,
     * when the plugin returns null, or on any failure. An empty plugin array gives an empty
     * result.
     */
    public String[] decodeBytes(byte[] data, int maxCodeNum) {
        synchronized (LOCK) {
            try {
                DecoderLog.logCall();
                if (decoder == null) {
                    return null;
                }
                Object[] decodeObjects = (Object[])decoderClass.getDeclaredMethod("decode", byte[].class, int.class)
                        .invoke(decoder, data, maxCodeNum);
                if (decodeObjects == null) {
                    return null;
                }
                String[] strings = new String[decodeObjects.length];
                for (int i = 0; i < strings.length; i++) {
                    // Each result object's byteBarcodeData field is read through its own runtime
                    // class. If any element lacks that field or is null, the whole call returns
                    // null rather than a partial array.
                    byte[] stringBytes = (byte[]) decodeObjects[i].getClass()
                            .getDeclaredField("byteBarcodeData").get(decodeObjects[i]);
                    strings[i] = StringUtils.fromBytes(stringBytes);
                }
                return strings;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                DecoderLog.logError("UnsatisfiedLinkError decodeImage");
                return null;
            } catch (Exception e) {
                DecoderLog.logException(e);
                return null;
            }
        }
    }

    /**
     * Runs a full cycle under one hold of LOCK: license, start, decode, then destroy in the
     * finally block. The passed bitmap is recycled, and the decoder object is cleared afterwards.
     * Callers must not reuse the bitmap and must call initLicense again before further scanning.
     */
    public String decodeBitmap(Bitmap bitmap) {
        synchronized (LOCK) {
            try {
                DecoderLog.logCall();
                if(bitmap == null){
                    DecoderLog.logError("bitmap is null");
                    return null;
                }
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // The pixels are copied out before the finally block recycles the bitmap.
                byte[] imgBytes = BitmapBytes.toBytes(bitmap);
                // initLicense, startScan, decode and destroy each take LOCK again. This works only
                // because this thread already holds the reentrant monitor. The boolean results of
                // the first two calls are ignored, so a failed start shows up only as a null
                // decode.
                initLicense(bitmapWidth, bitmapHeight);
                startScan();
                return decode(imgBytes);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                DecoderLog.logError("UnsatisfiedLinkError decodeImage");
                return null;
            } catch (Exception e) {
                DecoderLog.logException(e);
                return null;
            }finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                destroy();
            }
        }
    }

    /**
     * Called only from setParameter while LOCK is held. It returns true once the plugin call
     * completes without throwing, and false when there is no decoder.
     */
    private boolean setRegionMode(int mode) {
        try {
            DecoderLog.logCall();
            if (decoder != null) {
                decoderClass.getDeclaredMethod("setRegionMode", int.class).invoke(decoder, mode);
                return true;
            }
        } catch (Exception e) {
            DecoderLog.logException(e);
        }
        return false;
    }

    /**
     * Same pattern as setRegionMode: the index is passed unchanged, and the result is true only
     * when a decoder exists and the invoke does not throw.
     */
    private boolean setSecurityLevel(int index) {
        try {
            DecoderLog.logCall();
            if (decoder != null) {
                decoderClass.getDeclaredMethod("setSecurityLevel", int.class).invoke(decoder, index);
                return true;
            }
        } catch (Exception e) {
            DecoderLog.logException(e);
        }
        return false;
    }


    /**
     * Translates the public id through SYMBOLOGY_CODES, with -1 marking an unmapped id. For
     * example, SYMBOL_257 is sent as 53 together with the 0 or 1 flag that setParameter accepted.
     */
    private boolean setSymbology(int symbology, int isMultiRead) {
        try {
            DecoderLog.logCall();
            if (decoder != null) {
                int nativeSymbology = SYMBOLOGY_CODES.get(symbology, -1);
                if (nativeSymbology != -1) {
                    decoderClass.getDeclaredMethod("setSymbology", int.class, int.class)
                            .invoke(decoder, nativeSymbology, isMultiRead);
                    return true;
                }
            }
        } catch (Exception e) {
            DecoderLog.logException(e);
        }
        return false;
    }

    /**
     * Uses the same id translation as setSymbology. -1 signals no decoder, an unmapped id or a
     * failure, so a plugin value of -1 cannot be told apart from these.
     */
    private int getSymbologyValue(int num) {
        try {
            DecoderLog.logCall();
            if (decoder != null) {
                int nativeSymbology = SYMBOLOGY_CODES.get(num, -1);
                if (nativeSymbology != -1) {
                    return (int) decoderClass.getDeclaredMethod("getSymbologyValue", int.class)
                            .invoke(decoder, nativeSymbology);
                }
            }
        } catch (Exception e) {
            DecoderLog.logException(e);
        }
        return -1;
    }

    /**
     * Returns the plugin's value unboxed. -1 means no decoder or a failed call.
     */
    private int getSecurityLevel() {
        try {
            DecoderLog.logCall();
            if (decoder != null) {
                return (int)decoderClass.getDeclaredMethod("getSecurityLevel").invoke(decoder);
            }
        } catch (Exception e) {
            DecoderLog.logException(e);
        }
        return -1;
    }

    /**
     * Same sentinel rule as getSecurityLevel: -1 covers both a missing decoder and any exception.
     */
    private int getRegionMode() {
        try {
            DecoderLog.logCall();
            if (decoder != null) {
                return (int)decoderClass.getDeclaredMethod("getRegionMode").invoke(decoder);
            }
        } catch (Exception e) {
            DecoderLog.logException(e);
        }
        return -1;
    }

}
