/*
 * Checks the preview's bottom bar for a photo and a video made by threeInCamera with its second
 * argument true. For the photo, share, edit, collage and hide each open their own screen; hide
 * goes to password setup because no password is set yet. Delete asks first and removes the file
 * only on Delete. Swiping to the video replaces edit and collage with cut.
 */
package com.prisario.gallery.preview;

import com.prisario.gallery.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The bottom bar: share, hide, delete with confirm, edit, collage; cut for a video. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Taps a bar button, reads the simple name of the top activity, then goes back, so each call
     * starts and ends on the pager.
     */
    private static String tapAndLeave(Device device, String button) {
        device.waitFor(600);
        device.tap(button);
        device.waitFor(300);
        String name = device.top().getClass().getSimpleName();
        device.back();
        return name;
    }

    @Test
    public void bottomButtonsReachTheirScreensForTheMediaType() throws Exception {
        List<File> photos = Gallery.threeInCamera(tmp.newFolder("pictures"), true);
        Device device = Gallery.openPictures();
        device.tap("item_image_view#1");
        assertTrue(device.viewsById("preview_cut").isEmpty());
        assertEquals("ShareActivity", tapAndLeave(device, "preview_share"));
        assertEquals("PhotoEditorActivity", tapAndLeave(device, "preview_edit"));
        assertEquals("PuzzleSelectActivity", tapAndLeave(device, "preview_puzzle"));
        // No password yet: hiding asks for one first.
        assertEquals("SetPasswordActivtiy", tapAndLeave(device, "preview_encrypt"));

        device.waitFor(600);
        device.tap("preview_delete");
        device.tap("Cancel");
        // Cancel keeps the file; the opened item is the one that photos.get(2) names, as the
        // Delete below shows.
        assertTrue(photos.get(2).exists());
        device.waitFor(600);
        device.tap("preview_delete");
        device.tap("Delete");
        device.waitFor(1000);
        assertFalse(photos.get(2).exists());

        device.swipe("right");
        assertTrue(device.viewsById("preview_edit").isEmpty());
        assertTrue(device.viewsById("preview_puzzle").isEmpty());
        assertEquals("VideoCutActivity", tapAndLeave(device, "preview_cut"));
    }
}
