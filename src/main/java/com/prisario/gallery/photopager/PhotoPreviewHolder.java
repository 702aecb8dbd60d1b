/*
 * One preview page that shows an image or video in a zoomable view capped at 6x. bindImage picks
 * the plain or rotated loader from the entity's orientation. A tap on the video icon shares the
 * video's path, and any other tap toggles the host screen's bars, depending on which of the two
 * preview activities hosts it.
 */
package com.prisario.gallery.photopager;

import android.view.View;
import android.widget.ImageView;

import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.imageload.ImageLoader;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import image.photoedit.photogallery.R;

public final class PhotoPreviewHolder extends PageHolder implements View.OnClickListener {
	public ImageEntity image;
	private BaseActivity activity;
	public ImageView videoIcon;
	public ScaleImageView imageView;

	 /**
	  * Package-private, so pages are created through PhotoPreviewAdapter.createHolder.
	  */
	 PhotoPreviewHolder(BaseActivity activity, View view) {
		super(view);
		this.activity = activity;
		videoIcon = (ImageView) view.findViewById(R.id.preview_video_icon);
		videoIcon.setOnClickListener(this);
		imageView = (ScaleImageView) view.findViewById(R.id.preview_image_view);
		imageView.setOnClickListener(this);
		imageView.setMaxScale(6.0f);
	}

	final void bindImage(ImageEntity image) {
		this.image = image;
		// The play icon is shown for videos only.
		videoIcon.setVisibility(image.isVideo() ? View.VISIBLE : View.GONE);
		// An orientation of 0 loads as stored. Any other value uses the rotated loader.
		if (image.getOrientation() == 0) {
			ImageLoader.loadScaleImage(activity, image, imageView);
		} else {
			ImageLoader.loadScaleImageRotated(activity, image, imageView);
		}
		// Zoom is turned on for images only.
		if (image.isImage()) {
			imageView.setZoomEnabled(true);
		} else {
			imageView.setZoomEnabled(false);
		}
	}

	/**
	 * Always uses the rotated loader and leaves the video icon and zoom settings as the last
	 * bindImage left them.
	 */
	final void bindOriginalImage(ImageEntity image) {
		this.image = image;
		ImageLoader.loadScaleImageRotated(activity, image, imageView);
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.preview_video_icon) {
			ImageActions.shareVideo(activity, image.getPath());
		} else if (activity instanceof PhotoPreviewActivity) {
			((PhotoPreviewActivity) activity).toggleControls();
		} else if (activity instanceof PhotoPreviewIntentActivity) {
			((PhotoPreviewIntentActivity) activity).toggleBars();
		}
	}

}
