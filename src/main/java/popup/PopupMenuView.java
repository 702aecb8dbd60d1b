/*
 * Shows the entries that the owning screen's getMenuItems() returns, so it passes a null provider.
 * The screen is kept so it can be asked again each time the view is built.
 */
package popup;

import com.prisario.gallery.base.BaseGalleryActivity;

import java.util.List;

import menu.PopupMenuItem;

/**
 * A screen's overflow menu (written for its callers: the class was not in the tree): the entries
 * of the screen's getMenuItems(), read each time it opens.
 */
public class PopupMenuView extends PopupMenu {
    private final BaseGalleryActivity screen;

    public PopupMenuView(BaseGalleryActivity screen, PopupMenuCallback callback) {
        super(screen, null, callback);
        this.screen = screen;
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        return screen.getMenuItems();
    }
}
