/*
 * Animates a fling of a zoomed image by running an OverScroller and moving the attacher's
 * supplementary matrix by each step's change. fling works out the start position and bounds from
 * the current display rect and starts the scroller. run is posted on the animation timeline: it
 * reads the scroller's position, translates by the difference from lastX/lastY, applies the matrix
 * and posts itself again while the scroller still computes an offset. cancelFling forces the
 * scroller to finish, so a pending run returns at once.
 */
package com.prisario.photoeditor.view.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.widget.OverScroller;

/**
 * A Runnable which is used to perform an animated fling.
 * 飞行的Runnable
 */
final class FlingRunnable implements Runnable {

    private final OverScroller scroller;

    public FlingRunnable(PhotoViewAttacher photoView, Context context) {
        this.photoView = photoView;
        scroller = new OverScroller(context);
    }

    public final void cancelFling() {
        scroller.forceFinished(true);
    }

    public final void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {

        final RectF rect = photoView.getDisplayRect();
        if (rect == null) {
            return;
        }

        // Scroller coordinates are the display rect's origin negated, so a rect with left = -150
        // starts at x = 150. When the image is wider than the view, the range runs from 0 to the
        // image width minus the view width, e.g. 1000 - 400 = 600. Otherwise the minimum and
        // maximum both equal the start, which locks that axis.
        final int startX = Math.round(-rect.left);
        final int minX, maxX, minY, maxY;
        //设置当前View的宽或高小于实际缩放图的宽或高
        //则最大值为缩放图的宽减去View的宽，最小值为0
        //图片的滑动
        if (viewWidth < rect.width()) {
            minX = 0;
            maxX = Math.round(rect.width() - viewWidth);
        } else {
            minX = maxX = startX;
        }

        final int startY = Math.round(-rect.top);
        if (viewHeight < rect.height()) {
            minY = 0;
            maxY = Math.round(rect.height() - viewHeight);
        } else {
            minY = maxY = startY;
        }

        // lastX and lastY are reset to the start so that the first run step translates only by the
        // movement since this fling began.
        lastX = startX;
        lastY = startY;

        // No fling is started when both start values already equal their maxima, as when neither
        // axis can move.
        if (startX != maxX || startY != maxY) {
            scroller.fling(startX, startY, velocityX, velocityY, minX,
                    maxX, minY, maxY, 0, 0);
        }
    }

    private int lastX;

    private int lastY;

    @Override
    public final void run() {
        if (scroller.isFinished()) {
            return; // remaining post that should not be handled
        }

        if (scroller.computeScrollOffset()) {
            final int newX = scroller.getCurrX();
            final int newY = scroller.getCurrY();

            // The step is last minus new because the scroller's coordinates grow opposite to the
            // image offset. A scroller move of +10 shifts the image by -10.
            photoView.suppMatrix.postTranslate(lastX - newX, lastY - newY);
            photoView.applyDisplayMatrix();

            lastX = newX;
            lastY = newY;

            // Post On animation
            AnimationCompat.postOnAnimation(photoView.imageView, this);
        }
    }

    final PhotoViewAttacher photoView;
}
