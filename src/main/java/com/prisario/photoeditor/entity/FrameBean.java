/*
 * Holds only the FRAMES table; the private constructor keeps it from being instantiated. Each
 * Frame stores a name, an ARGB colour and a band width measured against the 1000-pixel SIZE. A
 * Frame travels through a Parcel as a string and two ints.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The frames drawn around an editor's canvas.
 */
public class FrameBean {
    /** The frames offered, as the frame tools list them. */
    public static final Frame[] FRAMES = {
            new Frame("White", 0xFFFFFFFF, 40), new Frame("Black", 0xFF000000, 40),
            new Frame("Gold", 0xFFFFC107, 60), new Frame("Rose", 0xFFE91E63, 24)};

    private FrameBean() {
    }

    /**
     * One frame: a band of its colour around a picture of its own size (1000 px square), as wide
     * as its width there; it is scaled with the canvas.
     */
    public static class Frame implements Parcelable {
        /**
         * Reference size that width is measured against: on a canvas of side S the band is scaled
         * by S / SIZE, so the Gold band of 60 on a 2000 px canvas is 120 px.
         */
        public static final int SIZE = 1000;
        private final String name;
        /**
         * ARGB with alpha in the top byte; for example, 0xFF000000 is opaque black.
         */
        private final int color;
        private final int width;

        public static final Parcelable.Creator<Frame> CREATOR = new Parcelable.Creator<Frame>() {
            @Override
            public Frame createFromParcel(Parcel source) {
                // Arguments are read left to right: name, then colour, then width, matching
                // writeToParcel.
                return new Frame(source.readString(), source.readInt(), source.readInt());
            }

            @Override
            public Frame[] newArray(int size) {
                return new Frame[size];
            }
        };

        public Frame(String name, int color, int width) {
            this.name = name;
            this.color = color;
            this.width = width;
        }

        public String getName() {
            return name;
        }

        public int getColor() {
            return color;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(color);
            dest.writeInt(width);
        }
    }
}
