/*
 * Holds one image cell of ImageListAdapter. It loads the thumbnail, shows a duration label for
 * entries that are not images, and shows the select marker in selection mode. A tap on the marker
 * toggles that image, a tap on the cell opens the preview, and a long press starts selection mode.
 * bind must run before any click, since the handlers use the stored image and child index.
 */
package com.prisario.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.actions.DateFormatUtils;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.imageload.ImageLoader;

import image.photoedit.photogallery.R;

import java.util.List;

final class SelectableImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    ImageEntity image;
    ImageView thumbnail;
    ImageView selectView;
    LinearLayout markView;
    TextView timeView;
    /**
     * Child index within the group, used to find the adapter position of the group header.
     */
    private int position;
    final ImageListAdapter owner;

    SelectableImageHolder(ImageListAdapter imageListAdapter, View view) {
        super(view);
        this.owner = imageListAdapter;
        this.thumbnail = (ImageView) view.findViewById(R.id.item_image_view);
        this.selectView = (ImageView) view.findViewById(R.id.item_image_select);
        this.markView = (LinearLayout) view.findViewById(R.id.item_image_mark_view);
        this.timeView = (TextView) view.findViewById(R.id.item_image_mark_time);
        this.selectView.setOnClickListener(this);
        this.itemView.setOnClickListener(this);
        this.itemView.setOnLongClickListener(this);
    }

    final void bind(ImageEntity imageEntity, int i) {
        this.image = imageEntity;
        this.position = i;
        ImageLoader.loadImage(this.owner.activity, imageEntity, this.thumbnail);
        if (imageEntity.isImage()) {
            this.markView.setVisibility(View.GONE);
        } else {
            this.timeView.setText(DateFormatUtils.formatDuration(imageEntity.getDuration()));
            this.markView.setVisibility(View.VISIBLE);
        }
        // Selection state is redrawn after the image changes, because a reused holder may still
        // show the marker of its previous image.
        updateSelectState();
    }

    final void updateSelectState() {
        if (this.owner.selection.isSelectMode()) {
            this.selectView.setVisibility(View.VISIBLE);
            this.selectView.setSelected(this.owner.selection.isSelected(this.image));
            return;
        }
        this.selectView.setVisibility(View.GONE);
    }

    @Override
    public final void onClick(View view) {
        if (view == this.selectView) {
            boolean z = !view.isSelected();
            this.owner.selection.setSelected(this.image, z);
            view.setSelected(z);
            // Adapter position minus child index minus one is the position of the group header: a
            // child at index 2 that sits at position 8 has its header at 5. Only that header is
            // rebound with the "check" payload so its select-all label can change; the marker
            // itself was set just above.
            this.owner.notifyItemChanged((this.getAdapterPosition() - this.position) - 1, "check");
            return;
        }
        // The preview gets the flattened list of all sections and this image's index in that list.
        List allImages = this.owner.getAllImages();
        if (this.owner.selection.isSelectMode()) {
            // In selection mode the preview is given the shared selection manager; otherwise it is
            // given the adapter's group.
            PhotoPreviewActivity.startFromSelector(this.owner.activity, allImages, this.owner.selection, allImages.indexOf(this.image));
        } else {
            PhotoPreviewActivity.startFromActivity(this.owner.activity, allImages, allImages.indexOf(this.image), this.owner.group);
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        // A long press during selection mode does nothing further; returning true consumes it so
        // no click follows.
        if (!this.owner.selection.isSelectMode()) {
            this.owner.selection.setSelectMode(true);
            this.owner.selection.setSelected(this.image, true);
            this.owner.notifySelectionChanged();
        }
        return true;
    }
}
