/*
 * Wraps a private SharedPreferences file of puzzle editor settings: a tag, a stroke value, a
 * template index per cell and a free skin path. Each setter writes with apply(), which commits in
 * the background. Each getter returns a fixed default when its key is absent.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.content.Context;
import android.content.SharedPreferences;

public final class PuzzlePreferences {

    private SharedPreferences preferences;

    public PuzzlePreferences(Context paramContext) {
        // Mode 0 is Context.MODE_PRIVATE.
        preferences = paramContext.getSharedPreferences("preference_puzzle", 0);
    }

    public final int getTag() {
        return preferences.getInt("key_puzzle_tag", 0);
    }

    public final void setTag(int tag) {
        preferences.edit().putInt("key_puzzle_tag", tag).apply();
    }

    /**
     * Each cell gets its own key, so cell 2 is stored as key_template_index_2.
     */
    public final void setTemplateIndex(int cellIndex, int index) {
        preferences.edit().putInt("key_template_index_" + cellIndex, index).apply();
    }

    public final void setFreeSkin(String skin) {
        preferences.edit().putString("key_free_skin", skin).apply();
    }

    public final int getStroke() {
        return preferences.getInt("key_puzzle_stroke", 4);
    }

    public final void setStroke(int stroke) {
        preferences.edit().putInt("key_puzzle_stroke", stroke).apply();
    }

    public final int getTemplateIndex(int cellIndex) {
        return preferences.getInt("key_template_index_" + cellIndex, 0);
    }

    public final String getFreeSkin() {
        return preferences.getString("key_free_skin", null);
    }
}
