/*
 * Lets the user pick a crop rectangle on the shared CropView, optionally locked to an aspect ratio
 * chosen by this view's resource id. applyEffect creates a disabled CropEffect, hooks a
 * CropListener into the view, seeds the view with the whole photo and raises the static cropping
 * flag. releaseEffect detaches the listener and commits the effect.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.photoeditor.history.CropEffect;

public class CropAction extends EffectAction {
    public static boolean cropping;
    CropEffect cropper;
    private CropView cropView;
    /**
     * Width over height, where -1 means free-form; the constructor replaces it when the id matches
     * a ratio button, e.g. crop_ratio_16_9 gives 16 / 9 ≈ 1.78.
     */
    private float aspectRatio = -1.0F;

    public CropAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (this.getId() == R.id.crop_ratio_9_16) {
            aspectRatio = 9.0F / 16.0F;
        } else if (getId() == R.id.crop_ratio_1_1) {
            aspectRatio = 1.0F;
        } else if (getId() == R.id.crop_ratio_3_4) {
            aspectRatio = 3.0F / 4.0F;
        } else if (getId() == R.id.crop_ratio_16_9) {
            aspectRatio = 16.0F / 9.0F;
        } else if (getId() == R.id.crop_ratio_4_3) {
            aspectRatio = 4.0F / 3.0F;
        }
    }

    /**
     * Both branches give the whole photo in normalized coordinates; CropView.setCropRect then fits
     * that rectangle to the ratio passed alongside it.
     */
    public static RectF ratioRect(float ratio) {
        if (ratio == -1.0F) {
            return new RectF(0, 0, 1.0F, 1.0F);
        } else {
            return new RectF(0, 0, 1.0F, 1.0F);
        }
    }

    @Override
    public final void applyEffect() {
        this.cropper = new CropEffect();
        this.cropper.setEnabled(false);
        this.cropView = ViewFactory.getCropView();
        this.cropView.setOnCropChangeListener(new CropListener(this));
        RectF rect = ratioRect(this.aspectRatio);
        this.cropView.setCropRect(rect, this.aspectRatio);
        cropping = true;
        this.host.refresh();
    }

    public final void setCropEnabled(boolean enabled) {
        this.cropper.setEnabled(enabled);
    }

    @Override
    public final void releaseEffect() {
        this.cropView.setOnCropChangeListener((CropRectListener) null);
        this.commitEffect(this.cropper, true);
    }

    @Override
    public final boolean isCropPreview() {
        return false;
    }
}
