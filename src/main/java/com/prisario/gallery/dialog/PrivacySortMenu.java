/*
 * Sort menu for the private albums. createView reads the stored private sort type and wires the
 * name and add-time entries to this popup. onClick maps the tapped entry to GalleryConfig's name
 * or date key. Only a key that differs from the stored one is saved, and a ReloadEvent is then
 * posted.
 */
package com.prisario.gallery.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.actions.GalleryConfig;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePopup;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ReloadEvent;

import image.photoedit.photogallery.R;

/**
 * 隐私相册排序菜单
 */
public final class PrivacySortMenu extends BasePopup {
    /**
     * Private sort type read at each createView, used as the baseline for change detection.
     */
    private int sortType;

    public PrivacySortMenu(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final View createView() {
        sortType = SettingsPrefs.getInstance().getPrivateSortType();
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_privacy_sort, null);
        popupView.findViewById(R.id.popup_sort_by_album_name).setOnClickListener(this);
        popupView.findViewById(R.id.popup_sort_by_add_time).setOnClickListener(this);
        return popupView;
    }

    @Override
    public final void onClick(View v) {
        dismiss();
        // Starting from the stored value means an unmatched id compares equal, so nothing is saved
        // or posted.
        int pathSortType = sortType;
        switch (v.getId()) {
            case R.id.popup_sort_by_album_name:
                pathSortType = GalleryConfig.sortKeyName;
                break;
            case R.id.popup_sort_by_add_time:
                pathSortType = GalleryConfig.sortKeyDate;
                break;
        }
        if (pathSortType != sortType) {
            // Saved before the ReloadEvent is posted, so a subscriber that reads the preference on
            // that event sees the new key.
            SettingsPrefs.getInstance().setPrivateSortType(pathSortType);
            EventBus.getInstance().post(ReloadEvent.create());
        }
    }
}
