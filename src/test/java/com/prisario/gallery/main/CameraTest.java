/*
 * Follows the camera button from the tap to the refreshed photo count. The tap must request the
 * CAMERA permission and send an outside intent with the still-image camera action. The test then
 * acts as the camera app: it writes a photo file, inserts its path into the media store and
 * delivers RESULT_OK to the same MainActivity. After that, the main screen's count must rise from
 * two photos to three.
 */
package com.prisario.gallery.main;

import android.app.Activity;
import android.content.Intent;

import com.prisario.gallery.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Camera button: asks for the camera permission, starts the capture intent, rescans on return. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cameraPermissionThenCaptureThenRescan() throws Exception {
        File folder = tmp.newFolder("pictures");
        Device device = Gallery.open(folder, new Object[][]{{"Camera", 2}});
        assertTrue(device.texts().contains("2 photos, 0 videos"));

        device.tap("image_main_iv_camera");
        Activity main = device.top();
        assertTrue(java.util.Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.CAMERA));
        // The capture intent is the most recent one the device recorded as leaving the app.
        Intent camera = device.outsideIntents.get(device.outsideIntents.size() - 1);
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", camera.getAction());

        // The camera app takes a photo, puts it in the media store and returns.
        File photo = Device.makePhotos(folder, new Object[][]{{"DCIM", "2024:07:01 08:00:00", null, null}}).get(0);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.MediaColumns.DATA, photo.getAbsolutePath());
        Device.app().getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The media store row is inserted before the result arrives, so the rescan on return can
        // already find the new photo.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        // Gives the rescan two seconds of device time before the count is read.
        device.waitFor(2000);
        assertTrue(device.texts().contains("3 photos, 0 videos"));
    }
}
