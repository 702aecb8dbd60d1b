/*
 * Checks that the wallpaper screen, started on the second test picture with home_screen true and
 * lock_screen false, labels its target as the home screen. On apply, it must set only the system
 * wallpaper and then return to the main screen. The Wallpapers shadow named in @Config keeps what
 * was set for each WallpaperManager flag, so the test reads the home and lock results back from
 * it.
 */
package com.prisario.gallery.albums;

import android.app.WallpaperManager;
import android.net.Uri;

import com.prisario.gallery.Gallery;

import org.robolectric.annotation.Config;

import host.Wallpapers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import host.Device;

import static com.prisario.gallery.albums.Albums.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Set as wallpaper: the picture in the crop view becomes the home screen's wallpaper only. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Wallpapers.class)
public class WallpaperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void setsTheHomeScreenOnly() throws Exception {
        List<File> files = photos(tmp.newFolder("pictures"));
        Device device = Gallery.openAlbums();
        // The two extras choose the targets; with lock_screen false, the lock slot must stay
        // unset.
        start(device, screen("SetWallpaperActivity").setData(Uri.fromFile(files.get(1)))
                .putExtra("home_screen", true).putExtra("lock_screen", false));
        assertEquals("Home screen", text(device, "wallpaper_target"));
        device.tap("wallpaper_apply");
        device.waitFor(800);
        // The home screen shows the picture as the crop view showed it.
        assertTrue(sameColour(Wallpapers.get(WallpaperManager.FLAG_SYSTEM), files.get(1)));
        // A null lock entry shows that applying did not touch the lock screen.
        assertEquals(null, Wallpapers.get(WallpaperManager.FLAG_LOCK));
        assertEquals("MainActivity", top(device));
    }
}
