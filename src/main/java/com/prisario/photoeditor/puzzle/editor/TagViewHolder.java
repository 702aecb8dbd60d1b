/*
 * Holds one tag row's icon, name and selection mark, and forwards row clicks to the popup's
 * adapter as a new selection. Clicks are ignored while the popup's supportsOpenGl flag is false.
 */
package com.prisario.photoeditor.puzzle.editor;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import image.photoedit.photogallery.R;

final class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final PuzzleMenuPopup panel;
    private ImageView icon;
    private TextView label;
    private View selectedMark;

    public TagViewHolder(PuzzleMenuPopup panel, View view) {
        super(view);
        this.panel = panel;
        icon = (ImageView) view.findViewById(R.id.tag_icon);
        label = (TextView) view.findViewById(R.id.tag_name);
        selectedMark = view.findViewById(R.id.tag_selected);
        view.setOnClickListener(this);
    }

    public final void bind(int iconId, int labelId, boolean selected) {
        icon.setImageResource(iconId);
        label.setText(labelId);
        // 0 is View.VISIBLE and 8 is View.GONE, so an unselected row's mark takes no space.
        selectedMark.setVisibility(selected ? 0 : 8);
    }

    @Override
    public final void onClick(View view) {
        if (!panel.supportsOpenGl) {
            return;
        } else {
            panel.adapter.setSelected(getAdapterPosition());
        }
    }
}
