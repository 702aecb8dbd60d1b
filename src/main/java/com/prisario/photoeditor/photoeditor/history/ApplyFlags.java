/*
 * Runnable that forwards an animate flag and a force flag to the editor's state listener when run,
 * so a state-change notice can be posted and delivered later.
 */
package com.prisario.photoeditor.photoeditor.history;

final class ApplyFlags implements Runnable {
    final EditHistory editor;
    final boolean animate;
    final boolean force;

    ApplyFlags(EditHistory editor, boolean animate, boolean force) {
        this.editor = editor;
        this.animate = animate;
        this.force = force;
    }

    @Override
    public final void run() {
        this.editor.stateListener.onStateChanged(this.animate, this.force);
    }
}
