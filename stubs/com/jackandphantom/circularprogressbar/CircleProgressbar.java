// Small replacement for a circular progress-bar library that no registry here serves: it draws
// the progress (0-100) as an arc.
package com.jackandphantom.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressbar extends View {

   private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private float progress;

   public CircleProgressbar(Context context, AttributeSet attrs) {
      super(context, attrs);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(6);
      paint.setColor(Color.WHITE);
   }

   public void setProgress(float progress) {
      this.progress = progress;
      invalidate();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      float inset = paint.getStrokeWidth() / 2;
      canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90,
              360 * progress / 100, false, paint);
   }
}
