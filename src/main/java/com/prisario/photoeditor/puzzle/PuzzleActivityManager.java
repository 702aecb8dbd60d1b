/*
 * Keeps a process-wide registry of open puzzle activities and a small map of extras shared between
 * them, all in static fields. Activities join with addActivity and leave with removeActivity, and
 * the extras are cleared once the last one leaves. Image-selection events go to the selection
 * manager of every registered PuzzleSelectActivity, which either toggles the image or sets its
 * path under a tag. finishAllActivities closes the activities from the most recently added back to
 * the first, lets select screens hand back a result, and then clears the extras.
 */
package com.prisario.photoeditor.puzzle;

import android.app.Activity;

import com.prisario.photoeditor.puzzle.select.PuzzleSelectActivity;
import com.prisario.photoeditor.puzzle.select.SelectImage;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class PuzzleActivityManager {

    /**
     * Untyped map, so callers of getExtra cast the value themselves.
     */
    private static final Map extras = new HashMap(2);
    private static final List activities = new LinkedList();

    public static Object getExtra(String s) {
        return extras.get(s);
    }

    public static void clearExtras() {
        extras.clear();
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void dispatchImageSelected(SelectImage selectImage) {
        for (Activity activity : (List<Activity>) activities) {
            if (activity != null && activity instanceof PuzzleSelectActivity) {
                ((PuzzleSelectActivity) activity).getSelectionManager().toggleImage(selectImage);
            }
        }
    }

    public static void dispatchImageSelectedWithTag(SelectImage selectImage, String tag) {
        for (Activity activity : (List<Activity>) activities) {
            if (activity != null && activity instanceof PuzzleSelectActivity) {
                ((PuzzleSelectActivity) activity).getSelectionManager().setImagePath(selectImage, tag);
            }
        }
    }

    /**
     * A null value removes the key rather than storing null, so getExtra returns null both for
     * keys never set and for keys cleared this way.
     */
    public static void putExtra(String s, Object obj) {
        if (null == obj) {
            extras.remove(s);
        } else {
            extras.put(s, obj);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
        if (activities.isEmpty()) {
            clearExtras();
        }
    }

    /**
     * Removing from the tail closes activities in reverse order of registration; with A, B and C
     * added, C finishes first and A last.
     */
    public static void finishAllActivities(String result) {
        while (!activities.isEmpty()) {
            Activity activity = (Activity) activities.remove(activities.size() - 1);
            if (activity != null) {
                if (activity instanceof PuzzleSelectActivity) {
                    ((PuzzleSelectActivity) activity).finishWithImage(result);
                } else {
                    activity.finish();
                }
            }
        }
        clearExtras();
    }
}
