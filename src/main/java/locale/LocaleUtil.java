package locale;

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
}
