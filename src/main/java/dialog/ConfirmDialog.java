/*
 * Builds a MessageParams for the library's MessageDialog and hands it to super. The params are
 * made in static helpers because they must exist before the superclass constructor runs. One
 * helper makes a generic OK/Cancel question that calls the caller's listener. The other, chosen by
 * an int type, makes the fixed videos note.
 */
package dialog;

import android.content.Context;
import android.view.View;

import com.lb.library.dialog.MessageDialog;
import com.lb.library.dialog.MessageParams;

import image.photoedit.photogallery.R;

/**
 * A question with OK and Cancel (written for its callers: the class was not in the tree): the
 * library's message dialog, whose OK runs the listener and closes it.
 */
public class ConfirmDialog extends MessageDialog {

    public ConfirmDialog(Context context, String title, String message, View.OnClickListener listener) {
        // Delegates with okOnly false, so this form always sets the Cancel text.
        this(context, title, message, false, listener);
    }

    /**
     * okOnly: OK is the one button.
     */
    public ConfirmDialog(Context context, String title, String message, boolean okOnly, View.OnClickListener listener) {
        super(context, params(context, title, message, okOnly, listener));
    }

    /**
     * The videos page's note on what it shows: type 0 all videos but the private ones, 1 the
     * private ones (privacy mode); OK closes it.
     */
    public ConfirmDialog(Context context, int type) {
        super(context, params(context, type));
    }

    /**
     * Any type other than 0 gets the private strings. No negativeText is set, and OK only
     * dismisses.
     */
    private static MessageParams params(Context context, int type) {
        MessageParams params = MessageParams.create(context);
        params.title = context.getString(type == 0 ? R.string.title_videos : R.string.title_private_videos);
        params.message = context.getString(type == 0 ? R.string.video_help_normal : R.string.video_help_private);
        params.positiveText = context.getString(R.string.confirm);
        params.positiveListener = (dialog, which) -> dialog.dismiss();
        return params;
    }

    /**
     * listener is called without a null check, so it must not be null.
     */
    private static MessageParams params(Context context, String title, String message, boolean okOnly, View.OnClickListener listener) {
        MessageParams params = MessageParams.create(context);
        params.title = title;
        params.message = message;
        params.positiveText = context.getString(R.string.confirm);
        // The listener receives null as its View. It runs before dismiss, so it acts while the
        // dialog is still up.
        params.positiveListener = (dialog, which) -> {
            listener.onClick(null);
            dialog.dismiss();
        };
        // With okOnly, negativeText stays at whatever MessageParams.create gave it.
        if (!okOnly) {
            params.negativeText = context.getString(R.string.cancel);
        }
        return params;
    }
}
