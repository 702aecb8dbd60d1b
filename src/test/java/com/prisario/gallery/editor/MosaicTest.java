/*
 * Checks the mosaic tool end to end. From the editor it opens MosaicActivity, pixelates a stroke
 * drawn across the middle, and on done returns to the editor, whose saved picture carries the
 * stroke. The pixels read around the red dot show the squares, and a pixel away from the stroke
 * shows the rest is untouched.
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

/** The mosaic tool of the photo editor: a stroke made on the mosaic screen comes back into the edited picture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScanner.class)
public class MosaicTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aMosaicStrokeFromTheEditorIsInTheSavedPicture() throws Exception {
        Device device = open(tmp.newFolder("pictures"));
        // Kept from before any edit, to show that x 189 was part of the red dot before the mosaic.
        Bitmap shownBefore = shown(device);
        device.tap("Mosaic");
        assertEquals("MosaicActivity", device.top().getClass().getSimpleName());
        device.tap("mosaic_pixelate");
        device.step("draw:mosaic_view=3,4,5");
        device.tap("done");
        assertEquals("PhotoEditorActivity", device.top().getClass().getSimpleName());
        // Lets the editor take the mosaic result back before saving.
        device.waitFor(300);
        Bitmap saved = save(device);
        // Under the stroke across the middle, the picture is cut into 15 px squares, each of its
        // top-left pixel's colour: the red dot's left edge takes the colour around it.
        assertEquals(220, red(shownBefore, 189, 150));
        // With squares counted from 0, x 189 on row 150 falls in the square starting at x 180.
        // That square's top-left pixel lies outside the dot, which starts at 188, so it turns
        // LEFT.
        assertNear(LEFT, saved.getPixel(189, 150));
        // x 202 falls in the square starting at x 195. Its top-left pixel (195, 150) is 5 px from
        // the dot's centre, inside the dot, so the square stays red.
        assertTrue(red(saved, 202, 150) > 170 && Color.green(saved.getPixel(202, 150)) < 60);
        // Row 50 is off the stroke and keeps the left half's colour.
        assertNear(LEFT, saved.getPixel(189, 50));
    }
}
