/*
 * Shows one grid cell for an image path and turns taps into actions: the small preview button
 * opens the full-screen preview at this cell, and a tap on the cell either returns the image to
 * the caller in pick mode or adds it to the selection bar unless that is full.
 */
package com.prisario.photoeditor.puzzle.select;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.PuzzleActivityManager;
import com.prisario.photoeditor.puzzle.bitmap.StickerImageLoader;
import com.lb.library.ToastUtil;

import java.io.File;

final class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final ImageGridPanel panel;
    private ImageView thumbnail;
    private ImageView previewButton;
    private String path;

    ImageViewHolder(ImageGridPanel panel, View view) {
        super(view);
        this.panel = panel;
        thumbnail = (ImageView) view.findViewById(R.id.image_thumbnail);
        previewButton = (ImageView) view.findViewById(R.id.image_preview);
        view.setOnClickListener(this);
        if (this.panel.pickMode) {
            previewButton.setVisibility(View.GONE);
            // In pick mode the preview button is hidden and gets no click listener, so only cell
            // taps reach onClick.
            return;
        }
        previewButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (view == previewButton) {
            // getAdapterPosition() is the position of this cell, which becomes the first page of the
            // preview.
            panel.activity.showPreview(panel.adapter.items, getAdapterPosition());
        } else if (panel.pickMode) {
            PuzzleSelectActivity activity = panel.activity;
            Intent intent = new Intent();
            // The result carries a file URI built from the bound path.
            intent.setData(Uri.fromFile(new File(path)));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else if (panel.selectionBar.getSelectedImages().isFull()) {
            // When the selection is full nothing is added; only a toast is shown.
            ToastUtil.showToast(panel.activity, R.string.select_limit_reached);
        } else {
            PuzzleActivityManager.clearExtras();
            panel.selectionBar.addImage(path);
        }
    }

    final void bind(String path) {
        // Stored so onClick acts on the path this recycled holder currently shows.
        this.path = path;
        StickerImageLoader.loadThumbnail(thumbnail, path);
    }
}
