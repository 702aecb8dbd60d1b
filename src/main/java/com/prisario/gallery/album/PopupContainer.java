/*
 * Album page that hosts one swappable child page inside a FrameLayout, which serves as its own
 * page view. setPopup detaches the previous child before attaching the new one to that frame.
 * Popup, operation and bottom views, plus back handling, are forwarded to the current child.
 */
package com.prisario.gallery.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePopup;

public final class PopupContainer extends BaseAlbumPage {
    private BaseAlbumPage currentPopup;
    private ViewGroup container;

    public PopupContainer(BaseActivity activity) {
        super(activity);
        container = new FrameLayout(activity);
        pageView = container;
    }

    @Override
    public final void onClick(View v) {
    }

    @Override
    public final View getPopupView(BasePopup popup) {
        // Needs setPopup to have been called first, because currentPopup starts as null.
        return currentPopup.getPopupView(popup);
    }

    public final void setPopup(BaseAlbumPage page) {
        if (currentPopup != null) {
            currentPopup.detach();
        }
        currentPopup = page;
        currentPopup.attach(container);
    }

    @Override
    public final boolean onBackPressed() {
        // With no child attached yet, back is reported as unhandled.
        return currentPopup != null && currentPopup.onBackPressed();
    }

    @Override
    public final View getOperationView() {
        return currentPopup.getOperationView();
    }

    @Override
    public final View getBottomView() {
        return currentPopup.getBottomView();
    }
}
