/*
 * A named list of items carried between screens as a Parcelable: the name is written first, then
 * the items as a typed list read back through ImageEntity.CREATOR.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupEntity implements Parcelable {
    public static final Creator CREATOR = new ImageGroupEntityCreator();
    private List images = new ArrayList();
    private String name;

    public ImageGroupEntity() {
    }

    protected ImageGroupEntity(Parcel parcel) {
        name = parcel.readString();
        images = parcel.createTypedArrayList(ImageEntity.CREATOR);
    }

    public final String getName() {
        return name;
    }

    public final void setName(String str) {
        name = str;
    }

    /**
     * Returns the group's own list, so adding to it changes the group; a parcel round trip gives a
     * new list.
     */
    public final List getImages() {
        return images;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeTypedList(images);
    }
}
