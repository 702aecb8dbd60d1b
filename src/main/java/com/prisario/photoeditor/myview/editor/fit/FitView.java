/*
 * Shows a photo bitmap over a background that can be a drawable, a bitmap or a colour, and lets
 * the user drag, rotate and pinch the photo. The drawn position is baseMatrix, which fits the
 * photo inside the view, followed by transformMatrix, which collects every gesture step. After
 * each change drawMatrix is rebuilt from these two and contentRect is refreshed, because
 * contentRect's centre is the pivot for the next rotate or scale and the anchor for the guides.
 * Drags and rotations snap to the centre and to right angles. A colour-picking mode takes over
 * touch input, moves a loupe over a snapshot of the photo and reports the sampled colour.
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
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import image.photoedit.photogallery.R;
import app.core.editor.view.background.BackgroundSetter;

import com.prisario.photoeditor.myview.editor.GestureView;
import com.lb.library.DensityUtil;

/**
 * Gesture callbacks from GestureView read and write the inherited translation, scale, rotation,
 * delta and touching fields, so the order there sets each delta before these overrides run.
 * Background calls are routed into the content field instead of the platform background.
 */
public class FitView extends GestureView implements BackgroundSetter {

    /**
     * Receives the sampled colour on entering picking mode and on every touch-down or move while
     * picking.
     */
    public interface OnColorPickListener {
        void onColorPicked(int color);
    }

    private Bitmap bitmap;
    /**
     * Holds a Drawable, a Bitmap or a boxed colour Integer. drawContent casts anything else to
     * Integer.
     */
    private Object content;
    /**
     * Fill matrix for a Bitmap background, built by computeFitMatrix.
     */
    private Matrix fitMatrix;
    private Paint bitmapPaint;
    private Paint guidePaint;
    private Drawable horizontalGuide;
    private Drawable verticalGuide;
    private boolean scaleLocked;
    /**
     * Rotation turned while held at a multiple of 90 degrees. It is cleared once the angle leaves
     * that multiple.
     */
    private float rotateAccum;
    /**
     * Drag distance collected per axis while held at the centre. Each axis is cleared once it
     * leaves the centre.
     */
    private float snapAccumX, snapAccumY;
    private int shade;
    private String label;
    private int viewWidth, viewHeight;
    /**
     * Fits the photo inside the view and depends only on the view and photo sizes.
     */
    private Matrix baseMatrix;
    /**
     * Gesture transform in view coordinates, composed after baseMatrix.
     */
    private Matrix transformMatrix;
    private Matrix drawMatrix;
    /**
     * View-space bounding box of the photo under drawMatrix, refreshed by updateContentRect.
     */
    private RectF contentRect;
    /**
     * 1 draws the border over the photo. 0 lets fitContent inset a photo whose aspect ratio
     * matches the view.
     */
    private int guideMode;
    private GradientDrawable borderDrawable;
    private int strokeColor;
    private int strokeWidth;
    private boolean showGuides;
    private boolean pickingColor;
    private int loupeRadius;
    private int loupeArm;
    private Paint loupePaint;
    private Point loupeCenter;
    private Point lastTouch;
    /**
     * Snapshot of the photo alone, taken when picking starts, so later redraws with the loupe
     * never reach the samples.
     */
    private Bitmap sampleBitmap;
    private int pickedColor;
    /**
     * True when pickedColor has luminance of at least 0.5. The loupe frame is then drawn black
     * instead of white.
     */
    private boolean lightColor;
    private OnColorPickListener colorListener;
    private PaintFlagsDrawFilter drawFilter;

