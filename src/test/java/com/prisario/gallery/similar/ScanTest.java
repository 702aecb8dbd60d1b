package com.prisario.gallery.similar;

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
import java.util.List;

import host.Device;
import host.MediaScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The scans: the similar-photo scan groups the two near-identical pictures and leaves the other
 * one out, all selected; the missing-photo scan puts a picture that the media store lacks back
 * in it, then finds nothing, and Back while it runs asks first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScanner.class)
public class ScanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void similarGroupsAndMissingPhotos() throws Exception {
        File folder = tmp.newFolder("pictures");
        List<File> files = Pictures.make(folder);
        Device device = new Device(null, false);
        device.start(screen("SimilarPhotoScanActivity"));
        device.waitFor(1500);
        assertEquals("SimilarPhotoActivity", device.top().getClass().getSimpleName());
        assertEquals(1, device.viewsByText("Group 1").size());
        assertTrue(device.viewsByText("Group 2").isEmpty());
        assertEquals(2, device.viewsById("item_image_view").size());
        assertTrue(device.texts().contains("2 selected"));

        File missing = new File(folder, "Camera/IMG_C.jpg");
        try (FileOutputStream out = new FileOutputStream(missing)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertFalse(Gallery.mediaStorePaths().contains(missing.getPath()));
        device.start(screen("MissingPhotoScanActivity"));
        device.waitFor(1000);
        assertTrue(device.texts().contains("Photos found and put back in the gallery: 1"));
        assertTrue(Gallery.mediaStorePaths().contains(missing.getPath()));
        assertEquals(4, Gallery.mediaStorePaths().size());
        device.tap("OK");
        assertEquals("SimilarPhotoActivity", device.top().getClass().getSimpleName());

        Activity scan = device.start(screen("MissingPhotoScanActivity"));
        device.waitFor(1000);
        assertTrue(device.texts().contains("No missing photos were found."));
        scan.onBackPressed();
        device.settle();
        assertTrue(device.texts().contains("Stop the scan?"));
        device.tap("OK");
        assertTrue(scan.isFinishing());
    }

    static Intent screen(String name) {
        return new Intent().setClassName(Device.app(), "com.prisario.gallery.activity." + name);
    }
}
