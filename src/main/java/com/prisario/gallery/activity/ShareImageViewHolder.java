/*
 * Cell for one selectable image or video on the share screen: bind shows the thumbnail, its aspect
 * ratio and its selection mark, and a click flips that item's selection in the activity's
 * selector.
 */
package com.prisario.gallery.activity;

import android.view.View;
import android.widget.ImageView;

import com.prisario.gallery.adapter.HeaderHolder;
import com.prisario.gallery.imageload.ImageLoader;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.square.AspectRatio;
import com.prisario.gallery.view.square.SquareFrameLayout;

import image.photoedit.photogallery.R;

/**
 * ViewHolder for a selectable image
 */
final class ShareImageViewHolder extends HeaderHolder implements View.OnClickListener {
    final ShareActivity activity;
    private ImageEntity entity;
    private ImageView imageView;
    private ImageView selectView;
    private ImageView videoIcon;
    private SquareFrameLayout layout;

    ShareImageViewHolder(ShareActivity activity, View view) {
        super(view);
        this.activity = activity;
        layout = (SquareFrameLayout) view.findViewById(R.id.square_layout);
        imageView = (ImageView) view.findViewById(R.id.item_image_view);
        selectView = (ImageView) view.findViewById(R.id.item_image_select);
        videoIcon = (ImageView) view.findViewById(R.id.video_icon);
        itemView.setOnClickListener(this);
    }

    final void bind(ImageEntity entity) {
        this.entity = entity;
        // The cell's shape follows the image's own ratio from ShareActivity.getAspectRatio.
        layout.setAspectRatio(AspectRatio.create(1, ShareActivity.getAspectRatio(this.entity)));
        selectView.setSelected(activity.selector.isSelected(this.entity));
        // The video badge is shown only for video entities.
        videoIcon.setVisibility(this.entity.isVideo() ? View.VISIBLE : View.GONE);
        ImageLoader.loadImage(activity, this.entity, imageView);
    }

    @Override
    public final void onClick(View v) {
        // The new state is read from the mark, so the mark and the selector must agree; bind keeps
        // them in step.
        boolean select = !selectView.isSelected();
        activity.selector.setSelected(entity, select);
        selectView.setSelected(select);
        // The selection count is refreshed only after both the selector and the mark have changed.
        ShareActivity.updateSelectCount(activity);
    }
}
