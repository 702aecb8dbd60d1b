/*
 * Holds the brush state of one cutout session and does all of its drawing. touchDown, touchMove
 * and touchUp build a smoothed Path. drawImage, drawBrush, drawCursor and drawMagnifier paint each
 * frame from that path, and applyPath burns it into a fresh copy of the cut. drawImage stores the
 * user matrix that drawBrush draws the live stroke through, so within a frame drawImage must run
 * first. The mode and zoom are read at draw and apply time, not when the stroke was gathered.
 */
package renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import com.lb.library.DensityUtil;

import image.photoedit.photogallery.R;

/**
 * Draws and applies the cutout brush of photoeditor.view.cutout.CutoutView. The picture shows over
 * a tiled backdrop, so that what is erased shows it. A stroke is gathered in the view's fitted
 * coordinates (the user's zoom taken out) while the finger moves and applied when it lifts: mode 0
 * erases it from the cut, mode 1 brings the source picture back under it. The cut is a picture of
 * the source's size, transparent where erased.
 */
public class CutoutRenderer {
    private final Paint backdropPaint = new Paint();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Matrix userMatrix = new Matrix();
    private final float brushSize;
    private final float magnifierRadius;
    private final float margin;
    private int mode;
    private float scale = 1f;
    private boolean touching;
    private boolean hasPath;
    private float lastX;
    private float lastY;
    private boolean magnifierOnRight;

