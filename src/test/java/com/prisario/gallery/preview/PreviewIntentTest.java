/*
 * Sends VIEW intents for single pictures and checks the one-item viewer. A file the media store
 * does not know shows details read from the file itself. Before the gallery has ever scanned,
 * deleting the viewed picture still closes the viewer. After Gallery.openPictures, a known picture
 * opens PhotoPreviewIntentActivity with one page, no hide button and a shorter menu; share, edit
 * and delete work, and delete returns to MainActivity.
 */
package com.prisario.gallery.preview;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Another app's VIEW of a picture opens the one-item viewer with its own menu and bar. */
@RunWith(RobolectricTestRunner.class)
public class PreviewIntentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void outsideViewOfAPictureOpensOneItemViewer() throws Exception {
        List<File> photos = Gallery.threeInCamera(tmp.newFolder("pictures"), false);
        // A picture that the media store does not know: its details are the file's own.
        File outside = Device.makePhotos(tmp.newFolder("download"), new Object[][]{{"x", "2024:06:01 10:00:00"}}).get(0);
        // The device is built without launching, so the gallery has never scanned when these
        // intents arrive.
        Device first = new Device(null, false);
        first.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(outside), "image/jpeg"));
        first.waitFor(500);
        first.tap("preview_menu");
        first.tap("Details");
        assertEquals(outside.getAbsolutePath(), ((TextView) first.find("detail_path")).getText().toString());
        // The date given to makePhotos comes back with dashes instead of colons in the date part.
        assertEquals("2024-06-01 10:00:00", ((TextView) first.find("detail_time")).getText().toString());
        // The size is the platform's formatted file size, upper-cased.
        assertEquals(android.text.format.Formatter.formatFileSize(Device.app(), outside.length()).toUpperCase(),
                ((TextView) first.find("detail_size")).getText().toString());
        // Width and height are the pixel sizes of the file as it was made.
        assertEquals("160", ((TextView) first.find("detail_width")).getText().toString());
        assertEquals("120", ((TextView) first.find("detail_height")).getText().toString());
        assertTrue(first.viewsById("view_locale").isEmpty());
        first.tap("detail_confirm");
        // Confirm closes the details dialog.
        assertTrue(first.viewsById("detail_path").isEmpty());
        first.back();

        // Before the gallery's first scan its own table is empty: a deleted picture closes the viewer all the same.
        first.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(photos.get(2)), "image/jpeg"));
        first.waitFor(500);
        first.tap("preview_delete");
        first.tap("Delete");
        first.waitFor(1500);
        assertFalse(photos.get(2).exists());
        // The app is no longer running once the viewer closes after the delete.
        assertFalse(first.isRunning());

        // The gallery has been used before, so its own table knows the picture.
        Device device = Gallery.openPictures();
        device.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(photos.get(0)), "image/jpeg"));
        device.waitFor(500);
        assertEquals("PhotoPreviewIntentActivity", device.top().getClass().getSimpleName());
        assertEquals(1, ((ViewPager) device.find("preview_view_pager")).getAdapter().getCount());
        assertTrue(device.viewsById("preview_encrypt").isEmpty());

        device.tap("preview_menu");
        assertTrue(device.viewsByText("Slideshow").isEmpty());
        assertTrue(device.viewsByText("Add to favorites").isEmpty());
        device.tap("Details");
        // The detail name is shown without the file extension.
        assertEquals("IMG_1000", ((TextView) device.find("detail_name")).getText().toString());
        device.tap("detail_confirm");

        device.waitFor(600);
        device.tap("preview_share");
        Intent share = device.outsideIntents.get(device.outsideIntents.size() - 1);
        // The recorded intent wraps the share, and the SEND intent is its EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        device.waitFor(600);
        device.tap("preview_edit");
        assertEquals("PhotoEditorActivity", device.top().getClass().getSimpleName());
        device.back();

        device.waitFor(600);
        device.tap("preview_delete");
        device.tap("Delete");
        device.waitFor(1500);
        assertFalse(photos.get(0).exists());
        // Deleting the only page ends the viewer and leaves the main screen on top.
        assertEquals("MainActivity", device.top().getClass().getSimpleName());
    }
}
