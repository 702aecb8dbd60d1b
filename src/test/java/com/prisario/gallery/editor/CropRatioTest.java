package com.prisario.gallery.editor;

import android.graphics.Bitmap;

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

/** The photo editor's fixed-ratio crops give their ratio, though the picture shows letterboxed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScanner.class)
public class CropRatioTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachRatioCropsToItsRatio() throws Exception {
        Device device = open(tmp.newFolder("pictures"));
        Bitmap picture = use(device, "3:4");
        assertEquals(225, picture.getWidth());
        assertEquals(300, picture.getHeight());
        device.tap("Undo");
        picture = use(device, "16:9");
        assertEquals(400, picture.getWidth());
        assertEquals(225, picture.getHeight());
        device.tap("Undo");
        device.tap("1:1");
        Bitmap saved = save(device);
        assertEquals(300, saved.getWidth());
        assertEquals(300, saved.getHeight());
        assertNear(LEFT, saved.getPixel(20, 20)); // the square is the middle of the picture
        assertNear(RIGHT, saved.getPixel(280, 20));
    }
}
