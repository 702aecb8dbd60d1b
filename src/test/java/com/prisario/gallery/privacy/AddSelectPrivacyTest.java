/*
 * Drives the screen that adds private pictures to a private album. Five pictures are hidden
 * through the gallery, two of them are picked for a new album named Trip, and confirming must open
 * the private album screen with those two, both on screen and in PrivacyManager. A second run, for
 * a new album named Home with read access denied and SDK_INT set to Android 10, must instead end
 * in an outgoing app-details settings intent.
 */
package com.prisario.gallery.privacy;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.activity.AddSelectPrivacyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import host.Device;
import privacy.PrivacyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Adds private pictures (hidden by the gallery's Hide) to a new private album: picked, then the
 * private album screen shows them. Without read access, the access is asked for first.
 */
@RunWith(RobolectricTestRunner.class)
public class AddSelectPrivacyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void addsPrivateItemsToAnAlbum() throws Exception {
        Gallery.fiveInTwoAlbums(tmp.newFolder("pictures"));
        Device device = Gallery.openPictures();
        SettingsPrefs.setPassword("0,1,2,5");
        SettingsPrefs.setQuestion("Q");
        SettingsPrefs.setAnswer("A");
        // Selects every picture of both albums and hides them; the wait gives the hide time to
        // finish before the add screen lists private items.
        device.longPress("item_image_view#0");
        device.tap("select_all");
        device.tap("Hide");
        device.waitFor(1500);

        device.start(new Intent(Device.app(), AddSelectPrivacyActivity.class)
                .putExtra("key_album", "Trip").putExtra("key_new", true));
        device.waitFor(1000);
        assertTrue(device.texts().contains("Add to Trip"));
        assertEquals(5, device.viewsById("item_image_view").size());
        device.tap("item_image_view#0");
        device.tap("item_image_view#1");
        assertTrue(device.texts().contains("2 selected"));
        // Read access.
        org.robolectric.Shadows.shadowOf(Device.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        device.tap("confirm");
        device.waitFor(1000);

        assertEquals("AlbumPrivacyActivity", device.top().getClass().getSimpleName());
        assertTrue(device.texts().contains("Trip"));
        assertEquals(2, device.viewsById("privacy_item_image").size());
        // Checks the stored album as well, not just the list on screen.
        assertEquals(2, PrivacyManager.getInstance().getAlbumEntries("Trip").size());

        // Below Android 11 without read access, the storage permission is asked for on the app's
        // settings page (that version has no all-files page).
        device.start(new Intent(Device.app(), AddSelectPrivacyActivity.class)
                .putExtra("key_album", "Home").putExtra("key_new", true));
        device.waitFor(1000);
        device.tap("item_image_view#0");
        // Access is denied only after the pick, so it is missing when confirm checks it.
        org.robolectric.Shadows.shadowOf(Device.app()).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Android 10 just for the confirm tap and restored in finally, so
        // later code in the same JVM sees the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            device.tap("confirm");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The newest intent sent outside the app must be the app-details settings page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, device.outsideIntents.get(device.outsideIntents.size() - 1).getAction());
    }
}
