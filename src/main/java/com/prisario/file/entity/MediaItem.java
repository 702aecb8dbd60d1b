/*
 * A FileItem subtype adding naming, size, sorting and extra fields; getType returns 2.
 */
package com.prisario.file.entity;

/**
 * 媒体文件
 */
public final class MediaItem extends FileItem {
    public String parentPath;
    public String tag;
    public String name;
    public long size;
    public int sortIndex;
    public String extra;

    @Override
    public final int getType() {
        return 2;
    }
}
