/*
 * Lists the provider's getTopItems() entries, whereas TopPopupMenu lists getItems(). It needs a
 * non-null provider, because the list is read when the view is built.
 */
package popup;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import menu.PopupMenuItem;

/**
 * The sub-menu opened from a highlighted overflow entry (written for its callers: the class was
 * not in the tree).
 */
public class BottomPopupMenu extends PopupMenu {
    public BottomPopupMenu(BaseActivity activity, PopupMenuProvider provider, PopupMenuCallback callback) {
        super(activity, provider, callback);
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        return provider.getTopItems();
    }
}
