/*
 * Puts gifts in place before the app's first launch and checks that the first open shows the gift
 * wall. The photos are made without opening the gallery. The device is built unlaunched, so
 * Gifts.load can fill the cache first. After launch and the Agree tap, the gift wall with its
 * first gift must be on top, and "No, thanks" must return to MainActivity.
 */
package com.prisario.gallery.main;

import com.prisario.gallery.Gallery;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** With gifts to show, the first open shows the gift wall over the main screen instead of an interstitial. */
@RunWith(RobolectricTestRunner.class)
public class GiftWallTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void firstOpenShowsTheGiftWall() throws Exception {
        Gallery.make(tmp.newFolder("pictures"), new Object[][]{{"Camera", "2024:05:01 09:30:00", null, null}});
        Device device = new Device(null, false);
        HttpServer server = Gifts.load(device);
        try {
            device.launch();
            device.waitFor(2500);
            device.tap("Agree");
            device.waitFor(1000);
            assertEquals("GiftDisplayActivity", device.top().getClass().getSimpleName());
            assertTrue(device.texts().contains("Notes"));
            device.tap("No, thanks");
            assertEquals("MainActivity", device.top().getClass().getSimpleName());
        } finally {
            server.stop(0);
        }
    }
}
