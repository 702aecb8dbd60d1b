/*
 * Feeds a list of PhotoFolder objects to the folder RecyclerView, creating one FolderViewHolder
 * per row and binding it to the folder at that position; setFolders replaces the whole list and
 * redraws every row.
 */
package com.prisario.photoeditor.puzzle.select;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import image.photoedit.photogallery.R;

import java.util.List;

final class FolderAdapter extends RecyclerView.Adapter {
    private List folders;
    final FolderListPanel panel;
    private LayoutInflater inflater;

    FolderAdapter(FolderListPanel panel, LayoutInflater inflater) {
        this.panel = panel;
        this.inflater = inflater;
    }

    final void setFolders(List folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // A null list, as before the first load finishes, shows no rows.
        return folders != null ? folders.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, since RecyclerView attaches rows itself.
        return new FolderViewHolder(panel, inflater.inflate(R.layout.item_select_folder, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder vh = (FolderViewHolder) holder;
        vh.bind((PhotoFolder) this.folders.get(position));
    }
}
