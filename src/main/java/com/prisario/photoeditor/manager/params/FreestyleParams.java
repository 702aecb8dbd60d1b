/*
 * The freestyle editor's params add nothing to EditorParams beyond a TAG key and a CREATOR. The
 * Parcel constructor leaves all reading to super, so the parcel holds only the inherited base
 * fields, written by the inherited writeToParcel.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The freestyle editor's params (EditorParams), under TAG in its intent.
 */
public class FreestyleParams extends EditorParams<FreestyleParams> {
    public static final String TAG = "FreestyleParams";

    public static final Parcelable.Creator<FreestyleParams> CREATOR = new Parcelable.Creator<FreestyleParams>() {
        @Override
        public FreestyleParams createFromParcel(Parcel source) {
            return new FreestyleParams(source);
        }

        @Override
        public FreestyleParams[] newArray(int size) {
            return new FreestyleParams[size];
        }
    };

    public FreestyleParams() {
    }

    protected FreestyleParams(Parcel in) {
        super(in);
    }
}
