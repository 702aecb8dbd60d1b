/*
 * Runs the resource store activity against a local HTTP server that serves the stub resources
 * folder, with DownloadConfig.baseUrl pointed at it. The test waits for the served groups to be
 * listed, opens one group's details and downloads it. It then compares every downloaded file byte
 * for byte with the file the server sent. A further tap finishes the store with RESULT_OK and the
 * group's name in USE_GROUP. waitUntil is shared with ShopDetailsTest.
 */
package com.prisario.photoeditor;

import android.app.Activity;
import android.content.Intent;

import com.prisario.photoeditor.activity.MoreActivity;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadUtils;
import com.prisario.gallery.WebFolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The resource store over the resource server stand-in's files (stubs/resources/www, served here
 * on a free port, the setting pointed at it): the list, a group's download, the way back.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = WebFolder.serve(new File("stubs/resources/www"));
        DownloadConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/more/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * At most 100 rounds, each sleeping 50 ms and then calling waitFor(100); it stops early once
     * the condition holds.
     */
    static void waitUntil(Device device, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            device.waitFor(100);
        }
        // Checked once more after the loop, so running out of rounds fails the test instead of
        // passing quietly.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listsTheServedGroupsDownloadsOneAndHandsItBack() throws Exception {
        Device device = new Device(null, false);
        Activity store = device.start(new Intent(Device.app(), MoreActivity.class)
                .putExtra("INDEX_KEY", 0).putExtra("SOURCE_KEY", 1));
        // Night is awaited as the sign that the list has loaded; Pastel and its count are then
        // checked without waiting.
        waitUntil(device, () -> device.texts().contains("Night"));
        assertTrue(device.texts().contains("Pastel"));
        assertTrue(device.texts().contains("3 backgrounds"));

        device.tap("Pastel");
        assertEquals("MoreDetailsActivity", device.top().getClass().getSimpleName());
        ButtonProgressView button = (ButtonProgressView) device.find("button_down_load");
        // State 0 before the download; state 2 is awaited after the tap.
        assertEquals(0, button.getState());
        device.tap("button_down_load");
        waitUntil(device, () -> button.getState() == 2);
        for (int i = 1; i <= 3; i++) {
            // Rebuilt from the current baseUrl, port included, exactly as the download requested
            // it.
            String url = DownloadConfig.baseUrl + "backgrounds/pastel/" + i + ".png";
            // Files are named by the URL's String.hashCode, so the port is part of the name: the
            // same picture served on another port gets another file.
            File file = new File(DownloadUtils.rootDir, "Background/Pastel/" + url.hashCode());
            // The file under www/more is what the server sends for this URL, so equal bytes show
            // it was stored unchanged.
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/resources/www/more/backgrounds/pastel/" + i + ".png").toPath()),
                    Files.readAllBytes(file.toPath())));
        }

        // In state 2 the button stops downloading and ends the store, leaving the group's name as
        // the result for the caller.
        device.tap("button_down_load");
        assertTrue(store.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertEquals("Pastel", shadowOf(store).getResultIntent().getStringExtra("USE_GROUP"));
    }
}
