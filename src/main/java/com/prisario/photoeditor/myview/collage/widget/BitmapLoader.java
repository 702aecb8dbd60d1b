/*
 * Loads one bitmap per photo of a JigsawModelLayout on a worker thread, then posts the list to the
 * UI thread as a ViewBuilder, which creates the cell views from it. The width and height are only
 * carried through for ViewBuilder's layout math.
 */
package com.prisario.photoeditor.myview.collage.widget;

import lib.base.core.util.ImageLoader;

import com.prisario.photoeditor.entity.CollagePhoto;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

class BitmapLoader implements Runnable {
    final JigsawModelLayout layout;
    final int width;
    final int height;
    
    BitmapLoader(final JigsawModelLayout layout, final int width, final int height) {
        this.layout = layout;
        this.width = width;
        this.height = height;
    }
    
    @Override
    public void run() {
        // Holding the layout's monitor makes loaders started by successive rebuildViews calls load
        // one after another. The posted ViewBuilder runs later, outside this lock.
        synchronized (this.layout) {
            final ArrayList list = new ArrayList();
            for (int i = 0; i < this.layout.photos.size(); ++i) {
                try {
                    final CollagePhoto collagePhoto = this.layout.photos.get(i);
                    // Each bitmap is requested with the current photo count, the photo's path and
                    // its transformation, in photos order.
                    list.add(ImageLoader.loadBitmap(this.layout.activity, this.layout.photos.size(), collagePhoto.getPath(), collagePhoto.getTransformation()));
                } catch (ExecutionException ex) {
                    // A failed photo gets a null bitmap, so the list stays indexed like photos.
                    ex.printStackTrace();
                    list.add(null);
                } catch (InterruptedException ex2) {
                    ex2.printStackTrace();
                    list.add(null);
                }
            }
            this.layout.activity.runOnUiThread(new ViewBuilder(this, list));
        }
    }
}
