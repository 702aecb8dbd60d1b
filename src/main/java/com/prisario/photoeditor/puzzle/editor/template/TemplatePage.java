/*
 * Lays out the collage as a grid from the template tables parsed for the number of unlocked cells,
 * and keeps its own slot order apart from the activity's cell list. The constructor parses the
 * tables and inflates the page, but the thumbnail strip and the grid are only built on the first
 * attachContainer, through fillTemplateList and setupTable. Choosing a thumbnail, restoring a
 * saved order or dropping one slot on another rebinds cells to the ImageViews of the grid. The
 * stroke button cycles TableStroke and stores its level in the template manager, and the result
 * bitmap is drawn from the current TableLayout.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;
import com.prisario.photoeditor.puzzle.editor.PuzzleCell;
import com.prisario.photoeditor.puzzle.editor.PuzzleEditor;
import com.prisario.photoeditor.puzzle.select.SelectImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Grid collage editor: lays the cells out in the slots of a template table chosen from the strip
 * below it, cycles the border width and swaps two cells by dragging one onto the other. Tapping a
 * cell opens its menu (PuzzleCell). Template choice and border width are kept in the activity's
 * PuzzlePreferences, per photo count for the template.
 */
public final class TemplatePage implements PuzzleEditor, View.OnClickListener, TableDragHelper.OnTableSwapListener {

    private final PuzzleActivity activity;
    /**
     * The activity's own cell list, shared with it: setupTable appends copies here when a template
     * has more slots than there are cells.
     */
    private final List cells;
    // Cells in slot order; a swap exchanges two entries.
    private final List order;
    /**
     * Counted once in the constructor from the unlocked cells; it chooses the template assets and
     * is the key of the remembered template index, and copies added later never change it.
     */
    private final int photoCount;
    // The templates of photoCount whose asset could be read, in file order.
    private final List tables = new ArrayList();
    /**
     * Holds the current border level; getStrokeWidth turns it into pixels for the grid.
     */
    private final TableStroke stroke = new TableStroke();

    private final View pageView;
    private final ViewGroup tableContainer;
    private final LinearLayout templateList;
    private final TextView strokeView;
    /**
     * Null until setupTable has built a grid, and set back to null when there is no table or no
     * cell to show.
     */
    private TableLayout tableLayout;
    /**
     * An index into tables, so it counts only the templates that parsed, not the asset numbering.
     */
    private int templateIndex;

    public TemplatePage(PuzzleActivity activity, List cells) {
        this.activity = activity;
        this.cells = cells;
        // A separate list, so swaps reorder the slots without reordering the activity's list.
        order = new ArrayList(cells);
        int count = 0;
        for (Object cell : cells) {
            // Copies (extra slots showing a picture again) do not count as photos.
            if (!((PuzzleCell) cell).isLocked()) {
                count++;
            }
        }
        photoCount = count;
        // Tries every template from 0 to the count minus one; one that fails to parse or has no
        // cells is skipped, so tables can end up shorter than that count.
        for (int i = 0; i < TableParser.getTemplateCount(photoCount); i++) {
            Table table = TableParser.parseXml(activity.getApplicationContext(), TableParser.getXmlPath(photoCount, i));
            if (table != null && !table.getCeils().isEmpty()) {
                tables.add(table);
            }
        }
        // The saved level is restored before setStrokeIconAndText runs, so the button shows it
        // from the start.
        stroke.setLever(activity.getTemplateManager().getStroke());

        pageView = activity.getLayoutInflater().inflate(R.layout.puzzle_template_page, null);
        tableContainer = (ViewGroup) pageView.findViewById(R.id.template_table_container);
        templateList = (LinearLayout) pageView.findViewById(R.id.template_list);
        strokeView = (TextView) pageView.findViewById(R.id.template_stroke);
        strokeView.setOnClickListener(this);
        pageView.findViewById(R.id.template_free).setOnClickListener(this);
        // tableLayout is still null here, so only the icon and the text are set.
        setStrokeIconAndText();
    }

