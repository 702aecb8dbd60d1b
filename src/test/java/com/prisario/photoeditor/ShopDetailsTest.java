/*
 * Serves the stub resources folder over a local HTTP server and points DownloadConfig.baseUrl at
 * it, so the collage's style tool lists a group that must still be downloaded. The test waits for
 * that entry, opens the group's details, downloads the group and is handed back to the collage. It
 * then clicks the first of the group's patterns found in the panel and saves. The centre pixel of
 * the saved collage must be one of the three accepted colours.
 */
package com.prisario.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.gallery.WebFolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A resource group's details from the collage's style tool, over the resource server stand-in's
 * files (stubs/resources/www, served here on a free port, the setting pointed at it): the group
 * not yet on the device opens its details, which download it; the group goes back to the editor,
 * whose style tool shows its patterns, and a pattern chosen is behind the saved collage's cells.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailsTest {
    /**
     * Made fresh before each test and stopped after it, so every test gets its own port.
     */
    private HttpServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void serve() throws Exception {
        server = WebFolder.serve(new File("stubs/resources/www"));
        // baseUrl is static, so the change outlives this test; any test that downloads must set it
        // again. The /more/ path maps to the folder's more directory, as StoreTest's byte
        // comparison shows.
        DownloadConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/more/";
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Depth-first walk. An ImageView is taken as a leaf and kept only if isShown, which is false
     * when any ancestor is hidden, so only images actually on screen are counted.
     */
    private static void collect(View view, List<ImageView> found) {
        if (view instanceof ImageView && view.isShown()) {
            found.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void downloadsAGroupThatTheCollageThenUses() throws Exception {
        File album = tmp.newFolder("pictures", "Camera");
        File out = tmp.newFolder("out");
        CollageParams params = new CollageParams().setPhotos(EditorPhotos.make(album, 200, 200)).setOutputDir(out.getPath());
        Device.installMediaStore(album.getParentFile());
        Device device = new Device(null, false);
        device.start(new Intent(Device.app(), CollageActivity.class).putExtra(CollageParams.TAG, params));
        device.waitFor(1000);
        device.tap("Done");
        device.tap("collage_style_button");
        // The list is fetched from the local server, so it is polled for until the
        // not-yet-downloaded group shows with its (download) label.
        StoreTest.waitUntil(device, () -> device.texts().contains("Pastel (download)"));

        device.tap("Pastel (download)");
        // A group not yet on the device opens its details screen instead of being applied.
        assertEquals("ShopDetailsActivity", device.top().getClass().getSimpleName());
        assertTrue(device.texts().contains("Pastel"));
        assertTrue(device.texts().contains("3 backgrounds"));
        ButtonProgressView button = (ButtonProgressView) device.find("shop_details_download");
        // State 0 before the download; state 2 is awaited after it. A tap in state 2 no longer
        // downloads: it closes the details and returns to the collage.
        assertEquals(0, button.getState());
        device.tap("shop_details_download");
        StoreTest.waitUntil(device, () -> button.getState() == 2);
        device.tap("shop_details_download");
        assertEquals("CollageActivity", device.top().getClass().getSimpleName());

        List<ImageView> patterns = new ArrayList<>();
        collect(device.find("panel_container"), patterns);
        // Exactly three visible images, matching the 3 backgrounds the details screen announced,
        // so no other image in the panel is shown.
        assertEquals(3, patterns.size());
        patterns.get(0).performClick();
        device.tap("Done");
        Thread.sleep(600);
        device.tap("save_button");
        device.waitFor(1000);
        Bitmap saved = EditorPhotos.saved(out);
        // between the cells: the pattern (one pastel colour)
        int spacing = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // Any of the three colours passes, so the check does not depend on which pattern is listed
        // first; the hex message shows the colour actually found.
        assertTrue(Integer.toHexString(spacing), Arrays.asList(0xFFF8BBD0, 0xFFB3E5FC, 0xFFC8E6C9).contains(spacing));
    }
}
