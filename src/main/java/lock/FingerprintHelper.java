/*
 * Runs one fingerprint authentication at a time and turns its results into events on the app's
 * EventBus. A recognised finger posts a success event and an unrecognised one posts an error
 * event. startListening cancels any running session before starting a new one, stopListening ends
 * it, and the static checks need no instance.
 */
package lock;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.prisario.gallery.module.event.EventBus;

import event.FingerprintErrorEvent;
import event.FingerprintSuccessEvent;

/**
 * Whether the device can unlock by fingerprint (written for its callers: the class was not in the
 * tree). An instance listens to the reader and posts FingerprintSuccessEvent or
 * FingerprintErrorEvent for each finger.
 */
public final class FingerprintHelper {
    private final Context context;
    private CancellationSignal cancel;

    public FingerprintHelper(Context context) {
        this.context = context;
    }

    public void startListening() {
        // Cancelling the earlier session first leaves only the newest one live.
        stopListening();
        cancel = new CancellationSignal();
        // No crypto object and flags 0, so only the finger match is checked.
        FingerprintManagerCompat.from(context).authenticate(null, 0, cancel, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                EventBus.getInstance().post(new FingerprintSuccessEvent());
            }

            @Override
            public void onAuthenticationFailed() {
                EventBus.getInstance().post(new FingerprintErrorEvent());
            }
        }, null);
    }

    public void stopListening() {
        if (cancel != null) {
            // The signal is cleared, so a second stopListening does nothing.
            cancel.cancel();
            cancel = null;
        }
    }

    /**
     * A sensor and at least one enrolled finger.
     */
    public static boolean isAvailable(Context context) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /**
     * Unlike isAvailable, this ignores whether a sensor is present.
     */
    public static boolean hasEnrolledFingerprints(Context context) {
        return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
    }
}
