/*
 * A photo cutout editor with two modes that share one bitmap. In CUTOUT mode, one-finger strokes
 * are recorded as paths in the coordinates of the fitted, unzoomed image. Each path is pushed onto
 * an undo stack with its own copy of the erase or restore paint. onDraw replays the paths on an
 * offscreen layer over a tiled texture, then draws the bitmap with SRC_IN so it appears only where
 * the layer keeps alpha. In SHAPE mode, a shape path is dragged and pinched over the unzoomed
 * image, and everything outside it is dimmed. Two-finger pinches change userMatrix or shapeMatrix,
 * a ValueAnimator settles the zoom when fingers lift, and getResultBitmap maps the same state back
 * into bitmap pixels.
 */
package com.prisario.photoeditor.myview.editor.cutout;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import image.photoedit.photogallery.R;
import app.base.editor.util.MatrixUtil;
import app.base.editor.util.GestureMath;

import com.lb.library.Logger;
import com.lb.library.ScreenUtils;
import com.lb.library.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CutoutView extends View {
    private static final String TAG = "CutoutView";
    /**
     * Limits for the userMatrix scale during a pinch; onTwoFingerMove shrinks the step so the
     * product lands exactly on the limit instead of passing it.
     */
    private static final float MIN_SCALE = 0.3F;
    private static final float MAX_SCALE = 4.0F;
    // 最小笔画宽度
    private static final float MIN_STROKE_WIDTH = 5.0F;
    /**
     * Width in dp that progress 100 adds on top of MIN_STROKE_WIDTH; it is converted to pixels
     * once in the constructor as strokeBase.
     */
    private static final float BASE_IMAGE_STROKE_WIDTH = 60.0F;
    /**
     * Public, so it can be assigned directly, but toggleEditMode also resets the matrix of the
     * mode being entered, and a direct assignment skips that reset.
     */
    public EditMode mode;
    // 笔画进度，默认值为“50”
    private int strokeProgress;
    // 笔画宽度
    private float strokeWidth;
    // 模糊进度，默认值为“20”
    private int blurProgress;
    // 模糊半径
    private float blurRadius;
    // 编辑模式是消除还是清除
    private EraseMode eraseMode;
    // Bitmap初始边界，未缩放时在视图中的边框
    private RectF bitmapRect = new RectF();
    // 基本矩阵表示
    private Matrix baseMatrix = new Matrix();
    // 用户矩阵，将通过用户操作进行缩放和平移
    private Matrix userMatrix = new Matrix();
    // 用于映射 事件
    private Matrix inverseMatrix = new Matrix();
    // 显示使用的矩阵
    private Matrix displayMatrix = new Matrix();
    // 显示矩形，原始位图矩形在此矩阵中的变换
    private RectF displayRect = new RectF();
    // 抠图的路径
    private Path currentPath = new Path();
    // 保存绘画步骤的堆栈
    private final Stack<Pair<Path, Paint>> undoStack = new Stack<>();
    /**
     * Holds strokes taken off undoStack by undo; endStroke clears it, so drawing a new stroke
     * discards redo history.
     */
    private final Stack<Pair<Path, Paint>> redoStack = new Stack<>();
    // 表示形状的边框（正方形）
    private RectF shapeRect = new RectF();
    // 基本矩阵，将用于初始化显示矩阵
    private Matrix shapeBaseMatrix = new Matrix();
    /**
     * Holds the user's drag and pinch of the shape, applied after shapeBaseMatrix; reset when
     * SHAPE mode is entered or the shape type changes.
     */
    private Matrix shapeMatrix = new Matrix();
    // 显示矩阵，用于取景
    private Matrix shapeDisplayMatrix = new Matrix();
    // 形状边界
    private RectF shapeBounds = new RectF();
    // 形状的路径
    private Path shapePath = new Path();
    // 形状类型
    private ShapeType shapeType;
    // 触摸点
    private PointF firstPoint = new PointF();
    /**
     * Last positions of pointers 0 and 1; the move handlers take deltas against them and then
     * overwrite them, so each move applies only the change since the previous event.
     */
    private PointF secondPoint = new PointF();
    // 两个手指之间的中点
    private PointF pivot = new PointF();
    // 用于映射触摸点坐标的缓冲区
    private float[] pointBuffer = new float[2];
    /**
     * Set only when a second finger lands before any stroke movement; it stays set until the next
     * ACTION_DOWN.
     */
    private boolean pinching;
    /**
     * Set by the first single-finger move; endStroke runs only when it is true, so a tap without
     * movement commits nothing.
     */
    private boolean drawing;
    private HistoryListener historyListener;
    /**
     * Applied to the view canvas in onDraw to add anti-aliasing and bitmap filtering to every
     * draw.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint backgroundPaint;
    /**
     * SRC_IN keeps the bitmap's pixels only where the layer beneath has alpha, so the layer acts
     * as a mask.
     */
    private Paint maskPaint;            // 用建立的矩阵绘制原始位图
    private int viewWidth;
    private int viewHeight;
    private Bitmap bitmap;
    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mode = EditMode.CUTOUT;
        eraseMode = EraseMode.CLEAR;
        shapeType = ShapeType.SHAPE_ONE;

        // Software rendering, because BlurMaskFilter on the stroke paints is not drawn under
        // hardware acceleration on older platform versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setDither(true);
        // Tiled texture drawn under the image and, inside the layer, as the fully opaque starting
        // mask.
        Bitmap textureBackground = BitmapFactory.decodeResource(getResources(), R.drawable.cutoutBackground);
        // 作为背景纹理
        backgroundPaint.setShader(new BitmapShader(textureBackground, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setDither(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        strokeBase = DensityUtil.dp2px(getContext(), BASE_IMAGE_STROKE_WIDTH);
        strokeProgress = 50;
        // Same value setStrokeProgress(50) gives: 5 + 60dp × 50 / 100 = 30dp + 5 px.
        strokeWidth = DensityUtil.dp2px(getContext(), 30.0F) + 5;
        blurBase = DensityUtil.dp2px(getContext(), 20.0F);
        blurProgress = 20;
        // Same value setBlurProgress(20) gives: 20dp × 20 / 100 = 4dp.
        blurRadius = DensityUtil.dp2px(getContext(), 4.0F);
        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint.setDither(true);
        eraserPaint.setColor(Color.TRANSPARENT);
        // CLEAR removes layer pixels, so under SRC_IN the bitmap disappears there and the texture
        // drawn before the layer shows through.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStyle(Paint.Style.STROKE);
        // Divided by the user zoom so the stroke is strokeWidth pixels on screen once onDraw
        // applies userMatrix; userMatrix is still identity here.
        eraserPaint.setStrokeWidth(strokeWidth / MatrixUtil.getScale(userMatrix));
        eraserPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brushPaint.setDither(true);
        // Opaque white strokes put back alpha that the eraser removed, so the bitmap shows again
        // under SRC_IN.
        brushPaint.setColor(Color.WHITE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(strokeWidth / MatrixUtil.getScale(userMatrix));
        brushPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Black at alpha 0xCC, about 80%, dims the image outside the shape in SHAPE mode.
        overlayPaint.setColor(0xCC000000);

        shapeClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapeClearPaint.setColor(Color.WHITE);
        // DST_OUT cuts the shape's area out of the dimming overlay on the layer.
        shapeClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // 属性动画
        animator = ValueAnimator.ofFloat();
        animator.setDuration(300);
        animator.addUpdateListener(animatorListener);
    }

    private float strokeBase;

    // 定义模糊值的变量
    private float blurBase;

    private Paint overlayPaint;

    private Paint shapeClearPaint;
    // 绘制画笔
    private Paint eraserPaint;
    private Paint brushPaint;

    private ValueAnimator animator;
    private int pointerCount;

    /**
     * Cancels any running settle animation first, so at most one animation updates userMatrix at a
     * time. Null holders are skipped, and if all three are null it logs and does not start. The
     * update listener looks up each holder by its name ("scale", "translateX", "translateY").
     */
    private void startAnimation(PropertyValuesHolder scaleProperty, PropertyValuesHolder translateXProperty, PropertyValuesHolder translateYProperty) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        List<PropertyValuesHolder> propertyList = new ArrayList<>();
        if (scaleProperty != null) {
            propertyList.add(scaleProperty);
        }
        if (translateXProperty != null) {
            propertyList.add(translateXProperty);
        }
        if (translateYProperty != null) {
            propertyList.add(translateYProperty);
        }
        if (propertyList.isEmpty()) {
            Logger.logError(TAG, "startAnimation:  no animation");
            return;
        }

        animator.setValues(propertyList.toArray(new PropertyValuesHolder[propertyList.size()]));
        animator.start();
    }

    private void onSecondPointerDown(MotionEvent event) {
    }

    private void onTwoFingerMove(MotionEvent event) {
        float firstNewX = event.getX(0);
        float firstNewY = event.getY(0);
        float secondNewX = event.getX(1);
        float secondNewY = event.getY(1);

        pivot.x = (secondNewX - firstNewX) / 2 + firstNewX;
        pivot.y = (secondNewY - firstNewY) / 2 + firstNewY;

        // Uses the smaller delta of the two fingers on each axis; for example, x moves of +10 and
        // +6 translate by +6.
        float translateX = Math.min(firstNewX - firstPoint.x, secondNewX - secondPoint.x);
        float translateY = Math.min(firstNewY - firstPoint.y, secondNewY - secondPoint.y);

        // 抠图模式或者修改形状模式
        float scale = GestureMath.getScale(firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y, firstNewX, firstNewY, secondNewX, secondNewY);
        // 限制缩放范围
        float totalScale = MatrixUtil.getScale(userMatrix) * scale;
        if (totalScale > MAX_SCALE) {
            scale = MAX_SCALE / MatrixUtil.getScale(userMatrix);
        } else if (totalScale < MIN_SCALE) {
            scale = MIN_SCALE / MatrixUtil.getScale(userMatrix);
        }

        // Store the new positions so the next move yields an incremental change rather than a
        // total since the pinch began.
        firstPoint.x = firstNewX;
        firstPoint.y = firstNewY;
        secondPoint.x = secondNewX;
        secondPoint.y = secondNewY;

        if (mode == EditMode.CUTOUT) {
            // Translate first, then scale about the finger midpoint in view coordinates, so the
            // point under the fingers stays put.
            userMatrix.postTranslate(translateX, translateY);
            userMatrix.postScale(scale, scale, pivot.x, pivot.y);

            // displayMatrix is always rebuilt as base then user; displayRect must follow because
            // onDraw clips to it and the settle animation reads it.
            displayMatrix.set(baseMatrix);
            displayMatrix.postConcat(userMatrix);

            updateDisplayRect();
        } else {
            shapeMatrix.postTranslate(translateX, translateY);
            // Scales about the shape's on-screen centre from the previous update, so the shape
            // grows or shrinks in place.
            shapeMatrix.postScale(scale, scale, shapeBounds.centerX(), shapeBounds.centerY());

            shapeDisplayMatrix.set(shapeBaseMatrix);
            shapeDisplayMatrix.postConcat(shapeMatrix);

            updateShapeBounds();
        }
    }

    /**
     * Runs only in CUTOUT mode. When zoomed in, it keeps the scale and pulls the edges back into
     * view; at scale 1 or less, it animates back to the base fit.
     */
    private void onPointerUpGesture(MotionEvent event) {
        if (mode == EditMode.CUTOUT) {
            float scale = MatrixUtil.getScale(userMatrix);
            if (scale > 1) {
                animateToBounds(event, scale);
            } else {
                animateResetScale(event, scale);
            }
        }
    }

    // 将图像平移回边界内
    private void animateToBounds(MotionEvent event, float scale) {
        // Works on each axis separately. If the image is larger than the view, it closes any gap
        // at an edge; otherwise it centres the image.
        float startTranslateX = MatrixUtil.getTranslateX(userMatrix);
        float startTranslateY = MatrixUtil.getTranslateY(userMatrix);

        float boundsWidth = displayRect.width();
        float boundsHeight = displayRect.height();

        PropertyValuesHolder scaleBoundsHolder = null;

        PropertyValuesHolder translateXProperty = null;
        if (boundsWidth > viewWidth) {
            // Example: view width 1000, image 1500 wide with its right edge at 900: translateX
            // grows by 100 so the right edge meets the view edge.
            if (displayRect.right < viewWidth) {
                translateXProperty = PropertyValuesHolder.ofFloat("translateX", startTranslateX, startTranslateX + (viewWidth - displayRect.right));
            } else if (displayRect.left > 0) {
                translateXProperty = PropertyValuesHolder.ofFloat("translateX", startTranslateX, startTranslateX - displayRect.left);
            }
        } else {
            // Example: view width 1000, image 800 wide with its left edge at 300: the centred left
            // is 100, so translateX moves by −200.
            translateXProperty = PropertyValuesHolder.ofFloat("translateX", startTranslateX, startTranslateX - (displayRect.left - (viewWidth - boundsWidth) / 2));
        }

        PropertyValuesHolder translateYProperty = null;
        if (boundsHeight > viewHeight) {
            if (displayRect.top > 0) {
                translateYProperty = PropertyValuesHolder.ofFloat("translateY", startTranslateY, startTranslateY - displayRect.top);
            } else if (displayRect.bottom < viewHeight) {
                translateYProperty = PropertyValuesHolder.ofFloat("translateY", startTranslateY, startTranslateY + (viewHeight - displayRect.bottom));
            }
        } else {
            translateYProperty = PropertyValuesHolder.ofFloat("translateY", startTranslateY, startTranslateY - (displayRect.top - (viewHeight - boundsHeight) / 2));
        }

        // Only translation is animated. If the image already covers the view on both axes, both
        // holders are null and nothing animates.
        startAnimation(scaleBoundsHolder, translateXProperty, translateYProperty);
    }

    // 重置回缩放值1
    private void animateResetScale(MotionEvent event, float scale) {
        // Scale 1 with translation 0 makes userMatrix identity, which returns the image to the
        // base fit. The pivot is set to the origin so the listener's scaling does not shift the
        // point it then translates to.
        float startTranslateX = MatrixUtil.getTranslateX(userMatrix);
        float startTranslateY = MatrixUtil.getTranslateY(userMatrix);
        PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat("scale", scale, 1);
        PropertyValuesHolder translateXHolder = PropertyValuesHolder.ofFloat("translateX", startTranslateX, 0);
        PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat("translateY", startTranslateY, 0);
        pivot.x = 0;
        pivot.y = 0;
        startAnimation(scaleHolder, translateXHolder, translateYHolder);
    }

    /**
     * Does nothing in SHAPE mode, where a drag is handled only by moveStroke. Stroke widths pick
     * up the current strokeWidth and zoom here, once per stroke. inverseMatrix is computed once
     * and reused by moveStroke and endStroke.
     */
    private void startStroke(MotionEvent event) {
        if (mode == EditMode.CUTOUT) {
            eraserPaint.setStrokeWidth(strokeWidth / MatrixUtil.getScale(userMatrix));
            brushPaint.setStrokeWidth(strokeWidth / MatrixUtil.getScale(userMatrix));

            MatrixUtil.invert(userMatrix, inverseMatrix);

            pointBuffer[0] = event.getX();
            pointBuffer[1] = event.getY();

            // Converts the touch into unzoomed layout coordinates, so the stored path stays
            // aligned after later zooms. Example: userMatrix scale 2 with translation (100, 0)
            // maps touch (300, 200) to (100, 100).
            MatrixUtil.mapPoints(inverseMatrix, pointBuffer);

            currentPath.moveTo(pointBuffer[0], pointBuffer[1]);
        }
    }

    private void moveStroke(MotionEvent event) {
        if (mode == EditMode.CUTOUT) {
            pointBuffer[0] = event.getX();
            pointBuffer[1] = event.getY();

            MatrixUtil.mapPoints(inverseMatrix, pointBuffer);

            currentPath.lineTo(pointBuffer[0], pointBuffer[1]);
        } else {
            // In SHAPE mode, one finger drags the shape by pointer 0's movement since the last
            // event.
            float newX = event.getX(0);
            float newY = event.getY(0);

            float translateX = newX - firstPoint.x;
            float translateY = newY - firstPoint.y;

            firstPoint.x = newX;
            firstPoint.y = newY;

            shapeMatrix.postTranslate(translateX, translateY);

            shapeDisplayMatrix.set(shapeBaseMatrix);
            shapeDisplayMatrix.postConcat(shapeMatrix);

            updateShapeBounds();
        }
    }

    /**
     * Clears redo history only when a CUTOUT stroke is committed; in SHAPE mode it only notifies
     * pathListener.
     */
    private void endStroke(MotionEvent event) {
        if (mode == EditMode.CUTOUT) {
            redoStack.clear();
            pointBuffer[0] = event.getX();
            pointBuffer[1] = event.getY();
            MatrixUtil.mapPoints(inverseMatrix, pointBuffer);
            currentPath.lineTo(pointBuffer[0], pointBuffer[1]);
            if (eraseMode == EraseMode.CLEAR) {
                // A copy of the paint is stored, so later changes to width, blur or erase mode do
                // not alter strokes already committed.
                undoStack.push(new Pair<>(currentPath, new Paint(eraserPaint)));
            } else {
                undoStack.push(new Pair<>(currentPath, new Paint(brushPaint)));
            }
            if (historyListener != null) {
                historyListener.onHistoryChanged(undoStack.size(), redoStack.size());
            }
            // Starts a new Path so the path just pushed belongs only to the stack.
            currentPath = new Path();
        } else if (pathListener != null) {
            pathListener.onPathFinished();
        }
    }

    /**
     * Fits the bitmap centred in the view. Example: bitmap 2000×1000 (ratio 2) in a 1000×1500 view
     * (ratio 0.67) takes the first branch: scale 0.5 and translateY (1500 − 500) / 2 = 500. The
     * result is recomputed in onSizeChanged once the view has a size.
     */
    private void resetBaseMatrix() {
        if (bitmap == null) {
            return;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float bitmapRatio = (float) bitmapWidth / (float) bitmapHeight;
        float viewRatio = (float) viewWidth / (float) viewHeight;
        baseMatrix.reset();
        if (bitmapRatio >= viewRatio) {
            float scale = (float) viewWidth / (float) bitmapWidth;
            float translateY = (viewHeight - (viewWidth / bitmapRatio)) / 2f;

            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(0, translateY);
        } else {
            float scale = (float) viewHeight / (float) bitmapHeight;
            float translateX = (viewWidth - (viewHeight * bitmapRatio)) / 2f;

            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(translateX, 0);
        }

        // bitmapRect becomes the unzoomed image's rectangle in view coordinates, for example (0,
        // 500, 1000, 1000) in the case above.
        bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        baseMatrix.mapRect(bitmapRect);

        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);

        updateDisplayRect();
    }

    /**
     * Must run after resetBaseMatrix because it sizes itself from bitmapRect. Example: a 1000×500
     * bitmapRect gives a 375 square centred on it. shapeMatrix is left as it is.
     */
    private void resetShapeMatrix() {
        if (bitmap == null) {
            return;
        }

        shapeBaseMatrix.reset();

        float targetSize = Math.min(bitmapRect.width(), bitmapRect.height()) / 4 * 3;
        shapeRect.set(0, 0, targetSize, targetSize);

        ShapePathBuilder.buildPath(shapeRect, shapePath, shapeType);

        float translateX = bitmapRect.centerX() - shapeRect.centerX();
        float translateY = bitmapRect.centerY() - shapeRect.centerY();

        shapeBaseMatrix.postTranslate(translateX, translateY);

        shapeDisplayMatrix.set(shapeBaseMatrix);
        shapeDisplayMatrix.postConcat(shapeMatrix);

        updateShapeBounds();
    }

    /**
     * Only the fields change; the stroke paints take the new width at the next startStroke.
     * Example: strokeBase 180 px and progress 50 give 5 + 90 = 95 px.
     */
    public void setStrokeProgress(int strokeProgress) {
        this.strokeProgress = strokeProgress;
        this.strokeWidth = MIN_STROKE_WIDTH + strokeBase * strokeProgress / 100.0f;
    }

    /**
     * Rebuilds the path in the same square and drops the user's move and zoom, so the new shape
     * starts centred again.
     */
    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        ShapePathBuilder.buildPath(shapeRect, shapePath, this.shapeType);
        shapeMatrix.reset();
        shapeDisplayMatrix.set(shapeBaseMatrix);
        shapeDisplayMatrix.postConcat(shapeMatrix);
        updateShapeBounds();
        invalidate();
    }

    /**
     * On-screen bounds of the shape; used as the pinch pivot and, through the inverse base matrix,
     * as the crop in getResultBitmap.
     */
    public void updateShapeBounds() {
        if (bitmap == null) {
            return;
        }
        shapeBounds.set(shapeRect);
        shapeDisplayMatrix.mapRect(shapeBounds);
    }

    /**
     * Affects the preview of the stroke in progress and which paint endStroke copies.
     */
    public void toggleEraseMode() {
        if (eraseMode == EraseMode.CLEAR) {
            eraseMode = EraseMode.ERASER;
        } else {
            eraseMode = EraseMode.CLEAR;
        }
    }

    /**
     * Entering a mode resets that mode's user transform. Strokes and undo history are kept across
     * switches.
     */
    public void toggleEditMode() {
        if (mode == EditMode.CUTOUT) {
            mode = EditMode.SHAPE;
            shapeMatrix.reset();

            shapeDisplayMatrix.set(shapeBaseMatrix);
            shapeDisplayMatrix.postConcat(shapeMatrix);

            updateShapeBounds();
        } else {
            mode = EditMode.CUTOUT;
            userMatrix.reset();

            displayMatrix.set(baseMatrix);
            displayMatrix.postConcat(userMatrix);

            updateDisplayRect();
        }

        invalidate();
    }

    /**
     * Moves the newest stroke onto redoStack and reports the new sizes; an empty stack does
     * nothing.
     */
    public void undo() {
        if (undoStack.size() > 0) {
            Pair<Path, Paint> pair = undoStack.pop();
            if (pair != null) {
                redoStack.push(pair);
                if (historyListener != null) {
                    historyListener.onHistoryChanged(undoStack.size(), redoStack.size());
                }
            }
            invalidate();
        }
    }

    /**
     * Needs setBitmap to have been called, since it reads the bitmap's size directly. In CUTOUT
     * mode it returns a bitmap-sized image with erased areas transparent; in SHAPE mode it returns
     * the crop around the shape.
     */
    public Bitmap getResultBitmap() {
        Bitmap result;

        Matrix tmpBaseMatrix = new Matrix();
        // The inverse of baseMatrix maps layout coordinates to bitmap pixels and scales stroke
        // widths too. With base scale 0.5, a 40 px stroke becomes 80 px in the result.
        MatrixUtil.invert(baseMatrix, tmpBaseMatrix);

        if (mode == EditMode.CUTOUT) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas renderer = new Canvas(result);
            // Rebuilds the on-screen mask without the zoom, then SRC_IN keeps the bitmap's pixels
            // by the mask's alpha; the texture's colours do not appear.
            renderer.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), backgroundPaint);
            renderer.save();
            renderer.concat(tmpBaseMatrix);
            for (Pair<Path, Paint> r : undoStack) {
                if (r.first != null) {
                    renderer.drawPath(r.first, r.second);
                }
            }
            renderer.restore();
            renderer.drawBitmap(bitmap, 0, 0, maskPaint);
        } else {
            Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shapePaint.setColor(Color.WHITE);

            Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // Order matches shapeDisplayMatrix (base, then user), followed by the inverse base, so
            // the shape lands in bitmap pixels.
            Matrix finalMatrix = new Matrix();
            finalMatrix.set(shapeBaseMatrix);
            finalMatrix.postConcat(shapeMatrix);
            finalMatrix.postConcat(tmpBaseMatrix);

            Bitmap shapeBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas shapeRenderer = new Canvas(shapeBitmap);
            shapeRenderer.save();
            shapeRenderer.concat(finalMatrix);
            shapeRenderer.drawPath(shapePath, shapePaint);
            shapeRenderer.restore();
            // SRC_IN keeps the bitmap only inside the shape drawn just before.
            shapeRenderer.drawBitmap(bitmap, 0, 0, bitmapPaint);

            RectF outputBounds = new RectF();
            // Refreshes the on-screen bounds, then maps them into bitmap pixels.
            updateShapeBounds();

            tmpBaseMatrix.mapRect(outputBounds, shapeBounds);

            // If the shape lies wholly outside the bitmap, the result is a blank image the size of
            // the bitmap.
            if (outputBounds.left >= bitmap.getWidth() || outputBounds.right <= 0 || outputBounds.top >= bitmap.getHeight() || outputBounds.bottom <= 0) {
                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                // Clamps to the bitmap. Example: bounds (−50, 100, 300, 450) on a 1000×800 bitmap
                // crop from (0, 100) at 300×350; a size of 0 is raised to 1.
                int left = (int) Math.max(outputBounds.left, 0);
                int top = (int) Math.max(outputBounds.top, 0);
                int right = (int) Math.min(outputBounds.right, bitmap.getWidth());
                int bottom = (int) Math.min(outputBounds.bottom, bitmap.getHeight());
                result = Bitmap.createBitmap(shapeBitmap, left, top, Math.max(right - left, 1), Math.max(bottom - top, 1));
            }
        }

        return result;
    }

    public int getBlurProgress() {
        return blurProgress;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public int getStrokeProgress() {
        return this.strokeProgress;
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        if (bitmap != null) {
            int restore;
            if (mode == EditMode.CUTOUT) {
                // Limits every later draw to the image's on-screen area.
                canvas.clipRect(displayRect);
                canvas.save();
                canvas.concat(userMatrix);
                // Texture under the layer, visible wherever strokes erase the mask.
                canvas.drawRect(bitmapRect, backgroundPaint);
                canvas.restore();
                // Offscreen layer, so CLEAR and SRC_IN act on the mask alone and not on what is
                // drawn beneath.
                restore = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                canvas.save();
                canvas.concat(userMatrix);
                canvas.drawRect(bitmapRect, backgroundPaint);
                for (Pair<Path, Paint> r : undoStack) {
                    if (r.first != null) {
                        canvas.drawPath(r.first, r.second);
                    }
                }

                // The stroke in progress is previewed with the paint that endStroke will copy.
                if (eraseMode == EraseMode.CLEAR) {
                    canvas.drawPath(currentPath, eraserPaint);
                } else {
                    canvas.drawPath(currentPath, brushPaint);
                }
                canvas.restore();

                // displayMatrix (base then user) places the bitmap exactly over bitmapRect drawn
                // under userMatrix.
                canvas.drawBitmap(bitmap, displayMatrix, maskPaint);
            } else {
                // SHAPE mode shows the image without user zoom, matching the coordinates of
                // shapeBaseMatrix.
                canvas.drawBitmap(bitmap, baseMatrix, null);
                restore = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                canvas.drawRect(bitmapRect, overlayPaint);
                canvas.save();
                canvas.concat(shapeDisplayMatrix);
                canvas.drawPath(shapePath, shapeClearPaint);
                canvas.restore();
            }
            // Compositing the layer applies the mask or the dimmed overlay onto what was drawn
            // before it.
            canvas.restoreToCount(restore);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        resetBaseMatrix();
        resetShapeMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerCount = 1;
                firstPoint.x = event.getX(0);
                firstPoint.y = event.getY(0);
                pinching = false;
                drawing = false;
                startStroke(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerCount++;
                firstPoint.x = event.getX(0);
                firstPoint.y = event.getY(0);
                secondPoint.x = event.getX(1);
                secondPoint.y = event.getY(1);
                if (!drawing) {
                    pinching = true;
                    onSecondPointerDown(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerCount >= 2 && pinching) {
                    onTwoFingerMove(event);
                } else {
                    if (!pinching) {
                        drawing = true;
                        moveStroke(event);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount--;
                // The settle animation starts when a pinch drops to one finger.
                if (pinching && pointerCount <= 1) {
                    onPointerUpGesture(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                pointerCount = 0;
                if (drawing) {
                    endStroke(event);
                }
                break;
        }

        postInvalidate();

        return true;
    }

    public enum EditMode {CUTOUT, SHAPE}

    /**
     * Mirror of undo: moves the newest redone stroke back onto undoStack.
     */
    public void redo() {
        if (redoStack.size() > 0) {
            Pair<Path, Paint> pair = redoStack.pop();
            if (pair != null) {
                undoStack.push(pair);
                if (historyListener != null) {
                    historyListener.onHistoryChanged(undoStack.size(), redoStack.size());
                }
            }
            invalidate();
        }
    }

    /**
     * Stores the caller's bitmap and marks it as having alpha. Resets the zoom, then the base fit
     * before the shape, because the shape reads bitmapRect.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bitmap.setHasAlpha(true);
        userMatrix.reset();
        resetBaseMatrix();
        resetShapeMatrix();
        invalidate();
    }

    /**
     * The bitmap's full rectangle through displayMatrix, which is the image's current on-screen
     * area.
     */
    public void updateDisplayRect() {
        if (bitmap == null) {
            return;
        }
        displayRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        displayMatrix.mapRect(displayRect);
    }

    private PathFinishedListener pathListener;

    public void setHistoryListener(HistoryListener listener) {
        this.historyListener = listener;
    }

    public void setPathListener(PathFinishedListener pathListener) {
        this.pathListener = pathListener;
    }

    /**
     * Example: blurBase 60 px and progress 50 give a radius of 30 px. Only the live paints get the
     * new filter; committed strokes keep their copies.
     */
    public void setBlurProgress(int blurProgress) {
        this.blurProgress = blurProgress;
        blurRadius = blurBase * blurProgress / 100.0f;
        eraserPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        brushPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
    }

    // 形状模式下拖动结束后的回调
    public interface PathFinishedListener {
        void onPathFinished();
    }

    // 缩放/平移动画的更新监听
    private ValueAnimator.AnimatorUpdateListener animatorListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Object scaleValue = animation.getAnimatedValue("scale");
            if (scaleValue != null) {
                float curScale = MatrixUtil.getScale(userMatrix);
                float targetScale = (float) scaleValue;
                // The animated value is a target absolute scale, so the step is the ratio to the
                // current scale. Example: current 1.5, target 1.2 gives a step of 0.8.
                float scale = targetScale / curScale;
                userMatrix.postScale(scale, scale, pivot.x, pivot.y);
            }

            // Read after scaling, since scaling about the pivot also changes the translation.
            float startTranslateX = MatrixUtil.getTranslateX(userMatrix);
            float startTranslateY = MatrixUtil.getTranslateY(userMatrix);

            float offsetX = 0;
            float offsetY = 0;
            Object targetTranslateX = animation.getAnimatedValue("translateX");
            if (targetTranslateX != null) {
                // Offset that moves the current translation onto the animated target value.
                offsetX = (float) targetTranslateX - startTranslateX;
            }
            Object targetTranslateY = animation.getAnimatedValue("translateY");
            if (targetTranslateY != null) {
                offsetY = (float) targetTranslateY - startTranslateY;
            }

            if (offsetX != 0 || offsetY != 0) {
                userMatrix.postTranslate(offsetX, offsetY);
            }

            // Keeps displayMatrix and displayRect in step with userMatrix on every frame.
            displayMatrix.set(baseMatrix);
            displayMatrix.postConcat(userMatrix);

            updateDisplayRect();
            postInvalidate();
        }
    };

    public enum EraseMode {CLEAR, ERASER}

    public interface HistoryListener {
        /**
         * Called with both stack sizes after every commit, undo or redo.
         */
        void onHistoryChanged(int undoSize, int redoSize);
    }
}
