/*
 * Applies image results to one ImageView that is held weakly, so a pending request does not keep
 * the view alive. Each result is checked against the url tag set in onPrepare. A recycled view
 * that has since asked for another url therefore ignores an older bitmap or failure.
 */
package com.prisario.appwall.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import image.photoedit.photogallery.R;
import com.lb.library.ObjectUtils;

import java.lang.ref.WeakReference;

public final class ViewImageCallback implements ImageCallback {

	private WeakReference viewRef;
	private Drawable placeholder;

	public ViewImageCallback(ImageView view, Drawable drawable) {
		viewRef = new WeakReference(view);
		placeholder = drawable;
	}

	@Override
	public final void onLoading() {
		ImageView view = (ImageView) viewRef.get();
		if (view != null)
			view.setImageDrawable(placeholder);
	}

	@Override
	public final void onPrepare(String url) {
		ImageView view = (ImageView) viewRef.get();
		if (view != null)
			view.setTag(R.id.imageUrlTag, url);
	}

	@Override
	public final void onLoaded(String url, Bitmap bitmap) {
		ImageView view = (ImageView) viewRef.get();
		// For example, a view now tagged with url b ignores a late bitmap for url a, so it never
		// shows the wrong image.
		if (view != null && ObjectUtils.equals(url, view.getTag(R.id.imageUrlTag)))
			view.setImageBitmap(bitmap);
	}

	@Override
	public final void onFailed(String url) {
		ImageView view = (ImageView) viewRef.get();
		// The same tag check keeps a stale failure from replacing a newer image with the
		// placeholder.
		if (view != null && ObjectUtils.equals(url, view.getTag(R.id.imageUrlTag))) {
			view.setImageDrawable(placeholder);
			view.setTag(null);
		}
	}
}
