/*
 * An album or other group of items as the album lists show it, carried between screens as a
 * Parcelable. It holds a name, bucket id, folder path, an item path with its orientation and
 * last-modified time, item and video counts, total size, a sort value and an exclusion flag. Any
 * negative sort makes isPin true. GroupEntityCreator rebuilds instances through the Parcel
 * constructor, which must read fields in exactly the order writeToParcel writes them.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.actions.SettingsPrefs;

public class GroupEntity  implements Parcelable {

    /**
     * Android finds this public static field by name to unparcel GroupEntity.
     */
    public static final Creator CREATOR = new GroupEntityCreator();
    private String albumPath;
    private int bucketId;
    private String bucketName;
    private int count;
    private int id;
    private boolean selected;
    private long lastModify;
    private int orientation;
    private String path;
    private long size;
    private int sort;
    private boolean hide;
    private int videoCount;

    public GroupEntity() {
        // 9999 for groups made without the albumPath constructor; being positive, such a group is
        // never pinned.
        sort = 9999;
    }

    public GroupEntity(int i, String str, String albumPath) {
        sort = 9999;
        id = i;
        bucketName = str;
        // Replaces the 9999 set above. With album reverse off the sort is -1 and isPin returns
        // true; with it on the sort is 2 and isPin returns false. This reads preferences, so
        // MyApplication.appContext must already be set.
        this.sort = SettingsPrefs.getInstance().isAlbumReverse() ? 2 : -1;
        this.albumPath = albumPath;
    }

    /**
     * A group without a folder of its own (trash, search results ...).
     */
    public GroupEntity(int i, String str) {
        this(i, str, null);
    }

    /**
     * The byte value is ignored; this overload gives id 6, a null name and sort 9999.
     */
    public GroupEntity(byte b) {
        sort = 9999;
        id = 6;
        bucketName = null;
    }

    /**
     * Reads fields in exactly writeToParcel's order, since one read out of place shifts every
     * later one; the parceled sort overwrites the initial 9999.
     */
    protected GroupEntity(Parcel parcel) {
        sort = 9999;
        id = parcel.readInt();
        bucketId = parcel.readInt();
        bucketName = parcel.readString();
        count = parcel.readInt();
        path = parcel.readString();
        orientation = parcel.readInt();
        lastModify = parcel.readLong();
        selected = parcel.readByte() != 0;
        size = parcel.readLong();
        albumPath = parcel.readString();
        sort = parcel.readInt();
        hide = parcel.readByte() != 0;
        videoCount = parcel.readInt();
    }

    public final int getId() {
        return id;
    }

    public final void setBucketId(int i) {
        bucketId = i;
    }

    public final void setLastModify(long j) {
        lastModify = j;
    }

    public final void setBucketName(String str) {
        bucketName = str;
    }

    /**
     * Sets id to 4 and leaves every other field as it is.
     */
    public final void markAsGroup() {
        id = 4;
    }

    public final void setCount(int i) {
        count = i;
    }

    public final void setSize(long j) {
        size = j;
    }

    public final void setPath(String str) {
        path = str;
    }

    public final int getBucketId() {
        return bucketId;
    }

    public final void setOrientation(int i) {
        orientation = i;
    }

    public final void setAlbumPath(String str) {
        albumPath = str;
    }

    public final String getBucketName() {
        return bucketName;
    }

    public final void setSort(int i) {
        sort = i;
    }

    /**
     * 0: the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public final int getCount() {
        return count;
    }

    public final String getPath() {
        return path;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final long getLastModify() {
        return lastModify;
    }

    public final long getSize() {
        return size;
    }

    public final String getAlbumPath() {
        return albumPath;
    }

    public final int getSort() {
        return sort;
    }

    /**
     * hide and videoCount are not part of this text.
     */
    public String toString() {
        return "GroupEntity{id=" + id + ", bucketId=" + bucketId + ", bucketName='" + bucketName + '\'' + ", count=" + count + ", path='" + path + '\'' + ", orientation=" + orientation + ", lastModify=" + lastModify + ", isSelected=" + selected + ", size=" + size + ", albumPath='" + albumPath + '\'' + ", sort=" + sort + '}';
    }

    /**
     * The order here and in GroupEntity(Parcel) must match field for field; new fields go at the
     * end of both.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(bucketId);
        parcel.writeString(bucketName);
        parcel.writeInt(count);
        parcel.writeString(path);
        parcel.writeInt(orientation);
        parcel.writeLong(lastModify);
        parcel.writeByte(selected ? (byte) 1 : (byte) 0);
        parcel.writeLong(size);
        parcel.writeString(albumPath);
        parcel.writeInt(sort);
        parcel.writeByte(hide ? (byte) 1 : (byte) 0);
        parcel.writeInt(videoCount);
    }

    /**
     * Whether the album is excluded from the gallery (SettingsPrefs.getExcludedFolders).
     */
    public final boolean isHide() {
        return hide;
    }

    public final void setHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * Pinned ahead of the other albums (the camera's and Downloads, sort -1).
     */
    public final boolean isPin() {
        // Any negative sort pins, such as the -1 from the albumPath constructor; the 9999 default
        // and 2 do not.
        return sort < 0;
    }

    public final void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public final int getVideoCount() {
        return videoCount;
    }

    /**
     * The pictures of the album: its items less its videos.
     */
    public final int getImageCount() {
        // count 10 and videoCount 3 give 7; nothing stops the result from going negative if
        // videoCount exceeds count.
        return count - videoCount;
    }
}
