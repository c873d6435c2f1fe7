/*
 * Converts the default display's Surface rotation constant into degrees.
 */
package com.zennemex.fast.camera;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

public class DisplayUtils {

  /** The default display's rotation in degrees: 0, 90, 180 or 270. */
  public static int getDisplayRotation(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    // Any value that is not 90, 180 or 270, ROTATION_0 included, gives 0.
    switch (windowManager.getDefaultDisplay().getRotation()) {
      case Surface.ROTATION_90:
        return 90;
      case Surface.ROTATION_180:
        return 180;
      case Surface.ROTATION_270:
        return 270;
      default:
        return 0;
    }
  }
}
