/*
 * Click handler for the negative button. It calls negativeListener with the dialog and
 * BUTTON_NEGATIVE when one is set, and only otherwise dismisses the dialog itself.
 */
package com.lb.library.dialog;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final MessageParams params;

    NegativeClickListener(MessageDialog dialog, MessageParams params) {
        this.dialog = dialog;
        this.params = params;
    }

    @Override
    public final void onClick(View v) {
        if (params.negativeListener != null) {
            params.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        } else {
            dialog.dismiss();
        }
    }
}
