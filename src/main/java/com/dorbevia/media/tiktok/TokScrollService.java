/*
 * Accessibility service that swipes to the next video in a target app and drives the floating
 * button's countdown. onServiceConnected publishes the static instance, shows the button and
 * builds the countdown timer. After that, all scheduling runs through one main-thread handler
 * whose messages start, swipe and stop. Accessibility events restart the wait after each scroll,
 * shorten it from progress-bar events, and stop scrolling when a window from another package comes
 * up. ServiceSettingsActivity reaches the running service through the static instance.
 */
package com.dorbevia.media.tiktok;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.dorbevia.media.tik.R;

/**
 * Accessibility service; it handles automatic scrolling and shows the stop button
 */
public class TokScrollService extends AccessibilityService implements Handler.Callback {

      /**
       * Set in onServiceConnected and cleared in onInterrupt and onDestroy. While it is null,
       * events are ignored and the settings screen cannot reach the service.
       */
      private static TokScrollService instance = null;
      private FloatingScrollButton floatingButton;
      private Handler handler;
      private boolean autoScrolling;
      private Context appContext;
      private CountDownTimer mCountDownTimer;
      private SharedPreferences prefs;

      private void startCountdown(long value) {
       // Counts down the wait in whole seconds, ticking every second. It is only built here; it is
       // started from handleMessage and after each scroll.
       mCountDownTimer = new CountDownTimer(value*1000, 1000) {

          @Override
          public void onTick(long millisUntilFinished) {
             long edge = millisUntilFinished - 2;
             // Example: with 14300 ms left, countDown is 14 and edge is 14298, so the button shows
             // 14; at 800 ms left, countDown is 0 and the button shows the next label.
             long countDown = millisUntilFinished / 1000;

             if(floatingButton != null) {
                if(countDown > edge){
                   floatingButton.onFinish();
                } else if(countDown > 0){
                   floatingButton.setCountdownText(String.valueOf(countDown));
                } else {
                   floatingButton.setCountdownText(getString(R.string.next_string));
                }
             }
          }

          @Override
          public void onFinish() {
             if(floatingButton != null){
                floatingButton.onFinish();
             }
          }

       };

      }


      private void setAutoScrolling(boolean enabled) {
        // Also clears the countdown text, so both starting and stopping begin with a blank label.
        autoScrolling = enabled;
        if (floatingButton != null) {
          floatingButton.setPlaying(autoScrolling);
          floatingButton.onFinish();
       }
      }



      public static boolean isRunning() {
        // Needs both a connected service and a shown floating button; hiding the button from
        // settings makes this false and mutes event handling.
        return instance != null && instance.isFloatingButtonShown();
      }

      public static TokScrollService getInstance() {
        return instance;
      }



      public void showFloatingButton() {
          if (floatingButton == null) {
             floatingButton = new FloatingScrollButton(this, handler);
             floatingButton.show(appContext);
          }
      }

      public void hideFloatingButton() {
          if (floatingButton != null) {
             floatingButton.removeView();
             floatingButton = null;
          }
      }


      public boolean isFloatingButtonShown() {
          return floatingButton != null;
      }

