/*
 * Carries only the base editor fields. The inherited writeToParcel writes them, CREATOR's Parcel
 * constructor reads them back through super, and the chained base setters return StitchParams.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The stitch editor's params (EditorParams), under TAG in its intent.
 */
public class StitchParams extends EditorParams<StitchParams> {
    public static final String TAG = "StitchParams";

    public static final Parcelable.Creator<StitchParams> CREATOR = new Parcelable.Creator<StitchParams>() {
        @Override
        public StitchParams createFromParcel(Parcel source) {
            return new StitchParams(source);
        }

        @Override
        public StitchParams[] newArray(int size) {
            return new StitchParams[size];
        }
    };

    public StitchParams() {
    }

    protected StitchParams(Parcel in) {
        super(in);
    }
}
