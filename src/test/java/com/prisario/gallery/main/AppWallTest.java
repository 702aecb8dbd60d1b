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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app wall icon in the main screen's title bar: opens nothing without gifts, the gift wall with them, without a gift already opened. */
@RunWith(RobolectricTestRunner.class)
public class AppWallTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void titleIconOpensTheGiftWall() throws Exception {
        Device device = Gallery.open(tmp.newFolder("pictures"), new Object[][]{{"Camera", 2}});
        device.tap("appwall");
        assertEquals("MainActivity", device.top().getClass().getSimpleName());

        HttpServer server = Gifts.load(device);
        try {
            device.tap("appwall");
            assertEquals("GiftDisplayActivity", device.top().getClass().getSimpleName());
            // the first gift, and the next three below it
            assertTrue(device.texts().contains("Notes"));
            assertTrue(device.texts().containsAll(java.util.Arrays.asList("Music", "Weather", "Clock")));

            // A gift opened from the wall is not offered again: the next one comes first.
            device.tap("Notes");
            device.tap("appwall");
            assertEquals("GiftDisplayActivity", device.top().getClass().getSimpleName());
            assertFalse(device.texts().contains("Notes"));
            assertTrue(device.texts().containsAll(java.util.Arrays.asList("Music", "Weather", "Clock")));
        } finally {
            server.stop(0);
        }
    }
}
