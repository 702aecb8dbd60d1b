/*
 * Drives file operations on a simulated SD card that refuses plain writes. The media store root
 * holds one picture in Camera, and the card holds two pictures in DCIM. A delete with access
 * refused fails and leaves the file in place. A move with access granted records the grant in
 * StoragePrefs and carries the file off the card, updating both the media store and the app's
 * database. A later rename and delete reuse the kept grant without a dialog. All steps share one
 * device, so each item index refers to the list as the previous step left it.
 */
package com.prisario.gallery.files;

import com.prisario.file.operation.StoragePrefs;
import com.prisario.gallery.Gallery;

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
 * Pictures on the SD card, where plain writes are refused: the app asks for the card's access;
 * without it a delete fails, with the grant a move off the card goes through the document tree,
 * and the kept grant serves a rename and a delete without asking.
 */
@RunWith(RobolectricTestRunner.class)
public class SdCardTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cardWritesAskForAccessThenGoThroughTheTree() throws Exception {
        File pictures = tmp.newFolder("pictures");
        Device.makePhotos(pictures, new Object[][]{{"Camera", "2024:05:01 09:30:00", null, null}});
        File card = tmp.newFolder("card");
        List<File> onCard = Device.makePhotos(card, new Object[][]{
                {"DCIM", "2024:06:12 15:45:00", null, null},
                {"DCIM", "2024:07:20 08:05:00", null, null},
        });
        Device.installCard(card);
        Device.installMediaStore(pictures);
        // This is the card picture with the later taken time; the long presses on item 0 expect it
        // at the head of the list.
        File newest = onCard.get(1);
        Device device = Gallery.openPictures();

        // Refused access: Cancel in the access dialog lets the task go on without it, and it fails.
        device.longPress("item_image_view#0");
        device.tap("Delete");
        device.tap("dialog_button_ok");
        device.waitFor(1500);
        // With access not yet granted, the delete raises DialogCommen on top instead of going
        // ahead.
        assertEquals("DialogCommen", device.top().getClass().getSimpleName());
        // The left button refuses access, and the delete then runs without it and fails.
        device.tap("file_dialog_button_left");
        device.waitFor(1500);
        assertTrue(newest.exists());
        // The failure shows only as this toast; the file count is unchanged.
        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());

        // Granted: moving the picture off the card asks for the access, then the card's copy goes
        // through the tree and the picture stands in Camera.
        device.longPress("item_image_view#0");
        device.tap("More");
        device.tap("Add to album");
        // Ticking delete_source turns the copy into Camera into a move, which must remove the
        // card's copy.
        device.tap("delete_source");
        device.tap("Camera");
        device.tap("OK");
        device.waitFor(1500);
        // The right button grants access; after it the task finishes and MainActivity is back on
        // top.
        device.tap("file_dialog_button_right");
        device.waitFor(1500);
        assertEquals("MainActivity", device.top().getClass().getSimpleName());
        // The grant is kept in StoragePrefs, and the rename and delete below rely on it without
        // asking again.
        assertEquals("1234-5678%3A", StoragePrefs.getInstance().getDocumentUri());
        File moved = new File(new File(pictures, "Camera"), newest.getName());
        assertFalse(newest.exists());
        assertTrue(moved.exists());
        // Only the moved picture leaves the card; its neighbour stays where it was.
        assertTrue(onCard.get(0).exists());
        assertFalse(Gallery.mediaStorePaths().contains(newest.getAbsolutePath()));
        assertTrue(Gallery.mediaStorePaths().contains(moved.getAbsolutePath()));
        assertTrue(Gallery.databasePaths().contains(moved.getAbsolutePath()));
        // Three rows remain: the Camera picture, the moved picture and the card picture that was
        // left.
        assertEquals(3, Gallery.databasePaths().size());

        // The kept grant serves a rename: the plain rename is refused (false), the tree renames it.
        device.tap("item_image_view#1");
        device.tap("preview_menu");
        device.tap("main_rename");
        device.type("dialog_edittext", "Beach");
        device.tap("OK");
        device.waitFor(1500);
        // Only the base name is typed, and the .jpg extension is kept, so "Beach" becomes
        // Beach.jpg in the same card folder.
        File beach = new File(onCard.get(0).getParentFile(), "Beach.jpg");
        assertTrue(beach.exists());
        assertFalse(onCard.get(0).exists());
        assertTrue(Gallery.mediaStorePaths().contains(beach.getAbsolutePath()));
        assertTrue(Gallery.databasePaths().contains(beach.getAbsolutePath()));
        // Leaves the preview so that the next long press lands on the list.
        device.back();

        // The kept grant: the last picture on the card goes without asking, its empty folder too.
        device.longPress("item_image_view#1");
        device.tap("Delete");
        device.tap("dialog_button_ok");
        device.waitFor(1500);
        assertEquals("MainActivity", device.top().getClass().getSimpleName());
        // Deleting the last picture in the card's DCIM folder removes the emptied folder as well.
        assertFalse(onCard.get(0).getParentFile().exists());
        // Two rows remain: the Camera picture and the moved one.
        assertEquals(2, Gallery.databasePaths().size());
    }
}
