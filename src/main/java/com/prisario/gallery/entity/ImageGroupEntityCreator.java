/*
 * Parcelable.Creator behind ImageGroupEntity.CREATOR: rebuilds a group, with its name and items,
 * from a Parcel and allocates ImageGroupEntity arrays.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageGroupEntityCreator implements Parcelable.Creator {
    ImageGroupEntityCreator() {
    }

    public final Object createFromParcel(Parcel parcel) {
        return new ImageGroupEntity(parcel);
    }

    public final Object[] newArray(int i) {
        return new ImageGroupEntity[i];
    }
}
