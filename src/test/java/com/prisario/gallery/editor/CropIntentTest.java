/*
 * Checks that a CROP intent from another app opens PhotoCropActivity when it carries the picture
 * as data and an output uri. Saving must write the crop to that uri and close the app. The saved
 * crop is decoded from the output file and measured: 300 by 300 out of the 400 by 300 picture.
 */
package com.prisario.gallery.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import host.Device;
import host.MediaScanner;

import static com.prisario.gallery.editor.Editor.*;
import static org.junit.Assert.assertEquals;

/** Another app's CROP of a picture opens the crop screen, which writes the crop to the app's output uri. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScanner.class)
public class CropIntentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anOutsideCropWritesToItsOutputUri() throws Exception {
        File picture = picture(tmp.newFolder("pictures"));
        File output = new File(tmp.newFolder("other app"), "crop.jpg");
        Device device = new Device(null, false);
        device.start(new Intent("com.android.camera.action.CROP").setDataAndType(Uri.fromFile(picture), "image/png")
                .putExtra("output", Uri.fromFile(output)));
        assertEquals("PhotoCropActivity", device.top().getClass().getSimpleName());
        // Gives the crop screen time to load the picture before Save is tapped.
        device.waitFor(300);
        device.tap("btn_save");
        // Saving finishes the screen, and nothing of the app is left running.
        assertEquals(false, device.isRunning());
        Bitmap crop = BitmapFactory.decodeFile(output.getPath());
        // The crop is a square as high as the picture: 300 by 300 taken from the middle of 400 by
        // 300 spans x 50 to 350.
        assertEquals(300, crop.getWidth());
        assertEquals(300, crop.getHeight());
        // x 20 of the crop is x 70 of the picture, in the left half; x 280 is x 330, in the right
        // half.
        assertNear(LEFT, crop.getPixel(20, 20));
        assertNear(RIGHT, crop.getPixel(280, 20));
    }
}
