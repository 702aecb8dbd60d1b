/*
 * One-method callback for when an editor has no photos left.
 */
package event;

/**
 * Told when an editor's photos have all gone.
 */
public interface PhotosClearedListener {
    void onPhotosCleared();
}
