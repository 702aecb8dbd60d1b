package e5;

import android.graphics.Bitmap;

/**
 * Receives the bitmap that a crop view makes of what it shows (written for its callers: the
 * class was not in the tree), or onError when none could be made.
 */
public interface BitmapProvider {
    void onBitmap(Bitmap bitmap);

    void onError();
}
