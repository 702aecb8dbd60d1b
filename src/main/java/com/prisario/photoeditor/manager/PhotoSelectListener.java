/*
 * A Parcelable with no fields: writeToParcel writes nothing, and CREATOR builds a fresh instance
 * without reading, so any copy rebuilt from a parcel acts like the one that was written.
 */
package com.prisario.photoeditor.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The one-photo picker's listener that an editor hands to it (in PhotoSelectParams): the picker
 * returns the chosen photo as the editor's activity result ("key_selected_photo"), so it holds no
 * state.
 */
public class PhotoSelectListener implements Parcelable {
    public static final Parcelable.Creator<PhotoSelectListener> CREATOR = new Parcelable.Creator<PhotoSelectListener>() {
        @Override
        public PhotoSelectListener createFromParcel(Parcel source) {
            // This must read nothing, to match the empty writeToParcel; reading here would consume
            // bytes that belong to whatever follows in an enclosing parcel.
            return new PhotoSelectListener();
        }

        @Override
        public PhotoSelectListener[] newArray(int size) {
            return new PhotoSelectListener[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
