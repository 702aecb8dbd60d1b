/*
 * Shows a photo that the user can move, scale, rotate and flip, cut by a mask and covered by a
 * background frame, and can export the result at the frame's own pixel size. When the view is
 * sized or new bitmaps are set, two base matrices are computed: the background is fitted inside
 * the view, and the image is scaled to cover it. Gesture callbacks from the parent class add each
 * change to userMatrix. After each change, displayMatrix is rebuilt as the base matrix followed by
 * userMatrix, and imageBounds is remapped so that the next pivot is the image's current centre.
 */
package com.prisario.photoeditor.myview.editor.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import image.photoedit.photogallery.R;

import com.prisario.photoeditor.myview.editor.GestureView;
import com.lb.library.DensityUtil;

/**
 * The gesture fields used here (translation, scale, rotation, the delta values and touching)
 * belong to GestureView.
 */
public class BorderView extends GestureView {
    /**
     * These hold the size from the last onSizeChanged call, and both fit methods read them.
     */
    private int viewWidth, viewHeight;
    private Drawable horizontalHandle, verticalHandle;
    private Paint bitmapPaint, guidePaint;
    private PorterDuffXfermode maskXfermode;
    private Bitmap imageBitmap, backgroundBitmap, maskBitmap;
    private Matrix imageBaseMatrix = new Matrix();
    private Matrix backgroundMatrix = new Matrix();
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * This is the axis-aligned box of the image in view coordinates under displayMatrix. It is the
     * pivot for rotate, scale and flip, and it positions the guides.
     */
    private RectF imageBounds = new RectF();
    /**
     * userMatrix holds only the gesture transforms. It is applied after the base fit, so refitting
     * on a resize keeps the user's edits.
     */
    private Matrix userMatrix = new Matrix();
    private Matrix displayMatrix = new Matrix();
    /**
     * These hold movement absorbed while the image is snapped, and they let it go once it passes a
     * threshold.
     */
    private float accumulatedX, accumulatedY, accumulatedRotation;

    public BorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A software layer makes the DST_IN mask pass composite against this view's own pixels,
        // meaning the image drawn just before, rather than whatever lies behind the view.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(DensityUtil.dp2px(context, 1.0F));
        guidePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        horizontalHandle = ContextCompat.getDrawable(context, R.drawable.horizontal_handle);
        verticalHandle = ContextCompat.getDrawable(context, R.drawable.vertical_handle);
        // DST_IN keeps destination pixels only where the source, here the mask, has alpha.
        maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @Override
    protected void onDoubleTap() {
        // This clears every user transform, so the image returns to its plain cover fit.
        translation[0] = translation[1] = 0;
        scale = 1;
        rotation = 0;
        userMatrix.reset();
        displayMatrix.set(imageBaseMatrix);
        updateImageBounds();
        invalidate();
    }

