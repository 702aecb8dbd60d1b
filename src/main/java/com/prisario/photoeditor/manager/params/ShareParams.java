/*
 * A Parcelable that carries one home delegate from an editor to the share screen. The delegate is
 * set through a chained setter, and CREATOR rebuilds it by reading that single parcelable with
 * ShareParams' class loader.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IGoHomeDelegate;

/**
 * What an editor hands to the share screen after a save: its home button's delegate.
 */
public class ShareParams implements Parcelable {
    public static final String TAG = "ShareParams";
    private IGoHomeDelegate goHomeDelegate;

    public static final Parcelable.Creator<ShareParams> CREATOR = new Parcelable.Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel source) {
            // The delegate is the only entry in the parcel, so there is no read order to keep in
            // step; a null delegate comes back as null.
            return new ShareParams().setGoHomeDelegate(source.readParcelable(ShareParams.class.getClassLoader()));
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };

    public ShareParams setGoHomeDelegate(IGoHomeDelegate goHomeDelegate) {
        this.goHomeDelegate = goHomeDelegate;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(goHomeDelegate, flags);
    }
}
