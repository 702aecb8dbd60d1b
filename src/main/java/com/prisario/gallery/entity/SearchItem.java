package com.prisario.gallery.entity;

/**
 * A search tag: its kind and its text (written for its callers: the class was not in the tree).
 * Two tags are equal when both kind and text are.
 */
public class SearchItem {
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
        return o instanceof SearchItem && ((SearchItem) o).type == type && name.equals(((SearchItem) o).name);
    }

    @Override
    public int hashCode() {
        return 31 * type + name.hashCode();
    }
}
