/*
 * Carries a position, posted every 200 ms while playing and at once on each seek or play state
 * change.
 */
package playevent;

/**
 * The play position moved, in milliseconds (written for its callers: the class was not in the
 * tree).
 */
public final class ProgressEvent {
    private final int position;

    public ProgressEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
