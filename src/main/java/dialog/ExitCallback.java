/*
 * One-method callback that ExitDialog's Leave button invokes, if one was set.
 */
package dialog;

/**
 * Told when the user confirms leaving an editor in its ExitDialog.
 */
public interface ExitCallback {
    void onExit();
}
