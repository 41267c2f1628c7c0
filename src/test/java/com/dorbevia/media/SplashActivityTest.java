package com.dorbevia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.admob.ads.manager.AppOpenAdManager;
import com.admob.ads.manager.OnShowAdCompleteListener;
import com.dorbevia.media.app.BaseApplication;
import com.dorbevia.media.tik.R;
import com.dorbevia.media.tiktok.ServiceSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

   @Test
   public void labelCountsSecondsLeftAndTapOpensSettings() {
      Splash1Activity splash = Robolectric.setupActivity(Splash1Activity.class);
      TextView skip = splash.findViewById(R.id.skip_view);
      // Runs the first countdown tick, posted during setup, before the label is read.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(View.VISIBLE, skip.getVisibility());
      // The label ends with the seconds left: 2 right after start, then 1 a second later.
      assertTrue(skip.getText().toString(), skip.getText().toString().endsWith(" 2"));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      assertTrue(skip.getText().toString(), skip.getText().toString().endsWith(" 1"));

      // A tap skips the rest of the countdown.
      skip.performClick();

      assertEquals(ServiceSettingsActivity.class.getName(),
              shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
      assertTrue(splash.isFinishing());
   }

   /** An ad manager whose ad is on screen until the test closes it. */
   private static class ShowingAdManager extends AppOpenAdManager {
      OnShowAdCompleteListener listener;

      @Override
      public void showAdIfAvailable(android.app.Activity activity, OnShowAdCompleteListener listener) {
         // Keeps the listener instead of calling it, so the ad stays up until the test calls
         // onShowAdComplete.
         this.listener = listener;
      }
   }

   @Test
   public void adClosingAfterTimedNavigationOpensSettingsOnce() throws Exception {
      ShowingAdManager ads = new ShowingAdManager();
      // The field name must match the one in BaseApplication, or this lookup throws
      // NoSuchFieldException.
      Field field = BaseApplication.class.getDeclaredField("appOpenAdManager");
      field.setAccessible(true);
      field.set(RuntimeEnvironment.getApplication(), ads);
      ActivityController<Splash1Activity> controller =
              Robolectric.buildActivity(Splash1Activity.class).setup();
      Splash1Activity splash = controller.get();

      // When the countdown ends, the splash asks for the ad, and the ad is then held open.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
      assertNotNull(ads.listener);
      controller.pause(); // the ad covers the splash
      // Settings still opens on time while the ad is showing.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
      assertEquals(ServiceSettingsActivity.class.getName(),
              shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

      ads.listener.onShowAdComplete();

      // Closing the ad afterwards must not start settings a second time.
      assertNull(shadowOf(splash).getNextStartedActivity());
   }

   @Test
   public void deniedPermissionOpensAppDetailsAndFinishes() {
      Splash1Activity splash = Robolectric.setupActivity(Splash1Activity.class);

      // A denied result shows a toast, sends the user to this app's details page in system
      // settings and finishes.
      splash.onRequestPermissionsResult(1024, new String[] {"android.permission.CAMERA"},
              new int[] {PackageManager.PERMISSION_DENIED});

      assertNotNull(ShadowToast.getLatestToast());
      Intent details = shadowOf(splash).getNextStartedActivity();
      assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
      assertEquals("package:" + splash.getPackageName(), details.getDataString());
      assertTrue(splash.isFinishing());
   }
}
