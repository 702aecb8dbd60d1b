/*
 * Static string and path checks: whitespace removal, a test for characters refused in file names,
 * and whether an album folder can't take writes.
 */
package com.prisario.gallery.actions;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.regex.Pattern;

import x4.PathUtils;

public final class StringUtils {
    static String punctuationRegex = "[`~!@#$\r%^\n&*()+=|{}':;',\\[\\].<>/?~！@#￥%……（）——+|{}【】‘；：”“’。，、？]*";

    public static String removeWhitespace(String str) {
        // A null string gives ""; every whitespace character is dropped, so " a b\n" gives "ab".
        return str != null ? Pattern.compile("\\s*|\t|\r|\n").matcher(str).replaceAll("") : "";
    }

    public static String findIllegalFileChar(String fileName){
        String regLi = "[\\\\/:*?\"\\.<>|]";
        String result = null;
        // Returns the pattern text, not the offending character, when any listed character occurs,
        // else null. The dot is listed, so "a.jpg" is reported.
        if (Pattern.compile("[\\\\/:*?\"\\.<>|]").matcher(fileName).find()){
            result = regLi;
        }
        return result;
    }

    /**
     * Whether the album can't take files now: its folder refuses the app's writes (a removable
     * card, another app's folder) and all-files access is not granted. allPinned (every item in a
     * pinned album) does not change it.
     */
    public static boolean isLockedAlbum(Context context, String albumPath, boolean allPinned) {
        if (albumPath == null || PathUtils.isWritable(albumPath + File.separator + ".")) {
            return false;
        }
        // Below Android 11 there is no all-files access, so there an unwritable folder always
        // counts as locked.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || !Environment.isExternalStorageManager();
    }
}
