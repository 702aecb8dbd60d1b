/*
 * Runnable that, when run, asks the stored InputMethodManager to show the soft keyboard for the
 * stored field with no flags. KeyboardUtils builds it so that the request can be posted with a
 * delay.
 */
package com.lb.library;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardTask implements Runnable {
    final InputMethodManager inputMethodManager;
    final EditText editText;

    ShowKeyboardTask(InputMethodManager inputMethodManager, EditText editText) {
        this.inputMethodManager = inputMethodManager;
        this.editText = editText;
    }

    @Override
    public final void run() {
        inputMethodManager.showSoftInput(editText, 0);
    }
}
