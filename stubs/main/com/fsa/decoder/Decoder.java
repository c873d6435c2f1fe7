// Stand-in for the decoder plug-in com.fsa.decoder.Decoder (outside code, shipped as the APK
// smoke-1.0.0, which can't be had). BarcodeDecoder finds it through its DexClassLoader's parent,
// the app's class loader. Only the members BarcodeDecoder calls; ZXing core does the decoding.
// Its licence check always refuses.
package com.fsa.decoder;

import android.content.Context;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.charset.StandardCharsets;

public class Decoder {
    private static final int REGION_MODE_ROI = 8;
    private static Decoder instance;

    private int width;
    private int height;
    private boolean enabled;
    private int regionMode;
    private int[] roi;

    /** One decoded code. */
    public static class Barcode {
        public byte[] byteBarcodeData;

        Barcode(byte[] data) {
            byteBarcodeData = data;
        }
    }

    public static synchronized Decoder getInstance(Context context) {
        if (instance == null) {
            instance = new Decoder();
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        if (instance != null) {
            instance.enabled = false;
            instance = null;
        }
    }

    /** Takes the frame size (width, height) of the NV21 frames to come; no licence is ever granted. */
    public boolean initLicense(int width, int height) {
        this.width = width;
        this.height = height;
        return false;
    }

    public void enableDecoding(boolean enabled) {
        this.enabled = enabled;
    }

    public void setImageRoi(int left, int top, int right, int bottom) {
        roi = new int[]{left, top, right, bottom};
    }

    /** 7: the whole frame, 8: the region of interest. */
    public void setRegionMode(int mode) {
        regionMode = mode;
    }

    // ZXing reads every format it knows, so symbology switches and the security level change nothing.
    public void setSecurityLevel(int level) {
    }

    public void setSymbology(int symbology, int value) {
    }

    /** At most maxCodeNum codes read from the Y plane of an NV21 frame; none while disabled. */
    public Barcode[] decode(byte[] data, int maxCodeNum) {
        if (!enabled || maxCodeNum <= 0) {
            return new Barcode[0];
        }
        int left = 0, top = 0, right = width, bottom = height;
        if (regionMode == REGION_MODE_ROI && roi != null) {
            left = Math.max(0, roi[0]);
            top = Math.max(0, roi[1]);
            right = Math.min(width, roi[2]);
            bottom = Math.min(height, roi[3]);
            if (right <= left || bottom <= top) {
                return new Barcode[0];
            }
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                left, top, right - left, bottom - top, false);
        Result[] found;
        try {
            found = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return new Barcode[0];
        }
        Barcode[] codes = new Barcode[Math.min(found.length, maxCodeNum)];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = new Barcode(found[i].getText().getBytes(StandardCharsets.UTF_8));
        }
        return codes;
    }
}
