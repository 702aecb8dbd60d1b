/*
 * Tests SetPasswordActivity in three modes chosen by extras: no extra for the first setup,
 * "is_change", and "is_reset". A pattern is written as comma-separated dot indices, and a row of
 * the grid holds 0, 1 and 2. Each mode needs the same pattern drawn twice to store it in
 * SettingsPrefs.
 */
package com.prisario.gallery.lock;

import com.prisario.gallery.actions.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

import static com.prisario.gallery.lock.Locks.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Set the password: SetPasswordActivity's first setup (the pattern twice, then the question
 * screen), the change (the current pattern checked first, a wrong one refused) and the reset (a new
 * pattern at once, as after the security answer).
 */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest {
    @Test
    public void firstSetupChangeAndReset() {
        Device device = new Device(null, false);

        // First setup: a second drawing that differs starts over; two alike set the pattern.
        device.start(screen("SetPasswordActivity"));
        drawPattern(device, "0,1,2,5");
        // A second drawing that differs does not store anything; the entry starts over with two
        // new drawings.
        drawPattern(device, "0,1,2,4");
        assertEquals("The patterns don't match, try again", text(device, "hint_text"));
        drawPattern(device, "0,1,2,5");
        drawPattern(device, "0,1,2,5");
        assertEquals("0,1,2,5", SettingsPrefs.getPassword());
        // The first setup also sets lock type 0, the pattern type.
        assertEquals(0, SettingsPrefs.getLockType());
        // The first setup continues to the question screen instead of closing, and back leaves
        // that screen.
        assertEquals("SetSecurityActivity", top(device));
        device.back();

        // Change: the current pattern (a wrong one is refused), then the new one twice.
        device.start(screen("SetPasswordActivity").putExtra("is_change", true));
        drawPattern(device, "3,4,5,8");
        assertEquals("Wrong, 4 tries left", text(device, "hint_text"));
        drawPattern(device, "0,1,2,5");
        // After the check passes, the view for the new pattern replaces the old one, so only one
        // pattern_lock remains.
        assertEquals(1, device.viewsById("pattern_lock").size()); // the new pattern's view replaced the old one
        drawPattern(device, "6,7,8,5");
        drawPattern(device, "6,7,8,5");
        assertEquals("6,7,8,5", SettingsPrefs.getPassword());
        // A change closes the screen once the new pattern is stored.
        assertNull(top(device));

        // Reset: no check, a new pattern twice.
        device.start(screen("SetPasswordActivity").putExtra("is_reset", true));
        drawPattern(device, "2,4,6,7");
        drawPattern(device, "2,4,6,7");
        assertEquals("2,4,6,7", SettingsPrefs.getPassword());
        assertNull(top(device));

        // A line from a corner to the far corner of a row takes the dot between, then the far one.
        device.start(screen("SetPasswordActivity").putExtra("is_reset", true));
        drawPattern(device, "0,2,5,8");
        drawPattern(device, "0,2,5,8");
        // A drawing from 0 to 2 passes over dot 1, so 0,2,5,8 is stored as 0,1,2,5,8.
        assertEquals("0,1,2,5,8", SettingsPrefs.getPassword());
    }
}
