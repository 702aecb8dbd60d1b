/*
 * Exercises AddSelectPictureActivity for the Holiday album in two passes. First, one picture is
 * added from the Pictures tab. It lands as a new file in Holiday's folder while its source stays,
 * the media store gets the path, and the album count rises from 2 to 3. Then, inside Camera opened
 * from the Albums tab, select all picks its three pictures, and adding them brings Holiday to 6.
 */
package com.prisario.gallery.albums;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.GroupEntity;

import adapter.PictureGridAdapter;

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

/**
 * Add pictures to an album: pictures picked from the Pictures tab are added to the album; then all
 * of another album opened in the Albums tab (select all inside it).
 */
@RunWith(RobolectricTestRunner.class)
public class AddPicturesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void addsPicturesPickedToTheAlbum() throws Exception {
        // The first three files are Camera's, the next two Holiday's and the last Family's.
        List<File> files = photos(tmp.newFolder("pictures"));
        Device device = Gallery.openAlbums();
        start(device, screen("AddSelectPictureActivity").putExtra("group_entity", Device.album("Holiday")));
        assertEquals("Add to Holiday", text(device, "title"));
        // The Albums tab and the Pictures tab offer what lies outside the album.
        device.tap("Albums");
        device.waitFor(300);
        assertTrue(device.texts().containsAll(List.of("Camera", "Family")));
        assertFalse(device.texts().contains("Holiday"));
        device.tap("Pictures");
        device.waitFor(300);
        // The Pictures tab's grid is found by its adapter type among all RecyclerViews on screen,
        // and the first match is kept.
        PictureGridAdapter grid = null;
        for (android.view.View list : device.viewsByClass("RecyclerView")) {
            if (grid == null && ((RecyclerView) list).getAdapter() instanceof PictureGridAdapter) grid = (PictureGridAdapter) ((RecyclerView) list).getAdapter();
        }
        // The grid holds four: the six photos minus Holiday's two.
        assertEquals(4, grid.getPictureCount());
        device.tap("item_image_view#0");
        device.tap("confirm");
        device.waitFor(800);
        // Item 0 was Camera's files.get(2), named IMG_1002. A file of that name now sits in
        // Holiday's folder, the parent of files.get(3), and the source still exists.
        File added = new File(files.get(3).getParentFile(), "IMG_1002.jpg");
        assertTrue(added.exists());
        assertTrue(files.get(2).exists());
        assertTrue(Gallery.mediaStorePaths().contains(added.getAbsolutePath()));
        assertEquals("MainActivity", top(device));
        for (GroupEntity album : DBManager.getInstance().queryAlbums()) {
            if ("Holiday".equals(album.getBucketName())) assertEquals(3, album.getCount());
        }

        // Select all inside an opened album: that album's pictures.
        start(device, screen("AddSelectPictureActivity").putExtra("group_entity", Device.album("Holiday")));
        device.tap("Albums");
        device.tap("Camera");
        device.waitFor(300);
        // Tapping the last thumbnail selects one item, and selectAll then extends the selection to
        // all three of Camera's.
        device.tap("item_image_view#" + (device.viewsById("item_image_view").size() - 1));
        device.tap("selectAll");
        assertEquals("3 selected", text(device, "title"));
        device.tap("confirm");
        device.waitFor(800);
        assertTrue(new File(files.get(3).getParentFile(), "IMG_1000.jpg").exists());
        assertTrue(new File(files.get(3).getParentFile(), "IMG_1001.jpg").exists());
        // Holiday had 3 and gains Camera's 3, giving 6.
        for (GroupEntity album : DBManager.getInstance().queryAlbums()) {
            if ("Holiday".equals(album.getBucketName())) assertEquals(6, album.getCount());
        }
    }
}
