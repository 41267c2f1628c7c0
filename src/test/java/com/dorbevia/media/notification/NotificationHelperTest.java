package com.dorbevia.media.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.dorbevia.media.tiktok.ServiceSettingsActivity;
import com.dorbevia.media.tiktok.TokScrollService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

   @Test
   public void serviceBecomesForegroundWithNotificationOpeningSettings() {
      TokScrollService service = Robolectric.setupService(TokScrollService.class);

      NotificationHelperKt.showForegroundNotification(service, service, "scroll", "Scrolling", "Next video soon");

      // Robolectric records the notification the service put in the foreground.
      Notification notification = shadowOf(service).getLastForegroundNotification();
      assertEquals("Scrolling", notification.extras.getString(Notification.EXTRA_TITLE));
      assertEquals("Next video soon", notification.extras.getString(Notification.EXTRA_TEXT));
      // A tap on the notification must open the settings screen.
      assertEquals(ServiceSettingsActivity.class.getName(),
              shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
   }
}
