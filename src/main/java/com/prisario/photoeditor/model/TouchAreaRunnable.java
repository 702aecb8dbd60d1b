/*
 * Enlarges a view's tappable area by given pixel amounts per side. It runs as a posted task, so
 * the hit rectangle reflects the laid-out position. It enables the view and then installs a
 * TouchDelegate on the parent, replacing any delegate the parent already had.
 */
package com.prisario.photoeditor.model;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

final class TouchAreaRunnable implements Runnable {
    final View view;
    final int top;
    final int bottom;
    final int left;
    final int right;

    TouchAreaRunnable(View view, int top, int bottom, int left, int right) {
        this.view = view;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public final void run() {
        Rect rect = new Rect();
        view.setEnabled(true);
        view.getHitRect(rect);
        rect.top -= top;
        rect.bottom += bottom;
        rect.left -= left;
        rect.right += right;
        TouchDelegate touchDelegate = new TouchDelegate(rect, view);
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }
}
