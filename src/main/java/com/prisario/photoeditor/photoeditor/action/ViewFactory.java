package com.prisario.photoeditor.photoeditor.action;

import android.view.View;

import com.prisario.photoeditor.view.PhotoView;

/**
 * Hands the open tool the views it works with, laid over the photo view. The effects bar sets
 * them up with attach.
 */
public final class ViewFactory {
    private static CropView cropView;
    private static PhotoView photoView;

    private ViewFactory() {
    }

    public static void attach(CropView crop, PhotoView photo) {
        cropView = crop;
        photoView = photo;
    }

    /**
     * Shows the crop frame over the picture now in the photo view.
     */
    public static CropView getCropView() {
        cropView.setPhotoBounds(photoView.getPhotoBounds());
        cropView.setVisibility(View.VISIBLE);
        return cropView;
    }

    static void hideViews() {
        if (cropView != null) {
            cropView.setVisibility(View.INVISIBLE);
        }
    }
}
