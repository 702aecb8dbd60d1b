/*
 * Checks that marking the first picture as a favourite from select mode puts exactly that picture
 * in the favourites album. The same menu must then offer Remove from favorites, which empties the
 * album. favourites() reads the album straight from the database, so each check follows a wait for
 * the menu's work.
 */
package com.prisario.gallery.files;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Select mode, More, Add to / Remove from favourites: the favourites album follows. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Lists the paths of every picture in the favourites album, flattening the database's groups
     * in order.
     */
    private static List<String> favourites() {
        // The favourites album as the Albums page makes it (AlbumPopupHolder): group 1.
        GroupEntity favouritesAlbum = new GroupEntity(1, "Favorites", "Favorites");
        List<String> paths = new ArrayList<>();
        for (ImageGroupEntity group : DBManager.getInstance().queryGroupedImages(favouritesAlbum)) {
            // getImages yields plain Objects, so each is cast to ImageEntity to get its path.
            for (Object image : group.getImages()) paths.add(((ImageEntity) image).getPath());
        }
        return paths;
    }

    @Test
    public void markAndUnmarkFavourite() throws Exception {
        List<File> files = Gallery.fiveInTwoAlbums(tmp.newFolder("pictures"));
        Device device = Gallery.openPictures();

        device.longPress("item_image_view#0");
        device.tap("More");
        device.tap("Add to favorites");
        device.waitFor(500);
        // Only the newest picture, files.get(4), is item #0, so it is the only favourite.
        assertEquals(List.of(files.get(4).getAbsolutePath()), favourites());

        device.longPress("item_image_view#0");
        device.tap("More");
        // Once the picture is marked, the More menu must offer removal instead of adding.
        assertTrue(device.texts().contains("Remove from favorites"));
        device.tap("Remove from favorites");
        device.waitFor(500);
        assertTrue(favourites().isEmpty());
    }
}
