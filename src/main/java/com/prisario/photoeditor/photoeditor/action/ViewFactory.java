/*
 * Holds static references to the editor's tool views, filled by attach, and hands them out already
 * visible; the crop frame and touch layer are first fitted to the photo view's current photo
 * bounds. Every getter reads these fields without a null check, so attach must have run first;
 * only hideViews copes with an unattached state.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.view.View;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.view.PhotoView;

/**
 * Hands the open tool the views it works with: those laid over the photo view (the crop frame,
 * the touch layer) and those under it (a slider, two buttons). The effects bar sets them up with
 * attach; a tool's close hides them again.
 */
public final class ViewFactory {
    private static CropView cropView;
    private static DoodleView doodleView;
    private static ScaleSeekBar scaleSeekBar;
    private static View toolButtons;
    private static PhotoView photoView;

    private ViewFactory() {
    }

    /**
     * Takes the tool views from the editor's layout, root, over photo.
     */
    public static void attach(View root, PhotoView photo) {
        cropView = (CropView) root.findViewById(R.id.crop_view);
        doodleView = (DoodleView) root.findViewById(R.id.doodle_view);
        scaleSeekBar = (ScaleSeekBar) root.findViewById(R.id.scale_seek_bar);
        toolButtons = root.findViewById(R.id.tool_buttons);
        photoView = photo;
    }

    /**
     * Shows the crop frame over the picture now in the photo view.
     */
    public static CropView getCropView() {
        // Bounds are read on every call, so the frame fits the picture as it is now, after any
        // earlier crop or rotation.
        cropView.setPhotoBounds(photoView.getPhotoBounds());
        cropView.setVisibility(View.VISIBLE);
        return cropView;
    }

    /**
     * Shows the touch layer over the picture now in the photo view; with drawing it shows the
     * strokes drawn, in color.
     */
    static DoodleView getDoodleView(boolean drawing, int color) {
        doodleView.setPhotoBounds(photoView.getPhotoBounds());
        doodleView.start(drawing, color);
        doodleView.setVisibility(View.VISIBLE);
        return doodleView;
    }

    /**
     * Shows the slider under the picture.
     */
    public static ScaleSeekBar getScaleSeekBar() {
        scaleSeekBar.setVisibility(View.VISIBLE);
        return scaleSeekBar;
    }

    /**
     * Shows two buttons under the picture with these texts, both told to listener.
     */
    static void getToolButtons(int firstText, int secondText, View.OnClickListener listener) {
        TextView first = (TextView) toolButtons.findViewById(R.id.tool_button_first);
        TextView second = (TextView) toolButtons.findViewById(R.id.tool_button_second);
        // setText(int) takes a string resource id, so both texts are resource ids.
        first.setText(firstText);
        second.setText(secondText);
        // Both buttons share one listener, which receives the clicked view and must tell the two
        // apart by it.
        first.setOnClickListener(listener);
        second.setOnClickListener(listener);
        toolButtons.setVisibility(View.VISIBLE);
    }

    static void hideViews() {
        // cropView is the only field checked: attach sets all four together, so null here means
        // attach has not run.
        if (cropView != null) {
            // The crop frame turns INVISIBLE and keeps its place in the layout; the other views
            // turn GONE and give up their space.
            cropView.setVisibility(View.INVISIBLE);
            doodleView.setVisibility(View.GONE);
            scaleSeekBar.setVisibility(View.GONE);
            toolButtons.setVisibility(View.GONE);
        }
    }
}
