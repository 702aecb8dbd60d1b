/*
 * Builds the rectangle layouts that a grid collage offers for a given number of photos and encodes
 * each one as a LayoutModel. cellsOf lists a family's distinct layouts as arrays of cell
 * rectangles, using grid and bigFirst and dropping repeats through add. create picks one layout by
 * index, or takes the next one after the last pick, and encode turns its cells into shared corner
 * points and per-cell corner indexes. The static lastIndex map is the only state, and it is shared
 * by every caller.
 */
package com.prisario.photoeditor.myview.template.factory;

import android.content.Context;

import com.prisario.photoeditor.myview.template.model.LayoutModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The grid collage's layouts for a photo count: a grid by rows, a grid by columns, one big cell
 * on top or on the left with the others beside it, one row and one column (the same cells once).
 */
public final class LayoutFactory {
    /**
     * Last index handed out per layout family, so that create with a negative index moves on from
     * it; it keeps its entries for the life of the class.
     */
    private static final Map<Integer, Integer> lastIndex = new LinkedHashMap<>();

    private LayoutFactory() {
    }

    /** The layouts' family for a photo count. */
    public static int getLayoutIdForCount(int count) {
        // A count of zero or less still gives family 1, the single full cell.
        return Math.max(1, count);
    }

    public static int getLayoutCount(int layoutId) {
        // Rebuilds the whole list on each call; for example, family 2 gives 2 layouts once repeats
        // are dropped.
        return cellsOf(layoutId).size();
    }

    /**
     * The layout at index of the family; index -1 takes the one after the last given (shuffle),
     * coming round to the first after the last.
     */
    public static LayoutModel create(Context context, int layoutId, int index) {
        List<float[][]> all = cellsOf(layoutId);
        // On the first shuffle of a family there is no last index, so it starts at 1 rather than
        // 0; in a family of one layout, 1 % 1 wraps back to 0.
        if (index < 0) {
            Integer last = lastIndex.get(layoutId);
            index = last == null ? 1 : last + 1;
        }
        // Any index past the end wraps round; with 4 layouts, index 5 gives 1.
        index = index % all.size();
        lastIndex.put(layoutId, index);
        return encode(layoutId, index, all.get(index));
    }

    /**
     * Neighbouring cells share corners, so each corner string is stored once and cells refer to it
     * by position; for cells {0,0,0.5,1} and {0.5,0,1,1}, points become
     * 0.0:0.0,0.5:0.0,0.5:1.0,0.0:1.0,1.0:0.0,1.0:1.0 and the groups become 0,1,2,3/1,4,5,2.
     */
    private static LayoutModel encode(int layoutId, int index, float[][] cells) {
        List<String> points = new ArrayList<>();
        StringBuilder groups = new StringBuilder();
        for (float[] c : cells) {
            String[] corners = {point(c[0], c[1]), point(c[2], c[1]), point(c[2], c[3]), point(c[0], c[3])};
            if (groups.length() > 0) {
                groups.append('/');
            }
            for (int k = 0; k < 4; k++) {
                // Corners match only when their float strings are equal, which holds because every
                // cell edge comes from the same division.
                int at = points.indexOf(corners[k]);
                if (at < 0) {
                    at = points.size();
                    points.add(corners[k]);
                }
                groups.append(k == 0 ? "" : ",").append(at);
            }
        }
        // No corner radii are set, so the layout has square corners.
        return new LayoutModel(layoutId, index, join(points), groups.toString(), null);
    }

    private static String point(float x, float y) {
        return x + ":" + y;
    }

    private static String join(List<String> items) {
        StringBuilder out = new StringBuilder();
        for (String item : items) {
            out.append(out.length() == 0 ? "" : ",").append(item);
        }
        return out.toString();
    }

    /** Each layout as its cells {left, top, right, bottom}, fractions of the collage. */
    private static List<float[][]> cellsOf(int n) {
        List<float[][]> layouts = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        // Columns for the near-square grid: 5 photos give ceil(2.236) = 3 columns.
        int columns = (int) Math.ceil(Math.sqrt(n));
        add(layouts, seen, grid(n, columns, false));
        add(layouts, seen, grid(n, columns, true));
        // A single photo has only the one full cell, so the other shapes are skipped.
        if (n > 1) {
            add(layouts, seen, bigFirst(n, false));
            add(layouts, seen, bigFirst(n, true));
            // n columns make one row and, transposed, one column.
            add(layouts, seen, grid(n, n, false));
            add(layouts, seen, grid(n, n, true));
        }
        return layouts;
    }

    /**
     * Two layouts count as the same only when their cells match one by one in the same order; for
     * 2 photos, both bigFirst layouts equal a grid already added, so only 2 are kept.
     */
    private static void add(List<float[][]> layouts, List<String> seen, float[][] cells) {
        StringBuilder key = new StringBuilder();
        for (float[] c : cells) {
            key.append(c[0]).append(',').append(c[1]).append(',').append(c[2]).append(',').append(c[3]).append(';');
        }
        if (!seen.contains(key.toString())) {
            seen.add(key.toString());
            layouts.add(cells);
        }
    }

    /** Rows of columns cells, the last row's cells widened to fill it; transposed swaps x and y. */
    private static float[][] grid(int n, int columns, boolean transposed) {
        // Rows rounded up: 5 photos in 3 columns need 2 rows.
        int rows = (n + columns - 1) / columns;
        float[][] cells = new float[n][];
        for (int i = 0; i < n; i++) {
            int row = i / columns;
            // The last row may hold fewer cells, which then share its full width; for 5 photos in
            // 3 columns, cell 3 sits in row 1 with 5 - 3 = 2 cells, giving {0, 0.5, 0.5, 1}.
            int inRow = row == rows - 1 ? n - row * columns : columns;
            int column = i % columns;
            float[] c = {column / (float) inRow, row / (float) rows, (column + 1) / (float) inRow, (row + 1) / (float) rows};
            // Swapping x and y turns rows into columns, so the same code gives the column-wise
            // grid.
            cells[i] = transposed ? new float[]{c[1], c[0], c[3], c[2]} : c;
        }
        return cells;
    }

    /** The first cell takes the top half (or left half), the others share the rest in one line. */
    private static float[][] bigFirst(int n, boolean left) {
        float[][] cells = new float[n][];
        cells[0] = left ? new float[]{0, 0, 0.5f, 1} : new float[]{0, 0, 1, 0.5f};
        for (int i = 1; i < n; i++) {
            // The other n - 1 cells split the remaining half evenly; with 4 photos, cell 2 spans
            // 1/3 to 2/3.
            float a = (i - 1) / (float) (n - 1);
            float b = i / (float) (n - 1);
            cells[i] = left ? new float[]{0.5f, a, 1, b} : new float[]{a, 0.5f, b, 1};
        }
        return cells;
    }
}
