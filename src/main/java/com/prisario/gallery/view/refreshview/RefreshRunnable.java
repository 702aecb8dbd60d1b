/*
 * Posted by RefreshBaseView when a refreshing header is scrolled. It runs a 300 ms ANIM_IDLE
 * animation that collapses the header back to hidden.
 */
package com.prisario.gallery.view.refreshview;

final class RefreshRunnable implements Runnable {
	final RefreshBaseView refreshView;

	RefreshRunnable(RefreshBaseView temp) {
		refreshView = temp;
	}

	@Override
	public final void run() {
		refreshView.startAnimation(300, RefreshBaseView.ANIM_IDLE);
	}
}
