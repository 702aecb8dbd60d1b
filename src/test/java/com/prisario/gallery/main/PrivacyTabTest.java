/*
 * Runs the privacy tab through setup, locking and recovery. The first visit stores a pattern drawn
 * twice, plus a question and its answer. Clearing GalleryConfig.showPrivate and switching tabs
 * makes the next visit ask for the pattern; there, five wrong draws start a lockout that ignores
 * input until time passes. The forgot flow takes the answer and then a new pattern. Last, the
 * hidden photos are sorted by date and selected.
 */
package com.prisario.gallery.main;

import android.widget.TextView;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.actions.GalleryConfig;
import com.prisario.gallery.actions.SettingsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Privacy tab: set pattern and question; verify with 5 tries and the lockout; forgot pattern; privacy sort; select all. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void setVerifyLockoutAndForgot() throws Exception {
        Device device = Gallery.open(tmp.newFolder("pictures"), new Object[][]{{"Camera", 2}});
        device.tap("type_title_text");
        device.tap("popup_menu_privacy");
        // First visit: the pattern twice, then a question and its answer.
        device.draw("safe_lock_lockview", "0,1,2,5");
        device.draw("safe_lock_lockview", "0,1,2,5");
        device.tap("applock_secrecy_more");
        device.tap("What is your favorite food?"); // the last listed question, not the custom entry
        device.type("applock_secrecy_edit2", "blue");
        device.tap("applock_secrecy_button");
        assertEquals("What is your favorite food?", SettingsPrefs.getQuestion());
        assertEquals("0,1,2,5", SettingsPrefs.getPassword());
        assertEquals("blue", SettingsPrefs.getAnswer());
        assertTrue(device.texts().contains("No private files"));

        // A later start of the app finds the vault locked.
        GalleryConfig.showPrivate = false;
        device.tap("type_title_text");
        device.tap("popup_menu_picture");
        device.tap("type_title_text");
        device.tap("popup_menu_privacy");
        assertEquals(1, device.viewsById("safe_lock_lockview").size());
        // Each wrong draw is followed by one second of main-looper time; after the fifth, the
        // countdown text appears.
        for (int i = 0; i < 5; i++) {
            device.draw("safe_lock_lockview", "0,3,6,7");
            later(device, 1000);
        }
        assertTrue(device.texts().toString(), device.texts().toString().contains("Try again in 2"));
        device.draw("safe_lock_lockview", "0,1,2,5"); // input is off during the lockout
        assertTrue(device.texts().toString(), device.texts().toString().contains("Try again in 2"));
        // 31 seconds of main-looper time outlasts the lockout, so the right pattern is accepted
        // again.
        later(device, 31000);
        device.draw("safe_lock_lockview", "0,1,2,5");
        assertTrue(device.texts().contains("No private files"));

        // Forgot the pattern: the answer, then a new pattern twice.
        GalleryConfig.showPrivate = false;
        device.tap("type_title_text");
        device.tap("popup_menu_album");
        device.tap("type_title_text");
        device.tap("popup_menu_privacy");
        // The forgot entry sits in the overflow menu while the tab is locked.
        device.tap("image_main_iv_function_pup");
        device.tap("forget_password");
        device.type("applock_secrecy_edit2", "blue");
        device.tap("applock_secrecy_button");
        device.draw("safe_lock_lockview", "2,4,6,7");
        device.draw("safe_lock_lockview", "2,4,6,7");
        assertEquals("2,4,6,7", SettingsPrefs.getPassword());
        assertTrue(device.texts().contains("No private files"));

        // Privacy sort: hidden photos grouped by album, then by date added.
        device.tap("type_title_text");
        device.tap("popup_menu_picture");
        device.longPress("item_image_view#0");
        device.tap("select_all");
        // Hiding all photos moves them into the vault, so the privacy tab lists them under their
        // album, Camera.
        device.tap("Hide");
        device.waitFor(1500);
        device.tap("type_title_text");
        device.tap("popup_menu_privacy");
        assertTrue(device.texts().contains("Camera"));
        device.tap("image_main_iv_function_pup");
        device.tap("popup_view_sort");
        device.tap("popup_sort_by_add_time");
        assertEquals(GalleryConfig.sortKeyDate, SettingsPrefs.getPrivateSortType());
        // Sorted by date, the group headers become a day label and the album name disappears.
        assertTrue(device.texts().toString(), device.texts().contains("Today") && !device.texts().contains("Camera"));

        // Select all over the hidden photos turns to "Deselect all", and a second tap clears.
        device.longPress("item_image_view#0");
        device.tap("select_all");
        // Two are selected here because both Camera photos were hidden.
        assertTrue(device.texts().contains("2 selected"));
        assertEquals("Deselect all", ((TextView) device.find("select_all")).getText().toString());
        device.tap("select_all");
        assertTrue(device.texts().contains("0 selected"));
    }

    /** Lets time pass on the main thread's clock in one go. */
    private static void later(Device device, long ms) {
        // Moves the main looper's clock ahead by ms in one step, running every task due in that
        // span, then settles the device.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        device.settle();
    }
}
