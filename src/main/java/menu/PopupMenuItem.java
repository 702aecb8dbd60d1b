/*
 * Builds immutable menu entries in two forms. In one, the id doubles as the title's string
 * resource and the title stays null; in the other, the entry carries its own text and the id is a
 * plain number. Only createHighlighted sets the highlighted flag; the other factories leave it
 * false.
 */
package menu;

/**
 * One entry of the newer screens' popup menus: its title string, which is also its id (written
 * for its callers: the class was not in the tree).
 */
public final class PopupMenuItem {
    private final int id;
    private final boolean highlighted;
    /**
     * Not final, because the text form's factory sets it after construction.
     */
    private CharSequence title;

    private PopupMenuItem(int id, boolean highlighted) {
        this.id = id;
        this.highlighted = highlighted;
    }

    /**
     * An entry with a text of its own (a spinner's choice), its id being only a number.
     */
    public static PopupMenuItem create(int id, CharSequence title) {
        PopupMenuItem item = new PopupMenuItem(id, false);
        item.title = title;
        return item;
    }

    /**
     * The entry's own text, null where the id is its title string.
     */
    public CharSequence getTitle() {
        return title;
    }

    /**
     * The title comes from the titleId resource, so getTitle returns null for this entry.
     */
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
