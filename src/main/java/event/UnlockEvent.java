package event;

/**
 * The lock screen was unlocked. (Written for its callers: the class was not in the tree.)
 */
public final class UnlockEvent {
}
