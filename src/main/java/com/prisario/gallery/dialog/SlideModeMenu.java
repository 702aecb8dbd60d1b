/*
 * Slideshow order menu. The time and reverse entries are wired to this popup, and onClick turns
 * the tapped entry into a reverse flag. The flag is saved to SettingsPrefs, and a ResumeEvent
 * posted, only when it differs from the stored one.
 */
package com.prisario.gallery.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePopup;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ResumeEvent;

import image.photoedit.photogallery.R;

/**
 * 幻灯片顺序菜单
 *
 *
 */
public final class SlideModeMenu extends BasePopup {

    public SlideModeMenu(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final View createView() {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_slide_mode, null);


        popupView.findViewById(R.id.popup_sort_time).setOnClickListener(this);
        popupView.findViewById(R.id.popup_sort_reverse).setOnClickListener(this);
        return popupView;
    }

    @Override
    public final void onClick(View v) {
        dismiss();
        // Starts from the stored flag, so an id outside both cases leaves it equal and nothing is
        // saved or posted.
        boolean sortReverse = SettingsPrefs.getInstance().isPicReverse();
        switch (v.getId()) {
            case R.id.popup_sort_time:
                sortReverse = false;
                break;
            case R.id.popup_sort_reverse:
                sortReverse = true;
                break;
        }
        // The order is the slideshow's alone (PhotoPreviewActivity.startSlideShow reads the
        // preference): the picture lists keep their own order. On a change a ResumeEvent tells
        // listeners to refresh.
        if (sortReverse != SettingsPrefs.getInstance().isPicReverse()) {
            SettingsPrefs.getInstance().setPicReverse(sortReverse);
            EventBus.getInstance().post(ResumeEvent.create());
        }

    }
}
