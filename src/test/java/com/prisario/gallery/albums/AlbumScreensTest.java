package com.prisario.gallery.albums;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import host.Device;
import host.Wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 17: an album's cover, exclude albums, add pictures to an album, move to album, the
 * wallpaper. One app a test class (the app builds its Application once a process), so the jobs run
 * one after the other in one test, each in its own step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Wallpapers.class)
public class AlbumScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Camera: IMG_1000..1002; Holiday: IMG_1003, IMG_1004; Family: IMG_1005. */
    private List<File> photos() throws Exception {
        return Gallery.make(tmp.newFolder("pictures"), new Object[][]{
                {"Camera", "2024:05:01 09:30:00", null, null},
                {"Camera", "2024:05:02 10:00:00", null, null},
                {"Camera", "2024:06:12 12:00:00", null, null},
                {"Holiday", "2024:07:20 15:45:00", null, null},
                {"Holiday", "2024:07:21 08:05:00", null, null},
                {"Family", "2024:03:03 18:00:00", null, null},
        });
    }

    private static Intent screen(String name) {
        return new Intent().setClassName(Device.app(), "com.prisario.gallery.activity." + name);
    }

    /** The screen started over the gallery, above the main screen. */
    private static Device start(Device device, Intent intent) {
        device.start(intent);
        device.waitFor(600);
        return device;
    }

    /** Whether the picture shown has the colour of the photo at its centre. */
    private static boolean sameColour(Bitmap shown, File photo) {
        Bitmap expected = android.graphics.BitmapFactory.decodeFile(photo.getPath());
        int a = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        int b = expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2);
        return Math.abs(android.graphics.Color.red(a) - android.graphics.Color.red(b)) < 24
                && Math.abs(android.graphics.Color.green(a) - android.graphics.Color.green(b)) < 24
                && Math.abs(android.graphics.Color.blue(a) - android.graphics.Color.blue(b)) < 24;
    }

    @Test
    public void coverExcludeAddMoveAndWallpaper() throws Exception {
        List<File> files = photos();
        Device device = Gallery.openAlbums();
        aChosenCoverShowsOnTheAlbumsPage(device, files);
        anExcludedAlbumLeavesThePicturesAndAlbumsPages(device);
        addPicturesToAnAlbum(device, files);
        moveToAnAlbumFoundByNameAndToANewOne(device, files);
        wallpaperOfTheHomeScreenOnly(device, files);
    }

    private void moveToAnAlbumFoundByNameAndToANewOne(Device device, List<File> files) {
        start(device, screen("SearchActivity"));
        device.type("search_edit", "holiday");
        device.waitFor(500);
        device.longPress("item_image_view#0");
        device.tap("image_bar_more");
        device.tap("Move to album");
        assertEquals("MoveToAlbumActivity", device.top().getClass().getSimpleName());
        // The items' own album is not offered; the album search narrows the list.
        assertFalse(device.texts().contains("Holiday"));
        device.tap("SEARCH_TOGGLE");
        device.type("SEARCH_EDIT_TEXT", "cam");
        assertFalse(device.texts().contains("Family"));
        device.tap("Camera");
        device.waitFor(800);
        File moved = new File(files.get(0).getParentFile(), "IMG_1004.jpg");
        assertTrue(moved.exists());
        assertFalse(files.get(4).exists());
        assertTrue(Gallery.mediaStorePaths().contains(moved.getAbsolutePath()));
        assertEquals("Camera", Gallery.stored(moved.getAbsolutePath()).getBucketName());

        // A new album: an empty name is refused, a path makes the album.
        device.type("search_edit", "holiday");
        device.waitFor(500);
        device.longPress("item_image_view#0");
        device.tap("image_bar_more");
        device.tap("Move to album");
        device.tap("New album");
        device.type("dialog_edittext", "");
        device.tap("dialog_confirm");
        assertEquals("MoveToAlbumActivity", device.top().getClass().getSimpleName());
        assertTrue(files.get(3).exists());
        device.tap("New album");
        File trips = new File(tmp.getRoot(), "Trips");
        device.type("dialog_edittext", trips.getPath());
        device.tap("dialog_confirm");
        device.waitFor(800);
        assertTrue(new File(trips, "IMG_1003.jpg").exists());
        assertFalse(files.get(3).exists());
    }

    private void addPicturesToAnAlbum(Device device, List<File> files) {
        start(device, screen("AddSelectPictureActivity").putExtra("group_entity", Device.album("Holiday")));
        assertEquals("Add to Holiday", ((android.widget.TextView) device.find("title")).getText().toString());
        // The Pictures tab offers the pictures outside the album (the excluded album's left out).
        assertEquals(3, device.viewsById("item_image_view").size());
        device.tap("item_image_view#0");
        device.tap("confirm");
        device.waitFor(800);
        File added = new File(files.get(3).getParentFile(), "IMG_1002.jpg");
        assertTrue(added.exists());
        assertTrue(files.get(2).exists());
        assertTrue(Gallery.mediaStorePaths().contains(added.getAbsolutePath()));
        assertEquals("MainActivity", device.top().getClass().getSimpleName());
    }

    private void anExcludedAlbumLeavesThePicturesAndAlbumsPages(Device device) {
        assertTrue(device.texts().contains("Family"));
        start(device, screen("ExcludeAlbumActivity"));
        assertEquals(3, device.viewsById("album_hide_toggle").size());
        device.tap("album_hide_toggle#1");
        device.back();
        device.waitFor(800);
        assertFalse(device.texts().contains("Family"));
        device.tap("type_title_text");
        device.tap("popup_menu_picture");
        device.waitFor(600);
        // The Pictures page lists the days and pictures of its query: Family's (its own day) are gone.
        int rows = 0;
        int pictures = 0;
        for (ImageGroupEntity day : DBManager.getInstance().queryFilteredImageGroups()) {
            rows += 1 + day.getImages().size();
            pictures += day.getImages().size();
            for (Object picture : day.getImages()) assertFalse(((ImageEntity) picture).getPath().contains("/Family/"));
        }
        assertEquals(5, pictures);
        assertEquals(rows, ((RecyclerView) device.viewsByClass("RecyclerView").get(0)).getAdapter().getItemCount());
    }

    private void aChosenCoverShowsOnTheAlbumsPage(Device device, List<File> files) {
        start(device, screen("SetCoverActivity").putExtra("group_entity", Device.album("Camera")));
        assertEquals(3, device.viewsById("item_image_view").size());
        // The oldest picture (the last one) becomes the cover.
        device.tap("item_image_view#2");
        device.waitFor(800);
        GroupEntity camera = null;
        for (GroupEntity album : DBManager.getInstance().queryAlbums()) {
            if ("Camera".equals(album.getBucketName())) camera = album;
        }
        assertEquals(files.get(0).getPath(), camera.getPath());
        assertEquals("MainActivity", device.top().getClass().getSimpleName());
        int row = 0;
        while (!"Camera".equals(((android.widget.TextView) device.find("album_item_title#" + row)).getText().toString())) row++;
        Bitmap cover = ((BitmapDrawable) ((ImageView) device.find("album_item_image#" + row)).getDrawable()).getBitmap();
        assertTrue(sameColour(cover, files.get(0)));
    }

    private void wallpaperOfTheHomeScreenOnly(Device device, List<File> files) {
        start(device, screen("SetWallpaperActivity").setData(Uri.fromFile(files.get(1)))
                .putExtra("home_screen", true).putExtra("lock_screen", false));
        assertEquals("Home screen", ((android.widget.TextView) device.find("wallpaper_target")).getText().toString());
        device.tap("wallpaper_apply");
        device.waitFor(800);
        // The home screen shows the picture as the crop view showed it.
        assertTrue(sameColour(Wallpapers.get(WallpaperManager.FLAG_SYSTEM), files.get(1)));
        assertNull(Wallpapers.get(WallpaperManager.FLAG_LOCK));
        assertFalse("SetWallpaperActivity".equals(device.top().getClass().getSimpleName()));
    }
}
