/*
 * Keeps puzzle editor settings in a private SharedPreferences file: the free-mode background path,
 * the last template chosen for each photo count, a stroke level, and which mode was last used.
 * Every setter commits with apply(), which writes to disk asynchronously while later reads already
 * see the new value.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 生成SharedPreferences
 */
public class PuzzleSharedPreference {

    /**
     * Values for setPuzzleTag and getPuzzleTag, marking the template mode or the free mode.
     */
    public static final int TAG_TEMPLATE = 0;
    public static final int TAG_FREE = 1;

    private static final String FILE_NAME = "preference_puzzle";

    private static final String KEY_FREE_SKIN = "key_free_skin";
    /**
     * This is only a prefix; the image count is appended, so 3 images use "key_template_index_3"
     * and each count keeps its own template choice.
     */
    private static final String KEY_TEMPLATE_INDEX = "key_template_index_";
    private static final String KEY_PUZZLE_STROKE = "key_puzzle_stroke";
    private static final String KEY_PUZZLE_TAG = "key_puzzle_tag";

    private SharedPreferences mSharedPreferences;

    public PuzzleSharedPreference(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getFreeSkinPath() {
        // Null until a path has been saved; callers fall back to their own default.
        return mSharedPreferences.getString(KEY_FREE_SKIN, null);
    }

    public void setFreeSkinPath(String path) {
        mSharedPreferences
                .edit()
                .putString(KEY_FREE_SKIN, path)
                .apply();
    }


    public void setLastTemplateIndex(int imageCount, int templateIndex) {
        mSharedPreferences
                .edit()
                .putInt(KEY_TEMPLATE_INDEX + imageCount, templateIndex)
                .apply();
    }

    public int getLastTemplateIndex(int imageCount) {
        // A count that has never been saved yields template 0.
        return mSharedPreferences.getInt(KEY_TEMPLATE_INDEX + imageCount, 0);
    }

    public int getPuzzleStrokeLevel() {
        // Defaults to level 4 when no level has been stored.
        return mSharedPreferences.getInt(KEY_PUZZLE_STROKE, 4);
    }

    public void setPuzzleStrokeLevel(int strokeLevel) {
        mSharedPreferences
                .edit()
                .putInt(KEY_PUZZLE_STROKE, strokeLevel)
                .apply();
    }

    public int getPuzzleTag() {
        return mSharedPreferences.getInt(KEY_PUZZLE_TAG, TAG_TEMPLATE);
    }

    public void setPuzzleTag(int tag) {
        mSharedPreferences
                .edit()
                .putInt(KEY_PUZZLE_TAG, tag)
                .apply();
    }

}
