/*
 * Shows an added image over an optional background and lets the user move, scale and rotate it,
 * with a delete icon at the image's top-left corner and a scale/rotate icon at its bottom-right
 * corner. The image's placement is baseMatrix, which fits it to half the view, followed by
 * userMatrix, which collects every gesture; displayMatrix is always rebuilt as base then user.
 * After each change, updateDisplayMatrix re-derives the bounds, outline and icon positions from
 * displayMatrix. The drag and rotate hooks pull the offset to zero and the angle to multiples of
 * 90 when they are close, then hold them there until the gesture goes past a threshold. While a
 * finger is down, onDraw adds alignment guides.
 */
package com.prisario.photoeditor.myview.editor.add;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import image.photoedit.photogallery.R;
import app.base.editor.util.GestureMath;
import app.base.editor.util.MatrixUtil;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.prisario.photoeditor.myview.editor.GestureView;
import com.lb.library.DeviceUtil;
import com.lb.library.DensityUtil;

public class AddView extends GestureView {
    private Bitmap imageBitmap, backgroundBitmap;
    /**
     * Fits the background inside the view; it is rebuilt only when the background or the view size
     * changes.
     */
    private Matrix backgroundMatrix = new Matrix();
    /**
     * The on-screen transform is always baseMatrix followed by userMatrix, and it is rebuilt in
     * that order after either of them changes.
     */
    private Matrix baseMatrix = new Matrix(), userMatrix = new Matrix(), displayMatrix = new Matrix();
    /**
     * Axis-aligned box around the transformed image; its centre is the pivot for scaling and
     * rotation and the anchor for the guides.
     */
    private RectF imageBounds = new RectF();
    /**
     * Corners of the untransformed bitmap in clockwise order, as x,y pairs; setImageBitmap sets
     * them before any mapping uses them.
     */
    private float[] imagePoints;
    private int viewWidth, viewHeight;
    /**
     * True while the bottom-right scale icon is being dragged; during that time touch events skip
     * the base class.
     */
    private boolean draggingImage;

    private Paint imagePaint, borderPaint;
    private Paint guidePaint;
    private Drawable topHandle, sideHandle;

    private DeleteListener deleteListener;

    private Drawable deleteIcon, scaleIcon;
    private Rect deleteRect, scaleRect;

    /**
     * Cleared only for the length of captureBitmap, so the outline and icons do not appear in the
     * exported image.
     */
    private boolean drawControls = true;

    /**
     * Drag distance gathered while an axis is held at zero; the hold ends once it reaches 40
     * pixels.
     */
    private float accumulatedDx, accumulatedDy;
    /**
     * Angle gathered while the rotation sits on a multiple of 90; the hold ends once it reaches 10
     * degrees.
     */
    private float accumulatedRotation;

    private float[] mappedCorners = new float[8];
    private Path borderPath = new Path();

    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private float[] topLeftPoint, bottomRightPoint;

