/*
 * Represents one file or directory entry, built from a java.io.File or a path string. It carries
 * the name, absolute path, parent path, directory flag, size and sort order, plus a checked flag
 * kept in the index field. Equality depends on the path alone. The Parcel and copyFrom carry every
 * field except the checked flag. That flag is false after unparceling, and copyFrom leaves the
 * receiver's own flag as it was.
 */
package com.prisario.gallery.module.video.subtitle.entity;

import android.os.Parcel;
import android.os.Parcelable;

import android.text.TextUtils;

import java.io.File;

public class FolderFile implements Parcelable {
    private long size;
    private String name;
    private String path;
    private String parentPath;
    private boolean directory;
    private boolean index;
    private int sortOrder;

    /**
     * Reads fields in the order writeToParcel writes them. The directory flag travels as a byte
     * where any non-zero value means true.
     */
    protected FolderFile(Parcel in) {
        size = in.readLong();
        name = in.readString();
        path = in.readString();
        parentPath = in.readString();
        directory = in.readByte() != 0;
        sortOrder = in.readInt();
    }


    public FolderFile() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two entries with the same path are equal even when name, size or sort order differ.
     * TextUtils.equals also treats two null paths as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FolderFile that = (FolderFile) o;
        return TextUtils.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 0. This stays consistent with the path-only equals, and
        // hash-based collections then tell entries apart with equals alone.
        return 0;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public long getSize() {
        return size;
    }

    public String getParentPath() {
        return parentPath;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isChecked() {
        return index;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setChecked(boolean index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies every field except the checked flag.
     */
    public void copyFrom(FolderFile file) {
        setSize(file.getSize());
        setName(file.getName());
        setDirectory(file.isDirectory());
        setParentPath(file.getParentPath());
        setPath(file.getPath());
        setSortOrder(file.getSortOrder());
    }

    /**
     * Size and sort order stay 0 here and must be set separately. File.getParent returns null when
     * the path has no parent part, so parentPath can be null.
     */
    public FolderFile(File file) {
        setName(file.getName());
        setParentPath(file.getParent());
        setPath(file.getAbsolutePath());
        setDirectory(file.isDirectory());
    }

    /**
     * A relative path is stored in resolved form, because getAbsolutePath resolves it against the
     * process working directory.
     */
    public FolderFile(String path) {
        this(new File(path));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(size);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(parentPath);
        dest.writeByte((byte) (directory ? 1 : 0));
        dest.writeInt(sortOrder);
    }

    public static final Creator<FolderFile> CREATOR = new Creator<FolderFile>() {
        @Override
        public FolderFile createFromParcel(Parcel in) {
            return new FolderFile(in);
        }

        @Override
        public FolderFile[] newArray(int size) {
            return new FolderFile[size];
        }
    };
}
