package event;

/**
 * An edited item's data was written back. (Written for its callers: the class was not in the tree.)
 */
public final class EditDataInSyncEvent {
}
