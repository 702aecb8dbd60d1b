/*
 * Marker event, created only through create, whose private constructor blocks direct construction.
 */
package event;

/**
 * The password was set again, changed or reset. (Written for its callers: the class was not in the tree.)
 */
public final class PasswordResetEvent {
    private PasswordResetEvent() {
    }

    public static PasswordResetEvent create() {
        return new PasswordResetEvent();
    }
}
