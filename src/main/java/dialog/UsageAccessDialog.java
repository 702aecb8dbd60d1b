/*
 * Builds an OK/Cancel message in a static helper for the superclass constructor. OK closes the
 * dialog and launches the system security settings for a result.
 */
package dialog;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.lb.library.dialog.MessageDialog;
import com.lb.library.dialog.MessageParams;

import image.photoedit.photogallery.R;

/**
 * Says that no fingerprint is enrolled (written for its callers: the class was not in the tree);
 * OK opens the system's security settings to add one (request 2005: the settings screen switches
 * the fingerprint on when the user comes back with one).
 */
public class UsageAccessDialog extends MessageDialog {

    public UsageAccessDialog(Activity activity) {
        super(activity, params(activity));
    }

    /**
     * Takes an Activity rather than a Context because startActivityForResult needs one. The result
     * comes back to that activity's onActivityResult with request code 2005.
     */
    private static MessageParams params(Activity activity) {
        MessageParams params = MessageParams.create(activity);
        params.title = activity.getString(R.string.setting_lock_finger);
        params.message = activity.getString(R.string.fingerprint_none_tips);
        params.positiveText = activity.getString(R.string.confirm);
        params.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            activity.startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 2005);
        };
        params.negativeText = activity.getString(R.string.cancel);
        return params;
    }
}
