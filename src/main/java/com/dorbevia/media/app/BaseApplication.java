/*
 * Sets up ads for the whole process and shows an app open ad when the app returns to the
 * foreground. onCreate calls registerCallbacks. That call stores the instance in a static not-null
 * delegate, starts the Mobile Ads SDK, creates one AppOpenAdManager, and then subscribes this
 * object to activity callbacks and to the process lifecycle. onActivityStarted records the latest
 * started activity, and the process ON_START event hands that activity to the manager. The manager
 * must exist before any callback fires, because every access to it throws while it is null.
 */
package com.dorbevia.media.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.admob.ads.manager.AppOpenAdManager;
import com.admob.ads.manager.OnShowAdCompleteListener;
import com.google.android.gms.ads.MobileAds;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/** Application class that initializes, loads and show ads when activities change states. */
public final class BaseApplication extends Application
      implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

  public static final Companion Companion = new Companion();

  /**
   * Kotlin notNull delegate shared by the whole process; reading it before setInstance has stored
   * a value throws IllegalStateException.
   */
  private final static ReadWriteProperty cache = Delegates.INSTANCE.notNull();

  private AppOpenAdManager appOpenAdManager;

  private Activity currentActivity;

  public static final class Companion {

      /**
       * Single-entry property metadata describing the instance property; setInstance passes entry
       * 0 to the delegate as the property being written.
       */
      static final KProperty[] instanceProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance",
              "getInstance()Lcom/dorbevia/media/app/BaseApplication;"))};

      private Companion() {
      }

      public final void setInstance(BaseApplication application) {
          Intrinsics.checkParameterIsNotNull(application, "<set-?>");
          // Writes through the static delegate, so the last application passed in is the one kept.
          BaseApplication.getCache().setValue(BaseApplication.Companion, instanceProperties[0], application);
      }

  }

  public static final ReadWriteProperty getCache() {
      return BaseApplication.cache;
  }

  private final void registerCallbacks() {
      // Runs before initAds and the registrations, so the instance is set by the time any callback
      // can fire.
      Companion.setInstance(this);
      initAds();

      // Registered only after initAds, so onActivityStarted finds appOpenAdManager already
      // created.
      registerActivityLifecycleCallbacks(this);
      LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
      Intrinsics.checkExpressionValueIsNotNull(lifecycleOwner, "ProcessLifecycleOwner.get()");
      // The process lifecycle delivers ON_START when the app's first activity starts after all of
      // them were stopped, which runs onMoveToForeground.
      lifecycleOwner.getLifecycle().addObserver(this);
  }

  private final void initAds() {
      // Completion is ignored; the manager is created without waiting for the SDK to finish.
      MobileAds.initialize(this, InitCompleteListener.INSTANCE);
      appOpenAdManager = new AppOpenAdManager();
  }

  /** Shows an app open ad. */
  public final void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(onShowAdCompleteListener, "onShowAdCompleteListener");
      // Null here means initAds has not run; the check throws instead of dereferencing null.
      if (appOpenAdManager == null) {
          Intrinsics.throwUninitializedPropertyAccessException("appOpenAdManager");
      }
      appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
  }

  /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public final void onMoveToForeground() {
      // Show the ad (if available) when the app moves to foreground.
      // No activity has started yet, so there is nothing to show the ad over.
      if (currentActivity != null) {
          if (appOpenAdManager == null) {
              Intrinsics.throwUninitializedPropertyAccessException("appOpenAdManager");
          }
          // Uses the one-argument overload, so no completion listener is passed.
          appOpenAdManager.showAdIfAvailable(currentActivity);
      }
  }

  @Override
  public void onCreate() {
      super.onCreate();
      registerCallbacks();
  }

  /** ActivityLifecycleCallback methods. */
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
  }

  @Override
  public void onActivityStarted(Activity activity) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      // Updating the currentActivity only when an ad is not showing.
      if (appOpenAdManager == null) {
          Intrinsics.throwUninitializedPropertyAccessException("appOpenAdManager");
      }
      // Starts that happen while the manager reports an ad on screen are not recorded.
      // currentActivity therefore keeps the activity that was in front before the ad.
      if (!appOpenAdManager.getAdShowing()) {
          currentActivity = activity;
      }
  }

  @Override
  public void onActivityResumed(Activity activity) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
  }

  @Override
  public void onActivityStopped(Activity activity) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
  }

  @Override
  public void onActivityPaused(Activity activity) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(outState, "outState");
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
  }
}
