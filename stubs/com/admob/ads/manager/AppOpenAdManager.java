// Stand-in for the app-open ad manager, which no registry here serves: it never has an ad, so
// showing one completes at once and no ad is ever showing.
package com.admob.ads.manager;

import android.app.Activity;

public class AppOpenAdManager {

   public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
      listener.onShowAdComplete();
   }

   public void showAdIfAvailable(Activity activity) {
   }

   public boolean getAdShowing() {
      return false;
   }
}
