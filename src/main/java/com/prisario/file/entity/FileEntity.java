/*
 * Plain record of one file's stored metadata, with public fields for location, size, dimensions,
 * dates and playback state. Equality and hashing use only id, bucketId and data, so two records
 * that differ only in other fields are equal.
 */
package com.prisario.file.entity;

/**
 * 实体
 */
public final class FileEntity {
    public long id;
    public String title;
    public long bucketId;
    public String bucketName;
    public String displayName;
    public String mimeType;
    public String data;
    public long size;
    public int width;
    public int height;
    public double latitude;
    public double longitude;
    public long dateTaken;
    public int orientation;
    public long duration;
    public String resolution;
    public String bookmark;
    public String privateFlag;   // An extra field to indicate if a file is private.
    public int albumId;
    public String album;
    public String artist;
    public String genres;
    public int infoType;
    public String location;
    public String folderPath;
    public long dateAdded;
    public long encryptTime;
    public long recentPlayTime;
    public int rememberDuration;

    /**
     * data is compared with null-aware equals, so two entities with the same ids and both data
     * null are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileEntity)) {
            return false;
        }
        FileEntity other = (FileEntity) obj;
        if (this.id != other.id) {
            return false;
        }
        if (this.bucketId != other.bucketId) {
            return false;
        }
        if (data != null) {
            return data.equals(other.data);
        }
        return other.data == null;
    }

    @Override
    public final int hashCode() {
        // Folds each long into an int by xoring its halves, then combines them with 31. For
        // example, id 5, bucketId 2 and data null give 31*5+2=157, then 31*157=4867.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (bucketId ^ (bucketId >>> 32));
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    /**
     * privateFlag is printed under the label isPrivate, and unset string fields show as null.
     */
    @Override
    public final String toString() {
        return  "FileEntity{"
                + "id=" + id +
                ", title='" + title + '\'' +
                ", bucketId=" + bucketId +
                ", bucketName='" + bucketName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", data='" + data + '\'' +
                ", size=" + size +
                ", width=" + width +
                ", height=" + height +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", dateTaken=" + dateTaken +
                ", orientation=" + orientation +
                ", duration=" + duration +
                ", resolution='" + resolution + '\'' +
                ", bookmark='" + bookmark + '\'' +
                ", isPrivate='" + privateFlag + '\'' +
                ", albumId=" + albumId +
                ", album='" + album + '\'' +
                ", artist='" + artist + '\'' +
                ", genres='" + genres + '\'' +
                ", infoType=" + infoType +
                ", location='" + location + '\'' +
                ", folderPath='" + folderPath + '\'' +
                ", dateAdded=" + dateAdded +
                ", encryptTime=" + encryptTime +
                ", recentPlayTime=" + recentPlayTime +
                ", rememberDuration=" + rememberDuration +
                '}';
    }
}
