// Small replacement for a status-bar library that no registry here serves: it sets the colour of
// the activity window's status bar.
package com.statusbar.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtil {

   private StatusBarUtil() {
   }

   /** Lays the content out behind a transparent status bar. */
   public static void setTransparentStatusBar(Activity activity) {
      Window window = activity.getWindow();
      window.getDecorView().setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      setStatusBarColor(activity, Color.TRANSPARENT, 0);
   }

   /** alpha (0-255) darkens the colour with black; 0 gives the colour as it is. */
   public static void setStatusBarColor(Activity activity, int color, int alpha) {
      Window window = activity.getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      float keep = 1 - alpha / 255f;
      window.setStatusBarColor(Color.argb(Color.alpha(color), Math.round(Color.red(color) * keep),
              Math.round(Color.green(color) * keep), Math.round(Color.blue(color) * keep)));
   }
}
