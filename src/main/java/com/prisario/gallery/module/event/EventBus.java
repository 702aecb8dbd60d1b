package com.prisario.gallery.module.event;

/**
 * The app's event bus: one shared instance over greenrobot's default EventBus.
 * Subscriber methods are tagged with {@link org.greenrobot.eventbus.Subscribe}.
 */
public final class EventBus {
	private static final EventBus INSTANCE = new EventBus();

	private final org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();

	private EventBus() {
	}

	public static EventBus getInstance() {
		return INSTANCE;
	}

	public void register(Object subscriber) {
		bus.register(subscriber);
	}

	public void unregister(Object subscriber) {
		bus.unregister(subscriber);
	}

	public void post(Object event) {
		bus.post(event);
	}
}
