/*
 * Starts the app with an ACTION_PICK intent for images and checks that the picker opens. It then
 * switches to the albums tab and opens Holiday. Tapping Holiday's only picture must finish the
 * picker with RESULT_OK and a result URI whose path is that picture's file.
 */
package com.prisario.gallery;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Another app asks for a picture (ACTION_PICK): Albums tab -> an album -> a tap returns its URI. */
@RunWith(RobolectricTestRunner.class)
public class PickPhotoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pickFromAnAlbumReturnsThePicture() throws Exception {
        File folder = tmp.newFolder("pictures");
        Gallery.make(folder, new Object[][]{
                {"Camera", "2024:05:01 09:30:00", null, null},
                {"Holiday", "2024:06:12 15:45:00", null, null},
        });
        Device device = new Device(null, false);
        Activity picker = device.start(new Intent(Intent.ACTION_PICK).setType("image/*"));
        assertEquals("PickPhotoActivity", picker.getClass().getSimpleName());
        device.waitFor(1000);

        // The swipe moves from the first tab to the albums tab.
        device.swipe("left");
        device.tap("Holiday");
        device.waitFor(1000);
        assertEquals("PickImageActivity", device.top().getClass().getSimpleName());
        device.tap("item_image_view#0");

        // The tap finishes the picker, so the device has no running activity left.
        assertFalse(device.isRunning());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Holiday's photo is the second one written, and photos are numbered from IMG_1000 in
        // writing order, so it is IMG_1001.
        assertEquals(new File(folder, "Holiday/IMG_1001.jpg").getAbsolutePath(), result.getData().getPath());
    }
}
