/*
 * Opens camera 0 after a runtime permission check and up to three attempts, configures it for a
 * caller-supplied screen size, and streams preview frames into one caller-supplied buffer. The
 * expected order is openCamera, then configureCamera, then startPreview, with pause, resume and
 * torch calls in between and closeCamera last. Every method works on the shared camera field.
 * configureCamera hands preview-size choice to CameraParameterHelper through the overridable
 * findBestPreviewSize. It applies flash, zoom and focus settings from the same helper in one
 * setParameters call.
 */
package com.zennemex.fast.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Holds at most one open Camera, always camera id 0. While it is closed, methods do nothing or
 * return null, except getPreviewSize, which throws.
 */
public class CameraManager {
  /**
   * Null whenever no camera is open; every public method checks it first.
   */
  private Camera camera;
  /**
   * The application context is kept rather than the caller's, so this manager does not hold on to
   * an Activity.
   */
  private Context appContext;

  public CameraManager(Context context) {
    this.appContext = context.getApplicationContext();
  }

  /**
   * Reads the size currently set in the camera parameters, which after configureCamera is the size
   * it picked.
   */
  public Camera.Size getPreviewSize() {
    if (this.camera == null) {
      throw new RuntimeException("camera not initialized");
    }

    Camera.Parameters parameters = this.camera.getParameters();
    return parameters.getPreviewSize();
  }

  /**
   * Any camera already held is released first, so a failed reopen leaves the manager closed. On
   * Android 6.0 and later it returns false at once without the camera permission.
   */
  public boolean openCamera() {
    if (this.camera != null) {
      this.camera.release();
      this.camera = null;
    }

    boolean hasCameraPermission = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (this.appContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        hasCameraPermission = false;
      }
    }

    if (!hasCameraPermission) {
      return false;
    }

    // Up to three attempts, sleeping 100 ms after each failure, the last one included; an
    // interrupted sleep is printed and the loop goes on.
    for (int i = 0; i < 3; i++) {
      try {
        this.camera = Camera.open(0);
        if (camera != null) {
          // Reading the parameters verifies that the camera is usable
          camera.getParameters();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        // A camera that opened but can't be read is released, so the next attempt can open it.
        if (this.camera != null) {
          this.camera.release();
        }
        this.camera = null;
      }

      if (camera != null) {
        return true;
      } else {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }

    return false;
  }

  /**
   * The callback and buffer are registered before the preview starts. With
   * setPreviewCallbackWithBuffer, frames are delivered only while a queued buffer is free, so the
   * callback must queue the buffer again to keep receiving frames.
   */
  public void startPreview(byte[] buffer, SurfaceHolder holder, Camera.PreviewCallback callback){
    if (this.camera == null) {
      return;
    }

    try {
      this.camera.setPreviewCallbackWithBuffer(callback);
      this.camera.addCallbackBuffer(buffer);
      // If setting the display throws, startPreview is skipped and the error goes to the caller.
      camera.setPreviewDisplay(holder);
      this.camera.startPreview();
    } catch (IOException e) {
      e.printStackTrace();
      throw new IllegalStateException(e);
    }
  }

  /**
   * Keeps the camera open and configured; resumePreview restarts it with startPreview.
   */
  public void pausePreview() {
    if (this.camera != null) {
      this.camera.stopPreview();
    }
  }

  public void resumePreview() {
    if (this.camera != null) {
      this.camera.startPreview();
    }
  }

  /**
   * Clears the frame callback, stops the preview, then releases; the null field lets openCamera
   * start fresh.
   */
  public void closeCamera() {
    if (this.camera == null) {
      return;
    }

    this.camera.setPreviewCallbackWithBuffer(null);
    this.camera.stopPreview();
    this.camera.release();
    this.camera = null;
  }

  // 配置camera参数
  public Camera.Size configureCamera(int width, int height) {
    // Returns null when no camera is open. Otherwise it returns the chosen preview size, which is
    // the camera's current size when no supported size fits.
    if (this.camera == null) {
      return null;
    }

    Camera.Parameters parameters = this.camera.getParameters();
    Camera.Size bestPreviewSize = findBestPreviewSize(parameters, width, height);

    // On one device model the size is applied right away; if the camera rejects it, the earlier
    // size is put back before the other settings are added.
    Camera.Size previousSize = parameters.getPreviewSize();
    parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
    if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && "PE-TL10".equalsIgnoreCase(Build.MODEL)){
      try {
        this.camera.setParameters(parameters);
      } catch (Exception ex) {
        ex.printStackTrace();
        parameters.setPreviewSize(previousSize.width, previousSize.height);
      }
    }

    CameraParameterHelper.disableFlash(parameters);

    CameraParameterHelper.setZoom(parameters);

    CameraParameterHelper.applyPictureFocus(parameters);

    // Size, flash, zoom and focus all reach the camera in this one call.
    this.camera.setParameters(parameters);

    int rotation = DisplayUtils.getDisplayRotation(this.appContext);
    Camera.CameraInfo info =
        new Camera.CameraInfo();
    Camera.getCameraInfo(0, info);
    // Sensor orientation minus display rotation, kept non-negative by the added 360. Orientation
    // 90 with rotation 0 gives 90, and with 270 gives (90 - 270 + 360) % 360 = 180.
    rotation = (info.orientation - rotation + 360) % 360;
    this.camera.setDisplayOrientation(rotation);

    return bestPreviewSize;
  }

  /**
   * Subclasses can override this to change how the preview size is picked.
   */
  protected Camera.Size findBestPreviewSize(Camera.Parameters parameters, int width, int height) {
    return CameraParameterHelper.selectPreviewSize(parameters, width, height);
  }

  /**
   * Reads, edits and writes back the whole parameter set, so the settings from configureCamera are
   * kept.
   */
  public void turnOnTorch() {
    if (this.camera == null) {
      return;
    }

    Camera.Parameters parameters = this.camera.getParameters();
    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    this.camera.setParameters(parameters);
  }

  public void turnOffTorch() {
    if (this.camera == null) {
      return;
    }

    Camera.Parameters parameters = this.camera.getParameters();
    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    this.camera.setParameters(parameters);
  }

}
