/*
 * Stores finger strokes as lists of fractional points and paints them on a mutable ARGB_8888 copy
 * of the picture. The static draw does the painting for apply and for any other canvas, scaling
 * the fractions by the given width and height, so the same strokes fit any size.
 */
package com.prisario.photoeditor.photoeditor.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.prisario.photoeditor.photoeditor.history.EditOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Doodle: strokes drawn by a finger over the picture, each a line through points in 0 to 1 units
 * of the picture, in one colour and a width of a fiftieth of the picture's smaller side.
 */
public class DoodleEffect extends EditOperation {
    private final List<List<PointF>> strokes = new ArrayList<>();
    private final int color;

    public DoodleEffect(int color) {
        this.color = color;
    }

    public void addStroke(List<PointF> stroke) {
        // Copies the list so later changes to the caller's list leave the edit alone; the PointF
        // objects inside are still shared.
        strokes.add(new ArrayList<>(stroke));
    }

    public List<List<PointF>> getStrokes() {
        return strokes;
    }

    @Override
    public Bitmap apply(Bitmap photo) {
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        draw(new Canvas(result), result.getWidth(), result.getHeight(), strokes, color);
        return result;
    }

    /**
     * Draws strokes over a width x height area of canvas.
     */
    public static void draw(Canvas canvas, float width, float height, List<List<PointF>> strokes, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // At least 2 pixels: a 1000 x 600 area gets 600 / 50 = 12, a 60 x 60 one gets 2 instead of
        // 1.2.
        paint.setStrokeWidth(Math.max(2, Math.min(width, height) / 50));
        for (List<PointF> stroke : strokes) {
            Path path = new Path();
            for (int i = 0; i < stroke.size(); i++) {
                if (i == 0) {
                    path.moveTo(stroke.get(i).x * width, stroke.get(i).y * height);
                } else {
                    path.lineTo(stroke.get(i).x * width, stroke.get(i).y * height);
                }
            }
            if (stroke.size() == 1) {
                // A lone point is a path with no length; the tiny segment gives the round cap
                // something to draw, so a tap leaves a dot.
                path.lineTo(stroke.get(0).x * width + 0.1f, stroke.get(0).y * height);
            }
            canvas.drawPath(path, paint);
        }
    }
}
