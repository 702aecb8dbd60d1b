/*
 * Event bus message identified only by an integer code, built through obtain.
 */
package event;

/**
 * An event bus message carrying only a code (written for its callers: the class was not in the
 * tree). LocaleChangeReceiver posts code 0 for a locale change.
 */
public final class EventMessage {
    private final int code;

    private EventMessage(int code) {
        this.code = code;
    }

    /**
     * Always a fresh instance, since nothing is pooled; the private constructor forces use of this
     * method.
     */
    public static EventMessage obtain(int code) {
        return new EventMessage(code);
    }
}
