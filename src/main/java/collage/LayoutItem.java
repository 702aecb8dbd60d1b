/*
 * Draws and moves one photo box on the freestyle canvas. Its state is the centre, width and
 * rotation. From these, update rebuilds the matrix that maps the box (drawn from 0,0) onto the
 * canvas, and the clip path of its shape; every method that changes them ends by calling update.
 * The box's height follows the image's aspect ratio. draw, contains, getCorners and the gesture
 * methods all work through the same matrix.
 */
package collage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.template.LayoutInfo;

import java.util.Random;

/**
 * A photo's place on the freestyle canvas: its centre, width and turn (first from its LayoutInfo,
 * as fractions of the canvas, then moved, zoomed and turned by the fingers), the photo's index in
 * the canvas's photos (-1: none), its shape, the stroke around it (width and colour), its shadow,
 * and whether it is mirrored.
 */
public class LayoutItem {
    public static final int SHAPE_RECT = 0, SHAPE_ROUND = 1, SHAPE_OVAL = 2;
    private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint();
    private final Matrix matrix = new Matrix();
    private final Path path = new Path();
    private Bitmap image;
    private int index = -1;
    private float centerX;
    private float centerY;
    private float width;
    private float rotation;
    private int color = Color.WHITE;
    private boolean mirrored;
    private int spacing;
    private int shape = SHAPE_RECT;
    private int shadowColor = 0x80000000;
    private float shadowRadius;

    public LayoutItem(Activity activity, FreeStyleView view, LayoutInfo info, int viewWidth, int viewHeight) {
        centerX = info.getCenterX() * viewWidth;
        centerY = info.getCenterY() * viewHeight;
        // Both centre fractions follow their own axis, but the size is taken of the view width
        // alone; e.g. size 0.4 on a 1000-wide view gives 400.
        width = info.getSize() * viewWidth;
        rotation = info.getRotate();
        // The stroke paint fills rather than outlines: draw enlarges the shape and fills it behind
        // the photo, so only the part outside the photo shows as a ring.
        strokePaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(0xFFBDBDBD);
        update();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private float height() {
        // Keeps the image's aspect ratio; e.g. width 400 with a 3000x2000 image gives 266.7.
        // Before an image is set, the box is square.
        return image == null ? width : width * image.getHeight() / image.getWidth();
    }

    /** Works the placing matrix out again (the box is drawn from 0,0 at its width x height). */
    public void update() {
        matrix.reset();
        // The order matters: centre the box on the origin, turn it about that centre, then move it
        // to the centre point. Turning after the last move would swing the box about the canvas
        // origin.
        matrix.postTranslate(-width / 2, -height() / 2);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);
        RectF box = new RectF(0, 0, width, height());
        path.reset();
        if (shape == SHAPE_OVAL) {
            path.addOval(box, Path.Direction.CW);
        } else {
            // A rounded shape uses an eighth of the shorter side as its radius; e.g. 400x266.7
            // gives 33.3.
            float radius = shape == SHAPE_ROUND ? Math.min(box.width(), box.height()) / 8 : 0;
            path.addRoundRect(box, radius, radius, Path.Direction.CW);
        }
    }

    public void setImage(Bitmap image, boolean immediate) {
        this.image = image;
        update();
    }

    public void setColor(int color, boolean mirrored) {
        this.color = color;
        this.mirrored = mirrored;
    }

