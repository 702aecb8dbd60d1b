/*
 * Checks the editor's undo and redo history with two edits, Flip then Rotate. Undo steps back to
 * the flipped picture and then to the original, and redo steps forward again. The buttons are
 * disabled at each end, and a new edit after an undo leaves nothing to redo. Bitmap.sameAs
 * compares the shown picture with the ones returned after each edit.
 */
package com.prisario.gallery.editor;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import host.MediaScanner;

import static com.prisario.gallery.editor.Editor.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The photo editor's undo and redo step through its edits (its history). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScanner.class)
public class HistoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void undoAndRedoStepThroughTheEdits() throws Exception {
        Device device = open(tmp.newFolder("pictures"));
        Bitmap flipped = use(device, "Flip");
        Bitmap turned = use(device, "Rotate");
        // Rotate turns 400 by 300 into 300 wide, which shows its edit is in place.
        assertEquals(300, turned.getWidth());
        device.tap("Undo");
        assertTrue(shown(device).sameAs(flipped));
        device.tap("Undo");
        // Back at the start, the unflipped left half is at x 50.
        assertEquals(LEFT, shown(device).getPixel(50, 50));
        assertFalse(device.find("Undo").isEnabled());
        device.tap("Redo");
        assertTrue(shown(device).sameAs(flipped));
        device.tap("Redo");
        assertTrue(shown(device).sameAs(turned));
        assertFalse(device.find("Redo").isEnabled());
        device.tap("Undo");
        use(device, "Auto-fix");
        assertFalse(device.find("Redo").isEnabled()); // a new edit drops the undone one
        // After the undo the history is Flip and Auto-fix, neither of which turns the picture, so
        // the saved file is still 400 wide.
        assertEquals(400, save(device).getWidth());
    }
}
