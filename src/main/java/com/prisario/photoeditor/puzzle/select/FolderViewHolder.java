/*
 * Shows one folder row (cover thumbnail, name, image count) and, when tapped, passes the bound
 * folder to the activity, which closes the drawer and loads that folder's images.
 */
package com.prisario.photoeditor.puzzle.select;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.bitmap.StickerImageLoader;

final class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final FolderListPanel panel;
    private PhotoFolder folder;
    private TextView nameView;
    private TextView countView;
    private ImageView cover;

    FolderViewHolder(FolderListPanel panel, View view) {
        super(view);
        this.panel = panel;
        // The whole row is the click target.
        view.setOnClickListener(this);
        cover = (ImageView) view.findViewById(R.id.folder_cover);
        nameView = (TextView) view.findViewById(R.id.folder_name);
        countView = (TextView) view.findViewById(R.id.folder_count);
    }

    final void bind(PhotoFolder folder) {
        // Kept so onClick reports whichever folder this recycled holder currently shows.
        this.folder = folder;
        StickerImageLoader.loadThumbnail(cover, folder.getCoverPath());
        nameView.setText(folder.getName());
        // A count of 8 appears as " (8)" after the name.
        countView.setText(" (" + folder.getImageCount() + ")");
    }

    @Override
    public final void onClick(View view) {
        panel.activity.onFolderSelected(folder);
    }
}
