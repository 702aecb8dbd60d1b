/*
 * Keeps at most one dialog through a static weak reference. show first dismisses any earlier
 * dialog, then builds a fresh one on the given activity and remembers it.
 */
package k3;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

/**
 * The one "please wait" circle over a screen while it loads (written for its callers: the class
 * was not in the tree): show puts it over the activity, dismiss takes it away.
 */
public final class ProgressDialog {
    private static WeakReference<Dialog> current;

    private ProgressDialog() {
    }

    public static void show(Activity activity) {
        // Makes two shows in a row leave a single dialog.
        dismiss();
        Dialog dialog = new Dialog(activity);
        // Back presses and outside taps cannot close it; only dismiss() can.
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity));
        // The window is transparent, so only the spinning bar shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Weak, so this field does not keep alive a dialog whose activity is gone.
        current = new WeakReference<>(dialog);
    }

    public static void dismiss() {
        Dialog dialog = current == null ? null : current.get();
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the activity's window is already gone
            }
        }
        // Cleared even when the dialog was already hidden or collected.
        current = null;
    }
}
