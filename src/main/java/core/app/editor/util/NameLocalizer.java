/*
 * Turns a store group name from the server into the text to show. It builds a resource key from
 * the name, looks it up among the app's string resources, and falls back to the raw name when
 * there is no match.
 */
package core.app.editor.util;

import android.content.Context;

/**
 * A store group's shown name: the string resource "group_NAME" (lower case, spaces as
 * underscores) when the app has one, else the name as the server gives it.
 */
public final class NameLocalizer {
    private NameLocalizer() {
    }

    public static String localize(Context context, String name) {
        if (name == null) {
            return "";
        }
        // Lowercasing uses Locale.ROOT, so the key does not change with the device language. For
        // example, " Love Hearts" becomes "group_love_hearts".
        String key = "group_" + name.trim().toLowerCase(java.util.Locale.ROOT).replace(' ', '_');
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        // getIdentifier returns 0 when no such string exists, so unknown groups keep their server
        // name.
        return id == 0 ? name : context.getString(id);
    }
}
