package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageEntity implements Parcelable {
    public static final Creator CREATOR = new ImageEntityCreator();
    private String albumName;
    private long dateAdded;
    private long dateModified;
    private long dateTaken;
    private String description;
    private long hideTime;
    private int height;
    private long id;
    private double latitude;
    private double longitude;
    private int orientation;
    private String path;
    private long privateTime;
    private boolean selected;
    private int sortIndex;
    private int state;
    private long size;
    private String title;
    private int type;
    private int width;

    public ImageEntity() {
        state = 0;
    }

    protected ImageEntity(Parcel parcel) {
        state = 0;
        id = parcel.readLong();
        path = parcel.readString();
        dateTaken = parcel.readLong();
        dateAdded = parcel.readLong();
        dateModified = parcel.readLong();
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
        title = parcel.readString();
        type = parcel.readInt();
        width = parcel.readInt();
        albumName = parcel.readString();
        orientation = parcel.readInt();
        hideTime = parcel.readLong();
        privateTime = parcel.readLong();
        height = parcel.readInt();
        sortIndex = parcel.readInt();
        size = parcel.readLong();
        state = parcel.readInt();
        selected = parcel.readByte() != 0;
        description = parcel.readString();
    }

    public final long getId() {
        return id;
    }

    public final void setLatitude(double i) {
        latitude = i;
    }

    public final void setType(int i) {
        type = i;
    }

    public final void setId(long i) {
        id = i;
    }

    public final void setPath(String str) {
        path = str;
    }

    public final String getPath() {
        return path;
    }

    public final void setTitle(String str) {
        title = str;
    }

    public final void setLongitude(double i) {
        longitude = i;
    }

    public final void setWidth(int i) {
        width = i;
    }

    public final void setDateTaken(long i) {
        dateTaken = i;
    }

    public final long getDateTaken() {
        return dateTaken;
    }

    public final void setOrientation(int i) {
        orientation = i;
    }

    public final void setDateAdded(long i) {
        dateAdded = i;
    }

    public final void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public final long getDateAdded() {
        return dateAdded;
    }

    public final void setHeight(int i) {
        height = i;
    }

    public final void setDateModified(long i) {
        dateModified = i;
    }

    public final void setDescription(String str) {
        description = str;
    }

    public int describeContents() {
        return 0;
    }

    public final long getDateModified() {
        return dateModified;
    }

    public final void setSortIndex(int i) {
        sortIndex = i;
    }

    public final void setHideTime(long j) {
        hideTime = j;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ImageEntity imageEntity = (ImageEntity) obj;
        return path != null ? path.equals(imageEntity.path) : imageEntity.path == null;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final void setPrivateTime(long i) {
        privateTime = i;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final void setSize(long i) {
        size = i;
    }

    public final String getTitle() {
        return title;
    }

    public final int getType() {
        return type;
    }

    public final int getWidth() {
        return width;
    }

    public final String getAlbumName() {
        return albumName;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final long getHideTime() {
        return hideTime;
    }

    public final long getPrivateTime() {
        return privateTime;
    }

    public final int getHeight() {
        return height;
    }

    public final int getSortIndex() {
        return sortIndex;
    }

    public final long getSize() {
        return size;
    }

    public final String getDescription() {
        return description;
    }

    public final ImageEntity copy() {
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.id = id;
        imageEntity.path = path;
        imageEntity.dateTaken = dateTaken;
        imageEntity.dateAdded = dateAdded;
        imageEntity.dateModified = dateModified;
        imageEntity.latitude = latitude;
        imageEntity.longitude = longitude;
        imageEntity.title = title;
        imageEntity.type = type;
        imageEntity.width = width;
        imageEntity.albumName = albumName;
        imageEntity.orientation = orientation;
        imageEntity.hideTime = hideTime;
        imageEntity.privateTime = privateTime;
        imageEntity.height = height;
        imageEntity.sortIndex = sortIndex;
        imageEntity.size = size;
        imageEntity.state = state;
        imageEntity.selected = selected;
        imageEntity.description = description;
        return imageEntity;
    }

    public final boolean isVideo() {
        return type == 1;
    }

    public final boolean hasHideTime() {
        return hideTime != 0;
    }

    public final boolean hasPrivateTime() {
        return privateTime != 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(path);
        parcel.writeLong(dateTaken);
        parcel.writeLong(dateAdded);
        parcel.writeLong(dateModified);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(title);
        parcel.writeInt(type);
        parcel.writeInt(width);
        parcel.writeString(albumName);
        parcel.writeInt(orientation);
        parcel.writeLong(hideTime);
        parcel.writeLong(privateTime);
        parcel.writeInt(height);
        parcel.writeInt(sortIndex);
        parcel.writeLong(size);
        parcel.writeInt(state);
        parcel.writeByte(selected ? (byte) 1 : (byte) 0);
        parcel.writeString(description);
    }
}
