/*
 * Callback interface the collage view uses to report cell taps and selections, template changes,
 * and photo removal or overflow to its host.
 */
package collage;

/**
 * Hears the collage view: a cell tapped, a cell with a photo touched, the selection cleared, the
 * template set, and a photo removed or one more added than the template has cells (the editor
 * then takes the default template for the new count).
 */
public interface CollageListener {
    void onCellClicked(PhotoCell cell);

    void onCellSelected(PhotoCell cell);

    void onSelectionCleared();

    void onTemplateChanged();

    void onPhotoRemoved();

    void onPhotoOverflow();
}
