/*
 * Holds one encoded collage layout as fixed values read through getters; LayoutFactory builds it
 * from cell rectangles and sets no corner radii.
 */
package com.prisario.photoeditor.myview.template.model;

/**
 * A grid-collage layout: its corner points ("x:y" fractions of the collage, comma separated),
 * each cell's four corner indexes (top left, top right, bottom right, bottom left; cells
 * separated by "/") and the cells' corner radii ("r/r/...", or null for none).
 */
public class LayoutModel {
    /**
     * Together with index, this names the layout within its family, so a caller can ask the
     * factory for the same or the next one.
     */
    private final int layoutId;
    private final int index;
    /**
     * For example 0.0:0.0,1.0:0.0,1.0:1.0,0.0:1.0 for a single full cell.
     */
    private final String points;
    /**
     * Entries are positions in points; a single full cell gives 0,1,2,3.
     */
    private final String indexGroups;
    private final String cornerRadii;

    public LayoutModel(int layoutId, int index, String points, String indexGroups, String cornerRadii) {
        this.layoutId = layoutId;
        this.index = index;
        this.points = points;
        this.indexGroups = indexGroups;
        this.cornerRadii = cornerRadii;
    }

    /** The layouts' family: the photo count that they are for. */
    public int getLayoutId() {
        return layoutId;
    }

    /** This layout's place among its family's. */
    public int getIndex() {
        return index;
    }

    public String getPoints() {
        return points;
    }

    public String getIndexGroups() {
        return indexGroups;
    }

    public String getCornerRadii() {
        return cornerRadii;
    }
}
