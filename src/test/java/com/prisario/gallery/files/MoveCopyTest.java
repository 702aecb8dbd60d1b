/*
 * Checks Add to album from select mode in two rounds on the same device. First, the newest Holiday
 * picture is moved to Camera. Its own Holiday row must be dimmed, and the file must end up as
 * Camera/IMG_1004.jpg. The old path must also leave the media store, and the app's row must take
 * Camera's bucket. Then the moved picture is copied to a new album under the default name: the
 * source stays in place, and a sixth picture appears in the database and the grid.
 */
package com.prisario.gallery.files;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.entity.ImageEntity;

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

/** More, Add to album (MoveActivity): move to an existing album, copy to a new one. */
@RunWith(RobolectricTestRunner.class)
public class MoveCopyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void moveToAlbumAndCopyToNewAlbum() throws Exception {
        File folder = tmp.newFolder("pictures");
        List<File> files = Gallery.fiveInTwoAlbums(folder);
        Device device = Gallery.openPictures();

        // Move the newest Holiday photo to Camera.
        device.longPress("item_image_view#0");
        device.tap("More");
        device.tap("Add to album");
        assertEquals("MoveActivity", device.top().getClass().getSimpleName());
        // The photo's own album is dimmed.
        android.view.View holidayRow = device.viewsByText("Holiday").get(0);
        while (!(holidayRow.getParent() instanceof android.widget.ListView)) holidayRow = (android.view.View) holidayRow.getParent();
        assertTrue(holidayRow.getAlpha() < 1f);
        // Tapping delete_source makes this a move; the second round leaves it alone and copies
        // instead.
        device.tap("delete_source");
        device.tap("Camera");
        device.tap("OK");
        device.waitFor(1500);
        // The moved file keeps its name and sits in the Camera folder.
        File moved = new File(folder, "Camera/IMG_1004.jpg");
        assertTrue(moved.exists());
        assertFalse(files.get(4).exists());
        List<String> store = Gallery.mediaStorePaths();
        assertTrue(store.contains(moved.getAbsolutePath()));
        assertFalse(store.contains(files.get(4).getAbsolutePath()));
        ImageEntity row = Gallery.stored(moved.getAbsolutePath());
        // The row's bucket id must be the hash of Camera's folder path in lower case, that folder
        // being the one holding files.get(0).
        assertEquals(files.get(0).getParentFile().getAbsolutePath().toLowerCase().hashCode(), row.getBucketId());
        assertEquals("Camera", row.getBucketName());
        // A move keeps the count at five.
        assertEquals(5, device.viewsById("item_image_view").size());

        // Copy it on to a new album under the default name.
        device.longPress("item_image_view#0");
        device.tap("More");
        device.tap("Add to album");
        device.tap("New album");
        // Confirms the default name, which the checks below expect to be New album.
        device.tap("dialog_confirm");
        device.tap("OK");
        device.waitFor(1500);
        assertTrue(moved.exists());
        File copy = null;
        // The copy is any media store path ending in IMG_1004.jpg other than the moved file. If
        // there is none, copy stays null and the next assertion throws.
        for (String path : Gallery.mediaStorePaths()) {
            if (path.endsWith("IMG_1004.jpg") && !path.equals(moved.getAbsolutePath())) copy = new File(path);
        }
        assertTrue(copy.exists());
        assertEquals("New album", copy.getParentFile().getName());
        assertEquals("New album", Gallery.stored(copy.getAbsolutePath()).getBucketName());
        // Five pictures plus the copy.
        assertEquals(6, Gallery.databasePaths().size());
        assertEquals(6, device.viewsById("item_image_view").size());
    }
}
