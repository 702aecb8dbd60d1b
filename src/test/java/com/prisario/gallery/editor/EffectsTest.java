/*
 * Applies each effect tool in turn to the two-colour test picture and checks pixels that only that
 * effect would change. Undo follows each effect, so the next one starts from the original. The
 * last tool, Flip, is saved instead, and the saved file is checked with assertNear because saving
 * can round colours.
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

/** The photo editor's effect tools: each one changes the picture as its name says. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScanner.class)
public class EffectsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachEffectChangesThePictureAsItsNameSays() throws Exception {
        Device device = open(tmp.newFolder("pictures"));
        Bitmap picture = use(device, "Auto-fix");
        // Auto-fix stretches the colours: the left half's red rises above 240 and the right half's
        // red drops below 15.
        assertTrue(red(picture, 50, 50) > 240 && red(picture, 350, 50) < 15);
        device.tap("Undo");

        picture = use(device, "Temperature", "drag:scale_seek_bar=action_save");
        // The right half (red 100, blue 150) warms: red goes above 120 and blue below 125.
        assertTrue(red(picture, 350, 50) > 120 && Color.blue(picture.getPixel(350, 50)) < 125);
        device.tap("Undo");

        picture = use(device, "Fisheye");
        // x 182 lies 6 px left of the dot's edge at 188, so a red near 220 there, within 3, means
        // the dot has spread.
        assertEquals(220, red(picture, 182, 150), 3); // the red dot in the middle has grown
        device.tap("Undo");

        picture = use(device, "Grain");
        // On the flat left half, three neighbouring pixels may not all be equal once grain is
        // added.
        assertFalse(picture.getPixel(50, 50) == picture.getPixel(51, 50) && picture.getPixel(51, 50) == picture.getPixel(52, 50));
        device.tap("Undo");

        picture = use(device, "Highlight");
        // The left half's red rises from 150 to above 160, while its green stays exactly 100.
        assertTrue(red(picture, 50, 50) > 160 && Color.green(picture.getPixel(50, 50)) == 100);
        device.tap("Undo");

        picture = use(device, "Red-eye");
        // The dot's red drops below 60 while the plain left half keeps red 150 exactly, so only
        // the red spot is changed.
        assertTrue(red(picture, 200, 150) < 60 && red(picture, 50, 50) == 150);
        device.tap("Undo");

        picture = use(device, "Doodle", "draw:doodle_view=3,4,5");
        int marked = 0;
        // Counts exact Color.RED pixels along row 150; more than 150 of the 400 means the stroke
        // crosses the picture.
        for (int x = 0; x < 400; x++) if (picture.getPixel(x, 150) == Color.RED) marked++;
        assertTrue(marked > 150);
        device.tap("Undo");

        picture = use(device, "Rotate");
        // Turned, 400 by 300 becomes 300 wide and 400 high, which is why y 350 exists below.
        assertEquals(300, picture.getWidth());
        assertEquals(LEFT, picture.getPixel(150, 50)); // turned right: the left half is on top
        assertEquals(RIGHT, picture.getPixel(150, 350));
        device.tap("Undo");

        use(device, "Flip");
        Bitmap saved = save(device);
        assertEquals(400, saved.getWidth());
        // Flipped, the right half's colour is now on the left.
        assertNear(RIGHT, saved.getPixel(50, 50));
        assertNear(LEFT, saved.getPixel(350, 50));
    }
}
