/*
 * Plain entry of the sticker lists, filled through setters. Equality rests on type and path only,
 * so the title plays no part.
 */
package com.prisario.photoeditor.entity;

import android.text.TextUtils;

/**
 * An entry of the sticker lists (the recent ones, kept as JSON in the editor's settings, and the
 * bundled ones of assets/sticker/default_sticker.json): type 0 a header with its title, type 1 a
 * sticker's file. Two stickers of the same file are equal.
 */
public class DefaultSticker {
    private int type;
    private String title;
    private String path;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null paths as equal, so two headers of the same type with no
        // path match.
        return o instanceof DefaultSticker && ((DefaultSticker) o).type == type && TextUtils.equals(((DefaultSticker) o).path, path);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal entries share a path and hence a hash; with a null path
        // the type serves as the hash.
        return path == null ? type : path.hashCode();
    }
}
