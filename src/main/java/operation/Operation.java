/*
 * Base for editor tools built on a ToolPanel. createView lays out a column with a Done row first
 * and the subclass's rows below, and the panel goes into operation_panel when the layout has one.
 * Before showing a tool, the OperationManager hands itself over through setManager. It then calls
 * onShown on every showing so the tool can match what is selected, and Done asks it to close the
 * tool. tab tells showTab which row to show.
 */
package operation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import core.kit.editor.panel.base.ToolPanel;
import image.photoedit.photogallery.R;

/**
 * An editor's tool: its panel (the content that createContent makes, under a Done button that
 * closes it) in the editor's tool area (operation_panel, where the layout has one; else the
 * panel area). The OperationManager shows one tool at a time; a tool shown again is refreshed for
 * what is now selected (onShown).
 */
public abstract class Operation extends ToolPanel {
    private OperationManager manager;
    /** The tab that a tool with tabs shows. */
    protected int tab;

    protected Operation(Activity activity) {
        super(activity);
    }

    /** Whether the tool shows a panel of its own (the editor's menu makes room for it). */
    public boolean hasPanel() {
        return true;
    }

    public void setIndex(int index) {
        tab = index;
    }

    /** Shows the row (of row()) of the present tab, of the tabs' rows given in their order. */
    protected void showTab(View... rows) {
        // Visibility is set on each row's parent, so whatever holds the row hides with it; with
        // tab 1 and two rows, the first hides and the second shows.
        for (int i = 0; i < rows.length; i++) {
            ((View) rows[i].getParent()).setVisibility(i == tab ? View.VISIBLE : View.GONE);
        }
    }

    void setManager(OperationManager manager) {
        this.manager = manager;
    }

    protected abstract void createContent(LinearLayout column);

    @Override
    protected ViewGroup container() {
        // Looked up on each call, falling back to the panel's default container when the layout
        // lacks operation_panel.
        ViewGroup tools = activity.findViewById(R.id.operation_panel);
        return tools != null ? tools : super.container();
    }

    /** The panel is shown (again): it shows the present state. */
    protected void onShown() {
    }

    @Override
    protected View createView() {
        LinearLayout column = column();
        button(row(column), activity.getString(R.string.editor_done), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager stays null until it has shown the tool; until then, Done does
                // nothing.
                if (manager != null) {
                    manager.reset();
                }
            }
        });
        createContent(column);
        return column;
    }
}
