/*
 * Resizes an image view so its height follows the drawable's aspect ratio at the view's current
 * width; e.g. a 600x300 banner in a 1080-wide view gets height 540.
 */
package com.prisario.appwall.view;

import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

final class ImageHeightAdjuster implements Runnable {

	final ImageGiftView outer;
	final ImageView imageView;

	ImageHeightAdjuster(ImageGiftView outer, ImageView imageView) {
		this.outer = outer;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		Drawable banner = imageView.getDrawable();
		// Skipped when there is no drawable or its intrinsic height is unknown or zero.
		if (banner != null && banner.getIntrinsicHeight() > 0) {
			int imageViewWidth = imageView.getWidth();
			int bannerHeight = (int) ((float) banner.getIntrinsicHeight() / (float) banner.getIntrinsicWidth() * (float) imageViewWidth);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageViewWidth, bannerHeight);
			imageView.setLayoutParams(layoutParams);
		}
	}
}
