/*
 * A FrameLayout that, when SquareHelper returns a config, first records the size its parent
 * offers. It then passes the two measure specs from computeSize to FrameLayout's own measuring.
 * Without a config it measures normally.
 */
package com.prisario.photoeditor.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

	private final SquareHelper.SquareConfig squareHelper;

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		squareHelper = SquareHelper.obtainConfig(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (squareHelper != null) {
			// getDefaultSize with 0 gives the spec's size under AT_MOST or EXACTLY and 0 under
			// UNSPECIFIED; this is the size computeSize receives.
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
			int[] size = squareHelper.computeSize(getMeasuredWidth(), getMeasuredHeight());
			super.onMeasure(size[0], size[1]);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
