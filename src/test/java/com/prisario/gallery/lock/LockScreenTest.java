/*
 * Runs LockActivity against a stored pattern and a stored number. The test registers itself on the
 * app's EventBus, so the unlock and cancel events the screen posts are counted in its own fields.
 * The sections run in order on one device and share these counters. They also share the
 * wrong-entry count kept across screens, which is why the "tries left" figures depend on what came
 * before.
 */
package com.prisario.gallery.lock;

import android.view.View;

import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.module.event.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import event.CancelLockEvent;
import event.UnlockEvent;
import host.Device;

import static com.prisario.gallery.lock.Locks.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The lock screen: LockActivity unlocks by pattern and by number, refuses a wrong entry (counted on
 * across a switch between the two), counts down the lockout after five, shows no fingerprint (none
 * on this host), and leaving it cancels the private pages under it.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * Counters for events posted by the screens; they only ever grow, so each assertion checks a
     * running total.
     */
    int unlocks, cancels;

    @Subscribe
    public void onUnlock(UnlockEvent event) {
        unlocks++;
    }

    @Subscribe
    public void onCancel(CancelLockEvent event) {
        cancels++;
    }

    @Test
    public void unlocksByPatternAndNumberAfterWrongEntriesAndTheLockout() {
        SettingsPrefs.setPassword("0,1,2,5");
        SettingsPrefs.setNumberPassword("1234");
        SettingsPrefs.setLockType(0);
        // Registration must come before the first start, or the first unlock would not be counted.
        EventBus.getInstance().register(this);
        Device device = new Device(null, false);

        // Pattern: a wrong one is refused, the right one unlocks and closes the screen.
        device.start(screen("LockActivity"));
        assertTrue(device.viewsById("lock_fingerprint").isEmpty()); // not shown
        assertEquals("Draw your pattern", text(device, "hint_text"));
        drawPattern(device, "0,3,6,7");
        // Five tries are allowed, so one wrong pattern leaves four.
        assertEquals("Wrong, 4 tries left", text(device, "hint_text"));
        drawPattern(device, "0,1,2,5");
        assertEquals(1, unlocks);
        assertNull(top(device));

        // Number: five wrong entries start the countdown; the keypad is off until it ends.
        SettingsPrefs.setLockType(1);
        device.start(screen("LockActivity"));
        assertEquals(View.VISIBLE, device.find("number_lock").getVisibility());
        // Each wrong number is followed by 600 ms so that the screen is ready for the next entry;
        // the fifth starts the lockout.
        for (int i = 0; i < 5; i++) {
            typeNumber(device, "1111");
            later(device, 600);
        }
        // The countdown has already ticked, so the text allows any remaining count from 20 to 39,
        // and the message shows the actual text on a failure.
        assertTrue(text(device, "hint_text"), text(device, "hint_text").matches("Too many tries, wait [23]\\d seconds"));
        // The keypad is off during the lockout, so the right number leaves the unlock count at 1.
        typeNumber(device, "1234");
        assertEquals(1, unlocks);
        // The lockout end is stored as wall-clock time, so idling the looper cannot reach it; the
        // test writes an end in the past instead.
        SettingsPrefs.setLockoutEnd(System.currentTimeMillis() - 1); // the lockout's time is up (the wall clock)
        // The next tick sees that the end has passed and lets the user retry.
        later(device, 1000);
        assertEquals("Enter your password", text(device, "hint_text"));
        typeNumber(device, "1234");
        assertEquals(2, unlocks);
        assertNull(top(device));

        // Wrong entries count on across a switch from the pattern to the keypad.
        SettingsPrefs.setLockType(0);
        device.start(screen("LockActivity"));
        // Two wrong patterns and one wrong number make three wrong entries. That leaves 2 of 5
        // tries, which proves the count carried over the switch.
        drawPattern(device, "0,3,6,7");
        drawPattern(device, "0,3,6,7");
        device.tap("mode_switch");
        typeNumber(device, "1111");
        assertEquals("Wrong, 2 tries left", text(device, "hint_text"));
        later(device, 600);
        typeNumber(device, "1234");
        assertEquals(3, unlocks);
        assertNull(top(device));

        // Leaving the lock screen without unlocking closes the security settings under it.
        device.start(screen("SecuritySettingActivity"));
        device.start(screen("LockActivity"));
        device.back();
        // Backing out posts one cancel, and the settings screen underneath closes too, so nothing
        // remains on top.
        assertEquals(1, cancels);
        assertNull(top(device));
    }
}
