/*
 * Binds album groups into a strip of cards, each as wide as a fraction of the screen. Each cover
 * is loaded with Glide, and the selection overlay is drawn inline during every bind. Payloads are
 * ignored, so any refresh repeats the whole bind, including the image load. Selection state comes
 * from a GroupSelector passed in by the caller. AlbumHeaderHolder changes that selection and then
 * rebinds everything with notifyDataSetChanged.
 */
package com.prisario.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.prisario.gallery.ads.GroupSelector;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.imageload.RotateTransformation;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtils;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AlbumHeaderAdapter extends HeaderAdapter {
	BaseActivity activity;
	private LayoutInflater inflater;
	private List groups;
	GroupSelector selection;

	public AlbumHeaderAdapter(BaseActivity activity, GroupSelector selection) {
		this.activity = activity;
		this.selection = selection;
		inflater = this.activity.getLayoutInflater();
	}

	@Override
	public final void bindItemHolder(HeaderHolder holder, int position, List payload) {
		AlbumHeaderHolder albumHeaderHolder = (AlbumHeaderHolder) holder;
		boolean isLandscape = ScreenUtils.isLandscape(activity);
		int padding = DensityUtil.dp2px(activity, 4.0f);
		// The card width is the screen width minus four 4dp gaps, divided by 2.5 in portrait or
		// 3.5 in landscape, so that many cards fit across. For example, a 1080px screen with 10px
		// padding gives (1080 - 40) / 2.5 = 416px.
		int width = (int) (((double) (ScreenUtils.getScreenWidth(activity) - (padding * 4))) / (isLandscape ? 3.5d : 2.5d));
		// This cast requires the parent of the square layout to be a LinearLayout.
		LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) albumHeaderHolder.layout.getLayoutParams();
		imageParams.width = width;
		// -2 is WRAP_CONTENT.
		imageParams.height = -2;
		GroupEntity groupEntity = (GroupEntity) groups.get(position);
		BaseActivity baseActivity = activity;
		// A non-zero orientation adds a RotateTransformation. In both cases the RESOURCE disk
		// strategy caches the decoded, transformed image, and placeholder and error drawables
		// cover loading and failure.
		ImageView imageView = albumHeaderHolder.image;
		(groupEntity.getOrientation() != 0 ?
				Glide.with(baseActivity).load(groupEntity.getPath()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.image_placeholder).transform(new BitmapTransformation[]{new RotateTransformation(baseActivity, groupEntity.getOrientation())})
				: Glide.with(baseActivity).load(groupEntity.getPath()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.image_placeholder)).error(R.drawable.image_error).into(imageView);
		albumHeaderHolder.extraView.setText("(" + groupEntity.getCount() + ")");
		albumHeaderHolder.titleView.setText("" + groupEntity.getBucketName());
		albumHeaderHolder.group = groupEntity;
		// Ids 4 and 1 are dimmed to 0.2 alpha and never checked, while other groups show the
		// selector's state. Outside selection mode, the overlay is hidden and alpha is reset,
		// because cards are recycled.
		if (selection.isSelectionMode()) {
			albumHeaderHolder.checkedView.setVisibility(View.VISIBLE);
			boolean isSelected = selection.isSelected(groupEntity);
			if (groupEntity.getId() == 4 || groupEntity.getId() == 1) {
				albumHeaderHolder.checkedView.setAlpha(0.2f);
				albumHeaderHolder.titleView.setAlpha(0.2f);
				albumHeaderHolder.extraView.setAlpha(0.2f);
				albumHeaderHolder.checkedView.setSelected(false);
				return;
			}
			albumHeaderHolder.checkedView.setAlpha(1.0f);
			albumHeaderHolder.titleView.setAlpha(1.0f);
			albumHeaderHolder.extraView.setAlpha(1.0f);
			albumHeaderHolder.checkedView.setSelected(isSelected);
			albumHeaderHolder.itemView.setSelected(selection.isSelected(groupEntity));
			return;
		}
		albumHeaderHolder.checkedView.setVisibility(View.GONE);
		albumHeaderHolder.checkedView.setAlpha(1.0f);
		albumHeaderHolder.titleView.setAlpha(1.0f);
		albumHeaderHolder.extraView.setAlpha(1.0f);

	}

	public final void setGroups(List groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public final long getItemId(int position) {
		return (long) position;
	}

	@Override
	public final HeaderHolder createItemHolder(ViewGroup parent, int viewType) {
		return new AlbumHeaderHolder(this, inflater.inflate(R.layout.layout_album_header_item, null));
	}

	@Override
	protected final int getDataCount() {
		return groups != null ? groups.size() : 0;
	}

	public final List getGroups() {
		return groups;
	}

	/**
	 * Counts the groups whose id is neither 1 nor 4. For example, 6 groups including both of those
	 * ids give 4.
	 */
	public final int getNormalCount() {
		if (groups == null) {
			return 0;
		}
		int count = 0;
		Iterator it = new ArrayList(groups).iterator();
		while (it.hasNext()) {
			GroupEntity group = (GroupEntity) it.next();
			if (group.getId() == 1 || group.getId() == 4) {
				count++;
			}
		}
		return groups.size() - count;
	}
}
