/*
 * Snapshots the view into a bitmap on the UI thread in onPreExecute. doInBackground only passes
 * that snapshot along, and onPostExecute routes it to the provider's onBitmap or onError.
 */
package e5;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;

/**
 * The picture as the crop view shows it, at the view's size (written for
 * module/crop/MaxImageView: the class was not in the tree): what is drawn is what is cropped.
 */
public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final View view;
    private final BitmapProvider provider;
    /**
     * Written in onPreExecute and read in doInBackground; it stays null when the view has no size
     * yet.
     */
    private Bitmap shown;

    public BitmapLoadTask(View view, BitmapProvider provider) {
        this.view = view;
        this.provider = provider;
    }

    @Override
    protected void onPreExecute() {
        // Drawn on the UI thread, where the view lives.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            // The bitmap matches the view's current pixel size, e.g. 1080×1350 for a view laid out
            // at that size.
            shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(shown));
        }
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // No background work; it returns the UI-thread snapshot, or null.
        return shown;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // null means the view had zero width or height when the task started.
        if (bitmap == null) {
            provider.onError();
        } else {
            provider.onBitmap(bitmap);
        }
    }
}
