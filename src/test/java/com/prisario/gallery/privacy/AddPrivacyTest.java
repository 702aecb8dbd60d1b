/*
 * Moves items into privacy twice through AddPrivacyActivity, and counts hidden files and private
 * album entries after each step. The first run gets a target album name and adds the newest clip
 * and one photo from the photo tab. The second run has no album name; it opens the Camera album in
 * the list tab, selects all, and hides the rest. The counts run on from the first step: 2 hidden
 * after the first run, 5 after the second.
 */
package com.prisario.gallery.privacy;

import android.content.Intent;

import com.prisario.file.core.task.TaskManager;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.video.Videos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import host.Device;
import host.Retriever;
import privacy.PrivacyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Puts gallery items into privacy: a clip and a photo from the photo tab into the private album
 * "Vault", then all of an album opened in the list tab (select all inside it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Retriever.class)
public class AddPrivacyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void putsPhotosIntoPrivacyFromBothTabs() throws Exception {
        File folder = tmp.newFolder("pictures");
        // The clip sits in Camera beside the album photos and is the newest item, so it shows
        // first in the grid.
        File clip = Videos.video(new File(folder, "Camera/VID_1.mp4"), 2);
        Gallery.fiveInTwoAlbums(folder);
        Device device = Gallery.openPictures();
        // A password, security question and answer are stored before any privacy screen opens.
        SettingsPrefs.setPassword("0,1,2,5");
        SettingsPrefs.setQuestion("Q");
        SettingsPrefs.setAnswer("A");

        // The key_album extra names the target album and shows up in the screen title.
        device.start(new Intent(Device.app(), AddPrivacyActivity.class).putExtra("key_album", "Vault"));
        device.waitFor(1000);
        assertTrue(device.texts().contains("Add to Vault"));
        // The clip (the newest) and a photo.
        device.tap("item_image_view#0");
        device.tap("item_image_view#1");
        assertTrue(device.texts().contains("2 selected"));
        device.tap("iv_delete");
        device.waitFor(1500);
        // Both picked items become hidden files and entries of "Vault", and the clip is no longer
        // at its original path.
        assertEquals(2, TaskManager.listHiddenFiles().size());
        assertEquals(2, PrivacyManager.getInstance().getAlbumEntries("Vault").size());
        assertFalse(clip.exists());
        assertTrue(PrivacyManager.getInstance().getAlbumEntries("Vault").stream().anyMatch(ImageEntity::isVideo));
        // Confirming ends the add screen and returns to the main screen.
        assertEquals("MainActivity", device.top().getClass().getSimpleName());

        device.start(new Intent(Device.app(), AddPrivacyActivity.class));
        device.waitFor(1000);
        device.tap("List");
        device.tap("Camera");
        device.waitFor(500);
        // The photo tab's items, then Camera's; select all inside the album.
        device.tap("item_image_view#" + (device.viewsById("item_image_view").size() - 1));
        device.tap("iv_select_all");
        assertTrue(device.texts().contains("3 selected"));
        device.tap("iv_delete");
        device.waitFor(1500);
        // The 2 earlier hidden items plus Camera's 3 give 5.
        assertEquals(5, TaskManager.listHiddenFiles().size());
    }
}
