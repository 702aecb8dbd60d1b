/*
 * Gives every item the same gap on all four sides, so neighbouring items end up twice the spacing
 * apart while items at the list's edges get a single spacing.
 */
package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import androidx.recyclerview.widget.RecyclerView.State;
import android.view.View;

public final class SpacingDecoration extends ItemDecoration {
	private int spacing;

	public SpacingDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
		super.getItemOffsets(outRect, view, parent, state);
		outRect.top = spacing;
		outRect.left = spacing;
		outRect.right = spacing;
		outRect.bottom = spacing;
	}
}
