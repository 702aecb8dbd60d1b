/*
 * Exactly one of the two methods runs for each answer in the dialog.
 */
package com.prisario.privacy;

/**
 * Receives the user's answer to the privacy policy dialog.
 */
public interface PrivacyPolicyListener {
    void onAgree();

    void onDisagree();
}
