/*
 * Two-outcome callback for a crop view's picture load.
 */
package e5;

/**
 * How a crop view's picture load ended (written for its callers: the class was not in the tree):
 * onLoaded once the bitmap shows, onError when none could be decoded.
 */
public interface BitmapLoadCallback {
    void onLoaded();

    void onError();
}
