/*
 * Drives the missing-photo scan end to end on a Robolectric device with the MediaScanner shadow. A
 * JPEG is written into the camera folder after the three-picture set exists, so the media store
 * lacks it. The scan activity is started by class name, and after each wait the test checks both
 * the media store and the screen texts. A second run over the same folder must find nothing, and
 * Back during that run is confirmed with OK.
 */
package com.prisario.gallery.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.prisario.gallery.Gallery;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The missing-photo scan: a picture that the media store lacks is found and put back in it,
 * with the radar turning until the result dialog, and the main screen counts it; a second scan finds nothing, and Back while a
 * scan runs asks first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScanner.class)
public class MissingPhotoScanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findsWhatTheMediaStoreLacks() throws Exception {
        File folder = tmp.newFolder("pictures");
        Gallery.threeInCamera(folder, false);
        File missing = new File(folder, "Camera/IMG_C.jpg");
        try (FileOutputStream out = new FileOutputStream(missing)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Over the main screen, whose Pictures page counts the photos that the gallery knows.
        Device device = Gallery.openPictures();
        assertTrue(device.texts().contains("3 photos, 0 videos"));
        // The same intent is reused for the second scan below.
        Intent intent = new Intent().setClassName(Device.app(), "com.prisario.gallery.activity.MissingPhotoScanActivity");
        assertFalse(Gallery.mediaStorePaths().contains(missing.getPath()));
        device.start(intent);
        device.waitFor(1000);
        // The radar view is still present when the result dialog has appeared after the one-second
        // wait.
        assertEquals(1, device.viewsByClass("RadarView").size());
        assertTrue(device.texts().contains("Photos found and put back in the gallery: 1"));
        assertTrue(Gallery.mediaStorePaths().contains(missing.getPath()));
        // Three known pictures plus IMG_C make four; any other count would mean the scan added or
        // dropped entries.
        assertEquals(4, Gallery.mediaStorePaths().size());
        device.tap("OK");
        // The gallery's observer of the media store rescans 3 to 6 s after a change.
        device.waitFor(6500);
        assertEquals("MainActivity", device.top().getClass().getSimpleName());
        assertTrue(device.texts().contains("4 photos, 0 videos"));

        // IMG_C is now in the media store, so this run over the same folder must report none.
        Activity scan = device.start(intent);
        device.waitFor(1000);
        assertTrue(device.texts().contains("No missing photos were found."));
        // Back is sent to the scan activity itself, so the dialog read after settle is its stop
        // confirmation, and OK on it must leave the activity finishing.
        scan.onBackPressed();
        device.settle();
        assertTrue(device.texts().contains("Stop the scan?"));
        device.tap("OK");
        assertTrue(scan.isFinishing());
    }
}
