/*
 * Reacts to an animation on the address album screen: at the start the list loses its padding, and
 * at the end the bottom bar is removed from the layout.
 */
package com.prisario.gallery.activity;

import android.view.View;
import android.view.animation.Animation;

import com.lb.library.AnimationListenerAdapter;

final class AddressAlbumAnimationListener extends AnimationListenerAdapter {
    final AddressAlbumActivity activity;

    AddressAlbumAnimationListener(AddressAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        activity.recyclerView.setPadding(0, 0, 0, 0);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // GONE, not INVISIBLE, so the bar stops taking layout space once the animation finishes.
        activity.mainBottom.setVisibility(View.GONE);
    }
}
