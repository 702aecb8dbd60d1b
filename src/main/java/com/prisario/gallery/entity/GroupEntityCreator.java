/*
 * Parcelable.Creator for GroupEntity: builds instances through its Parcel constructor and
 * allocates GroupEntity arrays for typed array reads.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupEntityCreator implements Parcelable.Creator {
    GroupEntityCreator() {
    }

    public final Object createFromParcel(Parcel parcel) {
        return new GroupEntity(parcel);
    }

    public final Object[] newArray(int i) {
        return new GroupEntity[i];
    }
}
