/*
 * Keeps every stroke as a path in one list and the paint it was started with, at the same index,
 * in another, and repaints all of them over an optional tiled texture on each draw. Each stroke
 * gets its own paint at touch down, so later changes to pen colour or width leave earlier strokes
 * as they were. undo drops the newest pair, clear drops all of them, and setDrawing decides
 * whether touches are taken at all.
 */
package com.prisario.photoeditor.view.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A clear layer over an editor's canvas: a texture over the whole of it (a tiled pattern), and,
 * while drawing is on, lines drawn with the finger in the pen's colour and width (undo takes the
 * last line back). While drawing is off, touches go through to the views below.
 */
public class DrawBlankView extends View {
    /**
     * paths and paints always stay the same length, because every add and remove is done to both
     * together.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private final Paint texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawing;
    private int penColor = 0xFFE53935;
    private float penWidth;
    private Path current;

    public DrawBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default pen width is 6 dp, for example 18 px at density 3.
        penWidth = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    public void undo() {
        if (!paths.isEmpty()) {
            // Removes the newest stroke, which may be the one still being drawn.
            paths.remove(paths.size() - 1);
            paints.remove(paints.size() - 1);
            invalidate();
        }
    }

    public void clear() {
        paths.clear();
        paints.clear();
        invalidate();
    }

    /** Tiles the pattern over the layer at alpha (0 to 255); null takes the texture away. */
    public void setTexture(Bitmap pattern, int alpha) {
        // The shader repeats the pattern in both directions from the view's origin, and alpha
        // applies to the whole texture.
        texturePaint.setShader(pattern == null ? null : new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        texturePaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawing) {
            // Returning false on the down event means this view gets none of the gesture, so the
            // touches reach the views below.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(event.getX(), event.getY());
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(penColor);
                paint.setStrokeWidth(penWidth);
                paths.add(current);
                paints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.lineTo(event.getX(), event.getY());
                }
                break;
            default:
                // Up, cancel and any other action end the stroke; a second finger's pointer-down
                // ends it too, and later moves are ignored until the next down.
                current = null;
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The texture is drawn first so that strokes lie over it; drawPaint fills the whole clip.
        if (texturePaint.getShader() != null) {
            canvas.drawPaint(texturePaint);
        }
        // Strokes are drawn oldest first, so newer strokes cover older ones.
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }
}
