package com.prisario.photoeditor.puzzle.select;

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
        // The grid reloads its folder as a folder change does, so a later change cancels this load.
        this.activity.imagePanel.showFolder(this.activity.imagePanel.folder);
        this.activity.folderPanel.loadFolders();
    }
}
