package com.prisario.photoeditor.puzzle.select;

import java.util.concurrent.Executors;

/**
 * Reloads both the image grid and the folder list for the activity.
 */
final class LoadImagesRunnable implements Runnable {
    final PuzzleSelectActivity activity;

    LoadImagesRunnable(PuzzleSelectActivity puzzleSelectActivity) {
        this.activity = puzzleSelectActivity;
    }

    @Override
    public final void run() {
        // A new cached pool is created on each run rather than shared between runs.
        new ImageLoadTask(this.activity.imagePanel, (byte) 0).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        this.activity.folderPanel.loadFolders();
    }
}
