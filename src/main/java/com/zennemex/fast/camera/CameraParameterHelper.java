/*
 * Picks preview sizes, focus modes, flash and zoom values for the legacy Camera API, working only
 * on a Camera.Parameters object or the raw comma-separated strings it exposes. selectPreviewSize
 * sorts the supported sizes and tries findSizeInRange over ever lower height bands, falling back
 * to the current size. The focus methods walk a preference list through findSupportedValue and
 * leave the mode alone when nothing matches. setZoom tracks zoom in tenths, clamps it by several
 * optional keys, snaps it with findNearestZoom and the step size, then writes it back. Callers
 * must still pass the edited parameters to the camera.
 */
package com.zennemex.fast.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class CameraParameterHelper {
  private static final String logTag = "a";

  private static final int DEFAULT_DESIRED_ZOOM = 27; // 2.7x
  private static final Pattern COMMA_PATTERN = Pattern.compile(",");

  /**
   * Landscape or square screens accept any size at least 480 high with no aspect limit. Portrait
   * screens try height bands 1280–1920, 1080–1280, 720–1080 and 480–720 in turn, each capped at
   * height/width 0.75. A 1080x1920 screen (ratio 0.5625) finds nothing in the first band and takes
   * 1920x1080 from the second with a gap of 0.
   */
  public static Camera.Size selectPreviewSize(Camera.Parameters parameters, int screenWidth, int screenHeight) {
    List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
    // The supported list is sorted in place. With widths ascending, the narrowest of equally close
    // sizes wins, since findSizeInRange keeps only strictly better matches.
    sortAscending(sizes);

    Camera.Size selectedSize = null;
    if (screenWidth >= screenHeight) {
      // 横屏
      selectedSize = findSizeInRange(sizes, screenWidth, screenHeight, 480, Integer.MAX_VALUE, Float.MAX_VALUE);
    } else {
      selectedSize = findSizeInRange(sizes, screenWidth, screenHeight, 1280, 1920, 0.75f);
      if (selectedSize == null) {
        selectedSize = findSizeInRange(sizes, screenWidth, screenHeight, 1080, 1280, 0.75f);
      }
      if (selectedSize == null) {
        selectedSize = findSizeInRange(sizes, screenWidth, screenHeight, 720, 1080, 0.75f);
      }
      if (selectedSize == null) {
        selectedSize = findSizeInRange(sizes, screenWidth, screenHeight, 480, 720, 0.75f);
      }
    }

    // Nothing qualified, so the camera keeps its current size.
    if (selectedSize == null) {
      selectedSize = parameters.getPreviewSize();
    }

    return selectedSize;
  }

  /**
   * Orders by width only; sizes of equal width keep their earlier order because Collections.sort
   * is stable.
   */
  private static void sortAscending(List<Camera.Size> sizes) {
    if (sizes == null || sizes.size() < 2) return;

    Collections.sort(sizes, new Comparator() {
      @Override
      public int compare(Object o, Object o1) {
        Camera.Size s1 = (Camera.Size) o;
        Camera.Size s2 = (Camera.Size) o1;
        return s1.width - s2.width;
      }
    });
  }

  /**
   * Same as sortAscending, widest first.
   */
  private static void sortDescending(List<Camera.Size> sizes) {
    if (sizes == null || sizes.size() < 2) return;

    Collections.sort(sizes, new Comparator() {
      @Override
      public int compare(Object o, Object o1) {
        Camera.Size s1 = (Camera.Size) o;
        Camera.Size s2 = (Camera.Size) o1;
        return s2.width - s1.width;
      }
    });
  }

  /**
   * True only when plain auto focus is listed; continuous modes alone do not count.
   */
  public static boolean supportsAutoFocus(Camera.Parameters parameters) {
    List<String> focusModes = parameters.getSupportedFocusModes();
    if (focusModes != null) {
      for (String mode: focusModes) {
        if (mode.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Prefers continuous picture, then continuous video, then auto; leaves the mode untouched when
   * the list is null, empty or has none of them.
   */
  public static void setContinuousFocus(Camera.Parameters parameters) {
    List<String> focusModes = parameters.getSupportedFocusModes();
    if (focusModes == null || focusModes.size() == 0) return;

    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
      parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
      parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
      parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    }
  }

  /**
   * Same preference as setContinuousFocus, with macro and then EDOF as last resorts. The mode is
   * set only when it differs from the current one.
   */
  public static void applyPictureFocus(Camera.Parameters parameters) {
    List<String> focusModes = parameters.getSupportedFocusModes();
    String mode = findSupportedValue("focus mode", focusModes,
        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
        Camera.Parameters.FOCUS_MODE_AUTO);

    if (mode == null) {
      mode = findSupportedValue("focus mode", focusModes,
          Camera.Parameters.FOCUS_MODE_MACRO,
          Camera.Parameters.FOCUS_MODE_EDOF);
    }

    if (mode != null) {
      if (!mode.equals(parameters.getFocusMode())) {
        parameters.setFocusMode(mode);
      }
    }
  }

  /**
   * Like applyPictureFocus but without the continuous modes.
   */
  public static void applyAutoFocus(Camera.Parameters parameters) {
    List<String> focusModes = parameters.getSupportedFocusModes();
    String mode = findSupportedValue("focus mode", focusModes, Camera.Parameters.FOCUS_MODE_AUTO);
    if (mode == null) {
      mode = findSupportedValue("focus mode", focusModes,
          Camera.Parameters.FOCUS_MODE_MACRO,
          Camera.Parameters.FOCUS_MODE_EDOF);
    }

    if (mode != null) {
      if (!mode.equals(parameters.getFocusMode())) {
        parameters.setFocusMode(mode);
      }
    }
  }

  /**
   * Returns the first of selectedValues, in the caller's order, that values contains. It returns
   * null when values is null or nothing matches.
   */
  private static String findSupportedValue(String title, Collection<String> values, String... selectedValues) {
    if (values != null) {
      for (String val : selectedValues) {
        if (values.contains(val)) {
          return val;
        }
      }
    }

    return null;
  }

  /**
   * Works on the raw size string rather than getSupportedPreviewSizes, after swapping the screen
   * point so x is the longer side.
   */
  @Deprecated
  public static Point getPreviewPoint(Camera.Parameters parameters, Point screenPoint) {
    Point point = new Point();
    point.x = screenPoint.x;
    point.y = screenPoint.y;
    if (screenPoint.x < screenPoint.y) {
      point.x = screenPoint.y;
      point.y = screenPoint.x;
    }

    // The singular key is tried when the plural one is absent.
    String sizeValues = parameters.get("preview-size-values");
    if(sizeValues == null) {
      sizeValues = parameters.get("preview-size-value");
    }

    Point bestPoint = null;
    if (sizeValues != null) {
      bestPoint = findBestSizeValue(sizeValues, point);
    }

    int width = 0;
    int height = 0;
    // A 2340x1080 point falls back to 2336x1080.
    if (bestPoint == null) {
      // Fall back to the screen size rounded down to a multiple of 8
      width = point.x >>3 << 3;
      height = point.y >>3 << 3;
      bestPoint = new Point(width, height);
    }

    return bestPoint;
  }

  /**
   * Compares each size's height/width with screenWidth/screenHeight as given, without swapping,
   * and skips heights below expectSize. The first size with the smallest gap wins, or null if none
   * is tall enough.
   */
  public static Camera.Size findSizeByAspectRatio(List<Camera.Size> sizes, int screenWidth, int screenHeight, int expectSize) {
    if (sizes == null || sizes.size() == 0) return null;

    Camera.Size bestSize = null;
    float bestAspectDelta = Float.MAX_VALUE;

    float aspectRatio = (float)screenWidth / screenHeight;
    for (Camera.Size size : sizes) {
      if (size.height < expectSize) continue;
      float calcAspectRatio = (float)size.height / size.width;
      float aspectDelta = Math.abs(calcAspectRatio - aspectRatio);

      if (aspectDelta < bestAspectDelta) {
        bestAspectDelta = aspectDelta;
        bestSize = size;
      }
    }

    return bestSize;
  }

  /**
   * Skips sizes whose height is outside [minSize, maxSize] and those whose height/width exceeds
   * maxAspectRatio. Of the rest, the first with the smallest gap to the screen ratio wins, or null
   * if none pass.
   */
  public static Camera.Size findSizeInRange(List<Camera.Size> sizes, int screenWidth, int screenHeight, int minSize, int maxSize, float maxAspectRatio) {
    if (sizes == null || sizes.size() == 0) return null;

    Camera.Size bestSize = null;
    float bestAspectDelta = Float.MAX_VALUE;

    float aspectRatio = 1f;

    // The screen ratio is always the short side over the long side, so 1920x1080 and 1080x1920
    // both give 0.5625.
    if(screenWidth > screenHeight) {
      aspectRatio = (float) screenHeight / (float) screenWidth;
      int tmp = screenWidth;
      screenWidth = screenHeight;
      screenHeight = tmp;
    } else {
      aspectRatio = (float)screenWidth / screenHeight;
    }

    for (Camera.Size size : sizes) {
      if (size.height < minSize || size.height > maxSize) continue;
      float calcAspectRatio = (float)size.height / size.width;
      if(calcAspectRatio > maxAspectRatio) continue;

      float aspectDelta = Math.abs(calcAspectRatio - aspectRatio);

      if (aspectDelta < bestAspectDelta) {
        bestAspectDelta = aspectDelta;
        bestSize = size;
      }
    }

    return bestSize;
  }
  
  /**
   * Parses entries such as 1280x720, skipping those without a lowercase x or with bad numbers, and
   * scores each by |dx| + |dy|. An exact match ends the search; ties go to the earlier entry.
   * Against 1920x1080, 1280x720 scores 1000 and 1920x1088 scores 8, so 1920x1088 wins. Returns
   * null unless a positive size was found.
   */
  @Deprecated
  public static Point findBestSizeValue(CharSequence stringRepresentation, Point screenResolution) {
    String[] sizeValueStrings = COMMA_PATTERN.split(stringRepresentation);
    int newX = Integer.MAX_VALUE;
    int newY = Integer.MAX_VALUE;

    int bestX = 0;
    int bestY = 0;
    int diff = Integer.MAX_VALUE;

    for (String sizeValueString : sizeValueStrings) {
      sizeValueString = sizeValueString.trim();
      int xIndex = sizeValueString.indexOf('x');
      if (xIndex < 0) continue;

      try {
        newX = Integer.parseInt(sizeValueString.substring(0, xIndex));
        newY = Integer.parseInt(sizeValueString.substring(xIndex + 1));
      } catch (NumberFormatException nfe) {
        continue;
      }

      int newDiff = Math.abs(newX - screenResolution.x) + Math.abs(newY - screenResolution.y);
      if (newDiff == 0) {
        bestX = newX;
        bestY = newY;
        break;
      } else if (newDiff < diff) {
        bestX = newX;
        bestY = newY;
        diff = newDiff;
      }
    }

    if (bestX > 0 && bestY > 0) {
      return new Point(bestX, bestY);
    }

    return null;
  }

  /**
   * Ratios become tenths by truncation, and the one strictly closest to desiredZoom wins, starting
   * from 0. For "1.0,2.0,3.0" with 27, the best goes 10, 20, then 30. Any unparsable entry, an
   * empty string included, returns desiredZoom unchanged.
   */
  public static int findNearestZoom(CharSequence zoomRatios, int desiredZoom) {
    String[] zoomValueStrings = COMMA_PATTERN.split(zoomRatios);
    int bestZoom = 0;

    for (String zoomValueString : zoomValueStrings) {
      zoomValueString = zoomValueString.trim();

      double zoomRatio = 0;
      try {
        zoomRatio = Double.parseDouble(zoomValueString);
      } catch (NumberFormatException nfe) {
        return desiredZoom;
      }

      int zoom = (int) (10.0 * zoomRatio);
      double newDiff = Math.abs(desiredZoom - zoom);

      if (newDiff < Math.abs(desiredZoom - bestZoom)) {
        bestZoom = zoom;
      }
    }

    return bestZoom;
  }

  /**
   * Writes flash-value 1 for one device model at API level 3 and 2 otherwise, then sets flash-mode
   * to off.
   */
  public static void disableFlash(Camera.Parameters parameters) {
    if (Build.MODEL.contains("Behold II") && Build.VERSION.SDK_INT == Build.VERSION_CODES.CUPCAKE) {
      parameters.set("flash-value", 1);
    } else {
      parameters.set("flash-value", 2);
    }

    parameters.set("flash-mode", "off");
  }

  /**
   * Returns early only when zoom-supported is present and not "true"; a missing key counts as
   * supported.
   */
  public static void setZoom(Camera.Parameters parameters) {
    String zoomSupportedString = parameters.get("zoom-supported");
    if (zoomSupportedString != null && !Boolean.parseBoolean(zoomSupportedString)) {
      return;
    }

    int tenDesiredZoom = DEFAULT_DESIRED_ZOOM;
    String maxZoomString = parameters.get("max-zoom");
    if (maxZoomString != null) {
      try {
        double maxZoomDouble = Double.parseDouble(maxZoomString);
        // A max-zoom of 2.0 caps 27 down to 20; a bad value is only logged and that cap is
        // skipped.
        int tenMaxZoom = (int) (10.0 * maxZoomDouble);
        if (tenDesiredZoom > tenMaxZoom) {
          tenDesiredZoom = tenMaxZoom;
        }
      } catch (NumberFormatException nfe) {
        Log.w(logTag, "Bad max-zoom: " + maxZoomString);
      }
    }

    String takingPictureZoomMaxString = parameters.get("taking-picture-zoom-max");
    if (takingPictureZoomMaxString != null) {
      try {
        // This value is compared with tenDesiredZoom as is, without scaling by ten.
        int tenMaxZoom = Integer.parseInt(takingPictureZoomMaxString);
        if (tenDesiredZoom > tenMaxZoom) {
          tenDesiredZoom = tenMaxZoom;
        }
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }

    String motZoomValuesString = parameters.get("mot-zoom-values");
    if (motZoomValuesString != null) {
      tenDesiredZoom = findNearestZoom(motZoomValuesString, tenDesiredZoom);
    }

    String motZoomStepString = parameters.get("mot-zoom-step");
    if (motZoomStepString != null) {
      try {
        double motZoomStepDouble = Double.parseDouble(motZoomStepString.trim());
        int tenZoomStep = (int) (10.0 * motZoomStepDouble);
        // Rounds down to a multiple of the step: a step of 0.5 gives 5, and 27 becomes 25. Steps
        // that truncate to one tenth or less are ignored, and an unparsable step leaves the zoom
        // as it is.
        if (tenZoomStep > 1) {
          tenDesiredZoom -= tenDesiredZoom % tenZoomStep;
        }
      } catch (NumberFormatException nfe) {

      }
    }

    // The decimal zoom is written whenever max-zoom or mot-zoom-values exists, even if max-zoom
    // failed to parse.
    if (maxZoomString != null || motZoomValuesString != null) {
      parameters.set("zoom", String.valueOf(tenDesiredZoom / 10.0));
    }

    if (takingPictureZoomMaxString != null) {
      // This key gets the integer tenths form.
      parameters.set("taking-picture-zoom", tenDesiredZoom);
    }
  }
}
