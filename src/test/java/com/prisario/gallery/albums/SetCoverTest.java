/*
 * Checks that picking a picture on the set-cover screen for the Camera album changes that album's
 * cover in the app's database and on the Albums page. The test writes its pictures into a
 * temporary folder and opens the Albums page. It then starts the cover screen over that page for
 * Camera, taps a picture, and reads back both the stored album row and the page's thumbnail. The
 * steps must run in this order, because both checks depend on the tap having been saved.
 */
package com.prisario.gallery.albums;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.GroupEntity;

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

/** Set an album's cover: the cover chosen for an album shows on the Albums page. */
@RunWith(RobolectricTestRunner.class)
public class SetCoverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aChosenCoverShowsOnTheAlbumsPage() throws Exception {
        // files.get(0) is the picture the test expects as the cover, and the three-picture grid
        // checked below comes from this same folder.
        List<File> files = photos(tmp.newFolder("pictures"));
        Device device = Gallery.openAlbums();
        start(device, screen("SetCoverActivity").putExtra("group_entity", Device.album("Camera")));
        assertEquals(3, device.viewsById("item_image_view").size());
        // The oldest picture (the last one) becomes the cover.
        device.tap("item_image_view#2");
        // Lets the tap's work finish before the database is read.
        device.waitFor(800);
        GroupEntity camera = null;
        // Keeps the last album named Camera. If there is none, camera stays null and the assertion
        // below fails with a NullPointerException instead of an assertion message.
        for (GroupEntity album : DBManager.getInstance().queryAlbums()) {
            if ("Camera".equals(album.getBucketName())) camera = album;
        }
        assertEquals(files.get(0).getPath(), camera.getPath());
        assertEquals("MainActivity", top(device));
        // Rows are addressed by the '#n' suffix from 0 upward. The loop ends only on a row titled
        // Camera, so the cover is checked wherever the page sorts that album.
        int row = 0;
        while (!"Camera".equals(text(device, "album_item_title#" + row))) row++;
        // The casts assume the thumbnail is an ImageView holding a BitmapDrawable; anything else
        // throws ClassCastException.
        Bitmap cover = ((BitmapDrawable) ((ImageView) device.find("album_item_image#" + row)).getDrawable()).getBitmap();
        assertTrue(sameColour(cover, files.get(0)));
    }
}
