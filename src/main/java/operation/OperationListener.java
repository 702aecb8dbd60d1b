/*
 * Two callbacks: one after the manager shows a tool, one after it closes one.
 */
package operation;

/**
 * Hears an editor's OperationManager: a tool shown, a tool closed.
 */
public interface OperationListener {
    void onShow(Operation operation);

    void onHide(Operation operation);
}
