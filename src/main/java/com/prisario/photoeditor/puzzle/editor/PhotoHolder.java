/*
 * Binds one selected image either to a grid ImageView or to a PhotoSticker, and keeps that image's
 * edit settings (filter type, rotation, flips) in a GpuFilterTransformation. Each edit changes the
 * transformation and then calls loadImage, which cancels the current target's pending load and
 * reloads the image path through ImageHelper. setPhotoView or setSticker must run before any edit,
 * because loadImage dereferences the target. Clicking the cell or the sticker opens a
 * PuzzleFilterDialog for this holder, and deleting the sticker asks the activity to remove the
 * holder.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.photoeditor.glfilter.base.MagicFilterFactory;
import com.prisario.photoeditor.puzzle.select.SelectImage;
import com.prisario.photoeditor.puzzle.transformation.GpuFilterTransformation;
import com.prisario.photoeditor.puzzle.transformation.ImageHelper;
import com.prisario.photoeditor.puzzle.transformation.PhotoStickerTarget;
import com.prisario.photoeditor.view.sticker.PhotoSticker;
import com.prisario.photoeditor.view.sticker.Sticker;
import com.lb.library.image.a_2;
import com.lb.library.image.f;

public class PhotoHolder implements View.OnClickListener, Sticker.OnStickerOperationListener {
	private int mFilterType;
	private boolean mMirror;
	/**
	 * Either an f wrapping the ImageView or a PhotoStickerTarget. It is null until setPhotoView or
	 * setSticker runs, and null again after setPhotoView(null).
	 */
	private a_2 mTarget;
	private PuzzleActivity mActivity;
	private SelectImage mSelectImage;
	private GpuFilterTransformation mTransformation;

	public PhotoHolder(PuzzleActivity activity, SelectImage selectImage) {
		this.mActivity = activity;
		this.mSelectImage = selectImage;
		this.mTransformation = new GpuFilterTransformation(null);
	}

	/**
	 * Detaches this holder from the previous view or sticker before a new target is set, so the
	 * old one no longer routes clicks or deletions here.
	 */
	private void clearListener() {
		if (this.mTarget != null) {
			if (this.mTarget instanceof f) {
				((f) this.mTarget).a().setOnClickListener(null);
			} else if (this.mTarget instanceof PhotoStickerTarget) {
				((PhotoStickerTarget) this.mTarget).getDrawableSticker().setOnStickerOperationListener(null);
			}
			this.mTarget = null;
		}
	}

	public void clearSelectView() {
		this.mActivity.resetTemplate();
	}

	/**
	 * The copy shares the same SelectImage instance, so a path change through one holder is seen
	 * by the other. It starts with its own fresh transformation and filter type 0.
	 */
	public PhotoHolder createMirror(int position) {
		PhotoHolder tableItemHolder = new PhotoHolder(this.mActivity, this.mSelectImage);
		tableItemHolder.setmMirror(true);
		return tableItemHolder;
	}

	public void flipHorizontal() {
		this.mTransformation.setFlipHorizontal(!this.mTransformation.isFlipHorizontal());
		loadImage();
	}

	public Context getContext() {
		return this.mActivity;
	}

	public int getFilterType() {
		return this.mFilterType;
	}

	public PhotoSticker getPhotoSticker() {
		if ((this.mTarget != null) && ((this.mTarget instanceof PhotoStickerTarget)))
			return ((PhotoStickerTarget) this.mTarget).getDrawableSticker();
		return null;
	}

	public ImageView getPhotoView() {
		if ((this.mTarget != null) && ((this.mTarget instanceof f)))
			return ((f) this.mTarget).a();
		return null;
	}

	public SelectImage getSelectImage() {
		return this.mSelectImage;
	}

	public boolean isMirror() {
		return this.mMirror;
	}

	public void loadImage() {
		// Throws NullPointerException if no target has been set yet.
		this.mTarget.cancelLoad(null);
		ImageHelper.loadPhoto(this.mTarget, this.mSelectImage.path, this.mTransformation);
	}

	public void onClick(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		for (int i = 0; i < parent.getChildCount(); ++i) {
			View child = parent.getChildAt(i);
			// Only the clicked view among its siblings is marked selected. Dismissing the dialog
			// later calls clearSelectView, which resets the activity's template.
			child.setSelected(child == view);
		}
		new PuzzleFilterDialog(this).show(view);

	}

	public void onStickerClicked() {
		new PuzzleFilterDialog(this).show(this.mActivity.findViewById(android.R.id.content));
	}

	public void onStickerDeleted() {
		this.mActivity.removeHolder(this);
	}

	/**
	 * Unlike setImagePath, this also sets the filter type back to 0 and clears the filter,
	 * rotation and both flips before reloading.
	 */
	public void replaceImageAndReset(String path) {
		this.mSelectImage.path = path;
		this.mFilterType = 0;
		this.mTransformation.setFilter(null);
		this.mTransformation.setRotateDegrees(0);
		this.mTransformation.setFlipVertical(false);
		this.mTransformation.setFlipHorizontal(false);
		loadImage();
	}

	public void rotateDegrees() {
		// A sticker is rotated by 90 degrees about its mapped centre through its own matrix and
		// then redrawn. This path neither reloads the image nor changes the transformation's
		// rotation.
		if ((this.mTarget instanceof PhotoStickerTarget)) {
			PhotoSticker drawableSticker = ((PhotoStickerTarget) this.mTarget).getDrawableSticker();
			PointF mappedCenterPoint = drawableSticker.getMappedCenterPoint();
			drawableSticker.getMatrix().postRotate(90.0F, mappedCenterPoint.x, mappedCenterPoint.y);
			drawableSticker.invalidateSelf();
			return;
		}
		// For a grid cell, the rotation cycles through 0, 90, 180 and 270. For example, 270 + 90 =
		// 360, and 360 % 360 gives 0.
		int degree = (this.mTransformation.getRotateDegrees() + 90) % 360;
		this.mTransformation.setRotateDegrees(degree);
		loadImage();
	}

	public void setFilterType(int filterType) {
		this.mFilterType = filterType;
		// The dialog passes its list position here, so filterType uses the same numbering as
		// FilterTypeHelper.
		this.mTransformation.setFilter(MagicFilterFactory.getFilters(filterType, getContext()));
		loadImage();
	}

	public void setFlipVertical() {
		this.mTransformation.setFlipVertical(!this.mTransformation.isFlipVertical());
		loadImage();
	}

	public void setImagePath(String path) {
		this.mSelectImage.path = path;
		loadImage();
	}

	public void setPhotoView(ImageView imageView) {
		clearListener();
		if (imageView != null) {
			imageView.setBackgroundColor(-2171170);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(this);
			// From here on, loadImage writes into this view.
			this.mTarget = new f(imageView);
		}
	}

	public void setSticker(Context context, PhotoSticker sticker) {
		clearListener();
		sticker.setOnStickerOperationListener(this);
		// The target is built with the application context rather than the passed context.
		this.mTarget = new PhotoStickerTarget(context.getApplicationContext(), sticker);
	}

	public void setmMirror(boolean mirror) {
		this.mMirror = mirror;
	}
}
