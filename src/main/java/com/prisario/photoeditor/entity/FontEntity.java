/*
 * Pairs a display name with a font family name. It crosses a Parcel as two strings, name first and
 * family second, the order CREATOR reads them back.
 */
package com.prisario.photoeditor.entity;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A font of the text stickers: its name and the system font family it draws with.
 */
public class FontEntity implements Parcelable {
    private final String name;
    private final String family;

    public static final Parcelable.Creator<FontEntity> CREATOR = new Parcelable.Creator<FontEntity>() {
        @Override
        public FontEntity createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first string read becomes the name
            // and the second the family.
            return new FontEntity(source.readString(), source.readString());
        }

        @Override
        public FontEntity[] newArray(int size) {
            return new FontEntity[size];
        }
    };

    public FontEntity(String name, String family) {
        this.name = name;
        this.family = family;
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        // Each call asks Typeface.create anew, so callers that need the typeface often should keep
        // the result.
        return Typeface.create(family, Typeface.NORMAL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(family);
    }
}
