/*
 * A singleton driven by one Handler on the main looper, so every tick and listener call runs on
 * the main thread. The stored end time is the only state. startLockout writes it, and tick reads
 * it, reschedules itself while time is left and clears it to 0 at the end. resetState clears it
 * and cancels the pending tick without telling listeners.
 */
package helper;

import android.os.Handler;
import android.os.Looper;

import com.prisario.gallery.actions.SettingsPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The lock screens' lockout after too many wrong entries (written for its callers: the class was
 * not in the tree). startLockout() bars entry for LOCKOUT_SECONDS; its end is kept in
 * SettingsPrefs, so it outlasts the screen and the app. While it runs each listener hears
 * onCountdown(seconds left) once a second (at once when it is added), and onRetry() when it is
 * over; resetState() ends it. Listeners are held weakly: a screen that is gone drops out.
 */
public final class LockManager {
    public static final int LOCKOUT_SECONDS = 30;

    public interface LockListener {
        void onCountdown(long seconds);

        void onRetry();
    }

    private static final LockManager INSTANCE = new LockManager();

    private final Set<LockListener> listeners = Collections.newSetFromMap(new WeakHashMap<>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;

    public static LockManager getInstance() {
        return INSTANCE;
    }

    public void startLockout() {
        // 30 seconds, as milliseconds, added to the wall clock.
        SettingsPrefs.setLockoutEnd(System.currentTimeMillis() + LOCKOUT_SECONDS * 1000L);
        tick();
    }

    public void resetState() {
        handler.removeCallbacks(tick);
        SettingsPrefs.setLockoutEnd(0);
    }

    /**
     * A listener added during a lockout sees the countdown at once; one added after a lockout
     * that ended while no screen was open hears onRetry.
     */
    public void addListener(LockListener listener) {
        listeners.add(listener);
        // 0 means no lockout, so a listener added then gets no call.
        if (SettingsPrefs.getLockoutEnd() != 0) {
            tick();
        }
    }

    public void removeListener(LockListener listener) {
        listeners.remove(listener);
    }

    private void tick() {
        // Keeps at most one tick pending, even when addListener calls tick mid-countdown.
        handler.removeCallbacks(tick);
        long left = SettingsPrefs.getLockoutEnd() - System.currentTimeMillis();
        // Rounds up to whole seconds: 29001 ms left shows 30, 1 ms shows 1, and 0 or less means
        // the lockout is over.
        long seconds = left <= 0 ? 0 : (left + 999) / 1000;
        if (seconds > 0) {
            handler.postDelayed(tick, 1000);
        } else {
            // Cleared so that a later addListener does not report onRetry again.
            SettingsPrefs.setLockoutEnd(0);
        }
        // Iterates over a copy, so a listener may remove itself inside its callback.
        for (LockListener listener : new ArrayList<>(listeners)) {
            if (seconds > 0) {
                listener.onCountdown(seconds);
            } else {
                listener.onRetry();
            }
        }
    }
}
