/*
 * Feeds image file paths to the grid RecyclerView, one ImageViewHolder per cell bound to the path
 * at its position; setItems swaps the list and redraws the grid.
 */
package com.prisario.photoeditor.puzzle.select;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import image.photoedit.photogallery.R;

import java.util.List;

final class ImageGridAdapter extends RecyclerView.Adapter {
    final ImageGridPanel panel;
    private LayoutInflater inflater;
    /**
     * Package-visible because ImageViewHolder passes this same list to the preview, so preview
     * page positions match grid positions.
     */
    List items;

    ImageGridAdapter(ImageGridPanel panel, LayoutInflater inflater) {
        this.panel = panel;
        this.inflater = inflater;
    }

    final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // Null before the first load completes, giving an empty grid.
        return items != null ? items.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(panel, inflater.inflate(R.layout.item_select_image, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder vh = (ImageViewHolder) holder;
        vh.bind((String) this.items.get(position));
    }
}
