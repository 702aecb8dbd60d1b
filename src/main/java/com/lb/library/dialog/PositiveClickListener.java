/*
 * Click handler for the positive button. It calls positiveListener with the dialog and
 * BUTTON_POSITIVE when one is set, and only otherwise dismisses the dialog itself.
 */
package com.lb.library.dialog;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final MessageParams params;

    PositiveClickListener(MessageDialog dialog, MessageParams params) {
        this.dialog = dialog;
        this.params = params;
    }

    @Override
    public final void onClick(View v) {
        if (params.positiveListener != null) {
            params.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        } else {
            dialog.dismiss();
        }
    }
}
