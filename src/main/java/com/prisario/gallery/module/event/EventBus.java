/*
 * Wraps the library's default EventBus in one process-wide instance; register, unregister and post
 * pass straight through to it.
 */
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

	/** A subscriber without @Subscribe methods hears nothing (and is not registered). */
	public void register(Object subscriber) {
		// The library throws EventBusException when the object has no @Subscribe methods and also
		// when it is already registered. Both cases are swallowed, so registering twice does no
		// harm.
		try {
			bus.register(subscriber);
		} catch (org.greenrobot.eventbus.EventBusException noSubscriberMethods) {
			// nothing to deliver to it
		}
	}

	public void unregister(Object subscriber) {
		bus.unregister(subscriber);
	}

	public void post(Object event) {
		// Subscribers that set no thread mode are called on the posting thread, before post
		// returns.
		bus.post(event);
	}
}
