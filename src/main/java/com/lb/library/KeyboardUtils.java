/*
 * Shows, hides and queries the soft keyboard through the system InputMethodManager taken from the
 * given context. Showing is not immediate: a ShowKeyboardTask is posted to the main-thread handler
 * and runs after a delay. Hiding and the active check act at once on the calling thread.
 */
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtils {
    public static void showKeyboard(EditText editText, Context context) {
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        Runnable task = new ShowKeyboardTask(inputMethodManager, editText);
        // 400ms延迟显示键盘
        MainThreadHandler.getInstance().postDelayed(task, 400L);
    }

    public static void hideKeyboard(EditText editText, Context context) {
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // A null field falls back to whatever view has focus when the context is an Activity; with
        // any other context and no field, nothing is hidden.
        if (editText != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Whether the keyboard is open for this text field.
     */
    public static boolean isActive(EditText editText, Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Gives false for a null field rather than asking the manager.
        return editText != null && inputMethodManager.isActive(editText);
    }
}
