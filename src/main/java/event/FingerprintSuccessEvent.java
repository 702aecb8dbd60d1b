package event;

/**
 * The fingerprint reader accepted a finger. (Written for its callers: the class was not in the tree.)
 */
public final class FingerprintSuccessEvent {
}
