/*
 * Parcelable pair of an image path and an integer index, compared by both fields.
 */
package com.prisario.photoeditor.puzzle.select;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectImage implements Parcelable {
    public int index;
    public String path;

    /**
     * Android looks up this CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator CREATOR = new SelectImageCreator();

    protected SelectImage(Parcel in) {
        // Reads must follow the write order in writeToParcel: index, then path.
        index = in.readInt();
        path = in.readString();
    }

    public SelectImage() {
    }

    public SelectImage(String path) {
        this.path = path;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(path);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SelectImage that = (SelectImage) o;

        if (index != that.index) return false;
        // Two null paths count as equal.
        return path != null ? path.equals(that.path) : that.path == null;

    }

    @Override
    public int hashCode() {
        int result = index;
        // Combines both fields that equals compares, so equal objects hash alike; index 0 with a
        // null path gives 0.
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

}
