/*
 * Contract for a gesture detector that takes a listener, consumes touch events and reports whether
 * scaling is in progress.
 */
package com.prisario.commen.util;

import android.view.MotionEvent;

public interface GestureDetector {
	
	
	public void setOnGestureListener(OnGestureListener gestureListener);
	
	public boolean onTouchEvent(MotionEvent event);
	
	public boolean isScaling();
}
