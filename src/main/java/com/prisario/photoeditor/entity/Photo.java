/*
 * Immutable path and pixel size of a picked picture. It crosses a Parcel as a string, then width,
 * then height; CREATOR reads them in that order, relying on left-to-right argument evaluation.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked picture: its file and pixel size, handed between the picker and the collage.
 */
public class Photo implements Parcelable {
    private final String path;
    private final int width;
    private final int height;

    public Photo(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format; createFromParcel must read the same string, int, int
        // sequence.
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source.readString(), source.readInt(), source.readInt());
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
