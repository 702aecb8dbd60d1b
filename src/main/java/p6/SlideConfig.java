/*
 * Holds process-wide constants and mutable static settings that the newer screens read and write
 * directly. The non-final fields are plain statics with no storage here. Any change is therefore
 * seen by every screen at once, and it lasts only until the process ends, when the initial values
 * come back.
 */
package p6;

/**
 * The newer screens' fixed configuration (written for its callers: the class was not in the
 * tree), static like GalleryConfig. What is a user setting is read from SettingsPrefs where it is
 * used: the timeline order (isPicReverse) and the picture columns (getViewSize through
 * UiUtils.getSpanCount).
 */
public final class SlideConfig {
    /**
     * Media kinds of a query: all, pictures only, videos only.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    /**
     * Static final ints like these are copied into the callers' compiled code, so changing one
     * needs those callers rebuilt. COLLAGE_QUERY_MODE follows TYPE_IMAGE because it is defined
     * from it.
     */
    public static final int DATA_TYPE_DEFAULT = TYPE_ALL;
    /**
     * A collage is made of pictures.
     */
    public static final int COLLAGE_QUERY_MODE = TYPE_IMAGE;

    /**
     * How the private album shows its items.
     */
    public static final int VIEW_AS_GRID = 0;
    /**
     * Only these two values are defined for the private album's view mode.
     */
    public static final int VIEW_AS_LIST = 1;

    /**
     * Columns of an album grid (the Albums page has two in portrait).
     */
    public static int albumSpan = 2;

    /**
     * The most items that one load of the add-to-privacy lists takes.
     */
    public static int pageSize = 1000;

    /**
     * Days that the trash keeps an item; -1 keeps it until it is emptied.
     */
    public static int trashCount = 30;

    /**
     * The private-album marks of the album lists and the navigation's overflow tab: off.
     */
    public static boolean enabled = false;

    /**
     * Whether the security question still has to be set after a password was set.
     */
    public static boolean needSetSecurity = true;

    /**
     * The order of an album's items in the player's list (DBManager.queryGroupEntities): 0 newest
     * first, as the albums show them.
     */
    public static int currentSort = 0;

    private SlideConfig() {
    }
}