    public CutoutRenderer(Context context) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), R.drawable.cutoutBackground);
        // The tile repeats in both directions, so the backdrop fills any rectangle drawn with
        // backdropPaint.
        backdropPaint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        brushSize = DensityUtil.dp2px(context, 30);
        magnifierRadius = DensityUtil.dp2px(context, 60);
        margin = DensityUtil.dp2px(context, 10);
        // Round caps and joins make taps show as full-width dots and sharp turns as smooth curves.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(DensityUtil.dp2px(context, 2));
    }

    /** 0: the brush erases; 1: it brings the picture back. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The user's zoom when the stroke begins: the brush keeps its size on screen. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /** How far above the finger a stroke lands (none: the magnifier shows what is under it). */
    public float getTouchOffsetY() {
        return 0;
    }

    /** Puts the magnifier on the side of the view away from the finger. */
    public void updateTouchPosition(int viewWidth, float x, float y) {
        // For example, in a 1080 px wide view a finger at x 300 is left of 540, so the magnifier
        // goes right; at x 700 it goes left.
        magnifierOnRight = x < viewWidth / 2f;
    }

    public void touchDown(float x, float y) {
        // Starts a new stroke and discards any unapplied one; hasPath stays false until a move or
        // the lift adds a segment.
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
        touching = true;
        hasPath = false;
    }

    public void touchMove(float x, float y) {
        // Moves without a preceding touchDown, or after touchUp or clearPath, are ignored.
        if (!touching) {
            return;
        }
        // Smooths the stroke: the previous point is the control point and the curve ends halfway
        // to the new point. For example, last (10, 0) and new (20, 10) give a curve controlled by
        // (10, 0) that ends at (15, 5); touchUp's lineTo closes the last half.
        path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
        lastX = x;
        lastY = y;
        hasPath = true;
    }

    /** Ends the stroke (a tap leaves a dot); nothing when no stroke began. */
    public void touchUp(float x, float y) {
        if (!touching) {
            return;
        }
        // For a tap, moveTo and lineTo reach the same point, and the zero-length segment is drawn
        // by the round cap as a dot.
        path.lineTo(x, y);
        touching = false;
        hasPath = true;
    }

    public boolean hasPath() {
        return hasPath;
    }

    public void clearPath() {
        // Also ends any touch, so later moves and lifts are ignored until the next touchDown.
        path.reset();
        touching = false;
        hasPath = false;
    }

    /**
     * The cut with the stroke applied, as a new picture: toBitmap maps the stroke's coordinates to
     * the picture's pixels. The first stroke starts from the whole source (no cut yet).
     */
    public Bitmap applyPath(Bitmap source, Bitmap cut, Matrix toBitmap, Paint paint) {
        // Works on a mutable ARGB_8888 copy, so neither source nor cut is changed; with cut null
        // the first stroke is applied to the whole source.
        Bitmap result = (cut != null ? cut : source).copy(Bitmap.Config.ARGB_8888, true);
        // a photo's picture says it has no alpha: what is erased would show black
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        // Drawing through toBitmap lets the path stay in fitted coordinates.
        canvas.concat(toBitmap);
        // Copies the caller's paint, so its settings reach the brush while the caller's paint
        // stays unchanged.
        Paint brush = new Paint(paint);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        // The width is divided by the zoom so that it matches the live stroke drawBrush shows. For
        // example, a 90 px brush at zoom 2 burns a stroke 45 wide in fitted coordinates, before
        // toBitmap scales it.
        brush.setStrokeWidth(brushSize / scale);
        if (mode == 0) {
            // CLEAR makes every pixel under the stroke transparent, whatever the brush colour.
            brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            // The shader's local matrix is the inverse of toBitmap and cancels the canvas's
            // toBitmap, so source pixel (u, v) lands on result pixel (u, v). CLAMP repeats the
            // edge pixels beyond the source's bounds.
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix fromBitmap = new Matrix();
            toBitmap.invert(fromBitmap);
            shader.setLocalMatrix(fromBitmap);
            brush.setShader(shader);
        }
        canvas.drawPath(path, brush);
        return result;
    }

    /** The backdrop under the picture's bounds, then the cut (the source while nothing is cut). */
    public void drawImage(Canvas canvas, int width, int height, Bitmap source, Bitmap cut, Matrix displayMatrix, Matrix userMatrix, Paint paint) {
        // Saved for drawBrush, which draws the live stroke through the same user matrix.
        this.userMatrix.set(userMatrix);
        canvas.save();
        // The backdrop is drawn in the picture's own coordinates and mapped by displayMatrix, so
        // it covers exactly the picture's area. The restore that follows makes the bitmap draw
        // below apply displayMatrix only once.
        canvas.concat(displayMatrix);
        canvas.drawRect(new RectF(0, 0, source.getWidth(), source.getHeight()), backdropPaint);
        canvas.restore();
        // Once a cut exists only it is drawn, so its transparent pixels reveal the backdrop rather
        // than the source.
        canvas.drawBitmap(cut != null ? cut : source, displayMatrix, paint);
    }

    /** The stroke that the finger draws, until it is applied. */
    public void drawBrush(Canvas canvas, float x, float y) {
        if (!touching) {
            return;
        }
        // Half-alpha red while erasing and half-alpha green while restoring; the colour only marks
        // the live stroke and is never applied.
        strokePaint.setStrokeWidth(brushSize / scale);
        strokePaint.setColor(mode == 0 ? 0x80FF0000 : 0x8000FF00);
        canvas.save();
        // The path is in fitted coordinates, so it is drawn through the user matrix that drawImage
        // saved.
        canvas.concat(userMatrix);
        canvas.drawPath(path, strokePaint);
        canvas.restore();
    }

    /** The brush's size around the point where the stroke lands. */
    public void drawCursor(Canvas canvas, float x, float y) {
        if (touching) {
            // getTouchOffsetY is 0, so the ring, brushSize across, is centred on the finger.
            canvas.drawCircle(x, y - getTouchOffsetY(), brushSize / 2f, ringPaint);
        }
    }

    /** A circle in a top corner that shows twice as large what is under the finger. */
    public void drawMagnifier(Canvas canvas, int width, int height, Bitmap source, Bitmap cut, Matrix displayMatrix, Matrix userMatrix, Paint paint, float x, float y) {
        // The circle sits margin from the top and from the chosen side. For example, width 1080 on
        // the right side with margin 30 and radius 180 puts the centre at (870, 210).
        float centerX = magnifierOnRight ? width - margin - magnifierRadius : margin + magnifierRadius;
        float centerY = margin + magnifierRadius;
        y -= getTouchOffsetY();
        Path circle = new Path();
        circle.addCircle(centerX, centerY, magnifierRadius, Path.Direction.CW);
        canvas.save();
        // Clipping to the circle keeps the enlarged frame inside the lens, and dark grey fills
        // wherever the picture does not reach.
        canvas.clipPath(circle);
        canvas.drawColor(Color.DKGRAY);
        // Translating by the centre minus twice the finger, then doubling, maps the finger onto
        // the circle's centre. For example, finger (400, 500) with centre (870, 210) gives (870 -
        // 800 + 2 * 400, 210 - 1000 + 2 * 500) = (870, 210).
        canvas.translate(centerX - 2 * x, centerY - 2 * y);
        canvas.scale(2, 2);
        drawImage(canvas, width, height, source, cut, displayMatrix, userMatrix, paint);
        drawBrush(canvas, x, y);
        canvas.restore();
        // Drawn after restore, outside the clip and at normal scale, so the outline keeps
        // ringPaint's width.
        canvas.drawCircle(centerX, centerY, magnifierRadius, ringPaint);
        // the brush, twice as large too
        canvas.drawCircle(centerX, centerY, brushSize, ringPaint);
    }
}
