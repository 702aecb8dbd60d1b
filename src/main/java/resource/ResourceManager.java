/*
 * Keeps one list of registered editors and fans each group-end event out to all of them as
 * onItemSelected.
 */
package resource;

import java.util.ArrayList;
import java.util.List;

/**
 * The editors that hear the resource downloads; a group's download tells them of its end.
 */
public final class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();
    private final List<ResourceListener> listeners = new ArrayList<>();

    private ResourceManager() {
    }

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public void register(ResourceListener listener) {
        // Registering the same listener twice keeps one entry, so it hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ResourceListener listener) {
        listeners.remove(listener);
    }

    /** A group's download ended: status 0 when every file came down. */
    public void notifyGroupEnd(String groupName, int status) {
        // Iterates a copy, so a listener may unregister itself or others during the callback
        // without breaking the loop.
        for (ResourceListener listener : new ArrayList<>(listeners)) {
            listener.onItemSelected(groupName, status);
        }
    }
}