      @Override
      public void onAccessibilityEvent(AccessibilityEvent event) {

        System.out.println("======   onAccessibilityEvent");

          if (!isRunning()) {
              return;
         }

        if (autoScrolling) {

          // While scrolling, events are handled if they come from the target package or are not
          // window-state changes. A window-state change from any other package stops scrolling.
          if (event.getPackageName() != null &&
                        (event.getPackageName().toString().contains(appContext.getString(R.string.tok_package)) ||
                                event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                        )) {


             if(event.getEventType() == AccessibilityEvent.TYPE_VIEW_SELECTED && event.getClassName() != null && event.getClassName().toString().equals("android.widget.ProgressBar")){

                // Example: itemCount 15000 with index 2000 gives value 12400, shown as 12;
                // itemCount 10000 with index 8950 gives 450, which queues the swipe 450 ms later.
                int value = event.getItemCount() - (event.getCurrentItemIndex() + 600);

                if(event.getCurrentItemIndex() > 100 ) {

                   mCountDownTimer.cancel();

                   String countDown = String.valueOf(value / 1000);

                   if(floatingButton != null)
                      floatingButton.setCountdownText(countDown);
                   // Drops the swipe queued by the fixed wait, so from here on the swipe timing
                   // follows the progress value.
                   handler.removeMessages(2);
                }

                if(value < 500 && value > 0){
                   handler.removeMessages(2);
                   mCountDownTimer.cancel();
                   if(floatingButton != null){
                      floatingButton.setCountdownText(getString(R.string.next_string));
                   }
                   handler.sendEmptyMessageDelayed(2, value);
                }
             }


             if(event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED){
                mCountDownTimer.cancel();
                if(floatingButton != null) {
                   floatingButton.onFinish();
                }
                handler.removeMessages(2);
                int time = PrefsHelper.getAutoValue(prefs);
                // Each scroll restarts the full wait; with the default of 15, the next swipe is
                // queued 15000 ms later.
                handler.sendEmptyMessageDelayed(2, time * 1000);
                mCountDownTimer.start();
             }

          } else {
            setAutoScrolling(false);
            handler.removeMessages(2);
            mCountDownTimer.cancel();
            Toast.makeText(this, appContext.getText(R.string.wrong_window), Toast.LENGTH_SHORT).show();
          }
        } else {
          if (PrefsHelper.isAutoMode(prefs)) {
             if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                // check that the event comes from a class of the target app
                CharSequence className = event.getClassName();
                if (!TextUtils.isEmpty(className) && className.toString().contains("com.ss.android.ugc")) {
                   // Removing the pending start first means a burst of window changes starts
                   // scrolling once, one second after the last of them.
                   handler.removeMessages(1);
                   handler.sendEmptyMessageDelayed(1, 1000);
                }
             }

          }
       }
      }

   @Override
   public void onCreate() {
       super.onCreate();
       // All messages run on the main thread, with this object as the callback.
       handler = new Handler(Looper.getMainLooper(), this);
   }

   /**
    * Message 1 starts auto-scrolling, 2 swipes to the next video, 3 (a tap on the running
    * floating button) stops auto-scrolling.
    */
   @Override
   public boolean handleMessage(Message msg) {
       if (msg.what == 1) {
          setAutoScrolling(true);
          handler.sendEmptyMessageDelayed(2, PrefsHelper.getAutoValue(prefs) * 1000L);
          mCountDownTimer.start();
       } else if (msg.what == 2) {
          swipeToNextVideo();
       } else if (msg.what == 3) {
          setAutoScrolling(false);
          handler.removeMessages(2);
          mCountDownTimer.cancel();
       }
       return true;
   }

   // An upward swipe across the middle of the screen; the scroll it causes restarts the wait.
   private void swipeToNextVideo() {
       DisplayMetrics metrics = getResources().getDisplayMetrics();
       Path path = new Path();
       // On a 1080 by 2400 screen, the stroke runs from (540, 1800) to (540, 600) over 300 ms.
       path.moveTo(metrics.widthPixels / 2f, metrics.heightPixels * 0.75f);
       path.lineTo(metrics.widthPixels / 2f, metrics.heightPixels * 0.25f);
       dispatchGesture(new GestureDescription.Builder()
               .addStroke(new GestureDescription.StrokeDescription(path, 0, 300)).build(), null, null);
   }

   @Override
   public void onDestroy() {
       // Cleared first so that isRunning turns false before the rest of the teardown.
       instance = null;
       super.onDestroy();
       handler.removeMessages(2);
       if(mCountDownTimer != null) {
          mCountDownTimer.cancel();
       }
       hideFloatingButton();
       prefs = null;
   }

   @Override
   public void onInterrupt() {
       // Only the instance is cleared. This makes onAccessibilityEvent return early and hides the
       // service from the settings screen.
       instance = null;
   }

   @Override
   protected void onServiceConnected() {
       super.onServiceConnected();

       appContext = getApplicationContext();

       instance = this;

       // Needs appContext, set above, and the handler made in onCreate.
       showFloatingButton();

       prefs = PrefsHelper.getPrefs(this);

       // handleMessage starts this timer without a null check, so it must be built before message
       // 1 arrives.
       startCountdown(PrefsHelper.getAutoValue(prefs));
   }

}
