/*
 * Maps a type index to its drawable and string resources: each n from 0 to 25 gives type_icon_n
 * and type_name_n, and any other value falls back to the resources for 0. Each check tests a
 * distinct value, so their order has no effect. A new type must be added to both methods so the
 * icon and name stay paired.
 */
package com.prisario.photoeditor.puzzle.editor;

import image.photoedit.photogallery.R;

public final class PuzzleResources {
    /**
     * Returns a drawable resource ID, not a Drawable; for example 7 gives type_icon_7, while 26 or
     * -1 match nothing and give type_icon_0.
     */
    public static int getTypeIcon(int i) {
        if (i == 0) {
            return R.drawable.type_icon_0;
        }
        if (i == 12) {
            return R.drawable.type_icon_12;
        }
        if (i == 4) {
            return R.drawable.type_icon_4;
        }
        if (i == 8) {
            return R.drawable.type_icon_8;
        }
        if (i == 7) {
            return R.drawable.type_icon_7;
        }
        if (i == 14) {
            return R.drawable.type_icon_14;
        }
        if (i == 16) {
            return R.drawable.type_icon_16;
        }
        if (i == 23) {
            return R.drawable.type_icon_23;
        }
        if (i == 15) {
            return R.drawable.type_icon_15;
        }
        if (i == 22) {
            return R.drawable.type_icon_22;
        }
        if (i == 9) {
            return R.drawable.type_icon_9;
        }
        if (i == 1) {
            return R.drawable.type_icon_1;
        }
        if (i == 6) {
            return R.drawable.type_icon_6;
        }
        if (i == 18) {
            return R.drawable.type_icon_18;
        }
        if (i == 2) {
            return R.drawable.type_icon_2;
        }
        if (i == 3) {
            return R.drawable.type_icon_3;
        }
        if (i == 17) {
            return R.drawable.type_icon_17;
        }
        if (i == 21) {
            return R.drawable.type_icon_21;
        }
        if (i == 5) {
            return R.drawable.type_icon_5;
        }
        if (i == 19) {
            return R.drawable.type_icon_19;
        }
        if (i == 20) {
            return R.drawable.type_icon_20;
        }
        if (i == 13) {
            return R.drawable.type_icon_13;
        }
        if (i == 10) {
            return R.drawable.type_icon_10;
        }
        if (i == 11) {
            return R.drawable.type_icon_11;
        }
        if (i == 24) {
            return R.drawable.type_icon_24;
        }
        if (i == 25) {
            return R.drawable.type_icon_25;
        }
        // Fallback for values outside 0 to 25, so a bad index shows the first type's icon instead
        // of failing.
        return R.drawable.type_icon_0;
    }

    /**
     * Same mapping as getTypeIcon, so an index always yields a matching name, e.g. 3 gives
     * type_name_3. The result is a string resource ID for getString or setText, not the text.
     */
    public static int getTypeName(int i) {
        if (i == 0) {
            return R.string.type_name_0;
        }
        if (i == 12) {
            return R.string.type_name_12;
        }
        if (i == 4) {
            return R.string.type_name_4;
        }
        if (i == 8) {
            return R.string.type_name_8;
        }
        if (i == 7) {
            return R.string.type_name_7;
        }
        if (i == 14) {
            return R.string.type_name_14;
        }
        if (i == 16) {
            return R.string.type_name_16;
        }
        if (i == 23) {
            return R.string.type_name_23;
        }
        if (i == 15) {
            return R.string.type_name_15;
        }
        if (i == 22) {
            return R.string.type_name_22;
        }
        if (i == 9) {
            return R.string.type_name_9;
        }
        if (i == 1) {
            return R.string.type_name_1;
        }
        if (i == 6) {
            return R.string.type_name_6;
        }
        if (i == 18) {
            return R.string.type_name_18;
        }
        if (i == 2) {
            return R.string.type_name_2;
        }
        if (i == 17) {
            return R.string.type_name_17;
        }
        if (i == 21) {
            return R.string.type_name_21;
        }
        if (i == 5) {
            return R.string.type_name_5;
        }
        if (i == 19) {
            return R.string.type_name_19;
        }
        if (i == 20) {
            return R.string.type_name_20;
        }
        if (i == 13) {
            return R.string.type_name_13;
        }
        if (i == 10) {
            return R.string.type_name_10;
        }
        if (i == 11) {
            return R.string.type_name_11;
        }
        if (i == 3) {
            return R.string.type_name_3;
        }
        if (i == 24) {
            return R.string.type_name_24;
        }
        if (i == 25) {
            return R.string.type_name_25;
        }
        // Same fallback as getTypeIcon, so an unknown index pairs type_name_0 with type_icon_0.
        return R.string.type_name_0;
    }
}
