/*
 * Bottom-pads the AddressAlbumActivity's recycler view by the title_height dimension once an
 * animation ends, which leaves room below the last items; the start callback does nothing.
 */
package com.prisario.gallery.activity;

import android.view.animation.Animation;

import com.lb.library.AnimationListenerAdapter;

import image.photoedit.photogallery.R;

final class PaddingAnimationListener extends AnimationListenerAdapter {
    final AddressAlbumActivity activity;

    PaddingAnimationListener(AddressAlbumActivity addressAlbumActivity) {
        super();
        this.activity = addressAlbumActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    	AddressAlbumActivity addressAlbumActivity = activity;
        // getDimension returns a float in pixels, and the cast drops the fraction.
        int padding = (int) addressAlbumActivity.getResources().getDimension(R.dimen.title_height);
        addressAlbumActivity.recyclerView.setPadding(0, 0, 0, padding);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    	
    }
}
