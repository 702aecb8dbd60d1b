/*
 * Tracks a current loading dialog in a static field so AdManager.dismissAllDialogs can close it;
 * dismissCurrent and onDismiss both clear that field.
 */
package com.prisario.ads;

import android.app.Dialog;
import android.content.DialogInterface;

public final class LoadingDialog extends Dialog implements DialogInterface.OnDismissListener {
    private static LoadingDialog current;

    public static void dismissCurrent() {
        try {
            if (current != null) {
                current.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        current = null;
    }

    protected LoadingDialog() {
        super(null);
    }

    @Override
    public final void onDismiss(DialogInterface dlg) {
        current = null;
    }
}
