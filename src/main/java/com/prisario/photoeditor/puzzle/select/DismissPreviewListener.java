/*
 * Runs once the preview's exit animation ends, emptying the preview adapter and detaching the
 * pager from its parent so that the next show adds it again.
 */
package com.prisario.photoeditor.puzzle.select;

import android.view.ViewGroup;
import android.view.animation.Animation;

import com.lb.library.AnimationListenerAdapter;

final class DismissPreviewListener extends AnimationListenerAdapter {
    final ViewGroup holder;
    final PreviewPanel panel;

    DismissPreviewListener(PreviewPanel panel, ViewGroup holder) {
        this.panel = panel;
        this.holder = holder;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.panel.adapter.clear();
        this.holder.removeView(this.panel.pager);
    }
}
