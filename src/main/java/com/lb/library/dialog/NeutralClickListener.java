/*
 * Click handler for the neutral button. It calls neutralListener with the dialog and
 * BUTTON_NEUTRAL when one is set, and only otherwise dismisses the dialog itself.
 */
package com.lb.library.dialog;

import android.content.DialogInterface;
import android.view.View;

final class NeutralClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final MessageParams params;

    NeutralClickListener(MessageDialog dialog, MessageParams params) {
        this.dialog = dialog;
        this.params = params;
    }

    @Override
    public final void onClick(View v) {
        if (params.neutralListener != null) {
            params.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
        } else {
            dialog.dismiss();
        }
    }
}
