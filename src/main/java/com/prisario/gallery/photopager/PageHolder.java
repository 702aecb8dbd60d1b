/*
 * Pairs a pager page's view with the position it was bound to.
 */
package com.prisario.gallery.photopager;

import android.view.View;

public class PageHolder {
	public View itemView;
	private int position;

    public PageHolder(View itemView) {
        this.itemView = itemView;
    }

    public final int getPosition() {
		return position;
	}

	public final void setPosition(int position) {
		this.position = position;
	}
}
