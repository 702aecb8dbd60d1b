/*
 * Places a collage template's cells and shape overlays inside the collage view and reshapes the
 * cells' frames. layoutCells and layoutShapes do the first placement. applyOffsetX and
 * applyOffsetY pull the outer edges in, and the adjust methods drag a shared line through
 * moveEdge. Every edge test allows 1 pixel of slack, so edges that are nearly on the same line are
 * treated as one line. The frames are the RectF objects the cells return from getFrame, and they
 * are changed in place.
 */
package a9;

import android.app.Activity;
import android.graphics.RectF;

import com.prisario.photoeditor.view.collage.template.ShapeInfo;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

import collage.DrawableOverlay;
import collage.LayoutCell;
import collage.PhotoCell;
import collage.ShapeOverlay;

/**
 * Lays a collage template's cells and decorations out in the collage view, moves the outer edges
 * by the offsets, and drags an inner edge that cells share (every cell on that line follows).
 */
public final class TemplateLayoutHelper {
    private TemplateLayoutHelper() {
    }

    public static boolean isAdjustable(Template template) {
        return template != null && template.isAdjustable();
    }

    public static void layoutCells(Activity activity, Template template, List<PhotoCell> cells, int width, int height, float offsetX, float offsetY) {
        // Only LayoutCell instances lay themselves out, but every cell's path is rebuilt.
        for (PhotoCell cell : cells) {
            if (cell instanceof LayoutCell) {
                ((LayoutCell) cell).layout(width, height, offsetX, offsetY);
            }
            cell.updatePath();
        }
    }

    public static void layoutShapes(Template template, List<PhotoCell> cells, List<DrawableOverlay> overlays, int width, int height, float offsetX, float offsetY) {
        float w = width - 2 * offsetX;
        float h = height - 2 * offsetY;
        for (DrawableOverlay overlay : overlays) {
            if (overlay instanceof ShapeOverlay) {
                ShapeInfo info = ((ShapeOverlay) overlay).getInfo();
                // A shape is square, and its size is a fraction of the inner area's shorter side.
                // For example, a 1000x800 view with offsets 50 and 40 has w=900 and h=720. A size
                // of 0.2 gives half = 72, and a center of 0.5,0.5 gives the bounds 428,328 to
                // 572,472.
                float half = info.getSize() * Math.min(w, h) / 2;
                float cx = offsetX + info.getCenterX() * w;
                float cy = offsetY + info.getCenterY() * h;
                overlay.setBounds(cx - half, cy - half, cx + half, cy + half);
            }
        }
    }

    /** Moves the frames' outer left edges right by dx and their outer right edges left by dx. */
    public static void applyOffsetX(Template template, List<PhotoCell> cells, float dx) {
        // The union of all frames marks the outer edges. Only frames within 1 pixel of the union's
        // left edge or right edge move.
        float[] bounds = bounds(cells);
        for (PhotoCell cell : cells) {
            RectF frame = cell.getFrame();
            if (Math.abs(frame.left - bounds[0]) < 1) {
                frame.left += dx;
            }
            if (Math.abs(frame.right - bounds[2]) < 1) {
                frame.right -= dx;
            }
        }
    }

    /** Moves the frames' outer top edges down by dy and their outer bottom edges up by dy. */
    public static void applyOffsetY(Template template, List<PhotoCell> cells, float dy) {
        // This works like applyOffsetX, but on the top and bottom of the union.
        float[] bounds = bounds(cells);
        for (PhotoCell cell : cells) {
            RectF frame = cell.getFrame();
            if (Math.abs(frame.top - bounds[1]) < 1) {
                frame.top += dy;
            }
            if (Math.abs(frame.bottom - bounds[3]) < 1) {
                frame.bottom -= dy;
            }
        }
    }

    private static float[] bounds(List<PhotoCell> cells) {
        // On an empty list the starting extremes are returned unchanged, and callers' loops then
        // touch nothing.
        float[] bounds = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (PhotoCell cell : cells) {
            RectF frame = cell.getFrame();
            bounds[0] = Math.min(bounds[0], frame.left);
            bounds[1] = Math.min(bounds[1], frame.top);
            bounds[2] = Math.max(bounds[2], frame.right);
            bounds[3] = Math.max(bounds[3], frame.bottom);
        }
        return bounds;
    }

    public static void adjustLeft(Template template, List<PhotoCell> cells, float minSize, float margin, int index, float delta) {
        // The line being dragged is wherever this cell's chosen edge lies, and every cell with an
        // edge on that line moves with it.
        moveEdge(cells, cells.get(index).getFrame().left, true, delta, minSize);
    }

    public static void adjustRight(Template template, List<PhotoCell> cells, float minSize, float margin, int index, float delta) {
        moveEdge(cells, cells.get(index).getFrame().right, true, delta, minSize);
    }

    public static void adjustTop(Template template, List<PhotoCell> cells, float minSize, float margin, int index, float delta) {
        moveEdge(cells, cells.get(index).getFrame().top, false, delta, minSize);
    }

    public static void adjustBottom(Template template, List<PhotoCell> cells, float minSize, float margin, int index, float delta) {
        moveEdge(cells, cells.get(index).getFrame().bottom, false, delta, minSize);
    }

    /**
     * Moves the vertical (or horizontal) line at position by delta in every frame that has an edge
     * on it, unless a frame would get narrower than minSize.
     */
    private static void moveEdge(List<PhotoCell> cells, float position, boolean vertical, float delta, float minSize) {
        // The first pass only checks the move. A frame whose start edge is on the line loses
        // delta, and a frame whose end edge is on the line gains delta. If any frame would fall
        // below minSize, the method returns before changing anything.
        for (PhotoCell cell : cells) {
            RectF frame = cell.getFrame();
            float size = vertical ? frame.width() : frame.height();
            float start = vertical ? frame.left : frame.top;
            float end = vertical ? frame.right : frame.bottom;
            // For example, with a line at x=300 between a cell from 0 to 300 and a cell from 300
            // to 600, a delta of 50 gives widths of 350 and 250. With a minSize of 100, a delta of
            // -250 would leave the left cell 50 wide, so nothing moves.
            if (Math.abs(start - position) < 1 && size - delta < minSize || Math.abs(end - position) < 1 && size + delta < minSize) {
                return;
            }
        }
        for (PhotoCell cell : cells) {
            RectF frame = cell.getFrame();
            if (vertical) {
                // The start edge is tested first, so in a frame where both edges are within 1
                // pixel of the line only the start edge moves.
                if (Math.abs(frame.left - position) < 1) {
                    frame.left += delta;
                } else if (Math.abs(frame.right - position) < 1) {
                    frame.right += delta;
                }
            } else if (Math.abs(frame.top - position) < 1) {
                frame.top += delta;
            } else if (Math.abs(frame.bottom - position) < 1) {
                frame.bottom += delta;
            }
            // Each path is rebuilt so that the drawn cell matches its new frame. This also happens
            // for cells that did not move.
            cell.updatePath();
        }
    }
}
