/*
 * Row view for one selected image: bind loads the thumbnail for the path, and the delete button
 * removes that row from the panel's selection.
 */
package com.prisario.photoeditor.puzzle.select;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.bitmap.StickerImageLoader;

final class SelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final SelectPanel panel;
    private ImageView removeButton;
    private ImageView thumbnail;

    SelectViewHolder(SelectPanel selectPanel, View view) {
        super(view);
        this.panel = selectPanel;
        this.thumbnail = (ImageView) view.findViewById(R.id.select_item_image);
        this.removeButton = (ImageView) view.findViewById(R.id.select_item_delete);
        this.removeButton.setOnClickListener(this);
    }

    final void bind(String str) {
        StickerImageLoader.loadThumbnail(this.thumbnail, str);
    }

    @Override
    public final void onClick(View view) {
        // getAdapterPosition is -1 when the holder no longer maps to a row, as during a removal
        // animation, so a repeated tap cannot remove a wrong item. The removal comes before
        // notifyItemRemoved so that the adapter's count already matches.
        if (getAdapterPosition() != -1) {
            SelectAdapter selectAdapter = this.panel.adapter;
            int position = getAdapterPosition();
            selectAdapter.panel.selectedImages.removeAt(position);
            selectAdapter.notifyItemRemoved(position);
            this.panel.updateCount();
        }
    }
}
