/*
 * Image view whose matrix, scale type, click handling and zoom are handed to a PhotoAttacher. The
 * view itself draws in MATRIX mode and shows the attacher's display matrix; each bounds or image
 * change asks the attacher to update. The attacher only exists after the super constructor
 * returns, so scale types set during that constructor are held and image updates are skipped until
 * setupAttacher runs.
 */
package com.prisario.gallery.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import photo.PhotoAttacher;

public class PhotoView extends AppCompatImageView {
    private PhotoAttacher attacher;
    /**
     * Has no initializer, so a value stored by setScaleType while the super constructor runs is
     * not reset when field initializers run after it.
     */
    private ScaleType pendingScaleType;// attacher创建前设置的ScaleType，创建后再交给attacher

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAttacher();
    }

    @Override
    public Matrix getImageMatrix() {
        return attacher.getDisplayMatrix();
    }

    @Override
    public ScaleType getScaleType() {
        return attacher.getScaleType();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real bounds change triggers attacher.update.
        if (changed) {
            attacher.update();
        }
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Null while the super constructor applies an XML image; that image gets no update call
        // from this method.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener li) {
        // The listener goes to the attacher and is not stored on the view itself by this method.
        attacher.setOnClickListener(li);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener li) {
        attacher.setOnLongClickListener(li);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (attacher == null) {
            pendingScaleType = scaleType;
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    private void setupAttacher() {
        attacher = new PhotoAttacher(this);
        // Calling super bypasses the override so the ImageView draws with the matrix, while
        // getScaleType still reports the attacher's scale type.
        super.setScaleType(ScaleType.MATRIX);// 设置为Match_Matrix,此时ScaleType不能被改变
        if (pendingScaleType != null) {
            // attacher is set now, so this reaches attacher.setScaleType.
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    public void setScale(float scale) {
        attacher.setScale(scale);
    }

    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

}
