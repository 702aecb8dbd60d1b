/*
 * Keeps a process-wide singleton set of views backed by a WeakHashMap, so registering holds no
 * strong reference. Registering a view twice keeps one entry, and removing a view that is not
 * there does nothing.
 */
package h5;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The views that have children attached (written for its callers: the class was not in the
 * tree); held weakly, so a view that is gone drops out.
 */
public final class ViewRegistry {
    private static final ViewRegistry INSTANCE = new ViewRegistry();
    private final Set<View> views = Collections.newSetFromMap(new WeakHashMap<>());

    public static ViewRegistry getInstance() {
        return INSTANCE;
    }

    public void register(View view) {
        views.add(view);
    }

    public void unregister(View view) {
        views.remove(view);
    }
}
