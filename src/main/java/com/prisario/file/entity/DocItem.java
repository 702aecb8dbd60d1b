/*
 * A FileItem subtype whose getType returns 1 and which adds a level number.
 */
package com.prisario.file.entity;

/**
 * 文档
 */
public final class DocItem extends FileItem {
    public int level;

    @Override
    public final int getType() {
        return 1;
    }
}
