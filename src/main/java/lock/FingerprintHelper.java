package lock;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Whether the device can unlock by fingerprint (written for its callers: the class was not in the
 * tree).
 */
public final class FingerprintHelper {
    private FingerprintHelper() {
    }

    /**
     * A sensor and at least one enrolled finger.
     */
    public static boolean isAvailable(Context context) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public static boolean hasEnrolledFingerprints(Context context) {
        return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
    }
}