    public AddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Drawing falls back to a software layer when DeviceUtil reports that hardware layers are
        // not supported.
        if (!DeviceUtil.supportsHardwareLayer()) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setDither(true);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.border));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtil.dp2px(context, 2));

        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setColor(0xFFFFFFFF);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(DensityUtil.dp2px(context, 1));
        guidePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

        topHandle = ContextCompat.getDrawable(context, R.drawable.vertical_guide);
        sideHandle = ContextCompat.getDrawable(context, R.drawable.horizontal_guide);

        deleteIcon = VectorDrawableCompat.create(getResources(), R.drawable.delete_icon, null);
        scaleIcon = VectorDrawableCompat.create(getResources(), R.drawable.scale_icon, null);

        deleteRect = new Rect();
        scaleRect = new Rect();

        topLeftPoint = new float[2];
        bottomRightPoint = new float[2];
    }

    /**
     * Resets baseMatrix so the bitmap's limiting side is half the view's, centred, then reapplies
     * the user's gestures on top. Example: a 1000x2000 view with a 400x400 image (ratio 1 >= 0.5)
     * gives a scale of 1000/400/2 = 1.25, so the image is 500x500 and is offset by (250, 750).
     */
    private void fitImageToView() {
        if (imageBitmap == null) {
            return;
        }

        int imageWidth = imageBitmap.getWidth();
        int imageHeight = imageBitmap.getHeight();
        float viewRatio = (float) viewWidth / viewHeight;
        float imageRatio = (float) imageWidth / imageHeight;
        float scaleFactor;
        baseMatrix.reset();
        if (imageRatio >= viewRatio) {
            scaleFactor = viewWidth / (float) imageWidth / 2;
            float yTranslation = (viewHeight - (imageHeight * scaleFactor)) / 2;
            baseMatrix.postScale(scaleFactor, scaleFactor);
            baseMatrix.postTranslate((viewWidth - (imageWidth * scaleFactor)) / 2, yTranslation);
        } else { // If the image is taller than view's ratio, scale to view's height
            scaleFactor = viewHeight / (float) imageHeight / 2;
            float xTranslation = (viewWidth - (imageWidth * scaleFactor)) / 2;
            baseMatrix.postScale(scaleFactor, scaleFactor);
            baseMatrix.postTranslate(xTranslation, (viewHeight - (imageHeight * scaleFactor)) / 2);
        }

        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateDisplayMatrix();
    }

    /**
     * Derives all drawing geometry from displayMatrix: the bounding box, the four-corner outline
     * path, and 60x60-pixel icon rects centred on the mapped top-left and bottom-right corners. It
     * must run after every change to displayMatrix, or the outline and icon hit areas will lag
     * behind the image.
     */
    private void updateDisplayMatrix() {
        if (imageBitmap == null) {
            return;
        }

        imageBounds.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        // mapRect gives the axis-aligned box around the transformed image, so once the image is
        // rotated this box is larger than the image.
        displayMatrix.mapRect(imageBounds);
        displayMatrix.mapPoints(mappedCorners, imagePoints);
        borderPath.reset();
        borderPath.moveTo(mappedCorners[0], mappedCorners[1]);
        borderPath.lineTo(mappedCorners[2], mappedCorners[3]);
        borderPath.lineTo(mappedCorners[4], mappedCorners[5]);
        borderPath.lineTo(mappedCorners[6], mappedCorners[7]);
        borderPath.close();

        topLeftPoint[0] = 0;
        topLeftPoint[1] = 0;
        bottomRightPoint[0] = imageBitmap.getWidth();
        bottomRightPoint[1] = imageBitmap.getHeight();

        displayMatrix.mapPoints(topLeftPoint);
        displayMatrix.mapPoints(bottomRightPoint);

        deleteRect.set((int) topLeftPoint[0] - 30, (int) topLeftPoint[1] - 30, (int) topLeftPoint[0] + 30, (int) topLeftPoint[1] + 30);
        scaleRect.set((int) bottomRightPoint[0] - 30, (int) bottomRightPoint[1] - 30, (int) bottomRightPoint[0] + 30, (int) bottomRightPoint[1] + 30);

        deleteIcon.setBounds(deleteRect);
        scaleIcon.setBounds(scaleRect);

    }

    /**
     * Scales the background so it fits entirely inside the view and centres it along the other
     * axis. Example: a 1000x2000 view with a 2000x1000 background (ratio 2) gives a scale of 0.5,
     * a height of 500 and a y offset of (2000 - 500) / 2 = 750.
     */
    private void fitBackground() {
        if (backgroundBitmap == null) {
            return;
        }
        int imageWidth = backgroundBitmap.getWidth();
        int imageHeight = backgroundBitmap.getHeight();
        float imageRatio = (float) imageWidth / imageHeight;
        float viewRatio = (float) viewWidth / viewHeight;
        float scaleFactor;

        backgroundMatrix.reset();
        if (imageRatio >= viewRatio) {
            scaleFactor = viewWidth / (float) imageWidth;
            float yTranslation = (viewHeight - (viewWidth / imageRatio)) / 2;
            backgroundMatrix.postScale(scaleFactor, scaleFactor);
            backgroundMatrix.postTranslate(0, yTranslation);
        } else {
            scaleFactor = viewHeight / (float) imageHeight;
            float xTranslation = (viewWidth - (viewHeight * imageRatio)) / 2;
            backgroundMatrix.postScale(scaleFactor, scaleFactor);
            backgroundMatrix.postTranslate(xTranslation, 0);
        }
    }

    @Override
    protected void onDoubleTap() {
        translation[0] = 0;
        translation[1] = 0;
        scale = 1;
        rotation = 0;
        userMatrix.reset();
        displayMatrix.set(baseMatrix);
        updateDisplayMatrix();
        invalidate();
    }

    @Override
    protected void onDrag() {
        // Snap to the centered position when the offset gets close to zero
        if (deltaX > 0) {
            if (translation[0] < 0) {
                if (translation[0] > -20) {
                    deltaX = 0 - translation[0];
                }
            }
        } else {
            if (translation[0] > 0) {
                if (translation[0] < 20) {
                    deltaX = 0 - translation[0];
                }
            }
        }
        if (deltaY > 0) {
            if (translation[1] < 0) {
                if (translation[1] > -20) {
                    deltaY = 0 - translation[1];
                }
            }
        } else {
            if (translation[1] > 0) {
                if (translation[1] < 20) {
                    deltaY = 0 - translation[1];
                }
            }
        }

        // Hold the centered position until the drag exceeds a threshold
        if (translation[0] == 0) {
            accumulatedDx += deltaX;
            if (Math.abs(accumulatedDx) < 40) {
                deltaX = 0;
            }
        } else {
            accumulatedDx = 0;
        }

        if (translation[1] == 0) {
            accumulatedDy += deltaY;
            if (Math.abs(accumulatedDy) < 40) {
                deltaY = 0;
            }
        } else {
            accumulatedDy = 0;
        }

        // translation keeps track of the offset for snapping and guides, while userMatrix is what
        // actually moves the image.
        translation[0] += deltaX;
        translation[1] += deltaY;
        userMatrix.postTranslate(deltaX, deltaY);
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateDisplayMatrix();
    }

    @Override
    protected void onScale() {
        float newScale = scale * deltaScale;
        if (newScale > 10) {
            deltaScale = 10 / scale;
        }
        scale *= deltaScale;
        userMatrix.postScale(deltaScale, deltaScale, imageBounds.centerX(), imageBounds.centerY());
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateDisplayMatrix();
    }

    @Override
    protected void onRotate() {
        // Snap to multiples of 90 degrees when the angle is within 5 degrees of one
        if (deltaRotation > 0) {
            if (rotation < 0) {
                if (Math.abs(rotation % 90) > 0 && Math.abs(rotation % 90) < 5) {
                    deltaRotation = Math.abs(rotation % 90);
                }
            }
            if (rotation > 0) {
                if (Math.abs(rotation % 90) > 85) {
                    deltaRotation = 90 - Math.abs(rotation % 90);
                }
            }
        } else {
            if (rotation > 0) {
                if (Math.abs(rotation % 90) > 0 && Math.abs(rotation % 90) < 5) {
                    deltaRotation = -Math.abs(rotation % 90);
                }
            }
            if (rotation < 0) {
                if (Math.abs(rotation % 90) > 85) {
                    deltaRotation = Math.abs(rotation % 90) - 90;
                }
            }
        }

        // Hold a snapped angle until the rotation exceeds a threshold
        if (rotation % 90 == 0) {
            accumulatedRotation += deltaRotation;
            if (Math.abs(accumulatedRotation) < 10) {
                deltaRotation = 0;
            }
        } else {
            accumulatedRotation = 0;
        }

        // Wrapping with % 360 keeps the sign, so -370 becomes -10 rather than 350.
        rotation = (rotation + deltaRotation) % 360;
        userMatrix.postRotate(deltaRotation, imageBounds.centerX(), imageBounds.centerY());
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateDisplayMatrix();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (deleteRect.contains((int) ev.getX(), (int) ev.getY())) {
                    if (deleteListener != null) {
                        deleteListener.onDelete();
                    }
                    return true;
                }
                if (scaleRect.contains((int) ev.getX(), (int) ev.getY())) {
                    touching = true;
                    draggingImage = true;
                    firstPoint.x = ev.getX(0);
                    firstPoint.y = ev.getY(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggingImage) {
                    // Both values are measured against the bounds centre from before this move,
                    // because onScale changes the bounds only after the scale is computed.
                    deltaScale = GestureMath.getPivotScale(imageBounds.centerX(), imageBounds.centerY(), firstPoint.x, firstPoint.y, ev.getX(0), ev.getY(0));
                    onScale();
                    deltaRotation = GestureMath.getPivotRotation(imageBounds.centerX(), imageBounds.centerY(), firstPoint.x, firstPoint.y, ev.getX(0), ev.getY(0));
                    onRotate();
                    firstPoint.x = ev.getX(0);
                    firstPoint.y = ev.getY(0);
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                draggingImage = false;
                break;
        }
        if (draggingImage) {
            invalidate();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Draws the view at the given scale onto a new ARGB_8888 bitmap of destWidth by destHeight.
     * Controls are hidden only while draw runs, and the flag is set again afterwards.
     */
    public Bitmap captureBitmap(float scale, int destWidth, int destHeight) {
        Bitmap bitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        drawControls = false;
        draw(canvas);
        drawControls = true;
        return bitmap;
    }

    /**
     * Requires a non-null bitmap, since its size is read straight away. With reset true, all
     * gestures are dropped and the image is fitted again. With reset false, the base fit is
     * recomputed for the new bitmap's size and the user scale is adjusted so the image keeps the
     * same on-screen scale as before.
     */
    public void setImageBitmap(Bitmap bitmap, boolean reset) {
        imageBitmap = bitmap;
        imagePoints = new float[8];
        imagePoints[0] = 0;
        imagePoints[1] = 0;
        imagePoints[2] = imageBitmap.getWidth();
        imagePoints[3] = 0;
        imagePoints[4] = imageBitmap.getWidth();
        imagePoints[5] = imageBitmap.getHeight();
        imagePoints[6] = 0;
        imagePoints[7] = imageBitmap.getHeight();
        if (reset) {
            translation[0] = 0;
            translation[1] = 0;
            scale = 1;
            rotation = 0;
            userMatrix.reset();
            fitImageToView();
        } else {
            float originScale = MatrixUtil.getScale(baseMatrix);
            int imageWidth = imageBitmap.getWidth();
            int imageHeight = imageBitmap.getHeight();
            float viewRatio = (float) viewWidth / viewHeight;
            float imageRatio = (float) imageWidth / imageHeight;
            float scaleFactor;
            baseMatrix.reset();
            if (imageRatio >= viewRatio) {
                scaleFactor = viewWidth / (float) imageWidth / 2;
                float yTranslation = (viewHeight - (imageHeight * scaleFactor)) / 2;
                baseMatrix.postScale(scaleFactor, scaleFactor);
                baseMatrix.postTranslate((viewWidth - (imageWidth * scaleFactor)) / 2, yTranslation);
            } else { // If the image is taller than view's ratio, scale to view's height
                scaleFactor = viewHeight / (float) imageHeight / 2;
                float xTranslation = (viewWidth - (imageWidth * scaleFactor)) / 2;
                baseMatrix.postScale(scaleFactor, scaleFactor);
                baseMatrix.postTranslate(xTranslation, (viewHeight - (imageHeight * scaleFactor)) / 2);
            }

            // Keep the on-screen size of the previous image
            deltaScale = originScale / MatrixUtil.getScale(baseMatrix);
            scale *= deltaScale;
            userMatrix.postScale(deltaScale, deltaScale, imageBounds.centerX(), imageBounds.centerY());
            displayMatrix.set(baseMatrix);
            displayMatrix.postConcat(userMatrix);

            updateDisplayMatrix();
        }
        invalidate();
    }

    public void setImageAlpha(int alpha) {
        // The alpha is a percentage from 0 to 100, mapped to 0 to 255 with integer division; 50
        // gives 127.
        imagePaint.setAlpha(alpha * 0xFF / 100);
        invalidate();
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
        fitBackground();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, backgroundMatrix, null);
        }
        if (imageBitmap != null) {
            canvas.drawBitmap(imageBitmap, displayMatrix, imagePaint);
            if (drawControls) {
                canvas.drawPath(borderPath, borderPaint);
                deleteIcon.draw(canvas);
                scaleIcon.draw(canvas);
            }
        }
        if (touching) {
            // While the horizontal offset is zero, 10-pixel-wide vertical handles 100 pixels long
            // mark the image centre line at the top and bottom edges.
            if (translation[0] == 0) {
                topHandle.setBounds((int) imageBounds.centerX() - 5, 0, (int) imageBounds.centerX() + 5, 100);
                topHandle.draw(canvas);
                topHandle.setBounds((int) imageBounds.centerX() - 5, getHeight() - 100, (int) imageBounds.centerX() + 5, getHeight());
                topHandle.draw(canvas);
            }
            if (translation[1] == 0) {
                sideHandle.setBounds(0, (int) imageBounds.centerY() - 5, 100, (int) imageBounds.centerY() + 5);
                sideHandle.draw(canvas);
                sideHandle.setBounds(getWidth() - 100, (int) imageBounds.centerY() - 5, getWidth(), (int) imageBounds.centerY() + 5);
                sideHandle.draw(canvas);
            }

            // On a multiple of 90 degrees, a dashed cross reaches a quarter of the box's width and
            // height out from the image centre.
            if (rotation % 90 == 0) {
                canvas.drawLine(imageBounds.centerX(), imageBounds.centerY(), imageBounds.centerX(), imageBounds.centerY() - (imageBounds.height() / 4), guidePaint);
                canvas.drawLine(imageBounds.centerX(), imageBounds.centerY(), imageBounds.centerX(), imageBounds.centerY() + (imageBounds.height() / 4), guidePaint);
                canvas.drawLine(imageBounds.centerX(), imageBounds.centerY(), imageBounds.centerX() - (imageBounds.width() / 4), imageBounds.centerY(), guidePaint);
                canvas.drawLine(imageBounds.centerX(), imageBounds.centerY(), imageBounds.centerX() + (imageBounds.width() / 4), imageBounds.centerY(), guidePaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fitBackground();
        fitImageToView();
    }

    public interface DeleteListener {
        void onDelete();
    }
}
