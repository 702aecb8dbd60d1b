/*
 * Handler for the welcome screen that acts only on message 0: it shows the privacy dialog when one
 * is required, and otherwise starts an image rescan and shows the main interstitial ad, continuing
 * with WelcomeStartTask.
 */
package com.prisario.gallery.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisario.gallery.db.ImageScanner;
import com.prisario.gallery.ads.AdHelper;
import com.prisario.privacy.PrivacyHelper;

final class WelcomeHandler extends Handler {
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Any other message code falls through the switch and is ignored.
        switch (msg.what) {
            case 0:
                if (PrivacyHelper.shouldShowPrivacy(activity))
                    PrivacyHelper.showPrivacyDialog(activity, new WelcomePrivacyListener(this));
                else {
                    ImageScanner.getInstance().rescanAsync();
                    AdHelper.showMainInterstitial(activity, new WelcomeStartTask(this));
                }
                break;
        }
    }
}
