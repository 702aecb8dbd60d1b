/*
 * Moves search results with MoveToAlbumActivity, first into an existing album picked after
 * narrowing the album list, then into a new album made from a typed path. Each move is checked on
 * disk: the file is at the target and gone from the source. The first move is also checked in the
 * media store and in the stored bucket name.
 */
package com.prisario.gallery.albums;

import com.prisario.gallery.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import host.Device;

import static com.prisario.gallery.albums.Albums.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Move to album: move the items found to an album found by name, and to a new album by path. */
@RunWith(RobolectricTestRunner.class)
public class MoveToAlbumTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void movesToAnAlbumFoundByNameAndToANewOne() throws Exception {
        List<File> files = photos(tmp.newFolder("pictures"));
        Device device = Gallery.openAlbums();
        start(device, screen("SearchActivity"));
        device.type("search_edit", "holiday");
        device.waitFor(500);
        // With "holiday", item 0 is IMG_1004, as the moved file's name below shows.
        device.longPress("item_image_view#0");
        device.tap("image_bar_more");
        device.tap("Move to album");
        assertEquals("MoveToAlbumActivity", top(device));
        // The items' own album is not offered; the album search narrows the list.
        assertFalse(device.texts().contains("Holiday"));
        device.tap("SEARCH_TOGGLE");
        device.type("SEARCH_EDIT_TEXT", "cam");
        assertFalse(device.texts().contains("Family"));
        device.tap("Camera");
        device.waitFor(800);
        // The file keeps its name and lands in Camera's folder, the parent of files.get(0).
        File moved = new File(files.get(0).getParentFile(), "IMG_1004.jpg");
        assertTrue(moved.exists());
        assertFalse(files.get(4).exists());
        assertTrue(Gallery.mediaStorePaths().contains(moved.getAbsolutePath()));
        // The stored record's bucket name shows that the database entry moved along with the file.
        assertEquals("Camera", Gallery.stored(moved.getAbsolutePath()).getBucketName());

        // A new album: an empty name is refused, a path makes the album.
        device.type("search_edit", "holiday");
        device.waitFor(500);
        device.longPress("item_image_view#0");
        device.tap("image_bar_more");
        device.tap("Move to album");
        device.tap("New album");
        // Confirming an empty name leaves MoveToAlbumActivity on top, and the remaining Holiday
        // photo, files.get(3), stays in place.
        device.type("dialog_edittext", "");
        device.tap("dialog_confirm");
        assertEquals("MoveToAlbumActivity", top(device));
        assertTrue(files.get(3).exists());
        device.tap("New album");
        // The new album is given as a full path under the temporary root, outside the pictures
        // folder, and the moved file is expected inside it.
        File trips = new File(tmp.getRoot(), "Trips");
        device.type("dialog_edittext", trips.getPath());
        device.tap("dialog_confirm");
        device.waitFor(800);
        assertTrue(new File(trips, "IMG_1003.jpg").exists());
        assertFalse(files.get(3).exists());
    }
}
