/*
 * Keeps one boolean in a private preferences file; shouldShowPrivacy reads it, and only the agree
 * button writes it. shouldShowPrivacy stays true until agree has been pressed once, since
 * disagreeing stores nothing.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import image.photoedit.photogallery.R;

/**
 * Asks for consent to the privacy policy on the first start. The consent is stored, so the dialog
 * is shown again on every start until the user agrees.
 */
public final class PrivacyHelper {
    private static final String PREFS_NAME = "privacy_policy";
    private static final String KEY_AGREED = "agreed";

    private PrivacyHelper() {
    }

    private static SharedPreferences getPrefs(Context context) {
        // Looked up through the application context, so any context passed in reaches the same
        // file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean shouldShowPrivacy(Context context) {
        // A missing key reads as false, so a fresh install shows the dialog.
        return !getPrefs(context).getBoolean(KEY_AGREED, false);
    }

    /**
     * Shows the policy with agree and disagree buttons; it can't be dismissed otherwise. Agreeing
     * is stored before the listener runs.
     */
    public static void showPrivacyDialog(final Activity activity, final PrivacyPolicyListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_policy_title)
                .setMessage(R.string.privacy_policy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply writes to disk in the background, but the in-memory value changes
                        // at once, so a check right after agreeing already returns false.
                        getPrefs(activity).edit().putBoolean(KEY_AGREED, true).apply();
                        dialog.dismiss();
                        listener.onAgree();
                    }
                })
                .setNegativeButton(R.string.privacy_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Disagree dismisses the dialog without storing anything; what happens
                        // next is left to the listener.
                        dialog.dismiss();
                        listener.onDisagree();
                    }
                })
                .show();
    }
}
