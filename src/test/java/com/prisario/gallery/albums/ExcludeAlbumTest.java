/*
 * Excludes one album through ExcludeAlbumActivity and checks that it is gone from both the Albums
 * page and the Pictures page. The Pictures page is compared with DBManager's filtered query.
 * Counting one header row per day plus one row per picture gives the number the adapter must
 * report.
 */
package com.prisario.gallery.albums;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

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

/** Exclude an album: an excluded album leaves the Albums and the Pictures pages. */
@RunWith(RobolectricTestRunner.class)
public class ExcludeAlbumTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anExcludedAlbumLeavesThePicturesAndAlbumsPages() throws Exception {
        photos(tmp.newFolder("pictures"));
        Device device = Gallery.openAlbums();
        assertTrue(device.texts().contains("Family"));
        start(device, screen("ExcludeAlbumActivity"));
        // There are three toggles, one per album, and index 1 is the one whose album then
        // disappears from the Albums page.
        assertEquals(3, device.viewsById("album_hide_toggle").size());
        device.tap("album_hide_toggle#1");
        device.back();
        // The 800 ms wait after back comes before the Albums page is checked for the excluded
        // album.
        device.waitFor(800);
        assertFalse(device.texts().contains("Family"));
        device.tap("type_title_text");
        device.tap("popup_menu_picture");
        device.waitFor(600);
        // The Pictures page lists the days and pictures of its query: Family's (its own day) are gone.
        int rows = 0;
        int pictures = 0;
        for (ImageGroupEntity day : DBManager.getInstance().queryFilteredImageGroups()) {
            // Each day adds one header row plus one row per picture, matching the adapter's count.
            rows += 1 + day.getImages().size();
            pictures += day.getImages().size();
            for (Object picture : day.getImages()) assertFalse(((ImageEntity) picture).getPath().contains("/Family/"));
        }
        // Five of the six photos remain once Family's single photo is excluded.
        assertEquals(5, pictures);
        assertEquals(rows, ((RecyclerView) device.viewsByClass("RecyclerView").get(0)).getAdapter().getItemCount());
    }
}
