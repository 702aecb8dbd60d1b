/*
 * Builds collage templates for a photo count. getTemplates makes a fresh list of grid templates on
 * each call, and getDefaultTemplate takes the first of them. get hands out one shared helper, made
 * on the first call without any locking.
 */
package com.prisario.photoeditor.view.collage.template;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage templates for 1 to 18 photos, made once: rows of cells (the rows as even as they
 * can be, the fuller rows below), then the same as columns, then for up to four photos one row
 * and one column. The first is a count's default.
 */
public class TemplateHelper {
    private static TemplateHelper instance;

    public static TemplateHelper get() {
        if (instance == null) {
            instance = new TemplateHelper();
        }
        return instance;
    }

    private TemplateHelper() {
    }

    public Template getDefaultTemplate(int amount) {
        return getTemplates(amount).get(0);
    }

    public List<Template> getTemplates(int amount) {
        // A count of 0 or less is treated as 1, so the list always holds at least one template and
        // get(0) cannot fail.
        int count = Math.max(1, amount);
        List<Template> templates = new ArrayList<>();
        // The number of lines is the rounded square root: 5 photos give 2 lines, 7 give 3, and 13
        // give 4.
        int lines = (int) Math.round(Math.sqrt(count));
        templates.add(grid("Layout 1", count, lines, false));
        if (count > 1) {
            templates.add(grid("Layout 2", count, lines, true));
        }
        // The single-line layouts are added only for 3 or 4 photos; 1 and 2 photos already form
        // one line, since lines rounds to 1.
        if (count > 2 && count <= 4) {
            templates.add(grid("Layout 3", count, 1, false));
            templates.add(grid("Layout 4", count, 1, true));
        }
        return templates;
    }

    /** count cells in lines rows (or columns, when transposed), the later lines holding more. */
    private static Template grid(String name, int count, int lines, boolean transposed) {
        List<LayoutInfo> cells = new ArrayList<>();
        int placed = 0;
        for (int line = 0; line < lines; line++) {
            // The remaining photos are split over the remaining lines, rounded down, so later
            // lines take the extras: 5 over 2 lines gives 2 then 3, and 7 over 3 lines gives 2, 2,
            // 3. The last line divides by 1, so it takes every photo left.
            int inLine = (count - placed) / (lines - line);
            for (int i = 0; i < inLine; i++) {
                // a runs along a line and b across the lines, both as fractions of the collage;
                // transposing swaps them in the left,top,right,bottom string, which turns rows
                // into columns.
                float a0 = i / (float) inLine;
                float a1 = (i + 1) / (float) inLine;
                float b0 = line / (float) lines;
                float b1 = (line + 1) / (float) lines;
                cells.add(new LayoutInfo(transposed ? b0 + "," + a0 + "," + b1 + "," + a1 : a0 + "," + b0 + "," + a1 + "," + b1));
            }
            placed += inLine;
        }
        // Grids have no decorations and are always adjustable.
        return new Template(name, cells, null, true);
    }
}
