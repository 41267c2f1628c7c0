package com.dorbevia.media.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dorbevia.media.HelperActivity;
import com.dorbevia.media.tik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceSettingsActivityTest {

   /**
    * JUnit makes a new instance for each test, so every test gets a fresh activity.
    */
   private final ActivityController<ServiceSettingsActivity> controller =
           Robolectric.buildActivity(ServiceSettingsActivity.class).setup();
   private final ServiceSettingsActivity activity = controller.get();

   private String text(int id) {
      return ((TextView) activity.findViewById(id)).getText().toString();
   }

   @Test
   public void switchWithoutServiceOpensAccessibilitySettingsWithGuide() {
      // With no service connected, the switch sends the user to accessibility settings with a
      // guide toast.
      activity.findViewById(R.id.switchBtn).performClick();

      Intent intent = shadowOf(activity).getNextStartedActivity();
      assertEquals("android.settings.ACCESSIBILITY_SETTINGS", intent.getAction());
      assertEquals(activity.getString(R.string.on_guide), ShadowToast.getTextOfLatestToast());
   }

   @Test
   public void switchHidesAndShowsFloatingButtonOfConnectedService() {
      ServiceController<TokScrollService> service = Robolectric.buildService(TokScrollService.class).create();
      // Calling onServiceConnected by hand takes the place of the system binding the service.
      service.get().onServiceConnected();
      // The screen reads the service state on resume, so the switch is checked only after pause
      // and resume.
      controller.pause().resume();
      SwitchCompat switchButton = activity.findViewById(R.id.switchBtn);
      assertTrue(switchButton.isChecked());

      switchButton.performClick();
      // Switching off hides the floating button, and isRunning follows that even though the
      // service is still connected.
      assertFalse(TokScrollService.isRunning());
      assertFalse(switchButton.isChecked());
      assertEquals(activity.getString(R.string.switch_text_off), text(R.id.switchText));

      // The whole row toggles the switch, not just the switch itself.
      activity.findViewById(R.id.switchLayout).performClick();
      assertTrue(TokScrollService.isRunning());
      assertTrue(switchButton.isChecked());
      assertEquals(activity.getString(R.string.switch_text_on), text(R.id.switchText));
      // The service's static instance would otherwise carry over into later tests.
      service.destroy();
   }

   @Test
   public void autoModeAndIntervalAreSavedAndComeBackOnResume() {
      SharedPreferences prefs = PrefsHelper.getPrefs(activity);
      RadioButton off = activity.findViewById(R.id.radioBtn1);
      RadioButton on = activity.findViewById(R.id.radioBtn2);
      View seekBarLayout = activity.findViewById(R.id.seekBarLayout);
      SeekBar seekBar = activity.findViewById(R.id.seekBar);

      // Manual mode is saved at once and hides the interval bar.
      off.performClick();
      assertFalse(PrefsHelper.isAutoMode(prefs));
      assertFalse(on.isChecked());
      assertEquals(View.GONE, seekBarLayout.getVisibility());
      // Resume reloads the choice from the saved preferences.
      controller.pause().resume();
      assertTrue(off.isChecked());
      assertEquals(View.GONE, seekBarLayout.getVisibility());

      on.performClick();
      assertTrue(PrefsHelper.isAutoMode(prefs));
      assertFalse(off.isChecked());
      assertEquals(View.VISIBLE, seekBarLayout.getVisibility());
      // Moving the bar saves the value and updates its label at once.
      seekBar.setProgress(30);
      assertEquals(30, PrefsHelper.getAutoValue(prefs));
      assertEquals("30", text(R.id.seekBarValue));

      // A new activity reads the same preferences, so both the mode and the interval outlive the
      // instance.
      ServiceSettingsActivity again = Robolectric.setupActivity(ServiceSettingsActivity.class);
      assertTrue(((RadioButton) again.findViewById(R.id.radioBtn2)).isChecked());
      assertEquals(30, ((SeekBar) again.findViewById(R.id.seekBar)).getProgress());
      assertEquals("30", ((TextView) again.findViewById(R.id.seekBarValue)).getText().toString());
   }

   @Test
   public void helpMenuOpensHelpAndServiceChangeClosesScreen() {
      shadowOf(activity).clickMenuItem(R.id.about_settings);
      assertEquals(HelperActivity.class.getName(),
              shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

      // A change to the list of enabled accessibility services closes the screen.
      activity.getContentResolver().notifyChange(
              Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), null);
      // The content observer is called on the main looper.
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(activity.isFinishing());
   }
}
