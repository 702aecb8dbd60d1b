/*
 * Immutable value object for a search tag, a type constant plus a text, with equals and hashCode
 * over both so equal tags collapse in sets and maps.
 */
package com.prisario.gallery.entity;

/**
 * A search tag: its kind and its text (written for its callers: the class was not in the tree).
 * Two tags are equal when both kind and text are.
 */
public class SearchItem {
    /**
     * A typed text (matches a file name, album, place or day that contains it), an album, a place,
     * a day (yyyy-MM-dd).
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_PLACE = 2;
    public static final int TYPE_DATE = 3;
    private final int type;
    private final String name;

    public SearchItem(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // name must not be null, since both this method and hashCode call its methods. A
        // TYPE_ALBUM and a TYPE_PLACE tag with the same text are different tags.
        return o instanceof SearchItem && ((SearchItem) o).type == type && name.equals(((SearchItem) o).name);
    }

    @Override
    public int hashCode() {
        return 31 * type + name.hashCode();
    }
}
