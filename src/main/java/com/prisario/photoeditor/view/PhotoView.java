package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the edited picture fitted and centred, as the tool views laid over it expect.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * The shown picture in its own pixels, e.g. 0, 0, 4000, 3000; empty when none shows.
     */
    public RectF getPhotoBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return new RectF();
        }
        return new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
}
