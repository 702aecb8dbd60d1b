/*
 * Reports soft-keyboard open and close to a Callback. Each measurement is reduced to a height and
 * passed through a Tracker, which turns raw heights into change events. register picks the source
 * by API level. unregister detaches along the same API branch. Only the listener used before
 * Android 11 is kept in the static map, keyed by activity.
 */
package core.kit.editor.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells a screen when the soft keyboard opens or closes, with its height: from the window's input
 * method insets (Android 11 on), or from the height that the window's visible frame loses (more
 * than a seventh of the screen counts as the keyboard).
 */
public final class KeyboardWatcher {
    public interface Callback {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    /**
     * Holds each activity's global-layout listener so unregister can remove the exact instance it
     * added. Unused on Android 11 and later.
     */
    private static final Map<Activity, ViewTreeObserver.OnGlobalLayoutListener> listeners = new HashMap<>();

    private KeyboardWatcher() {
    }

    /** Tells the callback of a change of the keyboard's height (0: closed). */
    private static final class Tracker {
        private final Callback callback;
        /**
         * The last height reported as shown; 0 while the keyboard is closed.
         */
        private int shownHeight;

        Tracker(Callback callback) {
            this.callback = callback;
        }

        void update(int height) {
            if (height > 0) {
                // Only a new height is reported: 900 then 900 gives one onKeyboardShown, and 900
                // then 950 gives two.
                if (shownHeight != height) {
                    shownHeight = height;
                    callback.onKeyboardShown(height);
                }
            } else if (shownHeight > 0) {
                // onKeyboardHidden gets the height the keyboard last had, not 0.
                int hidden = shownHeight;
                shownHeight = 0;
                callback.onKeyboardHidden(hidden);
            }
        }
    }

    public static void register(Activity activity, final Callback callback) {
        final Tracker tracker = new Tracker(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Replaces any insets listener that the content view already had.
            activity.findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    tracker.update(insets.isVisible(WindowInsets.Type.ime()) ? insets.getInsets(WindowInsets.Type.ime()).bottom : 0);
                    // Passing the insets on keeps the view's default inset handling.
                    return v.onApplyWindowInsets(insets);
                }
            });
            return;
        }
        final View root = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                // The height hidden below the visible frame: a root 2400 tall with a frame bottom
                // of 1500 loses 900.
                int lost = root.getHeight() - frame.bottom;
                // The threshold is a seventh of the root height (342 for 2400), so a smaller loss,
                // such as a 130 px navigation bar, reads as closed.
                tracker.update(lost > root.getHeight() / 7 ? lost : 0);
            }
        };
        listeners.put(activity, listener);
        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public static void unregister(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            View content = activity.findViewById(android.R.id.content);
            // Null-checked here, unlike in register.
            if (content != null) {
                content.setOnApplyWindowInsetsListener(null);
            }
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener listener = listeners.remove(activity);
        if (listener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
