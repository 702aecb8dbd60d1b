/*
 * Feeds a list of ImageEntity objects to the pager, one PhotoPreviewHolder per page. It decides
 * that a page is stale when the entity now at its position no longer equals the entity it shows.
 * It can also reload a page on screen through refreshPosition.
 */
package com.prisario.gallery.photopager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import image.photoedit.photogallery.R;

import java.util.Iterator;
import java.util.List;

public final class PhotoPreviewAdapter extends PhotoPagerAdapter {

	private BaseActivity activity;
	private List images;

	public PhotoPreviewAdapter(BaseActivity activity, List images) {
		this.activity = activity;
		this.images = images;
	}

	@Override
	public final int getCount() {
		return images.size();
	}

	@Override
	public final void bindHolder(PageHolder holder) {
		PhotoPreviewHolder photoPreviewHolder = (PhotoPreviewHolder) holder;
		photoPreviewHolder.bindImage((ImageEntity) images.get(photoPreviewHolder.getPosition()));
	}

	/**
	 * Reloads each live page at this position with the rotated loader, keeping the same entity. If
	 * that page is not currently created, nothing happens.
	 */
	public final void refreshPosition(int position) {
		for (Iterator iterator = getItems().iterator(); iterator.hasNext();) {
			PhotoPreviewHolder holder = (PhotoPreviewHolder) iterator.next();
			if (holder.getPosition() == position) {
				holder.bindOriginalImage(holder.image);
			}
		}
	}

	@Override
	public final boolean isItemChanged(PageHolder holder) {
		PhotoPreviewHolder holder2 = (PhotoPreviewHolder) holder;
		// getItemPosition checks the position against the count before calling this, so the get
		// stays in range. Equality follows ImageEntity.equals.
		return !((ImageEntity) images.get(holder2.getPosition())).equals(holder2.image);
	}

	@Override
	public final PageHolder createHolder() {
		return new PhotoPreviewHolder(activity, activity.getLayoutInflater().inflate(R.layout.item_photo_preview, null));
	}

}
