/*
 * Keeps a locale read at class load and read again on refresh, which formatDate uses instead of
 * the default at call time.
 */
package locale;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the locale the app formats with (written for LocaleChangeReceiver: the class was not in
 * the tree); refresh() takes the system's current one after a change.
 */
public final class LocaleUtil {
    private static Locale locale = Locale.getDefault();

    private LocaleUtil() {
    }

    public static void refresh() {
        locale = Locale.getDefault();
    }

    /**
     * A time in ms in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm".
     */
    public static String formatDate(long time, String pattern) {
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe and no
        // instance is shared.
        return new SimpleDateFormat(pattern, locale).format(new Date(time));
    }
}
