/*
 * Marker event, created only through create, whose private constructor blocks direct construction.
 */
package event;

/**
 * The security question was set. (Written for its callers: the class was not in the tree.)
 */
public final class SecuritySetFinishEvent {
    private SecuritySetFinishEvent() {
    }

    public static SecuritySetFinishEvent create() {
        return new SecuritySetFinishEvent();
    }
}
