/*
 * Stand-in for the device's wallpaper service (the host's part, a Robolectric shadow of
 * WallpaperManager): Robolectric's own shadow of it names a class of a newer Android
 * (WallpaperDescription) and can't load on this one. The device keeps the picture set for the home
 * screen and the one for the lock screen.
 */
package host;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(WallpaperManager.class)
public class Wallpapers {
    private static Bitmap home;
    private static Bitmap lock;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        Bitmap copy = fullImage.copy(Bitmap.Config.ARGB_8888, false);
        if ((which & WallpaperManager.FLAG_SYSTEM) != 0) home = copy;
        if ((which & WallpaperManager.FLAG_LOCK) != 0) lock = copy;
        return 1;
    }

    /** The picture set for the screen (WallpaperManager.FLAG_SYSTEM or FLAG_LOCK), or null. */
    public static Bitmap get(int which) {
        return which == WallpaperManager.FLAG_LOCK ? lock : home;
    }

    @Resetter
    public static void reset() {
        home = null;
        lock = null;
    }
}
