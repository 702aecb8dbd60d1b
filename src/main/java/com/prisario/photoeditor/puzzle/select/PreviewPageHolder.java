/*
 * One preview page holding a zoomable photo and a select box. Tapping the photo closes the
 * preview; tapping the box adds the page's image to the shared selection and closes the preview,
 * unless the selection is full, in which case only a toast appears.
 */
package com.prisario.photoeditor.puzzle.select;

import android.view.View;
import android.widget.ImageView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.PuzzleActivityManager;
import com.prisario.photoeditor.puzzle.bitmap.StickerImageLoader;
import com.prisario.photoeditor.view.photoview.PhotoView;
import com.prisario.photoeditor.view.viewpager.PageHolder;
import com.lb.library.ToastUtil;

final class PreviewPageHolder extends PageHolder implements View.OnClickListener {
    final PreviewPanel panel;
    private PhotoView photo;
    private View selectBox;

    String path;

    public PreviewPageHolder(PreviewPanel panel, View view) {
        super(view);
        this.panel = panel;
        photo = (PhotoView) view.findViewById(R.id.preview_photo);
        selectBox = view.findViewById(R.id.preview_select);
        photo.setZoomable(true);
        // CENTER_INSIDE scales large images down to fit and leaves smaller ones at their own size.
        photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        photo.setOnClickListener(this);
        selectBox.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (view == photo) {
            panel.hide();
        } else if (panel.activity.getSelectionManager().getSelectedImages().isFull()) {
            ToastUtil.showToast(panel.activity, R.string.select_limit_reached);
        } else {
            PuzzleActivityManager.clearExtras();
            // Marked selected before the preview closes so the box shows the new state during the
            // exit animation.
            selectBox.setSelected(true);
            panel.activity.getSelectionManager().addImage(path);
            panel.hide();
        }
    }

    public final void bind(String imagePath, boolean isSelected) {
        // Cleared first so a recycled page does not keep showing its earlier image while the new
        // one loads.
        photo.setImageDrawable(null);
        photo.setTag(null);
        path = imagePath;
        selectBox.setSelected(isSelected);
        StickerImageLoader.loadImage(photo, imagePath);
    }
}
