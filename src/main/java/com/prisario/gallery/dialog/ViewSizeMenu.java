/*
 * View-size menu on the main screen. createView reads the stored size and wires three entries to
 * this popup. onClick maps the tapped entry to a GalleryConfig view mode. Only a mode that differs
 * from the stored one is saved, and a PositionEvent carrying that mode is then posted.
 */
package com.prisario.gallery.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.actions.GalleryConfig;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePopup;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.PositionEvent;

import image.photoedit.photogallery.R;

/**
 * 主界面视图大小菜单
 *
 *
 */
public final class ViewSizeMenu extends BasePopup {
    /**
     * View size read at each createView, used as the baseline for change detection.
     */
    private int sortType;

    public ViewSizeMenu(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final View createView() {
        sortType = SettingsPrefs.getInstance().getViewSize();
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_view_size, null);

        popupView.findViewById(R.id.large_view).setOnClickListener(this);
        popupView.findViewById(R.id.medium_view).setOnClickListener(this);
        popupView.findViewById(R.id.small_view).setOnClickListener(this);
        return popupView;
    }

    @Override
    public final void onClick(View v) {
        dismiss();
        int pathSortType = sortType;
        switch (v.getId()) {
            // The ids map crosswise as written: large_view stores viewModeSmall and small_view
            // stores viewModeLarge; only medium matches its name.
            case R.id.large_view:
                pathSortType = GalleryConfig.viewModeSmall;
                break;
            case R.id.medium_view:
                pathSortType = GalleryConfig.viewModeMedium;
                break;
            case R.id.small_view:
                pathSortType = GalleryConfig.viewModeLarge;
                break;
        }
        if (pathSortType != sortType) {
            SettingsPrefs.getInstance().setViewSize(pathSortType);
            // The new mode goes into the event as well as the preference; the preference is
            // written first.
            EventBus.getInstance().post(PositionEvent.create(pathSortType));
        }

    }
}
