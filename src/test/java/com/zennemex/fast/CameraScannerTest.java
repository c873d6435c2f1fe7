/*
 * Drives CameraScanner against Robolectric's shadow camera. setUp registers a camera and a
 * callback that records results and fails the test on any error. The tests check one-shot bitmap
 * decoding, which leaves the shared decoder torn down. They also check that a paused preview
 * ignores frames and that stop releases the camera.
 */
package com.zennemex.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraScannerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CameraScanner scanner = new CameraScanner();
    private final List<String[]> results = new ArrayList<>();

    @Before
    public void setUp() {
        // Registers camera 0 with the shadow so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        scanner.init(app, new ScanCallback() {
            @Override
            public void onResult(String[] result) {
                results.add(result);
            }

            @Override
            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
    }

    static BitMatrix qr(String text, int width, int height) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
    }

    /** An NV21 frame (640x480, the shadow camera's preview size) showing a QR code. */
    static byte[] frame(String text) throws Exception {
        // NV21 starts with one luminance byte per pixel, row by row, followed by half as many
        // chroma bytes, left here at zero.
        BitMatrix m = qr(text, 640, 480);
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < 640 * 480; i++) {
            // Dark modules become luminance 0 and light ones 255; index i maps to x = i % 640, y =
            // i / 640, so i = 641 is pixel (1, 1).
            nv21[i] = (byte) (m.get(i % 640, i / 640) ? 0 : 255);
        }
        return nv21;
    }

    private ShadowCamera openCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        SurfaceView view = new SurfaceView(app);
        scanner.openPreview(view);
        // No real surface exists in the test, so the surface callback is called by hand.
        scanner.surfaceCreated(view.getHolder());
        // Reads private fields to reach the opened camera's shadow.
        Object manager = ReflectionHelpers.getField(scanner, "cameraManager");
        return shadowOf((Camera) ReflectionHelpers.getField(manager, "camera"));
    }

    @Test
    public void decodeBitmapReadsQrRecyclesAndDestroysDecoder() throws Exception {
        // Only the phone-state permission is granted; decoding a bitmap works without camera
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BitMatrix m = qr("https://example.com/a", 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        assertEquals("https://example.com/a", scanner.decodeBitmap(bitmap));
        // The scanner recycles the bitmap it is given, so a caller must not draw it afterwards.
        assertTrue(bitmap.isRecycled());
        // Afterwards the shared decoder is destroyed: decoding returns null and a new scan cannot
        // start.
        assertNull(BarcodeDecoder.getInstance(app).decode(frame("again")));
        assertFalse(BarcodeDecoder.getInstance(app).startScan());
    }

    @Test
    public void pausedScanIgnoresFramesAndStopReleasesTheCamera() throws Exception {
        ShadowCamera camera = openCamera();
        BarcodeDecoder.getInstance(app).startScan();
        scanner.setPaused(true);
        camera.invokePreviewCallback(frame("hello"));
        // The frame reaches the preview callback while paused and yields no result.
        assertTrue(results.isEmpty());
        scanner.stop();
        assertTrue(camera.isReleased());
    }
}
