/*
 * Overflow menu for one item in the photo preview. Every entry passes its click to the caller's
 * listener. createView hides the entries that do not apply: private items lose favorite, add-to
 * and rename, and non-images lose rotate and set-up. After hideSlideOptions the slide entry goes
 * too, along with favorite, add-to and rename.
 */
package com.prisario.gallery.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePopup;
import com.prisario.gallery.entity.ImageEntity;

import image.photoedit.photogallery.R;

public final class PhotoPreviewMenu extends BasePopup {

    private View.OnClickListener listener;
    private ImageEntity item;

    /**
     * Read only in createView, so hideSlideOptions must run before show to affect it. Nothing
     * clears the flag, so it holds for every later show of this popup.
     */
    private boolean hideSliderItem;

    public PhotoPreviewMenu(BaseActivity activity, View.OnClickListener l, ImageEntity item) {
        super(activity);
        this.listener = l;
        this.item = item;
    }

    @Override
    public final View createView() {
        View popupView = LayoutInflater.from(activity).inflate(
                R.layout.popup_photo_preview_menu, null);
        TextView favorite = (TextView) popupView.findViewById(R.id.main_favorite);
        // hasHideTime picks the label: true shows remove_collection, false shows collection.
        favorite.setText(item.hasHideTime() ? activity.getString(R.string.remove_collection) : activity.getString(R.string.collection));
        TextView addTo = (TextView) popupView.findViewById(R.id.main_add_to);
        TextView rename = (TextView) popupView.findViewById(R.id.main_rename);
        TextView rotate = (TextView) popupView.findViewById(R.id.main_rotate);
        TextView setUpPhotos = (TextView) popupView.findViewById(R.id.main_set_up_photos);

        favorite.setOnClickListener(listener);
        addTo.setOnClickListener(listener);
        rename.setOnClickListener(listener);
        rotate.setOnClickListener(listener);
        setUpPhotos.setOnClickListener(listener);
        popupView.findViewById(R.id.main_slide).setOnClickListener(listener);
        popupView.findViewById(R.id.main_exif).setOnClickListener(listener);

        // Private items lose favorite, add-to and rename; their rotate, set-up, slide and exif
        // entries still show unless the checks below hide them.
        if (item.hasPrivateTime()) {
            favorite.setVisibility(View.GONE);
            addTo.setVisibility(View.GONE);
            rename.setVisibility(View.GONE);
        }

        // Rotate and set-up entries stay visible for images only.
        if (!item.isImage()) {
            rotate.setVisibility(View.GONE);
            setUpPhotos.setVisibility(View.GONE);
        }
        // Hides the slide entry plus the same three entries as the private case. Hiding a view
        // that is already GONE again has no further effect.
        if (hideSliderItem) {
            popupView.findViewById(R.id.main_slide).setVisibility(View.GONE);
            favorite.setVisibility(View.GONE);
            addTo.setVisibility(View.GONE);
            rename.setVisibility(View.GONE);
        }
        return popupView;
    }

    public final void hideSlideOptions(){
        this.hideSliderItem = true;
    }

}
