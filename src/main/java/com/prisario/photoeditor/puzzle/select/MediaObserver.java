/*
 * Debounces media changes: each onChange cancels the activity's pending refreshTask and reposts it
 * 2000 ms later, so a burst of changes leads to one refresh after two quiet seconds.
 */
package com.prisario.photoeditor.puzzle.select;

import android.database.ContentObserver;

import com.lb.library.MainThreadHandler;

final class MediaObserver extends ContentObserver {
    final PuzzleSelectActivity activity;

    MediaObserver(PuzzleSelectActivity puzzleSelectActivity) {
        super(null);
        this.activity = puzzleSelectActivity;
    }

    @Override
    public final void onChange(boolean z) {
        MainThreadHandler.getInstance().removeCallbacks(this.activity.refreshTask);
        MainThreadHandler.getInstance().postDelayed(this.activity.refreshTask, 2000L);
    }
}
