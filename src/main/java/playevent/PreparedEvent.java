/*
 * Carries preparing true when PlaybackController opens a video, and false once onPrepared or
 * onError ends that preparation.
 */
package playevent;

/**
 * The player began or ended preparing the current video (written for its callers: the class was
 * not in the tree).
 */
public final class PreparedEvent {
    private final boolean preparing;

    private PreparedEvent(boolean preparing) {
        this.preparing = preparing;
    }

    public static PreparedEvent create(boolean preparing) {
        return new PreparedEvent(preparing);
    }

    public boolean isPreparing() {
        return preparing;
    }
}
