/*
 * Runs when the preview's entry animation ends and hides every other child of the preview's
 * parent, so the content stays visible behind the pager until the animation finishes.
 */
package com.prisario.photoeditor.puzzle.select;

import android.view.ViewGroup;
import android.view.animation.Animation;

import com.lb.library.AnimationListenerAdapter;

final class HideChildrenListener extends AnimationListenerAdapter {
    final ViewGroup group;
    final PreviewPanel panel;

    HideChildrenListener(PreviewPanel panel, ViewGroup group) {
        this.panel = panel;
        this.group = group;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        panel.setChildrenVisible(group, false);
    }
}
