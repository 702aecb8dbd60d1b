/*
 * Rebuilds SelectImage objects from a Parcel through SelectImage's Parcel constructor, and
 * newArray supplies correctly typed arrays for parcel list reads.
 */
package com.prisario.photoeditor.puzzle.select;

import android.os.Parcel;
import android.os.Parcelable;

final class SelectImageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new SelectImage(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SelectImage[i];
    }
}
