package core.kit.editor.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells a screen when the soft keyboard opens or closes, from the height that the window's
 * visible frame loses (more than a seventh of the screen counts as the keyboard).
 */
public final class KeyboardWatcher {
    public interface Callback {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    private static final Map<Activity, ViewTreeObserver.OnGlobalLayoutListener> listeners = new HashMap<>();

    private KeyboardWatcher() {
    }

    public static void register(Activity activity, final Callback callback) {
        final View root = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int shownHeight;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                int lost = root.getHeight() - frame.bottom;
                if (lost > root.getHeight() / 7) {
                    if (shownHeight != lost) {
                        shownHeight = lost;
                        callback.onKeyboardShown(lost);
                    }
                } else if (shownHeight > 0) {
                    int height = shownHeight;
                    shownHeight = 0;
                    callback.onKeyboardHidden(height);
                }
            }
        };
        listeners.put(activity, listener);
        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public static void unregister(Activity activity) {
        ViewTreeObserver.OnGlobalLayoutListener listener = listeners.remove(activity);
        if (listener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
