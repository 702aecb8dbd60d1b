/*
 * Builds a two-photo free-layout puzzle and downloads a background from a local resource server
 * while the server runs. It picks that background and saves, then reads the saved image's corner
 * pixel and compares it with the background's green. The download must finish inside the server's
 * try block, because the server closes when the block ends.
 */
package com.prisario.gallery.puzzle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.prisario.gallery.ResourceServer;
import com.prisario.photoeditor.puzzle.select.PuzzleSelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

import host.Device;
import host.MediaScanner;

import static org.junit.Assert.assertEquals;

/** The puzzle's free layout: a background downloaded from the resource server shows behind the photos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScanner.class)
public class PuzzleBackgroundTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aDownloadedBackgroundShows() throws Exception {
        File camera = new File(tmp.newFolder("pictures"), "Camera");
        camera.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        // The same yellow-and-blue squares as in PuzzleCellTest.
        paths.add(PuzzleCellTest.picture(camera, "IMG_1.png").getPath());
        paths.add(PuzzleCellTest.picture(camera, "IMG_2.png").getPath());
        // The media store is installed over the parent folder so the Camera pictures are indexed.
        Device.installMediaStore(camera.getParentFile());
        Device device = new Device(null, false);
        device.start(new Intent(Device.app(), PuzzleSelectActivity.class).putStringArrayListExtra("images", paths));
        device.waitFor(300);
        device.tap("Start");
        device.waitFor(300);
        device.tap("template_free");
        device.waitFor(300);
        try (ResourceServer server = ResourceServer.start("toolcollagebg/free_2.jpg")) {
            // The strip: the picker, two built-in backgrounds, then those to download (masked).
            assertEquals(2, device.viewsById("download_mask").size());
            // Index 3 is the first background to download, after the picker at 0 and the two
            // built-in backgrounds at 1 and 2.
            device.tap("download_progress#3");
            // Polls up to 30 times at 100 ms, about 3 s, until one of the two masks is gone.
            for (int i = 0; i < 30 && device.viewsById("download_mask").size() > 1; i++) device.waitFor(100);
        }
        assertEquals(1, device.viewsById("download_mask").size()); // downloaded: its mask is gone
        device.tap("free_icon#3");
        device.waitFor(300);
        device.tap("Save");
        device.waitFor(500);
        // The screen after Save carries the saved file's path in its "path" extra.
        Bitmap saved = BitmapFactory.decodeFile(device.top().getIntent().getStringExtra("path"));
        int corner = saved.getPixel(3, 3); // the background (the green of stubs/resources/www/toolcollagebg/free_2.jpg)
        // The ±12 per channel allows for JPEG encoding of the background.
        assertEquals(0x5c, Color.red(corner), 12);
        assertEquals(0xb8, Color.green(corner), 12);
        assertEquals(0x5c, Color.blue(corner), 12);
    }
}
