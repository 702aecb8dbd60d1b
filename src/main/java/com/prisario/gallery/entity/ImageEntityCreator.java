/*
 * Parcelable.Creator for ImageEntity: builds instances through its Parcel constructor and
 * allocates ImageEntity arrays for typed array reads.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageEntityCreator implements Parcelable.Creator {
    ImageEntityCreator() {
    }

    public final Object createFromParcel(Parcel parcel) {
        return new ImageEntity(parcel);
    }

    public final Object[] newArray(int i) {
        return new ImageEntity[i];
    }
}