    public FitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.scaleLocked = false;
        // Default shade value. It is only stored and returned here.
        this.shade = 125;
        this.baseMatrix = new Matrix();
        this.transformMatrix = new Matrix();
        this.drawMatrix = new Matrix();
        this.contentRect = new RectF();
        this.guideMode = 0;
        this.strokeColor = -1;
        this.strokeWidth = 50;
        this.showGuides = false;
        this.pickingColor = false;
        this.drawFilter = new PaintFlagsDrawFilter(0, 
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Goes through the overridden setBackgroundColor, so content starts as the Integer 0
        // rather than null.
        setBackgroundColor(0);
        this.fitMatrix = new Matrix();
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.guidePaint.setColor(-1);
        this.guidePaint.setStyle(Paint.Style.STROKE);
        this.guidePaint.setStrokeWidth(DensityUtil.dp2px(context, 1.0f));
        // Dashes 10px long with 5px gaps for the centre cross drawn while touching.
        this.guidePaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 5.0f}, 0.0f));
        this.horizontalGuide = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.center_x_guide);
        this.verticalGuide = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.center_y_guide);
        this.borderDrawable = new GradientDrawable();
        // 0 is GradientDrawable.RECTANGLE. The fill is transparent, so only the stroke shows.
        this.borderDrawable.setShape(0);
        this.borderDrawable.setColor(0);
        // The stroke is half of strokeWidth with integer division: the default 50 gives 25px, and
        // 5 would give 2.
        this.borderDrawable.setStroke((this.strokeWidth * 50) / 100, this.strokeColor);
        this.loupeRadius = DensityUtil.dp2px(context, 40.0f);
        this.loupeArm = DensityUtil.dp2px(context, 6.0f);
        this.loupePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.loupePaint.setStyle(Paint.Style.STROKE);
        this.loupeCenter = new Point();
        this.lastTouch = new Point();
    }

    /**
     * Limits are inclusive, so the centre can sit exactly on the right or bottom edge.
     */
    private void clampLoupe() {
        if (loupeCenter.x < 0) loupeCenter.x = 0;
        if (loupeCenter.x > viewWidth) loupeCenter.x = viewWidth;
        if (loupeCenter.y < 0) loupeCenter.y = 0;
        if (loupeCenter.y > viewHeight) loupeCenter.y = viewHeight;
    }

    /**
     * Draws only the photo through drawMatrix, without the background. Pixels outside the photo
     * stay transparent.
     */
    private Bitmap captureView() {
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(drawFilter);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);
        }
        return result;
    }

    private void drawContent(Canvas canvas) {
        if (content instanceof Drawable) {
            ((Drawable) content).setBounds(0, 0, getWidth(), getHeight());
            ((Drawable) content).draw(canvas);
        } else if (content instanceof Bitmap) {
            canvas.drawBitmap((Bitmap) content, fitMatrix, bitmapPaint);
        } else {
            canvas.drawColor((Integer) content);
        }
    }

    private void updatePickedColor() {
        int color = 0;
        try {
            // Coordinates outside the snapshot throw here. The exception is caught and color stays
            // 0.
            color = sampleBitmap.getPixel(loupeCenter.x, loupeCenter.y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // keep the previous colour when sampling a transparent pixel
        if (color != 0) {
            pickedColor = color;
        }
        // Luminance is recomputed even when the colour was kept, which keeps lightColor in step
        // with pickedColor.
        lightColor = androidx.core.graphics.ColorUtils.calculateLuminance(pickedColor) >= 0.5d;
    }

    /**
     * Refits with the size last recorded by onSizeChanged. Passing true clears any gestures.
     */
    public void setBitmap(Bitmap bitmap, boolean scaleLocked) {
        this.bitmap = bitmap;
        fitContent(viewWidth, viewHeight, scaleLocked);
    }

    /**
     * Needs a non-null bitmap. With scaleLocked true the gesture state and transform are cleared
     * first; with false the existing transform is kept.
     */
    public void fitContent(int viewWidth, int viewHeight, boolean scaleLocked) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float bitmapRatio = (float) bitmapWidth / (float) bitmapHeight;
        float viewRatio = (float) viewWidth / (float) viewHeight;
        baseMatrix.reset();
        if (scaleLocked) {
            transformMatrix.reset();
            this.translation[0] = 0.0f;
            this.translation[1] = 0.0f;
            this.scale = 1.0f;
            this.rotation = 0.0f;
        }
        // A photo at least as wide as the view matches the view width and is centred vertically.
        // For example, 2000x1000 in 1000x1000 gives s=0.5 and dy=(1000-1000/2)/2=250. A taller
        // photo such as 1000x2000 gives s=0.5 and dx=250.
        if (bitmapRatio >= viewRatio) {
            float s = (float) viewWidth / (float) bitmapWidth;
            baseMatrix.postScale(s, s);
            baseMatrix.postTranslate(0.0f, ((float) viewHeight - viewWidth / bitmapRatio) / 2.0f);
        } else {
            float s = (float) viewHeight / (float) bitmapHeight;
            baseMatrix.postScale(s, s);
            baseMatrix.postTranslate(((float) viewWidth - viewHeight * bitmapRatio) / 2.0f, 0.0f);
        }
        // Ratios equal only under exact float equality. The photo then fills the view, so it is
        // shrunk to 90% and shifted 5% to stay centred: in a 1000px view it spans 50 to 950.
        // translation is left unchanged, so the centre guides still read it as centred.
        if (bitmapRatio == viewRatio && this.guideMode == 0) {
            transformMatrix.postScale(0.9f, 0.9f);
            transformMatrix.postTranslate(viewWidth * 0.05f, viewHeight * 0.05f);
            this.scale = 0.9f;
            this.rotation = 0.0f;
        }
        // The baseMatrix step must come first: the gesture transform works in view coordinates on
        // the already fitted photo.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(transformMatrix);
        updateContentRect();
        invalidate();
    }

    public void setScaleLocked(boolean scaleLocked) {
        this.scaleLocked = scaleLocked;
    }

    public void setShowGuides(boolean showGuides) {
        this.showGuides = showGuides;
    }

    /**
     * Scales about the photo's current centre. Unlike onScale there is no 10x cap.
     */
    public void zoomBy(float factor) {
        this.scale *= factor;
        transformMatrix.postScale(factor, factor, contentRect.centerX(), contentRect.centerY());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(transformMatrix);
        updateContentRect();
        invalidate();
    }

    @Override
    public void applyBackground(Object content) {
        // Stores the content instead of calling the platform background setters, which are
        // overridden to land back here. onDraw paints the content.
        this.content = content;
        if (content instanceof Bitmap) {
            // Uses the current view size. Before layout that size is 0, and onSizeChanged
            // recomputes the matrix later.
            computeFitMatrix(getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    protected void onDoubleTap() {
        // Returns to the plain inside fit. The 90% inset from fitContent is not applied again.
        this.translation[0] = 0.0f;
        this.translation[1] = 0.0f;
        this.scale = 1.0f;
        this.rotation = 0.0f;
        transformMatrix.reset();
        drawMatrix.set(baseMatrix);
        updateContentRect();
        invalidate();
    }

    @Override
    protected void onRotate() {
        // snap to the nearest multiple of 90 degrees when within 5 degrees of it
        if (this.deltaRotation > 0.0f) {
            if (this.rotation < 0.0f && 0.0f < Math.abs(this.rotation % 90.0f) && Math.abs(this.rotation % 90.0f) < 5.0f) {
                this.deltaRotation = Math.abs(this.rotation % 90.0f);
            }
            if (this.rotation > 0.0f && 85.0f < Math.abs(this.rotation % 90.0f)) {
                this.deltaRotation = 90.0f - Math.abs(this.rotation % 90.0f);
            }
        } else {
            if (this.rotation > 0.0f && 0.0f < Math.abs(this.rotation % 90.0f) && Math.abs(this.rotation % 90.0f) < 5.0f) {
                this.deltaRotation = -Math.abs(this.rotation % 90.0f);
            }
            if (this.rotation < 0.0f && 85.0f < Math.abs(this.rotation % 90.0f)) {
                this.deltaRotation = Math.abs(this.rotation % 90.0f) - 90.0f;
            }
        }
        // hold a snapped angle until the gesture has turned at least 10 degrees
        if (this.rotation % 90.0f == 0.0f) {
            this.rotateAccum += this.deltaRotation;
            if (Math.abs(this.rotateAccum) < 10.0f) {
                this.deltaRotation = 0.0f;
            }
        } else {
            this.rotateAccum = 0.0f;
        }
        // Java % keeps the sign, so rotation stays strictly between -360 and 360.
        this.rotation = (this.rotation + this.deltaRotation) % 360.0f;
        // Pivoting on contentRect's centre keeps the photo rotating in place. This is why
        // contentRect is refreshed after every step.
        transformMatrix.postRotate(this.deltaRotation, contentRect.centerX(), contentRect.centerY());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(transformMatrix);
        updateContentRect();
    }

    @Override
    protected void onScale() {
        // Caps the total scale at 10x. At scale 8 a delta of 1.5 would give 12, so the delta
        // becomes 10/8=1.25. No lower limit is applied.
        if (this.scale * this.deltaScale > 10.0f) {
            this.deltaScale = 10.0f / this.scale;
        }
        this.scale *= this.deltaScale;
        transformMatrix.postScale(this.deltaScale, this.deltaScale, contentRect.centerX(), contentRect.centerY());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(transformMatrix);
        updateContentRect();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While picking, events never reach GestureView, so the photo cannot move under the loupe.
        if (!pickingColor) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
            // Recording the touch before falling through makes the move delta zero on touch-down,
            // yet the colour is still sampled and reported.
            case MotionEvent.ACTION_DOWN:
                lastTouch.x = (int) event.getX();
                lastTouch.y = (int) event.getY();
                // falls through
            case MotionEvent.ACTION_MOVE:
                // The loupe moves by the finger's relative motion rather than jumping to the touch
                // point, so the finger need not cover the loupe.
                loupeCenter.x += (int) event.getX() - lastTouch.x;
                loupeCenter.y += (int) event.getY() - lastTouch.y;
                lastTouch.x = (int) event.getX();
                lastTouch.y = (int) event.getY();
                clampLoupe();
                updatePickedColor();
                if (colorListener != null) {
                    colorListener.onColorPicked(pickedColor);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger ends picking mode. Colour picking takes a single stroke.
                pickingColor = false;
                invalidate();
                return true;
            default:
                invalidate();
                return true;
        }
    }

    @Override
    protected void onDrag() {
        // snap back to the centre when within 20px of it
        if (this.deltaX > 0.0f) {
            if (this.translation[0] < 0.0f && this.translation[0] > -20.0f) {
                this.deltaX = 0.0f - this.translation[0];
            }
        } else {
            if (this.translation[0] > 0.0f && this.translation[0] < 20.0f) {
                this.deltaX = 0.0f - this.translation[0];
            }
        }
        if (this.deltaY > 0.0f) {
            if (this.translation[1] < 0.0f && this.translation[1] > -20.0f) {
                this.deltaY = 0.0f - this.translation[1];
            }
        } else {
            if (this.translation[1] > 0.0f && this.translation[1] < 20.0f) {
                this.deltaY = 0.0f - this.translation[1];
            }
        }
        // hold a centred position until the gesture has moved at least 40px
        if (this.translation[0] == 0.0f) {
            this.snapAccumX += this.deltaX;
            if (Math.abs(this.snapAccumX) < 40.0f) {
                this.deltaX = 0.0f;
            }
        } else {
            this.snapAccumX = 0.0f;
        }
        if (this.translation[1] == 0.0f) {
            this.snapAccumY += this.deltaY;
            if (Math.abs(this.snapAccumY) < 40.0f) {
                this.deltaY = 0.0f;
            }
        } else {
            this.snapAccumY = 0.0f;
        }
        // translation tracks only the summed drag offset. It is kept apart from the matrix, so the
        // snap tests never see the rotation or scale.
        this.translation[0] = this.translation[0] + this.deltaX;
        this.translation[1] = this.translation[1] + this.deltaY;
        transformMatrix.postTranslate(this.deltaX, this.deltaY);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(transformMatrix);
        updateContentRect();
    }

    /**
     * Draws the whole view, including the background and any guides or loupe showing at that
     * moment, into a width by height bitmap. The caller sizes it to match: scaleFactor 2 needs
     * about twice getWidth and getHeight.
     */
    public Bitmap captureScaled(float scaleFactor, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(scaleFactor, scaleFactor);
        this.draw(canvas);
        return result;
    }

    public int getShade() {
        return shade;
    }

    public String getLabel() {
        // Callers get "" rather than null.
        if (label == null) return "";
        return label;
    }

    public Object getContent() {
        return content;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Anti-aliasing and bitmap filtering are forced on for every draw, including scaled photo
        // draws.
        canvas.setDrawFilter(drawFilter);
        drawContent(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);

            // The border is drawn in photo coordinates after concat, so its stroke scales and
            // rotates with the photo.
            if (guideMode == 1) {
                canvas.save();
                canvas.concat(drawMatrix);
                borderDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                borderDrawable.draw(canvas);
                canvas.restore();
            }

            // Guides show only during a gesture. The edge marks at top, bottom, left and right
            // appear per centred axis, and the dashed cross, a quarter of the bounds long each
            // way, appears at right angles.
            if (touching) {
                if (this.translation[0] == 0.0f) {
                    // Marks are 10px wide and 100px long at the view edges, placed on the photo's
                    // centre line.
                    horizontalGuide.setBounds((int) contentRect.centerX() - 5, 0, (int) contentRect.centerX() + 5, 100);
                    horizontalGuide.draw(canvas);
                    horizontalGuide.setBounds((int) contentRect.centerX() - 5, getHeight() - 100, (int) contentRect.centerX() + 5, getHeight());
                    horizontalGuide.draw(canvas);
                }
                if (this.translation[1] == 0.0f) {
                    verticalGuide.setBounds(0, (int) contentRect.centerY() - 5, 100, (int) contentRect.centerY() + 5);
                    verticalGuide.draw(canvas);
                    verticalGuide.setBounds(getWidth() - 100, (int) contentRect.centerY() - 5, getWidth(), (int) contentRect.centerY() + 5);
                    verticalGuide.draw(canvas);
                }
                if (this.rotation % 90.0f == 0.0f) {
                    canvas.drawLine(contentRect.centerX(), contentRect.centerY(), contentRect.centerX(), contentRect.centerY() - contentRect.height() / 4.0f, guidePaint);
                    canvas.drawLine(contentRect.centerX(), contentRect.centerY(), contentRect.centerX(), contentRect.centerY() + contentRect.height() / 4.0f, guidePaint);
                    canvas.drawLine(contentRect.centerX(), contentRect.centerY(), contentRect.centerX() - contentRect.width() / 4.0f, contentRect.centerY(), guidePaint);
                    canvas.drawLine(contentRect.centerX(), contentRect.centerY(), contentRect.centerX() + contentRect.width() / 4.0f, contentRect.centerY(), guidePaint);
                }
            }

            // The picked colour is painted as a 10dp ring covering radius-10dp to radius. Two 2dp
            // contrast circles frame it, and four ticks run from 2dp out to loupeArm, leaving the
            // centre pixel visible.
            if (pickingColor) {
                loupePaint.setColor(pickedColor);
                loupePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 10.0f));
                canvas.drawCircle(loupeCenter.x, loupeCenter.y, loupeRadius - DensityUtil.dp2px(getContext(), 5.0f), loupePaint);
                loupePaint.setColor(lightColor ? Color.BLACK : Color.WHITE);
                loupePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 2.0f));
                canvas.drawCircle(loupeCenter.x, loupeCenter.y, loupeRadius, loupePaint);
                canvas.drawCircle(loupeCenter.x, loupeCenter.y, loupeRadius - DensityUtil.dp2px(getContext(), 10.0f), loupePaint);
                canvas.drawLine(loupeCenter.x, loupeCenter.y - DensityUtil.dp2px(getContext(), 2.0f), loupeCenter.x, loupeCenter.y - loupeArm, loupePaint);
                canvas.drawLine(loupeCenter.x, loupeCenter.y + DensityUtil.dp2px(getContext(), 2.0f), loupeCenter.x, loupeCenter.y + loupeArm, loupePaint);
                canvas.drawLine(loupeCenter.x - DensityUtil.dp2px(getContext(), 2.0f), loupeCenter.y, loupeCenter.x - loupeArm, loupeCenter.y, loupePaint);
                canvas.drawLine(loupeCenter.x + DensityUtil.dp2px(getContext(), 2.0f), loupeCenter.y, loupeCenter.x + loupeArm, loupeCenter.y, loupePaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // A Bitmap background must refill the new size. A new size also refits the photo and
        // clears any gestures.
        if (content instanceof Bitmap) {
            computeFitMatrix(w, h);
        }
        if (bitmap != null) {
            fitContent(w, h, true);
        }
    }

    public boolean isScaleLocked() {
        return scaleLocked;
    }

    public boolean isShowGuides() {
        return showGuides;
    }

    /**
     * Fills the view and crops the overflow, unlike baseMatrix. For example, a 1000x1000 image in
     * a 1000x500 view gets scale 1 and dy=(500-1000)/2=-250. Content must be a Bitmap.
     */
    public void computeFitMatrix(int viewW, int viewH) {
        Bitmap src = (Bitmap) content;
        fitMatrix.reset();
        float viewRatio = (float) viewW / (float) viewH;
        float imgRatio = (float) src.getWidth() / (float) src.getHeight();
        if (viewRatio > imgRatio) {
            float scale = (float) viewW / (float) src.getWidth();
            float dy = ((float) viewH - scale * (float) src.getHeight()) / 2.0f;
            fitMatrix.postScale(scale, scale);
            fitMatrix.postTranslate(0.0f, dy);
        } else {
            float scale = (float) viewH / (float) src.getHeight();
            float dx = ((float) viewW - scale * (float) src.getWidth()) / 2.0f;
            fitMatrix.postScale(scale, scale);
            fitMatrix.postTranslate(dx, 0.0f);
        }
    }

    public void setShade(int shade) {
        this.shade = shade;
    }

    @Override
    public void setBackground(Drawable background) {
        // Routing both platform background setters here keeps the background inside content, drawn
        // beneath the photo by onDraw.
        applyBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        applyBackground(color);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Needs a non-null bitmap. mapRect returns the axis-aligned bounds, so after rotation this is
     * the box around the turned photo rather than the photo's own size.
     */
    public void updateContentRect() {
        contentRect.set(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
        drawMatrix.mapRect(contentRect);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        // Rebuilds the stroke so the border uses the new colour at half of strokeWidth.
        this.borderDrawable.setStroke((this.strokeWidth * 50) / 100, this.strokeColor);
        invalidate();
    }

    public void setGuideMode(int guideMode) {
        this.guideMode = guideMode;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        // Rebuilds the stroke at half of the new width, keeping the current colour.
        this.borderDrawable.setStroke((this.strokeWidth * 50) / 100, this.strokeColor);
        invalidate();
    }

    /**
     * Setting false only ends picking. Setting true snapshots the photo, places the loupe at the
     * view centre and reports the first sample straight away.
     */
    public void setPickingColor(boolean pickingColor) {
        this.pickingColor = pickingColor;
        if (pickingColor) {
            sampleBitmap = captureView();
            loupeCenter.x = viewWidth / 2;
            loupeCenter.y = viewHeight / 2;
            updatePickedColor();
            if (colorListener != null) {
                colorListener.onColorPicked(pickedColor);
            }
        }
        invalidate();
    }

    public void setColorListener(OnColorPickListener listener) {
        // Only one listener is kept. A new one replaces the last, and null stops the callbacks.
        colorListener = listener;
    }
}
