/*
 * Declares no fields of its own. CREATOR rebuilds a MultiFitParams through the Parcel constructor,
 * which hands the whole parcel to EditorParams, so the inherited writeToParcel already writes
 * everything that is needed.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The multi-fit editor's params (EditorParams), under TAG in its intent.
 */
public class MultiFitParams extends EditorParams<MultiFitParams> {
    public static final String TAG = "MultiFitParams";

    public static final Parcelable.Creator<MultiFitParams> CREATOR = new Parcelable.Creator<MultiFitParams>() {
        @Override
        public MultiFitParams createFromParcel(Parcel source) {
            return new MultiFitParams(source);
        }

        @Override
        public MultiFitParams[] newArray(int size) {
            return new MultiFitParams[size];
        }
    };

    public MultiFitParams() {
    }

    protected MultiFitParams(Parcel in) {
        super(in);
    }
}
