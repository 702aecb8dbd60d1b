package eventregistry;

/**
 * An editor that hears the editors' events (EventRegistry): its @Subscribe methods.
 */
public interface EventListener {
}
