/*
 * Shows the panel's current selection as a list. The item count and each row's image path are read
 * live from panel.selectedImages, so callers must notify the adapter after every change to that
 * list.
 */
package com.prisario.photoeditor.puzzle.select;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import image.photoedit.photogallery.R;

final class SelectAdapter extends RecyclerView.Adapter {
    final SelectPanel panel;
    private LayoutInflater inflater;

    SelectAdapter(SelectPanel selectPanel, LayoutInflater inflater) {
        this.panel = selectPanel;
        this.inflater = inflater;
    }

    @Override
    public final int getItemCount() {
        return this.panel.selectedImages.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout whatever the view type; the holder gets the panel so its
        // delete button can edit the selection.
        return new SelectViewHolder(this.panel, this.inflater.inflate(R.layout.item_puzzle_select_bottom, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((SelectViewHolder) viewHolder).bind(this.panel.selectedImages.getImagePath(i));
    }
}
