package event;

/**
 * The fingerprint reader refused a finger. (Written for its callers: the class was not in the tree.)
 */
public final class FingerprintErrorEvent {
}
