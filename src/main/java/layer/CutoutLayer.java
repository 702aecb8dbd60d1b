/*
 * Holds one cut-out bitmap and the Matrix that maps its pixel coordinates onto the layer view.
 * Every geometric query maps the bitmap's own corners or centre through that matrix, so moving,
 * turning or scaling changes only the matrix. copy and flip derive new placements from it. The
 * corner array feeds the handles, the outline Path, the hit Region and the on-screen size.
 */
package layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Region;

import com.lb.library.DensityUtil;

/**
 * A cut-out picture placed on the cutout's layer view: its matrix places it on the view, alpha is
 * its opacity in percent. Its corners on screen, in the order top-left, top-right, bottom-left,
 * bottom-right, carry the view's delete, flip, copy and rotate handles.
 */
public class CutoutLayer {
    public int alpha = 100;
    public Bitmap bitmap;
    /**
     * Maps bitmap pixels to view coordinates. A copy gets its own Matrix, never this one.
     */
    public Matrix matrix = new Matrix();
    private final Context context;
    private boolean mirrored;

    public CutoutLayer(Context context, Bitmap bitmap, boolean mirrored) {
        this.context = context;
        this.bitmap = bitmap;
        this.mirrored = mirrored;
    }

    /** A second layer of the same picture, a little below and to the right of this one. */
    public CutoutLayer copy() {
        // The copy shares the same Bitmap object; only alpha and the matrix are its own.
        CutoutLayer layer = new CutoutLayer(context, bitmap, mirrored);
        layer.alpha = alpha;
        layer.matrix = new Matrix(matrix);
        // The 20 dp offset is converted to pixels and applied after the existing transform, so it
        // moves along the screen axes whatever the layer's turn.
        float offset = DensityUtil.dp2px(context, 20);
        layer.matrix.postTranslate(offset, offset);
        return layer;
    }

    /** Mirrors the picture left to right about its centre. */
    public void flip() {
        // preScale mirrors in bitmap coordinates about the bitmap's centre, before the placement
        // is applied. The picture therefore flips in place and keeps its position and turn on
        // screen.
        matrix.preScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        mirrored = !mirrored;
    }

    /** The picture's corners on screen: top-left, top-right, bottom-left, bottom-right (x, y). */
    public float[] getCorners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // For a 100 by 50 bitmap with an identity matrix, this gives 0,0 100,0 0,50 100,50.
        float[] points = {0, 0, w, 0, 0, h, w, h};
        matrix.mapPoints(points);
        return points;
    }

    /** Where the view's handles sit: at the corners. */
    public float[] getBorderPoints() {
        return getCorners();
    }

    /** The outline through the points of getBorderPoints. */
    public Path getPath(float[] points) {
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        // The corners are visited top-left, top-right, bottom-right, bottom-left, so the four
        // sides form an outline that does not cross itself.
        path.lineTo(points[6], points[7]);
        path.lineTo(points[4], points[5]);
        path.close();
        return path;
    }

    public float[] getCenter() {
        float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    /** The area that the picture covers on screen, within clip. */
    public Region getRegion(Region clip) {
        Region region = new Region();
        region.setPath(getPath(getCorners()), clip);
        return region;
    }

    /** The longer side of the picture on screen. */
    public float getSize() {
        float[] c = getCorners();
        // Compares the mapped lengths of the top edge and the left edge. A 100 by 50 bitmap scaled
        // by 2 gives 200 and 100, so the result is 200 whatever the turn.
        return (float) Math.max(Math.hypot(c[2] - c[0], c[3] - c[1]), Math.hypot(c[4] - c[0], c[5] - c[1]));
    }
}
