/*
 * Scans barcodes from camera preview frames: init loads the saved preview size and takes one frame
 * buffer, openPreview opens and configures camera and decoder, and each preview frame is decoded
 * and handed to the ScanCallback. The buffer field is given back to the camera after every frame.
 * The preview starts at the end of openPreview if the surface is already ready, otherwise in
 * surfaceCreated. stop closes camera and decoder; destroy detaches the surface and returns the
 * buffer to the shared pool.
 */
package com.zennemex.fast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.zennemex.fast.camera.CameraManager;

import java.util.List;

/**
 * 底层扫码实现
 */
public final class CameraScanner implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private CameraManager cameraManager;
    private BarcodeDecoder decoder;
    private Context context;
    private boolean surfaceReady;
    private int previewWidth;
    private int previewHeight;
    private byte[] buffer;

    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private ScanCallback listener;
    private Rect scanRect;
    private List<Integer> formats;
    /**
     * Passed unchanged to decodeBytes for every frame.
     */
    private int scanMode = 1;
    /**
     * Set by openPreview and cleared by stop, so a second stop does nothing.
     */
    private boolean running = false;
    /**
     * Only holds back results; frames are still decoded while paused.
     */
    private boolean paused = false;

    /**
     * Must run before openPreview, which uses the camera manager, decoder, listener and buffer set
     * here.
     */
    public void init(Context context, ScanCallback listener) {
        CameraConfig.getInstance().init(context);
        this.context = context.getApplicationContext();
        this.listener = listener;
        cameraManager = new CameraManager(this.context);
        previewWidth = CameraConfig.getInstance().getWidth();
        previewHeight = CameraConfig.getInstance().getHeight();
        if (decoder == null) {
            decoder = BarcodeDecoder.getInstance(this.context);
        }
        // 3/2 bytes per pixel, so the default 1920 by 1080 needs 3110400 bytes.
        buffer = CameraConfig.getInstance().obtainBuffer(previewWidth * previewHeight * 3 / 2);
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void setFormats(List<Integer> formats) {
        this.formats = formats;
    }

    public void openPreview(SurfaceView surfaceView) {
        try {
            running = true;
            // The holder callback is added only while no surface is ready; surfaceDestroyed clears
            // the flag so a later open adds it again.
            if (!surfaceReady) {
                this.surfaceView = surfaceView;
                surfaceHolder = this.surfaceView.getHolder();
                surfaceHolder.addCallback(this);
            }
            //打开相机
            if (cameraManager.openCamera()) {
                //配置最佳预览大小
                Camera.Size pictureSize = cameraManager.configureCamera(previewWidth, previewHeight);
                // When the camera settles on another size, a buffer of that size is taken and the
                // size saved so the next init starts with it.
                if (previewWidth != pictureSize.width || previewHeight != pictureSize.height) {
                    previewWidth = pictureSize.width;
                    previewHeight = pictureSize.height;
                    buffer = CameraConfig.getInstance().obtainBuffer(previewWidth * previewHeight * 3 / 2);
                    //保存此次preview size,作为缓存
                    CameraConfig.getInstance().saveSize(previewWidth, previewHeight);
                }
                //初始化解码器
                if (decoder.initLicense(pictureSize.width, pictureSize.height)) {
                    //设置扫码区域
                    if (scanRect != null) {
                        // setScanRect must be called before openPreview for the region to reach
                        // the decoder.
                        decoder.setDecoderRegion(scanRect.left, scanRect.top, scanRect.right, scanRect.bottom);
                        decoder.setParameter(5, 8);
                    } else {
                        decoder.setParameter(5, 7);
                    }
                    // Each requested format is set to 1; an empty or null list adds nothing.
                    if(formats != null && !formats.isEmpty()) {
                        for(Integer format: formats) {
                            decoder.setParameter(format, 1);
                        }
                    }
                    // These are set to 1 on every open after the caller's formats, so setFormats
                    // can add formats but never turn these off.
                    decoder.setParameter(260, 1);
                    decoder.setParameter(261, 1);
                    decoder.setParameter(258, 1);
                    decoder.setParameter(304, 1);
                    decoder.setParameter(269, 1);
                    decoder.setParameter(270, 1);
                    decoder.setParameter(272, 1);
                    decoder.setParameter(274, 1);
                    decoder.setParameter(292, 1);
                    decoder.setParameter(285, 1);
                    decoder.setParameter(290, 1);
                    decoder.setParameter(291, 1);
                    decoder.setParameter(297, 1);
                    decoder.setParameter(295, 1);
                    decoder.setParameter(299, 1);
                    decoder.setParameter(293, 1);
                    decoder.setParameter(262, 1);
                    decoder.setParameter(263, 1);
                    decoder.setParameter(264, 1);
                    decoder.setParameter(265, 1);
                    decoder.setParameter(257, 1);
                    decoder.setParameter(266, 1);
                    decoder.setParameter(271, 1);
                    decoder.setParameter(273, 1);
                    decoder.setParameter(279, 1);
                    decoder.setParameter(280, 1);
                    decoder.setParameter(281, 1);
                    decoder.setParameter(282, 1);
                    decoder.setParameter(298, 1);
                    decoder.setParameter(300, 1);
                    decoder.setParameter(301, 1);
                    decoder.setParameter(302, 1);
                    // Scanning starts only if initLicense succeeded; otherwise a toast asks the
                    // user to check camera or device permissions.
                    decoder.startScan();
                } else {
                    Toast.makeText(context, "请检查相机或设备权限是否授予", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "请检查相机权限是否授予", Toast.LENGTH_LONG).show();
            }
            // If the surface is not ready yet, surfaceCreated starts the preview later with the
            // same buffer.
            if (surfaceReady) {
                startCamera(buffer, this.surfaceView.getHolder());
            }
        } catch (Exception e) {
            // Any exception from the setup above goes to the listener, so init must have set one.
            listener.onError(e);
        }
    }

    public void stop() {
        // Without a matching openPreview this does nothing.
        if (running) {
            running = false;
            resumePreview();
            cameraManager.closeCamera();
            decoder.stopScan();
            decoder.destroy();
        }
    }

    /**
     * Separate from stop: it only detaches the surface and returns the buffer to the pool, leaving
     * camera and decoder to stop.
     */
    public void destroy() {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
            surfaceHolder.getSurface().release();
            surfaceHolder = null;
            surfaceView = null;
        }
        CameraConfig.getInstance().releaseBuffer(buffer);
        buffer = null;
    }

    public void pausePreview() {
        cameraManager.pausePreview();
    }

    public void resumePreview() {
        cameraManager.resumePreview();
    }

    public String decodeBitmap(Bitmap bitmap) {
        return decoder.decodeBitmap(bitmap);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The flag lets only the first creation after a destroy start the preview.
            if (!surfaceReady) {
                surfaceReady = true;
                startCamera(buffer, surfaceHolder);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
        }

    }

    private void startCamera(byte[] buffer, SurfaceHolder holder) {
        cameraManager.startPreview(buffer, holder, this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag lets the next surfaceCreated restart the preview and the next
        // openPreview register the callback again.
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Results reach the listener only when non-empty and not paused.
        if (data != null) {
            String[] result = decoder.decodeBytes(data, scanMode);

            if (result != null && result.length > 0) {
                if (listener != null && !paused) {
                    listener.onResult(result);
                }
            }
        }
        // The buffer field, not data, is queued again, so the camera keeps writing into the array
        // taken in init or openPreview.
        if (camera != null) {
            //内存复用，避免频繁GC
            camera.addCallbackBuffer(buffer);
        }
    }

    public void setScanRect(Rect rect) {
        scanRect = rect;
    }

    /**
     * Unlike pausePreview, the camera and decoding keep running; only results are held back.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
