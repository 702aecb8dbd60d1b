/*
 * Moves IMG_A and IMG_A2 to the trash the same way TrashTest does, through the similar-photo
 * screen's Delete, then works the trash preview pager. The first half enters select mode with a
 * long press and opens the preview from the grid. The second half opens the preview outside select
 * mode, restores one page and deletes the other forever. The grid's order is not fixed by the
 * test, so the name shown decides which file counts as restored.
 */
package com.prisario.gallery.trash;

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
 * The trash preview: in the grid's select mode it opens with its select button (no menu), which
 * selects the page shown; out of it, Restore puts the page's picture back where it was and the
 * pager goes on with the other one, whose Delete forever empties the trash and closes the pager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScanner.class)
public class TrashPreviewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void selectRestoreAndDeleteForever() throws Exception {
        File folder = tmp.newFolder("pictures");
        List<File> files = Pictures.make(folder);
        Device device = new Device(null, false);
        // Waits after each start and delete let the scan and the move to the trash complete before
        // the next step.
        device.start(TrashTest.screen("SimilarPhotoScanActivity"));
        device.waitFor(1500);
        device.tap("bottom_delete");
        device.tap("dialog_button_ok");
        device.waitFor(1500);
        device.start(TrashTest.screen("TrashActivity"));
        device.waitFor(1000);

        // The long press selects the first item and enters select mode, so tapping the second item
        // opens the preview in that mode.
        device.longPress("item_image_view#0");
        device.tap("item_image_view#1");
        assertEquals("PhotoPreviewTrashActivity", device.top().getClass().getSimpleName());
        assertTrue(device.viewsById("preview_more").isEmpty());
        device.waitFor(600);
        // Selecting the shown page adds it to the item already picked, hence 2 selected back on
        // the grid; the second back leaves select mode, so the next tap opens a plain preview.
        device.tap("preview_select");
        device.back();
        assertEquals("TrashActivity", device.top().getClass().getSimpleName());
        assertTrue(device.texts().contains("2 selected"));
        device.back();

        device.tap("item_image_view#0");
        // Whichever of IMG_A and IMG_A2 the page's text names is the one restored; both lie in the
        // same folder, so the parent of files.get(0) serves for either.
        String first = device.texts().contains(files.get(0).getName()) ? files.get(0).getName() : files.get(1).getName();
        File restored = new File(files.get(0).getParent(), first);
        File other = restored.equals(files.get(0)) ? files.get(1) : files.get(0);
        device.waitFor(600);
        device.tap("preview_restore");
        device.waitFor(1500);
        assertTrue(restored.exists());
        assertTrue(Gallery.mediaStorePaths().contains(restored.getPath()));
        // After the restore the pager moves on to the remaining picture.
        assertTrue(device.texts().contains(other.getName()));

        device.tap("preview_delete");
        device.tap("dialog_button_ok");
        device.waitFor(1500);
        assertEquals("TrashActivity", device.top().getClass().getSimpleName());
        assertTrue(device.texts().contains("The trash is empty"));
        assertFalse(other.exists());
        // Only the restored picture and IMG_B are left in the folder.
        assertEquals(2, Gallery.files(folder));
    }
}
