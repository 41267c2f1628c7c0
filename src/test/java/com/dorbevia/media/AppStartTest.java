package com.dorbevia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.dorbevia.media.app.BaseApplication;
import com.dorbevia.media.tik.R;
import com.dorbevia.media.tiktok.ServiceSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

   @Test
   public void launcherSplashOpensSettingsScreenAfterCountdown() {
      Application app = RuntimeEnvironment.getApplication();
      // SplashActivityTest swaps a field of BaseApplication by reflection, so the manifest must
      // keep naming it.
      assertTrue(app instanceof BaseApplication);
      // The splash is built from the package's launcher intent, as a home-screen tap would start
      // it.
      Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      Splash1Activity splash = Robolectric.<Splash1Activity>buildActivity(Splash1Activity.class, launch).setup().get();

      // Two seconds covers the splash countdown, after which settings are started and the splash
      // finishes.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

      Intent next = shadowOf(app).getNextStartedActivity();
      assertEquals(ServiceSettingsActivity.class.getName(), next.getComponent().getClassName());
      assertTrue(splash.isFinishing());
      ServiceSettingsActivity settings = Robolectric.buildActivity(ServiceSettingsActivity.class, next).setup().get();
      assertEquals(app.getString(R.string.settings_title), ((Toolbar) settings.findViewById(R.id.toolbar_main)).getTitle());
      for (int id : new int[] {R.id.switchBtn, R.id.radioBtn1, R.id.radioBtn2, R.id.seekBar, R.id.adMainView, R.id.tikVideo}) {
         assertNotNull(settings.findViewById(id));
      }
      VideoView video = settings.findViewById(R.id.tikVideo);
      // The help video is addressed by its raw resource id, not by a file name.
      assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.help, shadowOf(video).getVideoURIString());
      assertTrue(video.isPlaying());
   }
}
