/*
 * Lists a fixed set of 26 tags, each drawn from PuzzleResources by position, and keeps one
 * selected row highlighted. Clicks arrive from TagViewHolder through setSelected. It redraws the
 * old and new rows and passes the index on to the popup's cell.
 */
package com.prisario.photoeditor.puzzle.editor;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import image.photoedit.photogallery.R;

final class TagAdapter extends RecyclerView.Adapter {

    final PuzzleMenuPopup popup;
    private int selected = 0;
    private LayoutInflater inflater;

    public TagAdapter(PuzzleMenuPopup paramGroup, LayoutInflater paramLayoutInflater) {
        this.popup = paramGroup;
        this.inflater = paramLayoutInflater;
    }

    @Override
    public final int getItemCount() {
        // Positions 0 to 25 must all be valid indexes for PuzzleResources.getTypeIcon and
        // getTypeName.
        return 26;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
        return new TagViewHolder(popup, inflater.inflate(R.layout.puzzle_tag_item, viewgroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TagViewHolder) holder).bind(PuzzleResources.getTypeIcon(position), PuzzleResources.getTypeName(position), selected == position);
    }

    public final void setSelected(int it) {
        // Selecting the current index again does nothing, so no redraw or cell update follows.
        if (selected != it) {
            int i = selected;
            selected = it;
            notifyItemChanged(i);
            notifyItemChanged(selected);
            popup.cell.setTemplateIndex(it);
        }
    }
}
