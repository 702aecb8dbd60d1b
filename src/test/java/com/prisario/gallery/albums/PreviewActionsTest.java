/*
 * From a search result's preview, checks that the wallpaper, share and move buttons open their
 * screens, returning by back after the first two. It also checks that the move into Family
 * relocates the file on disk and in the media store.
 */
package com.prisario.gallery.albums;

import com.prisario.gallery.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import host.Device;
import host.Places;

import static com.prisario.gallery.albums.Albums.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The preview of a search result reaches the wallpaper, share and move to album. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class PreviewActionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void previewOfAResultReachesWallpaperShareAndMove() throws Exception {
        List<File> files = places(tmp.newFolder("pictures"));
        Device device = search();
        // Holiday holds one photo in places(), so item 0 is IMG_1003, which is files.get(3).
        device.type("search_edit", "holiday");
        device.waitFor(300);
        device.tap("item_image_view#0");
        assertTrue(shown(device, "preview_pager"));
        device.tap("preview_wallpaper");
        assertEquals("SetWallpaperActivity", top(device));
        // The next button, preview_share, is tapped right after back.
        device.back();
        device.tap("preview_share");
        assertEquals("ShareActivity", top(device));
        device.back();
        device.tap("preview_move");
        assertEquals("MoveToAlbumActivity", top(device));
        device.tap("Family");
        device.waitFor(800);
        // The file keeps its name and moves to Family's folder, the parent of files.get(4).
        File moved = new File(files.get(4).getParentFile(), "IMG_1003.jpg");
        assertTrue(moved.exists());
        assertFalse(files.get(3).exists());
        assertTrue(Gallery.mediaStorePaths().contains(moved.getAbsolutePath()));
    }
}
