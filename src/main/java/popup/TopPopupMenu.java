/*
 * Shows the provider's getItems() entries, the counterpart of BottomPopupMenu's getTopItems(). A
 * provider must be given, because the list is read when the view is built.
 */
package popup;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import menu.PopupMenuItem;

/**
 * The overflow menu (written for its callers: the class was not in the tree).
 */
public class TopPopupMenu extends PopupMenu {
    public TopPopupMenu(BaseActivity activity, PopupMenuProvider provider, PopupMenuCallback callback) {
        super(activity, provider, callback);
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        return provider.getItems();
    }
}
