/*
 * When the popup window it is attached to closes, restores the activity's window transparency
 * through SetPasswordActivtiy.resetWindowAlpha.
 */
package com.prisario.gallery.activity;

import android.widget.PopupWindow;

final class SetPasswordDismissListener implements PopupWindow.OnDismissListener {
    final SetPasswordActivtiy activity;

    SetPasswordDismissListener(SetPasswordActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        SetPasswordActivtiy.resetWindowAlpha(activity);
    }
}
