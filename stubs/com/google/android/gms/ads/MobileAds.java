// Stand-in for Google Mobile Ads' MobileAds, which no registry here serves: no ads are loaded.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

   private MobileAds() {
   }

   /** There is nothing to set up, so initialization reports completion at once. */
   public static void initialize(Context context, OnInitializationCompleteListener listener) {
      listener.onInitializationComplete(new InitializationStatus() {
      });
   }
}
