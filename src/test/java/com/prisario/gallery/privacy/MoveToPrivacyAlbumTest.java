/*
 * Hides every photo of two albums, which gives two private albums. It hands the first album's
 * entries to MoveToPrivacyAlbumActivity and taps the second album. After the move only the target
 * album remains, and it holds the entries of both. The entry counts are taken before the move so
 * the sum can be checked.
 */
package com.prisario.gallery.privacy;

import android.content.Intent;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.actions.ObjectCache;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import privacy.PrivacyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Moves private pictures to another private album: the list of private albums, one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveToPrivacyAlbumTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void movesPrivateItemsToAnotherPrivateAlbum() throws Exception {
        Gallery.fiveInTwoAlbums(tmp.newFolder("pictures"));
        Device device = Gallery.openAlbums();
        SettingsPrefs.setPassword("0,1,2,5");
        SettingsPrefs.setQuestion("Q");
        SettingsPrefs.setAnswer("A");
        // The type selector is switched to Pictures, so the grid shows single photos that can be
        // selected.
        device.tap("type_title_text");
        device.tap("Pictures");
        device.longPress("item_image_view#0");
        device.tap("select_all");
        device.tap("Hide");
        device.waitFor(1500);
        PrivacyManager vault = PrivacyManager.getInstance();
        // Hiding all photos from the two albums gives two private albums.
        assertEquals(2, vault.getAlbums().size());
        String from = vault.getAlbums().get(0).getBucketName();
        String to = vault.getAlbums().get(1).getBucketName();
        int moving = vault.getAlbumEntries(from).size();
        int there = vault.getAlbumEntries(to).size();

        // The entries are put into the shared cache under "move_list" before the activity starts,
        // since the test passes them only this way.
        ObjectCache.put("move_list", vault.getAlbumEntries(from));
        device.start(new Intent(Device.app(), MoveToPrivacyAlbumActivity.class));
        device.waitFor(1000);
        // The list offers a new album plus the existing private albums, including the target.
        assertTrue(device.texts().toString(), device.texts().contains("New album") && device.texts().contains(to));
        device.tap(to);
        device.waitFor(500);

        // Once all its entries have moved, the source album no longer counts, and the target holds
        // the sum: for example 3 + 2 = 5.
        assertEquals(1, vault.getAlbums().size());
        assertEquals(moving + there, vault.getAlbumEntries(to).size());
    }
}
