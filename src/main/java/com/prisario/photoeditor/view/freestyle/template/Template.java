/*
 * A read-only holder of a photo count and its placement list. Nothing here sets the fields, and
 * getLayoutInfo returns the stored list itself.
 */
package com.prisario.photoeditor.view.freestyle.template;

import java.util.List;

/**
 * A freestyle layout for a number of photos (assets freestyle.json): where each photo lies.
 */
public class Template {
    private int amount;
    private List<LayoutInfo> layoutInfo;

    public int getAmount() {
        return amount;
    }

    public List<LayoutInfo> getLayoutInfo() {
        return layoutInfo;
    }
}
