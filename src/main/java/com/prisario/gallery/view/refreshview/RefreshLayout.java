/*
 * A concrete pull-to-refresh view whose header is inflated from a layout holding a text view for
 * photo and video counts. While pulling, updateHeaderParams uses the offset as the header's top
 * margin and sets the state to pulling once the header is fully out (offset 0 or more), and back
 * to idle below that. On release, startRefresh hides the header if the state is still idle, and
 * otherwise opens it fully and marks it refreshing.
 */
package com.prisario.gallery.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import image.photoedit.photogallery.R;

public class RefreshLayout extends RefreshBaseView  {
	private TextView sizeTextView;

	public RefreshLayout(Context context) {
		super(context);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setPhotoVideoSize(int photoSize, int videoSize) {
		// The format string takes the photo count and then the video count.
		sizeTextView.setText(String.format(context.getString(R.string.photo_video_size), photoSize, videoSize));
	}

	@Override
	protected final View createHeaderView() {
		// Runs from the superclass constructor. sizeTextView has no initializer, so the value set
		// here is kept.
		View headerView = LayoutInflater.from(context).inflate(R.layout.layout_photo_refresh_header, null);
		sizeTextView = (TextView) headerView.findViewById(R.id.header_size);
		return headerView;
	}

	@Override
	protected final void updateHeaderParams(LinearLayout.LayoutParams layoutParams, int offset) {
		layoutParams.topMargin = offset;
		if (offset < 0) {
			if (refreshState != STATUS_IDLE) {
				setStateIdle();
			}
		} else if (refreshState != STATUS_PULLING) {
			setStatePulling();
		}
	}

	@Override
	protected final void startRefresh() {
		if (refreshState == STATUS_IDLE) {
			startAnimation(500, ANIM_UP);
		} else {
			startAnimation(300, ANIM_DOWN);
			setStateRefreshing();
			if (refreshCallback != null) {
				setStateLoading();
			}
		}

	}

}
