/*
 * Checks the editor's ratio crops on the 400 by 300 picture and on a square one. Each ratio keeps
 * the largest box that fits: 3:4 gives 225 by 300, 16:9 gives 400 by 225, and 1:1, once saved,
 * gives the middle 300 by 300. Undo after each ratio puts the full picture back, so each crop is
 * taken from the original and not from the previous crop.
 */
package com.prisario.gallery.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.prisario.photoeditor.ui.PhotoEditorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import host.Device;
import host.MediaScanner;

import static com.prisario.gallery.editor.Editor.*;
import static org.junit.Assert.assertEquals;

/** The photo editor's fixed-ratio crops give their ratio, though the picture shows letterboxed; a square's 3:4 is 225 x 300. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScanner.class)
public class CropRatioTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachRatioCropsToItsRatio() throws Exception {
        File folder = tmp.newFolder("pictures");
        Device device = open(folder);
        Bitmap picture = use(device, "3:4");
        // 3:4 of 400 by 300: the full height of 300 sets the width, 300 * 3 / 4 = 225.
        assertEquals(225, picture.getWidth());
        assertEquals(300, picture.getHeight());
        device.tap("Undo");
        picture = use(device, "16:9");
        // 16:9 of 400 by 300: the full width of 400 sets the height, 400 * 9 / 16 = 225.
        assertEquals(400, picture.getWidth());
        assertEquals(225, picture.getHeight());
        device.tap("Undo");
        // Only one tap, then Save: the chosen 1:1 crop must reach the saved file without the tool
        // being closed.
        device.tap("1:1");
        Bitmap saved = save(device);
        assertEquals(300, saved.getWidth());
        assertEquals(300, saved.getHeight());
        assertNear(LEFT, saved.getPixel(20, 20)); // the square is the middle of the picture
        assertNear(RIGHT, saved.getPixel(280, 20));

        // 3:4 of a square picture: 37.5 to 262.5 of 300 across
        File square = new File(folder, "Camera/IMG_2.png");
        // The bitmap is left blank, since only its 300 by 300 size matters.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(square)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A second editor is started on the square picture on the same device.
        device.start(new Intent().setClass(Device.app(), PhotoEditorActivity.class).setData(Uri.fromFile(square)));
        device.waitFor(300);
        picture = use(device, "3:4");
        assertEquals(225, picture.getWidth());
        assertEquals(300, picture.getHeight());
    }
}