    @Override
    protected void onRotate() {
        // Snap the rotation to the nearest multiple of 90 degrees when close to it
        if (deltaRotation > 0) {
            // Approaching zero from below: for rotation -3, Java's remainder is -3, so delta
            // becomes 3 and the result lands exactly on 0.
            if (rotation < 0 && 0 < Math.abs(rotation % 90) && Math.abs(rotation % 90) < 5) {
                deltaRotation = Math.abs(rotation % 90);
            }
            // For rotation 87, the remainder 87 is above 85, so delta becomes 3 and the result
            // lands on 90.
            if (rotation > 0 && 85 < Math.abs(rotation % 90)) {
                deltaRotation = 90 - Math.abs(rotation % 90);
            }
        } else {
            if (rotation > 0 && 0 < Math.abs(rotation % 90) && Math.abs(rotation % 90) < 5) {
                deltaRotation = -Math.abs(rotation % 90);
            }
            // For rotation -87, delta becomes 87 - 90 = -3, so the result lands on -90.
            if (rotation < 0 && 85 < Math.abs(rotation % 90)) {
                deltaRotation = Math.abs(rotation % 90) - 90;
            }
        }
        // While the angle sits on a multiple of 90, small turns are swallowed until they add up to
        // 10 degrees; only that event's own delta is then applied. For example, turns of 4 and 4
        // are absorbed, and a following 3 (total 11) rotates by 3.
        if (rotation % 90 == 0) {
            accumulatedRotation += deltaRotation;
            if (Math.abs(accumulatedRotation) < 10) {
                deltaRotation = 0;
            }
        } else {
            accumulatedRotation = 0;
        }
        // The remainder keeps the sign, so rotation stays strictly between -360 and 360.
        rotation = (rotation + deltaRotation) % 360;
        // Post-rotating about the current bounds centre turns the image in place, in view axes,
        // after the earlier edits.
        userMatrix.postRotate(deltaRotation, imageBounds.centerX(), imageBounds.centerY());
        displayMatrix.set(imageBaseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateImageBounds();
    }

    @Override
    protected void onScale() {
        // scale only tracks the running product. The matrix below is what changes the picture.
        scale *= deltaScale;
        userMatrix.postScale(deltaScale, deltaScale, imageBounds.centerX(), imageBounds.centerY());
        displayMatrix.set(imageBaseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateImageBounds();
    }

    @Override
    protected void onDrag() {
        // Snap the translation back to zero when it comes near the origin
        if (deltaX > 0) {
            if (translation[0] < 0 && translation[0] > -20) {
                // Snapping to zero: for translation -12 with a rightward delta of 5, the delta
                // becomes 12, so x lands exactly on 0.
                deltaX = 0 - translation[0];
            }
        } else {
            if (translation[0] > 0 && translation[0] < 20) {
                deltaX = 0 - translation[0];
            }
        }
        if (deltaY > 0) {
            if (translation[1] < 0 && translation[1] > -20) {
                deltaY = 0 - translation[1];
            }
        } else {
            if (translation[1] > 0 && translation[1] < 20) {
                deltaY = 0 - translation[1];
            }
        }
        // The check reads translation before this event's update. So the event that snaps sees a
        // non-zero value and resets the accumulator, and only later events start absorbing.
        if (translation[0] == 0) {
            accumulatedX += deltaX;
            // Once centred, drags are held until they total 40 pixels either way; then only that
            // event's delta is applied.
            if (Math.abs(accumulatedX) < 40) {
                deltaX = 0;
            }
        } else {
            accumulatedX = 0;
        }
        if (translation[1] == 0) {
            accumulatedY += deltaY;
            if (Math.abs(accumulatedY) < 40) {
                deltaY = 0;
            }
        } else {
            accumulatedY = 0;
        }
        translation[0] += deltaX;
        translation[1] += deltaY;
        userMatrix.postTranslate(deltaX, deltaY);
        displayMatrix.set(imageBaseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateImageBounds();
    }

    public Bitmap exportBitmap() {
        // This needs a background bitmap, because the output takes its native width and height.
        Bitmap exportBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas exportCanvas = new Canvas(exportBitmap);
        // The inverse of the background fit maps view pixels back to background pixels, removing
        // both its scale and its centring offset.
        Matrix inverse = new Matrix();
        backgroundMatrix.invert(inverse);
        exportCanvas.concat(inverse);
        // draw runs the full view drawing pass, so the image, mask and frame land in the export
        // with the same layering as on screen.
        draw(exportCanvas);
        return exportBitmap;
    }

    public void flipHorizontal() {
        // Mirroring about the bounds centre flips the image in place along the view's x axis.
        userMatrix.postScale(-1, 1, imageBounds.centerX(), imageBounds.centerY());
        displayMatrix.set(imageBaseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateImageBounds();
        invalidate();
    }

    public void updateImageBounds() {
        if (imageBitmap == null) {
            return;
        }
        float currentImageW = imageBitmap.getWidth();
        float currentImageH = imageBitmap.getHeight();
        imageBounds.set(0, 0, currentImageW, currentImageH);
        // mapRect returns the box around the transformed rectangle. Under rotation it is larger
        // than the image: a 100 by 100 square at 45 degrees gives about 141 by 141.
        displayMatrix.mapRect(imageBounds);
    }

    public void setBitmaps(Bitmap imageBitmap, Bitmap backgroundBitmap, Bitmap maskBitmap) {
        this.imageBitmap = imageBitmap;
        this.backgroundBitmap = backgroundBitmap;
        this.maskBitmap = maskBitmap;
        userMatrix.reset();
        translation[0] = translation[1] = 0;
        scale = 1;
        rotation = 0;
        // All gesture state is reset, so a new image starts at its plain cover fit.
        accumulatedX = accumulatedY = accumulatedRotation = 0;
        fitBackgroundMatrix();
        fitImageMatrix();
        invalidate();
    }

    public void fitBackgroundMatrix() {

        if (backgroundBitmap == null) {
            return;
        }

        int bitmapW = backgroundBitmap.getWidth();
        int bitmapH = backgroundBitmap.getHeight();

        float bitmapRatio = ((float) bitmapW) / bitmapH;
        float screenRatio = ((float) viewWidth) / viewHeight;

        backgroundMatrix.reset();

        // This is a contain fit. For a 1080 by 1920 view and a 1000 by 1000 frame, the ratio 1 is
        // at least 0.5625, so scale is 1.08 and offsetY is (1920 - 1080) / 2 = 420, centring a
        // 1080-pixel square.
        if (bitmapRatio >= screenRatio) {
            float scale = ((float) viewWidth) / ((float) bitmapW);
            float offsetY = (viewHeight - viewWidth / bitmapRatio) / 2;
            backgroundMatrix.postScale(scale, scale);
            backgroundMatrix.postTranslate(0, offsetY);
        } else {
            float scale = ((float) viewHeight) / ((float) bitmapH);
            float offsetX = (viewWidth - viewHeight * bitmapRatio) / 2;
            backgroundMatrix.postScale(scale, scale);
            backgroundMatrix.postTranslate(offsetX, 0);
        }
    }

    public void fitImageMatrix() {
        if (imageBitmap == null) {
            return;
        }

        int bitmapW = imageBitmap.getWidth();
        int bitmapH = imageBitmap.getHeight();

        float bitmapRatio = ((float) bitmapW) / bitmapH;
        float screenRatio = ((float) viewWidth) / viewHeight;

        imageBaseMatrix.reset();

        // This is a cover fit of the view. For a 4000 by 3000 photo in a 1080 by 1920 view, scale
        // is 1920 / 3000 = 0.64, giving a width of 2560, and offsetX is (1080 - 2560) / 2 = -740,
        // which crops both sides equally.
        if (bitmapRatio >= screenRatio) {
            float scale = ((float) viewHeight) / ((float) bitmapH);
            float offsetX = (viewWidth - viewHeight * bitmapRatio) / 2;
            imageBaseMatrix.postScale(scale, scale);
            imageBaseMatrix.postTranslate(offsetX, 0);
        } else {
            float scale = ((float) viewWidth) / ((float) bitmapW);
            float offsetY = (viewHeight - viewWidth / bitmapRatio) / 2;
            imageBaseMatrix.postScale(scale, scale);
            imageBaseMatrix.postTranslate(0, offsetY);
        }
        // The user transforms are put back on top of the new base, so a refit keeps them.
        displayMatrix.set(imageBaseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateImageBounds();
        invalidate();
    }

    public void flipVertical() {
        userMatrix.postScale(1, -1, imageBounds.centerX(), imageBounds.centerY());
        displayMatrix.set(imageBaseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateImageBounds();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The filter turns on antialiasing and bitmap filtering for every draw in this pass.
        canvas.setDrawFilter(drawFilter);
        if (imageBitmap != null) {
            canvas.drawBitmap(imageBitmap, displayMatrix, bitmapPaint);
        }
        if (maskBitmap != null) {
            // The mask is placed with the background's fit and keeps the image only where the mask
            // is opaque.
            bitmapPaint.setXfermode(maskXfermode);
            canvas.drawBitmap(maskBitmap, backgroundMatrix, bitmapPaint);
            // The mode is cleared so the background draws normally over the masked image.
            bitmapPaint.setXfermode(null);
        }
        if (backgroundBitmap != null) {
            // The background goes on last, and the image shows only through its transparent areas.
            canvas.drawBitmap(backgroundBitmap, backgroundMatrix, bitmapPaint);
        }
        if (touching) {
            // Every pivot is the image centre and the base fit is centred, so a zero drag means
            // the image centre sits at the view's centre. The markers are 10 pixels wide and 100
            // tall at the top and bottom edges.
            if (translation[0] == 0) {
                horizontalHandle.setBounds((int) imageBounds.centerX() - 5, 0, (int) imageBounds.centerX() + 5, 100);
                horizontalHandle.draw(canvas);
                horizontalHandle.setBounds((int) imageBounds.centerX() - 5, getHeight() - 100, (int) imageBounds.centerX() + 5, getHeight());
                horizontalHandle.draw(canvas);
            }
            if (translation[1] == 0) {
                verticalHandle.setBounds(0, (int) imageBounds.centerY() - 5, 100, (int) imageBounds.centerY() + 5);
                verticalHandle.draw(canvas);
                verticalHandle.setBounds(getWidth() - 100, (int) imageBounds.centerY() - 5, getWidth(), (int) imageBounds.centerY() + 5);
                verticalHandle.draw(canvas);
            }
            // At any multiple of 90 degrees, including 0, dashed arms reach a quarter of the
            // bounds' size out from the centre.
            if (rotation % 90 == 0) {
                canvas.drawLine(imageBounds.centerX(), imageBounds.centerY(), imageBounds.centerX(), imageBounds.centerY() - imageBounds.height() / 4, guidePaint);
                canvas.drawLine(imageBounds.centerX(), imageBounds.centerY(), imageBounds.centerX(), imageBounds.centerY() + imageBounds.height() / 4, guidePaint);
                canvas.drawLine(imageBounds.centerX(), imageBounds.centerY(), imageBounds.centerX() - imageBounds.width() / 4, imageBounds.centerY(), guidePaint);
                canvas.drawLine(imageBounds.centerX(), imageBounds.centerY(), imageBounds.centerX() + imageBounds.width() / 4, imageBounds.centerY(), guidePaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Both fits are recomputed for the new size, and fitImageMatrix redraws once an image is
        // set.
        fitBackgroundMatrix();
        fitImageMatrix();
    }
}
