/*
 * Base for tool views laid over the photo view. setPhotoBounds stores the photo's own size in
 * photoRect, and fitPhoto, called from there and on every size change, maps it into this view
 * fitted and centred, the result going to photoBounds. Subclasses use photoBounds to draw and to
 * turn touches into 0 to 1 photo units through normalize.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tool view laid over the whole photo view. It is given the photo's bounds in photo pixels and
 * keeps photoBounds, where the photo shows in this view: fitted and centred, as the photo view
 * shows it.
 */
public abstract class FullscreenToolView extends View {
    /**
     * Where the photo shows in this view, in view pixels.
     */
    protected final RectF photoBounds = new RectF();
    /**
     * The photo in its own pixels, as last given; kept so that a resize can fit it again.
     */
    private final RectF photoRect = new RectF();

    public FullscreenToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param bounds the photo in its own pixels, e.g. 0, 0, 4000, 3000
     */
    public void setPhotoBounds(RectF bounds) {
        photoRect.set(bounds);
        // Fitted at once for the current size; before layout the size is 0, and photoBounds stays
        // empty until onSizeChanged.
        fitPhoto(getWidth(), getHeight());
        invalidate();
    }

    protected float getPhotoWidth() {
        return photoRect.width();
    }

    protected float getPhotoHeight() {
        return photoRect.height();
    }

    /**
     * Maps src, in view pixels, to dst in 0 to 1 units of photoBounds.
     */
    protected void normalize(RectF src, RectF dst) {
        // After layout, a 4000 by 3000 photo in a 1000 by 1000 view sits at 0, 125, 1000, 875, so
        // a src of 250, 312.5, 750, 687.5 becomes 0.25, 0.25, 0.75, 0.75.
        float width = photoBounds.width();
        float height = photoBounds.height();
        // Before the view is laid out, src is in the photo's pixels, as CropView.getCropBounds
        // gives it then.
        if (width == 0) {
            width = getPhotoWidth();
        }
        if (height == 0) {
            height = getPhotoHeight();
        }
        // With no size known at all, dst is left as it was.
        if (width == 0 || height == 0) {
            return;
        }
        dst.set((src.left - photoBounds.left) / width, (src.top - photoBounds.top) / height,
                (src.right - photoBounds.left) / width, (src.bottom - photoBounds.top) / height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitPhoto(w, h);
    }

    private void fitPhoto(int width, int height) {
        // Cleared first, so photoBounds is empty whenever the fit cannot be made, and touches and
        // drawing then skip.
        photoBounds.setEmpty();
        if (photoRect.isEmpty() || width == 0 || height == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        // CENTER scales by the smaller ratio and centres; 4000 by 3000 into 1000 by 1000 scales by
        // 0.25, giving 1000 by 750 with a top of 125.
        if (matrix.setRectToRect(photoRect, new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER)) {
            matrix.mapRect(photoBounds, photoRect);
        }
    }
}
