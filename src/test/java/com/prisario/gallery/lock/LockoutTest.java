package com.prisario.gallery.lock;

import com.prisario.gallery.actions.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import helper.LockManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The lock screens' lockout after wrong entries (helper.LockManager over SettingsPrefs): its
 * countdown, a screen that opens during it, its end, and its reset. One test: the app starts
 * once a class.
 */
@RunWith(RobolectricTestRunner.class)
public class LockoutTest {
    static class Screen implements LockManager.LockListener {
        final List<Long> countdown = new ArrayList<>();
        int retries;

        @Override
        public void onCountdown(long seconds) {
            countdown.add(seconds);
        }

        @Override
        public void onRetry() {
            retries++;
            LockManager.getInstance().resetState();
        }
    }

    @Test
    public void lockoutCountsDownEndsInARetryAndResets() {
        Screen lock = new Screen();
        LockManager.getInstance().addListener(lock);
        LockManager.getInstance().startLockout();
        assertEquals(Long.valueOf(LockManager.LOCKOUT_SECONDS), lock.countdown.get(0));
        assertTrue(SettingsPrefs.getLockoutEnd() > System.currentTimeMillis());

        // A screen opened during the lockout (the app restarted: the end is in the settings) sees
        // the countdown at once.
        Screen reopened = new Screen();
        LockManager.getInstance().addListener(reopened);
        assertEquals(1, reopened.countdown.size());
        assertTrue(reopened.countdown.get(0) > 0);

        // The lockout's time is up: the next tick tells both screens to let the user retry.
        SettingsPrefs.setLockoutEnd(System.currentTimeMillis() - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, lock.retries);
        assertEquals(1, reopened.retries);
        assertEquals(0, SettingsPrefs.getLockoutEnd());

        // Nothing more is heard once it is over.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, lock.retries);

        // A lockout that is reset (the password was set again) ends without a retry.
        LockManager.getInstance().startLockout();
        LockManager.getInstance().resetState();
        assertEquals(0, SettingsPrefs.getLockoutEnd());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Long.valueOf(LockManager.LOCKOUT_SECONDS), lock.countdown.get(lock.countdown.size() - 1));
        assertEquals(1, lock.retries);
    }
}
