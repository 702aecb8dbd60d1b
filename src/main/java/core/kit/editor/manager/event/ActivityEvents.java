/*
 * Single shared slot that holds the Activity the editor tools work for. It is set by bind and
 * cleared by unbind.
 */
package core.kit.editor.manager.event;

import android.app.Activity;

/**
 * Keeps the editor screen that is in front (bound on resume, unbound on pause and destroy), the
 * screen that the kit's tools act for.
 */
public final class ActivityEvents {
    private static final ActivityEvents instance = new ActivityEvents();
    private Activity activity;

    public static ActivityEvents getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void bind(Activity activity) {
        this.activity = activity;
    }

    public void unbind(Activity activity) {
        // Only the bound activity can clear the slot. A late unbind from an old screen therefore
        // leaves a newer screen that has already bound in place.
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
