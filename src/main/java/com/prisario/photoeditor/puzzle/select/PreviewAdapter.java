/*
 * Supplies full-screen preview pages for a list of image paths to the recycling pager, binding
 * each page to its path and to whether the selection already holds that path.
 */
package com.prisario.photoeditor.puzzle.select;

import android.view.LayoutInflater;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.view.viewpager.RecyclingPagerAdapter;
import com.prisario.photoeditor.view.viewpager.PageHolder;

import java.util.List;

final class PreviewAdapter extends RecyclingPagerAdapter {
    private List paths;
    final PreviewPanel panel;
    private LayoutInflater inflater;

    public PreviewAdapter(PreviewPanel panel, LayoutInflater inflater) {
        this.panel = panel;
        this.inflater = inflater;
    }

    public final void setPaths(List paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    public final void clear() {
        // Nothing happens when paths is null or already empty; otherwise the list is dropped and
        // the pager is told to refresh.
        if (paths != null) {
            if (paths.isEmpty()) {
                return;
            }
            paths = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public final PageHolder createItem() {
        return new PreviewPageHolder(panel, inflater.inflate(R.layout.item_preview_image, null));
    }

    @Override
    public final void attachItem(PageHolder viewHolder) {
        if (paths != null) {
            String imagePath = (String) paths.get(viewHolder.getPosition());
            // Looked up at attach time so a page shows the current selection state.
            boolean isSelected = panel.activity.getSelectionManager().getSelectedImages().contains(imagePath);
            PreviewPageHolder previewHolder = ((PreviewPageHolder) viewHolder);
            previewHolder.bind(imagePath, isSelected);
        }
    }

    @Override
    public final boolean isItemChanged(PageHolder holder) {
        // True when the holder's bound path differs from the path now at its position, so a
        // recycled page gets rebound; paths must be non-null here.
        return !((String) paths.get(holder.getPosition())).equals(((PreviewPageHolder) holder).path);
    }

    @Override
    public final int getCount() {
        // Zero after clear, which DismissPreviewListener calls when the preview closes.
        return paths != null ? paths.size() : 0;
    }
}
