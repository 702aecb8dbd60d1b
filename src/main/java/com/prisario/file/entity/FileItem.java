/*
 * Base item whose plain public path fields are read by all the task types; getType returns 0 here.
 */
package com.prisario.file.entity;

/**
 * 文件，可能是文件夹，也可能是媒体资源，也可能是文档
 */
public class FileItem {
    public long dateAdded;
    public String title;
    public String path;
    public String altPath;
    public String thumbPath;
    public boolean hidden;

    public int getType() {
        return 0;
    }
}
