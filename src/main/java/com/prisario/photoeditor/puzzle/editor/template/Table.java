/*
 * Holds one parsed template: its row and column counts and its cell layout params in document
 * order, which setupTableLayout pairs with photo holders by index. The counts arrive as attribute
 * strings. A value that fails to parse is logged, and the previous count, 0 by default, is kept.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import java.util.ArrayList;
import java.util.List;

public class Table {

    private int rowCount;
    private int columnCount;
    private List ceils = new ArrayList();

    public void addCeil(TableLayout.LayoutParams ceil) {
        ceils.add(ceil);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getCeils() {
        return ceils;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setColumnCount(String columnCount) {
        try {
            this.columnCount = Integer.parseInt(columnCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRowCount(String rowCount) {
        try {
            this.rowCount = Integer.parseInt(rowCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "Table{" +
                "rowCount=" + rowCount +
                ", columnCount=" + columnCount +
                ", ceils=" + ceils.toString() +
                '}';
    }
}
