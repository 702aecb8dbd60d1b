/*
 * Reads the excluded folder paths as a string set from the app_sp preferences and returns them as
 * a list, which is empty when none were stored.
 */
package p6;

import com.prisario.gallery.base.MyApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Folders that the user set apart (written for its callers: the class was not in the tree): the
 * subtitle list puts their files last. Kept in the app's preferences, none at first.
 */
public final class PathSettings {
    private PathSettings() {
    }

    public static List<String> getExcludedFolders() {
        // A new ArrayList is returned so callers can change it without touching the set that
        // SharedPreferences owns. Its order follows the HashSet and is not fixed.
        return new ArrayList<>(MyApplication.appContext.getSharedPreferences("app_sp", 0)
                .getStringSet("excluded_folders", new HashSet<>()));
    }
}
