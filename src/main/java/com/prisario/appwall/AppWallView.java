/*
 * Image view that listens to its own clicks and opens the gift wall in the activity that hosts it.
 */
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The app wall's entry in the main screen's title bar: a tap opens the gift wall. Without gifts
 * (nothing loaded, or no server) the tap opens nothing.
 */
public class AppWallView extends ImageView implements View.OnClickListener {

	public AppWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Context context = getContext();
		// Unwraps ContextWrapper layers, such as a themed wrapper around the activity, until an
		// Activity appears. A context that is neither an Activity nor a wrapper ends the loop.
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		// When no activity is found, the tap does nothing.
		if (context instanceof Activity) {
			AppWallManager.getInstance().showGiftWall((Activity) context);
		}
	}
}
