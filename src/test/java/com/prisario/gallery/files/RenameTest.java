/*
 * Checks renaming in two places. From a picture's preview, the rename dialog drops a pasted name
 * holding a slash, with a toast naming the character. It also refuses an empty name and keeps the
 * dialog open, then renames the file to Sunset.jpg and updates the media store and the database.
 * From the Albums page, an album's rename dialog starts with its current name and refuses a blank
 * name. It then renames the Holiday folder to Trip, and the media store, the database and the page
 * follow.
 */
package com.prisario.gallery.files;

import android.widget.EditText;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Photo preview, menu, Rename: illegal and empty names refused, a good name renames the file; an
 * album's Rename on the Albums page: a blank name refused, a good one renames its folder and the album.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void renamePictureRefusingIllegalNames() throws Exception {
        List<File> files = Gallery.fiveInTwoAlbums(tmp.newFolder("pictures"));
        File photo = files.get(4);
        Device device = Gallery.openPictures();
        // Opens the newest picture, files.get(4), in the preview.
        device.tap("item_image_view#0");
        assertEquals("PhotoPreviewActivity", device.top().getClass().getSimpleName());
        device.tap("preview_menu");
        device.tap("main_rename");

        // A pasted name with a character files may not hold is dropped, with a hint.
        device.type("dialog_edittext", "beach/sunset");
        // The whole pasted text is dropped, not only the slash, so the field is empty.
        assertEquals("", ((EditText) device.find("dialog_edittext")).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("/"));
        // An empty name is refused and the dialog stays.
        device.tap("OK");
        assertTrue(photo.exists());
        // The dialog is still on screen.
        assertEquals(1, device.viewsById("dialog_edittext").size());

        device.type("dialog_edittext", "Sunset");
        device.tap("OK");
        device.waitFor(1500);
        // Only the name is typed, and the .jpg extension is kept.
        File renamed = new File(photo.getParent(), "Sunset.jpg");
        assertTrue(renamed.exists());
        assertFalse(photo.exists());
        assertTrue(Gallery.mediaStorePaths().contains(renamed.getAbsolutePath()));
        assertFalse(Gallery.mediaStorePaths().contains(photo.getAbsolutePath()));
        assertTrue(Gallery.databasePaths().contains(renamed.getAbsolutePath()));
        assertFalse(Gallery.databasePaths().contains(photo.getAbsolutePath()));

        // An album, from the Albums page: a blank name is refused, a good one names its pictures.
        device.back();
        device.tap("type_title_text");
        device.tap("Albums");
        device.waitFor(1000);
        device.longPress("Holiday");
        device.tap("bottom_menu_rename");
        // The field starts with the album's current name.
        assertEquals("Holiday", ((EditText) device.find("dialog_edittext")).getText().toString());
        // Two spaces count as blank and are refused like an empty name.
        device.type("dialog_edittext", "  ");
        device.tap("OK");
        assertEquals(1, device.viewsById("dialog_edittext").size());
        device.type("dialog_edittext", "Trip");
        device.tap("OK");
        device.waitFor(1500);
        // The folder is renamed on disk; media store and database follow, and after the media
        // store's change is scanned (3 s later) the page still shows the one album under its name.
        File trip = new File(photo.getParentFile().getParentFile(), "Trip");
        assertFalse(photo.getParentFile().exists());
        assertTrue(new File(trip, "Sunset.jpg").exists());
        // files.get(3), a Holiday picture, moved with the folder.
        assertTrue(Gallery.mediaStorePaths().contains(new File(trip, files.get(3).getName()).getAbsolutePath()));
        assertTrue(Gallery.databasePaths().contains(new File(trip, "Sunset.jpg").getAbsolutePath()));
        // 4 s covers the 3 s before the media store change is scanned.
        device.waitFor(4000);
        assertEquals(1, device.viewsByText("Trip").size());
        assertEquals(0, device.viewsByText("Holiday").size());
        // Every picture's album follows its folder: those under /Trip/ are Trip and the rest are
        // Camera, so no row keeps Holiday.
        for (Object entity : DBManager.getInstance().queryAllImages()) {
            ImageEntity image = (ImageEntity) entity;
            assertEquals(image.getPath().contains("/Trip/") ? "Trip" : "Camera", image.getBucketName());
        }
    }
}
