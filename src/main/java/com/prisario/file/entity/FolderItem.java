/*
 * A FileItem subtype whose getType returns 0, the base value.
 */
package com.prisario.file.entity;

/**
 * 文件夹
 */
public final class FolderItem extends FileItem {
    @Override
    public final int getType() {
        return 0;
    }
}
