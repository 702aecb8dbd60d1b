/*
 * Shows a photo under a frame overlay and lets the user drag, pinch-scale and rotate the photo
 * while the frame stays fixed and fitted inside the view. The photo's on-screen transform is
 * displayMatrix, rebuilt after each gesture step as imageBaseMatrix (a centre-crop fill computed
 * from the bitmap and view size) followed by userMatrix, which accumulates the gesture steps.
 * imageBounds caches the photo's mapped rectangle, and its centre is the pivot for the next rotate
 * or scale. The gesture callbacks rewrite delta and total fields inherited from GestureView,
 * snapping translation to zero and rotation to multiples of 90 degrees, and onDraw shows guide
 * marks while those snaps hold.
 */
package com.prisario.photoeditor.myview.editor.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import image.photoedit.photogallery.R;

import com.prisario.photoeditor.myview.editor.GestureView;
import com.lb.library.DensityUtil;

public class FrameView extends GestureView {
    private int viewWidth;
    private int viewHeight;
    private PaintFlagsDrawFilter antiAliasFilter;

    private Paint bitmapPaint;

    private Bitmap imageBitmap;
    private Bitmap frameBitmap;

    /**
     * frameMatrix fits the frame bitmap in the view; imageBaseMatrix is the photo's fit before any
     * gesture; userMatrix holds gesture steps in view coordinates; displayMatrix is their product,
     * used for drawing.
     */
    private Matrix frameMatrix = new Matrix();
    private Matrix imageBaseMatrix = new Matrix();
    private Matrix userMatrix = new Matrix();
    private Matrix displayMatrix = new Matrix();
    private RectF imageBounds = new RectF();
    private Paint guidePaint;
    /**
     * Movement summed while a translation component or the rotation sits exactly at its snap
     * value; a move is released only once this sum leaves the dead zone.
     */
    private float snapSumX;
    private float snapSumY;
    private float snapSumRotation;
    private Drawable verticalGuideDrawable;
    private Drawable horizontalGuideDrawable;


