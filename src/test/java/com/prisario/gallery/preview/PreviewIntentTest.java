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

/** Job 7: another app's VIEW of a picture opens the one-item viewer with its own menu and bar. */
@RunWith(RobolectricTestRunner.class)
public class PreviewIntentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void outsideViewOfAPictureOpensOneItemViewer() throws Exception {
        List<File> photos = Gallery.threeInCamera(tmp.newFolder("pictures"), false);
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
        assertEquals("IMG_1000", ((TextView) device.find("detail_name")).getText().toString());
        device.tap("detail_confirm");

        device.waitFor(600);
        device.tap("preview_share");
        Intent share = device.outsideIntents.get(device.outsideIntents.size() - 1);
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
        assertEquals("MainActivity", device.top().getClass().getSimpleName());
    }
}
