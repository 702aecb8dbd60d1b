package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.dy;
import android.support.v7.widget.er;
import android.view.View;

/**
 * Gives every item the same gap on all four sides, so adjacent items are separated by twice the
 * spacing.
 */
public final class SpacingDecoration extends dy {
	private int spacing;

	public SpacingDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public final void a(Rect outRect, View view, RecyclerView parent, er state) {
		super.a(outRect, view, parent, state);
		outRect.top = spacing;
		outRect.left = spacing;
		outRect.right = spacing;
		outRect.bottom = spacing;
	}
}
