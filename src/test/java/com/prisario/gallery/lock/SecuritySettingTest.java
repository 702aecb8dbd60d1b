/*
 * Walks SecuritySettingActivity with a stored pattern and security question. The walk switches to
 * number lock, resets the question, changes the pattern, cycles the lock modes, turns on uninstall
 * protection and exercises the fingerprint row. Each protected action first asks for the current
 * pattern. Intents that leave the app are recorded in order in the device's outsideIntents, and
 * those show which system screens were requested. 600 ms of main-looper time passes before each
 * later tap.
 */
package com.prisario.gallery.lock;

import android.app.admin.DevicePolicyManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;

import com.prisario.gallery.actions.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;

import host.Device;

import static com.prisario.gallery.lock.Locks.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Security settings: SecuritySettingActivity's lock type (the number one is set first, the pattern
 * checked), lock mode, security question, change password, uninstall protection (the system's
 * device-admin screen) and the fingerprint row (shown only with a reader and a finger).
 */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingTest {
    @Test
    public void lockTypeModeQuestionPasswordAndUninstallProtection() {
        SettingsPrefs.setPassword("0,1,2,5");
        SettingsPrefs.setQuestion("What is your favorite food?");
        SettingsPrefs.setAnswer("rice");
        Device device = new Device(null, false);
        device.start(screen("SecuritySettingActivity"));
        // No lock type is set, and the pattern option starts selected.
        assertTrue(device.find("setting_lock_pattern_option").isSelected());
        // Without fingerprint hardware, the fingerprint row is not created at all.
        assertTrue(device.viewsById("setting_lock_finger").isEmpty());
        assertEquals("Reset security question", text(device, "setting_lock_reset_value"));

        // Number: none is stored, so the pattern is checked and a number set, twice.
        device.tap("setting_lock_numeric");
        drawPattern(device, "0,1,2,5");
        // The new number is typed twice; the second entry confirms the first and stores it.
        typeNumber(device, "4321");
        typeNumber(device, "4321");
        // After the confirmation, control comes back to the settings screen rather than closing
        // it.
        assertEquals("SecuritySettingActivity", top(device));
        assertEquals("4321", SettingsPrefs.getNumberPassword());
        assertTrue(device.find("setting_lock_numeric_option").isSelected());
        later(device, 600);
        // Switching back to the pattern needs no check, because the pattern is already stored.
        device.tap("setting_lock_pattern");
        assertTrue(device.find("setting_lock_pattern_option").isSelected());
        assertFalse(device.find("setting_lock_numeric_option").isSelected());

        // Security question: the pattern, then a question picked from the list and its answer.
        later(device, 600);
        device.tap("setting_lock_reset");
        drawPattern(device, "0,1,2,5");
        device.tap("setting_question_arrow");
        device.tap("In what city were you born?");
        device.type("setting_answer_input", "bread");
        device.tap("basic_top_bar_save");
        assertEquals("In what city were you born?", SettingsPrefs.getQuestion());
        assertEquals("bread", SettingsPrefs.getAnswer());
        assertEquals("SecuritySettingActivity", top(device));

        // Change password: the pattern, then a new one twice.
        later(device, 600);
        device.tap("setting_lock_change_password");
        drawPattern(device, "0,1,2,5");
        // The current pattern is checked first; the next two drawings set the new one.
        drawPattern(device, "2,4,6,7");
        drawPattern(device, "2,4,6,7");
        assertEquals("2,4,6,7", SettingsPrefs.getPassword());
        assertEquals("SecuritySettingActivity", top(device));

        // Lock mode.
        for (String mode : new String[]{"none", "private", "public"}) {
            later(device, 600);
            device.tap("setting_lock_mode_" + mode);
            assertTrue(mode, device.find("setting_lock_mode_" + mode + "_option").isSelected());
        }
        // The modes are tapped in order, so "public" is last and neither the none flag nor the
        // private flag stays set.
        assertFalse(SettingsPrefs.isLockModeNone());
        assertFalse(SettingsPrefs.isLockModePrivate());

        // Uninstall protection: confirmed, it opens the system's device-admin screen.
        later(device, 600);
        device.tap("setting_device_admin_option");
        device.tap("OK");
        // Index 0 is the first intent sent outside the app in this test.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, device.outsideIntents.get(0).getAction());

        // Fingerprint: the row shows with a reader and a finger; with the finger since removed, its
        // switch only offers the system's security settings (the no-fingerprint dialog).
        shadowOf(Device.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager reader = org.robolectric.shadow.api.Shadow.extract(Device.app().getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setHasEnrolledFingerprints(true);
        device.start(screen("SecuritySettingActivity"));
        assertTrue(device.find("setting_lock_finger").isShown());
        // The finger is removed after the screen has shown the row, so turning the switch on meets
        // the no-fingerprint dialog.
        reader.setHasEnrolledFingerprints(false);
        device.tap("setting_lock_finger_option");
        device.tap("OK");
        // The device-admin intent is at index 0, so the security-settings intent is second; the
        // fingerprint setting stays off.
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, device.outsideIntents.get(1).getAction());
        assertFalse(SettingsPrefs.isFingerprintEnabled());
    }
}
