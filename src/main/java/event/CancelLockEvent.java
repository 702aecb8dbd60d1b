package event;

/**
 * The lock screen was left without unlocking: the private pages close. (Written for its callers: the class was not in the tree.)
 */
public final class CancelLockEvent {
}
