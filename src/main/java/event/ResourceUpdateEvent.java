package event;

/**
 * A resource group finished downloading: the editors' resource lists load again.
 */
public class ResourceUpdateEvent {
}
