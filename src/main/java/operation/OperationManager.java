/*
 * Keeps one tool on screen at a time. show hides a different current tool, registers itself with
 * the new one, shows it, refreshes it through onShown and then tells the listener. setOperation
 * and execute are plain aliases of show.
 */
package operation;

import android.app.Activity;

/**
 * Shows an editor's tools one at a time: showing one hides the one before (a hand-over: the
 * editor's selection stays for the next); reset closes the shown one. The stitch editor calls
 * show setOperation, the freestyle editor execute.
 */
public class OperationManager {
    private final OperationListener listener;
    private Operation current;

    public OperationManager(Activity activity, OperationListener listener) {
        this.listener = listener;
    }

    public void show(Operation operation) {
        // Showing the current tool again skips the hide but still refreshes the tool.
        if (current != null && current != operation) {
            current.hide();
        }
        current = operation;
        operation.setManager(this);
        operation.show(false);
        operation.onShown();
        listener.onShow(operation);
    }

    public void setOperation(Operation operation) {
        show(operation);
    }

    public void execute(Operation operation) {
        show(operation);
    }

    public boolean isCurrent(Operation operation) {
        return operation != null && operation == current;
    }

    /** Whether a tool's panel is open. */
    public boolean isOperating() {
        // Also false when a tool is current but its panel was hidden some other way.
        return current != null && current.isShowing();
    }

    public void reset() {
        Operation operation = current;
        if (operation != null) {
            // Cleared before hide, so a reset reached from hide or onHide finds nothing and
            // returns.
            current = null;
            operation.hide();
            listener.onHide(operation);
        }
    }
}
