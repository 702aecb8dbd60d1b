/*
 * Holds one folder entry for the drawer: display name, cover image path, MediaStore bucket id and
 * image count, filled by FolderLoadTask and read by the folder row and ImageLoadTask.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.Context;

import image.photoedit.photogallery.R;

public final class PhotoFolder {
    private String name;
    private String coverPath;
    private int bucketId;
    private int imageCount;

    /**
     * Builds the combined entry: name from a string resource, bucketId left at 0 so ImageLoadTask
     * applies no bucket filter, cover and count unset until the caller sets them.
     */
    public static PhotoFolder createAll(Context context) {
        PhotoFolder folder = new PhotoFolder();
        folder.name = context.getString(R.string.all_images);
        return folder;
    }

    public final String getName() {
        return name;
    }

    public final void setImageCount(int count) {
        imageCount = count;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getImageCount() {
        return imageCount;
    }

    public final void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public final void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public final String getCoverPath() {
        return coverPath;
    }

    public final int getBucketId() {
        return bucketId;
    }
}
