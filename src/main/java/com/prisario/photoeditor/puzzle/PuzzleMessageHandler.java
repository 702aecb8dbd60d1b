/*
 * Keeps a process-wide stack of open puzzle activities and a small key-value store of editor state
 * that all of them share. Activities join with addHandler and leave with removeHandler, and the
 * store is cleared once the last one leaves. exitPuzzle unwinds the stack from the newest entry: a
 * PuzzleSelectActivity gets the result uri, and every other activity is finished. The
 * image-removed and image-replaced notices reach the controller of each registered
 * PuzzleSelectActivity.
 */
package com.prisario.photoeditor.puzzle;

import android.app.Activity;

import com.prisario.photoeditor.puzzle.select.PuzzleSelectActivity;
import com.prisario.photoeditor.puzzle.select.SelectImage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PuzzleMessageHandler {
	private static final List mHandlerList = new LinkedList();

	public static void addHandler(Activity activity) {
		mHandlerList.add(activity);
	}

	public static void clearEditorState() {
		PUZZLE_EDITOR_STATE.clear();
	}

	public static void exitPuzzle(String uri) {
		while (true) {
			if (mHandlerList.isEmpty()) {
				clearEditorState();
				return;
			}
			// Removing index size-1 takes the newest activity first, and each pass shrinks the
			// list, so the loop ends when the list is empty and then clears the state.
			Activity activity = (Activity) mHandlerList.remove(-1 + mHandlerList.size());
			if (activity != null) {
				// the select activity receives the result instead of being finished
				if ((activity instanceof PuzzleSelectActivity)) {
					((PuzzleSelectActivity) activity).handlePuzzleSucceedUri(uri);
					continue;
				}
			} else {
				// Null entries are dropped without any other action.
				continue;
			}

			// Reached only for non-null activities that are not a PuzzleSelectActivity.
			activity.finish();
		}
	}

	public static Object getEditorState(String key) {
		return PUZZLE_EDITOR_STATE.get(key);
	}

	public static void notifySelectActivityImageRemoved(SelectImage image) {
		Iterator iterator = mHandlerList.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Activity activity = (Activity) iterator.next();
			if ((activity != null) && ((activity instanceof PuzzleSelectActivity)))
				((PuzzleSelectActivity) activity).getPuzzleSelectController().removeSelectImage(image);
		}
	}

	public static void notifySelectActivityImageReplaced(SelectImage image, String path) {
		Iterator iterator = mHandlerList.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Activity activity = (Activity) iterator.next();
			if ((activity != null) && ((activity instanceof PuzzleSelectActivity)))
				((PuzzleSelectActivity) activity).getPuzzleSelectController().replaceSelectImage(image, path);
		}
	}

	public static void removeHandler(Activity activity) {
		mHandlerList.remove(activity);
		// Ties the lifetime of the saved editor state to the open activities.
		if (mHandlerList.isEmpty())
			clearEditorState();
	}

	public static void setEditorState(String key, Object state) {
		// A null state deletes the key, so getEditorState gives null for both a cleared key and a
		// key that was never set.
		if (state == null) {
			PUZZLE_EDITOR_STATE.remove(key);
			return;
		}
		PUZZLE_EDITOR_STATE.put(key, state);
	}

	/**
	 * Keyed by caller-chosen strings, and shared by every activity until removeHandler empties the
	 * list or exitPuzzle runs.
	 */
	private static final Map PUZZLE_EDITOR_STATE = new HashMap(2);
}
