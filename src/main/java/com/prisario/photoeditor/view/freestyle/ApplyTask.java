package com.prisario.photoeditor.view.freestyle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import collage.FreeItem;

import lib.base.core.util.ImageLoader;

// Loads every item's bitmap in the background, then applies them on the UI thread.
class ApplyTask implements Runnable {
    final FreeStyleView view;
    final boolean immediate;
    // Copied on the UI thread, where the view's list changes, so the loop below cannot break.
    final List<FreeItem> items;

    ApplyTask(FreeStyleView view, boolean immediate) {
        this.view = view;
        this.immediate = immediate;
        this.items = new ArrayList<>(FreeStyleView.getItems(view));
    }

    @Override
    public void run() {
        // The total item count is passed to the loader for every item.
        for (FreeItem item : items) {
            try {
                item.setBitmap(ImageLoader.loadBitmap(FreeStyleView.getActivity(view), items.size(), item.getPath(), item.getTransformation()));
            } catch (ExecutionException | InterruptedException e) {
                // A failed load leaves that item's previous bitmap in place, and the refresh still
                // runs.
                e.printStackTrace();
            }
        }
        FreeStyleView.getActivity(view).runOnUiThread(new RefreshRunnable(this));
    }
}
