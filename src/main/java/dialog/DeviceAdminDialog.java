/*
 * Builds the params in a static helper because the superclass constructor needs them. The message
 * text depends on whether protection is being switched on or off.
 */
package dialog;

import android.content.Context;
import android.view.View;

import com.lb.library.dialog.MessageDialog;
import com.lb.library.dialog.MessageParams;

import image.photoedit.photogallery.R;

/**
 * Asks before the uninstall protection (the app's device administrator) is switched on or off
 * (written for its callers: the class was not in the tree); OK closes it and runs the listener.
 */
public class DeviceAdminDialog extends MessageDialog {

    public DeviceAdminDialog(Context context, boolean activate, View.OnClickListener listener) {
        super(context, params(context, activate, listener));
    }

    private static MessageParams params(Context context, boolean activate, View.OnClickListener listener) {
        MessageParams params = MessageParams.create(context);
        params.title = context.getString(R.string.setting_device_admin);
        // activate true picks the "on" tips. False picks the "off" tips. The title and buttons are
        // the same either way.
        params.message = context.getString(activate ? R.string.device_admin_on_tips : R.string.device_admin_off_tips);
        params.positiveText = context.getString(R.string.confirm);
        // The dialog is dismissed before the listener runs, so whatever the listener opens appears
        // after the dialog has closed. The listener gets null as its View and must not be null.
        params.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            listener.onClick(null);
        };
        params.negativeText = context.getString(R.string.cancel);
        return params;
    }
}
