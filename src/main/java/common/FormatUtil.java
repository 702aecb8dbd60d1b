/*
 * Formats an int with the default locale's integer NumberFormat; for example, 12345 becomes 12,345
 * in an English locale.
 */
package common;

import java.text.NumberFormat;

/**
 * Numbers as the screens show them, grouped in the user's locale (written for
 * ExcludeAlbumActivity: the class was not in the tree).
 */
public final class FormatUtil {
    private FormatUtil() {
    }

    public static String formatNumber(int number) {
        return NumberFormat.getIntegerInstance().format(number);
    }
}
