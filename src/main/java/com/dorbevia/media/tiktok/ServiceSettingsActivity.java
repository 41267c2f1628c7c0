/*
 * Settings screen for the scroll service. A switch shows or hides the service's floating button,
 * two radio buttons choose manual or auto mode, and a seek bar sets the auto wait; the screen also
 * carries a banner ad and a help video. Choices are written at once through PrefsHelper and read
 * again in onResume, which also syncs the switch with TokScrollService.isRunning. While the screen
 * is resumed, it watches the enabled accessibility services setting and closes itself when that
 * setting changes.
 */
package com.dorbevia.media.tiktok;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.dorbevia.media.HelperActivity;
import com.dorbevia.media.tik.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class ServiceSettingsActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

  private Toolbar toolbar;

  private VideoView videoView;
  private SwitchCompat switchButton;
  private TextView switchText;
  private LinearLayout seekBarLayout;
  private TextView seekBarValue;
  private SeekBar seekBar;
  private RadioButton offRadioButton;
  private RadioButton onRadioButton;
  private SharedPreferences prefs;
  /**
   * Finishes the activity on any change to the watched setting. It is registered in onResume and
   * unregistered in onPause, so it only fires while the screen is in front.
   */
  private final ContentObserver settingsObserver = new ContentObserver(new Handler()) {
     @Override
     public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        finish();
     }
  };
  private boolean autoMode = false;
  /**
   * Mirrors TokScrollService.isRunning, which is true only while the service is connected and its
   * floating button is shown.
   */
  private boolean serviceEnabled = false;

  private void setupToolbar() {
     if (toolbar == null) {
        toolbar = findViewById(R.id.toolbar_main);
        if (toolbar != null) {
           toolbar.setTitle(R.string.settings_title);
           setSupportActionBar(toolbar);
        }
     }
  }


  private void showAccessibilityGuide() {
     boolean isSamsung = getString(R.string.samsung_string).equalsIgnoreCase(Build.MANUFACTURER);

     // The vendor settings intent is tried only from API 28 up to, but not including, API 30.
     // Other devices and versions go to the standard accessibility settings.
     if (isSamsung && Build.VERSION.SDK_INT < Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        try {
           Intent samsungSettingsIntent = new Intent(getString(R.string.samsung_accessibility));
           samsungSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           startActivity(samsungSettingsIntent);
        } catch (ActivityNotFoundException e) {
           Log.d("TokScrollService", "ActivityNotFoundException " + e);
           openAccessibilitySettings();
        }
     } else {
        openAccessibilitySettings();
     }

     // The hint matches the direction of the change: an off guide when the service counts as
     // enabled, an on guide otherwise, each with a vendor variant.
     Toast.makeText(this, getText(serviceEnabled ?
             (isSamsung ? R.string.off_guide_samsung : R.string.off_guide) :
             (isSamsung ? R.string.on_guide_samsung : R.string.on_guide)),
             Toast.LENGTH_SHORT).show();
  }

  private void openAccessibilitySettings() {
     Intent settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
     // CLEAR_TASK together with NEW_TASK starts the settings screen in a task cleared of earlier
     // activities.
     settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

     startActivity(settingsIntent);
  }

  private void updateSwitchState() {
     switchButton.setChecked(serviceEnabled);
     switchText.setText(serviceEnabled ? R.string.switch_text_on : R.string.switch_text_off);
  }

  @Override
  public void onClick(View v) {
     switch (v.getId()) {
        // The two radio buttons are handled here rather than through a group, so each click
        // unchecks the other one by hand and saves the mode.
        case R.id.radioBtn1:
           onRadioButton.setChecked(false);
           seekBarLayout.setVisibility(View.GONE);
           PrefsHelper.saveAutoMode(prefs, false);
           break;
        case R.id.radioBtn2:
           offRadioButton.setChecked(false);
           seekBarLayout.setVisibility(View.VISIBLE);
           PrefsHelper.saveAutoMode(prefs, true);
           break;
        case R.id.switchBtn:
           // A null instance means the accessibility service is not connected, so the user is sent
           // to system settings instead of toggling the button.
           if (TokScrollService.getInstance() != null) {
              if (serviceEnabled)
                 TokScrollService.getInstance().hideFloatingButton();
              else TokScrollService.getInstance().showFloatingButton();

              // Reads the state back from the service rather than flipping the flag, so the switch
              // shows what actually happened.
              this.serviceEnabled = TokScrollService.isRunning();
              updateSwitchState();

           } else {
              showAccessibilityGuide();
           }
           break;
        case R.id.switchText:
        // Taps on the label or its row are forwarded as a click on the switch, which then reaches
        // the switchBtn case.
        case R.id.switchLayout:
           switchButton.performClick();
           break;
     }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.activity_main_tiktok);
     setupToolbar();

     switchButton = findViewById(R.id.switchBtn);
     switchText = findViewById(R.id.switchText);
     LinearLayout switchLayout = findViewById(R.id.switchLayout);
     switchLayout.setOnClickListener(this);
     switchButton.setOnClickListener(this);
     switchText.setOnClickListener(this);

     seekBarLayout = findViewById(R.id.seekBarLayout);
     seekBarValue = findViewById(R.id.seekBarValue);
     seekBar = findViewById(R.id.seekBar);
     seekBar.setOnSeekBarChangeListener(this);
     offRadioButton = findViewById(R.id.radioBtn1);
     offRadioButton.setOnClickListener(this);
     onRadioButton = findViewById(R.id.radioBtn2);
     onRadioButton.setOnClickListener(this);

     prefs = PrefsHelper.getPrefs(this);
     autoMode = PrefsHelper.isAutoMode(prefs);

     MobileAds.initialize(this, new OnInitializationCompleteListener() {
        @Override
        public void onInitializationComplete(InitializationStatus initializationStatus) {
        }
     });
     AdRequest adRequest = new AdRequest.Builder().build();
     AdView mAdView = findViewById(R.id.adMainView);
     mAdView.loadAd(adRequest);

     videoView = findViewById(R.id.tikVideo);
     // Plays the bundled help clip from res/raw through an android.resource URI built from the
     // package name.
     videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.help));


  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
     // Inflate the menu; this adds items to the action bar if it is present.
     getMenuInflater().inflate(R.menu.main_menu, menu);
     return true;
  }

  @Override
  protected void onDestroy() {
     super.onDestroy();
     prefs = null;


  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
     // handle menu presses
     switch (item.getItemId()) {
        case R.id.about_settings:
           Intent intent = new Intent(this, HelperActivity.class);
           startActivity(intent);
           return true;
        default:
           return super.onOptionsItemSelected(item);
     }
  }

  @Override
  protected void onPause() {
     super.onPause();

     if(videoView.isPlaying()){
        videoView.pause();
     }

     // Pairs with the registration at the end of onResume.
     getContentResolver().unregisterContentObserver(settingsObserver);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
     // Only saves while auto mode shows the seek bar; with the layout hidden, progress changes are
     // neither shown nor stored.
     if (seekBarLayout.getVisibility() == View.VISIBLE) {
        seekBarValue.setText(String.valueOf(progress));
        PrefsHelper.saveAutoValue(prefs, progress);
     }
  }

  @Override
  protected void onResume() {
     super.onResume();

     autoMode = PrefsHelper.isAutoMode(prefs);
     if (autoMode) {
        onRadioButton.setChecked(true);
        offRadioButton.setChecked(false);
        seekBarLayout.setVisibility(View.VISIBLE);
        // The layout is made visible first, so if this moves the bar, onProgressChanged shows the
        // value and saves it back unchanged.
        seekBar.setProgress(PrefsHelper.getAutoValue(prefs));
     } else {
        offRadioButton.setChecked(true);
        onRadioButton.setChecked(false);
        seekBarLayout.setVisibility(View.GONE);
     }


     // Re-read on every resume, because the service can be turned on or off in system settings
     // while this screen is in the background.
     serviceEnabled = TokScrollService.isRunning();
     updateSwitchState();

     if(!videoView.isPlaying()){
        videoView.start();
     }

     ContentResolver contentResolver = getContentResolver();
     Uri enabledURI = Settings.Secure.getUriFor(
             Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
     // Passing true also reports changes to URIs below this one.
     contentResolver.registerContentObserver(enabledURI, true, settingsObserver);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
