/*
 * Opens the Camera album from the Albums page and checks that it lists only Camera's three
 * pictures under two date headers, May 1 and June 12. It then drives select mode through its
 * counter and back out. Finally it adds all three pictures to favourites and removes one, checking
 * each through the app database.
 */
package com.prisario.gallery;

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

/** One album's pictures: Albums page -> an album, its date headers, select mode and its counter, favourites. */
@RunWith(RobolectricTestRunner.class)
public class AlbumImageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void albumShowsItsPicturesUnderDateHeadersAndSelects() throws Exception {
        List<File> files = Gallery.make(tmp.newFolder("pictures"), new Object[][]{
                {"Camera", "2024:05:01 09:30:00", null, null},
                {"Camera", "2024:05:01 12:00:00", null, null},
                {"Camera", "2024:06:12 12:00:00", null, null},
                {"Holiday", "2024:06:12 15:45:00", null, null},
        });
        Device device = Gallery.openAlbums();

        device.tap("Camera");
        device.waitFor(1000);
        assertEquals("AlbumImageActivity", device.top().getClass().getSimpleName());
        // Holiday's picture belongs to another album, so only three of the four show.
        assertEquals(3, device.viewsById("item_image_view").size());
        assertEquals(2, device.viewsById("item_header_title").size());

        device.longPress("item_image_view#0");
        assertTrue(device.texts().contains("1 selected"));
        device.tap("select_all");
        assertTrue(device.texts().contains("3 selected"));
        // Back leaves select mode rather than the album, so no selection marks remain.
        device.back();
        assertEquals(0, device.viewsById("item_image_select").size());

        // Select all + "Add to favorites" adds every picture; "Remove from favorites" on one of
        // them removes that one.
        device.longPress("item_image_view#0");
        device.tap("select_all");
        device.tap("bottom_menu_more");
        device.tap("Add to favorites");
        device.waitFor(1000);
        for (int i = 0; i < 3; i++) assertTrue(Gallery.stored(files.get(i).getAbsolutePath()).isCollected());
        // Item 0 is the newest picture, June 12 at noon, which is files.get(2), so only that one
        // loses its favourite mark.
        device.longPress("item_image_view#0");
        device.tap("bottom_menu_more");
        device.tap("Remove from favorites");
        device.waitFor(1000);
        assertFalse(Gallery.stored(files.get(2).getAbsolutePath()).isCollected());
        // files.get(1) was not selected this time, so it keeps the mark from the select-all step.
        assertTrue(Gallery.stored(files.get(1).getAbsolutePath()).isCollected());
        device.back();
        assertEquals("MainActivity", device.top().getClass().getSimpleName());
    }
}
