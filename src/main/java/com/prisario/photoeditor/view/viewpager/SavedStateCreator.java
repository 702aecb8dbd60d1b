package com.prisario.photoeditor.view.viewpager;

import android.os.Parcel;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

/**
 * This creator is required for saving instance state, and is the object that allows the saved state to be constructed
 * using an array.
 */
final class SavedStateCreator implements ParcelableCompatCreatorCallbacks {

    @Override
    public final Object createFromParcel(Parcel in, ClassLoader loader) {
        // The class loader is forwarded unchanged to the SavedState constructor.
        return new ViewPager.SavedState(in, loader);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a SavedState-typed array, as the Parcelable creator contract requires.
        return new ViewPager.SavedState[size];
    }
}