    public FrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        // The draw filter turns on anti-aliasing and bitmap filtering for the canvas, so the
        // rotated and scaled photo is smoothed.
        antiAliasFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(DensityUtil.dp2px(context, 1));
        // Dashes of 10 px with 5 px gaps, for the centre cross drawn at right-angle rotations.
        guidePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        verticalGuideDrawable = ContextCompat.getDrawable(context, R.drawable.VERTICAL_GUIDE);
        horizontalGuideDrawable = ContextCompat.getDrawable(context, R.drawable.HORIZONTAL_GUIDE);
    }

    @Override
    protected void onDoubleTap() {
        translation[0] = 0;
        translation[1] = 0;
        scale = 1f;
        rotation = 0;
        userMatrix.reset();
        displayMatrix.set(imageBaseMatrix);
        updateImageBounds();
        invalidate();
    }

    @Override
    protected void onRotate() {
        // snap the rotation to the nearest multiple of 90 degrees when close to it
        if (deltaRotation > 0) {
            // Java's % keeps the dividend's sign, so absolute values are compared. Only a turn
            // heading toward a multiple of 90 and within 5 degrees of it snaps: rotation -3 with a
            // positive delta gets delta 3 and lands on 0, and rotation 87 gets delta 3 and lands
            // on 90.
            if (rotation < 0 && 0 < Math.abs(rotation % 90) && Math.abs(rotation % 90) < 5) {
                deltaRotation = Math.abs(rotation % 90);
            }
            if (rotation > 0 && 85 < Math.abs(rotation % 90)) {
                deltaRotation = 90 - Math.abs(rotation % 90);
            }
        } else {
            if (rotation > 0 && 0 < Math.abs(rotation % 90) && Math.abs(rotation % 90) < 5) {
                deltaRotation = -Math.abs(rotation % 90);
            }
            if (rotation < 0 && 85 < Math.abs(rotation % 90)) {
                deltaRotation = Math.abs(rotation % 90) - 90;
            }
        }
        // On an exact multiple of 90, small turns are held back: deltas are summed and discarded
        // until the sum reaches 10 degrees. With steps of 3, the sums 3, 6 and 9 are swallowed and
        // the step at 12 is applied. Leaving the multiple clears the sum.
        if (rotation % 90 == 0) {
            snapSumRotation += deltaRotation;
            if (Math.abs(snapSumRotation) < 10) {
                deltaRotation = 0;
            }
        } else {
            snapSumRotation = 0;
        }
        // The modulo keeps rotation within (-360, 360) with the sign of the total, so the snap
        // checks see values such as -270 as well as 90.
        rotation = (rotation + deltaRotation) % 360;
        // Pivoting on the photo's current on-screen centre rotates it in place; userMatrix is
        // applied after the base fit, so the pivot is in view coordinates.
        userMatrix.postRotate(deltaRotation, imageBounds.centerX(), imageBounds.centerY());
        displayMatrix.set(imageBaseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateImageBounds();
    }

    @Override
    protected void onScale() {
        // Caps the cumulative scale at 10: with scale 8 and a pinch step of 1.5, the step becomes
        // 1.25 and scale ends at exactly 10.
        if (scale * deltaScale > 10) {
            deltaScale = 10 / scale;
        }
        scale *= deltaScale;
        userMatrix.postScale(deltaScale, deltaScale, imageBounds.centerX(), imageBounds.centerY());
        displayMatrix.set(imageBaseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateImageBounds();
    }

    @Override
    protected void onDrag() {
        // snap the translation back to zero when close to it
        if (deltaX > 0) {
            // A move toward zero that arrives within 20 px is replaced by the exact distance to
            // zero: translation -15 with deltaX 3 becomes deltaX 15 and lands on 0. The Y axis
            // below follows the same rule.
            if (translation[0] < 0 && translation[0] > -20) {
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
        // While an axis sits at zero, its deltas are summed and dropped until the total reaches 40
        // px, so the photo sticks to the centre line; the sum resets once the axis is off zero.
        if (translation[0] == 0) {
            snapSumX += deltaX;
            if (Math.abs(snapSumX) < 40) {
                deltaX = 0;
            }
        } else {
            snapSumX = 0;
        }
        if (translation[1] == 0) {
            snapSumY += deltaY;
            if (Math.abs(snapSumY) < 40) {
                deltaY = 0;
            }
        } else {
            snapSumY = 0;
        }
        translation[0] += deltaX;
        translation[1] += deltaY;
        // Rotation and scaling pivot on the photo's centre, so only drag deltas move that centre;
        // translation therefore stays the centre's offset from its base position, which the guides
        // in onDraw rely on.
        userMatrix.postTranslate(deltaX, deltaY);
        displayMatrix.set(imageBaseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateImageBounds();
    }

    /**
     * Renders the view as it appears on screen, white background included, into a new ARGB bitmap.
     * scale lets a view-sized drawing fill the output: a 1000 px wide view with scale 2 fills a
     * 2000 px wide bitmap.
     */
    public Bitmap exportBitmap(float scale, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        draw(canvas);
        return bitmap;
    }

    /**
     * Maps the photo's full pixel rectangle through displayMatrix. When the photo is rotated this
     * gives the enclosing axis-aligned box, whose centre is still the photo's centre.
     */
    public void updateImageBounds() {
        if (imageBitmap == null) {
            return;
        }
        imageBounds.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        displayMatrix.mapRect(imageBounds);
    }

    /**
     * New bitmaps also reset all gesture state and snap sums, so a new photo starts at its base
     * fit. The frame matrix is computed first, then the image matrix rebuilds displayMatrix.
     */
    public void setBitmaps(Bitmap bitmap, Bitmap frameBitmap) {
        this.imageBitmap = bitmap;
        this.frameBitmap = frameBitmap;
        translation[0] = 0;
        translation[1] = 0;
        scale = 1f;
        rotation = 0;
        snapSumX = 0;
        snapSumY = 0;
        snapSumRotation = 0;
        userMatrix.reset();
        updateFrameMatrix();
        updateImageMatrix();
        invalidate();
    }

    /**
     * Fits the frame entirely inside the view and centres it: a square 1000 px frame in a 1000 by
     * 1500 view compares ratio 1 with 0.667, giving scale 1 and dy 250, so equal bands are left
     * above and below.
     */
    public void updateFrameMatrix() {
        if (frameBitmap == null) {
            return;
        }
        int frameBitmapWidth = frameBitmap.getWidth();
        int frameBitmapHeight = frameBitmap.getHeight();
        float rectRatio = (float) frameBitmapWidth / frameBitmapHeight;
        float viewRatio = (float) viewWidth / viewHeight;
        frameMatrix.reset();
        if (rectRatio >= viewRatio) {
            float scale = viewWidth / (float) frameBitmapWidth;
            float dy = (viewHeight - viewWidth / rectRatio) / 2;
            frameMatrix.postScale(scale, scale);
            frameMatrix.postTranslate(0, dy);
        } else {
            float scale = (float) viewHeight / frameBitmapHeight;
            float dx = (viewWidth - viewHeight * rectRatio) / 2;
            frameMatrix.postScale(scale, scale);
            frameMatrix.postTranslate(dx, 0);
        }
    }

    /**
     * Unlike the frame, the photo fills the view and overflows on one axis: a 2000 by 1000 photo
     * in a 1000 by 1500 view scales by 1.5 to 3000 by 1500, and dx -1000 centres it horizontally.
     */
    public void updateImageMatrix() {
        if (imageBitmap == null) {
            return;
        }
        int bitmapWidth = imageBitmap.getWidth();
        int bitmapHeight = imageBitmap.getHeight();
        float rectRatio = (float) bitmapWidth / bitmapHeight;
        float viewRatio = (float) viewWidth / viewHeight;
        imageBaseMatrix.reset();
        if (rectRatio >= viewRatio) {
            float scale = (float) viewHeight / bitmapHeight;
            float dx = (viewWidth - viewHeight * rectRatio) / 2;
            imageBaseMatrix.postScale(scale, scale);
            imageBaseMatrix.postTranslate(dx, 0);
        } else {
            float scale = viewWidth / (float) bitmapWidth;
            float dy = (viewHeight - viewWidth / rectRatio) / 2;
            imageBaseMatrix.postScale(scale, scale);
            imageBaseMatrix.postTranslate(0, dy);
        }
        // userMatrix is reapplied so that a resize keeps the user's edits on top of the new base
        // fit.
        displayMatrix.set(imageBaseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateImageBounds();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(antiAliasFilter);
        // The photo is drawn before the frame so that the frame overlays it.
        if (imageBitmap != null) {
            canvas.drawBitmap(imageBitmap, displayMatrix, bitmapPaint);
        }
        if (frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, frameMatrix, bitmapPaint);
        }
        if (touching) {
            // While the horizontal offset is exactly zero, guide bars 10 px wide and 100 px long
            // at the top and bottom edges mark the photo centre's vertical line; all guides show
            // only while touching, a flag from GestureView.
            if (translation[0] == 0) {
                verticalGuideDrawable.setBounds((int) imageBounds.centerX() - 5, 0, (int) imageBounds.centerX() + 5, 100);
                verticalGuideDrawable.draw(canvas);
                verticalGuideDrawable.setBounds((int) imageBounds.centerX() - 5, getHeight() - 100, (int) imageBounds.centerX() + 5, getHeight());
                verticalGuideDrawable.draw(canvas);
            }
            if (translation[1] == 0) {
                horizontalGuideDrawable.setBounds(0, (int) imageBounds.centerY() - 5, 100, (int) imageBounds.centerY() + 5);
                horizontalGuideDrawable.draw(canvas);
                horizontalGuideDrawable.setBounds(getWidth() - 100, (int) imageBounds.centerY() - 5, getWidth(), (int) imageBounds.centerY() + 5);
                horizontalGuideDrawable.draw(canvas);
            }
            // At right-angle rotations a dashed cross is drawn from the photo centre, each arm a
            // quarter of the bounds' width or height.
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
        // Sizes stay 0 until the first layout, so matrices that setBitmaps computed earlier are
        // recomputed here with the real size.
        viewWidth = w;
        viewHeight = h;
        updateFrameMatrix();
        updateImageMatrix();
    }
}
