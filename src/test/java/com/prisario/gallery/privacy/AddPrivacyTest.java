package com.prisario.gallery.privacy;

import android.content.Intent;

import com.prisario.file.core.task.TaskManager;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.activity.AddPrivacyActivity;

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
 * Puts gallery pictures into privacy: two from the photo tab into the private album "Vault", one
 * from the list tab after opening its album.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPrivacyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void putsPhotosIntoPrivacyFromBothTabs() throws Exception {
        Gallery.fiveInTwoAlbums(tmp.newFolder("pictures"));
        Device device = Gallery.openPictures();
        SettingsPrefs.setPassword("0,1,2,5");
        SettingsPrefs.setQuestion("Q");
        SettingsPrefs.setAnswer("A");

        device.start(new Intent(Device.app(), AddPrivacyActivity.class).putExtra("key_album", "Vault"));
        device.waitFor(1000);
        assertTrue(device.texts().contains("Add to Vault"));
        assertEquals(5, device.viewsById("item_image_view").size());
        device.tap("item_image_view#0");
        device.tap("item_image_view#1");
        assertTrue(device.texts().contains("2 selected"));
        device.tap("iv_delete");
        device.waitFor(1500);
        assertEquals(2, TaskManager.listHiddenFiles().size());
        assertEquals(2, PrivacyManager.getInstance().getAlbumEntries("Vault").size());
        assertEquals("MainActivity", device.top().getClass().getSimpleName());

        device.start(new Intent(Device.app(), AddPrivacyActivity.class));
        device.waitFor(1000);
        device.tap("List");
        device.tap("Camera");
        device.waitFor(500);
        // The photo tab's three left, then the three of Camera.
        assertEquals(3 + 3, device.viewsById("item_image_view").size());
        device.tap("item_image_view#3");
        assertTrue(device.texts().contains("1 selected"));
        device.tap("iv_delete");
        device.waitFor(1500);
        assertEquals(3, TaskManager.listHiddenFiles().size());
    }
}
