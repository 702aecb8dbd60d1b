package event;

/**
 * The private area is locked again (the app came back after leaving the screen): private pages put the lock screen over themselves, security pages close. (Written for its callers: the class was not in the tree.)
 */
public final class LockPrivateEvent {
}
