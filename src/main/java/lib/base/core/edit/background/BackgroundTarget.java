/*
 * Single entry point through which editor tools hand a view its new background source.
 */
package lib.base.core.edit.background;

/**
 * A view whose background the editor's tools set: a colour (Integer), a Bitmap or a Drawable.
 */
public interface BackgroundTarget {
    void setBackgroundSource(Object source);
}
