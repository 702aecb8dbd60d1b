/*
 * A value holder filled once by its constructor with a name, the cell list, the decoration list
 * and the adjustable flag. The getters return the lists as given, with no copying.
 */
package com.prisario.photoeditor.view.collage.template;

import java.util.List;

/**
 * A collage layout for a number of photos: its cells (LayoutInfo), its decorations (ShapeInfo,
 * may be null) and whether the cells' shared edges may be dragged.
 */
public class Template {
    private final String name;
    private final List<LayoutInfo> layoutInfo;
    private final List<ShapeInfo> shapeInfo;
    private final boolean adjustable;

    public Template(String name, List<LayoutInfo> layoutInfo, List<ShapeInfo> shapeInfo, boolean adjustable) {
        this.name = name;
        this.layoutInfo = layoutInfo;
        this.shapeInfo = shapeInfo;
        this.adjustable = adjustable;
    }

    public String getName() {
        return name;
    }

    /**
     * The photo count is the number of cells, so a null cell list throws here.
     */
    public int getAmount() {
        return layoutInfo.size();
    }

    public List<LayoutInfo> getLayoutInfo() {
        return layoutInfo;
    }

    /**
     * Null for every template that TemplateHelper builds.
     */
    public List<ShapeInfo> getShapeInfo() {
        return shapeInfo;
    }

    public boolean isAdjustable() {
        return adjustable;
    }
}
