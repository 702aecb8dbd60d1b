/*
 * Supplies two entry lists: getItems() fills TopPopupMenu and getTopItems() fills BottomPopupMenu,
 * each read whenever a menu is built.
 */
package popup;

import java.util.List;

import menu.PopupMenuItem;

/**
 * The entries of a top (overflow) menu and of its bottom sub-menu (written for its callers: the
 * interface was not in the tree).
 */
public interface PopupMenuProvider {
    List<PopupMenuItem> getItems();

    List<PopupMenuItem> getTopItems();
}
