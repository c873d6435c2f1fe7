/*
 * Pins down the rules of the scanner's helpers. It covers which parameter ids and values
 * BarcodeDecoder accepts, how ByteArrayPool picks and evicts buffers, and how
 * CameraParameterHelper picks a preview size and a zoom from raw camera parameter strings.
 */
package com.zennemex.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;

import com.zennemex.fast.camera.CameraParameterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScannerRulesTest {

    @Test
    public void setParameterAcceptsOnlyKnownIdsAndValues() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BarcodeDecoder decoder = BarcodeDecoder.getInstance(app);
        // In this environment initLicense reports false; the parameter checks below run
        // regardless.
        assertFalse(decoder.initLicense(640, 480));
        // Ids 256 and 310 fail whatever the value while 257 and 309 pass; ids 2 and 5 each take
        // only some values, and 3 rejects 1.
        assertTrue(decoder.setParameter(257, 1));
        assertTrue(decoder.setParameter(309, 0));
        assertFalse(decoder.setParameter(257, 2));
        assertFalse(decoder.setParameter(256, 1));
        assertFalse(decoder.setParameter(310, 1));
        assertTrue(decoder.setParameter(2, 0));
        assertFalse(decoder.setParameter(2, 7));
        assertTrue(decoder.setParameter(5, 8));
        assertFalse(decoder.setParameter(5, 1));
        assertFalse(decoder.setParameter(3, 1));
    }

    @Test
    public void poolHandsOutSmallestFitAndEvictsOldestFirst() {
        // The pool is capped at 100 bytes in total.
        ByteArrayPool pool = new ByteArrayPool(100);
        byte[] a = new byte[40], b = new byte[30], c = new byte[50];
        pool.returnBuffer(a);
        pool.returnBuffer(b);
        pool.returnBuffer(c); // 120 bytes: a, the oldest, goes
        // A request gets the smallest pooled buffer at least that long: 20 gets b (30) over c
        // (50), then 35 gets c.
        assertSame(b, pool.getBuffer(20));
        assertSame(c, pool.getBuffer(35));
        // a was evicted, so a fresh array comes back.
        assertNotSame(a, pool.getBuffer(40));
        byte[] big = new byte[101];
        pool.returnBuffer(big);
        // A buffer bigger than the whole cap is not kept.
        assertNotSame(big, pool.getBuffer(101));
    }

    private static String size(Camera.Size s) {
        return s.width + "x" + s.height;
    }

    @Test
    public void previewSizeByOrientationTierAndRatio() {
        Camera.Parameters p = Camera.open(0).getParameters();
        p.set("preview-size-values", "1920x1080,640x480,1440x1080,1280x720");
        // landscape: nearest to 1080/1920, narrowest on a tie
        assertEquals("1280x720", size(CameraParameterHelper.selectPreviewSize(p, 1920, 1080)));
        // portrait: the highest tier with a size, ratio capped at 0.75
        assertEquals("1920x1080", size(CameraParameterHelper.selectPreviewSize(p, 1080, 1920)));
        p.set("preview-size-values", "720x720");
        // With only a square size listed, the helper returns 640x480 instead.
        assertEquals("640x480", size(CameraParameterHelper.selectPreviewSize(p, 1080, 1920)));
    }

    @Test
    public void zoomCappedSnappedAndSkippedWhenUnsupported() {
        Camera.Parameters p = Camera.open(0).getParameters();
        p.set("zoom-supported", "false");
        p.set("max-zoom", "2.0");
        CameraParameterHelper.setZoom(p);
        // Zoom unsupported: the zoom key stays unset even though max-zoom is given.
        assertNull(p.get("zoom"));
        p.set("zoom-supported", "true");
        CameraParameterHelper.setZoom(p);
        assertEquals("2.0", p.get("zoom"));
        p.set("max-zoom", "4.0");
        p.set("mot-zoom-values", "1.0,2.0,2.5,3.0");
        p.set("mot-zoom-step", "0.5");
        CameraParameterHelper.setZoom(p);
        // With a value list and step present, the chosen zoom is 2.5, one of the listed values and
        // below the 4.0 maximum.
        assertEquals("2.5", p.get("zoom"));
        p.set("taking-picture-zoom-max", "20");
        CameraParameterHelper.setZoom(p);
        // With taking-picture-zoom-max present, that key gets its maximum of 20 and zoom reads
        // 2.0.
        assertEquals("20", p.get("taking-picture-zoom"));
        assertEquals("2.0", p.get("zoom"));
    }
}
