/*
 * Lazily created singleton that reads and writes a few values in the private "my_preference"
 * SharedPreferences file. init must be called with a Context before any getter or setter, since
 * the preferences and the single shared editor are null until then. Each setter commits
 * synchronously.
 */
package com.prisario.file.operation;

import android.content.Context;
import android.content.SharedPreferences;

public final class StoragePrefs {
    private static StoragePrefs instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private StoragePrefs() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized StoragePrefs getInstance() {
        if (instance == null) {
            instance = new StoragePrefs();
        }
        return instance;
    }

    public final void init(Context context) {
        preferences = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public final void setDocumentUri(String value) {
        editor.putString("key_document_uri", value).commit();
    }

    public final void setNoReminder(boolean value) {
        editor.putBoolean("key_no_reminder", value).commit();
    }

    public final String getDocumentUri() {
        // Null until a URI has been stored.
        return preferences.getString("key_document_uri", null);
    }

    public final int getAccreditCount() {
        // Defaults to 0 when never set.
        return preferences.getInt("key_accredit_count", 0);
    }

    public final void setAccreditCount(int value) {
        editor.putInt("key_accredit_count", value).commit();
    }

    public final boolean isNoReminder() {
        return preferences.getBoolean("key_no_reminder", false);
    }
}
