/*
 * Reports an upward fling over this layout to a SlideUpListener. onLayout records the measured
 * height. onInterceptTouchEvent feeds every touch to a GestureDetector, whose onFling calls
 * onSlideUp when the finger has travelled up at least a fifth of that height.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SlideUpLayout extends LinearLayout {

  public GestureDetector gestureDetector;
  private int height;
  private SlideUpListener listener;

  public interface SlideUpListener {

    void onSlideUp();
  }

  public SlideUpLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    initGesture();
  }

  private void initGesture() {
    this.gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        // Start Y minus end Y is positive for upward motion. For example, a layout 1000 px tall
        // needs at least 200 px of upward travel.
        double rawY = (double) (motionEvent.getRawY() - motionEvent2.getRawY());
        double viewHeight = (double) height;
        Double.isNaN(viewHeight);
        if (rawY >= viewHeight * 0.2d && listener != null) {
          listener.onSlideUp();
          return true;
        }
        return false;
      }
    });
  }

  public void setListener(SlideUpListener slideUpListener) {
    this.listener = slideUpListener;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
    // The children keep each touch unless the detector handles it, as in an accepted fling.
    return this.gestureDetector.onTouchEvent(motionEvent);
  }

  @Override
  protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
    super.onLayout(z, i, i2, i3, i4);
    this.height = getMeasuredHeight();
  }
}
