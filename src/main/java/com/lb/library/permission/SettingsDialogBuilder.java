/*
 * Builds the dialog that sends the user to the app's system settings page. build fills in default
 * parameters and button labels, then sets the positive action to open the settings page with
 * REQUEST_CODE. create turns the finished parameters into a MessageDialog, so build must run
 * first.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lb.library.dialog.MessageDialog;
import com.lb.library.dialog.MessageParams;

/**
 * Builds the dialog shown after a permanent refusal: its positive button opens the app's system
 * settings, for the result code 2000.
 */
public final class SettingsDialogBuilder {
    /**
     * Request code that comes back to the activity's onActivityResult when the user returns from
     * the settings page.
     */
    public static final int REQUEST_CODE = 2000;
    private final Activity activity;
    private MessageParams params;

    public SettingsDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public SettingsDialogBuilder setMessageParams(MessageParams params) {
        this.params = params;
        return this;
    }

    public SettingsDialogBuilder build() {
        if (params == null) {
            params = MessageParams.create(activity);
        }
        // The passed parameters object is changed in place, so the caller's own MessageParams gets
        // these defaults as well.
        if (params.positiveText == null) {
            params.positiveText = activity.getString(android.R.string.ok);
        }
        if (params.negativeText == null) {
            params.negativeText = activity.getString(android.R.string.cancel);
        }
        // Replaces any positive listener the caller set. The package URI opens this app's own
        // details page.
        params.positiveListener = (dialog, which) -> activity.startActivityForResult(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)), REQUEST_CODE);
        return this;
    }

    public Dialog create() {
        return MessageDialog.create(activity, params);
    }
}
