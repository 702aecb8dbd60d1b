/*
 * Prepares the app wall's gifts for the tests that need them. load serves the gift folder over
 * HTTP on a free local port. It writes the gift list, an image base URL pointing at that port and
 * a fresh update time into the app's preferences. It then starts the gift data source and polls
 * iconsCached until four gifts are available. The caller owns the returned server and must stop
 * it.
 */
package com.prisario.gallery.main;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.gallery.WebFolder;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.Device;

import static org.junit.Assert.assertTrue;

/**
 * The app wall's gifts in a test: the stand-in's files (stubs/appwall/www) served on a free port of
 * this machine, and its gift list in the app wall's cache, as a finished download leaves it.
 */
final class Gifts {
    private Gifts() {
    }

    /** Serves the files, loads the cached gifts; stop the server after. */
    static HttpServer load(Device device) throws Exception {
        File root = new File("stubs/appwall/www");
        HttpServer server = WebFolder.serve(root);
        Device.app().getSharedPreferences("music_preference", 0).edit()
                .putString("preference_appwall_data", new String(Files.readAllBytes(new File(root, "gifts.xml").toPath()), StandardCharsets.UTF_8))
                .putString("preference_image_base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .putLong("preference_last_appwall_update", System.currentTimeMillis())
                .putLong("preference_update_interval", 86400000L).commit();
        AppWallManager.getInstance().getGiftDataSource().start2();
        // ready once the icons are cached: the gift wall shows only such gifts, four at most
        for (int i = 0; i < 300 && iconsCached() < 4; i++) device.waitFor(100);
        assertTrue(iconsCached() >= 4);
        return server;
    }

    /**
     * Counts the available gifts in the cache, and returns 0 while the manager is not ready.
     */
    private static int iconsCached() {
        int count = 0;
        if (AppWallManager.getInstance().isReady()) {
            for (Object gift : AppWallManager.getInstance().getGiftDataSource().getGiftCache().getGifts()) {
                if (((GiftEntity) gift).isAvailable()) count++;
            }
        }
        return count;
    }
}
