/*
 * Checks delete from the Pictures page. The first picture is selected by a long press and Delete
 * is tapped: Cancel keeps the file. A second try confirmed with OK removes the file, its media
 * store entry and its row in the app's database, and drops it from the grid. Five pictures in two
 * albums are made first, so every count after the delete is four.
 */
package com.prisario.gallery.files;

import com.prisario.gallery.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pictures page, select mode, Delete and confirm: file, media store row and app row gone. */
@RunWith(RobolectricTestRunner.class)
public class DeleteTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deleteAfterConfirmRemovesFileAndRecords() throws Exception {
        List<File> files = Gallery.fiveInTwoAlbums(tmp.newFolder("pictures"));
        // The newest of the five, which the grid shows first as item_image_view#0.
        File newest = files.get(4);
        Device device = Gallery.openPictures();

        device.longPress("item_image_view#0");
        device.tap("Delete");
        // Cancel keeps everything.
        device.tap("dialog_button_cancel");
        // Waits long enough that a delete started by mistake would have finished before the file
        // is checked.
        device.waitFor(1000);
        assertTrue(newest.exists());

        device.longPress("item_image_view#0");
        device.tap("Delete");
        device.tap("dialog_button_ok");
        device.waitFor(1500);

        assertFalse(newest.exists());
        // Only the selected picture goes; its neighbour stays.
        assertTrue(files.get(3).exists());
        assertFalse(Gallery.mediaStorePaths().contains(newest.getAbsolutePath()));
        assertEquals(4, Gallery.mediaStorePaths().size());
        assertFalse(Gallery.databasePaths().contains(newest.getAbsolutePath()));
        assertEquals(4, Gallery.databasePaths().size());
        assertEquals(4, device.viewsById("item_image_view").size());
    }
}
