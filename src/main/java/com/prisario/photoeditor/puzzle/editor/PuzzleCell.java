/*
 * Holds one photo slot of the puzzle: the picked image, its edit state (filter, rotation, flips)
 * in a GpuFilterTransformation, and one Glide target bound to either an ImageView or a sticker.
 * Each edit changes that state and calls refresh, which reloads the image through
 * StickerImageLoader into the target. Taps on the view or sticker open a PuzzleMenuPopup for this
 * cell, and deleting the sticker asks the activity to remove it.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.prisario.photoeditor.image.filter.FilterFactory;
import com.prisario.photoeditor.puzzle.bitmap.GpuFilterTransformation;
import com.prisario.photoeditor.puzzle.bitmap.StickerImageLoader;
import com.prisario.photoeditor.puzzle.bitmap.StickerBitmapTarget2;
import com.prisario.photoeditor.puzzle.select.SelectImage;
import com.prisario.photoeditor.view.sticker.StickerItem;
import com.prisario.photoeditor.view.sticker.StickerListener;

public final class PuzzleCell implements View.OnClickListener, StickerListener {
    /**
     * Either a BitmapImageViewTarget or a StickerBitmapTarget2; null until bindImageView or
     * bindSticker runs.
     */
    private Target target;
    private PuzzleActivity activity;
    private GpuFilterTransformation imageState;
    private SelectImage image;
    /**
     * Set only on copies; PuzzleActivity.getSelectedCells stops at the first locked cell.
     */
    private boolean locked;
    /**
     * Index passed to FilterFactory for this cell's filter; it goes back to 0 when the image is
     * replaced.
     */
    private int templateIndex;

    public PuzzleCell(PuzzleActivity puzzleActivity, SelectImage selectImage) {
        this.activity = puzzleActivity;
        this.image = selectImage;
        this.imageState = new GpuFilterTransformation(this.activity);
    }

    private void releaseTarget() {
        // Unhooks the old view or sticker so its clicks and deletes no longer reach this cell once
        // a new target is bound.
        if (target != null) {
            if (target instanceof com.bumptech.glide.request.target.ViewTarget) {
                ((com.bumptech.glide.request.target.ViewTarget) target).getView().setOnClickListener(null);
            } else if (target instanceof StickerBitmapTarget2) {
                ((StickerBitmapTarget2) target).getSticker().setStickerListener((StickerListener) null);
            }
            target = null;
        }
    }

    public final ImageView getImageView() {
        if (target == null || !(target instanceof com.bumptech.glide.request.target.ViewTarget)) {
            return null;
        }
        return (ImageView) ((com.bumptech.glide.request.target.BitmapImageViewTarget) target).getView();
    }

    public final void setTemplateIndex(int i) {
        templateIndex = i;
        imageState.setFilter(FilterFactory.create(i, activity));
        refresh();
    }

    public final void bindSticker(Context context, StickerItem stickerItem) {
        releaseTarget();
        stickerItem.setStickerListener(this);
        target = new StickerBitmapTarget2(context.getApplicationContext(), stickerItem);
    }

    public final void bindImageView(ImageView imageView) {
        releaseTarget();
        // A null view leaves the cell with no target.
        if (imageView != null) {
            imageView.setBackgroundColor(-2171170);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(this);
            target = new com.bumptech.glide.request.target.BitmapImageViewTarget(imageView);
        }
    }

    public final void setImagePath(String str) {
        // SelectImage is shared with cells made by copy(), so their path changes too. Every edit
        // resets to a plain, unrotated, unflipped image.
        image.path = str;
        templateIndex = 0;
        imageState.setFilter(null);
        imageState.setRotation(0);
        imageState.setFlipVertical(false);
        imageState.setFlipHorizontal(false);
        refresh();
    }

    public final StickerItem getStickerView() {
        if (target == null || !(target instanceof StickerBitmapTarget2)) {
            return null;
        }
        return ((StickerBitmapTarget2) target).getSticker();
    }

    public final void refresh() {
        // Called after every edit; the loader gets imageState.copy() rather than the live
        // imageState.
        StickerImageLoader.loadWithTransform(this.activity, target, this.image.path, imageState.copy());
    }

    public final void toggleFlipHorizontal() {
        imageState.setFlipHorizontal(!imageState.isFlipHorizontal());
        refresh();
    }

    public final void toggleFlipVertical() {
        imageState.setFlipVertical(!imageState.isFlipVertical());
        refresh();
    }

    public final void rotate90() {
        // A sticker turns on screen through its own matrix, without reloading the bitmap or
        // changing imageState.
        if (target instanceof StickerBitmapTarget2) {
            StickerItem stickerItem = ((StickerBitmapTarget2) target).getSticker();
            PointF pointF = new PointF();
            stickerItem.getCenterPoint(pointF);
            stickerItem.getMappedCenterPoint(pointF, new float[2], new float[2]);
            stickerItem.getMatrix().postRotate(90.0f, pointF.x, pointF.y);
            stickerItem.invalidate();
            return;
        }
        int rotation = imageState.getRotation();
        // Cycles 0, 90, 180, 270: at 270, (270 + 90) % 360 brings it back to 0.
        imageState.setRotation((rotation + 90) % 360);
        refresh();
    }

    public final int getTemplateIndex() {
        return templateIndex;
    }

    public final Context getContext() {
        return activity;
    }

    public final String getImagePath() {
        return image.path;
    }

    @Override
    public final void onStickerClick() {
        // The popup is anchored to the activity's content root.
        new PuzzleMenuPopup(this).show(activity.findViewById(android.R.id.content));
    }

    @Override
    public final void onStickerDelete() {
        activity.removeCell(this);
    }

    public final PuzzleCell copy() {
        // Shares this cell's SelectImage but starts with a fresh edit state and no target, and is
        // marked locked.
        PuzzleCell puzzleCell = new PuzzleCell(activity, image);
        puzzleCell.locked = true;
        return puzzleCell;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void refreshEditor() {
        activity.resetTemplate();
    }

    public final SelectImage getSelectImage() {
        return image;
    }

    @Override
    public final void onClick(View view) {
        // Marks only the tapped view selected among its siblings, so one cell at a time shows as
        // chosen.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            childAt.setSelected(childAt == view);
        }
        new PuzzleMenuPopup(this).show(view);
    }
}
