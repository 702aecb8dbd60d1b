/*
 * Dismiss listener for the question dropdown; it returns the activity window to full opacity after
 * PasswordSetupPopup dimmed it to 0.8.
 */
package com.prisario.gallery.album;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final PasswordSetupPopup popup;

    PopupDismissListener(PasswordSetupPopup albumSetting) {
        this.popup = albumSetting;
    }

    @Override
    public final void onDismiss() {
        this.popup.setWindowAlpha(1.0f);
    }
}
