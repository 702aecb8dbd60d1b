/*
 * From the Albums page, creates an album named Trip through the menu. On the select screen it
 * picks both Camera pictures and copies them in. Back on the main screen, Trip must show, its
 * folder must hold two files, and Camera must still hold its two.
 */
package com.prisario.gallery;

import com.prisario.gallery.actions.GalleryFileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Create album: name it, pick its pictures, copy them in; the new album shows on the Albums page. */
@RunWith(RobolectricTestRunner.class)
public class SelectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void createAlbumCopiesTheSelectedPictures() throws Exception {
        File folder = tmp.newFolder("pictures");
        Gallery.make(folder, new Object[][]{
                {"Camera", "2024:05:01 09:30:00", null, null},
                {"Camera", "2024:06:12 12:00:00", null, null},
        });
        Device device = Gallery.openAlbums();
        device.tap("image_main_iv_function_pup");
        device.tap("popup_create_album");
        device.type("dialog_edittext", "Trip");
        device.tap("dialog_confirm");
        device.waitFor(1000);
        assertEquals("SelectActivity", device.top().getClass().getSimpleName());

        device.tap("image_to_select_all");
        // Select all picks both pictures, as the counter shows.
        assertTrue(device.texts().contains("2 selected"));
        device.tap("image_to_complete");
        device.tap("COPY");
        device.waitFor(2000);

        assertEquals("MainActivity", device.top().getClass().getSimpleName());
        assertTrue(device.texts().contains("Trip"));
        assertEquals(2, GalleryFileUtils.getAlbumDir("Trip").list().length);
        // The originals stay in Camera, which tells a copy from a move.
        assertEquals(2, new File(folder, "Camera").list().length);
    }
}
