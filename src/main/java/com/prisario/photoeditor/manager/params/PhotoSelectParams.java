/*
 * A Parcelable request from an editor to the one-photo picker, filled in through chained setters
 * that return this. CREATOR rebuilds it by reading the count, the tag and the listener, feeding
 * each value to its setter in the order that writeToParcel writes them.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.PhotoSelectListener;

/**
 * What an editor asks of the one-photo picker: how many photos, which use it is for (the open
 * tag) and who hears of the choice.
 */
public class PhotoSelectParams implements Parcelable {
    public static final String TAG = "PhotoSelectParams";
    /**
     * Stays 0 when setMaxPhotoCount is never called, and 0 is then what travels in the parcel.
     */
    private int maxPhotoCount;
    private int openTag;
    private PhotoSelectListener photoSelectListener;

    public static final Parcelable.Creator<PhotoSelectParams> CREATOR = new Parcelable.Creator<PhotoSelectParams>() {
        @Override
        public PhotoSelectParams createFromParcel(Parcel source) {
            // Java evaluates the chained calls left to right, so the reads run count, tag,
            // listener, matching writeToParcel; reordering the chain would swap the two ints.
            return new PhotoSelectParams().setMaxPhotoCount(source.readInt()).setOpenTag(source.readInt())
                    .setPhotoSelectListener(source.readParcelable(PhotoSelectListener.class.getClassLoader()));
        }

        @Override
        public PhotoSelectParams[] newArray(int size) {
            return new PhotoSelectParams[size];
        }
    };

    public PhotoSelectParams setMaxPhotoCount(int maxPhotoCount) {
        this.maxPhotoCount = maxPhotoCount;
        return this;
    }

    public PhotoSelectParams setOpenTag(int openTag) {
        this.openTag = openTag;
        return this;
    }

    public PhotoSelectParams setPhotoSelectListener(PhotoSelectListener photoSelectListener) {
        this.photoSelectListener = photoSelectListener;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxPhotoCount);
        dest.writeInt(openTag);
        // A null listener is written as a null marker and reads back as null.
        dest.writeParcelable(photoSelectListener, flags);
    }
}
