package com.dorbevia.media.tiktok;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;

import com.dorbevia.media.Splash1Activity;
import com.dorbevia.media.tik.R;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

  // Floating overlay button shown by the scroll service.
public class FloatingScrollButton{

   // Context in which the button exists. Used to inflate views and
   // get system services.
   private Context context;

   // Handler passed in by the service.
   private Handler handler;

   // Current icon state.
   private int state;

   // The inflated view we display.
   private View floatingView;

   /**
    * Set once a move passes the touch slop; ACTION_UP then consumes the gesture.
    */
   boolean dragging;

   // The window manager we attach the view to.
   private WindowManager windowManager;

   // Layout parameters for the overlay button view.
    private WindowManager.LayoutParams layoutParams;

   // Layout parameters for the menu view.
    private WindowManager.LayoutParams menuLayoutParams;

   // This is used to detect if the button was long pressed or not.
   private boolean longPressed;

   // Horizontal offset between the touch point and the button, used while dragging.
    private float touchOffsetX;

   // Vertical offset between the touch point and the button, used while dragging.
    private float touchOffsetY;

   // These two are used to determine if the button was moved by the
   // user. The OS has a minimum distance after which a "press" turns
   // into a "drag."
    private float downX;
    private float downY;

   // The time at which the user started pressing the button.
   private long pressTime;

   /**
    * Builds window parameters only; nothing is shown until show is called.
    */
   public FloatingScrollButton(Context context, Handler handler) {
      dragging = false;
      longPressed = false;

      this.handler = handler;
      this.context = context;

      initWindow();
   }

   private void initWindow() {
      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      initLayoutParams();
   }

   private void launchSplash() {

      Intent intent = new Intent(context, Splash1Activity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
   }

  private void initLayoutParams() {
      layoutParams = new WindowManager.LayoutParams(
              WindowManager.LayoutParams.WRAP_CONTENT,
              WindowManager.LayoutParams.WRAP_CONTENT,
              WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
              WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
              PixelFormat.TRANSLUCENT
      );
      layoutParams.gravity = Gravity.START;

      // Menu view's layout parameters.
      menuLayoutParams = new WindowManager.LayoutParams(
              WindowManager.LayoutParams.WRAP_CONTENT,
              WindowManager.LayoutParams.WRAP_CONTENT,
              WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
              WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
              PixelFormat.TRANSLUCENT
      );
      menuLayoutParams.gravity = Gravity.TOP;
   }

   public void removeView() {

      // Guards against removing twice; the view is cleared so show can inflate a new one.
      if (floatingView != null) {
         windowManager.removeView(floatingView);
         floatingView = null;
      }

   }

  /**
   * State 1 is the launcher icon, 2 the stop icon, 3 the stop-state drawable; other values only
   * store the state.
   */
  public void updateIcon(int state) {
      this.state = state;

      // Throws if called before show has inflated floatingView.
      if(state == 1) {
         this.floatingView.findViewById(R.id.scrollBtn).setBackgroundResource(R.mipmap.ic_launcher);

      } else if(state == 2){
         this.floatingView.findViewById(R.id.scrollBtn).setBackgroundResource(R.drawable.icon_stop);

      } else if(state == 3){
         this.floatingView.findViewById(R.id.scrollBtn).setBackgroundResource(R.drawable.stop_state);
      }


   }

   // Create the overlay button view and attach it to the window.
   public void show(Context context) {

      if (floatingView == null) {
         floatingView = View.inflate(context, R.layout.floating_view, null);
           Button scrollButton = floatingView.findViewById(R.id.scrollBtn);
         // The button receives every touch, so it holds the listener; a tap that the listener
         // leaves unconsumed starts scrolling when stopped (message 1) and stops it when running (3).
         scrollButton.setOnTouchListener(touchListener);
         scrollButton.setOnClickListener(v -> handler.sendEmptyMessage(state == 2 ? 3 : 1));

      }

      // Always starts in state 3, the not-playing icon.
      state = 3;

      setPlaying(false);

      // Adding an already attached view throws, so show must not run twice without removeView.
      windowManager.addView(floatingView, layoutParams);

   }

   // The code that handles the button positioning.
  private View.OnTouchListener touchListener = new View.OnTouchListener() {

      // When the long press timeout hits we consider it a long press
      // and launch the splash screen.
      private Runnable longPressRunnable
              = new Runnable() {
         @Override
         public void run() {
            longPressed = true;
            launchSplash();
         }
      };

      // Method called on button touch.
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
         switch (motionEvent.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
               // Remember where the touch started relative to the button.
               touchOffsetX = layoutParams.x - motionEvent.getRawX();
               touchOffsetY = layoutParams.y - motionEvent.getRawY();

               downX = layoutParams.x;
               downY = layoutParams.y;

               pressTime = System.currentTimeMillis();

               // If no drag starts within the long-press timeout, the splash screen opens.
               getView().postDelayed(longPressRunnable,
                       ViewConfiguration.getLongPressTimeout());
               dragging = false;
               longPressed = false;

               // Returns false so a tap is not consumed by this listener.
               return false;

            case MotionEvent.ACTION_MOVE:
               layoutParams.x = (int) (motionEvent.getRawX() + touchOffsetX);
               layoutParams.y = (int) (motionEvent.getRawY() + touchOffsetY);

               // The move counts as a drag once the button moved at least the
               // touch slop on either axis; then the view is moved and we return true.
               int slop = ViewConfiguration.get(context).getScaledTouchSlop();
               if (Math.abs(downX - layoutParams.x) < slop && Math.abs(downY - layoutParams.y) < slop) {
                  return false;
               }

               // Only a move past the slop cancels the pending long press; jitter within it does not.
               if (!dragging) {
                  getView().removeCallbacks(longPressRunnable);
               }

               if (floatingView != null) {
                  windowManager.updateViewLayout(floatingView, layoutParams);
               }

               dragging = true;

               return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
               getView().removeCallbacks(longPressRunnable);

               // A long press or drag consumes the up event so it does not also act as a click;
               // flags are reset for the next gesture.
               if (longPressed || dragging) {
                  longPressed = false;
                  dragging = false;
                  return true;
               }

               return false;

            default:
               break;
         }
         return false;
      }
   };

   public void setCountdownText(String s) {
      ((Button) floatingView.findViewById(R.id.scrollBtn)).setText(s);
   }

   public void onFinish() {
      setCountdownText("");
   }

   public void setPlaying(boolean isPlaying) {
      updateIcon(isPlaying ? 2 : 3);
   }

   public View getView() {
      return floatingView;
   }


   public void setProgress(int progress) {
      if(floatingView != null) {
         CircleProgressbar progressBar = floatingView.findViewById(R.id.progress);
         progressBar.setProgress(progress);
      }
   }


   public void updatePlayPauseIcon(boolean isPlaying) {
      if (floatingView != null) {
         View ivPlay = floatingView.findViewById(R.id.iv_play);
         View ivPause = floatingView.findViewById(R.id.iv_pause);
         CircleProgressbar circleProgressbar = floatingView.findViewById(R.id.progress);
         if (isPlaying) {
            ivPlay.setVisibility(View.VISIBLE);
            ivPause.setVisibility(View.GONE);
            circleProgressbar.setVisibility(View.VISIBLE);
         } else {
            ivPlay.setVisibility(View.GONE);
            ivPause.setVisibility(View.VISIBLE);
            circleProgressbar.setVisibility(View.GONE);
         }
      }
   }

}
