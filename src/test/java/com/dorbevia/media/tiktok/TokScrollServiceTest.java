package com.dorbevia.media.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;

import com.dorbevia.media.Splash1Activity;
import com.dorbevia.media.tik.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TokScrollServiceTest {

   /**
    * Only windows from this package and activity count as the feed; any other window stops
    * scrolling.
    */
   private static final String FEED_PACKAGE = "com.ss.android.ugc.trill";
   private static final String FEED_CLASS = "com.ss.android.ugc.aweme.main.MainActivity";

   private final Application app = RuntimeEnvironment.getApplication();
   private ServiceController<TokScrollService> controller;
   private TokScrollService service;

   @Before
   public void connect() {
      controller = Robolectric.buildService(TokScrollService.class).create();
      service = controller.get();
      service.onServiceConnected();
      idleFor(0); // lays the floating button out
   }

   @After
   public void disconnect() {
      // Some tests destroy the service themselves, so it is only destroyed here if that has not
      // happened.
      if (TokScrollService.getInstance() != null) {
         controller.destroy();
      }
   }

   private List<View> overlays() {
      WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
      return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
   }

   private Button button() {
      // The floating button's view is the only overlay the service adds.
      return overlays().get(0).findViewById(R.id.scrollBtn);
   }

   private int shownIcon() {
      // The drawable tells the states apart: stop_state while stopped, icon_stop while scrolling.
      return shadowOf(button().getBackground()).getCreatedFromResId();
   }

   private void send(int type, String packageName, String className) {
      AccessibilityEvent event = AccessibilityEvent.obtain(type);
      event.setPackageName(packageName);
      event.setClassName(className);
      service.onAccessibilityEvent(event);
   }

   private void idleFor(long millis) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
   }

   private void touch(View view, int action, float x, float y) {
      long now = SystemClock.uptimeMillis();
      MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
      view.dispatchTouchEvent(event);
      event.recycle();
   }

   private void startScrolling() {
      // In auto mode, scrolling starts one second after the feed window appears.
      send(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, FEED_PACKAGE, FEED_CLASS);
      idleFor(1000);
   }

   @Test
   public void connectingShowsStoppedButtonAndDestroyingRemovesIt() {
      assertTrue(TokScrollService.isRunning());
      assertEquals(1, overlays().size());
      assertEquals(R.drawable.stop_state, shownIcon());

      controller.destroy();

      assertFalse(TokScrollService.isRunning());
      assertTrue(overlays().isEmpty());
   }

   @Test
   public void autoModeScrollsFeedAndCountsDown() {
      send(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, FEED_PACKAGE, FEED_CLASS);
      // At 999 ms scrolling has not started yet; it starts at exactly 1000 ms.
      idleFor(999);
      assertEquals(R.drawable.stop_state, shownIcon());
      idleFor(1);
      assertEquals(R.drawable.icon_stop, shownIcon());

      // The first swipe comes 15000 ms after start, not one millisecond sooner.
      idleFor(14_999);
      assertTrue(shadowOf(service).getGesturesDispatched().isEmpty());
      idleFor(1);
      assertEquals(1, shadowOf(service).getGesturesDispatched().size());

      // A scroll event from the feed restarts the countdown at the full 15 seconds.
      send(AccessibilityEvent.TYPE_VIEW_SCROLLED, FEED_PACKAGE, "androidx.viewpager.widget.ViewPager");
      idleFor(0);
      assertEquals("15", button().getText().toString());
      idleFor(1000);
      assertEquals("14", button().getText().toString());
      // A tick that comes late, with under a second left, announces the next video.
      ShadowSystemClock.advanceBy(Duration.ofMillis(13_500));
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(app.getString(R.string.next_string), button().getText().toString());
      // After the restart, 1000 + 13500 = 14500 ms have passed, so the remaining 500 ms bring the
      // second swipe.
      idleFor(500);
      assertEquals(2, shadowOf(service).getGesturesDispatched().size());
   }

   @Test
   public void tapsStartAndStopScrollingWhenAutoModeIsOff() {
      // With auto mode off, taps start and stop scrolling instead of the timer.
      PrefsHelper.saveAutoMode(PrefsHelper.getPrefs(app), false);
      startScrolling();
      assertEquals(R.drawable.stop_state, shownIcon());

      View root = overlays().get(0);
      touch(root, MotionEvent.ACTION_DOWN, 10, 10);
      touch(root, MotionEvent.ACTION_UP, 10, 10);
      idleFor(0);
      // The first tap starts scrolling.
      assertEquals(R.drawable.icon_stop, shownIcon());

      touch(root, MotionEvent.ACTION_DOWN, 10, 10);
      touch(root, MotionEvent.ACTION_UP, 10, 10);
      // The second tap stops it, and a whole minute passes without a swipe.
      idleFor(60_000);
      assertEquals(R.drawable.stop_state, shownIcon());
      assertTrue(shadowOf(service).getGesturesDispatched().isEmpty());
   }

   @Test
   public void anotherAppsWindowStopsScrolling() {
      startScrolling();
      assertEquals(R.drawable.icon_stop, shownIcon());

      // A window from another app stops scrolling and shows a warning toast.
      send(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.android.chrome", "org.chromium.chrome.browser.ChromeTabbedActivity");

      assertEquals(R.drawable.stop_state, shownIcon());
      assertEquals(app.getString(R.string.wrong_window), ShadowToast.getTextOfLatestToast());
      idleFor(60_000);
      assertTrue(shadowOf(service).getGesturesDispatched().isEmpty());
   }

   @Test
   public void progressBarNearVideoEndSchedulesSwipeForThatEnd() {
      startScrolling();
      AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_SELECTED);
      event.setPackageName(FEED_PACKAGE);
      event.setClassName("android.widget.ProgressBar");
      // These values make the swipe come 400 ms later rather than after the full interval.
      event.setItemCount(15_000);
      event.setCurrentItemIndex(14_000);
      service.onAccessibilityEvent(event);

      // The label announces the next video as soon as the event arrives.
      assertEquals(app.getString(R.string.next_string), button().getText().toString());
      idleFor(399);
      assertTrue(shadowOf(service).getGesturesDispatched().isEmpty());
      idleFor(1);
      assertEquals(1, shadowOf(service).getGesturesDispatched().size());
   }

   @Test
   public void dragAlongOneAxisMovesButtonAndLongPressOpensSplash() {
      View root = overlays().get(0);
      // A move larger than the touch slop counts as a drag, not a tap.
      int slop = ViewConfiguration.get(service).getScaledTouchSlop();
      touch(root, MotionEvent.ACTION_DOWN, 10, 10);
      touch(root, MotionEvent.ACTION_MOVE, 10 + slop + 40, 10);
      touch(root, MotionEvent.ACTION_UP, 10 + slop + 40, 10);
      WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
      // The window moves by the same 40 px plus slop along x, while y stays at 0.
      assertEquals(slop + 40, params.x);
      assertEquals(0, params.y);
      idleFor(0);
      // A drag does not count as a tap, so scrolling stays off.
      assertEquals(R.drawable.stop_state, shownIcon());

      touch(root, MotionEvent.ACTION_DOWN, 10, 10);
      touch(root, MotionEvent.ACTION_MOVE, 11, 11); // jitter within the slop
      // Holding for the long-press timeout opens the splash, and scrolling stays off.
      idleFor(ViewConfiguration.getLongPressTimeout());
      touch(root, MotionEvent.ACTION_UP, 10, 10);
      idleFor(0);
      assertEquals(Splash1Activity.class.getName(),
              shadowOf(app).getNextStartedActivity().getComponent().getClassName());
      assertEquals(R.drawable.stop_state, shownIcon());
   }
}
