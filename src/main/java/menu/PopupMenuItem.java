package menu;

/**
 * One entry of the newer screens' popup menus: its title string, which is also its id (written
 * for its callers: the class was not in the tree).
 */
public final class PopupMenuItem {
    private final int id;
    private final boolean highlighted;

    private PopupMenuItem(int id, boolean highlighted) {
        this.id = id;
        this.highlighted = highlighted;
    }

    public static PopupMenuItem create(int titleId) {
        return new PopupMenuItem(titleId, false);
    }

    /**
     * An entry drawn in the theme colour, one that opens a further menu.
     */
    public static PopupMenuItem createHighlighted(int titleId) {
        return new PopupMenuItem(titleId, true);
    }

    public int getId() {
        return id;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
