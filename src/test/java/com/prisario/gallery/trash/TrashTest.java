/*
 * Sends the similar group's two pictures to the trash through the results screen's Delete and its
 * confirm dialog. It then checks that they left their folder, the media store and the app's
 * database, while IMG_B stayed. In the trash grid one item is restored, whichever it turns out to
 * be, and the rest is removed with the menu's Delete all. The screen helper builds the intents by
 * class name for this test and TrashPreviewTest, so those names must match the app's activities.
 */
package com.prisario.gallery.trash;

import android.content.Intent;

import com.prisario.gallery.Gallery;
import com.prisario.gallery.scan.Pictures;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import host.Device;
import host.MediaScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The trash grid: the similar-photo screen's Delete puts its two pictures in the trash (gone from
 * their folder, the media store and the app's table); the grid, under its keep-days label,
 * restores the selected one where it was, and the menu's Delete all deletes the other for good,
 * leaving the trash's empty state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScanner.class)
public class TrashTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deleteRestoreAndDeleteAll() throws Exception {
        File folder = tmp.newFolder("pictures");
        List<File> files = Pictures.make(folder);
        Device device = new Device(null, false);
        // The results open with both alike pictures selected, so Delete and OK trash exactly IMG_A
        // and IMG_A2.
        device.start(screen("SimilarPhotoScanActivity"));
        device.waitFor(1500);
        device.tap("bottom_delete");
        device.tap("dialog_button_ok");
        device.waitFor(1500);
        // subList(0, 2) is IMG_A and IMG_A2 in the order Pictures.make returns them; index 2 is
        // IMG_B.
        for (File file : files.subList(0, 2)) {
            assertFalse(file.exists());
            assertFalse(Gallery.mediaStorePaths().contains(file.getPath()));
            assertFalse(Gallery.databasePaths().contains(file.getPath()));
        }
        assertTrue(files.get(2).exists());

        device.start(screen("TrashActivity"));
        device.waitFor(1000);
        assertTrue(device.texts().contains("Items are deleted for good after 30 days"));
        assertEquals(2, device.viewsById("item_image_view").size());
        // A long press on the first grid item selects only that item.
        device.longPress("item_image_view#0");
        assertTrue(device.texts().contains("1 selected"));
        device.tap("bottom_restore");
        device.waitFor(1500);
        // Which picture comes first in the grid isn't fixed, so the one back on disk counts as
        // restored, and the other must still be in the trash; the == test works because both come
        // from the same list.
        File restored = files.get(0).exists() ? files.get(0) : files.get(1);
        File other = restored == files.get(0) ? files.get(1) : files.get(0);
        assertTrue(restored.exists());
        assertFalse(other.exists());
        assertTrue(Gallery.mediaStorePaths().contains(restored.getPath()));
        assertTrue(Gallery.databasePaths().contains(restored.getPath()));
        // One item is left in the trash after the restore.
        assertEquals(1, device.viewsById("item_image_view").size());

        device.tap("toolbar_menu");
        device.tap("Delete all");
        device.tap("dialog_button_ok");
        device.waitFor(1500);
        assertTrue(device.texts().contains("The trash is empty"));
        // The restored picture plus IMG_B remain.
        assertEquals(2, Gallery.files(folder));
        assertFalse(Gallery.mediaStorePaths().contains(other.getPath()));
    }

    /**
     * Builds an explicit intent to an activity in com.prisario.gallery.activity from its simple
     * class name.
     */
    static Intent screen(String name) {
        return new Intent().setClassName(Device.app(), "com.prisario.gallery.activity." + name);
    }
}
