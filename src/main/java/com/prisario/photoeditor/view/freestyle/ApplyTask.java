package com.prisario.photoeditor.view.freestyle;

import java.util.concurrent.ExecutionException;

import collage.FreeItem;

import lib.base.core.util.ImageLoader;

// Loads every item's bitmap in the background, then applies them on the UI thread.
class ApplyTask implements Runnable {
    final FreeStyleView view;
    final boolean immediate;

    ApplyTask(FreeStyleView view, boolean immediate) {
        this.view = view;
        this.immediate = immediate;
    }

    @Override
    public void run() {
        // Reads the view's live item list from the background thread. The total item count is
        // passed to the loader for every item.
        for (FreeItem item : FreeStyleView.getItems(view)) {
            try {
                item.setBitmap(ImageLoader.loadBitmap(FreeStyleView.getActivity(view), FreeStyleView.getItems(view).size(), item.getPath(), item.getTransformation()));
            } catch (ExecutionException | InterruptedException e) {
                // A failed load leaves that item's previous bitmap in place, and the refresh still
                // runs.
                e.printStackTrace();
            }
        }
        FreeStyleView.getActivity(view).runOnUiThread(new RefreshRunnable(this));
    }
}
