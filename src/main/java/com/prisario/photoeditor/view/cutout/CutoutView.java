/*
 * Shows a bitmap for cutting out, where one finger paints strokes onto its mask and two fingers
 * pan, rotate and zoom it. baseMatrix fits the image into the view above a bottom strip,
 * userMatrix holds the gesture transform, and displayMatrix combines them for drawing. A stroke
 * begins on ACTION_DOWN, follows ACTION_MOVE and is committed on ACTION_UP or when a second finger
 * lands; at that point the renderer returns a new mask bitmap. CutoutRenderer draws the image,
 * brush, cursor and magnifier, and keeps the stroke path between these calls.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import renderer.CutoutRenderer;

import utils.BitmapTextPainter;
import app.base.editor.util.GestureMath;
import app.base.editor.util.MatrixUtil;
import bitmap.BitmapRecycler;
import com.lb.library.DensityUtil;

public class CutoutView extends View {
    /**
     * Set on the canvas at each draw, so scaled bitmaps are drawn with anti-aliasing and bitmap
     * filtering.
     */
    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int mode = 0;
    private int viewWidth;
    private int viewHeight;
    private Bitmap sourceBitmap; // 原图
    /**
     * Edited result drawn over the source. It stays null until a stroke is applied or overlay text
     * is set. When present, getResultBitmap returns it instead of the source.
     */
    private Bitmap maskBitmap;
    /**
     * Fits the bitmap into the view; rebuilt by fitImageToView.
     */
    private Matrix baseMatrix = new Matrix();
    /**
     * Pinch translation, rotation and scale, applied after baseMatrix; reset on double tap or on a
     * new source.
     */
    private Matrix userMatrix = new Matrix();
    /**
     * Always set to baseMatrix followed by userMatrix; the renderer draws with it.
     */
    private Matrix displayMatrix = new Matrix();
    /**
     * Source bounds mapped into view coordinates by displayMatrix.
     */
    private RectF imageBounds = new RectF();
    /**
     * Inverse of userMatrix. It is recomputed only in beginStroke, so a whole stroke maps its
     * points with the transform in effect when the stroke started.
     */
    private Matrix inverseMatrix = new Matrix();
    private final PointF firstTouch = new PointF();
    private final PointF secondTouch = new PointF();
    private final PointF midPoint = new PointF();
    /**
     * Scratch array reused for every point mapping, so touch handling does not allocate.
     */
    private final float[] touchPoint = new float[2];
    /**
     * View-coordinate point where the brush, cursor and magnifier are drawn; it starts at the view
     * centre.
     */
    private final PointF focusPoint = new PointF();
    public CutoutRenderer renderer;
    /**
     * True only while a single finger is down, so the magnifier shows during painting but not
     * during a pinch.
     */
    private boolean previewEnabled;
    private boolean multiTouch;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long lastTapTime;

    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setDither(true);
        renderer = new CutoutRenderer(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        if (sourceBitmap == null) {
            return;
        }
        renderer.drawImage(canvas, getWidth(), getHeight(), sourceBitmap, maskBitmap, displayMatrix, userMatrix, paint);
        renderer.drawBrush(canvas, focusPoint.x, focusPoint.y);
        renderer.drawCursor(canvas, focusPoint.x, focusPoint.y);
        // 放大镜
        if (previewEnabled) {
            renderer.drawMagnifier(canvas, getWidth(), getHeight(), sourceBitmap, maskBitmap, displayMatrix, userMatrix, paint, focusPoint.x, focusPoint.y);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // baseMatrix depends on the view size, so it is refit on every resize; the focus then
        // returns to the centre.
        fitImageToView();
        focusPoint.x = viewWidth / 2.0f;
        focusPoint.y = viewHeight / 2.0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sourceBitmap == null) {
            return false;
        }
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                previewEnabled = true;
                multiTouch = false;
                firstTouch.x = event.getX(0);
                firstTouch.y = event.getY(0);
                focusPoint.x = event.getX(0);
                focusPoint.y = event.getY(0);
                // a second tap within 250 ms resets the zoom/rotation
                if (System.currentTimeMillis() - lastTapTime < 250) {
                    resetTransform();
                } else {
                    beginStroke(event);
                }
                // Recorded after the check, so a third quick tap is measured against the second.
                lastTapTime = System.currentTimeMillis();
                break;
            // A second finger commits the current stroke, then the gesture stays in pan/zoom until
            // the next ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_DOWN:
                previewEnabled = false;
                multiTouch = true;
                firstTouch.x = event.getX(0);
                firstTouch.y = event.getY(0);
                secondTouch.x = event.getX(1);
                secondTouch.y = event.getY(1);
                paintStroke(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves under 5 px from firstTouch are ignored. moveStroke and scaleAndRotate both
                // update firstTouch, so each step is measured from the previous accepted point.
                if (Math.abs(event.getX(0) - firstTouch.x) > 5.0f
                        || Math.abs(event.getY(0) - firstTouch.y) > 5.0f) {
                    if (multiTouch) {
                        // Only exactly two pointers drive the transform; with three or more, moves
                        // are ignored.
                        if (event.getPointerCount() == 2) {
                            scaleAndRotate(event);
                        }
                    } else {
                        focusPoint.x = event.getX(0);
                        focusPoint.y = event.getY(0);
                        moveStroke(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                previewEnabled = false;
                multiTouch = false;
                paintStroke(event);
                break;
        }
        return true;
    }

    private void paintStroke(MotionEvent event) {
        touchPoint[0] = event.getX();
        // The brush point sits touchOffsetY above the finger, so y is shifted before mapping; x is
        // read from pointer 0 through getX().
        touchPoint[1] = event.getY(0) - renderer.getTouchOffsetY();
        // Removes the user transform, giving a point in base-fitted space.
        MatrixUtil.mapPoints(inverseMatrix, touchPoint);
        renderer.updateTouchPosition(viewWidth, touchPoint[0], touchPoint[1]);
        renderer.touchUp(touchPoint[0], touchPoint[1]);
        // displayMatrix is baseMatrix then userMatrix, so the inverse of baseMatrix takes the path
        // from base-fitted space to bitmap pixels. The mask returned with the path applied
        // replaces the field.
        if (renderer.hasPath()) {
            Matrix newMatrix = new Matrix();
            MatrixUtil.invert(baseMatrix, newMatrix);
            maskBitmap = renderer.applyPath(sourceBitmap, maskBitmap, newMatrix, paint);
            renderer.clearPath();
            BitmapRecycler.getInstance().add(maskBitmap);
        }
        invalidate();
    }

    private void moveStroke(MotionEvent event) {
        firstTouch.x = event.getX(0);
        firstTouch.y = event.getY(0);
        touchPoint[0] = event.getX(0);
        touchPoint[1] = event.getY(0) - renderer.getTouchOffsetY();
        renderer.updateTouchPosition(viewWidth, touchPoint[0], touchPoint[1]);
        MatrixUtil.mapPoints(inverseMatrix, touchPoint);
        renderer.touchMove(touchPoint[0], touchPoint[1]);
        invalidate();
    }

    private void beginStroke(MotionEvent event) {
        // The current zoom is passed to the renderer before the stroke starts. The inverse
        // computed here is reused by moveStroke and paintStroke for the rest of the stroke.
        renderer.setScale(MatrixUtil.getScale(userMatrix));
        MatrixUtil.invert(userMatrix, inverseMatrix);
        touchPoint[0] = event.getX(0);
        touchPoint[1] = event.getY(0) - renderer.getTouchOffsetY();
        MatrixUtil.mapPoints(inverseMatrix, touchPoint);
        renderer.updateTouchPosition(viewWidth, touchPoint[0], touchPoint[1]);
        renderer.touchDown(touchPoint[0], touchPoint[1]);
        invalidate();
    }

    private void scaleAndRotate(MotionEvent event) {
        float xMoveDistance = event.getX(0) - firstTouch.x;
        float yMoveDistance = event.getY(0) - firstTouch.y;
        float xMoveDistance2 = event.getX(1) - secondTouch.x;
        float yMoveDistance2 = event.getY(1) - secondTouch.y;
        // Per-axis pan: when both fingers move the same way, the smaller move is taken; otherwise
        // the moves are summed and partly cancel. Example: x moves of -6 and -2 give -2, and moves
        // of +3 and -5 also give -2.
        float xDistance;
        if (xMoveDistance < 0 && xMoveDistance2 < 0) {
            xDistance = Math.max(xMoveDistance, xMoveDistance2);
        } else if (xMoveDistance > 0 && xMoveDistance2 > 0) {
            xDistance = Math.min(xMoveDistance, xMoveDistance2);
        } else {
            xDistance = xMoveDistance + xMoveDistance2;
        }
        float yDistance;
        if (yMoveDistance < 0 && yMoveDistance2 < 0) {
            yDistance = Math.max(yMoveDistance, yMoveDistance2);
        } else if (yMoveDistance > 0 && yMoveDistance2 > 0) {
            yDistance = Math.min(yMoveDistance, yMoveDistance2);
        } else {
            yDistance = yMoveDistance + yMoveDistance2;
        }
        // The midpoint between the two fingers is the pivot for rotation and scale.
        midPoint.x = event.getX(0) + (event.getX(1) - event.getX(0)) / 2.0f;
        midPoint.y = event.getY(0) + (event.getY(1) - event.getY(0)) / 2.0f;
        float scale = GestureMath.getScale(firstTouch.x, firstTouch.y,
                secondTouch.x, secondTouch.y,
                event.getX(0), event.getY(0),
                event.getX(1), event.getY(1));
        float previousScale = MatrixUtil.getScale(userMatrix);
        // keep the total scale between 0.3 and 4
        if (previousScale * scale > 4.0f) {
            // Example: a previous scale of 3 and a gesture scale of 1.5 would give 4.5, so scale
            // becomes 4/3 and the total lands exactly on 4.
            scale = 4.0f / previousScale;
        } else if (previousScale * scale < 0.3f) {
            scale = 0.3f / previousScale;
        }
        float rotation = GestureMath.getRotation(firstTouch.x, firstTouch.y,
                secondTouch.x, secondTouch.y,
                event.getX(0), event.getY(0),
                event.getX(1), event.getY(1));
        // Both fingers' positions become the new reference, so each move applies only the change
        // since the last one.
        firstTouch.x = event.getX(0);
        firstTouch.y = event.getY(0);
        secondTouch.x = event.getX(1);
        secondTouch.y = event.getY(1);
        // Pan is applied first, then rotation and scale about the current midpoint, all
        // post-multiplied onto the accumulated transform.
        userMatrix.postTranslate(xDistance, yDistance);
        userMatrix.postRotate(rotation, midPoint.x, midPoint.y);
        userMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateImageBounds();
        invalidate();
    }

    private void updateImageBounds() {
        if (sourceBitmap == null)
            return;
        imageBounds.set(0.0f, 0.0f, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        displayMatrix.mapRect(imageBounds);
    }

    public Bitmap getResultBitmap() {
        return maskBitmap != null ? maskBitmap : sourceBitmap;
    }

    public void resetTransform() {
        userMatrix.reset();
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateImageBounds();
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Other values are stored but leave the renderer's mode unchanged.
        if (mode == 0) {
            renderer.setMode(0);
        } else if (mode == 1) {
            renderer.setMode(1);
        }
        invalidate();
    }

    public void setOverlayText(String text) {
        // Null removes the mask entirely. Otherwise text is drawn onto the existing mask, or onto
        // a new transparent ARGB_8888 bitmap sized like the source, which must then be set.
        if (text == null) {
            maskBitmap = null;
        } else {
            if (maskBitmap == null) {
                maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            BitmapTextPainter.draw(maskBitmap, text);
        }
        invalidate();
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        // A new image starts without zoom or rotation.
        userMatrix.reset();
        fitImageToView();
        invalidate();
    }

    public void fitImageToView() {
        if (sourceBitmap == null)
            return;
        // The layout reserves 20 dp of padding and a 100 dp strip at the bottom.
        final int padding = DensityUtil.dp2px(getContext(), 20.0F);
        final int bottomOffset = DensityUtil.dp2px(getContext(), 100.0F);
        final float mScaleX, mScaleY, mTransX, mTransY;
        final float imageWidth = sourceBitmap.getWidth();
        final float imageHeight = sourceBitmap.getHeight();
        // An image wider than the available area is fit to width, otherwise to height. Example: a
        // 1080x1920 view at density 3 gives padding 60 and offset 300, so the area is 1080x1620. A
        // 2000x1000 image (ratio 2 > 0.67) then scales by 960/2000 = 0.48, with translations 60
        // and (1620 - 480) / 2 = 570.
        if ((imageWidth / imageHeight) > ((float) viewWidth / (viewHeight - bottomOffset))) {
            mScaleX = mScaleY = (float) (viewWidth - padding * 2) / imageWidth;
            mTransX = (padding);
            mTransY = (((viewHeight - bottomOffset) - mScaleX * imageHeight) / 2.0f);
        } else {
            mScaleX = mScaleY = (float) (viewHeight - bottomOffset - padding * 2) / imageHeight;
            mTransX = (viewWidth - mScaleX * imageWidth) / 2.0f;
            mTransY = padding;
        }
        // Scale is applied first, then translation, so the translation is in view pixels.
        baseMatrix.setScale(mScaleX, mScaleY);
        baseMatrix.postTranslate(mTransX, mTransY);
        // userMatrix is kept, so after a resize the current zoom stays on top of the new fit.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        updateImageBounds();
    }
}