    private void setStrokeIconAndText() {
        strokeView.setCompoundDrawablesWithIntrinsicBounds(0, stroke.getLevelImageResource(), 0, 0);
        strokeView.setText(stroke.getLevelTextResource());
        // Before a grid exists only the button changes; setupTable applies the width itself when
        // it builds one.
        if (tableLayout != null) {
            tableLayout.setSpacing(stroke.getStrokeWidth(activity));
        }
    }

    // A small grid of plain slots per template; the selected one has its lines in pink.
    private void fillTemplateList() {
        templateList.removeAllViews();
        // Every thumbnail is this many pixels tall, and its width is left to the TableLayout
        // through WRAP_CONTENT.
        int height = activity.getResources().getDimensionPixelSize(R.dimen.template_item_height);
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.template_item_margin);
        for (int i = 0; i < tables.size(); i++) {
            Table table = (Table) tables.get(i);
            TableLayout thumbnail = createTable(table);
            // Half the item margin is used as the line width between the thumbnail's slots.
            thumbnail.setSpacing(margin / 2);
            thumbnail.setSpacingColor(i == templateIndex ? 0xFFFF4081 : Color.LTGRAY);
            for (Object ceil : table.getCeils()) {
                View slot = new View(activity);
                slot.setBackgroundColor(Color.GRAY);
                // Each slot gets LayoutParams built from the parsed entry rather than the entry
                // itself, the same way setupTable places the real cells.
                thumbnail.addView(slot, new TableLayout.LayoutParams((TableLayout.LayoutParams) ceil));
            }
            // A final copy of the loop index, so each listener keeps the index of its own
            // thumbnail.
            final int index = i;
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTemplateIndex(index);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            params.setMargins(margin, margin, margin, margin);
            templateList.addView(thumbnail, params);
        }
    }

    private TableLayout createTable(Table table) {
        TableLayout layout = new TableLayout(activity);
        // The grid takes the row and column counts of the parsed table.
        layout.setRowColumnCount(table.getRowCount(), table.getColumnCount());
        // Slots are square, so 3 columns by 2 rows give a table ratio of 1.5.
        layout.setItemRatio((float) table.getColumnCount() / (float) table.getRowCount());
        return layout;
    }

    private void setTemplateIndex(int index) {
        // Tapping the template already chosen does nothing, so the grid is not rebuilt and no
        // binding changes.
        if (index != templateIndex) {
            templateIndex = index;
            // Stored under photoCount, so every number of photos remembers its own template.
            activity.getTemplateManager().setTemplateIndex(photoCount, index);
            // The whole strip is rebuilt so that the pink lines move to the new choice.
            fillTemplateList();
            setupTable();
        }
    }

    /**
     * Builds the grid of the current template; slots beyond the cells show a locked copy of the
     * first cell, which is added to the activity's cells and kept for later templates.
     */
    private void setupTable() {
        // The old grid is dropped first; its cells are rebound to new views below.
        tableContainer.removeAllViews();
        tableLayout = null;
        // With no usable template or no cell the container stays empty, and getResultBitmap
        // returns null.
        if (tables.isEmpty() || order.isEmpty()) {
            return;
        }
        Table table = (Table) tables.get(templateIndex);
        tableLayout = createTable(table);
        tableLayout.setSpacing(stroke.getStrokeWidth(activity));
        tableLayout.setSpacingColor(Color.WHITE);
        List ceils = table.getCeils();
        for (int i = 0; i < ceils.size(); i++) {
            // Example: 2 cells and a 4-slot template give slots 2 and 3 each a new copy of the
            // first cell, and cells and order grow to 4; a later 3-slot template uses the first 3
            // entries and leaves the fourth unbound.
            if (i >= order.size()) {
                PuzzleCell copy = ((PuzzleCell) order.get(0)).copy();
                cells.add(copy);
                order.add(copy);
            }
            PuzzleCell cell = (PuzzleCell) order.get(i);
            ImageView view = new ImageView(activity);
            view.setId(R.id.puzzle_cell);
            tableLayout.addView(view, new TableLayout.LayoutParams((TableLayout.LayoutParams) ceils.get(i)));
            // Binding comes before refresh, so the picture is drawn into the new view of this
            // slot.
            cell.bindImageView(view);
            cell.refresh();
        }
        // Drags between slots come back to onTableSwap.
        tableLayout.setOnTableSwapListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The table's dragging container, not the table itself, goes into the page, centred in it.
        tableContainer.addView(tableLayout.getDraggingContainer(), params);
    }

    public TableLayout getTableLayout() {
        return tableLayout;
    }

    @Override
    public void onTableSwap(View ceil1, View ceil2) {
        PuzzleCell first = null;
        PuzzleCell second = null;
        // Looks up the cells bound to the two dropped views; because of the else-if, dropping a
        // view onto itself leaves second null and nothing changes.
        for (Object item : order) {
            PuzzleCell cell = (PuzzleCell) item;
            if (cell.getImageView() == ceil1) {
                first = cell;
            } else if (cell.getImageView() == ceil2) {
                second = cell;
            }
        }
        if (first == null || second == null) {
            return;
        }
        // Swapping the order entries too keeps saveState and later templates in step with what the
        // grid shows.
        Collections.swap(order, order.indexOf(first), order.indexOf(second));
        // Unbind first before second takes its view, so neither rebind clears the other's listener.
        first.bindImageView(null);
        second.bindImageView((ImageView) ceil1);
        first.bindImageView((ImageView) ceil2);
        // Both cells redraw, each into the view it took over.
        first.refresh();
        second.refresh();
    }

    @Override
    public void attachContainer(ViewGroup parent) {
        parent.removeAllViews();
        parent.addView(pageView);
        // Built on the first attach only; the remembered template is used if it still exists.
        if (tableContainer.getChildCount() == 0) {
            templateIndex = activity.getTemplateManager().getTemplateIndex(photoCount);
            // A remembered index beyond the parsed tables falls back to the first template.
            if (templateIndex >= tables.size()) {
                templateIndex = 0;
            }
            fillTemplateList();
            setupTable();
        }
    }

    @Override
    public Bitmap getResultBitmap() {
        // Null until a grid has been built.
        return tableLayout == null ? null : tableLayout.getTableBitmap();
    }

    @Override
    public void onImageResult(int requestCode, SelectImage selectImage, String path) {
        // Request code 1 replaces the picture of every cell showing selectImage, copies included.
        if (requestCode == 1) {
            for (Object item : order) {
                PuzzleCell cell = (PuzzleCell) item;
                // Copies share the selected image of their source, so they match here as well.
                if (cell.getSelectImage().equals(selectImage)) {
                    cell.setImagePath(path);
                }
            }
        }
    }

    /**
     * The saved state is the slot order; it is taken back only while it holds the same cells.
     */
    @Override
    public void restoreState(Object state) {
        if (state instanceof List) {
            List saved = (List) state;
            // Example: with order [A, B], a saved [B, A] passes all three tests and rebuilds the
            // grid; a saved [A, B] is equal, so the rebuild is skipped; a list of other cells is
            // ignored.
            if (saved.size() == order.size() && order.containsAll(saved) && !saved.equals(order)) {
                order.clear();
                order.addAll(saved);
                // Rebuilding binds every cell to the view of its restored slot.
                setupTable();
            }
        }
    }

    @Override
    public Object saveState() {
        // A copy, so later swaps do not change the state handed out.
        return new ArrayList(order);
    }

    @Override
    public void onClick(View view) {
        // Only the free-layout button and the stroke button use this listener, so every other
        // click is the stroke button.
        if (view.getId() == R.id.template_free) {
            // Hands the collage over to editor 1.
            activity.switchEditor(1);
        } else {
            stroke.nextLevel();
            // The new level is stored before the button and the grid change.
            activity.getTemplateManager().setStroke(stroke.getLever());
            setStrokeIconAndText();
        }
    }
}
