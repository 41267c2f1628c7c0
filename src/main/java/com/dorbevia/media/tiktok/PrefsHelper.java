/*
 * Stores two settings in the private TokScroll preferences file: whether auto mode is on, and the
 * wait in seconds before each swipe. Setters skip a null prefs and write with apply, which returns
 * before the disk write finishes.
 */
package com.dorbevia.media.tiktok;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper class for prefs
 */
public class PrefsHelper {
   public static SharedPreferences getPrefs(Context ctx) {
     return ctx.getSharedPreferences("TokScroll", Context.MODE_PRIVATE);
  }

   public static void saveAutoValue(SharedPreferences prefs, int total) {
     if (prefs != null) {
       SharedPreferences.Editor editor = prefs.edit();
       editor.putInt("AUTO_VALUE", total);
       editor.apply();
    }
  }

   public static void saveAutoMode(SharedPreferences prefs, boolean enabled) {
     if (prefs != null) {
       SharedPreferences.Editor editor = prefs.edit();
       editor.putBoolean("AUTO_MODE", enabled);
       editor.apply();
    }
  }

   public static boolean isAutoMode(SharedPreferences prefs) {
     // An unset key reads as on, but a null prefs reads as off.
     return prefs != null ? prefs.getBoolean("AUTO_MODE", true) : false;
  }

   public static int getAutoValue(SharedPreferences prefs) {
     // The fallback of 15 seconds covers both an unset key and a null prefs.
     return prefs != null ? prefs.getInt("AUTO_VALUE", 15) : 15;
  }
}
