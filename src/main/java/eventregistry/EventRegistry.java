/*
 * Wraps a private EventBus instance behind static register, unregister, post and clear methods.
 * The guards in register and unregister make repeated calls harmless.
 */
package eventregistry;

import org.greenrobot.eventbus.EventBus;

/**
 * The editors' own event bus (sticker choices, resource updates), apart from the gallery's: an
 * editor registers while it lives; clear drops every registration.
 */
public final class EventRegistry {
    /**
     * Not final, because clear swaps in a new bus.
     */
    private static EventBus bus = EventBus.builder().build();

    private EventRegistry() {
    }

    public static void register(EventListener listener) {
        // EventBus throws if one subscriber is registered twice, so the check makes repeated
        // registration harmless.
        if (!bus.isRegistered(listener)) {
            bus.register(listener);
        }
    }

    public static void unregister(EventListener listener) {
        if (bus.isRegistered(listener)) {
            bus.unregister(listener);
        }
    }

    public static void post(Object event) {
        bus.post(event);
    }

    public static void clear() {
        // The old bus and its registrations are dropped. Later unregister calls then find nothing
        // on the new bus and do nothing.
        bus = EventBus.builder().build();
    }
}
