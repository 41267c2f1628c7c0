// Stand-in for the app-open ad manager's completion listener, which no registry here serves.
package com.admob.ads.manager;

public interface OnShowAdCompleteListener {
   void onShowAdComplete();
}
