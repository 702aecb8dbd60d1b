/*
 * Turns the mosaic view's stroke counts into button state. The activity's undo and redo views are
 * enabled only while their matching count is non-zero.
 */
package com.prisario.photoeditor.photoeditor.mosaic;

final class UndoStateListener implements MosaicListener {

    final MosaicActivity activity;

    UndoStateListener(MosaicActivity mosaicActivity) {
        this.activity = mosaicActivity;
    }

    @Override
    public final void onPathCountChanged(int count) {
        MosaicActivity.setViewsEnabled(count != 0, activity.undoView);
    }

    @Override
    public final void onRedoCountChanged(int count) {
        MosaicActivity.setViewsEnabled(count != 0, activity.redoView);
    }
}