    public int getColor() {
        return color;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    /** The stroke's width around the photo, pixels. */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setShape(int shape) {
        this.shape = shape;
        update();
    }

    /** The shadow under the photo: its blur radius (0: none) and colour. */
    public void setShadow(float radius, int color) {
        shadowRadius = radius;
        shadowColor = color;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void draw(Canvas canvas, boolean showEmpty) {
        canvas.save();
        canvas.concat(matrix);
        if (spacing > 0 || shadowRadius > 0) {
            strokePaint.setColor(spacing > 0 ? color : Color.TRANSPARENT);
            if (shadowRadius > 0) {
                // The shadow is offset by half its radius in both directions; e.g. radius 8 shifts
                // it 4 px right and down.
                strokePaint.setShadowLayer(shadowRadius, shadowRadius / 2, shadowRadius / 2, shadowColor);
                // A transparent fill casts no shadow, so when there is a shadow but no stroke the
                // fill turns white. With spacing 0 the scale below is 1, and the photo drawn
                // afterwards lies over the fill.
                if (spacing == 0) {
                    strokePaint.setColor(Color.WHITE);
                }
            } else {
                strokePaint.clearShadowLayer();
            }
            canvas.save();
            // Scaling about the box centre grows the shape by spacing on every side; e.g. width
            // 400 with spacing 10 gives 420/400 = 1.05, so the filled path shows 10 px past the
            // photo.
            canvas.scale((width + 2 * spacing) / width, (height() + 2 * spacing) / height(), width / 2, height() / 2);
            canvas.drawPath(path, strokePaint);
            canvas.restore();
        }
        drawPhoto(canvas, showEmpty);
        canvas.restore();
    }

    private void drawPhoto(Canvas canvas, boolean showEmpty) {
        canvas.save();
        // Clipping to the path gives the photo its rounded or oval outline.
        canvas.clipPath(path);
        if (image != null) {
            if (mirrored) {
                // Mirroring flips about the box centre, so the image stays inside the box.
                canvas.scale(-1, 1, width / 2, height() / 2);
            }
            // The whole bitmap is stretched into the box, but the box's height already follows the
            // image's aspect ratio, so the image is not distorted.
            canvas.drawBitmap(image, null, new RectF(0, 0, width, height()), photoPaint);
        } else if (showEmpty) {
            canvas.drawRect(0, 0, width, height(), emptyPaint);
        }
        canvas.restore();
    }

    /** The photo alone (no stroke or shadow), as the adjust mode shows the selected one. */
    public void drawContent(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawPhoto(canvas, true);
        canvas.restore();
    }

    public void drawBorder(Canvas canvas, Paint paint) {
        canvas.save();
        canvas.concat(matrix);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /** The box's corners on the canvas: top left, top right, bottom left, bottom right (x, y). */
    public float[] getCorners() {
        float[] corners = {0, 0, width, 0, 0, height(), width, height()};
        matrix.mapPoints(corners);
        return corners;
    }

    public float[] getCenter() {
        return new float[]{centerX, centerY};
    }

    public boolean contains(int x, int y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        // Mapping the touch back into box space turns a test against a turned box into a plain
        // range check.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= width && point[1] >= 0 && point[1] <= height();
    }

    public void move(float dx, float dy) {
        centerX += dx;
        centerY += dy;
        update();
    }

    public void zoom(float scale, float px, float py) {
        width *= scale;
        // Moves the centre away from the pivot by the same factor, so the pivot stays fixed on
        // screen; e.g. centre x 300, pivot 100 and scale 2 give 500.
        centerX = px + (centerX - px) * scale;
        centerY = py + (centerY - py) * scale;
        update();
    }

    public void rotate(float degrees, float px, float py) {
        float[] center = {centerX, centerY};
        Matrix turn = new Matrix();
        // Turns the centre about the pivot and adds the same angle to the box's own rotation, so
        // the box revolves with the fingers rather than spinning in place.
        turn.setRotate(degrees, px, py);
        turn.mapPoints(center);
        centerX = center[0];
        centerY = center[1];
        rotation += degrees;
        update();
    }

    /** The canvas took a new size: the place keeps its fractions of it. */
    public void setSize(int w, int h, int oldw, int oldh) {
        // The first size (old width or height 0) keeps the positions. Later sizes scale centre x
        // and width by the width ratio and centre y by the height ratio; e.g. going from width
        // 1000 to 500 halves x and the width.
        if (oldw > 0 && oldh > 0) {
            centerX = centerX * w / oldw;
            centerY = centerY * h / oldh;
            width = width * w / oldw;
        }
        update();
    }

    /** Moves the place a little and turns it a little, at random. */
    public void randomize(Random random) {
        centerX += (random.nextFloat() - 0.5f) * width / 2;
        centerY += (random.nextFloat() - 0.5f) * width / 2;
        // Replaces the rotation with one of -10, -5, 0, 5 or 10 degrees.
        rotation = (random.nextInt(5) - 2) * 5;
        update();
    }
}
